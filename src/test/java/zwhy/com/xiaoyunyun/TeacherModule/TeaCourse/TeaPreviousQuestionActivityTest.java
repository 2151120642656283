/*
 * Adds scored questions to a lesson plan's preview and homework lists and views a question's
 * answer and explanation. Each score dialog is fed invalid input first, and the test checks that
 * it stays open with an error toast before valid scores are accepted. Preview and homework share
 * the plan activity opened at the start, so the homework part runs after the preview part on the
 * same stack.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TeaPreviousQuestionActivityTest extends CoursePart {

    /** Types a score into the row of the question-type-B dialog at this position. */
    private static void childScore(Dialog dialog, int position, String score) {
        // Only laid-out rows have a view holder, so callers must let the dialog settle first, or
        // findViewHolderForAdapterPosition returns null.
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.recycler_view1);
        ((EditText) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.et_score)).setText(score);
    }

    @Test
    public void questionsWithScoresAreAddedToAPlanAndShownWithTheirAnswers() {
        CourseDetailActivity plan = openPlan("teacher1", "心肺复苏");
        click(plan, R.id.nr_course_before_question);
        TeaPreviousQuestionActivity preview = next(plan, TeaPreviousQuestionActivity.class);
        waitForText(preview, "成人心肺复苏时胸外按压的频率为");

        right(preview);
        popup(ADD_ITEM);
        TeaAddPreviousQuestionActivity bank = next(preview, TeaAddPreviousQuestionActivity.class);
        waitForText(bank, "患者男，62岁，体检发现血压160/100mmHg，无不适。");
        assertFalse("essay questions are left out", shows(bank, "简述电除颤的操作步骤"));
        assertFalse("on the plan already", shows(bank, "成人心肺复苏时胸外按压的频率为"));
        clickRow(bank, "患者男，62岁，体检发现血压160/100mmHg，无不适。");
        // The tapped question has child questions, and its dialog lists one score row for each.
        Dialog scores = ShadowDialog.getLatestDialog();
        // Lets the dialog's RecyclerView lay out its rows before childScore reads them.
        settle(100);
        // a lone "." is no score: refused, and the dialog stays
        childScore(scores, 1, "6");
        childScore(scores, 0, ".");
        pressDialogButton("确定");
        waitForToast("分数不正确，请重新填入");
        // A refused score keeps the dialog open so it can be corrected.
        assertTrue(scores.isShowing());
        childScore(scores, 0, "4");
        childScore(scores, 1, "6");
        pressDialogButton("确定");
        right(bank);
        waitFor("saved", bank::isFinishing);
        returnResult(preview, bank);
        // The two child scores add up: 4 + 6 gives a total shown as 10.0.
        waitForText(preview, "10.0");
        assertTrue("child questions counted", shows(preview, "2"));

        clickRow(preview, "成人心肺复苏时胸外按压的频率为");
        TeaQuestionDetailActivity question = next(preview, TeaQuestionDetailActivity.class);
        waitForText(question, "C");
        assertTrue(shows(question, "2015版指南推荐按压频率100~120次/分。"));

        // The plan activity is still on the stack, so the homework list opens from it directly.
        click(plan, R.id.nr_course_after_question);
        TeaHomeworkQuestionActivity homework = next(plan, TeaHomeworkQuestionActivity.class);
        waitForText(homework, "高质量心肺复苏的要点包括");
        right(homework);
        popup(ADD_ITEM);
        TeaAddHomeWorkQuestionActivity bank2 = next(homework, TeaAddHomeWorkQuestionActivity.class);
        waitForText(bank2, "成人心肺复苏时胸外按压的频率为");
        clickRow(bank2, "成人心肺复苏时胸外按压的频率为");
        EditText score = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_score);
        score.setText(".");
        pressDialogButton("确定");
        waitForToast("分数不正确，请重新填入");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Zero is refused too, so a score must be a positive number.
        score.setText("0");
        pressDialogButton("确定");
        waitForToast("分数不正确，请重新填入");
        score.setText("3");
        pressDialogButton("确定");
        right(bank2);
        waitFor("saved", bank2::isFinishing);
        // The question already on the homework list keeps its 5.0, and the one added here follows
        // with 3.0, stored as a double.
        assertEquals("[{\"questionId\":2,\"score\":5.0},{\"questionId\":1,\"score\":3.0}]",
                server.store.table("courses").get(1).get("_homeworkQuestions").toString());
    }
}
