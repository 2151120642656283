/*
 * Runs the exit-summary round trip across three accounts. The student saves and submits a summary,
 * the mentor and then a second teacher add feedback, and the second teacher checks the student
 * out. The student then sees all of it on a read-only screen. teacherSummary opens a teacher's
 * view of the rotation and waits until the student's text has loaded, so later steps never type
 * into an unloaded screen.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RotationSummaryTest extends RotationAppTest {

    /** The teacher's exit-summary screen of the student's cardiology rotation, loaded. */
    SummaryShowTeaActivity teacherSummary(String teacher) {
        RecordActiciy overview = open(openTeacherRotations(teacher), "心内科", RecordActiciy.class);
        click(overview, R.id.summary);
        SummaryShowTeaActivity s = next(overview, SummaryShowTeaActivity.class);
        // The wait ends only when the submitted text shows, which also proves the submission
        // reached this teacher.
        waitFor("the summary", () -> text(s, R.id.studentSummary).equals("掌握了高血压的规范诊治。"));
        return s;
    }

    @Test
    public void theStudentWritesAndSubmitsTheSummaryAndTheTeachersGiveFeedback() {
        RecordActiciy overview = open(openRotations("student1"), "心内科", RecordActiciy.class);
        click(overview, R.id.summary);
        SummaryActivity write = next(overview, SummaryActivity.class);
        type(write, R.id.studentSummary, "掌握了高血压的规范诊治。");
        click(write, R.id.saveCheckOutSummary);
        // Saving and submitting are separate steps, and the save is confirmed by its toast before
        // submit is tapped.
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        click(write, R.id.submitCheckOutSummary);
        // Submit asks for confirmation first, and only after it does the screen finish with the
        // submitted toast.
        pressDialogButton("继续提交");
        waitFor("submitted", write::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        SummaryShowTeaActivity mentor = teacherSummary("teacher1");
        type(mentor, R.id.mentorFeedback, "基础扎实。");
        click(mentor, R.id.submit);
        waitFor("mentor's feedback submitted", mentor::isFinishing);

        // The second teacher sees the mentor's feedback and fills the two remaining fields.
        SummaryShowTeaActivity head = teacherSummary("teacher2");
        assertEquals("基础扎实。", text(head, R.id.mentorFeedback));
        type(head, R.id.supervisorFeedback, "同意出科。");
        type(head, R.id.directorFeedback, "同意。");
        click(head, R.id.submit);
        waitFor("both feedbacks submitted", head::isFinishing);
        assertEquals("同意。", stored("studentClinicalRotationRecords", 1).get("directorFeedback").getAsString());

        DepartmentRotationTeaActivity list = openTeacherRotations("teacher2");
        // The state button of the list row starts the check-out, which is confirmed in a dialog.
        row(list, "心内科").findViewById(R.id.state).performClick();
        pressDialogButton("继续出科");
        waitForDialog("出科成功");

        RecordActiciy done = open(openRotations("student1"), "心内科", RecordActiciy.class);
        click(done, R.id.summary);
        // After check-out, the student's summary opens on a show screen rather than the writing
        // screen.
        SummaryShowActivity show = next(done, SummaryShowActivity.class);
        waitFor("feedback", () -> text(show, R.id.supervisorFeedback).equals("同意出科。"));
        assertEquals("掌握了高血压的规范诊治。", text(show, R.id.studentSummary));
        assertEquals("基础扎实。", text(show, R.id.mentorFeedback));
        assertTrue(stored("studentClinicalRotationRecords", 1).get("studentSummarySubmitted").getAsBoolean());
    }
}
