/*
 * Drives the student's leave form from end to end. One test submits a full request with times,
 * type, reason, reviewer and photo, then checks it in the server's store and in the history list.
 * The other walks through the form's checks one at a time, and each step fixes the previous fault
 * before it meets the next check.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import stubserver.Store;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LeaveActivityTest extends LeaveAppTest {

    @Test
    public void aStudentAppliesWithAPhotoAndTheRequestIsStoredAndListed() throws Exception {
        LeaveActivity leave = openLeave("student1");
        pick(leave, R.id.rel_starttime, monday(8));
        pick(leave, R.id.rel_endtime, monday(18));
        // The absence items for the chosen range arrive after both times are set, so the text is
        // waited for rather than read at once.
        waitFor("absence items", () -> text(leave, R.id.LeaveItem).equals("内科查房,外科手术观摩,"));
        chooseType(leave, R.id.SICK_LEAVE);
        type(leave, R.id.reason_Leave, "感冒发烧");
        click(leave, R.id.teacher_choose);
        Teacherchoose choose = next(leave, Teacherchoose.class);
        row(choose, "张华");
        // Typing into the search bar filters the teacher list, so the row that was visible just
        // before must disappear.
        type(choose, R.id.searchbar_img, "陈");
        assertNull(find(choose.getWindow().getDecorView(), "张华"));
        row(choose, "陈静").performClick();
        returnResult(leave, choose);
        assertEquals("陈静", text(leave, R.id.leave_teacher));
        choosePhoto(leave);
        click(leave, R.id.tijiao);
        waitFor("sent", leave::isFinishing);
        assertEquals("请假申请已提交", ShadowToast.getTextOfLatestToast());

        JsonObject stored = server.store.table("leaveRequests").first("leaveReason", "感冒发烧");
        assertEquals("SICK_LEAVE", stored.get("leaveType").getAsString());
        assertEquals(2002, stored.get("reviewerId").getAsLong());
        // monday keeps the seconds and milliseconds of the moment it is called, and pick sets only
        // hour and minute, so both sides are cut to whole minutes.
        assertEquals(monday(8).getTimeInMillis() / 60000, stored.get("leaveTimeStart").getAsLong() / 60000);
        assertTrue(Store.str(server.store.table("files").require(stored.get("fileId").getAsLong()), "fileName").startsWith("note"));
        assertEquals(1, server.store.table("mobileMessages").where(m -> m.get("receiverId").getAsLong() == 2002).size());

        // A fresh trip from the home screen reaches the history list, whose row for the stored
        // range must show the type, the pending status and the reviewer.
        LeaveActivity again = openLeave("student1");
        click(again, R.id.leave_history);
        LeaveHistory history = next(again, LeaveHistory.class);
        assertTrue(texts(row(history, CommonTools.transfoLongDate(stored.get("leaveTimeStart").getAsLong()) + " - "
                + CommonTools.transfoLongDate(stored.get("leaveTimeEnd").getAsLong()))).containsAll(Arrays.asList("病假", "待批", "陈静")));
    }

    @Test
    public void theFormIsCheckedBeforeItIsSent() {
        LeaveActivity leave = openLeave("student1");
        click(leave, R.id.tijiao);
        waitForDialog("*必填项不能为空");
        pressDialogButton("取消");

        chooseType(leave, R.id.PERSONAL_LEAVE);
        chooseTeacher(leave, "张华");
        // The day before that Monday gives an end earlier than the 18:00 Monday start, and such a
        // range yields no absence items, only the hint.
        Calendar sunday = monday(10);
        sunday.add(Calendar.DAY_OF_MONTH, -1);
        pick(leave, R.id.rel_starttime, monday(18));
        pick(leave, R.id.rel_endtime, sunday);
        waitFor("no absence items", () -> "没有缺勤项目".equals(String.valueOf(((TextView) leave.findViewById(R.id.LeaveItem)).getHint())));
        click(leave, R.id.tijiao);
        waitForDialog("开始时间大于结束时间");
        pressDialogButton("确定");

        // Now the range is in order but begins a day in the past, which has its own message.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pick(leave, R.id.rel_starttime, yesterday);
        pick(leave, R.id.rel_endtime, monday(18));
        click(leave, R.id.tijiao);
        waitForDialog("开始时间小于当前时间");
        pressDialogButton("确定");

        // A waiting request for 12:00 to 20:00 on the same Monday overlaps the form's 8:00 to
        // 18:00 and goes straight into the store, so submitting must be refused as a repeat and
        // the form stays open.
        JsonObject other = new JsonObject();
        other.addProperty("userId", 1001);
        other.addProperty("reviewerId", 2002);
        other.addProperty("approvalStatus", "waiting_approval");
        other.addProperty("leaveTimeStart", monday(12).getTimeInMillis());
        other.addProperty("leaveTimeEnd", monday(20).getTimeInMillis());
        server.store.table("leaveRequests").insert(other);
        pick(leave, R.id.rel_starttime, monday(8));
        click(leave, R.id.tijiao);
        waitForDialog("重复提交请假申请");
        assertFalse(leave.isFinishing());
    }
}
