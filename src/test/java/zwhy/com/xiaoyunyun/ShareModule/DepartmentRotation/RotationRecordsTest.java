/*
 * Drives the department-rotation record screens end to end through UI helpers from its base class,
 * and checks both what the screens show and the rows the test server stores. addForm walks from
 * the rotation overview to a category's add form, either through a summary and its requirement row
 * or straight to the record list. save taps save, clears the success dialog and returns the next
 * screen. attach puts a text file into the media library and picks it in the attachment picker,
 * using document to find it in the view tree. The first test records each kind and edits one; the
 * other two cover a cancelled second attachment pick and a failed disease-list request.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewActivityrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewAwardrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewCaseRecordActicity;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewDiagnosticrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewErrorrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewOperationrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewPaperrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewSalvagerecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewScientificrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewTeachingrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ActivityRecordsSummary;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.CaseRecordsSummary;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.OperationRecordsSummary;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowTeachingrecord;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.RowHelper.AutoCompleteNormalRow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The navigation and input helpers used here (open, next, click, type, pick, waitFor,
 * returnResult, row, cell) and the test server are not defined in this class; they are reached
 * through RotationAppTest.
 */
public class RotationRecordsTest extends RotationAppTest {

    /** From the overview: the category (through its requirement row when it has requirements), then its add form. */
    static <T extends Activity> T addForm(RecordActiciy overview, int tile, Class<? extends Activity> summary,
                                         String requirement, Class<T> form) {
        // Tapping the tile opens the category's summary, or its record list when summary is null.
        // Both paths end on a CaseRecordActicity, whose choose button leads to the form.
        click(overview, tile);
        // Only the summary path opens the row whose text is requirement, so requirement is ignored
        // when summary is null.
        Activity list = summary == null ? next(overview, CaseRecordActicity.class)
                : open(next(overview, summary), requirement, CaseRecordActicity.class);
        click(list, R.id.choose);
        return next(list, form);
    }

    /** Saves the form, confirms its success and returns the screen it goes on to. */
    static <T extends Activity> T save(Activity form, Class<T> then) {
        // The dialog must read exactly the add-success text and be dismissed before next looks for
        // the started screen. Edits show a different text, so the edit in the first test taps save
        // itself.
        click(form, R.id.save);
        waitForDialog("添加成功");
        pressDialogButton("知道了");
        return next(form, then);
    }

    /** A document on the device (media library), chosen in the attachment picker and uploaded. */
    static void attach(Activity form, String name) throws IOException {
        // The row is registered in MediaStore first, because the picker lists documents from the
        // media library. Only a display name and a text/plain type are given.
        ContentValues doc = new ContentValues();
        doc.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        doc.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        Uri uri = form.getContentResolver().insert(MediaStore.Files.getContentUri("external"), doc);
        // The DATA column gives the path the media library assigned, and the file is written there
        // with a short UTF-8 body. The query assumes the insert returned a row, so a null uri or
        // an empty cursor fails here.
        try (Cursor c = form.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            // mkdirs creates the directory when the assigned path's parent does not exist yet.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write("入院记录".getBytes("UTF-8"));
            }
        }
        click(form, R.id.add_others);
        AddAttachmentActivity picker = next(form, AddAttachmentActivity.class);
        View root = picker.getWindow().getDecorView();
        // the media library keeps the file as name-NNN.txt; the documents tab shows that file name
        String stem = name.substring(0, name.lastIndexOf('.'));
        // The picker fills its documents asynchronously, so the search repeats until a matching
        // text view appears.
        waitFor("the document in the picker", () -> document(root, stem) != null);
        ((View) document(root, stem).getParent().getParent()).performClick();
        click(picker, R.id.send);
        // Waiting for the picker to finish gives the upload time to complete before the result is
        // handed back.
        waitFor("upload", picker::isFinishing);
        // The picker's result is delivered to the form by hand, and the form's attachment count
        // depends on it.
        returnResult(form, picker);
    }

    /**
     * Depth-first search from v. A node is tested before its children, and the first match in
     * child order is returned, or null when nothing in the tree matches.
     */
    static View document(View v, String stem) {
        // Non-text views compare as the empty string, which fails the .txt test, so only TextViews
        // can match.
        String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        // Both ends must match: with stem "病历", "病历-1.txt" matches while "病历.pdf" does not.
        if (t.startsWith(stem) && t.endsWith(".txt")) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = document(((ViewGroup) v).getChildAt(i), stem);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The case form's required fields, for the patient 王五. */
    static void fillCase(NewCaseRecordActicity c) {
        type(c, R.id.patient_name, "王五");
        type(c, R.id.caseNo, "A2001");
        pick(c, R.id.caseTime, 2025, 3, 2, 9);
        type(c, R.id.principalDiagnosis, "冠心病");
        type(c, R.id.secondaryDiagnosis, "无");
    }

    /**
     * Returns the row at the end of all()'s list. With no rows, get(-1) throws
     * IndexOutOfBoundsException.
     */
    JsonObject last(String table) {
        java.util.List<JsonObject> rows = server.store.table(table).all();
        return rows.get(rows.size() - 1);
    }

    @Test
    public void aStudentRecordsEachKindSeesItAndEditsAPendingOne() throws Exception {
        RecordActiciy overview = open(openRotations("student1"), "心内科", RecordActiciy.class);

        // The case path goes through the summary's requirement row, so the saved record is tied to
        // that requirement.
        NewCaseRecordActicity c = addForm(overview, R.id.Case_record, CaseRecordsSummary.class, "冠心病", NewCaseRecordActicity.class);
        fillCase(c);
        // the doctor picked from the list narrowed by the typed name
        tap(dropDown(c.findViewById(R.id.doctorFullName), "陈"), "陈静");
        // getContent reads what the auto-complete row holds after the tap, which checks that the
        // suggestion filled it.
        assertEquals("陈静", ((AutoCompleteNormalRow) c.findViewById(R.id.doctorFullName)).getContent());
        attach(c, "病历.txt");
        // The count label is updated from the picker's returned result and reads 1 after one
        // attach.
        assertEquals("已添加附件数1", text(c, R.id.add_file_count));
        CaseRecordsSummary cases = save(c, CaseRecordsSummary.class);
        assertEquals("1", cell(cases, "冠心病", R.id.waitingApprovalMedicalCaseRecordsNum));
        // The stored row is checked as well as the screen. The chosen requirement and the picked
        // doctor must arrive as ids, and the attachment name keeps the file's stem as its prefix.
        JsonObject caseRecord = last("studentMedicalCaseRecords");
        assertEquals("王五", caseRecord.get("patientName").getAsString());
        assertEquals("2", caseRecord.get("phaseScheduleMedicalCaseRequirementId").getAsString());
        assertEquals("2002", caseRecord.get("doctorId").getAsString());
        assertTrue(caseRecord.getAsJsonObject("file").get("fileName").getAsString().startsWith("病历"));

        NewOperationrecord o = addForm(overview, R.id.Operation_record, OperationRecordsSummary.class, "心电图检查", NewOperationrecord.class);
        choose(o, R.id.Result, R.id.success);
        type(o, R.id.patient_name, "钱七");
        type(o, R.id.Patient_id, "A2002");
        pick(o, R.id.operationTime, 2025, 3, 3, 10);
        type(o, R.id.analysis, "ST段压低");
        OperationRecordsSummary operations = save(o, OperationRecordsSummary.class);
        assertEquals("1", cell(operations, "心电图检查", R.id.waitingApprovalMedicalCaseRecordsNum));

        NewActivityrecord a = addForm(overview, R.id.Activity_record, ActivityRecordsSummary.class, "主任查房", NewActivityrecord.class);
        type(a, R.id.activityName, "心衰病例查房");
        type(a, R.id.organizerFullName, "李主任");
        type(a, R.id.duration, "2");
        pick(a, R.id.activityTime, 2025, 3, 4, 8);
        ActivityRecordsSummary activities = save(a, ActivityRecordsSummary.class);
        assertEquals("1", cell(activities, "主任查房", R.id.text2));

        // A null summary skips the requirement step. So teaching, research, award, paper, rescue,
        // diagnosis and error records go straight from the tile to their list.
        NewTeachingrecord t = addForm(overview, R.id.Teaching_record, null, null, NewTeachingrecord.class);
        type(t, R.id.tutoringProject, "心电图判读");
        type(t, R.id.tutoringObject, "实习生");
        type(t, R.id.headCount, "5");
        pick(t, R.id.tutoringStartTime, 2025, 3, 3, 0);
        pick(t, R.id.tutoringEndTime, 2025, 3, 5, 0);
        // The teaching list is kept because the edit at the end of the test starts from it.
        CaseRecordActicity teaching = save(t, CaseRecordActicity.class);
        row(teaching, "心电图判读");

        NewScientificrecord r = addForm(overview, R.id.Scientific_record, null, null, NewScientificrecord.class);
        type(r, R.id.researchTask, "高血压队列研究");
        type(r, R.id.topicHead, "张华");
        type(r, R.id.playRole, "数据收集");
        pick(r, R.id.researchStartTime, 2025, 3, 1, 0);
        pick(r, R.id.researchEndTime, 2025, 6, 1, 0);
        row(save(r, CaseRecordActicity.class), "高血压队列研究");

        NewAwardrecord w = addForm(overview, R.id.Award_record, null, null, NewAwardrecord.class);
        type(w, R.id.awardTitle, "优秀实习生");
        type(w, R.id.awardLevel, "院级");
        pick(w, R.id.awardTime, 2025, 3, 8, 9);
        row(save(w, CaseRecordActicity.class), "优秀实习生");

        NewPaperrecord p = addForm(overview, R.id.Paper_record, null, null, NewPaperrecord.class);
        type(p, R.id.paperTitle, "难治性高血压一例");
        choose(p, R.id.paperType, R.id.CORE_JOURNAL);
        choose(p, R.id.articleType, R.id.MEDICAL_CASE);
        pick(p, R.id.Publicationtime, 2025, 3, 9, 9);
        row(save(p, CaseRecordActicity.class), "难治性高血压一例");
        // The two radio choices are stored under the names of the chosen buttons' ids, checked on
        // the newest paper row.
        assertEquals("CORE_JOURNAL", last("studentEssayPaperRecords").get("paperType").getAsString());
        assertEquals("MEDICAL_CASE", last("studentEssayPaperRecords").get("articleType").getAsString());

        NewSalvagerecord s = addForm(overview, R.id.Salvage_record, null, null, NewSalvagerecord.class);
        type(s, R.id.diseaseName, "急性心肌梗死");
        type(s, R.id.patientName, "赵六");
        type(s, R.id.caseNo, "A3001");
        type(s, R.id.outcome, "好转");
        pick(s, R.id.rescueTime, 2025, 3, 10, 22);
        tap(dropDown(s.findViewById(R.id.doctorFullName), "陈"), "陈静");
        row(save(s, CaseRecordActicity.class), "急性心肌梗死");
        assertEquals("2002", last("studentRescueRecords").get("doctorId").getAsString());

        NewDiagnosticrecord d = addForm(overview, R.id.Diagnostic_record, null, null, NewDiagnosticrecord.class);
        // The disease field opens a chooser instead of taking typed text. Its pick is handed back
        // with returnResult before the form is saved.
        click(d, R.id.diseaseICDName);
        DiseaseICDName diseases = next(d, DiseaseICDName.class);
        row(diseases, "冠心病").performClick();
        returnResult(d, diseases);
        pick(d, R.id.visitTime, 2025, 3, 11, 14);
        row(save(d, CaseRecordActicity.class), "冠心病");
        assertEquals("3", last("studentTreatmentRecords").get("diseaseICDId").getAsString());

        NewErrorrecord e = addForm(overview, R.id.Error_record, null, null, NewErrorrecord.class);
        type(e, R.id.accidentType, "标本错误");
        type(e, R.id.accidentLevel, "轻微");
        pick(e, R.id.accidentTime, 2025, 3, 12, 11);
        row(save(e, CaseRecordActicity.class), "标本错误");

        // Opening a pending record as its author shows the update button labelled for editing. The
        // teacher test checks that it is hidden once the record is approved.
        ShowTeachingrecord shown = open(teaching, "心电图判读", ShowTeachingrecord.class);
        assertEquals("修改", text(shown, R.id.record_update));
        click(shown, R.id.record_update);
        NewTeachingrecord edit = next(shown, NewTeachingrecord.class);
        assertEquals("实习生", text(edit, R.id.tutoringObject));
        type(edit, R.id.headCount, "8");
        // Save is tapped directly because the edit's dialog text differs from the one save() waits
        // for.
        click(edit, R.id.save);
        waitForDialog("修改成功");
        // The newest tutoring row carries the new head count and keeps the unchanged project.
        assertEquals("8", last("studentTutoringRecords").get("headCount").getAsString());
        assertEquals("心电图判读", last("studentTutoringRecords").get("tutoringProject").getAsString());
    }

    @Test
    public void aCancelledSecondPickLeavesNoDeletedAttachmentOnTheRecord() throws Exception {
        RecordActiciy overview = open(openRotations("student1"), "心内科", RecordActiciy.class);
        NewCaseRecordActicity c = addForm(overview, R.id.Case_record, CaseRecordsSummary.class, "冠心病", NewCaseRecordActicity.class);
        fillCase(c);
        attach(c, "病历.txt");
        click(c, R.id.add_others);
        AddAttachmentActivity picker = next(c, AddAttachmentActivity.class);
        // Finishing without setResult leaves the picker's result code at RESULT_CANCELED, as when
        // the user backs out.
        picker.finish();
        returnResult(c, picker);
        save(c, CaseRecordsSummary.class);
        // After the cancelled second pick, the saved record must have no fileId field.
        assertFalse(last("studentMedicalCaseRecords").has("fileId"));
    }

    @Test
    public void aFailedDiseaseListReplyDoesNotCrash() {
        RecordActiciy overview = open(openRotations("student1"), "心内科", RecordActiciy.class);
        NewDiagnosticrecord d = addForm(overview, R.id.Diagnostic_record, null, null, NewDiagnosticrecord.class);
        // Dropping the server's sessions makes the disease-list request that follows run without a
        // valid session, so its reply is an error.
        server.sessions.clear();
        click(d, R.id.diseaseICDName);
        DiseaseICDName diseases = next(d, DiseaseICDName.class);
        // settle gives the failed reply time to arrive and be handled before the check.
        settle(500);
        assertFalse(diseases.isFinishing());
    }
}
