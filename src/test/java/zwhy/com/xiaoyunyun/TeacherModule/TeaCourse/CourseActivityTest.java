/*
 * Tests the lesson-plan screens reached through the 课程管理 tile, using the CoursePart helpers for
 * popups, drop-downs and returned results. It covers listing, the status filter, search, creating
 * a plan with a subject from the subject tree, editing, publishing, deleting, the owner and status
 * rules, the required fields, and a choose mode that returns a released plan. The fixture has four
 * courses, so counts of 4 after refusals show that nothing was stored or removed. Each step moves
 * between screens with next() and hands results back with returnResult().
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.content.Intent;

import org.junit.Test;

import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.ChooseSubjectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseActivityTest extends CoursePart {
    /**
     * The value passed to popup() to pick the planning entry of the status menu, after which the
     * heading reads "计划中教案▼".
     */
    private static final int PLANNING_COURSE = 1011;

    /** The teacher's lesson plans, through the 课程管理 tile of the teacher's home. */
    private CourseActivity plans(String teacher) {
        // Waits for a known plan's text so the list has loaded before the test acts on it.
        CourseActivity plans = teacherTile(teacher, R.id.layout_course_manage, CourseActivity.class);
        waitForText(plans, "心肺复苏");
        return plans;
    }

    @Test
    public void aTeacherListsFiltersSearchesCreatesEditsPublishesAndDeletesLessonPlans() {
        CourseActivity plans = plans("teacher1");
        assertTrue(shows(plans, "急腹症的鉴别诊断"));
        // Another teacher's private plan is not listed for teacher1.
        assertFalse("another teacher's private plan", shows(plans, "哮喘的规范化管理"));

        find(plans.getWindow().getDecorView(), "教案管理▼").performClick();
        popup(PLANNING_COURSE);
        waitForText(plans, "计划中教案▼");
        // With the planning filter on, the released plan drops out of the list.
        waitForGone(plans, "高血压的诊断与治疗");

        ((android.widget.EditText) plans.findViewById(R.id.actv_search)).setText("鉴别");
        click(plans, R.id.tv_search);
        // The search keeps only plans whose name contains the text, so the first plan goes away.
        waitFor("search", () -> !shows(plans, "心肺复苏") && shows(plans, "急腹症的鉴别诊断"));

        // 添加: a new plan with its subject chosen from the subject tree
        ((zwhy.com.xiaoyunyun.Tools.Toolbar) plans.findViewById(R.id.toolbar)).getRightView().performClick();
        popup(ADD_ITEM);
        CourseDetailActivity detail = next(plans, CourseDetailActivity.class);
        type(detail, R.id.txt_content_et, "脑卒中的早期识别");
        click(detail, R.id.nr_course_subject);
        ChooseSubjectActivity subjects = next(detail, ChooseSubjectActivity.class);
        waitForText(subjects, "内科 ▼");
        // Tapping the parent subject opens its children, and picking a child finishes the subject
        // screen, whose result returnResult() hands to the detail screen.
        clickRow(subjects, "内科 ▼");
        clickRow(subjects, "心血管内科");
        assertTrue(subjects.isFinishing());
        returnResult(detail, subjects);
        // Choosing a subject loads its categories, 3 of them, into the category field's adapter.
        waitFor("categories", () -> ((android.widget.AutoCompleteTextView) detail.findViewById(R.id.nr_course_category)
                .findViewById(R.id.txt_content_tv)).getAdapter().getCount() == 3);
        // dropDown() opens the field that shows its first text and taps the entry; the type chosen
        // here is stored as "for_teaching_rounds" and the category as id 3.
        tap(dropDown(detail.findViewById(R.id.nr_course_type), "教学"), "教学查房");
        tap(dropDown(detail.findViewById(R.id.nr_course_category), "临床"), "临床实践");
        click(detail, R.id.tv_save);
        waitForDialog("教案创建成功，你现在可以完善教案信息");
        pressDialogButton("确定");
        com.google.gson.JsonObject created = server.store.table("courses").first("courseName", "脑卒中的早期识别");
        assertEquals("心血管内科", created.get("subjectName").getAsString());
        assertEquals("for_teaching_rounds", created.get("courseType").getAsString());
        assertEquals(3, created.get("categoryId").getAsInt());

        // As in the edit test below, a first tap on save comes before the edits, and only the tap
        // after the change reports "教案修改成功".
        click(detail, R.id.tv_save);
        type(detail, R.id.txt_content_et, "脑卒中的识别与转运");
        click(detail, R.id.tv_save);
        waitForDialog("教案修改成功");
        pressDialogButton("确定");
        click(detail, R.id.im_back);
        // Going back hands the detail screen's result to the list, which then shows the new name.
        returnResult(plans, detail);
        waitForText(plans, "脑卒中的识别与转运");

        // The row's state button asks for confirmation, then publishes: the store holds "released"
        // and the planning list drops the plan.
        clickInRow(plans, "脑卒中的识别与转运", R.id.tv_change_course_state);
        pressDialogButton("确定");
        waitForDialog("教案发布成功");
        assertEquals("released", server.store.table("courses").first("courseName", "脑卒中的识别与转运").get("courseStatus").getAsString());
        pressDialogButton("确定");
        waitFor("the planning list without the released plan",
                () -> !shows(plans, "脑卒中的识别与转运") && shows(plans, "心肺复苏"));

        ((zwhy.com.xiaoyunyun.Tools.Toolbar) plans.findViewById(R.id.toolbar)).getRightView().performClick();
        // REMOVE_ITEM puts the list into delete mode, where a row tap asks to delete and
        // confirming removes the row from the store.
        popup(REMOVE_ITEM);
        clickRow(plans, "心肺复苏");
        pressDialogButton("确定");
        waitForDialog("教案删除成功");
        waitForGone(plans, "心肺复苏");
        assertEquals(null, server.store.table("courses").first("courseName", "心肺复苏"));
    }

    @Test
    public void onlyTheOwnerPublishesOrDeletesAPlanAndOnlyBeforeItIsReleased() {
        CourseActivity plans = plans("teacher1");
        // teacher1 is not the owner of this plan, so publishing it is refused.
        clickInRow(plans, "急腹症的鉴别诊断", R.id.tv_change_course_state);
        waitForDialog("您不是该教案的拥有者，不能发布该教案");
        pressDialogButton("确定");

        ((zwhy.com.xiaoyunyun.Tools.Toolbar) plans.findViewById(R.id.toolbar)).getRightView().performClick();
        popup(REMOVE_ITEM);
        clickRow(plans, "急腹症的鉴别诊断");
        waitForDialog("您不是该教案所有人，不能删除该教案");
        pressDialogButton("确定");
        // This plan is teacher1's own but already released, so deleting it is refused too.
        clickRow(plans, "高血压的诊断与治疗");
        waitForDialog("该教案已发布，不能删除");
        assertEquals(4, server.store.table("courses").all().size());
    }

    @Test
    public void aNewPlanNeedsANameASubjectACategoryAndANameNotTaken() {
        CourseActivity plans = plans("teacher1");
        ((zwhy.com.xiaoyunyun.Tools.Toolbar) plans.findViewById(R.id.toolbar)).getRightView().performClick();
        popup(ADD_ITEM);
        CourseDetailActivity detail = next(plans, CourseDetailActivity.class);
        click(detail, R.id.tv_save);
        // The save checks its fields in order, name, then subject, then category, and stops at the
        // first one that is missing.
        waitForToast("教案名不能为空");
        type(detail, R.id.txt_content_et, "心肺复苏");
        click(detail, R.id.tv_save);
        waitForToast("请选择科目");
        // With the hospital unreachable, the subject list is told to have failed, and an error reply
        // reads as no subjects.
        zwhy.com.xiaoyunyun.Myapp.MyApp app = (zwhy.com.xiaoyunyun.Myapp.MyApp) detail.getApplicationContext();
        String hospital = app.getnetworkIp();
        // The app is pointed at loopback port 1 so the subject request fails, and the original
        // address is restored afterwards.
        app.setnetworkIp("http://127.0.0.1:1");
        click(detail, R.id.nr_course_subject);
        ChooseSubjectActivity unreachable = next(detail, ChooseSubjectActivity.class);
        waitForToast("加载失败，请稍后重试");
        // An error reply is parsed as no subjects, giving null.
        assertEquals(null, unreachable.analyzedSubjects("{\"responseStatus\":\"failed\"}"));
        close(unreachable);
        app.setnetworkIp(hospital);
        // A subject list that comes after its screen was left (as on turning the device) is dropped.
        synchronized (server) {
            // The subject screen is opened and closed inside the block on the server object, and
            // settle(500) then lets its reply arrive after the screen is gone; the next subject
            // screen must still load normally.
            click(detail, R.id.nr_course_subject);
            close(next(detail, ChooseSubjectActivity.class));
        }
        settle(500);
        click(detail, R.id.nr_course_subject);
        ChooseSubjectActivity subjects = next(detail, ChooseSubjectActivity.class);
        waitForText(subjects, "急诊医学");
        clickRow(subjects, "急诊医学");
        returnResult(detail, subjects);
        click(detail, R.id.tv_save);
        waitForToast("请选择分类");
        waitFor("categories", () -> ((android.widget.AutoCompleteTextView) detail.findViewById(R.id.nr_course_category)
                .findViewById(R.id.txt_content_tv)).getAdapter().getCount() == 3);
        // Index 2 picks the third category, so every field is filled and only the name clash with
        // an existing plan is left.
        pick(detail, R.id.nr_course_category, 2);
        click(detail, R.id.tv_save);
        // The expected dialog text begins with a space.
        waitForDialog(" 该教案名已存在，请修改教案名称");
        assertEquals(4, server.store.table("courses").all().size());
    }

    @Test
    public void editingADescriptionKeepsTheWholeNameAndTheFirstCategoryShowsWhenPicked() {
        com.google.gson.JsonObject course = server.store.table("courses").first("courseName", "心肺复苏");
        // The stored name is changed to one with spaces, and the saved plan must keep it whole.
        course.addProperty("courseName", "心肺复苏 基础 训练");
        CourseDetailActivity detail = openPlan("teacher1", "心肺复苏 基础 训练");
        click(detail, R.id.tv_save);
        ((android.widget.EditText) detail.findViewById(R.id.et_description)).setText("成人单人施救");
        // Picking index 0 fills the field with the first category, which is saved as categoryId 1.
        pick(detail, R.id.nr_course_category, 0);
        assertEquals("理论教学", ((zwhy.com.xiaoyunyun.Tools.RowHelper.AutoCompleteNormalRow) detail.findViewById(R.id.nr_course_category)).getContent());
        click(detail, R.id.tv_save);
        waitForDialog("教案修改成功");
        assertEquals("心肺复苏 基础 训练", course.get("courseName").getAsString());
        assertEquals("成人单人施救", course.get("description").getAsString());
        assertEquals(1, course.get("categoryId").getAsInt());
    }

    @Test
    public void chooseModeListsOnlyReleasedPlansAndReturnsThePick() {
        MainFragmentActivity home = home("teacher1");
        // The "FROM" extra set to true opens the list in choose mode, where only released plans
        // are listed and "选取教案" is shown.
        CourseActivity plans = launch(CourseActivity.class, new Intent(home, CourseActivity.class).putExtra("FROM", true));
        waitForText(plans, "高血压的诊断与治疗");
        assertTrue(shows(plans, "选取教案"));
        assertFalse(shows(plans, "心肺复苏"));
        // a search keeps to the released plans: 急腹症的鉴别诊断 is still in design
        ((android.widget.EditText) plans.findViewById(R.id.actv_search)).setText("诊断");
        click(plans, R.id.tv_search);
        android.support.v7.widget.RecyclerView rows = ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView)
                plans.findViewById(R.id.recyclerview)).getRecyclerView();
        // Waits for the refresh spinner to stop, since the search leaves a plan that was already
        // shown.
        waitFor("search", () -> !((android.support.v4.widget.SwipeRefreshLayout) rows.getParent()).isRefreshing());
        assertEquals(1, rows.getAdapter().getItemCount());
        waitForText(plans, "高血压的诊断与治疗");
        // clearing the box reloads, still only the released plans
        ((android.widget.EditText) plans.findViewById(R.id.actv_search)).setText("");
        waitFor("reload", () -> !((android.support.v4.widget.SwipeRefreshLayout) rows.getParent()).isRefreshing());
        assertFalse("an in-design plan offered", shows(plans, "急腹症的鉴别诊断"));
        assertEquals(1, rows.getAdapter().getItemCount());
        clickRow(plans, "高血压的诊断与治疗");
        assertTrue(plans.isFinishing());
        // Tapping a row finishes the screen with the plan's courseId and courseName in the result
        // intent.
        assertEquals(2L, shadowOf(plans).getResultIntent().getLongExtra("courseId", 0));
        assertEquals("高血压的诊断与治疗", shadowOf(plans).getResultIntent().getStringExtra("courseName"));
    }
}
