/*
 * Runs a teacher's schedule detail screen through its edits and actions: changing a planned
 * class's times and room, starting and ending a released class, managing the enrolled students and
 * reserving training aids. Each test opens the screen for a schedule id through teacherSchedule
 * and then checks the server's tables, mainly courseSchedules, for what was saved. The same
 * edit_course button saves an edit, starts a class or ends it, depending on the schedule's state
 * and who created it.
 */
package zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CoursePart;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CourseToolsActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddEnrollStudentActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.EnrollStudentActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.OrderCourseToolsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TeaScheduleDetailsTest extends CoursePart {

    /** From the start to the teacher's schedule detail, as the schedule list opens it. */
    private TeaScheduleDetails details(String teacher, long scheduleId) {
        // Logs the teacher in first; teacherSchedule then builds the intent that the schedule list
        // would send for this id.
        MainFragmentActivity home = home(teacher);
        return launch(TeaScheduleDetails.class, teacherSchedule(home, scheduleId));
    }

    /** Sets a date and time through the time field's picker. */
    private static void pickTime(TeaScheduleDetails d, int id, int year, int month, int day, int hour, int minute) {
        click(d, id);
        // Gives the picker dialog time to appear, so the latest dialog is the picker and not an
        // older one.
        settle(50);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month, day);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(hour);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(minute);
        pressDialogButton("确定");
    }

    private long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes the seconds and milliseconds left over from the current time. The
        // result is in the device's default time zone, which the server value is compared against.
        c.clear();
        c.set(year, month, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void theTeacherEditsAPlannedClassThenStartsAndEndsAReleasedOne() {
        TeaScheduleDetails planned = details("teacher1", 103);
        assertEquals("修改", text(planned, R.id.edit_course));
        click(planned, R.id.edit_course);
        // The first press of 修改 turns the fields editable, and the second press further down saves
        // them.
        pickTime(planned, R.id.course_start_time, 2031, 2, 1, 9, 0);
        pickTime(planned, R.id.course_end_time, 2031, 2, 1, 11, 0);
        // Waits until the room list has loaded all three of its entries before filtering it.
        waitFor("rooms", () -> ((android.widget.AutoCompleteTextView) planned.findViewById(R.id.course_place)
                .findViewById(R.id.txt_content_tv)).getAdapter().getCount() == 3);
        // Typing 模拟 narrows the drop-down, and tapping 模拟病房301 selects that room, which is stored
        // as classroomId 3.
        tap(dropDown(planned.findViewById(R.id.course_place), "模拟"), "模拟病房301");
        click(planned, R.id.edit_course);
        waitForToast("课程修改成功");
        com.google.gson.JsonObject row = server.store.table("courseSchedules").get(103);
        assertEquals(at(2031, 2, 1, 9), row.get("startTime").getAsLong());
        assertEquals(3, row.get("classroomId").getAsInt());

        // Schedule 101 has been released, so edit_course starts the class after a confirmation and
        // then turns into 结束课程.
        TeaScheduleDetails released = launch(TeaScheduleDetails.class, teacherSchedule(planned, 101));
        click(released, R.id.edit_course);
        waitForDialog("是否确认开始上课?");
        pressDialogButton("确定");
        waitForToast("开始课程成功");
        assertEquals("结束课程", text(released, R.id.edit_course));
        click(released, R.id.edit_course);
        pressDialogButton("确定");
        waitForToast("结束课程成功");
        // Ending the class sets the schedule's status to completed on the server.
        assertEquals("completed", server.store.table("courseSchedules").get(101).get("scheduleStatus").getAsString());
    }

    @Test
    public void onlyTheCreatorEditsAndARoomTakenAtThatTimeIsRefused() {
        // Schedule 104 belongs to another teacher, so edit_course gives a refusal instead of edit
        // mode.
        TeaScheduleDetails other = details("teacher1", 104);
        click(other, R.id.edit_course);
        waitForDialog("您不是该课程的创建者，不能修改该课程信息");

        TeaScheduleDetails planned = launch(TeaScheduleDetails.class, teacherSchedule(other, 103));
        click(planned, R.id.edit_course);
        // Reads 104's start time so that 103 can be moved into the same hour, from its start to 30
        // minutes past.
        Calendar taken = Calendar.getInstance();
        taken.setTimeInMillis(server.store.table("courseSchedules").get(104).get("startTime").getAsLong());
        int y = taken.get(Calendar.YEAR), m = taken.get(Calendar.MONTH), d = taken.get(Calendar.DAY_OF_MONTH);
        pickTime(planned, R.id.course_start_time, y, m, d, taken.get(Calendar.HOUR_OF_DAY), 0);
        pickTime(planned, R.id.course_end_time, y, m, d, taken.get(Calendar.HOUR_OF_DAY), 30);
        waitFor("rooms", () -> ((android.widget.AutoCompleteTextView) planned.findViewById(R.id.course_place)
                .findViewById(R.id.txt_content_tv)).getAdapter().getCount() == 3);
        // Picks the third room in the list, the one 104 has booked for that time, so the save must
        // fail.
        pick(planned, R.id.course_place, 2);
        click(planned, R.id.edit_course);
        waitForToast("修改失败，该教室在课程时间段已被预约使用");
        // The refused save leaves 103 in its old room.
        assertEquals("示教室101", server.store.table("courseSchedules").get(103).get("classroomName").getAsString());
    }

    @Test
    public void theTeacherAddsAndRemovesEnrolledStudents() {
        TeaScheduleDetails released = details("teacher1", 101);
        click(released, R.id.enroll_students);
        EnrollStudentActivity enrolled = next(released, EnrollStudentActivity.class);
        waitForText(enrolled, "李明");

        click(enrolled, R.id.edit_tv);
        // ADD_ITEM and REMOVE_ITEM select entries in the popup that the edit button opens.
        popup(ADD_ITEM);
        AddEnrollStudentActivity add = next(enrolled, AddEnrollStudentActivity.class);
        waitForText(add, "王芳");
        click(add, R.id.edit_tv);
        // Saving with no student ticked is refused.
        waitForToast("请至少选择一名学生");
        clickRow(add, "王芳");
        click(add, R.id.edit_tv);
        waitFor("saved", add::isFinishing);
        // Hands the add screen's result back to the enrolment list, which then saves it and
        // reloads.
        returnResult(enrolled, add);
        waitForToast("添加报名学生成功");
        waitForText(enrolled, "王芳");
        // Student 1002 is appended after 1001, who was enrolled before.
        assertEquals("[1001,1002]", server.store.table("courseSchedules").get(101).get("registeredStudentIds").toString());

        click(enrolled, R.id.edit_tv);
        popup(REMOVE_ITEM);
        clickRow(enrolled, "李明");
        click(enrolled, R.id.edit_tv);
        // The removed student leaves the list while the added one stays, and the stored ids shrink
        // to 1002 alone.
        waitFor("removed", () -> !shows(enrolled, "李明") && shows(enrolled, "王芳"));
        assertEquals("[1002]", server.store.table("courseSchedules").get(101).get("registeredStudentIds").toString());
    }

    @Test
    public void moreStudentsThanTheClassHoldsAreRefused() {
        // With capacity set to 1 and one student already enrolled, any addition goes over the
        // limit.
        server.store.table("courseSchedules").get(101).addProperty("capacity", 1);
        TeaScheduleDetails released = details("teacher1", 101);
        click(released, R.id.enroll_students);
        EnrollStudentActivity enrolled = next(released, EnrollStudentActivity.class);
        waitForText(enrolled, "李明");
        click(enrolled, R.id.edit_tv);
        popup(ADD_ITEM);
        AddEnrollStudentActivity add = next(enrolled, AddEnrollStudentActivity.class);
        waitForText(add, "王芳");
        clickRow(add, "王芳");
        click(add, R.id.edit_tv);
        waitForDialog("添加失败，超过报名数目上限");
        // The add screen stays open after the refusal, so the teacher can change the selection.
        assertFalse(add.isFinishing());
    }

    @Test
    public void theTeacherReservesTrainingAidsWithinWhatIsIdle() {
        TeaScheduleDetails released = details("teacher1", 101);
        click(released, R.id.course_tools);
        CourseToolsActivity aids = next(released, CourseToolsActivity.class);
        waitForText(aids, "心肺复苏模拟人");
        // The aid starts with 6 idle.
        assertTrue(shows(aids, "6"));
        clickInRow(aids, "心肺复苏模拟人", R.id.order_tools_tv);
        OrderCourseToolsActivity order = next(aids, OrderCourseToolsActivity.class);
        click(order, R.id.save_tv);
        waitForToast("请输入要预约的数目");
        ((android.widget.EditText) order.findViewById(R.id.nr_coursetools_order_number).findViewById(R.id.txt_content_et)).setText("99999999999");
        click(order, R.id.save_tv);
        waitForToast("您输入的数目超过可预约数目，无法预约");
        assertFalse(order.isFinishing());
        ((android.widget.EditText) order.findViewById(R.id.nr_coursetools_order_number).findViewById(R.id.txt_content_et)).setText("7");
        click(order, R.id.save_tv);
        waitForToast("您输入的数目超过可预约数目，无法预约");
        ((android.widget.EditText) order.findViewById(R.id.nr_coursetools_order_number).findViewById(R.id.txt_content_et)).setText("2");
        click(order, R.id.save_tv);
        waitForDialog("预约教具成功");
        pressDialogButton("确定");
        assertTrue(order.isFinishing());
        returnResult(aids, order);
        // After reserving 2, the list shows 4 still idle and 2 reserved.
        waitFor("4 idle, 2 reserved", () -> shows(aids, "4") && shows(aids, "2"));
        // Only one appointment row exists afterwards, so none of the refused tries was stored.
        assertEquals(1, server.store.table("trainingAidAppointments").all().size());
    }

    @Test
    public void aClassShowsItsPlansQuestionsWithoutEditing() {
        TeaScheduleDetails released = details("teacher1", 101);
        click(released, R.id.before_course_questions);
        zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.TeaPreviousQuestionActivity questions =
                next(released, zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.TeaPreviousQuestionActivity.class);
        waitForText(questions, "成人心肺复苏时胸外按压的频率为");
        // The toolbar's right-hand action stays hidden, so these questions can be viewed but not
        // edited here.
        assertFalse(((zwhy.com.xiaoyunyun.Tools.Toolbar) questions.findViewById(R.id.toolbar)).getRightView().isShown());
    }
}
