/*
 * Lists a teacher's courses page by page from the server and lets the user filter them by status,
 * search them by name, publish a course still in design, delete their own in-design courses, or
 * pick one and hand it back to the caller. Every list load goes through refreshData or onLoadMore
 * into getDataOnNet. That method appends the page number to a base URL, parses the JSON reply and
 * passes the parsed rows to notifyUI on the UI thread. The fields mUrl, mStatus, mCurrentPage,
 * mTotalPage and isInSearch are shared by these paths, and notifyUI stores the URL that matches
 * the last successful status so later pages and refreshes reuse it. The boolean extra "FROM"
 * chooses between two modes: choose mode asks only for released courses and ends with a result,
 * while management mode adds the status menu and an edit mode toggled by switchStatus.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Course;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopRowDescription;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopupWindowTools;
import zwhy.com.xiaoyunyun.Tools.SearchView;
import zwhy.com.xiaoyunyun.Tools.Toolbar;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * 该类为 教案选取及管理
 */

public class CourseActivity extends AppCompatActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {

    /**
     * 从 教案选取、教案管理 跳转到 教案详情 界面时的请求码
     */
    private static final int FROM_COURSE_ACTIVITY = 0x101;
    /**
     * 用于编辑状态下的popupwindow的显示条目
     */
    private static final int ADD_ITEM = 100011;
    /**
     * Row id of the delete entry in the edit popup; clicking it does not delete anything by itself
     * but switches the list into edit mode.
     */
    private static final int REMOVE_ITEM = 100100;
    /**
     * 全部教案
     */
    private static final int ALL_COURSE = 1010;

    /**
     * 计划中教案
     */
    private static final int PLANNING_COURSE = 1011;
    /**
     * 已发布教案
     */
    private static final int RELEASED_COURSE = 1101;
    /**
     * Sent as pageSize in every list request and also used to turn the server's total count into
     * mTotalPage, so both uses depend on this one value.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Built on the first click of the toolbar's right button and afterwards only shown again, so
     * its rows and listener are fixed when it is first created.
     */
    private PopupWindow mEditWindow;
    private SearchView mSearchView;
    /**
     * Status filter popup; it is rebuilt on each title click and dismissed by onClick before the
     * filter request starts.
     */
    private PopupWindow mPopupWindow;
    /**
     * Shared by the adapter and by each holder's bind, which reads rows by position; it is cleared
     * at every refresh and appended to by every successful page.
     */
    private List<Bean_Course> mDataList;
    private Toolbar mToolbar;
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    /**
     * Base list address with only the page size, e.g. the network ip followed by
     * "/witwin-ctts-web/courses?pageSize=15"; the status filter URLs are built from it.
     */
    private String mDefaultUrl;
    /**
     * Base URL carrying the current status filter, ending in "&courseStatus=" plus a value or
     * nothing; choose mode appends "released" to it, and notifyUI rewrites it after a successful
     * load.
     */
    private String mUrl;
    /**
     * Page index sent as pageStart, starting at 1; every refresh resets it to 1 and onLoadMore
     * raises it before its request.
     */
    private int mCurrentPage = 1;
    /**
     * Set from the server's total in each successful reply and left at 0 until the first one
     * arrives.
     */
    private int mTotalPage;
    /**
     * Read once in onCreate from local storage under "CTTS-Token" and passed with the list and
     * release requests.
     */
    private String mToken;
    /**
     * Read from local storage under "CTTS-Studentid" and compared as a string with each course's
     * owner id, so that only the owner can release or delete.
     */
    private String mUserId;
    private Dialog mDialog;
    /**
     * Created on the first delete and reused by later deletes.
     */
    private Dialog mDeleteDialog;
    private MyApp myApp;
    /**
     * Taken from the "FROM" extra; true switches the screen into choose mode.
     */
    private boolean isFromChooseCourse;

    /**
     * 是否在搜索状态,默认否
     */
    private boolean isInSearch = false;
    /**
     * 是否处于编辑状态,默认不是
     */
    private boolean isInEdit = false;
    /**
     * 课程状态
     */
    private String mStatus;

    /**
     * A requestCode of 0 opens the screen without expecting a result; any other value lets choose
     * mode return courseId and courseName when a course is tapped. Example:
     * startCourseActivity(this, true, 5) opens choose mode and delivers the pick to the caller's
     * onActivityResult with code 5.
     */
    public static void startCourseActivity(AppCompatActivity activity,
                                           boolean isFromChooseCourse,
                                           int requestCode) {
        Intent intent = new Intent(activity, CourseActivity.class);
        intent.putExtra("FROM", isFromChooseCourse);
        /*判断 requestCode 是否为 0，若为0，则为正常跳转；否则为设置该请求码的跳转*/
        if (requestCode == 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Works like the activity overload, but the fragment starts the intent, so the result goes
     * back to the fragment's own onActivityResult.
     */
    public static void startCourseActivity(Fragment fragment, boolean isFromChooseCourse,
                                           int requestCode) {
        Intent intent = new Intent(fragment.getContext(), CourseActivity.class);
        intent.putExtra("FROM", isFromChooseCourse);
        /*判断 requestCode 是否为 0，若为0，则为正常跳转；否则为设置该请求码的跳转*/
        if (requestCode == 0) {
            fragment.startActivity(intent);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * initView must run before setListener and initData, because both use the views it finds;
     * initData runs last because it already fires the first request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);

        /*初始化数据*/
        myApp = (MyApp) getApplicationContext();
        // The token and user id are loaded before initData, since the first list request is sent
        // from there at the end of onCreate.
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mUserId = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        isFromChooseCourse = getIntent().getBooleanExtra("FROM", false);
        // mUrl starts with an empty courseStatus value, which is the all-courses filter, e.g.
        // "...courses?pageSize=15&courseStatus=".
        mDefaultUrl = myApp.getnetworkIp() + "/witwin-ctts-web/courses?pageSize=" + PAGE_SIZE;
        mUrl = mDefaultUrl + "&courseStatus=";
        // mStatus holds a CourseStatus name; ALL here matches the empty filter value in mUrl.
        mStatus = CourseStatus.ALL.name();
        /*初始化控件*/
        initView();
        /*设置监听器*/
        setListener();
        /*设置适配器*/
        initData();
    }

    private void setListener() {
        // The left button first leaves edit mode and closes the screen only when not editing, the
        // same rule onBackPressed follows.
        mToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInEdit) {
                    switchStatus();
                } else {
                    finish();
                }
            }
        });
        // In edit mode the right button reads 完成 and ends editing; otherwise it opens the
        // add/delete popup.
        mToolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInEdit) {
                    switchStatus();
                } else {
                    showEditWindow();
                }
            }
        });
        mRecyclerView.setOnPullLoadMoreListener(this);
        mSearchView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first. A non-empty term loads a filtered first page,
                // while an empty term clears the search flag and reloads the unfiltered list of
                // the current filter.
                CommonTools.hideInputWindow(CourseActivity.this, mSearchView);
                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    isInSearch = true;
                    // The term is appended URL-encoded. isInSearch makes onLoadMore add a courseName
                    // parameter to later pages too. In choose mode only released courses are asked.
                    String url = (isFromChooseCourse ? mUrl + "released" : mUrl) + "&courseName="
                            + Uri.encode(String.valueOf(mSearchView.getContent()));
                    refreshData(url, mStatus);
                } else {
                    isInSearch = false;
                    refreshData(isFromChooseCourse ? mUrl + "released" : mUrl, mStatus);
                }
            }
        });
        /*设置 SearchView 内容变化监听器*/
        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads the unfiltered list at once, so the user does not have
                // to press search with an empty term; typing other text loads nothing until search
                // is pressed.
                if (TextUtils.isEmpty(mSearchView.getContent())) {
                    isInSearch = false;
                    refreshData(isFromChooseCourse ? mUrl + "released" : mUrl, mStatus);
                }
            }
        });
    }

    /**
     * initView() 方法中是对 控件的初始化,
     */
    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recyclerview);
        mSearchView = (SearchView) findViewById(R.id.search_view);
    }

    /**
     * 初始化 RecyclerView 的适配器并从网络加载数据
     */
    private void initData() {
        // The list object is created once and given to the adapter; later code only clears and
        // refills it and never replaces it, so the adapter keeps seeing the same rows.
        mDataList = new ArrayList<Bean_Course>();
        mAdapter = new CourseAdapter(mDataList);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(mAdapter);
        /*设置界面标题*/
        if (isFromChooseCourse) {
            mToolbar.setMainTitle("选取教案");
            // Choose mode passes CREATE_COURSE as the status; notifyUI has no branch for it, so
            // the title 选取教案 and mUrl stay as set here.
            refreshData(mUrl + "released", CourseStatus.CREATE_COURSE.name());
            /*隐藏主菜单的右侧按钮*/
            mToolbar.hideRightTitle();
        } else {
            mToolbar.setMainTitle("教案管理▼");
            mToolbar.setMainClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*显示 PopupWindow*/
                    showPopupWindow();
                }
            });
            /*请求数据*/
            refreshData(mUrl, mStatus);
        }
    }

    @Override
    public void onClick(View v) {
        // The row ids come from showPopupWindow, which passes this activity as the listener, so
        // every filter row click arrives here.
        switch (v.getId()) {
            case ALL_COURSE:
                dismissPopupWindow();
                // Filter URLs are built from mDefaultUrl rather than mUrl, so a new filter
                // replaces the previous one instead of being added to it. mUrl itself changes only
                // in notifyUI, after the reply succeeds.
                String allUrl = mDefaultUrl + "&courseStatus=";
                mCurrentPage = 1;
                isInSearch = false;
                /*refreshData 方法中包含 各种状态的重置以及 notifyUI 的调用，不需要再在此调用*/
                refreshData(allUrl, CourseStatus.ALL.name());
                break;
            case PLANNING_COURSE:
                dismissPopupWindow();
                String planningUrl = mDefaultUrl + "&courseStatus=in_design";
                mCurrentPage = 1;
                isInSearch = false;
                /*refreshData 方法中包含 各种状态的重置以及 notifyUI 的调用，不需要再在此调用*/
                refreshData(planningUrl, CourseStatus.PLANNING.name());
                break;
            // Example: the first released-filter request is
            // "...courses?pageSize=15&courseStatus=released&pageStart=1"; refreshData resets
            // mCurrentPage to 1 here too.
            case RELEASED_COURSE:
                dismissPopupWindow();
                String releasedUrl = mDefaultUrl + "&courseStatus=released";
                isInSearch = false;
                refreshData(releasedUrl, CourseStatus.RELEASED.name());
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到 创建新教案界面
     */
    private void switchToCreateCourseActivity() {
        // Opens the detail screen in CREATE mode under FROM_COURSE_ACTIVITY, so onActivityResult
        // can reload the list when the result asks for it.
        Intent intent = new Intent(CourseActivity.this, CourseDetailActivity.class);
        intent.putExtra("status", CourseDetailActivity.CourseDetailStatus.CREATE.name());
        startActivityForResult(intent, FROM_COURSE_ACTIVITY);
    }

    /**
     * 用于刷新操作的方法，当刷新时，需要重置 mCurrentPage ； mDataList
     */
    @Override
    public void onRefresh() {
        // Reloads page 1 of the current filter from mUrl and leaves the search term out of the
        // request; it also runs after a release and when the detail screen asks for a refresh.
        mCurrentPage = 1;
        mDataList.clear();
        // setHasMore(true) turns load-more back on after notifyUI or onLoadMore turned it off at
        // the last page.
        mRecyclerView.setHasMore(true);
        mRecyclerView.scrollToTop();
        isInSearch = false;
        mRecyclerView.setRefreshing(true);
        /*判断是从哪里跳转的本界面*/
        if (isFromChooseCourse) {
            getDataOnNet(mUrl + "released", mStatus);
        } else {
            getDataOnNet(mUrl, mStatus);
        }
    }

    /**
     * 该类方法也是在 刷新类的操作中调用。修改了 各种状态。
     */
    private void refreshData(String url, String status) {
        // Unlike onRefresh, this keeps isInSearch as the caller set it and takes the URL and
        // status as arguments, so a search or a new filter can be loaded before mUrl changes.
        mCurrentPage = 1;
        // Clearing first leaves the list empty while the request runs; the reply's rows then
        // become page 1.
        mDataList.clear();
        mRecyclerView.setHasMore(true);
        mRecyclerView.scrollToTop();
        mRecyclerView.setRefreshing(true);
        getDataOnNet(url, status);
    }

    /**
     * 用于加载更多的方法，当加载数据时，需要改变 mCurrentPage 的值，而且需要做是否已加载完全部数据的判断
     */
    @Override
    public void onLoadMore() {
        // Example: with mTotalPage 3 and mCurrentPage 2, page 3 is requested; the next pull finds
        // 3 < 3 false and ends loading. When searching, the name filter is rebuilt from the box
        // text so later pages still match the term.
        if (mCurrentPage < mTotalPage) {
            mCurrentPage++;
            if (isInSearch) {
                String nameFilter = "&courseName=" + Uri.encode(String.valueOf(mSearchView.getContent()));
                if (isFromChooseCourse) {
                    getDataOnNet(mUrl + "released" + nameFilter, mStatus);
                } else {
                    getDataOnNet(mUrl + nameFilter, mStatus);
                }
            } else {
                if (isFromChooseCourse) {
                    getDataOnNet(mUrl + "released", mStatus);
                } else {
                    getDataOnNet(mUrl, mStatus);
                }
            }
        } else {/*即 加载数据完成时*/
            /*结束刷新动作*/
            mRecyclerView.setPullLoadMoreCompleted();
            /*设置可加载的属性更改*/
            mRecyclerView.setHasMore(false);
            Toast.makeText(CourseActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 该方法只能从 网络 加载数据
     *
     * @param url 请求地址
     */
    private void getDataOnNet(String url, final String courseStatus) {
        // The page number is read from mCurrentPage when this runs, so callers must set it first:
        // refreshData sets 1 and onLoadMore raises it.
        String pageUrl = url + "&pageStart=" + mCurrentPage;
        Log.e("test", "url:" + pageUrl);
        // Each path of this callback posts its list and view work through runOnUiThread.
        MyHttpUtils.get(pageUrl, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On a network failure nothing is added; the adapter is notified and the pull
                // indicator stopped, so the list does not stay in a loading state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /*刷新分别完成*/
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(CourseActivity.this, "加载数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject object = new JSONObject(json);
                    // A reply counts as success only when responseStatus is "succeed"; any other
                    // value leaves courses empty, and the empty list still goes through notifyUI
                    // so that loading ends.
                    String status = object.optString("responseStatus");
                    String errorCode = object.optString("errorCode");
                    final List<Bean_Course> courses = new ArrayList<Bean_Course>();
                    /*判断请求是否成功*/
                    if ("succeed".equals(status)) {
                        // mStatus changes only on success, so a failed filter switch keeps the old
                        // status and, through notifyUI, the old mUrl and title.
                        mStatus = courseStatus;
                        object = object.optJSONObject("responseBody");
                        /*获取总页数*/
                        mTotalPage = CommonTools.getTotalPage(object.optInt("total"), PAGE_SIZE);
                        JSONArray array = object.optJSONArray("result");
                        // Each element of result is turned back into text and mapped to a
                        // Bean_Course one at a time.
                        for (int i = 0; i < array.length(); i++) {
                            Bean_Course course = MyGsonUtils.fromJsonToObject(array.optJSONObject(i).toString(),
                                    Bean_Course.class);
                            courses.add(course);
                        }
                    } else {
                        Log.e("test", "errorCode: " + errorCode + ".........................");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rows are appended, never replaced: refreshData has already cleared
                            // the list for page 1, while load-more pages add to what is already
                            // shown.
                            mDataList.addAll(courses);
                            /*刷新UI*/
                            notifyUI();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setPullLoadMoreCompleted();
                            Toast.makeText(CourseActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新主界面UI
     */
    private void notifyUI() {
        // Stores the URL that matches the status just loaded into mUrl, so onLoadMore and
        // onRefresh keep the same filter, and sets the matching title. A status with no branch
        // here, such as CREATE_COURSE, leaves both unchanged.
        if (mStatus.equals(CourseStatus.ALL.name())) {
            mUrl = mDefaultUrl + "&courseStatus=";
            mToolbar.setMainTitle("教案管理▼");
        } else if (mStatus.equals(CourseStatus.PLANNING.name())) {
            mUrl = mDefaultUrl + "&courseStatus=in_design";
            mToolbar.setMainTitle("计划中教案▼");
        } else if (mStatus.equals(CourseStatus.RELEASED.name())) {
            mUrl = mDefaultUrl + "&courseStatus=released";
            mToolbar.setMainTitle("已发布教案▼");
        }
        /*更新数据*/
        mAdapter.notifyDataSetChanged();
        /*刷新分别完成*/
        mRecyclerView.setPullLoadMoreCompleted();
        /*设置已加载数据完成*/
        if (mCurrentPage == mTotalPage) {
            mRecyclerView.setHasMore(false);
            Toast.makeText(CourseActivity.this, "已加载所有数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示发布教案时的进度条
     */
    private void showProgressDialog() {
        // The dialog is kept in mDialog so that dismissProgressDialog, called from the release
        // callbacks and from catchErrorCode, can close it.
        mDialog = DialogTools.showProgressDialog(CourseActivity.this, "正在发布教案", false);
    }

    /**
     * 教案发布成功或失败时取消进度条的显示
     */
    private void dismissProgressDialog() {
        // The null and isShowing checks allow this to be called for any release outcome, even when
        // the dialog was never created or is already closed.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 显示弹窗，即 PopupWindow。该弹窗用于教案管理的显示。弹窗显示的是教案的类型
     */
    private void showPopupWindow() {
        // The row ids are the ALL/PLANNING/RELEASED constants that onClick switches on; the popup
        // is anchored to the title text view with offsets -25 and 0.
        List<EditPopRowDescription> list = new ArrayList<>();
        EditPopRowDescription allDescription = new EditPopRowDescription(ALL_COURSE, "全 部");
        EditPopRowDescription planningDescription = new EditPopRowDescription(PLANNING_COURSE, "计划中");
        EditPopRowDescription releasedDescription = new EditPopRowDescription(RELEASED_COURSE, "已发布");
        list.add(allDescription);
        list.add(planningDescription);
        list.add(releasedDescription);

        mPopupWindow = EditPopupWindowTools.getPopupWindow(this, mToolbar.getMainTitleTextView(),
                list, -25, 0, this);
    }

    /**
     * 使弹窗 mPopupWindow 消失的方法
     */
    private void dismissPopupWindow() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's request code is handled, and the list reloads only when that
        // screen returns RESULT_OK with the boolean extra "refresh" set to true.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_COURSE_ACTIVITY:
                    if (data.getBooleanExtra("refresh", false)) {
                        onRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inflates item_course rows and wraps them in CourseHolder; the holders read their data
     * directly from mDataList by position.
     */
    private class CourseAdapter extends BaseAdapter<Bean_Course> {

        public CourseAdapter(List<Bean_Course> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course,
                    parent, false);
            return new CourseHolder(view);
        }
    }

    /**
     * Binds one course row and sets up its two actions: the state button, which publishes an
     * in-design course, and the row click, whose effect depends on edit mode and choose mode.
     */
    private class CourseHolder extends BaseAdapter.BaseHolder<Bean_Course> {

        private TextView mCourseName;
        private TextView mCourseCategory;
        private TextView mCourseSubject;
        private TextView mCourseOwner;
        private TextView mChangeCourseStateTv;
        private ImageView mSelectBoxIm;

        private CourseHolder(View itemView) {
            super(itemView);
            mCourseName = (TextView) itemView.findViewById(R.id.course_name);
            mCourseCategory = (TextView) itemView.findViewById(R.id.txt_course_category);
            mCourseSubject = (TextView) itemView.findViewById(R.id.txt_course_subject);
            mCourseOwner = (TextView) itemView.findViewById(R.id.txt_course_owner);
            mChangeCourseStateTv = (TextView) itemView.findViewById(R.id.tv_change_course_state);
            mSelectBoxIm = (ImageView) itemView.findViewById(R.id.select_box);
        }

        @Override
        public void bind(final int position) {
            // Listeners are set again on each bind and capture this position and course, so a
            // recycled view acts on the row it now shows.
            final Bean_Course course = mDataList.get(position);
            mCourseName.setText(course.getCourseName());
            mCourseCategory.setText(course.getCategoryName());
            mCourseSubject.setText(course.getSubjectName());
            mCourseOwner.setText(course.getOwnerName());
            // The select box's visibility and the state button's enabled state follow isInEdit, so
            // switchStatus has to notify the whole adapter.
            mSelectBoxIm.setVisibility(isInEdit ? View.VISIBLE : View.GONE);
            if (isFromChooseCourse) {
                mChangeCourseStateTv.setVisibility(View.GONE);
            } else {
                mChangeCourseStateTv.setVisibility(View.VISIBLE);
                // Only courses whose status is in_design get the publish action; released ones
                // show 查看 with clicking turned off.
                if ("in_design".equals(course.getCourseStatus())) {
                    /*设置文本信息为 “发布”*/
                    mChangeCourseStateTv.setText("发布");
                    /*设置监听器*/
                    mChangeCourseStateTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The owner id is turned into a string with + "" so it can be compared
                            // with the stored user id; non-owners only see a notice.
                            if (!TextUtils.equals(mUserId, course.getOwnerId() + "")) {
                                DialogTools.showAlertDialog(CourseActivity.this,
                                        "您不是该教案的拥有者，不能发布该教案");
                            } else {
                                DialogTools.showAlertDialog(CourseActivity.this, "发布教案",
                                        "    确认要发布教案吗？", true, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The release request is sent only for the positive
                                                // button.
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    /*显示进度条*/
                                                    showProgressDialog();
                                                    /*发起请求*/
                                                    MyHttpUtils.post(myApp.getnetworkIp() +
                                                                    "/witwin-ctts-web/courses/" + course.getCourseId() + "/releaseCourse"
                                                            , mToken, new Callback() {
                                                                @Override
                                                                public void onFailure(Call call, IOException e) {
                                                                    e.printStackTrace();
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            dismissProgressDialog();
                                                                            DialogTools.showAlertDialogWithOne(CourseActivity.this,
                                                                                    "教案发布失败，请检查网络", true,
                                                                                    new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            /*刷新界面*/
                                                                                            onRefresh();
                                                                                        }
                                                                                    });
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onResponse(Call call, Response response) throws IOException {
                                                                    String json = response.body().string();
                                                                    Log.e("test", "json:" + json);
                                                                    try {
                                                                        JSONObject object = new JSONObject(json);
                                                                        String responseStatus = object.optString("responseStatus");
                                                                        String errorCode = object.optString("errorCode");
                                                                        if ("succeed".equals(responseStatus)) {
                                                                            /*刷新界面*/
                                                                            changeUI();
                                                                        } else {
                                                                            Log.e("test", "errorCode:" + errorCode);
                                                                            catchErrorCode(errorCode);
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                        // An empty code reaches the unknown-error branch of
                                                                        // catchErrorCode.
                                                                        catchErrorCode("");
                                                                    }
                                                                }
                                                            }
                                                    );
                                                }
                                            }
                                        });
                            }
                        }
                    });
                } else if ("released".equals(course.getCourseStatus())) {
                    mChangeCourseStateTv.setText("查看");
                    mChangeCourseStateTv.setClickable(false);
                }
                // In edit mode the state button is disabled, so tapping a row means delete rather
                // than publish.
                mChangeCourseStateTv.setEnabled(isInEdit ? false : true);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deletion is offered only to the owner and only while the course is
                    // in_design; both checks run before the confirm dialog appears.
                    if (isInEdit) {
                        if (!TextUtils.equals(mUserId, course.getOwnerId() + "")) {
                            DialogTools.showAlertDialog(CourseActivity.this, "您不是该教案所有人，不能删除该教案");
                        } else if (!TextUtils.equals(course.getCourseStatus(), "in_design")) {
                            DialogTools.showAlertDialog(CourseActivity.this, "该教案已发布，不能删除");
                        } else {
                            /*显示确认删除提示弹窗*/
                            DialogTools.showAlertDialog(CourseActivity.this, "确定删除该教案吗?"
                                    , true, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                       /*点击确定时删除当前item*/
                                                deleteCourse(position);
                                            }
                                            // The confirm dialog is dismissed whichever button was
                                            // pressed.
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    } else {
                        // Returns the picked course's id and name to the caller with RESULT_OK and
                        // closes; these are the extras a caller of startCourseActivity with a
                        // nonzero request code receives.
                        if (isFromChooseCourse) {
                            Intent intent = new Intent();
                            intent.putExtra("courseId", course.getCourseId());
                            intent.putExtra("courseName", course.getCourseName());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            /*跳转到 详情界面*/
                            Intent intent = new Intent(CourseActivity.this, CourseDetailActivity.class);
                    /*添加 显示状态*/
                            intent.putExtra("status", CourseDetailActivity.CourseDetailStatus.NORMAL.name());
                            // The whole course is passed as fromCourse, and the
                            // FROM_COURSE_ACTIVITY request lets a change made there trigger a
                            // reload here.
                            intent.putExtra("fromCourse", course);
                            /*设置请求码*/
                            startActivityForResult(intent, FROM_COURSE_ACTIVITY);
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除教案
     */
    private void deleteCourse(final int position) {
        // Sends a DELETE request for the course at the given list position; the list changes only
        // after the request reports SUCCESS.
        Bean_Course course = mDataList.get(position);
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courses/" + course.getCourseId();
        MyOkHttpClient.builder()
                .delete(url)
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {
                        // The progress dialog appears when the request starts and is closed in
                        // onRequestFinish whatever the status.
                        showDeleteDialog();
                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status
                            , @Nullable String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogTools.dismissDialog(mDeleteDialog);
                                if (status == ResponseStatus.SUCCESS) {
                                    // Removal uses the position captured at bind time.
                                    // notifyItemRangeChanged rebinds the rows below, so their
                                    // listeners capture their new, shifted positions; without it a
                                    // later delete could remove the wrong row. Example: removing
                                    // position 2 of 5 leaves 4 rows and rebinds positions 2 and 3.
                                    mDataList.remove(position);
                                    /*刷新视图*/
                                    mAdapter.notifyItemRemoved(position);
                                    mAdapter.notifyItemRangeChanged(position, mDataList.size() - position);
                                    DialogTools.showAlertDialog(CourseActivity.this, "教案删除成功");
                                } else if (status == ResponseStatus.FAILURE) {
                                    DialogTools.showAlertDialog(CourseActivity.this, "教案删除失败，请检查网络");
                                }
                            }
                        });
                    }
                })
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String s) throws JSONException {

                    }
                })
                .build();
    }

    /**
     * 删除教案时显示进度条
     */
    private void showDeleteDialog() {
        // The dialog is created on the first delete and only shown again with show() on later
        // deletes.
        if (mDeleteDialog == null) {
            mDeleteDialog = DialogTools.showProgressDialog(CourseActivity.this, "正在删除...", false);
        } else {
            mDeleteDialog.show();
        }
    }

    /**
     * 修改UI
     */
    private void changeUI() {
        // Called from the release callback, so its work is posted to the UI thread; the list
        // reloads only after the user confirms the success notice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                DialogTools.showAlertDialogWithOne(CourseActivity.this, "教案发布成功",
                        true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /*刷新界面*/
                                onRefresh();
                            }
                        });
            }
        });
    }

    private void showEditWindow() {
        // The popup is built once with add and delete rows; later calls only show it again below
        // the right toolbar view with the same 0, -30 offset.
        if (mEditWindow == null) {
            EditPopRowDescription addDescription = new EditPopRowDescription(ADD_ITEM, "添 加");
            EditPopRowDescription removeDescription = new EditPopRowDescription(REMOVE_ITEM, "删 除");
            List<EditPopRowDescription> list = new ArrayList<>();
            list.add(addDescription);
            list.add(removeDescription);
            mEditWindow = EditPopupWindowTools.getPopupWindow(CourseActivity.this,
                    mToolbar.getRightView(), list, 90, 80,
                    0, -30, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Add opens the create screen; delete switches into edit mode, where
                            // tapping a row asks whether to delete it.
                            if (v.getId() == ADD_ITEM) {
                                dismissEditPopupWindow();
                                switchToCreateCourseActivity();
                            } else if (v.getId() == REMOVE_ITEM) {
                                dismissEditPopupWindow();
                                switchStatus();
                            }
                        }
                    });
        } else {
            mEditWindow.showAsDropDown(mToolbar.getRightView(), 0, -30);
        }
    }

    private void dismissEditPopupWindow() {
        if (mEditWindow != null && mEditWindow.isShowing()) {
            mEditWindow.dismiss();
        }
    }

    /**
     * 切换当前界面的状态 ： 即 编辑状态 和 非编辑状态 转换
     */
    private void switchStatus() {
        // The right title reads 完成 in edit mode and 编辑 otherwise; notifyDataSetChanged rebinds
        // every row so the select boxes and state buttons follow the new mode.
        if (!isInEdit) {
            mToolbar.setRightTitle("完成");
            isInEdit = true;
            mAdapter.notifyDataSetChanged();
        } else {
            isInEdit = false;
            mToolbar.setRightTitle("编辑");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 捕捉错误代码信息，并给出相对应的提示
     *
     * @param errorCode 错误代码
     */
    private void catchErrorCode(final String errorCode) {
        // Runs its work on the UI thread because it is called from network callbacks. It closes
        // the release progress dialog and maps the known server codes to messages; any other code,
        // including the empty one from a parse failure, is shown as an unknown error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if ("duplicate_course_info".equals(errorCode)) {
                    DialogTools.showAlertDialog(CourseActivity.this, "创建失败"
                            , " 该教案名已存在，请修改教案名称");
                } else if ("user_not_found".equals(errorCode)) {
                    DialogTools.showAlertDialog(CourseActivity.this, "创建失败"
                            , "  没有该用户");
                } else if ("subject_not_found".equals(errorCode)) {
                    DialogTools.showAlertDialog(CourseActivity.this, "创建失败"
                            , "  没有该科目");
                } else if ("course_category_not_found".equals(errorCode)) {
                    DialogTools.showAlertDialog(CourseActivity.this, "创建失败"
                            , "  没有该分类");
                } else {
                    DialogTools.showAlertDialog(CourseActivity.this, "创建失败"
                            , "  未知错误");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, so a second press is needed to close the screen.
        if (isInEdit) {
            switchStatus();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The names are stored in mStatus and compared by notifyUI: ALL, PLANNING and RELEASED map to
     * filter URLs and titles, while CREATE_COURSE is used only by choose mode and maps to neither.
     */
    private enum CourseStatus {
        ALL, PLANNING, RELEASED, CREATE_COURSE
    }
}
