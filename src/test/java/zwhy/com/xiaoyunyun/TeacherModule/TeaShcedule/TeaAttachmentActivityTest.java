package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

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

    /** The device's media store, holding one picture. */
    public static class Media extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                c.addRow(new Object[]{path, "photo", "image/jpeg"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void attachmentsOfAPlanAreUploadedOpenedAndDeleted() throws Exception {
        File photo = new File(Files.createTempDirectory("media").toFile(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Media.path = photo.getPath();
        Robolectric.setupContentProvider(Media.class, "media");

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
        assertTrue(add.findViewById(R.id.send).isEnabled());
        click(add, R.id.send);
        waitFor("uploaded", add::isFinishing);
        returnResult(files, add);
        waitForText(files, "photo.jpg");
        assertTrue("owner shown by name", shows(files, "张华"));
        assertEquals(1, server.store.table("courses").get(1).getAsJsonArray("_files").size());

        clickInRow(files, "photo.jpg", R.id.watch_attachment);
        ImageViewActivity image = next(files, ImageViewActivity.class);
        assertTrue(image.getIntent().getStringExtra("imageUrl").startsWith(server.base() + "/witwin-ctts-web/files/content/witwin/"));

        click(files, R.id.edit_attachment);
        popup(REMOVE_ITEM);
        clickRow(files, "photo.jpg");
        waitForDialog("确认要删除该附件?");
        pressDialogButton("确定");
        waitForToast("删除成功");
        assertFalse(shows(files, "photo.jpg"));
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
