/*
 * Covers the teacher's side of leave: the list of students' requests with its status filter and
 * name search, approval from the details screen, and the student seeing the result. It also covers
 * a reviewed request without buttons and a review the server refuses. The helpers open the list
 * from the teacher's home and drive the filter popup and the comment dialog.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveTeaHistoryTest extends LeaveAppTest {

    /** The teacher's home, then the leave list through its tile Rel4. */
    LeaveTeaHistory openTeacherList() {
        return teacherTile("teacher1", R.id.Rel4, LeaveTeaHistory.class);
    }

    /**
     * The filter is a PopupWindow opened by the choose button; the latest one the application
     * shadow knows is taken and the option is clicked by id.
     */
    static void filter(LeaveTeaHistory list, int option) {
        click(list, R.id.choose);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
    }

    /** Approves or rejects in the details screen with this comment. */
    static void review(LeaveTeaDetails details, int button, String comment) {
        click(details, button);
        waitForDialog("审批意见");
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) firstEditText(d.getWindow().getDecorView())).setText(comment);
        pressDialogButton("确定");
    }

    /**
     * Searches depth-first with children in order, so the first EditText in layout order wins;
     * returns null when the tree holds none.
     */
    static View firstEditText(View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = firstEditText(g.getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void aTeacherFiltersSearchesAndApprovesAndTheStudentSeesIt() {
        LeaveTeaHistory list = openTeacherList();
        // Both rows are waited for first so the unfiltered list has loaded before the filter
        // changes it.
        row(list, "王芳");
        row(list, LeaveHistoryTest.APPROVED);
        // With memu3 the waiting row stays and the approved one drops out, as the next two waits
        // require.
        filter(list, R.id.memu3);
        row(list, LeaveHistoryTest.WAITING);
        waitFor("approved ones gone", () -> find(list.getWindow().getDecorView(), LeaveHistoryTest.APPROVED) == null);
        type(list, R.id.searchbar_img, "王芳");
        waitFor("only 王芳", () -> find(list.getWindow().getDecorView(), "李明") == null);

        row(list, "王芳").performClick();
        LeaveTeaDetails details = next(list, LeaveTeaDetails.class);
        assertEquals("王芳", text(details, R.id.leave_student));
        assertEquals("待批", text(details, R.id.Status));
        assertEquals("休假", text(details, R.id.leave_type));
        waitFor("the student's absence items", () -> text(details, R.id.LeaveItem).equals("儿科门诊,"));
        // Approving with a comment must finish the screen, record a text message for the student
        // and store the status and the comment on record 3.
        review(details, R.id.agree, "路上注意安全");
        waitFor("reviewed", details::isFinishing);
        assertEquals("成功发送短信通知", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store.table("leaveRequests").require(3);
        assertEquals("approved", stored.get("approvalStatus").getAsString());
        assertEquals("路上注意安全", stored.get("reviewerComments").getAsString());
        assertEquals(1, server.store.table("mobileMessages").where(m -> m.get("receiverId").getAsLong() == 1002).size());

        LeaveActivity leave = openLeave("student2");
        click(leave, R.id.leave_history);
        LeaveHistory history = next(leave, LeaveHistory.class);
        // The student's own history, opened fresh, now shows the row as approved.
        assertTrue(texts(row(history, "休假")).contains("同意"));
    }

    @Test
    public void aReviewedRequestHasNoButtonsAndAFailedReviewSaysSo() {
        LeaveTeaHistory list = openTeacherList();
        row(list, LeaveHistoryTest.WAITING);
        // memu1 brings the approved row back into the list.
        filter(list, R.id.memu1);
        row(list, LeaveHistoryTest.APPROVED).performClick();
        LeaveTeaDetails approved = next(list, LeaveTeaDetails.class);
        assertEquals("同意", text(approved, R.id.Status));
        // A reviewed request hides the bar with the approve and reject buttons.
        assertEquals(View.GONE, approved.findViewById(R.id.Lin_agree).getVisibility());

        filter(list, R.id.memu3);
        row(list, LeaveHistoryTest.WAITING).performClick();
        LeaveTeaDetails waiting = next(list, LeaveTeaDetails.class);
        // Record 4 disappears before the rejection is sent, so the server's refusal must appear as
        // a dialog, the screen must stay open and nothing is written back.
        server.store.table("leaveRequests").delete(4);
        review(waiting, R.id.disagree, "请补充材料");
        waitForDialog("审批失败！");
        assertTrue(!waiting.isFinishing());
        assertNull(server.store.table("leaveRequests").get(4));
    }
}
