/*
 * Drives the teacher's schedule list against the stub server. It switches the status filter
 * through the toolbar title's popup, releases a planned class, deletes one in remove mode,
 * searches, and decodes the attendance QR code a row shows. Each step asserts both the dialog the
 * app shows and the resulting record in server.store, so screen and server state are checked
 * together. A second test pads the store to exercise paging, and a third checks that only the
 * creator may change a class and only while it is planned.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CodeView;
import zwhy.com.xiaoyunyun.Tools.Toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NewTeaScheduleActivity3Test extends TeaSchedulePart {

    @Test
    public void aTeacherFiltersSearchesReleasesDeletesAndShowsTheAttendanceCode() throws Exception {
        NewTeaScheduleActivity3 a = open();
        waitForText(a, time(202));
        // The list opens on the released filter, which the title shows with its drop-down marker.
        assertEquals("已发布课程▼", ((Toolbar) a.findViewById(R.id.toolbar)).getMainTitleTextView().getText().toString());

        show(a, PLANNING);
        waitForText(a, "哮喘的规范化管理");
        // Schedule 202 is released, so its row must disappear once the planning filter is chosen.
        assertFalse(shows(a, time(202)));
        clickInRow(a, "哮喘的规范化管理", R.id.bt_course_state);
        waitForDialog("发布后，学员可查看该课程，且课程信息将不能再修改，是否确认发布？");
        pressDialogButton("确定");
        waitForDialog("课程发布成功");
        // The release must reach the server: record 211 now carries the released status.
        assertEquals("released", server.store.table("courseSchedules").require(211).get("scheduleStatus").getAsString());

        right(a);
        // Once REMOVE_ITEM is picked, a plain row tap asks to delete that class.
        popup(REMOVE_ITEM);
        clickRow(a, time(201));
        waitForDialog("确定删除该课程吗?");
        pressDialogButton("确定");
        waitForDialog("课程删除成功");
        assertNull(server.store.table("courseSchedules").get(201));
        right(a);

        show(a, COMPLETED);
        waitForText(a, "急腹症的鉴别诊断");
        type(a, R.id.actv_search, "急腹症");
        // Search results arrive asynchronously, so the test polls until the non-matching course is
        // gone and the matching one remains.
        waitFor("search", () -> !shows(a, "高血压的诊断与治疗") && shows(a, "急腹症的鉴别诊断"));
        clickInRow(a, "急腹症的鉴别诊断", R.id.code);
        // The code button shows a CodeView dialog, and it is the latest dialog Robolectric has
        // recorded.
        CodeView code = (CodeView) ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());
        Bitmap b = ((BitmapDrawable) image(code.getWindow().getDecorView()).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The bitmap's pixels go through ZXing's QR reader. The decoded text must be a JSON object
        // describing the course check-in for schedule 207.
        JSONObject qr = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
        assertEquals("COURSE", qr.getString("attendanceItem"));
        assertEquals("207", qr.getString("itemId"));
        assertEquals(3, qr.getInt("roomId"));
        // The encoded start time must equal the stored one to the millisecond.
        assertEquals(server.store.table("courseSchedules").require(207).get("startTime").getAsLong(), qr.getLong("startTime"));
    }

    /**
     * Depth-first search. It returns the view itself if it is an ImageView, otherwise the first
     * match among its children in order, or null when the subtree holds none. Views that are not
     * groups skip the loop through the instanceof test in its condition.
     */
    static ImageView image(View v) {
        if (v instanceof ImageView) {
            return (ImageView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = image(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loadingMoreAddsTheNextPageOnce() {
        // 4 released classes of teacher1 and 18 more: two pages of 15
        for (int i = 0; i < 18; i++) {
            // Each copy clones released schedule 202 with id and scheduleId 300 to 317, adding 18
            // more released classes of the same teacher.
            com.google.gson.JsonObject copy = server.store.table("courseSchedules").require(202).deepCopy();
            copy.addProperty("id", 300 + i);
            copy.addProperty("scheduleId", 300 + i);
            server.store.table("courseSchedules").insert(copy);
        }
        NewTeaScheduleActivity3 a = open();
        android.support.v7.widget.RecyclerView rows = ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView)
                a.findViewById(R.id.recycler_view)).getRecyclerView();
        waitForText(a, time(202));
        // With 22 matching classes, only the first page of 15 is shown at first.
        assertEquals(15, rows.getAdapter().getItemCount());
        a.onLoadMore();
        // Polls until the second page of 7 arrives, then settles 300 ms more so a duplicate load
        // would have time to add rows. Exactly 22 shows that the page was added once.
        waitFor("the second page", () -> rows.getAdapter().getItemCount() >= 22);
        settle(300);
        assertEquals(22, rows.getAdapter().getItemCount());
    }

    @Test
    public void onlyTheCreatorChangesOrDeletesAClassAndOnlyWhilePlanned() {
        NewTeaScheduleActivity3 a = open();
        waitForText(a, "急腹症的鉴别诊断");
        // This course belongs to another teacher, so its state button is refused.
        clickInRow(a, "急腹症的鉴别诊断", R.id.bt_course_state);
        waitForDialog("您不是该课程的创建者，不能修改该课程状态");
        pressDialogButton("确定");

        // The status changes in the store behind the shown list. After confirming, the server's
        // answer must report that the state has changed.
        server.store.table("courseSchedules").require(202).addProperty("scheduleStatus", "started");
        clickInRow(a, time(202), R.id.bt_course_state);
        pressDialogButton("确定");
        waitForDialog("操作失败，课程状态已更改");
        pressDialogButton("确定");

        right(a);
        popup(REMOVE_ITEM);
        clickRow(a, "急腹症的鉴别诊断");
        waitForDialog("您不是该课程创建者，不能删除该课程");
        pressDialogButton("确定");
        clickRow(a, time(205));
        waitForDialog("课程已发布，不能删除");
        // Both refused deletions must leave records 204 and 205 in the store.
        assertEquals(2, server.store.table("courseSchedules").where(r -> r.get("id").getAsLong() == 204 || r.get("id").getAsLong() == 205).size());
    }
}
