/*
 * Covers the teacher side of a rotation: checking a student in with a mentor chosen from a popup,
 * and checking them out. It also reviews a case record and an error record, then checks that the
 * student sees the approved counts and the rejection comment. popupRow finds a row in the latest
 * popup by its text, after laying the popup out by hand so its RecyclerView has row views. rows
 * reads the list adapter so item counts can be compared across reopenings. The last test checks
 * that a refresh after a failed first page leaves the list open.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.CaseRecordsSummary;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowErrorrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowRecordActiciy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RotationTeacherTest extends RotationAppTest {

    /** The teacher popup's row with this name, laid out as on screen. */
    static View popupRow(String name) {
        // The popup appears after the state tap is handled, so this waits until a showing popup
        // holding the teacher list is recorded.
        waitFor("teacher popup", () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.select_recycler) != null;
        });
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView rv = (RecyclerView) content.findViewById(R.id.select_recycler);
        // Measuring the content at 600 wide and at most 800 high, then laying it out, lets the
        // RecyclerView create its row views before find searches them.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View v = find(rv, name);
        // Climbs from the matched text to the RecyclerView's direct child, the row view that
        // handles the click.
        while (v.getParent() != rv) {
            v = (View) v.getParent();
        }
        return v;
    }

    static RecyclerView.Adapter<?> rows(DepartmentRotationTeaActivity list) {
        // The adapter can be null before the first page arrives, which is why the reopened list is
        // waited on.
        return ((PullLoadMoreRecyclerView) list.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView().getAdapter();
    }

    @Test
    public void aTeacherChecksInAndOutReviewsRecordsAndTheStudentSeesTheResults() {
        MainFragmentActivity home = home("teacher1");
        click(home, R.id.rotation);
        DepartmentRotationTeaActivity list = next(home, DepartmentRotationTeaActivity.class);
        row(list, "普外科").findViewById(R.id.state).performClick();
        // Picking a teacher first saves the new mentor and then asks whether to go on with the
        // check-in.
        popupRow("陈静").performClick();
        waitForDialog("修改带教老师成功");
        pressDialogButton("继续入科");
        waitForDialog("入科成功");
        pressDialogButton("知道了");
        waitFor("checked in", () -> texts(row(list, "普外科")).contains("在科"));
        // The chosen teacher's id is stored as mentorId on the rotation record.
        assertEquals("2002", stored("studentClinicalRotationRecords", 2).get("mentorId").getAsString());

        row(list, "心内科").findViewById(R.id.state).performClick();
        waitForDialog("是否让李明出科？");
        pressDialogButton("继续出科");
        waitForDialog("出科成功");
        pressDialogButton("知道了");
        waitFor("checked out", () -> texts(row(list, "心内科")).contains("出科"));
        assertEquals("off_department", stored("studentClinicalRotationRecords", 1).get("rotationStatus").getAsString());

        // Opened again from the home, the list shows each rotation once, not the old rows too.
        int rows = rows(list).getItemCount();
        close(list);
        click(home, R.id.rotation);
        DepartmentRotationTeaActivity again = next(home, DepartmentRotationTeaActivity.class);
        waitFor("the list again", () -> rows(again) != null);
        assertEquals(rows, rows(again).getItemCount());

        RecordActiciy overview = open(again, "心内科", RecordActiciy.class);
        click(overview, R.id.Case_record);
        CaseRecordActicity cases = open(next(overview, CaseRecordsSummary.class), "高血压", CaseRecordActicity.class);
        ShowRecordActiciy caseRecord = open(cases, "张三", ShowRecordActiciy.class);
        // For the teacher, the update button carries the review label. Choosing pass and then
        // tapping it submits the review.
        assertEquals("保存审核", text(caseRecord, R.id.record_update));
        click(caseRecord, R.id.pass);
        click(caseRecord, R.id.record_update);
        waitForDialog("审核成功");
        pressDialogButton("知道了");
        next(caseRecord, CaseRecordsSummary.class);

        click(overview, R.id.Error_record);
        ShowErrorrecord error = open(next(overview, CaseRecordActicity.class), "用药差错", ShowErrorrecord.class);
        // A rejection takes a comment, and the student later sees that comment on the error row.
        click(error, R.id.notpass);
        type(error, R.id.tea_reviewerComments, "请补充事件经过");
        click(error, R.id.record_update);
        waitForDialog("审核成功");
        assertEquals("2001", stored("studentMalpracticeRecords", 1).get("reviewerId").getAsString());

        RecordActiciy mine = open(openRotations("student1"), "心内科", RecordActiciy.class);
        click(mine, R.id.Case_record);
        CaseRecordsSummary summary = next(mine, CaseRecordsSummary.class);
        // The student's counts move from pending to approved once the review is saved.
        assertEquals("1", cell(summary, "高血压", R.id.approvedMedicalCaseRecordsNum));
        assertEquals("0", cell(summary, "高血压", R.id.waitingApprovalMedicalCaseRecordsNum));
        ShowRecordActiciy approved = open(open(summary, "高血压", CaseRecordActicity.class), "张三", ShowRecordActiciy.class);
        // An approved record opens without the update button, so its author can no longer edit it.
        assertEquals(View.GONE, approved.findViewById(R.id.record_update).getVisibility());
        click(mine, R.id.Error_record);
        CaseRecordActicity errors = next(mine, CaseRecordActicity.class);
        assertTrue(texts(row(errors, "用药差错")).containsAll(java.util.Arrays.asList("未通过", "请补充事件经过")));
    }

    @Test
    public void aRefreshAfterAFailedFirstPageDoesNotCrash() {
        MainFragmentActivity home = home("teacher1");
        // Clearing the server's sessions makes the first page request fail.
        server.sessions.clear();
        click(home, R.id.rotation);
        DepartmentRotationTeaActivity list = next(home, DepartmentRotationTeaActivity.class);
        settle(500);
        // onRefresh is called directly to repeat the load after the failure, and the list must
        // stay open.
        list.onRefresh();
        settle(500);
        assertFalse(list.isFinishing());
    }
}
