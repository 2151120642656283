/*
 * An AsyncTask typed to take OnFileGetListener arguments and yield a FileItem list. doInBackground
 * returns null and the other hooks only call their super methods, so running it produces no items.
 */
package zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment;

import android.os.AsyncTask;

import java.util.List;

import zwhy.com.xiaoyunyun.Bean.FileItem;

public class ContentAsyncTask extends AsyncTask<MyContentResolverUtils.OnFileGetListener,Void, List<FileItem>> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<FileItem> itemList) {
        super.onPostExecute(itemList);

    }

    @Override
    protected List<FileItem> doInBackground(MyContentResolverUtils.OnFileGetListener... onFileGetListeners) {
        return null;
    }
}
