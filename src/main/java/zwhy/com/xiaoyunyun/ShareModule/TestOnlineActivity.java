/*
 * Lists the stored student's registered courses ten per page in a pull-to-refresh list, and opens
 * a detail screen for a tapped course. getAction requests one page; its listener appends every
 * course whose status is not "completed" to classlist, the same list the ScheduleAdapter draws.
 * The field times holds the 1-based number of the page last requested. It decides whether a reply
 * builds a new adapter (page 1) or only notifies the existing one. onRefresh clears the list and
 * resets times before asking for page 1 again. onLoadMore asks for times + 1 after a 1.5 s delay,
 * but only while it is below the page count that yetotal derives from the server total.
 */
package zwhy.com.xiaoyunyun.ShareModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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
import zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity.StudentCourseDetails;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * 在线考试
 */

public class TestOnlineActivity extends AppCompatActivity implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener {
    private ImageView forback;
    private Button History;
    private TextView textView3;

    private  RequestQueue requestQueue;
    private static  String MYCTTS_Token;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Row count reported by the server, including completed courses that the list filters out.
     */
    private int total;//总的数据条数
    MyApp myApp;
    /**
     * Page count derived from total at ten rows per page; it bounds onLoadMore.
     */
    private int yetotal;//总共页数
    /**
     * Starts at 1; page 1 builds the adapter and later pages only notify it.
     */
    private int times = 1;

    /**
     * The same instance is handed to the adapter, so it is changed in place and then the adapter
     * is notified.
     */
    List<Bean_class> classlist = new ArrayList<Bean_class>();
    private ScheduleAdapter scheduleAdapter;
    private String studentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_testonline);
        myApp = (MyApp) this.getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        forback = (ImageView) findViewById(R.id.forback);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("在线考试");
        History = (Button) findViewById(R.id.History);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        // Shows the refresh spinner until the first reply or failure calls
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        getAction(1);
        msetOnclieck();
    }



    // 监听
    private void msetOnclieck() {
      forback.setOnClickListener(this);
      History.setOnClickListener(this);
    }

    //获取已注册课程（分页）
    public void getAction(final int pageStart) {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // pageSize=10 must match the divisor used to compute yetotal in the listener; change both
        // together.
        String query = "studentId="+ studentID + "&pageSize=10&pageStart="+ pageStart;
        JsonRequest<JSONObject> tokenRequest;
        tokenRequest = new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/studyPlans/studyRecord/"+ studentID+"/registeredCourses?&"+ query, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // No status check is made here; the body is read straight from "responseBody".
                JSONObject data = response.optJSONObject("responseBody");
                total = data.optInt("total");
                // Rounds up: total 25 gives 25 % 10 = 5, so 25 / 10 + 1 = 3 pages; total 30 gives
                // exactly 3.
                if(total%10 ==0){
                    yetotal = total/10;
                }else{
                    yetotal = total/10+1;
                }
                JSONArray result = data.optJSONArray("result");
                // Each item is first mapped by ParseJSONTools and then has its fields set
                // explicitly. getString and getLong throw when a key is missing, and the catch
                // then skips only that item; the optString fields become "" instead.
                for (int i=0;i<result.length();i++){
                    JSONObject itemObj = result.optJSONObject(i);
                    try{
                        Bean_class schedule = ParseJSONTools.getInstance().fromJsonToJava(itemObj,Bean_class.class);
                        schedule.courseName = itemObj.getString("courseName");
                        schedule.teacherName = itemObj.optString("teacherName");
                        schedule.subjectName = itemObj.getString("subjectName");
                        schedule.scheduleType = itemObj.getString("scheduleType");
                        schedule.courseDescription=itemObj.getString("courseDescription");
                        schedule.classroomName = itemObj.getString("classroomName");
                        schedule.courseCategoryName = itemObj.getString("courseCategoryName");
                        schedule.scheduleStatus = itemObj.getString("scheduleStatus");
                        // Start and end times arrive as longs and are turned into display strings
                        // by CommonTools.transfoLongDate.
                        Long startTime = itemObj.getLong("startTime");//开课日期
                        Long endTime = itemObj.getLong("endTime");//结课日期
                        schedule.courseStartTime = CommonTools.transfoLongDate(startTime);
                        schedule.courseEndTime = CommonTools.transfoLongDate(endTime);
                        schedule.scheduleId = itemObj.optString("scheduleId");
                        schedule.courseId = itemObj.optString("courseId");
                                 schedule.previewScore=itemObj.optString("previewScore");
                                 schedule.previewSubmitted=itemObj.optString("previewSubmitted");
                                 schedule.previewTotalScore=itemObj.optString("previewTotalScore");
                                 schedule.homeworkScore=itemObj.optString("homeworkScore");
                                 schedule.homeworkSubmitted=itemObj.optString("homeworkSubmitted");
                                 schedule.homeworkTotalScore=itemObj.optString("homeworkTotalScore");
                        // Completed courses are dropped, so a page can add fewer than ten rows
                        // even though it still counts as a whole page in yetotal.
                        if(!"completed".equals(schedule.scheduleStatus)) {//过滤已经完成的课程
                            classlist.add(schedule);//数据结果类；
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
                System.out.println("response=="+response);
                // A refresh also resets times to 1, so it builds a fresh adapter over the same
                // classlist; later pages only notify.
                if(times == 1) {
                        TestOnlineActivity.this.scheduleAdapter = new ScheduleAdapter(TestOnlineActivity.this, classlist);
                    mPullLoadMoreRecyclerView.setAdapter(scheduleAdapter);
                }else {
                    System.out.println("classlist.size()===="+ classlist.size());
                    scheduleAdapter.notifyDataSetChanged();
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                // The click listener is attached again after every reply, and each new one
                // replaces the last.
                scheduleAdapter.setOnItemClickListener(new ScheduleAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_class> mDatas) {
                        // The position indexes mDatas, the adapter's list, which is classlist
                        // itself.
                        Bean_class bo = mDatas.get(postion);

                        System.out.println("anle=="+bo);
                        Intent i = new Intent();
                        // The fields go into the bundle as separate strings, and the whole bean is
                        // also put in as an extra. That overload only compiles if Bean_class is
                        // Serializable or Parcelable.
                        Bundle bundle = new Bundle();
                        bundle.putString("courseId",bo.courseId);
                        bundle.putString("scheduleId",bo.scheduleId);
                        bundle.putString("scheduleStatus",bo.scheduleStatus);
                        bundle.putString("previewScore",bo.previewScore);
                        bundle.putString("previewSubmitted",bo.previewSubmitted);
                        bundle.putString("previewTotalScore",bo.previewTotalScore);
                        bundle.putString("homeworkScore",bo.homeworkScore);
                        bundle.putString("homeworkSubmitted",bo.homeworkSubmitted);
                        bundle.putString("homeworkTotalScore",bo.homeworkTotalScore);
                        bundle.putString("courseName",bo.courseName);
                        bundle.putString("teacherName",bo.teacherName);
                        bundle.putString("subjectName",bo.subjectName);
                        bundle.putString("scheduleType",bo.scheduleType);
                        bundle.putString("courseCategoryName",bo.courseCategoryName);
                        bundle.putString("courseStartTime",bo.courseStartTime);
                        bundle.putString("courseEndTime",bo.courseEndTime);
                        bundle.putString("courseDescription",bo.courseDescription);
                        i.putExtras(bundle);
                        i.putExtra("Bean_class", bo);
                        i.setClass(TestOnlineActivity.this, StudentCourseDetails.class);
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
                // If the newest page fails, times is rolled back so the next load-more asks for it
                // again. For example, if page 3 fails, times returns to 2; a failure of page 1
                // leaves times at 1.
                if (pageStart > 1 && pageStart == times) {
                    times = pageStart - 1;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                    }
                })).show(TestOnlineActivity.this);
            }
        })  {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // 500000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(tokenRequest);
    }
    @Override
    public void onClick(View v) {
        // Only the back arrow has a case; taps on History reach this switch and match nothing.
        switch (v.getId()){
            case R.id.forback:
                finish();
                break;

        }
    }
    //刷新加载
    @Override
    public void onRefresh() {
        Log.e("wxl","onRefresh");
        // The reset has to come before the request, so that page 1 rebuilds the list instead of
        // appending to the old rows.
        setRefresh();
        getAction(1);
    }

    @Override
    public void onLoadMore() {
        // The Handler is created on the UI thread, so the delayed Runnable runs there after 1500
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With yetotal 3 and times 1, page 2 is requested; once times reaches 3, the toast
                // reports that there is no more content.
                if(times<yetotal){
                    times++;
                    getAction(times);
                }else{
                    Toast.makeText(TestOnlineActivity.this, "已经没有更多的内容了！",Toast.LENGTH_SHORT).show();
                }
                // The footer is cleared right after the request is queued, not when its reply
                // arrives.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);
    }

    private void  setRefresh(){
        // The list is emptied and drawn empty before page 1 is fetched again.
        classlist.clear();
        // 首次加载未成功时还没有适配器
        if (scheduleAdapter != null) {
            scheduleAdapter.notifyDataSetChanged();
        }
        times = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts dispatch of pending requests once the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
