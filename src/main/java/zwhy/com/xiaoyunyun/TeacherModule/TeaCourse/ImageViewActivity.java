/*
 * Shows a single image full screen, taken either from a network URL or from a drawable resource
 * id. Three static starters put one of the two extras into the intent, and the Activity variants
 * also apply a fade transition. initArgument reads both extras, using -1 to mark a missing
 * resource, and switches the window to full screen. initView loads whichever source is present
 * through Glide.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.databinding.base.BaseBindingActivity;
import zwhy.com.xiaoyunyun.databinding.ActivityImageViewBinding;

public class ImageViewActivity extends BaseBindingActivity {

    private String mUrl;    // 网络图片连接
    private ActivityImageViewBinding mBinding;
    private int mImageRes;
    private DialogTools mWaitDialog;


    /**
     * overridePendingTransition is called right after startActivity so the fade applies to this
     * launch.
     */
    public static void startImageViewActivity(Activity activity, String imageUrl){
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putExtra("imageUrl",imageUrl);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out); // 过渡动画（渐入）
    }

    /**
     * A plain Context cannot call overridePendingTransition, so this variant opens the viewer
     * without the fade.
     */
    public static void startImageViewActivity(Context context, String imageUrl){
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("imageUrl",imageUrl);
        context.startActivity(intent);
    }

    public static void startImageViewActivity(Activity activity, int imageRes){
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putExtra("imageRes",imageRes);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out); // 过渡动画（渐入）
    }

    @Override
    protected void setBinding() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_image_view);
    }

    @Override
    protected void initArgument(Intent intent, Bundle savedInstanceState) {
        super.initArgument(intent, savedInstanceState);

        mUrl = intent.getStringExtra("imageUrl");
        // A default of -1 means "no resource given". initView only loads the resource when the
        // value differs from -1.
        mImageRes = intent.getIntExtra("imageRes", -1);

        // 全屏显示
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView() {
        // The URL takes priority when both extras are present. If neither is present, nothing is
        // loaded into the image view.
        if(mUrl != null){
            Glide.with(mContext)
                    .load(mUrl)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .thumbnail(0.1f)
                    .into(mBinding.im);
        }else if(mImageRes != -1){
            Glide.with(mContext)
                    .load(mImageRes)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .thumbnail(0.1f)
                    .into(mBinding.im);
        }
    }


}
