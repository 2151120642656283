/*
 * Tests the student's exam schedule: three tabs listing OSCE, skill and online tests from the stub
 * server's store, their detail screens, entering, answering and reviewing an online paper, and the
 * list's name search and date filter. Each test changes server.store before schedule opens the
 * screen, because the tabs load from the store. copies and record add rows so that paging and the
 * entry checks have data; tapRow scrolls a row into view before clicking it and, when given a
 * class, returns the screen it started. sheet reads student1's answer record back to check what
 * the paper saved.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Store;
import zwhy.com.xiaoyunyun.AppTest;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.DoPapersActivity;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.ShowPapersActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestScheduleActivityTest extends AppTest {

    @Test
    public void theThreeTabsListTheStudentsTestsAndLoadTheNextPage() {
        // Copies are numbered 2 to n+1, so 15 OSCE copies plus the seeded test make 16 rows, the
        // last named 16. The online tab already has two seeded tests, so 14 copies also make 16
        // rows, the last named 15.
        copies("osceTests", 301, 15);
        copies("skillTests", 601, 15);
        copies("testSchedules", 401, 14);
        TestScheduleActivity s = schedule("student1");
        loadsMore(s, R.id.osce_recycler, "内科OSCE考核", "内科OSCE考核 16");
        click(s, R.id.Skill_test);
        loadsMore(s, R.id.skill_recycler, "心肺复苏技能考核", "心肺复苏技能考核 16");
        click(s, R.id.Online_test);
        waitFor("online tests", () -> count(s, R.id.online_recycler) == 15);
        // The online rows must show both of the seeded tests' status labels.
        assertTrue(texts(s.getWindow().getDecorView()).containsAll(Arrays.asList("正在考试", "已发布")));
        loadsMore(s, R.id.online_recycler, "内科学在线考试", "内科学在线考试 15");
    }

    @Test
    public void osceDetailsOpenTheTimeBlocksAndTheStations() {
        TestScheduleActivity s = schedule("student1");
        waitFor("OSCE tests", () -> count(s, R.id.osce_recycler) == 1);
        ExaminationDetails d = tapRow(s, R.id.osce_recycler, 0, ExaminationDetails.class);
        assertEquals("内科学", text(d, R.id.edit02));
        assertEquals("OSCE二号考场", text(d, R.id.edit03));
        assertEquals("2", text(d, R.id.TimeBlocksNum));
        click(d, R.id.rel1);
        // peekNextStartedActivity leaves the intent in place for next to take; the extra must
        // carry the time block's start time.
        assertTrue(shadowOf(d).peekNextStartedActivity().getStringExtra("timenum").contains("1799577000000"));
        TimeNumList t = next(d, TimeNumList.class);
        // TimeNumList shows the block times through CommonTools.transfoLongDate, so the expected
        // text is built the same way.
        waitFor("time blocks", () -> texts(t.getWindow().getDecorView()).contains(CommonTools.transfoLongDate(1799580600000L)));
        click(d, R.id.rel2);
        StationsNumList st = next(d, StationsNumList.class);
        List<String> stations = texts(st.getWindow().getDecorView());
        assertTrue(stations.toString(), stations.contains("第二站 体格检查") && stations.contains("OSCE二号考场"));
        // The count fields open the same two lists as the rows.
        click(d, R.id.TimeBlocksNum);
        next(d, TimeNumList.class);
        click(d, R.id.StationsNum);
        next(d, StationsNumList.class);
    }

    @Test
    public void anOsceTestWithoutTimeBlocksOrStationsSaysSo() {
        JsonObject osce = server.store.table("osceTests").get(301);
        // Empty time block and station arrays make both detail rows toast instead of starting a
        // list; getNextStartedActivity returning null shows that nothing started.
        osce.add("testTimeBlock", new JsonArray());
        osce.add("osceStations", new JsonArray());
        TestScheduleActivity s = schedule("student1");
        waitFor("OSCE tests", () -> count(s, R.id.osce_recycler) == 1);
        ExaminationDetails d = tapRow(s, R.id.osce_recycler, 0, ExaminationDetails.class);
        click(d, R.id.rel1);
        assertEquals("没有时间段内容", ShadowToast.getTextOfLatestToast());
        click(d, R.id.rel2);
        assertEquals("没有站点内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void skillTestDetailsComeFromTheServerAndOpenBlocksAndStations() {
        TestScheduleActivity s = schedule("student1");
        click(s, R.id.Skill_test);
        waitFor("skill tests", () -> count(s, R.id.skill_recycler) == 1);
        SkillTestDetails d = tapRow(s, R.id.skill_recycler, 0, SkillTestDetails.class);
        // Unlike the OSCE screen, the skill details arrive after the screen opens, hence the wait
        // on the test name before the other fields are read.
        waitFor("details", () -> "心肺复苏技能考核".equals(text(d, R.id.testname)));
        assertEquals("急诊医学", text(d, R.id.subjectName));
        assertEquals("2", text(d, R.id.stationsNum));
        click(d, R.id.rel1);
        TimeNumList t = next(d, TimeNumList.class);
        assertTrue(texts(t.getWindow().getDecorView()).contains(CommonTools.transfoLongDate(1800030600000L)));
        click(d, R.id.rel2);
        StationsNumList st = next(d, StationsNumList.class);
        assertTrue(texts(st.getWindow().getDecorView()).contains("技能中心102"));
    }

    @Test
    public void aStudentWithoutSkillTestsSeesSoAndCanRefresh() {
        // Emptying every skill test's studentIds leaves student1 with none.
        for (JsonObject t : server.store.table("skillTests").all()) {
            t.add("studentIds", new JsonArray());
        }
        TestScheduleActivity s = schedule("student1");
        click(s, R.id.Skill_test);
        waitFor("no skill tests", () -> "目前没有相关信息".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toasts makes the second wait see only a toast raised by the refresh;
        // no_test is found beside the list through its parent.
        ShadowToast.reset();
        ((PullLoadMoreRecyclerView) s.findViewById(R.id.skill_recycler)).refresh();
        View none = ((View) s.findViewById(R.id.skill_recycler).getParent()).findViewById(R.id.no_test);
        waitFor("still none", () -> "目前没有相关信息".equals(ShadowToast.getTextOfLatestToast()) && none.getVisibility() == View.VISIBLE);
        assertEquals(0, count(s, R.id.skill_recycler));
    }

    @Test
    public void anOnlineTestShowsItsDetailsIsAnsweredSubmittedAndReviewed() {
        TestScheduleActivity s = schedule("student1");
        click(s, R.id.Online_test);
        waitFor("online tests", () -> count(s, R.id.online_recycler) == 2);
        // Row 1 is the test with details only; row 0 is the running test, which goes through entry
        // checks before its paper starts, hence the wait for a started screen.
        OnlineDetails details = tapRow(s, R.id.online_recycler, 1, OnlineDetails.class);
        assertEquals("张华,陈静,", text(details, R.id.teachers));
        assertEquals("1", text(details, R.id.testnub));

        tapRow(s, R.id.online_recycler, 0, null);
        waitFor("the entry checks", () -> shadowOf(s).peekNextStartedActivity() != null);
        DoPapersActivity doing = next(s, DoPapersActivity.class);
        waitFor("the questions", () -> "2".equals(text(doing, R.id.zong_ti)));
        tap(page(doing, "诊断急性心肌梗死最特异的血清标志物是"), "a. 肌钙蛋白");
        // Each choice is saved as it is made, so answers appears in the sheet before the paper is
        // submitted.
        waitFor("the answer saved", () -> sheet().has("answers"));
        page(doing, "诊断急性心肌梗死最特异的血清标志物是").findViewById(R.id.ti_right).performClick();
        tap(page(doing, "女，25岁，发热咳嗽3天，右下肺闻及湿啰音，首选的检查是"), "b. 头颅CT");
        click(doing, R.id.submit);
        // Both questions are answered, so the confirm dialog counts 0 left.
        waitForDialog("你尚有0题未做，确定提交后系统将提交答卷且不能再次答题\n");
        pressDialogButton("确定提交");
        waitFor("submitted", () -> "COMPLETED".equals(Store.str(sheet(), "studentTestRecordStatus")));

        ShadowToast.reset();
        tapRow(s, R.id.online_recycler, 0, null);
        // After submitting, tapping the row again is refused with a toast.
        waitFor("no second entry", () -> "你已提交试卷，不可重复进入".equals(ShadowToast.getTextOfLatestToast()));
        // the examiner closes the test (the teacher's screens are another part)
        server.store.table("testSchedules").get(401).addProperty("testStatus", "completed");
        ((PullLoadMoreRecyclerView) s.findViewById(R.id.online_recycler)).refresh();
        // Once the schedule's testStatus is completed and the list refreshed, the row shows the
        // completed label and opens the review with the score.
        waitFor("completed", () -> texts(s.getWindow().getDecorView()).contains("完成"));
        ShowPapersActivity review = tapRow(s, R.id.online_recycler, 0, ShowPapersActivity.class);
        waitFor("the score", () -> "总得分：2.0".equals(text(review, R.id.timeView)));
    }

    @Test
    public void answersChosenAfterAnUnreadableSaveReplyOrWhileAnotherIsSavingAreSaved() throws Exception {
        DoPapersActivity doing = onlinePaper();
        page(doing, FIRST);
        // the first save is answered with a page that is not JSON
        MyApp app = (MyApp) doing.getApplicationContext();
        String hospital = app.getnetworkIp();
        AtomicBoolean replied = new AtomicBoolean();
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", ex -> {
            // The content length of 6 matches the six bytes of the HTML reply.
            ex.sendResponseHeaders(200, 6);
            ex.getResponseBody().write("<html>".getBytes());
            ex.close();
            replied.set(true);
        });
        notJson.start();
        app.setnetworkIp("http://127.0.0.1:" + notJson.getAddress().getPort());
        tap(page(doing, FIRST), "b. 血红蛋白");
        waitFor("the page", replied::get);
        notJson.stop(0);
        app.setnetworkIp(hospital);
        // the second answer is chosen while the first is still being saved
        synchronized (server) {
            tap(page(doing, FIRST), "a. 肌钙蛋白");
            page(doing, FIRST).findViewById(R.id.ti_right).performClick();
            tap(page(doing, SECOND), "a. 胸部X线");
        }
        // Both questions must end up in the sheet, and 4602's saved answer is "[\"0\"]", the form
        // an a option takes.
        waitFor("both answers saved", () -> sheet().has("answers") && sheet().getAsJsonObject("answers").size() == 2);
        assertEquals("[\"0\"]", sheet().getAsJsonObject("answers").get("4602").toString());
    }

    @Test
    public void anEssayIsSavedWholeWithItsCommas() {
        // A third question is made by copying 4602 as an essay with id 4603 and adding it to paper
        // 4501, so it becomes the third page, reached by moving past the first two with ti_right.
        JsonObject essay = server.store.table("questions").get(4602).deepCopy();
        essay.addProperty("id", 4603);
        essay.addProperty("questionId", 4603);
        essay.addProperty("questionType", "essay_question");
        essay.addProperty("questionTitle", "简述肺炎的常见症状");
        essay.add("choiceOptions", new JsonArray());
        server.store.table("questions").insert(essay);
        server.store.table("testPapers").get(4501).getAsJsonArray("questionIds").add(4603);
        DoPapersActivity doing = onlinePaper();
        page(doing, FIRST).findViewById(R.id.ti_right).performClick();
        page(doing, SECOND).findViewById(R.id.ti_right).performClick();
        android.widget.EditText text = (android.widget.EditText) page(doing, "简述肺炎的常见症状").findViewById(R.id.essayEdit);
        text.requestFocus();
        text.setText("发热, 咳嗽, 咳痰");
        text.clearFocus();
        waitFor("the essay saved", () -> sheet().has("answers") && sheet().getAsJsonObject("answers").has("4603"));
        // The commas must stay inside the single array element.
        assertEquals("[\"发热, 咳嗽, 咳痰\"]", sheet().getAsJsonObject("answers").get("4603").toString());
    }

    @Test
    public void theNameSearchAndTheDateFilterNarrowTheList() {
        TestScheduleActivity s = schedule("student1");
        waitFor("OSCE tests", () -> count(s, R.id.osce_recycler) == 1);
        View list = s.findViewById(R.id.no_test);
        // A name no test has empties the list, shows no_test and raises a toast; the looper is
        // advanced 2 s after typing so the search has run before the check.
        type(s, R.id.searchbar_img, "外科");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("nothing found", () -> list.getVisibility() == View.VISIBLE);
        assertEquals("目前没有相关信息", ShadowToast.getTextOfLatestToast());
        type(s, R.id.searchbar_img, "");
        waitFor("all again", () -> list.getVisibility() == View.GONE && count(s, R.id.osce_recycler) == 1);

        click(s, R.id.shaixuan);
        // Confirming the filter without dates opens a dialog asking for both.
        latestPopup().getContentView().findViewById(R.id.queding).performClick();
        waitForDialog("请选择开始和结束时间，谢谢。");
        // Months are 0-based here: 11 to 31 January 2027 misses the test, while 1 to 10 January
        // keeps it.
        dateFilter(s, 2027, 0, 11, 2027, 0, 31);
        waitFor("nothing in that time", () -> list.getVisibility() == View.VISIBLE);
        dateFilter(s, 2027, 0, 1, 2027, 0, 10);
        waitFor("the test on 2027/1/10", () -> list.getVisibility() == View.GONE && count(s, R.id.osce_recycler) == 1);
    }

    @Test
    public void enteringAStartedOnlineTestChecksTimesAndTheStudentsRecord() {
        long now = System.currentTimeMillis(), hour = 3600000;
        // Each case is a copy of schedule 401 with its own times and a record for the student. The
        // first manual test has already ended; the second is an auto test not yet begun; the third
        // is an auto test that began an hour ago with the record still NOT_START; the rest are
        // future manual tests refused by their record's status.
        String[][] cases = {
                // testType, testTime, endTime, record status, message
                {"manual", "" + (now - 3 * hour), "" + (now - hour), "NOT_START", "超时，考试已结束"},
                {"auto", "" + (now + hour), "" + (now + 2 * hour), "NOT_START", "考试时间未到"},
                {"auto", "" + (now - hour), "" + (now + hour), "NOT_START", "您已错过考试时间。"},
                {"manual", "" + (now + hour), "" + (now + 2 * hour), "GRADING", "试卷正在评分"},
                {"manual", "" + (now + hour), "" + (now + 2 * hour), "VERIFYING", "试卷正在由老师审核"},
                {"manual", "" + (now + hour), "" + (now + 2 * hour), "ABSENCE", "抱歉，您已经缺考本场考试"},
                {"manual", "" + (now + hour), "" + (now + 2 * hour), "COMPLETED", "你已提交试卷，不可重复进入"}};
        Store.Table tests = server.store.table("testSchedules");
        for (int i = 0; i < cases.length; i++) {
            JsonObject t = tests.get(401).deepCopy();
            // Copies get scheduleIds 410 onwards and are listed after the two seeded tests, so
            // case i is the row at position 2+i.
            t.addProperty("scheduleId", 410 + i);
            t.addProperty("testType", cases[i][0]);
            t.addProperty("testTime", Long.parseLong(cases[i][1]));
            t.addProperty("endTime", Long.parseLong(cases[i][2]));
            tests.insert(t);
            record(410 + i, cases[i][3]);
        }
        TestScheduleActivity s = schedule("student1");
        click(s, R.id.Online_test);
        waitFor("online tests", () -> count(s, R.id.online_recycler) == 2 + cases.length);
        for (int i = 0; i < cases.length; i++) {
            // Clearing toasts before each tap makes every wait see only that case's message.
            ShadowToast.reset();
            tapRow(s, R.id.online_recycler, 2 + i, null);
            String message = cases[i][4];
            waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    // ---- helpers ----

    /** From the program's start, signed in as this user, to the exam schedule. */
    private TestScheduleActivity schedule(String user) {
        MainFragmentActivity home = home(user);
        click(home, R.id.stu_exam);
        return next(home, TestScheduleActivity.class);
    }

    /** n more tests like this one (new ids, the name numbered), so that the list gets a second page. */
    private void copies(String table, long id, int n) {
        // Copies of id get ids id*100+i, e.g. 30102 to 30116 for OSCE test 301 with n = 15, and
        // each name gets the same number appended.
        Store.Table t = server.store.table(table);
        for (int i = 2; i <= n + 1; i++) {
            JsonObject row = t.get(id).deepCopy();
            row.addProperty(t.idKey, id * 100 + i);
            row.addProperty("testName", Store.str(row, "testName") + " " + i);
            t.insert(row);
            // Each online copy also gets a NOT_START record for student 1001.
            if (table.equals("testSchedules")) {
                record(id * 100 + i, "NOT_START");
            }
        }
    }

    /**
     * The titles of the two questions on the online paper, used to find their pages.
     */
    private static final String FIRST = "诊断急性心肌梗死最特异的血清标志物是", SECOND = "女，25岁，发热咳嗽3天，右下肺闻及湿啰音，首选的检查是";

    /** student1's paper of the online test 401, entered from the exam schedule. */
    private DoPapersActivity onlinePaper() {
        TestScheduleActivity s = schedule("student1");
        click(s, R.id.Online_test);
        waitFor("online tests", () -> count(s, R.id.online_recycler) == 2);
        tapRow(s, R.id.online_recycler, 0, null);
        waitFor("the entry checks", () -> shadowOf(s).peekNextStartedActivity() != null);
        return next(s, DoPapersActivity.class);
    }

    /** student1's answer sheet of the online test 401. */
    private JsonObject sheet() {
        return server.store.table("studentTestRecords").get(501);
    }

    /** The page of the paper that shows this question. */
    private static View page(Activity paper, String question) {
        // Waits for the question to be drawn, then returns the pager child holding it, since
        // neighbouring pages are also attached to the pager.
        waitFor(question, () -> texts(paper.getWindow().getDecorView()).contains(question));
        ViewGroup pager = (ViewGroup) paper.findViewById(R.id.vote_submit_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(question)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with " + question);
    }

    private static void tap(View root, String text) {
        find(root, text).performClick();
        // Idling the main looper lets the click's posted work run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void record(long scheduleId, String status) {
        // A minimal answer record: only the schedule, the student and the status are set.
        JsonObject r = new JsonObject();
        r.addProperty("scheduleId", scheduleId);
        r.addProperty("studentId", 1001);
        r.addProperty("studentTestRecordStatus", status);
        server.store.table("studentTestRecords").insert(r);
    }

    /** The first page shows 15 rows (the seeded one first); scrolling to the end loads the 16th, last. */
    private static void loadsMore(Activity s, int id, String first, String last) {
        waitFor("first page", () -> count(s, id) == 15);
        assertTrue(texts(s.getWindow().getDecorView()).contains(first));
        // Scrolling far past the end reaches the bottom so the list asks for the next page; the 1
        // s advance lets that load run.
        list(s, id).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("second page", () -> count(s, id) == 16);
        // Scrolling to the 16th row binds it, so its name is in the view tree.
        list(s, id).scrollToPosition(15);
        waitFor("the last test", () -> texts(s.getWindow().getDecorView()).contains(last));
    }

    private static RecyclerView list(Activity a, int id) {
        return ((PullLoadMoreRecyclerView) a.findViewById(id)).getRecyclerView();
    }

    private static int count(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = list(a, id).getAdapter();
        // A list without an adapter yet counts as 0, so waits can poll before the tab loads.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps a row of the list; returns the screen it opened (cls null: none is expected). */
    private static <T extends Activity> T tapRow(Activity a, int id, int position, Class<T> cls) {
        RecyclerView rv = list(a, id);
        // Scrolling first binds the row, so findViewHolderForAdapterPosition can return a holder
        // for it; idling after the click lets the started screen or toast appear.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return cls == null ? null : next(a, cls);
    }

}
