/*
 * Covers the student's mistake tests: newMistakeTest opens the shared SelfTest form from the
 * mistake list and saves a name, after which the app either opens a paper built from the student's
 * wrong answers or refuses with a dialog. student1 has a wrong answer in the store to build from
 * and student2 has none. pullToRefresh reloads the mistake list so the new test's row can be
 * tapped.
 */
package zwhy.com.xiaoyunyun.StudentModule;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.DoPapersActivity;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.SelfTest;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.SelfTestSteps;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.TestNameMis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MistakeActivityTest extends SelfTestSteps {

    private SelfTest newMistakeTest(MistakeActivity mistakes, String name) {
        click(mistakes, R.id.Establish);
        SelfTest create = next(mistakes, SelfTest.class);
        // The shared form must show the mistake heading here, not the self-test one.
        assertEquals("错题新增", text(create, R.id.textView3));
        type(create, R.id.text_name, name);
        click(create, R.id.addbtn);
        return create;
    }

    private void pullToRefresh(MistakeActivity mistakes, String row) {
        ((PullLoadMoreRecyclerView) mistakes.findViewById(R.id.pullLoadMoreRecyclerView)).refresh();
        waitFor(row, () -> shows(mistakes, row));
    }

    @Test
    public void aStudentBuildsAMistakeTestOfHisWrongAnswersAndOpensItsPaper() {
        MistakeActivity mistakes = fromHome("student1", R.id.stu_mistake, MistakeActivity.class);
        SelfTest create = newMistakeTest(mistakes, "错题练习");
        waitFor("the mistake paper", create::isFinishing);
        DoPapersActivity doing = next(create, DoPapersActivity.class);
        waitFor("the wrong answer asked again", () -> shows(doing, "肺泡表面活性物质的主要作用是"));
        // The new paper holds just one question, the one answered wrong.
        assertEquals("1", text(doing, R.id.zong_ti));

        pullToRefresh(mistakes, "错题练习");
        assertTrue(shows(mistakes, "错题"));
        tapRow(mistakes, "错题练习");
        TestNameMis papers = next(mistakes, TestNameMis.class);
        waitFor("its paper", () -> shows(papers, "错题练习-试卷1"));
        tapRow(papers, "错题练习-试卷1");
        // Tapping the paper row finishes TestNameMis as it starts the paper.
        assertTrue(papers.isFinishing());
        next(papers, DoPapersActivity.class);
    }

    @Test
    public void withoutMistakesNoPaperIsMadeAndTheEmptyTestClosesItsList() {
        MistakeActivity mistakes = fromHome("student2", R.id.stu_mistake, MistakeActivity.class);
        SelfTest create = newMistakeTest(mistakes, "错题练习");
        waitForDialog("先进行自测安排。");
        pressDialogButton("知道了");
        // Without wrong answers the dialog finishes the form, but the empty test still shows in
        // the list after a refresh; its papers screen then closes itself with a toast.
        assertTrue(create.isFinishing());

        pullToRefresh(mistakes, "错题练习");
        tapRow(mistakes, "错题练习");
        TestNameMis papers = next(mistakes, TestNameMis.class);
        waitFor("the empty list", papers::isFinishing);
        assertEquals("没有试卷", toast());
    }
}
