/*
 * Lets a teacher pick local files of several kinds and upload them, returning the server's file
 * records to the caller. Five picker fragments sit in tabs, and each reports its selection back
 * through getSelectList, which keeps the send button and counter in step. Pressing send posts
 * every selected file as its own request. Each finished request counts down resultNum on the UI
 * thread, and the last one closes the wait dialog and finishes with RESULT_OK, putting the
 * collected AttachmentFile list under "responseFileList".
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;

import zwhy.com.xiaoyunyun.Bean.AttachmentFile;
import zwhy.com.xiaoyunyun.Bean.FileItem;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.AddFileFragment;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.AddMusicFragment;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.AddPhotoFragment;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.AddVideoFragment;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.AddZipFragment;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class AddAttachmentActivity extends AppCompatActivity implements View.OnClickListener, BaseAddFragment.OnSelectChangedListener {
    private ImageView mBackButton;
    private TextView  maxSelectCount;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView  mSelectCount;
    private Button    mSend;

    private FragmentPagerAdapter mPagerAdapter;
    private String[]             mTitles;
    private List<Fragment> mFragmentList;
    private List<FileItem> mSelectList;
    /**
     * One request body per selected file, built from mSelectList when send is pressed.
     */
    private List<RequestBody> bodyList;
    /**
     * Filled by the success callbacks and returned to the caller as the result extra once every
     * request has finished.
     */
    private List<AttachmentFile> mAttachmentFileList;
    /**
     * Read from local storage in onCreate but not used by the upload code shown here.
     */
    private String mToken;
    private MyApp myApp;  //用于获取ip

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attachment);
        // Must be set before any upload, because postFiles reads the server address from it.
        myApp=(MyApp) getApplicationContext();
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        initView();
        initData();
    }

    /**
     * 数据的初始化
     */
    private void initData() {
        // The titles are matched to pages by index, so the array must follow the fragment order
        // below (file, video, photo, music, zip) and hold at least five entries.
        mTitles = getResources().getStringArray(R.array.tab_title);
        mFragmentList = new ArrayList<>();
        mSelectList = new ArrayList<>();
        mAttachmentFileList = new ArrayList<>();

        initFragmentList();
        initPagerAdapter();

        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * 初始化Fragment数据源
     */
    private void initFragmentList() {
        AddFileFragment addFileFragment = new AddFileFragment();
        AddVideoFragment addVideoFragment = new AddVideoFragment();
        AddPhotoFragment addPhotoFragment = new AddPhotoFragment();
        AddMusicFragment addMusicFragment = new AddMusicFragment();
        AddZipFragment addZipFragment = new AddZipFragment();

        // All five fragments report to this activity, so each change in any tab replaces the whole
        // selection through getSelectList.
        addFileFragment.setOnSelectChangedListener(this);
        addVideoFragment.setOnSelectChangedListener(this);
        addPhotoFragment.setOnSelectChangedListener(this);
        addMusicFragment.setOnSelectChangedListener(this);
        addZipFragment.setOnSelectChangedListener(this);

        mFragmentList.add(addFileFragment);
        mFragmentList.add(addVideoFragment);
        mFragmentList.add(addPhotoFragment);
        mFragmentList.add(addMusicFragment);
        mFragmentList.add(addZipFragment);
    }

    /**
     * 初始化通用适配器
     */
    private void initPagerAdapter() {
        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
    }

    /**
     * 控件的初始化
     */
    private void initView() {
        mBackButton = (ImageView) findViewById(R.id.back);
        maxSelectCount = (TextView) findViewById(R.id.max_select_count);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With five pages, a limit of four keeps every other page's fragment alive whichever tab
        // is showing, so no tab's view is torn down when the user switches.
        mViewPager.setOffscreenPageLimit(4);
        mSelectCount = (TextView) findViewById(R.id.select_count);
        mSend = (Button) findViewById(R.id.send);
        // Send starts disabled and is enabled only by getSelectList once a non-empty selection
        // arrives.
        mSend.setEnabled(false);

        //为TextView设置默认的选择限制数目
        System.out.println("BaseAddFragment.MAX_PHOTO_SELECT_NUM+="+BaseAddFragment.MAX_PHOTO_SELECT_NUM);
        // Shows "/" followed by the per-selection limit, next to the live count in mSelectCount.
        maxSelectCount.setText("/" + String.valueOf(BaseAddFragment.MAX_PHOTO_SELECT_NUM));
        mBackButton.setOnClickListener(this);
        mSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.send:
                postFiles();
                break;
            default:
                break;
        }
    }

    /**
     * 将在本地被选择的文件上传到服务器中
     */

    private volatile int resultNum;
    private Dialog mDialog;

    private void postFiles() {
        mSend.setClickable(false);   //防止重复点击（需要处理重复点击的情况）
        bodyList = MyHttpUtils.getRequestBody(mSelectList);   //获取选中文件的requestbody列表
        // Set before any request is queued, so a fast callback cannot bring the count to zero
        // early. For example, three files give 3, and it reaches 0 only after the third finish.
        resultNum = bodyList.size();   //尚未完成的上传数量
        showWaitDialog();   //显示等待窗口

        for (RequestBody requestBody : bodyList) {
            MyOkHttpClient
                    .builder()
                    .post(myApp.getnetworkIp()+"/witwin-ctts-web/files", requestBody)
                    .status(new IStatus() {
                        @Override
                        public void onRequestStart() {

                        }

                        @Override
                        public void onRequestFinish(ResponseStatus status, String errorMessage) {
                            // The finish callback is moved to the UI thread so that the
                            // count-down, the dialog dismissal and finish() happen on one thread.
                            AddAttachmentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    responseResult();
                                }
                            });

                        }
                    }).enqueue(new CallBack() {
                @Override
                public void onSuccess(String responseBody) throws JSONException {
                    AttachmentFile file = MyGsonUtils.fromJsonToObject(responseBody, AttachmentFile.class);
                    Log.e("test", "上传成功：" + file.toString() + "........");
                    // Adds one record for each onSuccess call, parsed from the server's JSON
                    // reply.
                    mAttachmentFileList.add(file);
                }
            }).build();
        }
    }


    /**
     * 发送文件完成后的操作
     */
    private void responseResult() {
        // Runs once per finished request. Only the call that brings the count to exactly 0 returns
        // the result and closes the screen.
        resultNum--;
        Log.e("test", "resultNum:" + resultNum + "..............................");
        if (resultNum == 0) {
            dismissWaitDialog();
            final Intent intent = new Intent();
            // The list is cast to Serializable so it can travel in the Intent; the caller reads it
            // back under this key.
            intent.putExtra("responseFileList", (Serializable) mAttachmentFileList);
            Log.e("test", "responseFileList: " + mAttachmentFileList.size() + "...........................");
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 监听选中列表的变化
     */
    @Override
    public void getSelectList(List<FileItem> selectList) {
        if (selectList.size() > 0) {
            mSend.setEnabled(true);
        } else {
            mSend.setEnabled(false);
        }
        // Clearing and refilling keeps the same list object, replacing the earlier selection
        // rather than adding to it.
        mSelectList.clear();
        mSelectList.addAll(selectList);
        mSelectCount.setText("" + selectList.size());
    }

    private void showWaitDialog() {
        mDialog = DialogTools.showProgressDialog(AddAttachmentActivity.this,"正在上传文件",false);
    }


    private void dismissWaitDialog() {
        // Dismisses only a dialog that is still showing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
