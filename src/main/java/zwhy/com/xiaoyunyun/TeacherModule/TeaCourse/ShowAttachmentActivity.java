/*
 * Shows one attachment, received as a serialized FileBean in the "file" extra, as a single row in
 * a list. The "from" extra holds a caller's simple class name and selects the toolbar title. The
 * row is built from item_attachment: image formats get a Glide thumbnail and open
 * ImageViewActivity, and other formats get a generic icon and a short toast on click.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.FileBean;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.databinding.base.BaseBindingActivity;
import zwhy.com.xiaoyunyun.databinding.ActivityShowAttachmentBinding;

/**
 * 类名： ShowAttachmentActivity
 * 描述：附件查看
 */

public class ShowAttachmentActivity extends BaseBindingActivity {

    private ActivityShowAttachmentBinding mBinding;
    private String mFrom;

    private List<FileBean> mDataList = new ArrayList<>();

    @Override
    protected void initArgument(Intent intent, Bundle savedInstanceState) {
        super.initArgument(intent, savedInstanceState);
        FileBean fileBean = (FileBean) intent.getSerializableExtra("file");
        mFrom = intent.getStringExtra("from");
        // mDataList holds exactly this one entry, so the list always has one row.
        mDataList.add(fileBean);
    }

    @Override
    protected void setBinding() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_show_attachment);
    }

    @Override
    protected void initView() {
        super.initView();

        // The title is chosen only when "from" equals the simple name of StandardCourseActivity or
        // MedicalRecordActivity. Any other value leaves the title set in the layout.
        if(mFrom.equals(StandardCourseActivity.class.getSimpleName())){
            mBinding.toolbar.setMainTitle("标准课件查看");
        }else if (mFrom.equals(MedicalRecordActivity.class.getSimpleName())){
            mBinding.toolbar.setMainTitle("病例附件查看");
        }

        mBinding.toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares mDataList with the holder, which reads entries from it by position.
        mBinding.recyclerView.setAdapter(new StandardCourseAttachmentAdapter(mDataList));
    }

    private class StandardCourseAttachmentAdapter extends BaseAdapter<FileBean>{

        public StandardCourseAttachmentAdapter(List<FileBean> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment, parent, false);
            return new StandardCourseAttachmentHolder(view);
        }
    }

    private class StandardCourseAttachmentHolder extends BaseAdapter.BaseHolder<FileBean>{

        private ImageView mImage;
        private TextView mName;
        private TextView mOwner;
        private TextView mWatchAttachment;

        public StandardCourseAttachmentHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.im_file);
            mName = (TextView) itemView.findViewById(R.id.filename);
            mOwner = (TextView) itemView.findViewById(R.id.fileowner);
            mWatchAttachment = (TextView) itemView.findViewById(R.id.watch_attachment);
        }

        @Override
        protected void bind(int position) {
            FileBean bean = mDataList.get(position);

            mName.setText(bean.getFileName());
            mOwner.setText(bean.getCreatedBy());

            // The check is case-sensitive, so only lowercase "png", "jpg" and "gif" take the image
            // branch.
            if(bean.getFileFormat().equals("png") || bean.getFileFormat().equals("jpg") || bean.getFileFormat().equals("gif")) {			// 图片
                // The URL is network address + file path + the token as a CTTS-Token query
                // parameter. The click listener below passes the same string to ImageViewActivity.
                final String url = myApp.getnetworkIp()+ bean.getFileUrl() +"?CTTS-Token="+ mToken;
                Log.e("test","url:"+ myApp.getnetworkIp() + bean.getFileUrl());
                // Glide caches the source on disk, shows the placeholder first, then a 0.1-size
                // thumbnail, then the center-cropped image.
                Glide.with(mContext).load(url)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.ico_place_holder)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .into(mImage);

                mWatchAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewActivity.startImageViewActivity(mContext, url);
                    }
                });
            } else {																																	// 其他文件
                // The pending load and the old bitmap are cleared before the generic icon is set,
                // so a recycled row cannot keep or later receive another file's image.
                Glide.clear(mImage);
                mImage.setImageDrawable(null);
                mImage.setBackgroundResource(R.drawable.default_txt);
                mWatchAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, "查看暂未实装", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
