/*
 * Shows the details of one training aid passed in the launching intent and lists the files
 * attached to it. initArgument reads the aid and copies its files into mDataList, and initView
 * then reads mAid and mBinding, so it depends on initArgument and setBinding having already run.
 * The adapter and holder both use that same mDataList. Image rows load a thumbnail through Glide
 * from a token-carrying URL and open ImageViewActivity on click; other formats show a generic
 * icon.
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
import zwhy.com.xiaoyunyun.Bean.CourseTrainingAid;
import zwhy.com.xiaoyunyun.Bean.FileBean;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.Description.DescriptionView;
import zwhy.com.xiaoyunyun.Tools.RowHelper.NormalRow;
import zwhy.com.xiaoyunyun.Tools.databinding.base.BaseBindingActivity;
import zwhy.com.xiaoyunyun.databinding.ActivityCourseTrainingAidDetailBinding;

public class CourseTrainingAidDetailActivity extends BaseBindingActivity {

    ActivityCourseTrainingAidDetailBinding mBinding;
    private CourseTrainingAid mAid;
    private List<FileBean> mDataList = new ArrayList<>();

    private TextView mAidModelNameTv;
    private TextView mAidCategoryNameTv;
    private TextView mAidModelNoTv;
    private DescriptionView mAidDescriptionDv;
    private TextView mAidAmountTv;
    private NormalRow mAidUseIntroduceRv;

    @Override
    protected void initArgument(Intent intent, Bundle savedInstanceState) {
        super.initArgument(intent, savedInstanceState);
        // The extra must hold a serialized CourseTrainingAid under the key "aid", because the cast
        // fails on any other type.
        mAid = (CourseTrainingAid) getIntent().getSerializableExtra("aid");
        // The files are copied into mDataList, which is the same list object later given to the
        // adapter and read by the holder's bind.
        mDataList.addAll(mAid.getFiles());
    }

    @Override
    protected void setBinding() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_course_training_aid_detail);
    }

    @Override
    protected void initView() {
        super.initView();

        mBinding.toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       mBinding.tvAidModel.setText(mAid.getModelName());
        mBinding.tvAidCategory.setText(mAid.getCategoryName());
        mBinding.tvAidModelNo.setText(mAid.getModelNo());
        // Concatenating with "" makes the argument a String, so a numeric count is shown as text
        // instead of being passed to the setText overload that takes a string resource id.
        mBinding.tvAidItemnum.setText(mAid.getItemsNum()+"");
        mBinding.dvCourseDescription.setEnabled(false);
        mBinding.dvCourseDescription.setContent(mAid.getDescription());

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the activity's own mDataList, so rows match the aid's file order.
        mBinding.recyclerView.setAdapter(new CourseTrainingAidDetailAdapter(mDataList));
    }



    /**
     * Only creates rows from item_attachment; each row's content is filled by
     * CourseTrainingAidDetailHolder.bind.
     */
    private class CourseTrainingAidDetailAdapter extends BaseAdapter<FileBean>{

        public CourseTrainingAidDetailAdapter(List<FileBean> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment, parent, false);
            return new CourseTrainingAidDetailHolder(view);
        }
    }

    private class CourseTrainingAidDetailHolder extends BaseAdapter.BaseHolder<FileBean>{

        private ImageView mImage;
        private TextView mName;
        private TextView mOwner;
        private TextView mWatchAttachment;

        public CourseTrainingAidDetailHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.im_file);
            mName = (TextView) itemView.findViewById(R.id.filename);
            mOwner = (TextView) itemView.findViewById(R.id.fileowner);
            mWatchAttachment = (TextView) itemView.findViewById(R.id.watch_attachment);
        }

        @Override
        protected void bind(int position) {
            // Reads the outer activity's mDataList by adapter position rather than any copy held
            // by the adapter.
            FileBean bean = mDataList.get(position);

            mName.setText(bean.getFileName());
            mOwner.setText(bean.getCreatedBy());

            // The format check is case-sensitive against three lowercase extensions, so a file
            // whose format is "JPG" takes the non-image branch.
            if(bean.getFileFormat().equals("png") || bean.getFileFormat().equals("jpg") || bean.getFileFormat().equals("gif")) {			// 图片
                // The URL is built as network address + file path + "?CTTS-Token=" + token. The
                // viewer opened below receives this same string, token included.
                final String url = myApp.getnetworkIp()+ bean.getFileUrl() +"?CTTS-Token="+ mToken;
                Log.e("test","url:"+ myApp.getnetworkIp() + bean.getFileUrl());
                // Glide keeps the downloaded source on disk, shows a placeholder while loading,
                // and first shows a thumbnail at 0.1 of full size.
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
                // Rows are recycled, so the pending Glide request and the previous bitmap are
                // cleared before the generic icon is set. Otherwise an earlier image could remain
                // or arrive late into this row.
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
