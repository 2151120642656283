/*
 * Lists audio found by MyContentResolverUtils.getAllMusic in a single-column list for picking
 * attachments. BaseAddFragment supplies the lifecycle and the shared selection. This class only
 * chooses the layout, starts the query and binds MusicHolder rows, whose taps go to
 * refreshSelectItem.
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

public class AddMusicFragment extends BaseAddFragment {
    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void getContentData() {
        MyContentResolverUtils.getAllMusic(getContext(),new FileGetListener());
    }

    @Override
    protected BaseAdapter.BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_music,parent,false);
        return new MusicHolder(view);
    }

    /**
     * Row for one audio FileItem. Unlike the file picker, it shows the item's stored name rather
     * than one parsed from the path.
     */
    private class MusicHolder extends BaseAdapter.BaseHolder<FileItem> {

        private CheckBox mSelect;
        private TextView mFileName;
        private TextView mFilePath;
        private ImageView mMusicImage;

        public MusicHolder(View itemView) {
            super(itemView);
            mSelect = (CheckBox) itemView.findViewById(R.id.select_box);
            mFileName = (TextView) itemView.findViewById(R.id.filename);
            mFilePath = (TextView) itemView.findViewById(R.id.filepath);
            mMusicImage = (ImageView) itemView.findViewById(R.id.im_music);
        }

        @Override
        public void bind(final int posotion) {
            final FileItem item = mDatas.get(posotion);
            mFileName.setText(item.getFileName());
            mFilePath.setText(item.getFilePath());
            // The tick comes from the item's select flag, which refreshSelectItem keeps in step
            // with the shared selection list.
            mSelect.setChecked(item.isSelect());
            // Glide is given the audio file's path itself. The default music drawable fills the
            // view while the load runs.
            Glide.with(getContext())
                    .load(item.getFilePath())
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.defalt_music)
                    .thumbnail(0.1f)
                    .into(mMusicImage);
            // Rebinding replaces the tap listener, so a recycled row always toggles the item it
            // currently displays.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshSelectItem(posotion, item);
                }
            });
        }
    }
}
