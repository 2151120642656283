/*
 * Lists device videos from MyContentResolverUtils.getAllVideo in a single-column list so they can
 * be picked as attachments. This class supplies the layout, the query and the row binding.
 * BaseAddFragment owns the data list, the adapter and the shared selection that taps update.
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

public class AddVideoFragment extends BaseAddFragment{
    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void getContentData() {
        MyContentResolverUtils.getAllVideo(getContext(),new FileGetListener());
    }

    @Override
    protected BaseAdapter.BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_video,parent,false);
        return new VideoHolder(view);
    }

    /**
     * As an inner class, this holder reads the fragment's mDatas and calls refreshSelectItem
     * directly.
     */
    public class VideoHolder extends BaseAdapter.BaseHolder<FileItem> {

        private CheckBox mSelect;
        private TextView mFileName;
        private TextView mFilePath;
        private ImageView mVideoImage;

        public VideoHolder(View itemView) {
            super(itemView);
            mSelect = (CheckBox) itemView.findViewById(R.id.select_box);
            mFileName = (TextView) itemView.findViewById(R.id.filename);
            mFilePath = (TextView) itemView.findViewById(R.id.filepath);
            mVideoImage = (ImageView) itemView.findViewById(R.id.im_video);
        }

        @Override
        public void bind(final int posotion) {
            final FileItem item = mDatas.get(posotion);
            mFileName.setText(item.getFileName());
            mFilePath.setText(item.getFilePath());
            mSelect.setChecked(item.isSelect());
            // The video's file path is handed to Glide, which makes the preview image and
            // center-crops it into the row's image view.
            Glide.with(getContext())
                    .load(item.getFilePath())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(mVideoImage);
            // The listener is set on every bind, so the captured position and item match the row's
            // current content after recycling. That position is what refreshSelectItem passes to
            // notifyItemChanged.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSelectItem(posotion,item);
                }
            });

        }
    }

}
