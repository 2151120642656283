/*
 * Shows the signed-in teacher's course schedules as a paged, pull-to-refresh list. The list can be
 * filtered by schedule status or start date from a popup on the title, and narrowed by course name
 * through the search view. Every new list goes through refreshDataOnNet, which resets paging and
 * bumps mRequestId; getDatasOnNet then fetches one page on OkHttp's thread, parses it there and
 * hands the rows to the UI thread. Results whose captured request id no longer matches mRequestId
 * are discarded, so only the newest filter or search fills mCourseList. A successful response
 * calls setTitleText, which records the active filter in mUrl and mStatus for later paging,
 * searching and refreshing, while status changes from the adapter or a detail screen patch the
 * matching bean in place.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.CourseAdapter.NewScheduleAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopRowDescription;
import zwhy.com.xiaoyunyun.Tools.PopWindow.EditPopupWindowTools;
import zwhy.com.xiaoyunyun.Tools.SearchView;

/**
 * 创建老师课程表
 */
public class NewTeaScheduleActivity extends AppCompatActivity implements View.OnClickListener,
        PullLoadMoreRecyclerView.PullLoadMoreListener, NewScheduleAdapter.OnStateChagedListener {

    private TextView mTitle;
    private ImageView forback;
    private Button addCourse;
    private SearchView mSearchView;
    private PullLoadMoreRecyclerView mRecyclerView;
    /**
     * teacherId is read from the "CTTS-Studentid" key and scopes every request to this teacher
     * through defaultUrl.
     */
    private String mToken, teacherId;
    private String defaultUrl;
    /**
     * Request codes told apart in onActivityResult; a course-detail result must carry "status" and
     * "position" extras to update a row.
     */
    public static final int FROM_THIS_TO_ADD_COURSE = 111, FROM_THIS_TO_COURSE_DETAIL = 101;
    private NewScheduleAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initData; refreshes clear it and each page response
     * appends to it on the UI thread.
     */
    List<Bean_class> mCourseList = new ArrayList<>();
    private PopupWindow mPopupWindow;
    /**
     * Stays 0 until a successful response sets it; onLoadMore and the last-page check in the
     * response both compare against it.
     */
    private int mTotalPage;    // 保存总页数
    /**
     * 1-based number of the last page requested, sent as pageStart; onLoadMore raises it before
     * requesting, and a failed load lowers it back.
     */
    private volatile int mCurrentPage = 1;
    private int mRequestId;    // 每次刷新递增，旧请求的结果被忽略
    private static final int PAGE_SIZE = 15;    // 每页加载数目
    /**
     * mUrl starts as defaultUrl in initData; afterwards both fields change only in setTitleText,
     * so mUrl holds a filter but never a courseName term.
     */
    private String mUrl, mStatus = "";    // 保存url，状态
    MyApp myApp;    // 全局变量，保存ip

    /**
     * Row ids given to the filter popup in showPopupWindow, with this activity as its click
     * listener; onClick switches on these values to pick the filter.
     */
    private static final int TODAY = 100001;   // 今 后
    private static final int PLANNING = 100100; //计划中
    private static final int RELEASED = 101000;  //已发布
    private static final int STARTED = 110000;   //进行中
    private static final int COMPLETED = 100010;  //已结束


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_schedule);
        myApp = (MyApp) getApplicationContext();
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        teacherId = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // Every list request starts from this base and adds filters with "&". For example: ip +
        // "/witwin-ctts-web/courseSchedules?teacher=" + teacherId + "&pageSize=15".
        defaultUrl = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules?teacher=" + teacherId + "&pageSize=" + PAGE_SIZE;

        // Views must be bound before listeners are attached and before initData sets the adapter
        // and starts the first request.
        initView();
        setListener();
        initData();
    }

    private void initData() {
        mAdapter = new NewScheduleAdapter(this, mCourseList);
        mAdapter.setStateChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Until the first response succeeds, mUrl is the unfiltered base, so a search or pull
        // refresh before then lists this teacher's schedules of every status.
        mUrl = defaultUrl;
        refreshDataOnNet(defaultUrl + "&scheduleStatus=released", "released");
    }

    /*网络请求前，先初始化数据，再从网络请求刷新数据*/
    private void refreshDataOnNet(String url, String status) {
        // 刷新数据
        mCurrentPage = 1;
        // Bumping the id makes responses still in flight for an earlier filter or search fail
        // their requestId check and be dropped. Example: typing "ab" starts requests 2 and 3; if
        // request 2 answers last it is ignored.
        mRequestId++;
        // The adapter is not notified here; the next notifyDataSetChanged comes with the parsed
        // page or with a parse error.
        mCourseList.clear();
        mRecyclerView.scrollToTop();
        mRecyclerView.setHasMore(true);
        mRecyclerView.setRefreshing(true);

        getDatasOnNet(url, status);
    }

    /**
     * 网络请求数据
     */
    private void getDatasOnNet(String url, String status) {
        // For example, page 2 of the released filter requests defaultUrl +
        // "&scheduleStatus=released&pageStart=2".
        final String pageUrl = url + "&pageStart=" + mCurrentPage;
        // Snapshot of the request id and page, compared later on the UI thread because mRequestId
        // and mCurrentPage may have moved on by the time a callback runs.
        final int requestId = mRequestId, page = mCurrentPage;
        MyHttpUtils.get(pageUrl, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != mRequestId) return;
                        // Undo the onLoadMore increment so the next load-more asks for the same
                        // page again: a failed page 3 leaves mCurrentPage at 2, while page 1 stays
                        // 1.
                        if (page > 1) mCurrentPage = page - 1;
                        mRecyclerView.setPullLoadMoreCompleted();
                        LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide();
                                    }
                                }))
                                .show(NewTeaScheduleActivity.this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's callback thread; the JSON is parsed here and only the finished
                // page list and total cross to the UI thread.
                String json = response.body().string();
                try {
                    JSONObject object = new JSONObject(json);
                    String responseStatus = object.optString("responseStatus");
                    final List<Bean_class> pageList = new ArrayList<>();
                    // One-element array so the UI-thread runnable can read a value set in this
                    // block; -1 means the status was not "succeed", which keeps the old mTotalPage
                    // and adds no rows.
                    final int[] pageTotal = {-1};
                    if ("succeed".equals(responseStatus)) {
                        object = object.optJSONObject("responseBody");
                        // 获取总页数
                        pageTotal[0] = CommonTools.getTotalPage(object.optInt("total"), PAGE_SIZE);
                        JSONArray result = object.optJSONArray("result");
                        // A field read with get* that is missing throws JSONException and ends
                        // parsing of this page. Courses parsed before it are dropped, and the
                        // catch below ends the refresh indicator.
                        for (int i = 0; i < result.length(); i++) {
                            object = result.optJSONObject(i);
                            Bean_class courseBean = new Bean_class();
                            courseBean.courseName = object.getString("courseName");
                            courseBean.teacherName = object.optString("teacherName");
                            courseBean.subjectId = object.optString("subjectId");
                            courseBean.courseCategoryId = object.optString("courseCategoryId");
                            courseBean.subjectName = object.optString("subjectName");
                            courseBean.scheduleType = object.getString("scheduleType");
                            courseBean.roomId = object.optString("classroomId");
                            courseBean.courseDescription = object.getString("courseDescription");
                            courseBean.classroomName = object.getString("classroomName");
                            courseBean.courseCategoryName = object.getString("courseCategoryName");
                            courseBean.scheduleStatus = object.getString("scheduleStatus");
                            Long timeStart = object.getLong("startTime");
                            Long timeEnd = object.getLong("endTime");
                            courseBean.courseStartTime = CommonTools.transfoLongDate(timeStart);
                            courseBean.courseEndTime = CommonTools.transfoLongDate(timeEnd);
                            courseBean.scheduleId = object.optString("scheduleId");
                            courseBean.courseId = object.optString("courseId");
                            courseBean.required = object.optBoolean("required");
                            courseBean.teacherId = object.optString("teacherId");
                            courseBean.capacity = object.optLong("capacity");
                            courseBean.live = object.optBoolean("live");
                            courseBean.credit = object.optDouble("credit");
                            // Registration-window fields are read only for courses whose required
                            // flag is false; for required courses this loop leaves them unset.
                            if (!courseBean.required) {
                                courseBean.registerStartTime = object.optLong("registerStartTime");
                                courseBean.enrollEndTime = object.optString("registerEndTime");
                            }
                            pageList.add(courseBean);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestId != mRequestId) return;
                            // A non-succeed response keeps the previous total, so paging limits
                            // from the last good response still apply.
                            if (pageTotal[0] >= 0) mTotalPage = pageTotal[0];
                            mCourseList.addAll(pageList);
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setPullLoadMoreCompleted();
                            // Example: with mTotalPage 3, the response for page 3 turns off
                            // load-more and shows the toast; a total of 0 skips this, and
                            // onLoadMore then reports no more content.
                            if (mTotalPage > 0 && mCurrentPage == mTotalPage) {
                                mRecyclerView.setHasMore(false);
                                Toast.makeText(NewTeaScheduleActivity.this, "已经没有更多内容了", Toast.LENGTH_SHORT).show();
                            }
                            // Only after rows from this request are shown does its filter become
                            // the one that paging, search and pull refresh reuse.
                            setTitleText(url, status);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same stale check and page rollback as onFailure; none of this page's
                            // rows are added.
                            if (requestId != mRequestId) return;
                            if (page > 1) mCurrentPage = page - 1;
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setPullLoadMoreCompleted();
                            Toast.makeText(NewTeaScheduleActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void setListener() {
        forback.setOnClickListener(this);
        addCourse.setOnClickListener(this);
        mRecyclerView.setOnPullLoadMoreListener(this);
        mTitle.setOnClickListener(this);

        // A non-empty search appends the encoded course name to the current filter URL, while an
        // empty box reloads the filter alone. Uri.encode keeps characters such as & or spaces from
        // breaking the query.
        mSearchView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击搜索
                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    isInSearch = true;
                    String url = mUrl + "&courseName=" + Uri.encode(mSearchView.getContent());
                    Log.e("test", "url：" + url + " ,status;" + mStatus);
                    refreshDataOnNet(url, mStatus);
                } else {
                    isInSearch = false;
                    refreshDataOnNet(mUrl, mStatus);
                }
            }
        });
        // Every text change starts a full refresh, so each keystroke issues a request and the
        // request id drops every answer but the latest.
        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // 搜索内容变更，联动刷新
                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    isInSearch = true;
                    String url = mUrl + "&courseName=" + Uri.encode(mSearchView.getContent());
                    Log.e("test", "url：" + url + " ,status;" + mStatus);
                    refreshDataOnNet(url, mStatus);
                } else {
                    isInSearch = false;
                    refreshDataOnNet(mUrl, mStatus);
                }
            }
        });
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        forback = (ImageView) findViewById(R.id.forback);
        addCourse = (Button) findViewById(R.id.btn_add_course);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setFooterViewText("正在加载");
        mRecyclerView.setLinearLayout();
    }

    @Override
    public void onClick(View v) {
        // Filter rows rebuild from defaultUrl rather than mUrl, so picking one drops any search
        // term from the request, while the text in the search box is left as it is.
        switch (v.getId()) {
            case TODAY://今 后
                isInSearch = false;
                // Empty status marks the date filter; setTitleText maps "" back to a startTimeFrom
                // URL, calling getZeroDate again at that moment.
                refreshDataOnNet(defaultUrl + "&startTimeFrom=" + CommonTools.getZeroDate(), "");
                dismissPopupWindow();
                break;
            case PLANNING://计划中
                isInSearch = false;
                refreshDataOnNet(defaultUrl + "&scheduleStatus=planning", "planning");
                dismissPopupWindow();
                break;
            case RELEASED://已发布
                isInSearch = false;
                refreshDataOnNet(defaultUrl + "&scheduleStatus=released", "released");
                dismissPopupWindow();
                break;
            case STARTED://进行中
                isInSearch = false;
                refreshDataOnNet(defaultUrl + "&scheduleStatus=started", "started");
                dismissPopupWindow();
                break;
            case COMPLETED://已结束
                isInSearch = false;
                refreshDataOnNet(defaultUrl + "&scheduleStatus=completed", "completed");
                dismissPopupWindow();
                break;
            case R.id.title:
                // The returned window is kept so that a filter click can dismiss it.
                mPopupWindow = showPopupWindow();
                break;
            case R.id.forback:
                finish();
                break;
            case R.id.btn_add_course://创建课程
                startActivityForResult(new Intent(this, AddCourseActivity.class), FROM_THIS_TO_ADD_COURSE);
                break;
        }
    }

    /**
     * True while the rows shown came from a course-name search; onLoadMore then re-adds the search
     * text to mUrl for later pages.
     */
    private boolean isInSearch = false;

    /*   刷新数据监听事件   R.id.pullLoadMoreRecyclerView*/
    @Override
    public void onRefresh() {
        // Same reset as refreshDataOnNet, but it reloads the stored filter URL and clears
        // isInSearch, so a pull refresh lists the filter without the search text still shown in
        // the box.
        mCurrentPage = 1;
        mRequestId++;
        mCourseList.clear();   // 清空数据源
        mRecyclerView.scrollToTop();
        mRecyclerView.setHasMore(true);
        mRecyclerView.setRefreshing(true);
        isInSearch = false;

        getDatasOnNet(mUrl, mStatus);
    }

    /*
    加载更多数据监听事件
     */
    @Override
    public void onLoadMore() {
        // With 3 pages, calls made on pages 1 and 2 fetch pages 2 and 3, and a call on page 3 only
        // ends the footer and disables load-more.
        if (mCurrentPage < mTotalPage) {
            mCurrentPage++;
            if (isInSearch) {
                // mUrl never holds courseName, so the current search text is added again for each
                // further page.
                String url = mUrl + "&courseName=" + Uri.encode(mSearchView.getContent());
                getDatasOnNet(url, mStatus);
            } else {
                getDatasOnNet(mUrl, mStatus);
            }
        } else {
            mRecyclerView.setPullLoadMoreCompleted();
            mRecyclerView.setHasMore(false);
            Toast.makeText(this, "没有更多内容了", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    课程状态改变回调，课程状态改变进行效果及toast提示
     */
    @Override
    public void onStateChanged(final String courseStatus, final int position) {
        // The bean and row update is posted to the UI thread; position must be a valid index into
        // mCourseList.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bean_class bo = mCourseList.get(position);
                if ("started".equals(courseStatus)) {
                    bo.scheduleStatus = "started";
                    // notifyItemChanged with a payload redraws just this row rather than the whole
                    // list.
                    mAdapter.notifyItemChanged(position, bo);
                    Toast.makeText(NewTeaScheduleActivity.this, "已开始课程，请等待学生报名", Toast.LENGTH_SHORT).show();
                } else if ("completed".equals(courseStatus)) {
                    bo.scheduleStatus = "completed";
                    mAdapter.notifyItemChanged(position, bo);
                    Toast.makeText(NewTeaScheduleActivity.this, "已结束课程，请等待学生评价", Toast.LENGTH_SHORT).show();
                } else if ("released".equals(courseStatus)) { //课程发布成功
                    bo.scheduleStatus = "released";
                    mAdapter.notifyItemChanged(position, bo);
                    LemonHello.getSuccessHello("发布成功", "课程发布成功,请等待学生报名")
                            .setContentFontSize(14)
                            .addAction(new LemonHelloAction("我知道啦", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide();
                                }
                            })).show(NewTeaScheduleActivity.this);
                } else {
                    // Any other status leaves the bean unchanged and is only logged.
                    Log.e("test", "状态错误。。当前状态" + courseStatus + "............");
                }
            }
        });
    }

    private PopupWindow showPopupWindow() {
        // 今 后、计划中、已发布、上课中、已结束
        final List<EditPopRowDescription> list = new ArrayList<>();
        list.add(new EditPopRowDescription(TODAY, "今 后"));
        list.add(new EditPopRowDescription(PLANNING, "计划中"));
        list.add(new EditPopRowDescription(RELEASED, "已发布"));
        list.add(new EditPopRowDescription(STARTED, "上课中"));
        list.add(new EditPopRowDescription(COMPLETED, "已结束"));

        // Rows appear in list order, and this activity is the listener passed for them, so a
        // selection is handled in onClick.
        return EditPopupWindowTools.getPopupWindow(this, mTitle, list, -25, 0, this);
    }

    private void dismissPopupWindow() {
        // The field is null before the popup is first shown; the isShowing check skips a window
        // that is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * mUrl is rebuilt from defaultUrl and the status key, so it never carries a courseName term. A
     * status outside these five sets mStatus but leaves the title and mUrl untouched.
     */
    private void setTitleText(String url, String status) {
        mStatus = status;
        switch (status) {
            case "": // 默认
                mTitle.setText("课程安排▼");
                mUrl = defaultUrl + "&startTimeFrom=" + CommonTools.getZeroDate();
                break;
            case "planning":
                mTitle.setText("计划中课程▼");
                mUrl = defaultUrl + "&scheduleStatus=planning";
                break;
            case "released":
                mTitle.setText("已发布课程▼");
                mUrl = defaultUrl + "&scheduleStatus=released";
                break;
            case "started":
                mTitle.setText("进行中课程▼");
                mUrl = defaultUrl + "&scheduleStatus=started";
                break;
            case "completed":
                mTitle.setText("已结束课程▼");
                mUrl = defaultUrl + "&scheduleStatus=completed";
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A newly created course triggers the list's own refresh, while a detail result patches
        // one bean's status in place without reloading.
        switch (requestCode) {
            case FROM_THIS_TO_ADD_COURSE://创建课程成功，刷新页面
                if (resultCode == RESULT_OK)
                    mRecyclerView.refresh();
                break;
            case FROM_THIS_TO_COURSE_DETAIL://只是改变课程状态，刷新列表中position对应的bean类
                if (resultCode == RESULT_OK) {
                    String courseStatus = data.getStringExtra("status");
                    // -1 is the default when the extra is absent, and then no bean is updated.
                    int position = data.getIntExtra("position", -1); //下标索引
                    if (position != -1) {
                        Bean_class bo = mCourseList.get(position);
                        bo.scheduleStatus = courseStatus;
                        mAdapter.notifyItemChanged(position, bo);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
