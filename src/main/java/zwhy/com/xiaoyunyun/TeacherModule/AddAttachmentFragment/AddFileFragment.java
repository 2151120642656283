/*
 * Lists documents found by MyContentResolverUtils.getAllText in a single-column RecyclerView so
 * they can be toggled into the shared attachment selection. BaseAddFragment drives the flow: it
 * asks for the layout manager, calls getContentData once the activity exists, and creates rows
 * through onCreateHolder. FileHolder fills each row and sends taps back to refreshSelectItem.
 */
package zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.FileItem;
import zwhy.com.xiaoyunyun.R;

public class AddFileFragment extends BaseAddFragment {
    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void getContentData() {
        // This call only starts the query. FileGetListener posts the result to the UI thread,
        // where it replaces the list shown.
        MyContentResolverUtils.getAllText(getContext(),new FileGetListener());
    }

    @Override
    protected BaseAdapter.BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_file,parent,false);
        return new FileHolder(view);
    }
    /**
     * Row for one FileItem. It shows the item's name, path, selection tick and a type icon.
     */
    private class FileHolder extends BaseAdapter.BaseHolder<FileItem> {

        private ImageView mFileImage;
        private TextView mFileName;
        private TextView mFilePath;
        private CheckBox mSelect;

        public FileHolder(View itemView) {
            super(itemView);
            mFileImage = (ImageView) itemView.findViewById(R.id.im_file);
            mFileName = (TextView) itemView.findViewById(R.id.filename);
            mFilePath = (TextView) itemView.findViewById(R.id.filepath);
            mSelect = (CheckBox) itemView.findViewById(R.id.select_box);
        }

        @Override
        public void bind(final int position) {
            final FileItem item = mDatas.get(position);
            mFilePath.setText(item.getFilePath());
            // The displayed name is the last segment of the path, not the item's own name field.
            // For example, "/sdcard/Docs/plan.pdf" shows "plan.pdf".
            File file = new File(item.getFilePath());
            mFileName.setText(file.getName());
            mSelect.setChecked(item.isSelect());
            // The icon is picked by exact MIME string match. Any type not listed below, such as
            // "application/rtf", keeps this txt default.
            int imageRes = R.drawable.ic_txt;
            if ("text/plain".equals(item.getFileType())) {
                imageRes = R.drawable.ic_txt;
            } else if ("application/msword".equals(item.getFileType())) {
                imageRes = R.drawable.ic_word;
            } else if ("application/pdf".equals(item.getFileType())) {
                imageRes = R.drawable.ic_pdf;
            } else if ("application/vnd.ms-powerpoint".equals(item.getFileType())) {
                imageRes = R.drawable.ic_ppt;
            } else if ("application/vnd.ms-excel".equals(item.getFileType())) {
                imageRes = R.drawable.ic_excel;
            }
            //显示图片
            Glide.with(getContext())
                    .load(imageRes)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .thumbnail(0.1f)
                    .into(mFileImage);
            // The listener is set again on every bind, with position and item captured at bind
            // time. A recycled row therefore always toggles the item it currently shows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSelectItem(position,item);
                }
            });
        }
    }
}
