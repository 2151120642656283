/*
 * Lists the exam rooms a teacher is assigned to in one skill test, and handles a tap on a room
 * according to the test status and its start time. onCreate reads the stored token and teacher id
 * plus the testId, startTime and testStatus extras. initview then sets up the pull-to-refresh
 * list, and SelectedSkillStation fetches the rooms with Volley. The response fills Slist, installs
 * a new StationsListAdapter and attaches the tap handler. A tap opens CountDownActivity with the
 * milliseconds left, shows a finished notice, or calls getroom, which fetches the room's selected
 * station and opens ListOfCandidates; pulling down clears Slist through setRefresh before fetching
 * again.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.ScoreAdapter.StationsListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class ClassroomSelect extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private ImageView back;
    private TextView textView4;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Rooms shown by the list; each room response appends to it, so a refresh must clear it first
     * or every row would appear twice.
     */
    private List<Bean_Osce> Slist = new ArrayList<>();
    private int times = 1;//记录加载次数
    private StationsListAdapter stationsListAdapter;
    /**
     * These fields are static, so the context, the Volley queue, the token, the teacher id and the
     * test id are shared by every instance of this activity; the last opened instance's values are
     * the ones requests use.
     */
    private static Context mContext;
    private static RequestQueue requestQueue;
    static MyApp myApp;
    private static String MYCTTS_Token;
    private static String teacherID;
    private static String testId;
    private String nowdate;
    /**
     * Current time in epoch milliseconds, truncated to whole seconds by GetNowDate.
     */
    private Long nowtime;
    /**
     * Test start in epoch milliseconds, parsed from the startTime extra; nowtime is compared
     * against it to choose what a tap does.
     */
    private Long LstartTime;
    private String startTime;
    private String testStatus;
    private JSONArray station;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_histories);
        mContext = getApplicationContext();
        myApp = ((MyApp) getApplicationContext());
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        teacherID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        Intent intent = getIntent();
        testId = intent.getStringExtra("testId");
        startTime = intent.getStringExtra("startTime");
        // startTime must be a decimal string of epoch milliseconds; a missing or non-numeric extra
        // makes Long.valueOf throw and the activity fails to start.
        LstartTime = Long.valueOf(startTime);
        testStatus = intent.getStringExtra("testStatus");
        System.out.println("testStatus=="+testStatus);
        // nowtime is taken here and taken again on each tap, so click decisions use the time of
        // the tap.
        GetNowDate();
        initview();
    }


    private void initview() {
        textView4 = (TextView) findViewById(R.id.textView4);
        back = (ImageView) findViewById(R.id.back);
        textView4.setText("考试选取");
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        // Shows the refresh spinner while the first request runs; both the success and the error
        // listener end it with setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        back.setOnClickListener(this);
        SelectedSkillStation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    private void SelectedSkillStation() {
        // The queue is built once from the application context and then reused by both requests in
        // this class.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        JsonRequest<JSONObject> tokenRequest;
        // GET of every room for this test and teacher. The response must carry a responseBody
        // object holding a result array; otherwise the chained opt calls return null and the loop
        // below throws.
        tokenRequest = new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/skillTests/" + testId + "/getRoomsByIdAndTeacherId/"+teacherID, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray result = response.optJSONObject("responseBody").optJSONArray("result");
                        //获取全部信息
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject itemObj = result.optJSONObject(i);
                            // Each item is converted in its own try block, so an item that fails
                            // is skipped and the remaining rooms still load.
                            try
                            {
                                Bean_Osce room = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                                room.roomId = itemObj.optString("roomId");
                                room.roomName = itemObj.optString("roomName");
                                room.roomType = itemObj.optString("roomType");
                                room.capacity = itemObj.optString("capacity");
                                Slist.add(room);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                            // A new adapter is built on every response instead of notifying the
                            // old one, so the click listener below must be attached again each
                            // time.
                            stationsListAdapter = new StationsListAdapter(ClassroomSelect.this, Slist);
                            mPullLoadMoreRecyclerView.setAdapter(stationsListAdapter);
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                        stationsListAdapter.setOnItemClickListener(new StationsListAdapter.OnItemClickListener() {
                                @Override
                                public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {

                                    Bean_Osce room = mDatas.get(postion);
                                    GetNowDate();
                                    //如果当前时间离开始时间大于0，并且处于已发布或者已预约
                                    if (LstartTime - nowtime > 0 && ("RELEASED".equals(testStatus) || "PREORDERED".equals(testStatus))) {
                                        // Example: a start 90000 ms after now with status
                                        // PREORDERED gives countlong 90000, which
                                        // CountDownActivity shows as 00:01:30.
                                        Long countlong = LstartTime - nowtime;
                                        Intent intent = new Intent();
                                        intent.setClass(ClassroomSelect.this, CountDownActivity.class);
                                        intent.putExtra("countlong", String.valueOf(countlong));
                                        startActivity(intent);
                                    } else if ("COMPLETED".equals(testStatus)) {
                                        Toast.makeText(ClassroomSelect.this, "考试已经结束", Toast.LENGTH_SHORT).show();
                                    } else if ("STARTED".equals(testStatus) || (LstartTime - nowtime <= 0 && "PREORDERED".equals(testStatus))) {
                                        getroom(room.roomId);
                                    }
                                }

                                @Override
                                public void OnItemLongClick(View view, int postion) {

                                }
                            });

                        System.out.println("response==" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);
                // Ends the spinner on failure as well; without this call the list would stay in
                // the refreshing state.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(ClassroomSelect.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                /**重写getHeaders()方法，传入验证信息*/
                Map<String, String> headers = new HashMap<String, String>();
                // Every request sends the stored token in the CTTS-Token header along with a
                // mobile User-Agent.
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };

        // Five-second initial timeout with at most one retry.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    private void getroom(String roomId) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        JsonRequest<JSONObject> tokenRequest;
        // Resolves the room to its selected station in this test; the selectedId and roomId from
        // the response are passed on to ListOfCandidates.
        tokenRequest = new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + roomId + "/room", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject data = response.optJSONObject("responseBody");
                        String selectedId = data.optString("selectedId");
                        String roomId = data.optString("roomId");
                        String mode = data.optString("mode");
                        // The room's mode is stored in Data before ListOfCandidates starts; it is
                        // not put in the intent.
                        Data.setMode(mode);
                        Intent intent = new Intent();
                        intent.setClass(ClassroomSelect.this, ListOfCandidates.class);
                        intent.putExtra("selectedId", selectedId);
                        intent.putExtra("roomId", roomId);
                        intent.putExtra("testId", testId);
                        intent.putExtra("testStatus", testStatus);
                        startActivity(intent);

                        System.out.println("response==" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);
                Toast.makeText(ClassroomSelect.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                /**重写getHeaders()方法，传入验证信息*/
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };

        // This request allows 50 seconds before timing out, with at most one retry.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    private void GetNowDate() {
        // Formats the current time to second precision and parses it back, so nowtime drops the
        // milliseconds: 12:00:05.730 becomes the epoch value of 12:00:05.000.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");//设置日期格式
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        nowdate = df.format(curDate);
        System.out.println("当前时间" + nowdate);

        nowtime = mtransfoStringDate(nowdate);
        System.out.println("当前时间" + nowtime);

    }

    /**
     * Parses a yyyy/MM/dd HH:mm:ss string in the device's default time zone into epoch
     * milliseconds. If parsing fails, date stays null and getTime throws a NullPointerException
     * instead of returning.
     */
    public static Long mtransfoStringDate(String nowdate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(nowdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.print("Format To times:" + date.getTime());
        return date.getTime();

    }

    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        // Clearing must happen before the new request, because the response appends to Slist.
        setRefresh();
        SelectedSkillStation();
    }


    @Override
    public void onLoadMore() {
        // No further pages are requested; the rooms come only from the single SelectedSkillStation
        // response.
        Toast.makeText(this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();


    }

    private void setRefresh() {
        Slist.clear();
        // 首次请求尚未返回时适配器还未创建
        if (stationsListAdapter != null) {
            // Notifying the existing adapter empties the visible list at once, before the new
            // request returns.
            stationsListAdapter.notifyDataSetChanged();
        }
        times = 1;
    }


}
