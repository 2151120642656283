/*
 * Drives a lesson plan's required training aids end to end under Robolectric, from teacher1's plan
 * list through the aid list, add screen, use dialog and detail screen, checking the fake server's
 * courses table after each change. The steps share one activity stack and one store, so their
 * order matters: the removal count expects the aid added earlier.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import org.junit.Test;

import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CourseTrainingAidActivityTest extends CoursePart {

    @Test
    public void requiredTrainingAidsAreAddedWithTheirUseViewedAndRemoved() {
        CourseDetailActivity plan = openPlan("teacher1", "心肺复苏");
        click(plan, R.id.nr_course_tools);
        CourseTrainingAidActivity list = next(plan, CourseTrainingAidActivity.class);
        waitForText(list, "心肺复苏模拟人");

        right(list);
        popup(ADD_ITEM);
        AddCourseTrainingAidActivity add = next(list, AddCourseTrainingAidActivity.class);
        waitForText(add, "气管插管训练模型");
        // An aid already required by the plan is left out of the add screen's choices.
        assertFalse("required already", shows(add, "心肺复苏模拟人"));
        clickRow(add, "气管插管训练模型");
        waitForDialog("教具用途");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView uses = dropDown(dialog.findViewById(R.id.use_for), "");
        // Picks the second use in the dialog's drop-down; the assertion below expects for_student
        // in the saved entry.
        uses.performItemClick(uses.getChildAt(1), 1, 1);
        ((android.widget.EditText) dialog.findViewById(R.id.comment)).setText("示范插管");
        pressDialogButton("确定");
        right(add);
        waitFor("saved", add::isFinishing);
        // Robolectric does not deliver a finished activity's result by itself, so it is handed
        // back before the list is expected to show the new aid.
        returnResult(list, add);
        waitForText(list, "气管插管训练模型");
        // Index 1 is the new entry, appended after the aid the plan already had.
        String saved = server.store.table("courses").get(1).getAsJsonArray("_requiredTrainingAids").get(1).toString();
        assertTrue(saved, saved.contains("\"modelId\":2") && saved.contains("for_student") && saved.contains("示范插管"));

        clickRow(list, "气管插管训练模型");
        CourseTrainingAidDetailActivity detail = next(list, CourseTrainingAidDetailActivity.class);
        assertTrue(shows(detail, "AI-20"));
        assertTrue(shows(detail, "气管插管模型.jpg"));

        // Remove mode comes from the same toolbar popup; a row tap then asks for confirmation.
        right(list);
        popup(REMOVE_ITEM);
        clickRow(list, "心肺复苏模拟人");
        pressDialogButton("确定");
        waitForToast("删除成功");
        waitForGone(list, "心肺复苏模拟人");
        // Two aids after the add, minus the one removed, leaves one.
        assertEquals(1, server.store.table("courses").get(1).getAsJsonArray("_requiredTrainingAids").size());
    }
}
