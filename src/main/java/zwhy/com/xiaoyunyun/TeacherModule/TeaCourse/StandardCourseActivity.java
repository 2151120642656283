/*
 * Shows the standard courses attached to one course and lets the course's owner add or remove them
 * while the course is in design. initArguments builds the list and delete URLs from the intent's
 * course id. onRefresh clears mDataList and calls getDataOnNet, whose callback parses the JSON
 * result and appends rows on the UI thread. mDataList is shared by the adapter, the holders, the
 * network callbacks and the add screen, and changes made in network callbacks are posted to the UI
 * thread before the adapter is notified. The isEditStatus flag, flipped by switchStatus, decides
 * whether a row tap opens the file or asks to delete it, and a finished add returns through
 * onActivityResult, which reloads the list.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.FileBean;
import zwhy.com.xiaoyunyun.Bean.StandardCourse;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.base.MyBaseActivity;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopRowDescription;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopupWindowTools;
import zwhy.com.xiaoyunyun.Tools.Toolbar;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class StandardCourseActivity extends MyBaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, DialogInterface.OnClickListener {
    /**
     * Request code for the add screen; onActivityResult matches it to know that the result came
     * from AddStandardCourseActivity.
     */
    public static final int STANDARD_COURSE_ACTIVITY = 0x000001;
    /**
     * View ids for the two popup rows; the popup click listener compares the clicked view's id
     * with these to tell add from delete.
     */
    private static final int ADD_ITEM = 100011;
    private static final int REMOVE_ITEM = 100100;
    private Toolbar mToolbar;
    private PullLoadMoreRecyclerView mRecyclerView;
    private Dialog mDeleteDialog;
    protected Dialog mBackDialog;
    private StandardCourseAdapter mAdapter;
    /**
     * When true, rows show their select box and a tap asks to delete instead of opening the file;
     * only switchStatus changes it.
     */
    private boolean isEditStatus = false;
    /**
     * Backing list of the adapter; the holders read rows from it by position, so it must hold the
     * same items the adapter was last told about.
     */
    protected List<StandardCourse> mDataList;
    private String mUrl;
    private long mCourseId;
    /**
     * Base of the delete URL; deleteCourse appends a row's course id.
     */
    private String removeUrl;
    protected PopupWindow mPopupWindow;
    private long mOwnerId;
    private String mCourseStatus;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_standard_course;
    }

    @Override
    protected void initArguments(@Nullable Intent intent, @Nullable Bundle savedInstanceState) {
        // Missing extras fall back to -1, which then goes into both URLs and the owner check
        // unchanged.
        mCourseId = intent.getLongExtra("courseId", -1);
        // pageSize=999 with pageStart=1 asks for all rows in one page, which is why load-more is
        // turned off in initView.
        mUrl = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/standardCourses?pageSize=999&pageStart=1";
        removeUrl = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + mCourseId + "/standardCourses/";
        mOwnerId = intent.getLongExtra("ownerId", -1);
        mCourseStatus = intent.getStringExtra("courseStatus");
    }

    @Override
    protected void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLinearLayout();
        // No further pages are offered, so onLoadMore stays empty.
        mRecyclerView.setHasMore(false);
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        mAdapter = new StandardCourseAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Starts the first load through the list view's refresh rather than a direct request; the
        // list is empty until the reply arrives.
        mRecyclerView.refresh();
    }

    @Override
    protected void setListener() {
        mToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Outside edit mode the button opens the add/delete popup; in edit mode (title "保存") it
        // only leaves edit mode, since each deletion was already sent when it was confirmed.
        mToolbar.setRightTitle("编辑").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEditStatus) {
                    showPopupWindow();
                } else {
                    //保存
                    switchStatus();
                }
            }
        });
        // 设置是否能下拉刷新加载更多
        mRecyclerView.setOnPullLoadMoreListener(this);

        // mUserId is a string, so the owner id is turned into text before comparing; a missing
        // owner id compares as "-1". Non-owners get this listener in place of the one above, so
        // they never reach the popup.
        if (!TextUtils.equals(mUserId, mOwnerId + "")) {
            //当前用户不是该资源的拥有者。--没有编辑权限
            //点击按钮提示：
            mToolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTools.showAlertDialog(mContext, "您不是该教案的拥有者，不能修改该教案内容");
                }
            });
        }

        // A null status also counts as not in design, so the button is hidden whenever the extra
        // is absent.
        if (!TextUtils.equals(mCourseStatus, "in_design")) {//不是 备课 状态，则右上角的编辑按钮不显示
            mToolbar.hideRightTitle();
        }

    }

    @Override
    public void onRefresh() {
        mRecyclerView.setRefreshing(true);
        // Clearing before the request means a failed reload leaves an empty list, and the empty
        // check in the status callback then also shows the no-data toast.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        getDataOnNet(mUrl);
    }

    private void getDataOnNet(String url) {
        MyOkHttpClient.builder()
                .get(url)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, @Nullable String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread for either outcome; whatever the status,
                                // setPullLoadMoreCompleted ends the pull indicator.
                                if (status == ResponseStatus.FAILURE) {
                                    Toast.makeText(StandardCourseActivity.this, "加载数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                                } else if (status == ResponseStatus.SUCCESS) {
                                    // Rows parsed in onSuccess are added to mDataList on the UI
                                    // thread; the adapter is told again here on SUCCESS.
                                    mAdapter.notifyDataSetChanged();
                                }

                                if (mDataList.size() == 0) {
                                    Toast.makeText(StandardCourseActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                                }
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String responseBody) throws JSONException {
                        // The response must be an object holding a "result" array; a body that is
                        // not JSON throws JSONException out of onSuccess.
                        JSONObject object = new JSONObject(responseBody);
                        JSONArray result = object.optJSONArray("result");
                        final List<StandardCourse> courses = new ArrayList<>();
                        // Each entry's fields are read with opt getters, so a missing key yields
                        // that getter's default instead of an exception. Rows are gathered in a
                        // local list and only handed to the UI list once posted.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject jsonObject = result.optJSONObject(i);
                            StandardCourse course = new StandardCourse();
                            course.setActive(jsonObject.optBoolean("active"));
                            course.setCategoryId(jsonObject.optLong("categoryId"));
                            course.setCategoryName(jsonObject.optString("categoryName"));
                            course.setCourseId(jsonObject.optLong("courseId"));
                            course.setCourseName(jsonObject.optString("courseName"));
                            course.setCreatedBy(jsonObject.optString("createdBy"));
                            course.setCreatedTime(jsonObject.optLong("createdTime"));
                            course.setFileCreatedBy(jsonObject.optString("fileCreatedBy"));
                            course.setFileCreatedTime(jsonObject.optLong("fileCreatedTime"));
                            course.setFileFormat(jsonObject.optString("fileFormat"));
                            course.setFileId(jsonObject.optLong("fileId"));
                            course.setFileName(jsonObject.optString("fileName"));
                            course.setFileUrl(jsonObject.optString("fileUrl"));
                            // The JSON key is "isPublic" while the setter is setPublic; bind shows
                            // the value as 是 or 否.
                            course.setPublic(jsonObject.optBoolean("isPublic"));
                            course.setKnowledgePointNum(jsonObject.optInt("knowledgePointNum"));
                            course.setSubjectId(jsonObject.optLong("subjectId"));
                            course.setSubjectName(jsonObject.optString("subjectName"));
                            courses.add(course);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appending here, on the UI thread, keeps mDataList from changing
                                // while the adapter lays out rows.
                                mDataList.addAll(courses);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).build();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Only inflates rows; binding lives in StandardCourseHolder, which reads mDataList directly.
     */
    private class StandardCourseAdapter extends BaseAdapter<StandardCourse> {

        public StandardCourseAdapter(List<StandardCourse> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_standard_course, parent, false);
            return new StandardCourseHolder(view);
        }
    }

    private class StandardCourseHolder extends BaseAdapter.BaseHolder<StandardCourse> {
        private TextView mCourseNameTv;
        private TextView mCoursePublicTv;
        private TextView mCourseSubjectTv;
        private TextView mCourseCategoryTv;
        private ImageView mSelectBox;

        public StandardCourseHolder(View itemView) {
            super(itemView);
            mCourseNameTv = (TextView) itemView.findViewById(R.id.tv_course_name);
            mCoursePublicTv = (TextView) itemView.findViewById(R.id.tv_course_public);
            mCourseSubjectTv = (TextView) itemView.findViewById(R.id.tv_course_subject);
            mCourseCategoryTv = (TextView) itemView.findViewById(R.id.tv_aid_category);
            mSelectBox = (ImageView) itemView.findViewById(R.id.select_box);
        }

        @Override
        protected void bind(final int position) {
            // This position is the one at bind time and is captured by the click listener below;
            // deleteCourse rebinds the rows after a removed one so their captured positions stay
            // current.
            final StandardCourse course = mDataList.get(position);
            mCourseNameTv.setText(course.getCourseName());
            mCoursePublicTv.setText(course.isPublic() ? "是" : "否");
            mCourseSubjectTv.setText(course.getSubjectName());
            mCourseCategoryTv.setText(course.getCategoryName());

            // switchStatus calls notifyDataSetChanged, which rebinds every row so this visibility
            // follows the flag.
            mSelectBox.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditStatus) {
                        //编辑状态
                        //删除课件
                        showDeleteDialog(position);
                    } else {
                        //查看课件
                        FileBean fileBean = new FileBean();
                        // Only the row's file-side fields are copied into the FileBean that
                        // ShowAttachmentActivity receives as the "file" extra, with "from" naming
                        // this screen.
                        fileBean.setFileId(course.getFileId());
                        fileBean.setFileName(course.getFileName());
                        fileBean.setCreatedBy(course.getFileCreatedBy());
                        fileBean.setFileFormat(course.getFileFormat());
                        fileBean.setCreatedTime(course.getFileCreatedTime());
                        fileBean.setFileUrl(course.getFileUrl());
                        Intent intent = new Intent(mContext, ShowAttachmentActivity.class);
                        intent.putExtra("from", StandardCourseActivity.class.getSimpleName());
                        intent.putExtra("file", fileBean);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void showPopupWindow() {
        // The first press builds the popup with its two rows and listener; later presses reuse it
        // and show it at the same offset (0, -30) below the toolbar's right view.
        if (mPopupWindow == null) {
            EditPopRowDescription addDescription = new EditPopRowDescription(ADD_ITEM, "添 加");
            EditPopRowDescription removeDescription = new EditPopRowDescription(REMOVE_ITEM, "删 除");
            List<EditPopRowDescription> list = new ArrayList<>();
            list.add(addDescription);
            list.add(removeDescription);
            mPopupWindow = EditPopupWindowTools.getPopupWindow(this, mToolbar.getRightView(), list, 90, 80, 0, -30, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == ADD_ITEM) {
                        //添加
                        dismissPopupWindow();
                        switchToAddActivity();
                    } else if (v.getId() == REMOVE_ITEM) {
                        //删除
                        dismissPopupWindow();
                        switchStatus();
                    }
                }
            });

        } else {
            mPopupWindow.showAsDropDown(mToolbar.getRightView(), 0, -30);
        }
    }

    private void deleteCourse(final int position) {
        // Uses the row at the position captured when the dialog was built; the URL is removeUrl
        // plus that row's course id.
        StandardCourse course = mDataList.get(position);
        String url = removeUrl + course.getCourseId();
        MyOkHttpClient.builder()
                .delete(url)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status == ResponseStatus.SUCCESS) {
                                    // The row leaves the list only after the server reports
                                    // success; on failure the list is untouched. Example: with 5
                                    // rows, deleting position 1 leaves 4, notifyItemRemoved(1)
                                    // runs, and since 1 != 4 rows 1 to 3 are rebound so their
                                    // click listeners capture new positions. Deleting position 4
                                    // leaves size 4, equal to the position, so no range update
                                    // runs.
                                    mDataList.remove(position);
                                    mAdapter.notifyItemRemoved(position);
                                    if (position != mDataList.size()) {
                                        mAdapter.notifyItemRangeChanged(position, mDataList.size() - position);
                                    }
                                    Toast.makeText(StandardCourseActivity.this, "课件删除成功", Toast.LENGTH_SHORT).show();
                                } else if (status == ResponseStatus.FAILURE) {
                                    Toast.makeText(StandardCourseActivity.this, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                })

                .enqueue(new CallBack() {
                    // The body of a delete reply is not used; all handling is in the status
                    // callback.
                    @Override
                    public void onSuccess(String responseBody) throws JSONException {

                    }
                }).build();
    }

    private void switchToAddActivity() {
        // Sends the current rows and their course ids so the add screen knows what is already
        // attached; both casts rely on mDataList being created as an ArrayList in initData.
        ArrayList<Long> standardCourseIdList = (ArrayList<Long>) getIds(mDataList);
        Intent intent = new Intent(this, AddStandardCourseActivity.class);
        intent.putExtra("courseId", mCourseId);
        intent.putParcelableArrayListExtra("mDataList", (ArrayList) mDataList);
        intent.putExtra("standardCourseIdList", standardCourseIdList);
        // The answer comes back to onActivityResult under STANDARD_COURSE_ACTIVITY.
        startActivityForResult(intent, STANDARD_COURSE_ACTIVITY);
    }

    /**
     * Collects each row's course id in list order; an empty list gives an empty result.
     */
    private List<Long> getIds(List<StandardCourse> fileList) {
        List<Long> list = new ArrayList<>();
        for (StandardCourse t : fileList) {
            long id = t.getCourseId();
            list.add(id);
        }
        return list;
    }

    /**
     * Flips edit mode and the button title together, then rebinds all rows so select boxes and tap
     * behaviour match. Edit mode is entered from the popup's delete row and left through the "保存"
     * button.
     */
    private void switchStatus() {
        if (isEditStatus) {
            mToolbar.setRightTitle("编辑");
            isEditStatus = false;
            mAdapter.notifyDataSetChanged();
        } else {
            isEditStatus = true;
            mToolbar.setRightTitle("保存");
            mAdapter.notifyDataSetChanged();
        }
    }

    private void dismissPopupWindow() {
        // The null and isShowing checks let this be called when the popup was never built or is
        // already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void showBackDialog() {
        if (mBackDialog == null) {
            DialogTools.showAlertDialog(this, "你有未保存的修改，确认不保存直接退出吗?", true, this);
        } else {
            mBackDialog.show();
        }
    }

    private void showDeleteDialog(final int position) {
        // A new dialog is built for each tap, its listener capturing that row's position; only the
        // latest one is kept in mDeleteDialog.
        mDeleteDialog = DialogTools.showAlertDialog(this, "确认要删除该课件吗?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Other buttons and cancelling leave the course in place.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    //点击了确定
                    deleteCourse(position);
                }
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity closes only on confirm.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            //点击了确定
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns from the add screen leave the list alone; on RESULT_OK a full reload
        // picks up the new rows.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case StandardCourseActivity.STANDARD_COURSE_ACTIVITY:
                    //刷新列表，显示新添加的数据
                    onRefresh();
                    Toast.makeText(getApplication(), "课件添加成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
