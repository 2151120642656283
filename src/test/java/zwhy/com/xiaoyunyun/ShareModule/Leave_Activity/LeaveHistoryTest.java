/*
 * Checks the student's leave history against requests held in the server's store: the rows and
 * details shown, withdrawing with and without success, and resubmitting a rejected request as an
 * update. Rows are found by their displayed time range, so the constants below must be built with
 * the same formatter the list uses.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LeaveHistoryTest extends LeaveAppTest {

    /** The seeded requests' time ranges as the list shows them. */
    static String range(long start, long end) {
        return CommonTools.transfoLongDate(start) + " - " + CommonTools.transfoLongDate(end);
    }

    /**
     * Each pair is a request's start and end in epoch milliseconds; formatting them here with the
     * app's own formatter makes the strings match the list in whatever time zone the tests run.
     */
    static final String APPROVED = range(1551628800000L, 1551715200000L);
    static final String REJECTED = range(1554825600000L, 1554912000000L);
    static final String WAITING = range(1557676800000L, 1557763200000L);

    LeaveHistory openHistory(String user) {
        LeaveActivity leave = openLeave(user);
        click(leave, R.id.leave_history);
        return next(leave, LeaveHistory.class);
    }

    @Test
    public void theHistoryListsMyRequestsAndARowOpensItsDetails() {
        LeaveHistory history = openHistory("student1");
        assertTrue(texts(row(history, WAITING)).containsAll(Arrays.asList("事假", "待批", "张华")));
        assertTrue(texts(row(history, REJECTED)).containsAll(Arrays.asList("事假", "不同意", "陈静")));
        View approved = row(history, APPROVED);
        assertTrue(texts(approved).containsAll(Arrays.asList("病假", "同意")));
        // An approved request offers no withdraw button.
        assertEquals(View.GONE, approved.findViewById(R.id.leave_item_withdraw).getVisibility());

        approved.performClick();
        LeaveDetails details = next(history, LeaveDetails.class);
        assertEquals(CommonTools.transfoLongDate(1551628800000L), text(details, R.id.starttime));
        assertEquals("病假", text(details, R.id.leave_type));
        assertEquals("发烧", text(details, R.id.reason_Leave));
        assertEquals("张华", text(details, R.id.leave_teacher));
        assertEquals("注意休息", text(details, R.id.Comments));
        // The absence items fill in later than the other fields, so they are waited for.
        waitFor("absence items", () -> text(details, R.id.LeaveItem).equals("内科查房,外科手术观摩,"));
        click(details, R.id.xiangce);
        // This request has no picture, so the gallery button only shows a toast.
        assertEquals("没有图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawingRemovesTheRequestAndAFailedOneSaysSo() {
        LeaveHistory history = openHistory("student1");
        View rejected = row(history, REJECTED);
        // Record 2 is removed behind the list's back, so the withdraw on the rejected row, still
        // shown, must end in the failure toast and the row must stay.
        server.store.table("leaveRequests").delete(2);
        rejected.findViewById(R.id.leave_item_withdraw).performClick();
        waitFor("refusal", () -> "删除失败了，请刷新重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(find(history.getWindow().getDecorView(), REJECTED));

        row(history, WAITING).findViewById(R.id.leave_item_withdraw).performClick();
        waitFor("withdrawn", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful withdraw deletes record 4 from the store, and the row then leaves the list.
        assertNull(server.store.table("leaveRequests").get(4));
        waitFor("row gone", () -> find(history.getWindow().getDecorView(), WAITING) == null);
    }

    @Test
    public void reSubmittingOpensTheFilledFormAndUpdatesTheRequest() {
        LeaveHistory history = openHistory("student1");
        row(history, REJECTED).findViewById(R.id.leave_item_resubmit).performClick();
        LeaveActivity leave = next(history, LeaveActivity.class);
        // Resubmitting opens the normal form already filled from the rejected request.
        assertEquals(CommonTools.transfoLongDate(1554825600000L), text(leave, R.id.starttime));
        assertEquals("事假", text(leave, R.id.leave_type));
        assertEquals("家中有事", text(leave, R.id.reason_Leave));
        assertEquals("陈静", text(leave, R.id.leave_teacher));

        pick(leave, R.id.rel_starttime, monday(8));
        pick(leave, R.id.rel_endtime, monday(18));
        click(leave, R.id.tijiao);
        waitFor("sent", leave::isFinishing);
        // The update keeps record 2, sets its status back to waiting and takes the new times,
        // while the reason and reviewer carry over. Four records in all shows that nothing was
        // inserted.
        JsonObject stored = server.store.table("leaveRequests").require(2);
        assertEquals("waiting_approval", stored.get("approvalStatus").getAsString());
        assertEquals(monday(8).getTimeInMillis() / 60000, stored.get("leaveTimeStart").getAsLong() / 60000);
        assertEquals("家中有事", stored.get("leaveReason").getAsString());
        assertEquals(2002, stored.get("reviewerId").getAsLong());
        assertEquals(4, server.store.table("leaveRequests").all().size());
    }
}
