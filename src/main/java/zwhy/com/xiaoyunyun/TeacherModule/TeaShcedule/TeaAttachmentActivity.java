/*
 * Shows the file attachments of one course, loaded from the server, and lets the user add or
 * delete them. onCreate reads the saved token and the course id, origin and course status from the
 * launching intent. initView uses the origin and status to decide whether the edit button shows.
 * initData binds the shared mFileList to the adapter and fetches the list. The edit button opens a
 * popup whose add and delete rows call back into onClick; delete toggles isEditStatus, which every
 * row reads when it binds, while add launches AddAttachmentActivity and handles its result in
 * onActivityResult.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.AttachmentFile;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity.StudentCourseDetails;
import zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity.TeaScheduleDetails;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CourseDetailActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.ImageViewActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopRowDescription;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopupWindowTools;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * 教案附件 页面
 */

public class TeaAttachmentActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTitle;
    private ImageView mBack;
    /**
     * These two values act as view ids for the popup rows and are matched in the same onClick
     * switch as the layout ids, so they must stay distinct from R.id.back and
     * R.id.edit_attachment.
     */
    private static final int ADD_ITEM = 100010 + 1;
    private static final int REMOVE_ITEM =  100100;
    private TextView mEditAttachment; // 标题右上角的编辑按钮
    private PopupWindow mPopupWindow; // 编辑附件的弹出窗口
    private RecyclerView mRecyclerView;
    private List<AttachmentFile> mFileList; // 附件列表
    private AttachmentAdapter mAdapter;
    private Dialog mProgressDialog;
    private Dialog mDeleteDialog;
    private String mToken;
    private String mCourseId;
    private String mCourseStatus;

    private String mFrom;

    private MyApp myApp;
    /**
     * Read by every row bind and changed only by switchStatus; while it is true, both the title
     * back button and the system back key leave edit mode instead of closing the page.
     */
    private volatile boolean isEditStatus = false; // 是否是编辑 附件的状态，默认不是编辑状态
    /**
     * Request code for AddAttachmentActivity, matched again in onActivityResult.
     */
    private static final int RESULT_FROM_TEA_ATTACHMENT_ACTIVITY = 0x101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_attachment);
        myApp  = (MyApp) getApplicationContext();
        // The token is appended as a query parameter to image URLs so the image loader can fetch
        // protected files.
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mCourseId = getIntent().getStringExtra("courseId");
        mFrom     = getIntent().getStringExtra("from");
        mCourseStatus = getIntent().getStringExtra("courseStatus");
        initView();
        initData();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBack  = ((ImageView) findViewById(R.id.back));
        mBack.setOnClickListener(this);
        mEditAttachment  = ((TextView) findViewById(R.id.edit_attachment));
        // The origin only decides visibility and title here: opened from StudentCourseDetails or
        // TeaScheduleDetails the edit button is hidden, and from CourseDetailActivity the title is
        // set.
        if(StudentCourseDetails.class.getSimpleName().equals(mFrom)) {
            mEditAttachment.setVisibility(View.GONE);
        } else if (TeaScheduleDetails.class.getSimpleName().equals(mFrom)) {
            mEditAttachment.setVisibility(View.GONE);
        } else if (CourseDetailActivity.class.getSimpleName().equals(mFrom)) {
            mTitle.setText("教案附件");
        }
        // Whatever the origin, any status other than "in_design" hides the edit button;
        // TextUtils.equals treats a missing (null) status as not equal, so it hides too.
        if (!TextUtils.equals(mCourseStatus, "in_design")) {
            mEditAttachment.setVisibility(View.GONE);
        }
        mEditAttachment.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    private void initData() {
        mFileList = new ArrayList<>();
        // The adapter keeps this same list instance, and the fetch refills it in place before
        // notifying, so mFileList must not be reassigned later.
        mAdapter = new AttachmentAdapter(mFileList);
        mRecyclerView.setAdapter(mAdapter);
        getAttachmentOnNet();
    }

    private void getAttachmentOnNet() {
        // A single request with pageSize 999 loads every attachment at once; the page parameters
        // are fixed.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/files?pageStart=1&pageSize=999&currentPage=1";
        MyOkHttpClient.builder()
                .get(url)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                        showDialog();
                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, String errorMessage) {
                        // UI work from the status callback is posted with runOnUiThread, so the
                        // dialog and toasts are touched on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                // Only SUCCESS and FAILURE get their own handling; any other
                                // status only dismisses the dialog.
                                if (status == IStatus.ResponseStatus.SUCCESS) {
                                    mAdapter.notifyDataSetChanged();
                                    if (mFileList.size() == 0 ) {
                                        Toast.makeText(TeaAttachmentActivity.this, "暂无附件", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (status.equals(ResponseStatus.FAILURE)) {
                                    Toast.makeText(TeaAttachmentActivity.this, "数据加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }).enqueue(new CallBack() {
            @Override
            public void onSuccess(String content) throws JSONException {
                // This callback only fills mFileList; the adapter is notified from the status
                // callback, not here.
                JSONObject jsonObject = new JSONObject(content);
                JSONArray results = jsonObject.optJSONArray("result");
                // Clearing first means a refetch after adding files replaces the rows rather than
                // appending duplicates.
                mFileList.clear(); // 清除数据
                for (int i = 0; i < results.length(); i++) {
                    JSONObject object = results.optJSONObject(i);
                    // optInt and optString return 0 and an empty string when a key is missing, so
                    // a partial record still gives an AttachmentFile.
                    int fileId = object.optInt("fileId");
                    String fileName = object.optString("fileName");
                    String fileUrl  = object.optString("fileUrl");
                    String fileFormat = object.optString("fileFormat");
                    String createdBy = object.optString("createdBy");
                    AttachmentFile file = new AttachmentFile(fileId, fileName, fileUrl, fileFormat, createdBy);
                    mFileList.add(file);
                }
            }
        }).build();
    }

    @Override
    public void onClick(View v) {
        // Handles both layout views and the popup rows, because the popup is built with this
        // activity as its click listener.
        switch (v.getId()) {
            case R.id.back:
                if (isEditStatus) {
                    switchStatus();
                } else {
                    finish();
                }

                break;
            case R.id.edit_attachment:
                // In edit mode the edit button acts as "done" and only leaves edit mode; otherwise
                // it opens the add/delete popup.
                if (isEditStatus) {
                    switchStatus();
                } else {
                    mPopupWindow = showPopupWindow();
                }
                break;
            case ADD_ITEM:
                dissmissPopupWindow();
                switchToAddAttachment();
                break;
            case REMOVE_ITEM:
                dissmissPopupWindow();
                // With no attachments, a toast is shown instead of entering edit mode.
                if (mFileList.size() == 0) {
                    Toast.makeText(this, "暂无可删除的附件", Toast.LENGTH_SHORT).show();
                } else {
                    switchStatus();
                }
                break;
        }
    }

    /**
     * 进入"添加附件"的页面
     */
    private void switchToAddAttachment() {
        // The limit is a static field of BaseAddFragment, so setting it to 9 here also holds for
        // any later user of that class.
        BaseAddFragment.MAX_PHOTO_SELECT_NUM = 9;
        startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_TEA_ATTACHMENT_ACTIVITY);
    }

    private PopupWindow showPopupWindow() {
        EditPopRowDescription addDescription = new EditPopRowDescription(ADD_ITEM, "添 加");
        EditPopRowDescription removeDescription = new EditPopRowDescription(REMOVE_ITEM, "删 除");
        List<EditPopRowDescription> list = new ArrayList<EditPopRowDescription>();
        list.add(addDescription);
        list.add(removeDescription);
        // The popup is anchored to the edit button, and the two row descriptions carry ADD_ITEM
        // and REMOVE_ITEM as ids, so a row tap reaches onClick with one of them.
        return EditPopupWindowTools.getPopupWindow(this, mEditAttachment, list, 90, 80, 0, -30, this);
    }
    private void dissmissPopupWindow() {
        // The popup exists only after the first tap on the edit button, hence the null check.
        if(mPopupWindow != null && mPopupWindow.isShowing())
            mPopupWindow.dismiss();
    }

    /**
     * 切换两种编辑状态
     */
    private void switchStatus() {
        // Swaps the button label between the two states; the colour is the same in both. The full
        // notifyDataSetChanged then rebinds every row so each one picks up the new mode.
        if (isEditStatus) {
            isEditStatus = false;
            mEditAttachment.setText("编辑");
            mEditAttachment.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            isEditStatus = true;
            mEditAttachment.setText("完成");
            mEditAttachment.setTextColor(Color.parseColor("#FFFFFF"));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void removeAttachment() {

    }

    /**
     * Inflates item_tea_attachment for each row and hands it to AttachmentHolder, which does all
     * of the binding.
     */
    private class AttachmentAdapter extends BaseAdapter<AttachmentFile> {

        public AttachmentAdapter(List<AttachmentFile> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<AttachmentFile> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tea_attachment, parent, false);
            return new AttachmentHolder(view);
        }

    }
    /**
     * An inner class, so it reads the activity's mFileList, isEditStatus, myApp, mToken and
     * mAdapter directly.
     */
    private class AttachmentHolder extends BaseAdapter.BaseHolder<AttachmentFile> {
        private LinearLayout mSelectable;
        private CheckBox mCheckBox;
        private ImageView mImage;
        private TextView mName;
        private TextView mOwner;
        private TextView mWatchAttachment; // 查看附件

        public AttachmentHolder(View itemView) {
            super(itemView);
            mSelectable = ((LinearLayout) itemView.findViewById(R.id.selectable));
            mCheckBox = ((CheckBox) itemView.findViewById(R.id.select_box));
            mImage = ((ImageView) itemView.findViewById(R.id.im_file));
            mName  = ((TextView) itemView.findViewById(R.id.filename));
            mOwner = ((TextView) itemView.findViewById(R.id.fileowner));
            mWatchAttachment = ((TextView) itemView.findViewById(R.id.watch_attachment));
        }

        @Override
        public void bind(final int position) {
            final AttachmentFile attachment = mFileList.get(position);
            // The selected flag is reset on every bind, so no selection survives a rebind such as
            // the one switchStatus triggers.
            attachment.setSelected(false);
            // The checkbox area shows only in edit mode.
            mSelectable.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
            if (isEditStatus) {
                rootView.setClickable(true);
                mWatchAttachment.setEnabled(false);
                // In edit mode a tap anywhere on the row asks for confirmation and deletes that
                // file; the view button is disabled meanwhile.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogTools.showAlertDialog(TeaAttachmentActivity.this, "确认要删除该附件?", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The URL uses the course id and the file id of the attachment
                                    // captured when this row was bound.
                                    String url = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/files/" + attachment.getFileId();
                                    MyOkHttpClient.builder()
                                            .delete(url)
                                            .status(new IStatus() {
                                                @Override
                                                public void onRequestStart() {
                                                    // Each delete stores its progress dialog in the same
                                                    // field, which is then dismissed in onRequestFinish.
                                                    mDeleteDialog = DialogTools.showProgressDialog(TeaAttachmentActivity.this, "正在删除...", false);
                                                }

                                                @Override
                                                public void onRequestFinish(final ResponseStatus status, @Nullable final String errorMessage) {
                                                    DialogTools.dismissDialog(mDeleteDialog);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (status == IStatus.ResponseStatus.SUCCESS) {
                                                                // Removes by the position captured at bind time. The
                                                                // range notify rebinds the later rows so their
                                                                // captured positions shift too: with 5 files,
                                                                // deleting position 1 leaves 4, and rows 1 to 3
                                                                // rebind with their new positions.
                                                                mFileList.remove(position);
                                                                mAdapter.notifyItemRemoved(position);
                                                                mAdapter.notifyItemRangeChanged(position, mFileList.size() - position);
                                                                Toast.makeText(TeaAttachmentActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(TeaAttachmentActivity.this, "删除失败，请检查网络 " + errorMessage, Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                }
                                            }).enqueue(new CallBack() {
                                        // The delete response body is not used; success or failure
                                        // is handled in the status callback.
                                        @Override
                                        public void onSuccess(String responseBody) throws JSONException {
                                        }
                                    }).build();
                                }
                            }
                        });
                    }
                });
            } else {
                // In normal mode the row itself takes no taps and the view button works.
                rootView.setClickable(false);
                mWatchAttachment.setEnabled(true);
            }
            attachment.getFileFormat();
            mName.setText(attachment.getFileName());
            mOwner.setText(attachment.getCreatedBy());
            Log.e("test", "format:" + attachment.getFileFormat());
            // Only the exact lowercase formats "png" and "jpg" get a preview and viewer; "PNG" or
            // any other format takes the else branch with the default icon.
            if( attachment.getFileFormat().equals("png") || attachment.getFileFormat().equals("jpg") ){
                // 加载图片
                final String url = TeaAttachmentActivity.this.myApp.getnetworkIp() + attachment.getFileUrl() + "?CTTS-Token=" + TeaAttachmentActivity.this.mToken;
                Glide.with(TeaAttachmentActivity.this)
                        .load(url)
                        .placeholder(R.drawable.ico_place_holder)       //占位图设置
                        .centerCrop()
                        .thumbnail(0.1f)                   //降低原图分辨率
                        .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE) //磁盘缓存
                        .into(mImage);
                mWatchAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewActivity.startImageViewActivity(TeaAttachmentActivity.this, url);
                    }
                });
            } else  {
                // Clearing the pending load and the drawable stops a recycled row from showing an
                // image loaded for an earlier file.
                Glide.clear(mImage);
                mImage.setImageDrawable(null);
                mImage.setBackgroundResource(R.drawable.default_txt);
                mWatchAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(TeaAttachmentActivity.this, "查看暂未实装", Toast.LENGTH_SHORT).show();
                    }
                });

            }


        }
    }

    /**
     * One progress dialog is created on the first call and shown again later, so repeated loads
     * share it.
     */
    private void showDialog() {
        if(mProgressDialog == null) {
            mProgressDialog = DialogTools.showProgressDialog(this, "正在加载数据", true);
        } else if (!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title back button.
        if (isEditStatus) {
            switchStatus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled add leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_FROM_TEA_ATTACHMENT_ACTIVITY:
                    // From CourseDetailActivity, the returned files are put before the current
                    // ones and the full id list is posted, so the course keeps its old files plus
                    // the new ones; from any other origin, the list is only refetched.
                    if (mFrom.equals(CourseDetailActivity.class.getSimpleName())) {
                        List<AttachmentFile> responseFileList = ((List<AttachmentFile>) data.getSerializableExtra("responseFileList"));
                        responseFileList.addAll(mFileList);
                        // 提交新的附件列表，成功后刷新数据
                        RequestBody requestBody = MyHttpUtils.getRequestBody(MyGsonUtils.fromListToJson(getSelectIds(responseFileList)));
                        MyOkHttpClient.builder()
                                .post(myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/files", requestBody)
                                .status(new IStatus() {
                                    @Override
                                    public void onRequestStart() {
                                        // The dialog stays up from the post through the refetch:
                                        // on success getAttachmentOnNet reuses it and dismisses it
                                        // when done, and on failure it is dismissed here.
                                        showDialog();
                                    }

                                    @Override
                                    public void onRequestFinish(final ResponseStatus status, @Nullable String errorMessage) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (status == IStatus.ResponseStatus.SUCCESS) {
                                                    getAttachmentOnNet();
                                                } else {
                                                    dismissDialog();
                                                    Toast.makeText(TeaAttachmentActivity.this, "数据刷新失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }).enqueue(new CallBack() {
                            @Override
                            public void onSuccess(String responseBody) throws JSONException {
                            }
                        }).build();

                    } else {
                        getAttachmentOnNet();
                    }
                    break;
                default: break;
            }
        }
    }

    /**
     * Collects the file ids in list order, keeping duplicates, for the JSON body of the post.
     */
    private List<Integer> getSelectIds(List<AttachmentFile> fileList) {
        List<Integer> list = new ArrayList<Integer>();
        for (AttachmentFile attachmentFile : fileList) {
            int id = attachmentFile.getFileId();
            list.add(id);
        }
        return list;
    }
}
