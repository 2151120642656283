/*
 * Looks up local files of one media category through the content resolver. Each public getAll
 * method only chooses a content URI and an optional MIME list, then calls query. query builds a
 * MIME_TYPE IN (...) filter with one placeholder per type. It skips rows whose path is empty or no
 * longer exists and fills in a missing title from the file name. It calls the listener once with
 * the list, which may be empty.
 */
package zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Bean.FileItem;

/**
 * 通过 ContentResolver（MediaStore）查找本机的视频、文档、图片、压缩包、音乐文件。
 * 在子线程中查询，结果（按修改时间从新到旧）交给 OnFileGetListener.getFiles（也在该子线程中调用）。
 * FileItem 的 fileName 为媒体库中的标题（不含扩展名），fileType 为 MIME 类型。
 */
public class MyContentResolverUtils {

    /**
     * 文档：txt、doc、pdf、ppt、xls
     */
    private static final String[] TEXT_TYPES = {"text/plain", "application/msword", "application/pdf",
            "application/vnd.ms-powerpoint", "application/vnd.ms-excel"};
    /**
     * Only plain zip archives; other archive MIME types are not matched.
     */
    private static final String[] ZIP_TYPES = {"application/zip"};

    public interface OnFileGetListener {
        void getFiles(List<FileItem> files);
    }

    public static void getAllVideo(Context context, OnFileGetListener listener) {
        // Video, image and audio each have their own media table, so they need no MIME filter.
        // Documents and zips search the generic files table with a filter instead.
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, listener);
    }

    public static void getAllText(Context context, OnFileGetListener listener) {
        query(context, MediaStore.Files.getContentUri("external"), TEXT_TYPES, listener);
    }

    public static void getAllPhoto(Context context, OnFileGetListener listener) {
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, listener);
    }

    public static void getAllZip(Context context, OnFileGetListener listener) {
        query(context, MediaStore.Files.getContentUri("external"), ZIP_TYPES, listener);
    }

    public static void getAllMusic(Context context, OnFileGetListener listener) {
        query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, listener);
    }

    /**
     * @param mimeTypes 只要这些 MIME 类型；null 表示该 uri 下的全部
     */
    private static void query(Context context, final Uri uri, final String[] mimeTypes, final OnFileGetListener listener) {
        // The resolver is taken from the application context before the thread starts. The thread
        // captures the resolver, not the passed-in context.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileItem> files = new ArrayList<>();
                String selection = null;
                if (mimeTypes != null) {
                    StringBuilder sb = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
                    for (int i = 0; i < mimeTypes.length; i++) {
                        // Two types give MIME_TYPE IN (?,?). The type strings themselves go in as
                        // selection arguments, not into the SQL text.
                        sb.append(i == 0 ? "?" : ",?");
                    }
                    selection = sb.append(")").toString();
                }
                // This column order fixes the indexes read below: 0 is the path, 1 the title and 2
                // the MIME type.
                String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                        MediaStore.MediaColumns.MIME_TYPE};
                Cursor cursor = null;
                try {
                    cursor = resolver.query(uri, projection, selection, mimeTypes,
                            MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Media-store rows can outlive their files, so each path is checked on
                        // disk.
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            continue;
                        }
                        String title = cursor.getString(1);
                        if (TextUtils.isEmpty(title)) {
                            title = new File(path).getName();
                            // The extension is dropped only when the dot is not the first
                            // character: report.pdf gives report, while .nomedia stays as it is.
                            int dot = title.lastIndexOf('.');
                            if (dot > 0) {
                                title = title.substring(0, dot);
                            }
                        }
                        files.add(new FileItem(path, title, cursor.getString(2)));
                    }
                } catch (RuntimeException e) {
                    // 无读取权限或媒体库不可用：返回已找到的文件
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Called once per query, even after a caught error. Callers must switch to the UI
                // thread before touching views.
                listener.getFiles(files);
            }
        }).start();
    }
}
