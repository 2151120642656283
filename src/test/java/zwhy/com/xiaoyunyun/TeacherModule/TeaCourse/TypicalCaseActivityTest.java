/*
 * Adds, views and removes a lesson plan's typical cases, searching the case bank by part of a
 * name. It also opens a case's medical records and one of their attachments. After each change it
 * checks the id list stored on the fake server's courses row.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import org.junit.Test;

import zwhy.com.xiaoyunyun.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TypicalCaseActivityTest extends CoursePart {

    @Test
    public void typicalCasesAreAddedViewedWithTheirMedicalRecordsAndRemoved() {
        CourseDetailActivity plan = openPlan("teacher1", "心肺复苏");
        click(plan, R.id.nr_course_case);
        TypicalCaseActivity list = next(plan, TypicalCaseActivity.class);
        waitForText(list, "急性前壁心肌梗死");
        assertTrue(shows(list, "2"));

        right(list);
        popup(ADD_ITEM);
        AddTypicalCaseActivity add = next(list, AddTypicalCaseActivity.class);
        waitForText(add, "重症社区获得性肺炎");
        type(add, R.id.actv_search, "阑尾");
        click(add, R.id.tv_search);
        // The search replaces the full list, so a case that doesn't match disappears and the
        // matching one appears.
        waitFor("search", () -> !shows(add, "重症社区获得性肺炎") && shows(add, "急性阑尾炎穿孔"));
        clickRow(add, "急性阑尾炎穿孔");
        right(add);
        waitFor("saved", add::isFinishing);
        returnResult(list, add);
        waitForText(list, "急性阑尾炎穿孔");
        // The existing case 1 is kept, and the added case 3 follows it.
        assertEquals("[1,3]", server.store.table("courses").get(1).get("_typicalCases").toString());

        clickRow(list, "急性前壁心肌梗死");
        MedicalRecordActivity records = next(list, MedicalRecordActivity.class);
        waitForText(records, "心电图V1-V4导联ST段抬高");
        assertTrue(shows(records, "症状"));
        // Tapping a record row opens its attached file.
        clickRow(records, "检查");
        ShowAttachmentActivity file = next(records, ShowAttachmentActivity.class);
        assertTrue(shows(file, "心电图.png"));

        right(list);
        popup(REMOVE_ITEM);
        clickRow(list, "急性前壁心肌梗死");
        waitForDialog("确认要删除该项吗?");
        pressDialogButton("确定");
        waitForToast("删除成功");
        waitForGone(list, "急性前壁心肌梗死");
        // Removing case 1 leaves only 3.
        assertEquals("[3]", server.store.table("courses").get(1).get("_typicalCases").toString());
    }
}
