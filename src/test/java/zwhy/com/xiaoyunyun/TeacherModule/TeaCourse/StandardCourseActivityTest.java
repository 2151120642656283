/*
 * Checks the standard courseware screens of a lesson plan, where the owner adds, opens and removes
 * files and the fake server's courses row is read back. A second case opens a plan that teacher1
 * does not own and expects editing to be refused.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import org.junit.Test;

import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StandardCourseActivityTest extends CoursePart {

    @Test
    public void theOwnerAddsViewsAndRemovesStandardCourseware() {
        CourseDetailActivity plan = openPlan("teacher1", "心肺复苏");
        click(plan, R.id.nr_courseware);
        StandardCourseActivity list = next(plan, StandardCourseActivity.class);
        waitForText(list, "心肺复苏操作规范");

        right(list);
        popup(ADD_ITEM);
        AddStandardCourseActivity add = next(list, AddStandardCourseActivity.class);
        waitForText(add, "气管插管图解");
        // Files already attached, and inactive ones, are not offered.
        assertFalse("attached already", shows(add, "心肺复苏操作规范"));
        assertFalse("inactive", shows(add, "心电图判读（旧版）"));
        clickRow(add, "气管插管图解");
        right(add);
        waitFor("saved", add::isFinishing);
        // The add screen's result reaches the list only through returnResult, after which the
        // success toast and the new row are awaited.
        returnResult(list, add);
        waitForToast("课件添加成功");
        waitForText(list, "气管插管图解");

        clickRow(list, "气管插管图解");
        ShowAttachmentActivity file = next(list, ShowAttachmentActivity.class);
        assertTrue(shows(file, "标准课件查看"));
        assertTrue(shows(file, "气管插管图解.png"));

        right(list);
        popup(REMOVE_ITEM);
        clickRow(list, "心肺复苏操作规范");
        waitForDialog("确认要删除该课件吗?");
        pressDialogButton("确定");
        waitForToast("课件删除成功");
        waitForGone(list, "心肺复苏操作规范");
        // After removing the original file, only the id of the file just added is left.
        assertEquals("[2]", server.store.table("courses").get(1).get("_standardCourses").toString());
    }

    @Test
    public void onlyTheOwnerOfAPlanInDesignMayEditItsCourseware() {
        CourseDetailActivity plan = openPlan("teacher1", "急腹症的鉴别诊断");
        click(plan, R.id.nr_courseware);
        StandardCourseActivity list = next(plan, StandardCourseActivity.class);
        right(list);
        // For this plan the toolbar tap shows a refusal dialog instead of the add and remove
        // popup.
        waitForDialog("您不是该教案的拥有者，不能修改该教案内容");
    }
}
