/*
 * Tests the attachment list of a course plan, opened from the plan's detail page. A picture placed
 * in Robolectric's media store is picked on the add screen, uploaded, listed with its owner's
 * name, opened in the image viewer and then deleted. Each step is checked against the _files array
 * of course 1 on the stub server. The second test checks that a released plan's list hides the
 * edit button.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CourseDetailActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CoursePart;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.ImageViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TeaAttachmentActivityTest extends CoursePart {

    @Test
    public void attachmentsOfAPlanAreUploadedOpenedAndDeleted() throws Exception {
        // a picture in the device's media library
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Context app = RuntimeEnvironment.getApplication();
        // The insert returns a content URI. Querying its DATA column gives the file path the media
        // store assigned, and real bytes must then be written there.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        // The folder may not exist yet, so it is made before the write.
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});

        CourseDetailActivity plan = openPlan("teacher1", "心肺复苏");
        click(plan, R.id.nr_course_attachment);
        TeaAttachmentActivity files = next(plan, TeaAttachmentActivity.class);
        waitForToast("暂无附件");
        click(files, R.id.edit_attachment);
        popup(ADD_ITEM);
        AddAttachmentActivity add = next(files, AddAttachmentActivity.class);
        ((ViewPager) add.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor("the picture", () -> add.findViewById(R.id.im_photo) != null && add.findViewById(R.id.im_photo).isShown());
        add.findViewById(R.id.im_photo).performClick();
        // Selecting the photo must enable the send button.
        assertTrue(add.findViewById(R.id.send).isEnabled());
        click(add, R.id.send);
        waitFor("uploaded", add::isFinishing);
        // Hands the finished add screen's result back to the attachment list, which must then show
        // the uploaded file by its name.
        returnResult(files, add);
        waitForText(files, photo.getName());
        assertTrue("owner shown by name", shows(files, "张华"));
        assertEquals(1, server.store.table("courses").get(1).getAsJsonArray("_files").size());

        clickInRow(files, photo.getName(), R.id.watch_attachment);
        ImageViewActivity image = next(files, ImageViewActivity.class);
        // The viewer receives a full URL under the stub server's file content path.
        assertTrue(image.getIntent().getStringExtra("imageUrl").startsWith(server.base() + "/witwin-ctts-web/files/content/witwin/"));

        click(files, R.id.edit_attachment);
        popup(REMOVE_ITEM);
        clickRow(files, photo.getName());
        waitForDialog("确认要删除该附件?");
        pressDialogButton("确定");
        waitForToast("删除成功");
        // The row must leave the list as well as the store.
        waitForGone(files, photo.getName());
        assertEquals(0, server.store.table("courses").get(1).getAsJsonArray("_files").size());
    }

    @Test
    public void theAttachmentsOfAReleasedPlanCannotBeEdited() {
        CourseDetailActivity plan = openPlan("teacher1", "高血压的诊断与治疗");
        click(plan, R.id.nr_course_attachment);
        TeaAttachmentActivity files = next(plan, TeaAttachmentActivity.class);
        assertFalse(files.findViewById(R.id.edit_attachment).isShown());
    }
}
