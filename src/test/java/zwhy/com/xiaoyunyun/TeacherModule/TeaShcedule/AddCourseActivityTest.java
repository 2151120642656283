/*
 * Tests the teacher's add-course screen, whose ViewPager holds two forms: tab 0 schedules an
 * existing lesson plan, and tab 1 creates a new plan together with its class. The static helpers
 * fill a form through the real widgets (pickers, drop-downs and chooser activities whose results
 * are handed back by hand), and each test then reads the created rows from the fake server's
 * store. Each add is opened from the schedule list and returned to it before the next add starts.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CourseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddCourseActivityTest extends TeaSchedulePart {

    /** From the start: the teacher's schedule (tile Rel1), then 编辑 → 添加. */
    static AddCourseActivity add(NewTeaScheduleActivity3 list) {
        right(list);
        popup(ADD_ITEM);
        return next(list, AddCourseActivity.class);
    }

    /** The form on this tab. */
    static View tab(AddCourseActivity a, int page) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(page);
        settle(50);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; the page
        // only exists after setCurrentItem and a settle.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView();
    }

    /** Sets a date and time through the field's picker. */
    static void pick(View form, int id, Calendar c) {
        // The field's click opens one dialog that holds both a date picker and a time picker.
        form.findViewById(id).performClick();
        settle(50);
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) d.findViewById(R.id.time_picker)).setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) d.findViewById(R.id.time_picker)).setCurrentMinute(0);
        pressDialogButton("确定");
    }

    static Calendar at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current seconds and milliseconds, so times compare exactly; at(2031,
        // 2, 3, 9) is 3 March 2031 at 09:00:00.000 local time, because Calendar months start at 0.
        c.clear();
        c.set(year, month, day, hour, 0);
        return c;
    }

    /** Picks the room (or category) at this position from the field's drop-down, once the list has this many. */
    static void choose(View form, int id, int count, int position) {
        AutoCompleteTextView t = (AutoCompleteTextView) form.findViewById(id);
        // Rooms load asynchronously, so the adapter must reach the exact count before a position
        // is read.
        waitFor("drop-down list", () -> t.getAdapter().getCount() == count);
        t.setText(t.getAdapter().getItem(position).toString());
        // The listener is called directly with null parent and view, so it must rely only on the
        // position.
        t.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** The lesson plan chosen from the plans in choose mode. */
    static void plan(AddCourseActivity a, View form, String name) {
        form.findViewById(R.id.course_name).performClick();
        CourseActivity plans = next(a, CourseActivity.class);
        waitForText(plans, name);
        clickRow(plans, name);
        // The chosen plan reaches the form only through the plans screen's returned result.
        returnResult(a, plans);
    }

    /** The schedule tab with the released plan 高血压的诊断与治疗 on 3 March 2031, 9 to 11; no place yet. */
    static View scheduleForm(AddCourseActivity a) {
        View form = tab(a, 0);
        plan(a, form, "高血压的诊断与治疗");
        pick(form, R.id.course_start_time, at(2031, 2, 3, 9));
        pick(form, R.id.course_end_time, at(2031, 2, 3, 11));
        return form;
    }

    /** The create tab with the new plan 脑卒中的早期识别 in 心血管内科 on 4 March 2031, 9 to 11; no place yet. */
    static View createForm(AddCourseActivity a) {
        View form = tab(a, 1);
        ((EditText) form.findViewById(R.id.course_name)).setText("脑卒中的早期识别");
        form.findViewById(R.id.course_subject).performClick();
        ChooseSubjectActivity subjects = next(a, ChooseSubjectActivity.class);
        waitForText(subjects, "内科 ▼");
        clickRow(subjects, "内科 ▼");
        clickRow(subjects, "心血管内科");
        returnResult(a, subjects);
        pick(form, R.id.course_start_time, at(2031, 2, 4, 9));
        pick(form, R.id.course_end_time, at(2031, 2, 4, 11));
        return form;
    }

    JsonObject latest(String table) {
        // Returns the last row that all() yields, or null for an empty table; the tests treat it
        // as the row just created.
        JsonObject last = null;
        for (JsonObject r : server.store.table(table).all()) {
            last = r;
        }
        return last;
    }

    @Test
    public void aTeacherSchedulesALessonPlanAndCreatesAPlanWithItsClass() {
        NewTeaScheduleActivity3 list = open();
        waitForText(list, "已发布课程▼");
        AddCourseActivity add = add(list);
        View form = scheduleForm(add);
        assertEquals("高血压的诊断与治疗", ((EditText) form.findViewById(R.id.course_name)).getText().toString());
        // Room position 0 is expected to be saved as classroomId 1.
        choose(form, R.id.course_place, 3, 0);
        click(add, R.id.save);
        waitForToast("课程创建成功");
        assertTrue(add.isFinishing());
        JsonObject made = latest("courseSchedules");
        // 2 is the courseId of the plan chosen in scheduleForm.
        assertEquals(2, made.get("courseId").getAsInt());
        assertEquals("planning", made.get("scheduleStatus").getAsString());
        assertEquals(1, made.get("classroomId").getAsInt());
        // Registration is expected to close 50,000 ms (50 seconds) before the start time.
        assertEquals(at(2031, 2, 3, 9).getTimeInMillis() - 50000, made.get("registerEndTime").getAsLong());
        returnResult(list, add);

        add = add(list);
        form = createForm(add);
        choose(form, R.id.course_place, 3, 1);
        // The category drop-down has four entries; the second one is chosen.
        choose(form, R.id.course_category, 4, 1);
        click(add, R.id.save);
        waitForToast("课程创建成功");
        JsonObject plan = latest("courses");
        assertEquals("脑卒中的早期识别", plan.get("courseName").getAsString());
        // 11 is the subjectId of 心血管内科, the subject picked in createForm.
        assertEquals(11, plan.get("subjectId").getAsInt());
        made = latest("courseSchedules");
        // The new schedule points at the plan created in the same save.
        assertEquals(plan.get("courseId"), made.get("courseId"));
        // Room position 1 is saved by name as 技能中心201.
        assertEquals("技能中心201", made.get("classroomName").getAsString());
    }

    @Test
    public void aRoomPickedAfterTypingPartOfItsNameIsTheRoomSaved() {
        NewTeaScheduleActivity3 list = open();
        AddCourseActivity add = add(list);
        // Position 0 of the full list would give room 1, so a saved 3 shows that the typed name
        // decides the room.
        pickTyped(scheduleForm(add), "模拟病房301");
        click(add, R.id.save);
        waitForToast("课程创建成功");
        assertEquals(3, latest("courseSchedules").get("classroomId").getAsInt());
        returnResult(list, add);

        add = add(list);
        pickTyped(createForm(add), "技能中心201");
        click(add, R.id.save);
        waitForToast("课程创建成功");
        assertEquals(2, latest("courseSchedules").get("classroomId").getAsInt());
    }

    /** Typing part of a name leaves one row in the drop-down, which reports it as position 0. */
    private void pickTyped(View form, String room) {
        AutoCompleteTextView place = (AutoCompleteTextView) form.findViewById(R.id.course_place);
        // The full list is loaded first; the typed text then narrows it to one row.
        waitFor("drop-down list", () -> place.getAdapter().getCount() == 3);
        place.setText(room);
        place.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void theFormsRefuseMissingOrWrongInputAnOccupiedRoomAndATakenName() {
        NewTeaScheduleActivity3 list = open();
        // The row count is kept so the end can prove that no refused save stored a schedule.
        int before = server.store.table("courseSchedules").all().size();
        AddCourseActivity add = add(list);
        View form = tab(add, 0);
        click(add, R.id.save);
        waitForToast("请选择教案");
        plan(add, form, "高血压的诊断与治疗");
        // A time in the past is refused before the room is checked.
        pick(form, R.id.course_start_time, at(2020, 0, 6, 9));
        pick(form, R.id.course_end_time, at(2020, 0, 6, 11));
        click(add, R.id.save);
        waitForToast("课程开始时间不能早于当前时间");
        // A future time from 3 to 5 February 2030 passes the time checks, so the next refusal is
        // about the place.
        pick(form, R.id.course_start_time, at(2030, 1, 3, 12));
        pick(form, R.id.course_end_time, at(2030, 1, 5, 12));
        click(add, R.id.save);
        waitForToast("请选择上课地点");
        choose(form, R.id.course_place, 3, 0);
        ((EditText) form.findViewById(R.id.enroll_number)).setText("20000");
        click(add, R.id.save);
        waitForToast("报名上限不能超过10000人");
        ((EditText) form.findViewById(R.id.enroll_number)).setText("99999999999");
        click(add, R.id.save);
        waitForToast("报名上限不能超过10000人");
        ((EditText) form.findViewById(R.id.enroll_number)).setText("");
        click(add, R.id.save);
        waitForToast("课程创建失败，该教室在课程时间段已被预约使用，无法创建课程");

        // Tab 1 checks the course name first, before any other field.
        form = tab(add, 1);
        click(add, R.id.save);
        waitForToast("保存失败，课程名不能为空");
        ((EditText) form.findViewById(R.id.course_name)).setText("心肺复苏");
        form.findViewById(R.id.course_subject).performClick();
        ChooseSubjectActivity subjects = next(add, ChooseSubjectActivity.class);
        waitForText(subjects, "急诊医学");
        clickRow(subjects, "急诊医学");
        returnResult(add, subjects);
        pick(form, R.id.course_start_time, at(2031, 2, 6, 9));
        pick(form, R.id.course_end_time, at(2031, 2, 6, 11));
        choose(form, R.id.course_place, 3, 2);
        click(add, R.id.save);
        // A name that already exists is refused with a dialog instead of a toast.
        waitForDialog("课程名称重复，请修改名称");
        // None of the refused attempts added a schedule row.
        assertEquals(before, server.store.table("courseSchedules").all().size());
    }
}
