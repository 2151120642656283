/*
 * Lists archives from MyContentResolverUtils.getAllZip in a single-column list for picking
 * attachments. Every row shows the same archive icon with the item's name and path. Tapping a row
 * toggles it in BaseAddFragment's shared selection.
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

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.FileItem;
import zwhy.com.xiaoyunyun.R;

public class AddZipFragment extends BaseAddFragment {
    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return  new LinearLayoutManager(getContext());
    }

    @Override
    protected void getContentData() {
        MyContentResolverUtils.getAllZip(getContext(),new FileGetListener());
    }

    @Override
    protected BaseAdapter.BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_zip,parent,false);
        return new ZipHolder(view);
    }
    private class ZipHolder extends BaseAdapter.BaseHolder<FileItem> {

        private TextView mFileName;
        private TextView mFilePath;
        private CheckBox mSelect;
        private ImageView mZipImage;

        public ZipHolder(View itemView) {
            super(itemView);
            mFileName = (TextView) itemView.findViewById(R.id.filename);
            mFilePath = (TextView) itemView.findViewById(R.id.filepath);
            mSelect = (CheckBox) itemView.findViewById(R.id.select_box);
            mZipImage = (ImageView) itemView.findViewById(R.id.im_zip);
        }

        @Override
        public void bind(final int position) {
            final FileItem item = mDatas.get(position);
            // The icon is a fixed drawable, not derived from the file, so every row shows the same
            // picture.
            Glide.with(getContext())
                    .load(R.drawable.default_zip2)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(mZipImage);
            // setText must run before the append below, because it resets any text left on a
            // recycled row.
            mFileName.setText(item.getFileName());
            // The extension is added only for the exact MIME type "application/zip". For example,
            // name "notes" becomes "notes.zip", while any other type shows the bare name.
            if ("application/zip".equals(item.getFileType())){
                mFileName.append(".zip");
            }
            mFilePath.setText(item.getFilePath());
            mSelect.setChecked(item.isSelect());
            // The listener is replaced on each bind, so a tap always targets the row's current
            // item.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSelectItem(position,item);
                }
            });
        }
    }
}
