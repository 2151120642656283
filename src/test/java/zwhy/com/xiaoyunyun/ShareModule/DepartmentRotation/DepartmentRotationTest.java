/*
 * Follows a student through the rotation part: the list of rotations with its status filter, one
 * rotation's overview of record counts, and the summaries of cases, operations and activities, all
 * read from the StubServer's store. The tall screen set by RotationAppTest keeps every row laid
 * out, so row can find each one.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ActivityRecordsSummary;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.CaseRecordsSummary;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.OperationRecordsSummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DepartmentRotationTest extends RotationAppTest {

    @Test
    public void aStudentSeesTheRotationsAnOverviewAndTheRequirementProgress() {
        DepartmentRotationActivity list = openRotations("student1");
        assertTrue(texts(row(list, "普外科")).containsAll(Arrays.asList("未入科", "未填写-未填写")));
        assertTrue(texts(row(list, "儿科")).contains("出科"));
        choose(list, R.id.choose, R.id.memu2);
        // The filter is done once 普外科 has left the whole window, not just the list.
        waitFor("only the rotation in the department", () -> find(list.getWindow().getDecorView(), "普外科") == null);

        RecordActiciy overview = open(list, "心内科", RecordActiciy.class);
        assertEquals("心内科", text(overview, R.id.txt_departmentname));
        assertEquals("1", text(overview, R.id.txt_studentMedicalCaseRecordsNum));
        assertEquals("0", text(overview, R.id.txt_studentOperationRecordsNum));
        assertEquals("1", text(overview, R.id.txt_studentMalpracticeRecordsNum));

        click(overview, R.id.Case_record);
        CaseRecordsSummary cases = next(overview, CaseRecordsSummary.class);
        // A row's cells are checked as a set, since texts gives them in layout order.
        assertTrue(texts(row(cases, "高血压")).containsAll(Arrays.asList("书写规范住院大病历", "必选", "2", "0", "1")));
        assertTrue(texts(row(cases, "冠心病")).containsAll(Arrays.asList("学习病历", "可选")));
        CaseRecordActicity records = open(cases, "高血压", CaseRecordActicity.class);
        assertTrue(texts(row(records, "张三")).containsAll(Arrays.asList("A1001", "待审核")));
        // The add button shows because 心内科 is an open rotation; RotationChecksTest sees it hidden
        // for the closed 儿科.
        assertEquals(View.VISIBLE, records.findViewById(R.id.choose).getVisibility());
        // The overview is still live, so its other entries can be clicked; next reads the newest
        // intent it sent.
        click(overview, R.id.Operation_record);
        OperationRecordsSummary operations = next(overview, OperationRecordsSummary.class);
        assertTrue(texts(row(operations, "心电图检查")).containsAll(Arrays.asList("基本要求", "3")));
        click(overview, R.id.Activity_record);
        ActivityRecordsSummary activities = next(overview, ActivityRecordsSummary.class);
        // row waits for each row and fails if it never shows, so finding them is the check.
        row(activities, "主任查房");
        row(activities, "病例讨论");

    }
}
