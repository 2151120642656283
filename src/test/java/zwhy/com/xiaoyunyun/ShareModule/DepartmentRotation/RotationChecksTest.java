/*
 * Checks what the rotation screens refuse and what an edit keeps: forms with missing fields or bad
 * time ranges, a closed rotation without an add button, a teacher's check-in for another mentor's
 * student or with no matching mentor, a review saved without a choice, a resubmitted summary, and
 * feedback from a teacher who is not the student's. Tests read and change the StubServer's store
 * directly through stored and server.store. A row changed before a screen opens is what that
 * screen receives, and counts taken after settling show that the refused forms stored nothing.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewCaseRecordActicity;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewErrorrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewScientificrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewTeachingrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.CaseRecordsSummary;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowErrorrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowRecordActiciy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.RotationRecordsTest.addForm;

public class RotationChecksTest extends RotationAppTest {

    @Test
    public void theFormsRefuseMissingFieldsAndBadTimeRangesAndOnlyAnOpenRotationTakesRecords() {
        DepartmentRotationActivity list = openRotations("student1");
        RecordActiciy overview = open(list, "心内科", RecordActiciy.class);
        // The case count taken before any form, compared at the end to show that the refused form
        // added nothing.
        int cases = server.store.table("studentMedicalCaseRecords").all().size();

        NewCaseRecordActicity c = addForm(overview, R.id.Case_record, CaseRecordsSummary.class, "高血压", NewCaseRecordActicity.class);
        type(c, R.id.patient_name, "王五");
        // Patient and case number are typed, yet the save is still refused for required fields.
        type(c, R.id.caseNo, "null");
        click(c, R.id.save);
        waitForDialog("带星号的为必填填写，请检查必填项");
        pressDialogButton("知道了");
        NewErrorrecord e = addForm(overview, R.id.Error_record, null, null, NewErrorrecord.class);
        type(e, R.id.accidentType, "标本错误");
        click(e, R.id.save);
        waitForDialog("带星号的为必填填写，请检查必填项");
        pressDialogButton("知道了");

        NewTeachingrecord t = addForm(overview, R.id.Teaching_record, null, null, NewTeachingrecord.class);
        type(t, R.id.tutoringProject, "心电图判读");
        type(t, R.id.tutoringObject, "实习生");
        type(t, R.id.headCount, "5");
        // Both times are 2025-03-05 00:00, and pick turns month 3 into the picker's 0-based 2;
        // equal times get the start-after-end dialog.
        pick(t, R.id.tutoringStartTime, 2025, 3, 5, 0);
        pick(t, R.id.tutoringEndTime, 2025, 3, 5, 0);
        click(t, R.id.save);
        waitForDialog("开始时间不能在结束时间之后");
        pressDialogButton("知道了");

        NewScientificrecord r = addForm(overview, R.id.Scientific_record, null, null, NewScientificrecord.class);
        pick(r, R.id.researchStartTime, 2025, 6, 1, 0);
        // With only the start set, the refusal is a toast, not a dialog.
        click(r, R.id.save);
        assertEquals("开始或者结束时间不能为空", ShadowToast.getTextOfLatestToast());
        // An end of 2025-03-01 before the 2025-06-01 start gives the other toast.
        pick(r, R.id.researchEndTime, 2025, 3, 1, 0);
        click(r, R.id.save);
        assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        // Lets any request the forms might have sent reach the server before the tables are
        // counted; the single malpractice row is the one already stored.
        settle(300);
        assertEquals(cases, server.store.table("studentMedicalCaseRecords").all().size());
        assertTrue(server.store.table("studentTutoringRecords").all().isEmpty());
        assertTrue(server.store.table("studentMalpracticeRecords").all().size() == 1);

        RecordActiciy closed = open(list, "儿科", RecordActiciy.class);
        click(closed, R.id.Award_record);
        // For the closed 儿科 rotation, the records screen hides its add button.
        assertEquals(View.GONE, next(closed, CaseRecordActicity.class).findViewById(R.id.choose).getVisibility());
    }

    @Test
    public void editingAMalpracticeRecordKeepsItsDepartment() {
        RecordActiciy overview = open(openRotations("student1"), "心内科", RecordActiciy.class);
        click(overview, R.id.Error_record);
        ShowErrorrecord shown = open(next(overview, CaseRecordActicity.class), "用药差错", ShowErrorrecord.class);
        click(shown, R.id.record_update);
        NewErrorrecord edit = next(shown, NewErrorrecord.class);
        // The edit form shows the department of the stored record, and saving keeps its id 401 and
        // its name in row 1.
        assertEquals("心内科", text(edit, R.id.accidentDepartmentName));
        type(edit, R.id.lesson, "用药前双人核对");
        click(edit, R.id.save);
        waitForDialog("修改成功");
        assertEquals("用药前双人核对", stored("studentMalpracticeRecords", 1).get("lesson").getAsString());
        assertEquals("401", stored("studentMalpracticeRecords", 1).get("accidentDepartmentId").getAsString());
        assertEquals("心内科", stored("studentMalpracticeRecords", 1).get("accidentDepartmentName").getAsString());
    }

    @Test
    public void checkInOutsideThePlanNoTeachersAndAReviewWithoutAChoiceAreRefused() {
        DepartmentRotationTeaActivity list = openTeacherRotations("teacher1");
        // Checking in 王芳 first warns that another teacher mentors her; going on is then refused,
        // and record 4 stays not_start.
        row(list, "王芳").findViewById(R.id.state).performClick();
        waitForDialog("该同学的带教老师是陈静");
        pressDialogButton("继续入科");
        waitForDialog("请到网页端验证入科时间和出科时间");
        pressDialogButton("知道了");
        assertEquals("not_start", stored("studentClinicalRotationRecords", 4).get("rotationStatus").getAsString());

        // With assignments 2 and 3 gone, no mentor matches for 普外科.
        server.store.table("teacherAssignments").delete(2);
        server.store.table("teacherAssignments").delete(3);
        row(list, "普外科").findViewById(R.id.state).performClick();
        waitForDialog("未找到匹配的带教老师，请联系管理员");
        pressDialogButton("知道了");

        RecordActiciy overview = open(list, "心内科", RecordActiciy.class);
        click(overview, R.id.Case_record);
        CaseRecordActicity cases = open(next(overview, CaseRecordsSummary.class), "高血压", CaseRecordActicity.class);
        ShowRecordActiciy record = open(cases, "张三", ShowRecordActiciy.class);
        // Updating with no review choice fails, closes the record and leaves its status as
        // waiting_approval.
        click(record, R.id.record_update);
        waitForDialog("审核失败，请稍后再试");
        pressDialogButton("知道了");
        assertTrue(record.isFinishing());
        assertEquals("waiting_approval", stored("studentMedicalCaseRecords", 1).get("reviewStatus").getAsString());
    }

    @Test
    public void aSubmittedSummaryCanNotBeSavedAgainAndOnlyTheStudentsTeachersGiveFeedback() {
        // The flag is set in the store before the overview opens, so the summary screen loads the
        // record as already submitted.
        stored("studentClinicalRotationRecords", 1).addProperty("studentSummarySubmitted", true);
        RecordActiciy overview = open(openRotations("student1"), "心内科", RecordActiciy.class);
        click(overview, R.id.summary);
        SummaryActivity write = next(overview, SummaryActivity.class);
        type(write, R.id.studentSummary, "补充");
        click(write, R.id.saveCheckOutSummary);
        waitForDialog("出科评价已经提交,不可重复保存");
        pressDialogButton("知道了");
        assertFalse(write.isFinishing());

        DepartmentRotationTeaActivity list = openTeacherRotations("teacher1");
        // Waits for the list before changing mentorId to 2002, so only the summary screen opened
        // afterwards reads the new mentor.
        row(list, "心内科");
        stored("studentClinicalRotationRecords", 1).addProperty("mentorId", 2002);
        RecordActiciy teachers = open(list, "心内科", RecordActiciy.class);
        click(teachers, R.id.summary);
        SummaryShowTeaActivity feedback = next(teachers, SummaryShowTeaActivity.class);
        // Saving waits until the hint shows 暂无, the sign that the record has loaded.
        waitFor("the record", () -> "暂无".equals(String.valueOf(((android.widget.EditText) feedback.findViewById(R.id.mentorFeedback)).getHint())));
        click(feedback, R.id.save);
        waitForDialog("您不是该学生的带教老师和主管。");
        pressDialogButton("知道了");
        // The refusal also closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void editingAMalpracticeRecordKeepsTheTypedLeadersComment() {
        RecordActiciy overview = open(openRotations("student1"), "心内科", RecordActiciy.class);
        click(overview, R.id.Error_record);
        ShowErrorrecord shown = open(next(overview, CaseRecordActicity.class), "用药差错", ShowErrorrecord.class);
        click(shown, R.id.record_update);
        NewErrorrecord edit = next(shown, NewErrorrecord.class);
        type(edit, R.id.reviewerComments, "同意整改");
        click(edit, R.id.save);
        waitForDialog("修改成功");
        // String.valueOf prints the JsonElement as JSON, so a stored string keeps its quotes, and
        // a missing field would print "null".
        assertEquals("\"同意整改\"", String.valueOf(stored("studentMalpracticeRecords", 1).get("reviewerComments")));
    }
}
