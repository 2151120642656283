/*
 * Shows a student's course schedules as a paged, pull-to-refresh list loaded from an HTTP JSON
 * endpoint, with a filter dialog, a course-name search and an enrol action on each row. The dialog
 * and the search build a query URL and call refreshData, while pull-down and scroll-to-end call
 * onRefresh and onLoadMore. All three reach getDataOnNet, which appends the page number and parses
 * the reply on the OkHttp callback thread. Rows are merged into mDataList, the list the adapter
 * shares, only on the UI thread and only for the newest request. Each successful load commits its
 * status, and setTitle turns that status into mUrl for later refreshes, searches and pages.
 */
package zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.SearchView;
import zwhy.com.xiaoyunyun.View.dialog.CourseTypeDialog;

/**
 * 课程表
 */

public class StudentScheduleActivity extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Auth token read from local storage in onCreate and sent with both the list requests and the
     * enrol request.
     */
    private static String mToken;
    private ImageView mBackIm;
    private TextView mTitleTv;
    private SearchView mSearchView;
    private ImageView mSift;
    private PullLoadMoreRecyclerView mRecyclerView;
    /**
     * currentPage is read from OkHttp callback threads, hence volatile.
     */
    private volatile int currentPage = 1;
    // 最近一次请求的序号，用于丢弃过期的响应
    private volatile int mRequestSeq;
    /**
     * Used both in the pageSize query of defaultUrl and in getTotalPage, so the server's page size
     * and the local page count stay in step.
     */
    private int mPageSize = 10;
    /**
     * Page count from the last accepted response. It stays 0 until one arrives, so onLoadMore
     * before then only closes the pull and shows the no-more toast.
     */
    private int mTotalPage;

    private StudentScheduleAdapter mAdapter;
    /**
     * The same list instance the adapter holds. It is cleared at the start of each page-one load
     * and filled on the UI thread after each accepted page.
     */
    private List<Bean_class> mDataList;
    private String mUserId;
    /**
     * Starts as ENROLLED_SCHEDULE and changes only when a response is accepted, so a failed filter
     * change keeps the previous status, button labels and URL.
     */
    private volatile int mStatus;//当前状态
    private boolean isPause = false;
    private MyApp myApp;
    /**
     * Base list URL for the committed status plus the type filter, without courseName or
     * pageStart; setTitle rebuilds it.
     */
    private String mUrl;
    // 课程分类筛选参数
    private String mScheduleTypeParam = "";
    /**
     * List endpoint with the fixed pageSize; every list URL in this class starts from it.
     */
    private String defaultUrl;
    private CourseTypeDialog dialog;
    /**
     * True while search results are shown, so onLoadMore adds the courseName parameter back for
     * later pages.
     */
    private boolean isInSearch = false;
    //标题
    private String UIStr = "已报名，全部课程";
    //当前课程状态
    private static int NOW_TYPE = 1;

    // 全部课程
    private final static int ALL_SCHEDULE = 0X1001;
    // 已报名课程
    private final static int ENROLLED_SCHEDULE = 0X001;
    // 未报名课程
    private final static int NOT_ENROLLED_SCHEDULE = 0X0011;
    // 已完成课程
    private final static int IS_FINISHED = 0X0101;
    // 未完成课程
    private final static int IS_NOT_FINISHED = 0X0110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_schedule);
        myApp = (MyApp) getApplicationContext();//应用上下文
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mUserId = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // Joins the configured server address with the list path; the token, the student id and
        // this URL must exist before initData sends the first request.
        defaultUrl = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules?pageSize=" + mPageSize;
        initView();
        setListener();
        initData();
    }


    private void initView() {
        mBackIm = (ImageView) findViewById(R.id.forback);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSift = (ImageView) findViewById(R.id.img_sift);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        // Shows the refresh spinner at once, before initData starts the first request.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setLinearLayout();


        mRecyclerView.setOnPullLoadMoreListener(this);

        dialog = new CourseTypeDialog(this);
        // Each dialog choice maps the first index to an enrolment or completion filter and the
        // second index to an optional scheduleType, then reloads from page one. mUrl itself is
        // rebuilt only once that load is accepted.
        dialog.setListener(new CourseTypeDialog.OnListener() {
            @Override
            public void onResult(String firstName, String secondName, int firstIndex, int secondIndex) {

                String url = "";

                switch (firstIndex) {
                    // 已报名全部课程
                    case 0:
                        NOW_TYPE = ENROLLED_SCHEDULE;
                        url = defaultUrl + "&studentId=" + mUserId;
                        break;
                    // 未报名全部课程
                    case 1:
                        NOW_TYPE = NOT_ENROLLED_SCHEDULE;
                        url = defaultUrl + "&studentId=" + mUserId + "&studentIn=false&isLive=true";
                        break;
                    // 已完成
                    case 2:
                        NOW_TYPE = IS_FINISHED;
                        url = defaultUrl + "&studentId=" + mUserId + "&scheduleStatus=completed";
                        break;
                    // 未完成
                    case 3:
                        NOW_TYPE = IS_NOT_FINISHED;
                        // %2C is the URL-encoded comma, so the released and started values go out
                        // as one comma-separated scheduleStatus parameter.
                        url = defaultUrl + "&studentId=" + mUserId + "&scheduleStatus=released%2Cstarted";
                        break;
                }

                isInSearch = false;

                // 课程分类
                int typeStart = url.length();
                // typeStart marks where the type suffix begins, so the substring below keeps only
                // that suffix. E.g. firstIndex 2 with secondIndex 3 ends the URL in
                // &scheduleStatus=completed&scheduleType=online_course, and mScheduleTypeParam
                // becomes &scheduleType=online_course; secondIndex 0 appends nothing and clears
                // the type filter.
                switch (secondIndex) {
                    case 1:
                        url += "&scheduleType=classroom_course";
                        break;
                    case 2:
                        url += "&scheduleType=operating_course";
                        break;
                    case 3:
                        url += "&scheduleType=online_course";
                        break;
                    case 4:
                        url += "&scheduleType=case_discussion";
                        break;
                    case 5:
                        url += "&scheduleType=teaching_rounds";
                        break;
                }

                // Kept separately so setTitle can add the type filter back to whichever status URL
                // it rebuilds.
                mScheduleTypeParam = url.substring(typeStart);
                // 设置标题
                UIStr = firstName + "," + secondName;
                // NOW_TYPE becomes mStatus only if this request is still the newest when its reply
                // arrives.
                refreshData(url, NOW_TYPE);
            }
        });

    }

    private void setListener() {
        mBackIm.setOnClickListener(this);
        mTitleTv.setOnClickListener(this);
        mSift.setOnClickListener(this);

        mSearchView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty query appends the URL-encoded course name to mUrl, which keeps the
                // current status and type filters; an empty query reloads the plain list.
                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    isInSearch = true;
                    // mUrl carries the enrolment or completion filter and any scheduleType chosen
                    // in the dialog, so a search keeps that type filter.
                    String url = mUrl + "&courseName=" + encodeParam(mSearchView.getContent());
                    Log.e("test", "url：" + url + " ,status;" + mStatus);
                    refreshData(url, mStatus);
                } else {
                    isInSearch = false;
                    refreshData(mUrl, mStatus);
                }
            }
        });

        // Runs the same query on every text change, so each keystroke starts a new page-one
        // request. The sequence check in getDataOnNet drops replies to earlier keystrokes once a
        // newer request has been sent.
        mSearchView.addTextChangedListener(new SearchView.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mSearchView.getContent())) {
                    isInSearch = true;
                    String url = mUrl + "&courseName=" + encodeParam(mSearchView.getContent());
                    Log.e("test", "url：" + url + " ,status;" + mStatus);
                    refreshData(url, mStatus);
                } else {
                    isInSearch = false;
                    refreshData(mUrl, mStatus);
                }
            }
        });

        // Replaces the listener set on mSift a few lines above, so a tap only opens the filter
        // dialog.
        mSift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    // 对查询参数进行URL编码，避免特殊字符破坏请求
    private String encodeParam(String value) {
        // Null passes through unchanged. Every Java platform must support UTF-8, so the catch
        // returns the raw text only to satisfy the checked exception.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Binds the adapter to the empty list, starts in the enrolled status and loads page one
     * through onRefresh.
     */
    private void initData() {
        mDataList = new ArrayList<>();
        mAdapter = new StudentScheduleAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mUrl = defaultUrl + "&studentId=" + mUserId;
        mStatus = ENROLLED_SCHEDULE;
        // Shows the initial title and recomputes mUrl with the empty type filter.
        setTitle();
        onRefresh();
    }

    @Override
    public void onClick(View v) {

        // Only the back arrow is handled here; taps on the title also arrive here and fall through
        // to default.
        switch (v.getId()) {
            //返回
            case R.id.forback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Starts a page-one load of a URL the caller built. Unlike onRefresh it keeps isInSearch as
     * the caller set it and does not scroll to the top. The list is cleared at once, but the
     * adapter is notified only after a reply is accepted.
     */
    private void refreshData(String url, int status) {
        mDataList.clear();
        currentPage = 1;
        mRecyclerView.setHasMore(true);
        mRecyclerView.setRefreshing(true);
        getDataOnNet(url, status);
    }


    @Override
    public void onRefresh() {
        // Pull-down refresh reloads page one of mUrl. Any search text is left out of the query and
        // search mode ends.
        mDataList.clear();
        currentPage = 1;
        isInSearch = false;
        mRecyclerView.setHasMore(true);
        mRecyclerView.scrollToTop();
        mRecyclerView.setRefreshing(true);
        getDataOnNet(mUrl, mStatus);
    }

    @Override
    public void onLoadMore() {
        // Loads the next page while pages remain. With mTotalPage 3, pages 2 and 3 are fetched; at
        // currentPage 3 the pull is closed with a toast instead. currentPage is raised before the
        // request, and onFailure can lower it again.
        if (currentPage < mTotalPage) {
            currentPage++;
            if (isInSearch) {
                String url = mUrl + "&courseName=" + encodeParam(mSearchView.getContent());
                getDataOnNet(url, mStatus);
            } else {
                getDataOnNet(mUrl, mStatus);
            }

        } else {
            mRecyclerView.setPullLoadMoreCompleted();
            Toast.makeText(this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
        }
    }


    private void getDataOnNet(String url, final int status) {
        // Each request takes a new sequence number on the UI thread. Only a reply whose number
        // still equals mRequestSeq is applied, so a slow reply to an older filter, search or page
        // cannot append rows after a newer request has cleared the list.
        final int requestSeq = ++mRequestSeq;
        // Remembers which page this request asked for, because currentPage may change before the
        // callback runs.
        final int page = currentPage;
        // pageStart is sent the page number from currentPage, which starts at 1.
        String pageUrl = url + "&pageStart=" + currentPage;
        Log.e("test", "url = " + pageUrl);
        MyHttpUtils.get(pageUrl, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A failed next-page request undoes the increment from onLoadMore if no newer load
                // has changed currentPage, so the next pull retries the same page. A page-one
                // failure leaves currentPage at 1.
                if (page > 1 && currentPage == page) {
                    currentPage--;
                }
                refreshUI(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp callback thread. The body is parsed into the local pageList,
                // and mDataList is touched only inside runOnUiThread below.
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String responseStatus = jsonObject.optString("responseStatus");
                    // A responseStatus other than succeed, or a body that does not parse as JSON,
                    // is reported as a load failure.
                    if ("succeed".equals(responseStatus)) {
                        jsonObject = jsonObject.optJSONObject("responseBody");
                        final int total = jsonObject.optInt("total");
                        JSONArray result = jsonObject.optJSONArray("result");
                        final List<Bean_class> pageList = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            jsonObject = result.optJSONObject(i);
                            Bean_class bo = new Bean_class();
                            bo.courseName = jsonObject.optString("courseName");
                            bo.teacherName = jsonObject.optString("teacherName");
                            bo.subjectName = jsonObject.optString("subjectName");
                            bo.scheduleType = jsonObject.optString("scheduleType");
                            bo.courseDescription = jsonObject.optString("courseDescription");
                            bo.classroomName = jsonObject.optString("classroomName");
                            bo.courseCategoryName = jsonObject.optString("courseCategoryName");
                            bo.scheduleStatus = jsonObject.optString("scheduleStatus");
                            // Start and end times arrive as longs, and CommonTools turns them into
                            // display strings before they are stored.
                            bo.courseStartTime = CommonTools.transfoLongDate(jsonObject.optLong("startTime"));
                            bo.courseEndTime = CommonTools.transfoLongDate(jsonObject.optLong("endTime"));
                            bo.scheduleId = jsonObject.optString("scheduleId");
                            bo.courseId = jsonObject.optString("courseId");
                            bo.previewScore = jsonObject.optString("previewScore");
                            bo.previewSubmitted = jsonObject.optString("previewSubmitted");
                            bo.previewTotalScore = jsonObject.optString("previewTotalScore");
                            bo.homeworkScore = jsonObject.optString("homeworkScore");
                            bo.homeworkSubmitted = jsonObject.optString("homeworkSubmitted");
                            bo.homeworkTotalScore = jsonObject.optString("homeworkTotalScore");
                            bo.required = jsonObject.optBoolean("required");

                            // 未报名的课程
                            if (status == NOT_ENROLLED_SCHEDULE) {
                                bo.isInCourse = false;
                            }

                            pageList.add(bo);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A superseded reply changes nothing; the newer request updates
                                // the list and the spinner.
                                if (requestSeq != mRequestSeq) {
                                    return;
                                }
                                // Status and page count are set only here, so a superseded or
                                // failed request never changes what the adapter and setTitle use.
                                mStatus = status;
                                getTotalPage(total);
                                mDataList.addAll(pageList);
                                refreshUI(true);
                            }
                        });

                    } else {
                        refreshUI(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshUI(false);
                }
            }
        });
    }

    /**
     * Posts to the UI thread because it is called from OkHttp callbacks as well as from UI code.
     */
    private void refreshUI(final boolean successful) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (successful) {
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.setPullLoadMoreCompleted();
                    // Rebuilds mUrl from the status just committed; later refreshes, searches and
                    // pages use that URL.
                    setTitle();
                    // Last page reached: with total 23 and page size 10, mTotalPage is 3, so this
                    // fires after page 3. An empty result gives mTotalPage 0 and skips it.
                    if (mTotalPage > 0 && currentPage == mTotalPage) {
                        mRecyclerView.setHasMore(false);
                        Toast.makeText(StudentScheduleActivity.this, "已经没有更多内容了", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mRecyclerView.setPullLoadMoreCompleted();
                    Toast.makeText(StudentScheduleActivity.this, "数据加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Besides showing the title, this rebuilds mUrl from mStatus and the chosen course type. It runs after every successful
     * load, so later refreshes, searches and load-more requests use the last status that loaded.
     * ALL_SCHEDULE produces the same URL as ENROLLED_SCHEDULE.
     */
    private void setTitle() {
        mTitleTv.setText(UIStr);
        switch (mStatus) {
            case ENROLLED_SCHEDULE:
                mUrl = defaultUrl + "&studentId=" + mUserId;
                break;
            case NOT_ENROLLED_SCHEDULE:
                mUrl = defaultUrl + "&studentId=" + mUserId + "&studentIn=false&isLive=true";
                break;
            case IS_FINISHED:
                mUrl = defaultUrl + "&studentId=" + mUserId + "&scheduleStatus=completed";
                break;
            case IS_NOT_FINISHED:
                mUrl = defaultUrl + "&studentId=" + mUserId + "&scheduleStatus=released%2Cstarted";
                break;
            case ALL_SCHEDULE:
                mUrl = defaultUrl + "&studentId=" + mUserId;
                break;
        }
        // The type suffix goes last so it follows whichever status parameters were chosen; it is
        // empty when no type is selected.
        mUrl += mScheduleTypeParam;
    }


    private void getTotalPage(int total) {
        // Ceiling division of total by mPageSize: 23 gives 2 + 1 = 3 pages, 20 gives exactly 2,
        // and 0 gives 0.
        mTotalPage = total % mPageSize == 0 ? total / mPageSize : total / mPageSize + 1;
    }

    /**
     * Adapter over mDataList; each row inflates item_student_schedule and is bound by
     * StudentScheduleHolder.
     */
    private class StudentScheduleAdapter extends BaseAdapter<Bean_class> {
        public StudentScheduleAdapter(List<Bean_class> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_schedule, parent, false);
            return new StudentScheduleHolder(view);
        }
    }

    /**
     * Inner class, so bind reads mDataList, mStatus and the token of the activity directly.
     */
    private class StudentScheduleHolder extends BaseAdapter.BaseHolder<Bean_class> {
        TextView mScheduleNameTv;
        TextView mScheduleStateTv;
        TextView mScheduleTypeTv;
        TextView mScheduleStartTimeTv;
        TextView mSchedulePlaceTv;
        TextView mScheduleStateBtn;

        public StudentScheduleHolder(View itemView) {
            super(itemView);
            mScheduleNameTv = (TextView) itemView.findViewById(R.id.schedule_name_tv);
            mScheduleStateTv = (TextView) itemView.findViewById(R.id.schedule_state_tv);
            mScheduleTypeTv = (TextView) itemView.findViewById(R.id.schedule_type_tv);
            mScheduleStartTimeTv = (TextView) itemView.findViewById(R.id.schedule_start_time_tv);
            mSchedulePlaceTv = (TextView) itemView.findViewById(R.id.schedule_place_tv);
            mScheduleStateBtn = (TextView) itemView.findViewById(R.id.schedule_state_btn);
        }

        @Override
        public void bind(int position) {
            // The click handlers below capture bo, so each handler acts on the item this holder
            // was last bound to.
            final Bean_class bo = mDataList.get(position);
            mScheduleNameTv.setText(bo.courseName);

            String courseStatus = CommonTools.transformCourseStatus(bo.scheduleStatus);
            mScheduleStateTv.setText(courseStatus);

            String courseType = CommonTools.transformScheduleType(bo.scheduleType);
            mScheduleTypeTv.setText(courseType);

            mSchedulePlaceTv.setText(bo.classroomName);
            mScheduleStartTimeTv.setText(bo.courseStartTime);

            // The button follows the activity-wide mStatus, not the row. Clearing the listener
            // matters because a recycled holder could otherwise keep an enrol handler from an
            // earlier not-enrolled bind.
            if (mStatus == ENROLLED_SCHEDULE || mStatus == IS_NOT_FINISHED) {
                mScheduleStateBtn.setText("已报名");
                mScheduleStateBtn.setEnabled(false);
                mScheduleStateBtn.setOnClickListener(null);
            } else if (mStatus == NOT_ENROLLED_SCHEDULE) {
                mScheduleStateBtn.setEnabled(true);
                mScheduleStateBtn.setText("报名");
                mScheduleStateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only released schedules go to the registration endpoint. Completed and
                        // started schedules get an explanatory dialog, and planning ones do
                        // nothing.
                        if ("released".equals(bo.scheduleStatus)) {
                            String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + bo.scheduleId + "/registeredStudents/" + mUserId;
                            // Posts this student's registration to the schedule's
                            // registeredStudents path. The reply is parsed off the UI thread and
                            // its outcome shown on it.
                            MyHttpUtils.post(url, mToken, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(StudentScheduleActivity.this, "报名失败，请检查网络", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    final String json = response.body().string();
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        final String responseStatus = object.optString("responseStatus");
                                        final String errorCode = object.optString("errorCode");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if ("succeed".equals(responseStatus)) {
                                                    // A successful registration reloads the current list
                                                    // from page one before it shows the confirmation.
                                                    onRefresh();
                                                    DialogTools.showAlertDialog(StudentScheduleActivity.this, "报名成功", "    报名成功，请等待课程开始");
                                                } else {
                                                    // Three known errorCode values each get a dialog;
                                                    // any other failure is only logged.
                                                    if ("exceed_deadline".equals(errorCode)) {
                                                        DialogTools.showAlertDialog(StudentScheduleActivity.this, "报名失败", "    报名时间已过，无法报名该课程");
                                                    } else if ("registration_not_start".equals(errorCode)) {
                                                        DialogTools.showAlertDialog(StudentScheduleActivity.this, "报名失败", "    未到报名时间，请等待报名开始");
                                                    } else if ("out_of_capacity".equals(errorCode)) {
                                                        DialogTools.showAlertDialog(StudentScheduleActivity.this, "报名失败", "该课程已达到报名人数上限，无法报名");
                                                    }
                                                    Log.e("test", "errorCode:" + errorCode);
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else if ("completed".equals(bo.scheduleStatus)) {
                            DialogTools.showAlertDialog(StudentScheduleActivity.this, "报名失败", "   该课程已结束，无法报名");
                        } else if ("started".equals(bo.scheduleStatus)) {
                            DialogTools.showAlertDialog(StudentScheduleActivity.this, "报名失败", "   该课程已开始，无法报名");
                        } else if ("planning".equals(bo.scheduleStatus)) {

                        }
                    }
                });
            } else if (mStatus == IS_FINISHED) {
                // Finished courses show a view label on a button that is not clickable.
                mScheduleStateBtn.setEnabled(true);
                mScheduleStateBtn.setText("查看");
                mScheduleStateBtn.setClickable(false);
            }

            // A tap anywhere in the row opens StudentCourseDetails with this row's Bean_class as
            // an extra.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StudentScheduleActivity.this, StudentCourseDetails.class);
                    intent.putExtra("Bean_class", bo);
                    startActivity(intent);
                }
            });
        }
    }
}
