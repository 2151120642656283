/*
 * Takes a student from the home screen into the course schedule list and drives its filter dialog,
 * search box and per-row 报名 buttons. The static helpers open, wheel, filter and refused serve as
 * steps shared by the tests. A filter is set by tapping rows on two wheels, status first and type
 * second, and then pressing 确定. Enrolment results are checked both by the dialog text and in the
 * server's courseSchedules rows, where a success adds student 1001 to registeredStudentIds.
 */
package zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CoursePart;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric runs every test here on a screen 1600dp tall.
 */
@Config(qualifiers = "h1600dp")
public class StudentScheduleActivityTest extends CoursePart {

    /** From the start: the student's home, then its course schedule entry. */
    static StudentScheduleActivity open(CoursePart t) {
        MainFragmentActivity home = t.home("student1");
        home.findViewById(R.id.stu_schedule).performClick();
        return next(home, StudentScheduleActivity.class);
    }

    /** Moves a wheel of the filter dialog by this many rows, as a tap on that row does. */
    static void wheel(int id, int rows) {
        View loop = ShadowDialog.getLatestDialog().findViewById(id);
        // The target y is the wheel's vertical middle plus rows times a fixed row step, scaled by
        // the display's scaledDensity. A rows value of 0 taps the middle row, so that wheel keeps
        // its current choice.
        float y = loop.getHeight() / 2f + rows * 18 * 2.2f * loop.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and place form a tap, not a drag.
        loop.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        loop.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Moves the 筛选 dialog's status and type wheels by these many rows, then confirms. */
    static void filter(StudentScheduleActivity s, int status, int type) {
        click(s, R.id.img_sift);
        wheel(R.id.time_loop1, status);
        wheel(R.id.time_loop2, type);
        pressDialogButton("确定");
    }

    @Test
    public void aStudentFiltersSearchesEnrolsAndOpensACourse() {
        StudentScheduleActivity s = open(this);
        // The list opens on enrolled courses of every type, as its heading shows.
        waitForText(s, "已报名，全部课程");
        waitForText(s, "急腹症的鉴别诊断");
        filter(s, 1, 0);
        waitForText(s, "哮喘的规范化管理");
        // The row for schedule 202 is found by its start time, formatted the same way the list
        // shows it.
        String released = CommonTools.transfoLongDate(server.store.table("courseSchedules").require(202).get("startTime").getAsLong());
        type(s, R.id.actv_search, "心肺");
        // Only schedule 202's row stays once 心肺 is typed; the other course has to drop out of the
        // list.
        waitFor("search", () -> !shows(s, "哮喘的规范化管理") && shows(s, released));
        clickInRow(s, released, R.id.schedule_state_btn);
        waitForDialog("    报名成功，请等待课程开始");
        assertTrue(server.store.table("courseSchedules").get(202).get("registeredStudentIds").toString().contains("1001"));
        // Once enrolled, the course leaves the list that is still filtered to unenrolled courses.
        waitFor("enrolled course gone", () -> !shows(s, released));

        filter(s, 0, 2);
        // Status 0 and type 2 give unenrolled practical courses; the three titles checked next
        // belong to other types or to enrolled courses and must not appear.
        waitForText(s, "未报名,实训课程");
        assertFalse(shows(s, "哮喘的规范化管理") || shows(s, "高血压的诊断与治疗") || shows(s, "教学查房"));
        clickRow(s, "心肺复苏");
        StudentCourseDetails details = next(s, StudentCourseDetails.class);
        Bean_class bo = (Bean_class) details.getIntent().getSerializableExtra("Bean_class");
        assertEquals("209", bo.scheduleId);
        // Opened from the list of courses the student has not joined, so the course arrives with
        // isInCourse false.
        assertFalse(bo.isInCourse);
        assertTrue(shows(details, "心肺复苏"));
    }

    /** Taps 报名 in the row that shows this text; waits for the refusal and closes it. */
    static void refused(StudentScheduleActivity s, String row, String message) {
        clickInRow(s, row, R.id.schedule_state_btn);
        waitForDialog(message);
        pressDialogButton("确定");
    }

    @Test
    public void enrolmentIsRefusedAfterTheDeadlineBeforeTheStartWhenFullStartedOrEnded() {
        StudentScheduleActivity s = open(this);
        waitForText(s, "急腹症的鉴别诊断");
        // findViewById returns the first state button it finds. In the enrolled list that button
        // is disabled, since there is nothing left to enrol in.
        assertFalse(s.findViewById(R.id.schedule_state_btn).isEnabled());
        filter(s, 1, 0);
        waitForText(s, "哮喘的规范化管理");
        // Each refusal below is found through text in its row, a title or a status label, and
        // every message must match exactly, including its leading spaces.
        refused(s, "哮喘的规范化管理", "    报名时间已过，无法报名该课程");
        refused(s, "急腹症的鉴别诊断", "    未到报名时间，请等待报名开始");
        refused(s, "教学查房", "该课程已达到报名人数上限，无法报名");
        refused(s, "正在上课", "   该课程已开始，无法报名");
        refused(s, "已结束", "   该课程已结束，无法报名");
        // None of the refused schedules may have gained student 1001.
        for (long id : new long[]{203, 204, 205, 206, 209}) {
            assertFalse(server.store.table("courseSchedules").get(id).get("registeredStudentIds").toString().contains("1001"));
        }
    }
}
