/*
 * Opens StudentCourseDetails for a given student and schedule, then checks what the screen allows:
 * rating a finished course, answering and submitting preview and homework questions, viewing
 * attachments, and the refusals tied to course state, membership, an earlier rating or an earlier
 * submission. Each answer is confirmed by polling the server's studentRecords table until the
 * question id shows up under the record's _previewQuestions or _homeworkQuestions object. Scores
 * the server computes are then read back from that same record. The homework flows share a helper
 * that answers question 1 and turns to the page holding questions 4 and 5.
 */
package zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity;

import android.content.Intent;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import org.junit.Test;

import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.StudentModule.StuHomeworkQuestionActivity;
import zwhy.com.xiaoyunyun.StudentModule.StuPreviousQuestionActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CoursePart;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.TeaAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;
import zwhy.com.xiaoyunyun.Tools.databinding.view.QuestionDetailView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentCourseDetailsTest extends CoursePart {

    /** From the start to a course's details, opened as the student's course schedule opens them. */
    private StudentCourseDetails details(String student, long scheduleId, boolean inCourse) {
        MainFragmentActivity home = home(student);
        Bean_class bo = schedule(scheduleId, false);
        bo.isInCourse = inCourse;
        return launch(StudentCourseDetails.class, new Intent(home, StudentCourseDetails.class).putExtra("Bean_class", bo));
    }

    /**
     * Scans every studentRecords row for the one matching this schedule and student 1001, the id
     * that later tests find added to a course's registeredStudentIds once student1 enrols.
     */
    private JsonObject record(long scheduleId) {
        for (JsonObject r : server.store.table("studentRecords").all()) {
            if (r.get("scheduleId").getAsLong() == scheduleId && r.get("studentId").getAsLong() == 1001) {
                return r;
            }
        }
        // Returns null while no record exists yet, which is the case before the student's first
        // answer or rating reaches the server.
        return null;
    }

    /** Ticks an option and waits until the server holds that question's answer. */
    private void answer(android.app.Activity a, String option, long scheduleId, String kind, String questionId) {
        find(a.getWindow().getDecorView(), option).performClick();
        // The condition calls record again for each check, so every poll scans the table afresh,
        // and it tests for null before reading any field.
        waitFor("answer to " + questionId, () -> record(scheduleId) != null && record(scheduleId).has(kind)
                && record(scheduleId).getAsJsonObject(kind).has(questionId));
    }

    /** Course 102's homework with its first question answered, turned to the second page. */
    private StuHomeworkQuestionActivity homeworkOnItsSecondPage(StudentCourseDetails course) {
        // rel2 leads to the homework questions and rel1 to the preview questions, as the tests
        // below use them.
        click(course, R.id.rel2);
        StuHomeworkQuestionActivity homework = next(course, StuHomeworkQuestionActivity.class);
        waitForText(homework, "C. 100~120次/分");
        // Question 1 must be saved on the server before the page turns, so later assertions on the
        // record start from a known answer.
        answer(homework, "C. 100~120次/分", 102, "_homeworkQuestions", "1");
        click(homework, R.id.im_next);
        waitForText(homework, "C. 2级高血压");
        return homework;
    }

    @Test
    public void aStudentRatesACompletedCourseAndAnswersAndSubmitsItsHomework() {
        StudentCourseDetails course = details("student1", 102, true);
        assertTrue(shows(course, "已结束"));
        RatingBar stars = (RatingBar) course.findViewById(R.id.rating_bar);
        // Calls the listener directly with fromUser set to true, which is what a user's drag on
        // the stars would deliver; the server is then expected to store 4.5 stars as 9.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4.5f, true);
        click(course, R.id.score_btn);
        waitForDialog("评分成功");
        pressDialogButton("确定");
        assertEquals(9, record(102).get("ratingScore").getAsInt());

        // Reuses the course screen already open, so the homework starts from the record that
        // already holds the rating.
        StuHomeworkQuestionActivity homework = homeworkOnItsSecondPage(course);
        answer(homework, "C. 2级高血压", 102, "_homeworkQuestions", "4");
        answer(homework, "A. 立即静脉降压", 102, "_homeworkQuestions", "5");
        // A sub-question bound again, as after scrolling away and back, still shows the choice.
        android.view.View option = find(homework.getWindow().getDecorView(), "C. 2级高血压");
        // Walks up from the option's view until its parent is a RecyclerView; the loop ends only
        // if some ancestor has a RecyclerView as its parent.
        while (!(option.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            option = (android.view.View) option.getParent();
        }
        android.support.v7.widget.RecyclerView subQuestions = (android.support.v7.widget.RecyclerView) option.getParent();
        // Marks every sub-question row stale, then measures and lays out the list at its current
        // size so the rows are bound again at once. The check below therefore sees rebound views,
        // not the ones the click changed.
        subQuestions.getAdapter().notifyDataSetChanged();
        subQuestions.measure(android.view.View.MeasureSpec.makeMeasureSpec(subQuestions.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(subQuestions.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        subQuestions.layout(subQuestions.getLeft(), subQuestions.getTop(), subQuestions.getRight(), subQuestions.getBottom());
        assertTrue(((android.widget.CompoundButton) find(homework.getWindow().getDecorView(), "C. 2级高血压")).isChecked());
        click(homework, R.id.btn_submit);
        pressDialogButton("确定");
        waitForToast("提交成功");
        assertTrue(homework.isFinishing());
        // The server scores the submitted set: 9 points earned out of a possible 14.
        assertEquals(9.0, record(102).get("homeworkScore").getAsDouble(), 0);
        assertEquals(14.0, record(102).get("homeworkTotalScore").getAsDouble(), 0);

        click(course, R.id.attachment_nr);
        TeaAttachmentActivity files = next(course, TeaAttachmentActivity.class);
        // Course 102 has no attachments, and the attachment screen hides its edit control for a
        // student.
        waitForToast("暂无附件");
        assertFalse(files.findViewById(R.id.edit_attachment).isShown());
    }

    @Test
    public void aParentQuestionTallerThanTheScreenIsCappedAboveItsSubQuestions() {
        // Sixty copies of one line give a title much taller than the screen.
        StringBuilder title = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            title.append("患者男，62岁，体检发现血压160/100mmHg，无不适。\n");
        }
        // Stores the long title in the server's questions table before the course is opened, so
        // the homework loads it from there.
        server.store.table("questions").get(3).addProperty("questionTitle", title.toString());
        StudentCourseDetails course = details("student1", 102, true);
        StuHomeworkQuestionActivity homework = homeworkOnItsSecondPage(course);
        android.view.View view = find(homework.getWindow().getDecorView(), "C. 2级高血压");
        while (!(view instanceof QuestionDetailView)) {
            view = (android.view.View) view.getParent();
        }
        // The question area's height is capped at the screen height less 90dp, leaving room below
        // it for the sub-questions.
        assertEquals(ScreenUtils.getScreenHeight(homework) - ScreenUtils.dp2px(homework, 90),
                view.findViewById(R.id.const_layout_question).getLayoutParams().height);
    }

    @Test
    public void answersPickedQuicklyOnTwoQuestionsRightBeforeSubmittingAllCount() {
        StudentCourseDetails course = details("student1", 102, true);
        StuHomeworkQuestionActivity homework = homeworkOnItsSecondPage(course);
        // Both options are clicked back to back and submitted at once, without waiting for either
        // answer to reach the server; the score of 9 shows that neither answer was lost.
        find(homework.getWindow().getDecorView(), "C. 2级高血压").performClick();
        find(homework.getWindow().getDecorView(), "A. 立即静脉降压").performClick();
        click(homework, R.id.btn_submit);
        pressDialogButton("确定");
        waitForToast("提交成功");
        assertEquals(9.0, record(102).get("homeworkScore").getAsDouble(), 0);
    }

    @Test
    public void aStudentAnswersThePreviewQuestionsBeforeTheClass() {
        StudentCourseDetails course = details("student1", 101, true);
        // Course 101 is not finished yet, so its rating row stays hidden.
        assertFalse(course.findViewById(R.id.rating_layout).isShown());
        click(course, R.id.rel1);
        StuPreviousQuestionActivity preview = next(course, StuPreviousQuestionActivity.class);
        waitForText(preview, "C. 100~120次/分");
        answer(preview, "C. 100~120次/分", 101, "_previewQuestions", "1");
        click(preview, R.id.im_next);
        answer(preview, "A. 按压深度5~6cm", 101, "_previewQuestions", "2");
        click(preview, R.id.btn_submit);
        pressDialogButton("确定");
        waitForToast("提交成功");
        // Preview answers score 5 out of a possible 10.
        assertEquals(5.0, record(101).get("previewScore").getAsDouble(), 0);
        assertEquals(10.0, record(101).get("previewTotalScore").getAsDouble(), 0);
    }

    @Test
    public void questionsFollowTheCourseStateAndNeedTheStudentInTheCourse() {
        StudentCourseDetails before = details("student1", 101, true);
        click(before, R.id.rel2);
        // Homework opens only after the course ends; the refusal starts no activity.
        waitForToast("课程未结束，无法做课后作业");
        assertNull(shadowOf(before).getNextStartedActivity());

        // Course 102 is finished, so the preview questions are refused with a dialog instead of a
        // toast.
        StudentCourseDetails after = launch(StudentCourseDetails.class,
                new Intent(before, StudentCourseDetails.class).putExtra("Bean_class", schedule(102, false)));
        click(after, R.id.rel1);
        waitForDialog("该课程已结束，无法做课前作业");
        pressDialogButton("确定");

        Bean_class notMine = schedule(104, false);
        // A student outside course 104 is refused even the attachment list, and again no screen
        // opens.
        notMine.isInCourse = false;
        StudentCourseDetails other = launch(StudentCourseDetails.class,
                new Intent(before, StudentCourseDetails.class).putExtra("Bean_class", notMine));
        click(other, R.id.attachment_nr);
        waitForDialog("您未参与该课程，无法查看详细内容");
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void aCourseIsRatedOnceAndASubmittedSetTakesNoMoreAnswers() {
        StudentCourseDetails course = details("student1", 102, true);
        RatingBar stars = (RatingBar) course.findViewById(R.id.rating_bar);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3f, true);
        click(course, R.id.score_btn);
        waitForDialog("评分成功");
        // Copies the first screen's intent to open course 102 afresh after the rating has been
        // saved. The leading spaces belong to the expected dialog text.
        StudentCourseDetails again = launch(StudentCourseDetails.class, new Intent(course.getIntent()));
        click(again, R.id.score_btn);
        waitForDialog("    该课程已经评过分了");

        JsonObject rec = record(102);
        // Marks the record's homework as already submitted. The homework still opens, but ticking
        // an answer is refused with a toast.
        rec.addProperty("homeworkSubmitted", true);
        click(again, R.id.rel2);
        StuHomeworkQuestionActivity homework = next(again, StuHomeworkQuestionActivity.class);
        waitForText(homework, "C. 100~120次/分");
        find(homework.getWindow().getDecorView(), "C. 100~120次/分").performClick();
        waitForToast("该课后作业已完成，无法提交答案");
    }
}
