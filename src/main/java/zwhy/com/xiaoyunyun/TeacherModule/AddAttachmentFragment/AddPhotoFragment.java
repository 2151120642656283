/*
 * Shows device photos from MyContentResolverUtils.getAllPhoto in a four-column grid for picking
 * attachments. Each cell toggles the tapped photo in BaseAddFragment's shared selection. The
 * selected state is shown by both the checkbox and a shading overlay.
 */
package zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.FileItem;
import zwhy.com.xiaoyunyun.R;

public class AddPhotoFragment extends BaseAddFragment {
    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        // Four cells per row.
        return new GridLayoutManager(getContext(),4);
    }

    @Override
    protected void getContentData() {
        MyContentResolverUtils.getAllPhoto(getContext(),new FileGetListener());
    }

    @Override
    protected BaseAdapter.BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_photo,parent,false);
        return new PhotoHolder(view);
    }
    private class PhotoHolder extends BaseAdapter.BaseHolder<FileItem> {

        private ImageView mPhoto;
        private CheckBox mSelect;
        private View mShader;

        public PhotoHolder(View itemView) {
            super(itemView);
            mPhoto = (ImageView) itemView.findViewById(R.id.im_photo);
            mSelect = (CheckBox) itemView.findViewById(R.id.select_box);
            mShader = (View) itemView.findViewById(R.id.shader);
        }

        @Override
        public void bind(final int position) {
            final FileItem item = mDatas.get(position);
            mSelect.setChecked(item.isSelect());
            // The overlay follows the same select flag as the checkbox, so shading and tick agree
            // after every rebind.
            mShader.setVisibility(item.isSelect()?View.VISIBLE:View.GONE);
            // Glide loads the image from its file path and center-crops it to the cell. The cell
            // shows gray until the image arrives.
            Glide.with(getContext())
                    .load(item.getFilePath())
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.color.gray)
                    .thumbnail(0.1f)
                    .into(mPhoto);
            // Taps are caught on the image, not on the whole row as in the list pickers.
            mPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     refreshSelectItem(position,item);
                }
            });
            // The checkbox is display-only. If it could be clicked, it would flip its own state
            // without going through refreshSelectItem, leaving it out of step with the shared
            // selection and the limit check.
            mSelect.setClickable(false);
        }
    }
}
