/*
 * Shows a student's completed course schedules as a list fetched from the server ten at a time,
 * with pull-to-refresh and load-more. onCreate reads the stored token and student id, sets up the
 * list and requests page 1. getAction sends a Volley GET; its listener parses each entry into a
 * Bean_class, appends it to oldclasslist, then either builds the adapter (first page) or notifies
 * only the inserted range. The times counter holds the last requested page and yetotal the page
 * count; onLoadMore advances times, onRefresh resets to page 1, and the error listener steps times
 * back.
 */
package zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.CourseAdapter.ScheduleAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class LearningHistories extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {


    private ImageView back;
    MyApp myApp;
    /**
     * Static, so it is shared by every instance; it is set in onCreate and sent as the CTTS-Token
     * header by getHeaders.
     */
    private static String MYCTTS_Token;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private ScheduleAdapter mScheduleAdapter;
    /**
     * 1-based number of the most recently requested page; the value 1 tells the response listener
     * to create a new adapter instead of notifying an insert.
     */
    private int times = 1;
    /**
     * Total number of matching records reported by the server in the last response.
     */
    private int total;
    /**
     * Number of ten-item pages, rounded up from total; onLoadMore stops requesting once times
     * reaches it.
     */
    private int yetotal;

    private String studentID;

    /**
     * Accumulates beans from every loaded page in display order; only setRefresh empties it.
     */
    private List<Bean_class> oldclasslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_histories);
        myApp = (MyApp) getApplicationContext();

        // Token and student id must be loaded before getAction, since the query string and headers
        // use them.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        back = (ImageView) findViewById(R.id.back);

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();

        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        // The spinner stays up until a response calls setPullLoadMoreCompleted. On error the
        // error listener clears it.
        mPullLoadMoreRecyclerView.setRefreshing(true);

        //设置底部
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");

        mPullLoadMoreRecyclerView.setLinearLayout();


        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // times is still 1 here, so the first response creates and binds the adapter.
        getAction(1);

        back.setOnClickListener(this);
    }

    /**
     * pageStart is the 1-based page sent to the server; responses append to oldclasslist, so
     * setRefresh must run before page 1 is requested again.
     */
    public void getAction(int pageStart) {
        // The queue is created on the first call and reused for every later page.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Asks only for completed schedules, ten per page; the 10 must match the divisor used when
        // computing yetotal.
        String query = "studentId=" + studentID + "&" + "scheduleStatus=completed&pageSize=10&pageStart=" + pageStart;
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp() + "/witwin-ctts-web/studyPlans/studyRecord/" + studentID + "/registeredCourses?&" + query, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONObject data = response.optJSONObject("responseBody");
                total = data.optInt("total");
                // Ceiling division: total 25 gives 25 % 10 = 5, so 2 + 1 = 3 pages; total 20 gives
                // exactly 2; total 0 gives 0.
                if (total % 10 == 0) {
                    yetotal = total / 10;
                } else {
                    yetotal = total / 10 + 1;
                }
                JSONArray result = data.optJSONArray("result");
                // Index where this page's rows will start, e.g. 10 rows already loaded and 10
                // arriving gives an insert at 10 with count 10.
                final int start = oldclasslist.size();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject itemObj = result.optJSONObject(i);
                    // getString and getLong throw when a field is absent, which skips just that
                    // item through the catch below; the optString fields fall back to an empty
                    // string instead.
                    try {
                        Bean_class bean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_class.class);
                        bean.courseName = itemObj.getString("courseName");
                        bean.teacherName = itemObj.optString("teacherName");
                        bean.subjectName = itemObj.getString("subjectName");
                        bean.scheduleType = itemObj.getString("scheduleType");
                        bean.courseDescription = itemObj.getString("courseDescription");
                        bean.classroomName = itemObj.getString("classroomName");
                        bean.courseCategoryName = itemObj.getString("courseCategoryName");
                        bean.scheduleStatus = itemObj.getString("scheduleStatus");
                        Long startTime = itemObj.getLong("startTime");
                        Long endTime = itemObj.getLong("endTime");
                        // The epoch values become display strings here; the detail screen shows
                        // these strings as they are.
                        bean.courseStartTime = CommonTools.transfoLongDate(startTime);
                        bean.courseEndTime = CommonTools.transfoLongDate(endTime);


                        bean.scheduleId = itemObj.optString("scheduleId");
                        bean.courseId = itemObj.optString("courseId");
                        bean.previewScore = itemObj.optString("previewScore");
                        bean.previewSubmitted = itemObj.optString("previewSubmitted");
                        bean.previewTotalScore = itemObj.optString("previewTotalScore");
                        bean.homeworkScore = itemObj.optString("homeworkScore");
                        bean.homeworkSubmitted = itemObj.optString("homeworkSubmitted");
                        bean.homeworkTotalScore = itemObj.optString("homeworkTotalScore");

                        oldclasslist.add(bean);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
//              设置adapter
                if (times == 1) {
                    mScheduleAdapter = new ScheduleAdapter(LearningHistories.this, oldclasslist);
                    mPullLoadMoreRecyclerView.setAdapter(mScheduleAdapter);
                } else {
                    System.out.println("mDataList.size()====" + oldclasslist.size());
                    mScheduleAdapter.notifyItemRangeInserted(start, oldclasslist.size() - start);
                }
                // Clears the refresh spinner or load-more footer once the page is in.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                System.out.println("response==" + response);

                // Re-registered on every response; the position indexes into the list the adapter
                // passes back.
                mScheduleAdapter.setOnItemClickListener(new ScheduleAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_class> mDatas) {
                        Bean_class bo = mDatas.get(postion);
                        System.out.println("anle==" + bo);
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("courseId", bo.courseId);
                        bundle.putString("scheduleId", bo.scheduleId);
                        bundle.putString("scheduleStatus", bo.scheduleStatus);
                        bundle.putString("previewScore", bo.previewScore);
                        bundle.putString("previewSubmitted", bo.previewSubmitted);
                        bundle.putString("previewTotalScore", bo.previewTotalScore);
                        bundle.putString("homeworkScore", bo.homeworkScore);
                        bundle.putString("homeworkSubmitted", bo.homeworkSubmitted);
                        bundle.putString("homeworkTotalScore", bo.homeworkTotalScore);
                        bundle.putString("courseName", bo.courseName);
                        bundle.putString("teacherName", bo.teacherName);
                        bundle.putString("subjectName", bo.subjectName);
                        bundle.putString("scheduleType", bo.scheduleType);
                        bundle.putString("courseCategoryName", bo.courseCategoryName);
                        bundle.putString("courseStartTime", bo.courseStartTime);
                        bundle.putString("courseEndTime", bo.courseEndTime);
                        bundle.putString("courseDescription", bo.courseDescription);
                        i.putExtras(bundle);
                        // The whole bean also travels as the Serializable extra "Bean_class",
                        // which is what StudentCourseDetails reads its fields from.
                        i.putExtra("Bean_class", bo);
                        i.setClass(LearningHistories.this, StudentCourseDetails.class);
                        startActivity(i);
                    }

                    @Override
                    public void OnItemLongClick(View view, int postion) {

                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the spinner or footer so the list can be pulled again.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                // Steps back so the next load-more asks for the same failed page again; page 1 is
                // never decremented below 1.
                if (times > 1) {
                    times = times - 1;
                }
                LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        })).show(LearningHistories.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //设置请求头
                HashMap<String, String> headers = new HashMap<>();

                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        //设置请求时间
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(tokenRequest);
    }

    private RequestQueue requestQueue;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        // setRefresh runs first so that the list is empty and times is 1 when the page 1 response
        // arrives.
        setRefresh();
        getAction(1);
    }

    @Override
    public void onLoadMore() {
        // Waits 1500 ms before deciding whether another page exists.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With yetotal 3, successive calls request pages 2 and 3, then show the no-more
                // toast; before any response yetotal is 0, so nothing is requested.
                if (times < yetotal) {
                    times = times + 1;
                    getAction(times);
                } else {
                    Toast.makeText(LearningHistories.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                }

                // Runs right after the request is queued; the response listener clears the footer
                // again when the data arrives.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);
    }


    /**
     * Empties the accumulated list, tells an existing adapter about it, and rewinds the page
     * counter to 1.
     */
    private void setRefresh() {
        oldclasslist.clear();
        // 首次加载失败时还没有adapter
        if (mScheduleAdapter != null) {
            mScheduleAdapter.notifyDataSetChanged();
        }
        times = 1;
    }
}
