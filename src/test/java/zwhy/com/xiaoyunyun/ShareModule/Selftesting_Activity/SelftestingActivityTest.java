/*
 * Drives the self-test screens as student1 against the stub server's store, from the home entry
 * through a test's list of papers, the paper generator, the answering screen and the review
 * screen. The private helpers are meant to be chained in order: selftests opens the list and waits
 * for the seeded test, papersOf taps a test and keeps the papers screen's controller, generator
 * and choose work the generator's pickers, and open starts a paper and waits for its questions.
 * Tests that change server.store rows do so before the screen that loads them opens. Assertions
 * check both what the screens show and the rows the app wrote back to the store.
 */
package zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

import java.time.Duration;
import java.util.List;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelftestingActivityTest extends SelfTestSteps {

    /**
     * Waits for the seeded test's row so that callers can tap rows only after the list has loaded.
     */
    private SelftestingActivity selftests() {
        SelftestingActivity list = fromHome("student1", R.id.stu_selftest, SelftestingActivity.class);
        waitFor("my self-tests", () -> shows(list, "心血管自测"));
        return list;
    }

    /**
     * Returns the controller, not the activity, so that open can pause and stop the papers screen
     * while a paper runs and a test can later restart and resume it.
     */
    private ActivityController<TestName> papersOf(String test) {
        SelftestingActivity list = selftests();
        tapRow(list, test);
        return nextKept(list, TestName.class);
    }

    /**
     * Create on the papers screen must finish it and start the generator. The three picker lists
     * fill in after the screen opens, so choose would find an empty popup if it ran before all
     * three are non-empty.
     */
    private Automatic_volume generator(TestName papers) {
        click(papers, R.id.Establish);
        assertTrue(papers.isFinishing());
        Automatic_volume auto = next(papers, Automatic_volume.class);
        waitFor("the pickers", () -> !SelfTestSteps.<List<?>>field(auto, "str_knowledgePoint").isEmpty()
                && !SelfTestSteps.<List<?>>field(auto, "str_subject").isEmpty()
                && !SelfTestSteps.<List<?>>field(auto, "str_category").isEmpty());
        return auto;
    }

    /**
     * Clicking a picker field shows the popup held in mPopupWindow; the row is tapped only once
     * its text is drawn, and the chosen text then shows in the picker field.
     */
    private void choose(Automatic_volume auto, int picker, String item) {
        click(auto, picker);
        View list = popup(auto);
        waitFor(item, () -> shows(list, item));
        tapRow(list, item);
    }

    /**
     * Pausing and stopping the papers screen after the paper starts puts it in the stopped state
     * that a later restart().resume() expects. The wait on zong_ti reading 4 makes sure the seeded
     * paper's four questions are loaded before any page is searched.
     */
    private DoPapersActivity open(ActivityController<TestName> papers, String paper) {
        waitFor(paper, () -> shows(papers.get(), paper));
        tapRow(papers.get(), paper);
        DoPapersActivity doing = next(papers.get(), DoPapersActivity.class);
        papers.pause().stop();
        waitFor("the questions", () -> "4".equals(text(doing, R.id.zong_ti)));
        return doing;
    }

    /**
     * Creating a test finishes the form and goes straight to the generator, with the new test's id
     * passed as the testid extra.
     */
    @Test
    public void aStudentCreatesASelfTestAndGoesOnToItsPaper() {
        SelftestingActivity list = selftests();
        click(list, R.id.Establish);
        SelfTest create = next(list, SelfTest.class);
        assertEquals("自测新增", text(create, R.id.textView3));
        type(create, R.id.text_name, "外科自测");
        type(create, R.id.tet_sm, "第二周");
        click(create, R.id.addbtn);
        waitFor("the test made", create::isFinishing);
        Automatic_volume auto = next(create, Automatic_volume.class);
        // The new row is looked up by its name because its testId is only known from the store.
        JsonObject made = server.store.table("selfTests").first("testName", "外科自测");
        assertEquals(made.get("testId").getAsString(), auto.getIntent().getStringExtra("testid"));
        assertEquals("SELF_TEST", made.get("selfType").getAsString());
        assertEquals("第二周", made.get("description").getAsString());
    }

    /**
     * Walks the form's checks in order: an empty name, then the name of the seeded test. The
     * duplicate dialog's close button also finishes the form, so a second SelfTest is started for
     * the valid name.
     */
    @Test
    public void aTestNeedsANameThatIsNotTakenAndANewOneHasNoPapers() {
        SelftestingActivity list = selftests();
        click(list, R.id.Establish);
        SelfTest create = next(list, SelfTest.class);
        click(create, R.id.addbtn);
        waitForDialog("必须填写测试名称");
        pressDialogButton("取消");
        type(create, R.id.text_name, "心血管自测");
        click(create, R.id.addbtn);
        waitForDialog("重复的名称");
        pressDialogButton("关闭");
        assertTrue(create.isFinishing());

        click(list, R.id.Establish);
        SelfTest again = next(list, SelfTest.class);
        type(again, R.id.text_name, "空白自测");
        click(again, R.id.addbtn);
        waitFor("the test made", again::isFinishing);
        // Backing out of the generator leaves the new test without papers; the list is refreshed
        // explicitly so the new row gets loaded.
        click(next(again, Automatic_volume.class), R.id.back);
        ((PullLoadMoreRecyclerView) list.findViewById(R.id.pullLoadMoreRecyclerView)).refresh();
        waitFor("the new test", () -> shows(list, "空白自测"));
        tapRow(list, "空白自测");
        next(list, TestName.class);
        // An empty test still opens its papers screen, which reports the empty list with a toast.
        waitFor("the empty list", () -> "没有试卷,点击右上角添加试卷".equals(toast()));
    }

    @Test
    public void aGeneratedPaperShowsInTheTestsPapers() {
        ActivityController<TestName> papers = papersOf("心血管自测");
        waitFor("the first paper", () -> shows(papers.get(), "心血管自测-试卷1"));
        Automatic_volume auto = generator(papers.get());
        // Two questions of one category are asked for; the new paper row later shows that category
        // and 4.0.
        type(auto, R.id.questionAmount, "2");
        choose(auto, R.id.categoryId, "临床技能");
        assertEquals("临床技能", text(auto, R.id.categoryId));
        click(auto, R.id.zd_save);
        waitForDialog("创建成功了");
        pressDialogButton("确定");
        // After the success dialog the generator finishes and starts a fresh SelftestingActivity
        // instead of going back to the kept papers screen, so the test row is tapped again to see
        // the second paper.
        assertTrue(auto.isFinishing());
        SelftestingActivity list = next(auto, SelftestingActivity.class);
        waitFor("the list", () -> shows(list, "心血管自测"));
        tapRow(list, "心血管自测");
        TestName again = next(list, TestName.class);
        waitFor("the new paper", () -> shows(again, "心血管自测-试卷2"));
        assertTrue(shows(again, "临床技能"));
        assertTrue(shows(again, "4.0"));
    }

    @Test
    public void theGeneratorAsksForACountAChoiceAndEnoughQuestions() {
        // Deleting every knowledge point before the generator opens leaves that picker empty, so
        // tapping it gives a toast instead of a popup.
        server.store.table("knowledgePoints").all().forEach(k -> server.store.table("knowledgePoints").delete(k.get("id").getAsLong()));
        ActivityController<TestName> papers = papersOf("心血管自测");
        waitFor("the first paper", () -> shows(papers.get(), "心血管自测-试卷1"));
        click(papers.get(), R.id.Establish);
        Automatic_volume auto = next(papers.get(), Automatic_volume.class);
        // The wait differs from generator: with no knowledge points that list stays empty, so it
        // waits on the category list and on nullknowledgePoint turning false instead.
        waitFor("the pickers", () -> !SelfTestSteps.<List<?>>field(auto, "str_category").isEmpty()
                && !SelfTestSteps.<Boolean>field(auto, "nullknowledgePoint"));
        click(auto, R.id.knowledgePointId);
        assertEquals("目前没有相关的知识点选项", toast());

        // The count is checked first, then that at least one choice is made; clearall empties the
        // chosen category, so the save after it gets the choice dialog again.
        click(auto, R.id.zd_save);
        waitForDialog("题目数量必填");
        pressDialogButton("确定");
        type(auto, R.id.questionAmount, "6");
        click(auto, R.id.zd_save);
        waitForDialog("请至少选择填写一项");
        pressDialogButton("确定");
        choose(auto, R.id.categoryId, "临床技能");
        click(auto, R.id.clearall);
        assertEquals("", text(auto, R.id.categoryId));
        click(auto, R.id.zd_save);
        waitForDialog("请至少选择填写一项");
        pressDialogButton("确定");

        // Six questions of a category the seeded bank cannot fill are refused, the generator stays
        // open, and testId 5401 still has exactly one paper in the store.
        choose(auto, R.id.categoryId, "基础知识");
        click(auto, R.id.zd_save);
        waitForDialog("题库数量不足");
        pressDialogButton("关闭");
        assertFalse(auto.isFinishing());
        assertEquals(1, server.store.table("testPapers").where(p -> "5401".equals(Store.str(p, "testId"))).size());
    }

    /**
     * Answers one question of each kind the paper holds (single choice, multiple choice, two
     * blanks, essay), moving on with ti_right, and checks that questiontype follows the pages.
     */
    @Test
    public void aStudentAnswersEveryKindOfQuestionSubmitsAndSeesTheScore() {
        ActivityController<TestName> papers = papersOf("心血管自测");
        DoPapersActivity doing = open(papers, "心血管自测-试卷1");
        assertEquals("A1：单句型题", text(doing, R.id.questiontype));

        tap(page(doing, "正常成人安静时的心率范围是"), "a. 每分钟60-100次");
        page(doing, "正常成人安静时的心率范围是").findViewById(R.id.ti_right).performClick();
        assertEquals("X：多选题", text(doing, R.id.questiontype));
        View x = page(doing, "下列属于心脏瓣膜的是");
        tap(x, "a. 二尖瓣");
        tap(x, "b. 主动脉瓣");
        tap(x, "d. 三尖瓣");
        x.findViewById(R.id.ti_right).performClick();
        assertEquals("填空题", text(doing, R.id.questiontype));
        View blanks = page(doing, "成人胸外按压的频率为每分钟[ ]次，按压深度为[ ]厘米");
        List<EditText> fields = edits(blanks);
        assertEquals(2, fields.size());
        fields.get(0).setText("100-120");
        fields.get(1).setText("5-6");
        // The looper is advanced 2.1 s after the blanks are typed, so any delayed work the typing
        // queued runs before the page is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        blanks.findViewById(R.id.ti_right).performClick();
        assertEquals("简答题", text(doing, R.id.questiontype));
        EditText essay = (EditText) page(doing, "简述心肺复苏的三个基本步骤").findViewById(R.id.essayEdit);
        // The essay is set while its field has focus and then unfocused, as a student leaving the
        // field would.
        essay.requestFocus();
        essay.setText("胸外按压 开放气道: 人工呼吸");
        essay.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, doing.findViewById(R.id.submit).getVisibility());
        click(doing, R.id.submit);
        waitForDialog("结束测试");
        pressDialogButton("确定");
        assertTrue(doing.isFinishing());
        waitFor("the answers saved", () -> "试卷已经同步网络".equals(toast()));
        // The essay's saved answer is a one-element JSON array holding the whole text, colon and
        // spaces included.
        assertEquals("[\"胸外按压 开放气道: 人工呼吸\"]", String.valueOf(server.store.table("responseAnswers")
                .first("questionId", "5304").get("responseAnswer")));

        // Restarting the kept papers screen shows the paper's results, where both 8.0 and 12.0
        // must appear.
        papers.restart().resume();
        waitFor("the score", () -> shows(papers.get(), "8.0"));
        assertTrue(shows(papers.get(), "12.0"));
    }

    /**
     * Clearing the second blank after both were typed must leave only the first in the saved
     * answer, and an essay with commas must stay one array element rather than being split at
     * them.
     */
    @Test
    public void aBlankClearedAfterTypingIsSubmittedEmptyAndAnEssayWithCommasWhole() {
        ActivityController<TestName> papers = papersOf("心血管自测");
        DoPapersActivity doing = open(papers, "心血管自测-试卷1");
        page(doing, "正常成人安静时的心率范围是").findViewById(R.id.ti_right).performClick();
        page(doing, "下列属于心脏瓣膜的是").findViewById(R.id.ti_right).performClick();
        View blanks = page(doing, "成人胸外按压的频率为每分钟[ ]次，按压深度为[ ]厘米");
        List<EditText> fields = edits(blanks);
        fields.get(0).setText("100-120");
        fields.get(1).setText("5-6");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The second 2.1 s wait lets the clearing be taken up as well before the page is left.
        fields.get(1).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        blanks.findViewById(R.id.ti_right).performClick();
        EditText essay = (EditText) page(doing, "简述心肺复苏的三个基本步骤").findViewById(R.id.essayEdit);
        essay.requestFocus();
        essay.setText("胸外按压, 开放气道, 人工呼吸");
        essay.clearFocus();
        click(doing, R.id.submit);
        waitForDialog("结束测试");
        pressDialogButton("确定");
        waitFor("the answers saved", () -> "试卷已经同步网络".equals(toast()));
        assertEquals("[\"100-120\"]", String.valueOf(server.store.table("responseAnswers")
                .first("questionId", "5303").get("responseAnswer")));
        assertEquals("[\"胸外按压, 开放气道, 人工呼吸\"]", String.valueOf(server.store.table("responseAnswers")
                .first("questionId", "5304").get("responseAnswer")));
    }

    @Test
    public void thePaperShowsTheRightAnswerAndKeepsTheStudentInUntilTheTopButton() {
        ActivityController<TestName> papers = papersOf("心血管自测");
        DoPapersActivity doing = open(papers, "心血管自测-试卷1");
        View single = page(doing, "正常成人安静时的心率范围是");
        // On the single-choice page the key and explanation show inside the page itself.
        tap(single, "显示答案");
        assertTrue(shows(single, "[a]"));
        assertTrue(shows(single, "正常窦性心律为每分钟60-100次。"));
        single.findViewById(R.id.ti_right).performClick();
        tap(page(doing, "下列属于心脏瓣膜的是"), "显示答案");
        // For the multiple-choice page they show in the paper screen's own panel, which
        // answerPanel finds beside the pager because the pages reuse the lin_answer id.
        View answer = answerPanel(doing);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("[a, b, d]", ((TextView) answer.findViewById(R.id.trueanswer)).getText().toString());
        assertEquals("解析略", ((TextView) answer.findViewById(R.id.jiexi)).getText().toString());

        // The hardware back key is refused with a toast; only the top back button can leave, and
        // its dialog offers to continue or to leave.
        doing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请用上方按钮回退", toast());
        assertFalse(doing.isFinishing());
        click(doing, R.id.back);
        waitForDialog("继续答题");
        pressDialogButton("继续答题");
        assertFalse(doing.isFinishing());
        click(doing, R.id.back);
        waitForDialog("返回退出");
        pressDialogButton("返回退出");
        assertTrue(doing.isFinishing());
        // After leaving, settle(300) gives the record's update time to reach the store; record
        // 5601 must still be STARTED.
        settle(300);
        assertEquals("STARTED", server.store.table("studentSelfTestRecords").first("recordId", "5601").get("recordStatus").getAsString());
    }

    @Test
    public void aSelfTestPaperAfterAnOnlineExamStillRunsAsASelfTest() {
        // The actual start time is set an hour back and the online paper gets a 30-minute
        // duration, so it reports that the time is used up and finishes.
        Data.setActualStartTime(System.currentTimeMillis() - 3600000L);
        DoPapersActivity online = launch(DoPapersActivity.class, new Intent().putExtra("Online", "Online")
                .putExtra("scheduleId", "1").putExtra("testDuration", "30"));
        waitForDialog("抱歉，您已经用完所有答题时间");
        pressDialogButton("确定");
        assertTrue(online.isFinishing());

        ActivityController<TestName> papers = papersOf("心血管自测");
        // The self-test paper opened afterwards must still run as a self test: the single-choice
        // type shows and record 5601 becomes STARTED.
        DoPapersActivity doing = open(papers, "心血管自测-试卷1");
        assertEquals("A1：单句型题", text(doing, R.id.questiontype));
        waitFor("the record started", () -> "STARTED".equals(server.store.table("studentSelfTestRecords")
                .first("recordId", "5601").get("recordStatus").getAsString()));
    }

    /**
     * The second seeded test has a finished paper, so its row opens ShowPapersActivity instead of
     * the answering screen.
     */
    @Test
    public void aFinishedPaperShowsTheScoreTheAnswersAndTheRightOnes() {
        ActivityController<TestName> papers = papersOf("呼吸系统自测");
        waitFor("the paper", () -> shows(papers.get(), "呼吸系统自测-试卷1"));
        tapRow(papers.get(), "呼吸系统自测-试卷1");
        ShowPapersActivity review = next(papers.get(), ShowPapersActivity.class);
        waitFor("the score", () -> "总得分：2.0".equals(text(review, R.id.timeView)));
        assertEquals("2", text(review, R.id.zong_ti));
        View first = page(review, "肺泡表面活性物质的主要作用是");
        // The first page shows the student's choice "a,", the key "[b]" and the explanation; the
        // header shows 2.0 as the score for the paper's 2 questions.
        assertTrue(shows(first, "a,"));
        assertTrue(shows(first, "[b]"));
        assertTrue(shows(first, "降低表面张力，维持肺泡稳定。"));
    }
}
