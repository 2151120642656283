/*
 * Checks the teacher's tests screen, opened from teacher1's home through the tile chosen by
 * tests("false"). It covers the OSCE, online and skill tabs and the screens their rows open, the
 * name search and the date-filter popup, the message for an empty online list, and starting a
 * released online test. Tabs are switched by clicking their buttons, each tab has its own list and
 * search box, and search() finds the box by walking up from the list.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.StudentModule.TestActivity.ExaminationDetails;
import zwhy.com.xiaoyunyun.StudentModule.TestActivity.ReferenceStaffList;
import zwhy.com.xiaoyunyun.StudentModule.TestActivity.SkillTestDetails;
import zwhy.com.xiaoyunyun.StudentModule.TestActivity.TeaonlineDetails;
import zwhy.com.xiaoyunyun.TeacherModule.TeaFragment.TestPapersNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeaTestActivityTest extends SkillScoreSteps {

    @Test
    public void myTestsInThreeTabsOpenTheirDetailsPapersAndCandidates() {
        TeaTestActivity t = tests("false");
        RecyclerView osce = list(t, R.id.osce_recycler);
        waitFor("OSCE tests", () -> count(osce) > 0);
        tapRow(osce, "内科OSCE考核");
        next(t, ExaminationDetails.class);

        click(t, R.id.Online_test);
        RecyclerView online = list(t, R.id.online_recycler);
        // The fixture has four online tests, so waiting for exactly 4 means the tab's load has
        // finished.
        waitFor("online tests", () -> count(online) == 4);
        tapRow(online, "诊断学在线考试");
        TeaonlineDetails d = next(t, TeaonlineDetails.class);
        assertEquals("2", text(d, R.id.testnub));
        // The teacher names are shown with a comma after each name, even a single one.
        assertEquals("张华,", text(d, R.id.teachers));
        click(d, R.id.rel1);
        // The first row of the details opens the test's papers (two of them), and the second opens
        // its candidates.
        TestPapersNumber papers = next(d, TestPapersNumber.class);
        waitFor("the papers", () -> count(list(papers, R.id.pullLoadMoreRecyclerView)) == 2);
        assertTrue(texts(list(papers, R.id.pullLoadMoreRecyclerView)).contains("诊断学试卷B"));
        click(d, R.id.rel2);
        ReferenceStaffList staff = next(d, ReferenceStaffList.class);
        waitFor("the candidates", () -> count(list(staff, R.id.pullLoadMoreRecyclerView)) == 1);
        List<String> shown = texts(list(staff, R.id.pullLoadMoreRecyclerView));
        // The single candidate row shows the name with a waiting status and a placeholder text.
        assertTrue(shown.toString(), shown.contains("王芳") && shown.contains("等待") && shown.contains("暂无"));

        click(t, R.id.Skill_test);
        RecyclerView skill = list(t, R.id.skill_recycler);
        waitFor("skill tests", () -> count(skill) > 0);
        tapRow(skill, "外科基本技能考核");
        // The skill row passes its test's id to the details screen as the "testId" extra.
        assertEquals("9401", next(t, SkillTestDetails.class).getIntent().getStringExtra("testId"));
    }

    @Test
    public void theDateFilterAndTheNameSearchNarrowTheLists() {
        TeaTestActivity t = tests("false");
        click(t, R.id.Online_test);
        RecyclerView online = list(t, R.id.online_recycler);
        waitFor("online tests", () -> count(online) == 4);
        search(online, "诊断");
        // Online search waits for a changed count, and clearing the box brings back all 4 tests.
        waitFor("searched on the server", () -> count(online) == 1);
        search(online, "");
        waitFor("all again", () -> count(online) == 4);

        click(t, R.id.shaixuan);
        // Confirming the filter popup with no dates chosen asks for both a start and an end.
        latestPopup().getContentView().findViewById(R.id.queding).performClick();
        waitForDialog("请选择开始和结束时间。");
        pressDialogButton("确定");
        dateFilter(t, 2023, 10, 1, 2023, 10, 30);
        // With the range chosen, only one online test is left in the list.
        waitFor("the test of 2023/11/14", () -> count(online) == 1);
        assertTrue(texts(online).contains("药理学在线考试"));

        click(t, R.id.Skill_test);
        RecyclerView skill = list(t, R.id.skill_recycler);
        waitFor("skill tests", () -> count(skill) > 2);
        search(skill, "导尿");
        // The skill tab's count is asserted right after search() idles the looper, with no waitFor
        // in between.
        assertEquals(1, count(skill));
        assertTrue(texts(skill).contains("导尿术技能考核"));
    }

    @Test
    public void withoutOnlineTestsTheListSaysSoAndStopsLoading() {
        Store.Table schedules = server.store.table("testSchedules");
        // Every schedule whose useFor is "for_test" is deleted, so the online tab loads nothing.
        for (com.google.gson.JsonObject s : schedules.where(row -> "for_test".equals(Store.str(row, "useFor")))) {
            schedules.delete(s.get("id").getAsLong());
        }
        TeaTestActivity t = tests("false");
        click(t, R.id.Online_test);
        RecyclerView online = list(t, R.id.online_recycler);
        waitFor("told", () -> "目前没有相关信息".equals(ShadowToast.getTextOfLatestToast()));
        settle(100);
        // The list's parent SwipeRefreshLayout must have stopped refreshing after the empty reply.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) online.getParent()).isRefreshing());
    }

    @Test
    public void startingAReleasedOnlineTestHandsOutItsPapers() {
        TeaTestActivity t = tests("false");
        click(t, R.id.Online_test);
        RecyclerView online = list(t, R.id.online_recycler);
        waitFor("online tests", () -> count(online) == 4);
        // The row's studentStatus text works as the action button: it reads "开始考试" before the
        // start and "查看" after.
        TextView action = row(online, "诊断学在线考试").findViewById(R.id.studentStatus);
        assertEquals("开始考试", action.getText().toString());
        action.performClick();
        waitFor("started", () -> "查看".equals(action.getText().toString()));
        // Starting shows two toasts, so the first is checked with showedToast and the second as
        // the latest.
        assertTrue(ShadowToast.showedToast("考试已经开始"));
        waitFor("papers handed out", () -> "试卷已经分配".equals(ShadowToast.getTextOfLatestToast()));
        Store.Table tests = server.store.table("testSchedules");
        // In the store, schedule 9101 is now started and record 9302 has been given paper 9201.
        assertEquals("started", Store.str(tests.first("scheduleId", "9101"), "testStatus"));
        assertEquals("9201", Store.str(server.store.table("studentTestRecords").first("recordId", "9302"), "paperId"));
    }

    /** Types into the search box of the tab that shows this list. */
    private static void search(RecyclerView list, String text) {
        View v = list;
        // Walks up the parents until a view whose subtree contains the search box is found.
        while (v.findViewById(R.id.searchbar_img) == null) {
            v = (View) v.getParent();
        }
        ((EditText) v.findViewById(R.id.searchbar_img)).setText(text);
        // Idling the main looper lets the text watcher's work run before the caller checks the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
