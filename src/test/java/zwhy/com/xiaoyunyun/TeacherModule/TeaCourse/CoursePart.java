package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the lesson plans part's tests: rows of lists, popups, toasts, results handed back, and
 * the extras the schedule screens pass.
 */
public abstract class CoursePart extends AppTest {

    /** Waits until the screen shows this text. */
    public static void waitForText(Activity a, String text) {
        waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> texts(a.getWindow().getDecorView()).contains(text));
    }

    /** Waits until the screen no longer shows this text (rows go at the list's next layout). */
    public static void waitForGone(Activity a, String text) {
        waitFor("\"" + text + "\" gone from " + a.getClass().getSimpleName(), () -> !shows(a, text));
    }

    public static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** Taps the list row (or the view itself, outside lists) that shows this text. */
    public static void clickRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, v);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        (row.getParent() instanceof RecyclerView ? row : v).performClick();
        settle(50);
    }

    /** Taps the view with this id inside the list row that shows this text. */
    public static void clickInRow(Activity a, String text, int id) {
        View row = find(a.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        settle(50);
    }

    /** Taps the row of the popup menu on screen (EditPopupWindowTools) that has this id. */
    public static void popup(int id) {
        PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        w.getContentView().findViewById(id).performClick();
        settle(50);
    }

    public static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the item at this position of an AutoCompleteNormalRow's list, as a tap on the drop-down does. */
    public static void pick(Activity a, int rowId, int position) {
        android.widget.ListView list = dropDown(a.findViewById(rowId), "");
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(50);
    }

    /** The schedule row as the schedule lists build their Bean_class from it. */
    public Bean_class schedule(long id, boolean forTeacher) {
        JsonObject o = server.store.table("courseSchedules").require(id);
        Bean_class b = new Bean_class();
        b.courseName = o.get("courseName").getAsString();
        b.teacherName = o.get("teacherName").getAsString();
        b.subjectName = o.get("subjectName").getAsString();
        b.scheduleType = o.get("scheduleType").getAsString();
        b.courseDescription = String.valueOf(o.get("courseDescription").isJsonNull() ? null : o.get("courseDescription").getAsString());
        b.classroomName = o.get("classroomName").getAsString();
        b.courseCategoryName = o.get("courseCategoryName").getAsString();
        b.scheduleStatus = o.get("scheduleStatus").getAsString();
        b.courseStartTime = CommonTools.transfoLongDate(o.get("startTime").getAsLong());
        b.courseEndTime = CommonTools.transfoLongDate(o.get("endTime").getAsLong());
        b.scheduleId = o.get("scheduleId").getAsString();
        b.courseId = o.get("courseId").getAsString();
        b.required = o.get("required").getAsBoolean();
        if (forTeacher) {
            b.teacherId = o.get("teacherId").getAsString();
            b.roomId = o.get("classroomId").getAsString();
            b.capacity = o.get("capacity").getAsLong();
            b.live = o.get("live").getAsBoolean();
            b.credit = o.get("credit").getAsDouble();
            if (!b.required) {
                b.registerStartTime = o.get("registerStartTime").getAsLong();
                b.enrollEndTime = o.get("registerEndTime").getAsString();
            }
        }
        return b;
    }

    /** The intent NewTeaScheduleActivity3 opens a schedule's details with. */
    public Intent teacherSchedule(Activity from, long id) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("Bean_class", schedule(id, true));
        bundle.putInt("position", 0);
        return new Intent(from, zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity.TeaScheduleDetails.class).putExtra("bundle", bundle);
    }

    public static final int ADD_ITEM = 100011;
    public static final int REMOVE_ITEM = 100100;

    /** From the start: the teacher's lesson plans (through the 课程管理 tile), then the plan tapped. */
    public CourseDetailActivity openPlan(String teacher, String plan) {
        CourseActivity plans = teacherTile(teacher, R.id.layout_course_manage, CourseActivity.class);
        waitForText(plans, plan);
        clickRow(plans, plan);
        return next(plans, CourseDetailActivity.class);
    }

    /** Taps the toolbar's right title (编辑/保存). */
    public static void right(Activity a) {
        ((zwhy.com.xiaoyunyun.Tools.Toolbar) a.findViewById(R.id.toolbar)).getRightView().performClick();
        settle(50);
    }
}
