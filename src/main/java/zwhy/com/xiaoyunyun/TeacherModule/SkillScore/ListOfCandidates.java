/*
 * Lists the students at one exam station who have not started yet, and sends the examiner to the
 * right scoring screen for whoever the server says is current or next. onCreate wires up the list,
 * and onResume (also after a pull to refresh) clears the shared Candidateslist and calls
 * getTribeMembersList, whose Volley callback refills it and installs a fresh adapter with a
 * row-tap handler. A tapped row, or a zero total, leads to GetselectedStations; the auto-call
 * button leads to GetselectedStationsAuto on a new thread. Both fetch the same station state and
 * branch on its currentStudent, nextStudent and station-bean fields to choose the next activity
 * and its extras.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.ScoreAdapter.ListOfCandidatesAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * Every request this screen makes is built from testId and selectedId, which onCreate reads from
 * the starting Intent, and every request sends the token loaded in onCreate, so onCreate must run
 * before any of them.
 */
public class ListOfCandidates extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView textView3;
    /**
     * Starts as the auto-call button handled by onClick, but getTribeMembersList may swap its
     * listener to open the completed-results screen instead.
     */
    private Button zidongCall;
    private XRecyclerView mRecyclerView;
    /**
     * Shared with the adapter and cleared before each reload, then refilled from the server's
     * result array, so its contents always come from the latest response.
     */
    private List<Bean_Osce> Candidateslist = new ArrayList<>();
    private ListOfCandidatesAdapter listOfCandidatesAdapter;
    /**
     * Static, so every instance of this screen shares it, and each onCreate overwrites it with the
     * value stored locally under "CTTS-Token".
     */
    private static String MYCTTS_Token;
    /**
     * Static and created lazily on the first list request, then reused by every later request and
     * every later instance of this screen.
     */
    private static RequestQueue requestQueue;
    static MyApp myApp;
    /**
     * Holds the application context rather than the activity, so the static request queue built
     * from it does not keep a finished screen alive.
     */
    static Context mContext;
    /**
     * Compared with "STARTED" when a row is tapped. It is read only from the Intent, so later
     * server responses never change it.
     */
    private String testStatus;
    private String testId;
    private String selectedId;
    /**
     * Counts load-more gestures since the last refresh or resume: 0 lets the first one finish
     * normally, and any higher value makes the next one mark the list as having no more rows.
     */
    private int times = 0;
    /**
     * Reads the three Intent extras and the stored token, then sets up the vertical XRecyclerView
     * and its adapter over Candidateslist. No data is requested here: onResume, which follows
     * onCreate, performs the first load about a second later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listofcandidates);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mContext = getApplicationContext();
        Intent i = getIntent();
        testStatus = i.getStringExtra("testStatus");
        testId = i.getStringExtra("testId");
        selectedId = i.getStringExtra("selectedId");
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("考生列表");
        zidongCall = (Button) findViewById(R.id.zidong_call);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置刷新和加载更多的进度样式
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        //设置头部的箭头
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        listOfCandidatesAdapter = new ListOfCandidatesAdapter(this, Candidateslist);
        mRecyclerView.setAdapter(listOfCandidatesAdapter);

        //设置事件监听
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting the counter means the first load-more after a refresh is again just
                // completed rather than marked as the end.
                times=0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The request callback replaces this list; clearing it here empties the
                        // screen while the request runs.
                        Candidateslist.clear();
                        getTribeMembersList();
                        // The Volley request is asynchronous, so the refresh header closes about a
                        // second after the pull, before the new rows arrive; the callback then
                        // installs a new adapter with the data.
                        mRecyclerView.refreshComplete();
                        listOfCandidatesAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
            @Override
            public void onLoadMore() {
                // With times at 0 the spinner is just dismissed after one second. Example: first
                // load-more (times 0) completes and times becomes 1, the second sees 1 and calls
                // setNoMore(true), and times becomes 2.
                if (times < 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.loadMoreComplete();
                            listOfCandidatesAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                } else {
                    //the end
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setNoMore(true);
                            listOfCandidatesAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                }
                // Incremented even after setNoMore, so the counter keeps rising until onRefresh or
                // onResume sets it back to 0.
                times++;
            }
        });
        back.setOnClickListener(this);
        zidongCall.setOnClickListener(this);
    }
    /**
     * Fetches every NOT_START student of this station in one request and replaces Candidateslist
     * with them.
     */
    public void getTribeMembersList() {
        // The queue is static and built from the application context, so it is created once and
        // outlives any single activity instance.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        // A single page of up to 999 NOT_START students, so the list holds everyone in one
        // response and load-more has nothing further to fetch.
        String url = "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + selectedId + "/students?pageSize=999&pageStart=1&currentPage=1&recordStatus=NOT_START";
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp() + url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Expects the payload under responseBody, with the rows in result and the
                        // row count in total as a string.
                        JSONObject data = response.optJSONObject("responseBody");
                        JSONArray result = data.optJSONArray("result");
                        //总数
                        String total = data.optString("total");
                        // Compared as a string, so only an exact "0" takes this branch; a missing
                        // total gives an empty string from optString, and the parse loop below
                        // still runs either way.
                        if ("0".equals(total)) {
                            Toast.makeText(ListOfCandidates.this, "暂无待考学生,可查看学生考试成绩", Toast.LENGTH_SHORT).show();
                            zidongCall.setText("查看成绩");
                            // This replaces the activity as the button's listener. Only onCreate
                            // sets the activity as the listener, so after this swap the button
                            // keeps opening the results screen for the rest of this activity's
                            // life.
                            zidongCall.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(ListOfCandidates.this, CompletedStudentActivity.class);
                                    intent.putExtra("selectedId", selectedId);
                                    intent.putExtra("testId", testId);
                                    intent.putExtra("testStatus", testStatus);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            //进入此页面  判断是否已经开始和结束考试
                            GetselectedStations(null, null);
                        }
                        // Rows are built into a local list first, so Candidateslist is changed
                        // only once, after all items are parsed.
                        List<Bean_Osce> list = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject itemObj = result.optJSONObject(i);

                            try {
                                // The bean is filled by ParseJSONTools first, then the fields
                                // below are overwritten straight from the JSON, with missing
                                // string fields becoming empty strings via optString.
                                Bean_Osce candidate = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                                candidate.recordStatus = itemObj.optString("recordStatus");
                                candidate.roomName = itemObj.optString("roomName");
                                candidate.studentFullName = itemObj.optString("studentFullName");
                                // getJSONObject throws when the student object is absent, so such
                                // a row falls into the catch and is left out of the list instead
                                // of stopping the loop.
                                candidate.student = itemObj.getJSONObject("student");
                                JSONObject student = candidate.student;
                                candidate.userId = student.optString("userId");
                                candidate.userNo = student.optString("userNo");
                                candidate.major = student.optString("major");
                                list.add(candidate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Candidateslist.clear();
                        Candidateslist.addAll(list);
                        // A new adapter is built on every response, and the row-tap listener is
                        // attached only to this one, so rows react to taps only after the first
                        // successful load.
                        listOfCandidatesAdapter = new ListOfCandidatesAdapter(ListOfCandidates.this, Candidateslist);
                        mRecyclerView.setAdapter(listOfCandidatesAdapter);
                        listOfCandidatesAdapter.setOnItemClickListener(new ListOfCandidatesAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
                                Bean_Osce candidate = mDatas.get(postion);
                                // The decision rests on the testStatus passed in the Intent, not
                                // on anything in this response; any other value, including null,
                                // shows the "not started or already finished" notice.
                                if ("STARTED".equals(testStatus)) {
                                    //查询学生信息
                                    GetselectedStations(candidate.userId, candidate.studentFullName);
                                } else {
                                    LemonHello.getInformationHello("考试未开始或已经结束", "")
                                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                    lemonHelloView.hide();
                                                }
                                            })).show(ListOfCandidates.this);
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
                Toast.makeText(ListOfCandidates.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Every request sends User-Agent "mobile" and the stored token as CTTS-Token, the same
            // pair the OkHttp calls below add.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // A 5000 ms timeout with one retry and backoff multiplier 1.0, so the request is tried at
        // most twice and the retry waits 5000 + 5000 × 1.0 = 10000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * Fetches the station's live state and, for a tapped row, shows a prompt that leads to the
     * confirmation or station-choice screen. userId and studentFullName are used only when the
     * server reports neither a current nor a next student; the other branches take the student
     * from the response.
     */
    private void  GetselectedStations(String userId, String studentFullName) {
        // Same station URL as GetselectedStationsAuto, without the students path, so it returns
        // the station's state rather than its list.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + selectedId;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ListOfCandidates.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Any JSONException, from parsing the response or from the
                            // station-bean check below, is caught at the end, so none of the four
                            // branches shows a dialog.
                            JSONObject data = new JSONObject(response);
                            JSONObject body = data.optJSONObject("responseBody");
                            JSONObject currentStudent = body.optJSONObject("currentStudent");
                            // optString turns a JSON array value into its text, so an empty array
                            // reads as "[]" and decides between the last two branches; a missing
                            // key gives an empty string instead.
                            String currentStudentOSCEStationBeans = body.optString("currentStudentOSCEStationBeans");

                            body.optString("mode");

                            JSONObject nextStudent = body.optJSONObject("nextStudent");

                            JSONArray teachers = body.optJSONArray("teachers");

                            // Joins teacher full names with commas and then drops the trailing
                            // comma. Example: "A" and "B" give "A,B," and then "A,B"; an empty
                            // array leaves "" and the length check skips the delete.
                            StringBuffer sb = new StringBuffer();
                            for (int j = 0; j < teachers.length(); j++) {
                                JSONObject teaitem = teachers.optJSONObject(j);
                                String TfullName = teaitem.optString("fullName");
                                sb.append(TfullName);
                                sb.append(",");
                            }
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            //老师
                            Data.setAllteacher(sb.toString());

                            // The branches are tested in order, and any currentStudent wins over
                            // nextStudent. If both are null and Candidateslist is empty, nothing
                            // is shown at all.
                            if (currentStudent == null && nextStudent == null && Candidateslist.size() > 0) {
                                System.out.println("没有考生，直接叫号");
                                //没有考生，跳转到考生确认界面
                                LemonHello.getInformationHello("是否叫号考生--" + (studentFullName), "")
                                        .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                helloView.hide();
                                            }
                                        }))
                                        .addAction(new LemonHelloAction("叫号", Color.RED, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                helloView.hide();

                                                // The dialog is hidden first and the confirmation
                                                // screen opens 1.5 s later; it receives the tapped
                                                // row's userId, not a server value.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent();
                                                        intent.setClass(ListOfCandidates.this, ExamineeConfirmationActivity.class);
                                                        intent.putExtra("userId", userId);
                                                        intent.putExtra("selectedId", selectedId);
                                                        intent.putExtra("testId", testId);
                                                        startActivity(intent);
                                                    }
                                                }, 1500);
                                            }
                                        }))
                                        .show(ListOfCandidates.this);
                            } else if (nextStudent != null && currentStudent == null) {
                                //继续评分考生
                                String FullName = nextStudent.optString("fullName");
                                // The next student's name, id and number, plus the room and
                                // station names from the body, are carried in the extras so the
                                // confirmation screen receives them with the request.
                                String userId = nextStudent.optString("userId");
                                String userNo = nextStudent.optString("userNo");
                                //禁开点
                                String roomName = body.optString("roomName");

                                String selectedStationName = body.optString("selectedStationName");
                                LemonHello.getInformationHello("请继续评分考生--" + (FullName), "")
                                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                helloView.hide();

                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent();
                                                        intent.setClass(ListOfCandidates.this, ExamineeConfirmationActivity.class);
                                                        // "3" marks this path, reached from a tapped row.
                                                        // The auto path sends "2" for the same server state
                                                        // and "1" when there is no student.
                                                        intent.putExtra("AUTOCAll", "3");
                                                        intent.putExtra("FullName", FullName);
                                                        intent.putExtra("userId", userId);
                                                        intent.putExtra("selectedId", selectedId);
                                                        intent.putExtra("testId", testId);
                                                        intent.putExtra("userNo", userNo);
                                                        intent.putExtra("selectedStationName", selectedStationName);
                                                        intent.putExtra("roomName", roomName);
                                                        startActivity(intent);
                                                    }
                                                }, 1500);
                                            }
                                        }))
                                        .show(ListOfCandidates.this);
                            } else if (currentStudent != null && "[]".equals(currentStudentOSCEStationBeans)) {
                                //继续评分考生
                                System.out.println("叫了考生，没有选考点");
                                // The student being examined is the server's currentStudent,
                                // whatever row was tapped.
                                String FullName = currentStudent.optString("fullName");
                                // Only userId, selectedId and testId are passed here, with no
                                // AUTOCAll extra, which is how this case differs from the
                                // next-student case.
                                String userId = currentStudent.optString("userId");
                                LemonHello.getInformationHello("请继续评分考生" + (FullName), "")
                                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                helloView.hide();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent();
                                                        intent.setClass(ListOfCandidates.this, ExamineeConfirmationActivity.class);
                                                        intent.putExtra("userId", userId);
                                                        intent.putExtra("selectedId", selectedId);
                                                        intent.putExtra("testId", testId);
                                                        startActivity(intent);
                                                    }
                                                }, 1500);
                                            }
                                        }))
                                        .show(ListOfCandidates.this);

                            } else if (currentStudent != null && !"[]".equals(currentStudentOSCEStationBeans)) {
                                //选了考点，到考试详情界面
                                System.out.println("选了考点，到考试详情界面");
                                // The station beans are forwarded as raw text to TestCenterChoice
                                // together with OLD "1".
                                String FullName = currentStudent.optString("fullName");
                                String  OlduserId = currentStudent.optString("userId");

                                // 校验考点数据是合法的 JSON 数组
                                new JSONArray(currentStudentOSCEStationBeans);
                                // Reached only if the JSONArray check above succeeded. When the
                                // key is missing, the empty string fails that check, the catch
                                // swallows the exception, and no dialog appears.
                                LemonHello.getInformationHello("请继续评分考生"+ (FullName), "")
                                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                helloView.hide();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent();
                                                        intent.setClass(ListOfCandidates.this, TestCenterChoice.class);
                                                        intent.putExtra("OLD", "1");
                                                        intent.putExtra("userId", OlduserId);
                                                        intent.putExtra("selectedId", selectedId);
                                                        intent.putExtra("testId", testId);
                                                        intent.putExtra("currentStudentOSCEStationBeans", currentStudentOSCEStationBeans);
                                                        startActivity(intent);
                                                    }
                                                }, 1500);
                                            }
                                        }))
                                        .show(ListOfCandidates.this);
                            }
                        } catch (JSONException e) {
                            // The error is only printed: the user sees no message, and the list
                            // stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Back starts MainFragmentActivity with SorT "false" and finishes this screen. The auto-call
     * button runs the station query on a new thread, but only while the activity is still its
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // An explicit start of MainFragmentActivity followed by finish, rather than a
                // plain pop of this screen.
                Intent intent = new Intent(this, MainFragmentActivity.class);
                intent.putExtra("SorT","false");
                startActivity(intent);
                finish();
                break;
            case R.id.zidong_call:
                // GetselectedStationsAuto only builds and enqueues the OkHttp call, so this thread
                // ends right after enqueueing and the result arrives through the callback.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        GetselectedStationsAuto();
                    }
                }.start();
                break;
        }
    }
    /**
     * Same station query as GetselectedStations, driven by the button instead of a row. When no
     * student is current or next, it goes straight to the confirmation screen without a dialog,
     * and it keeps the button unclickable while the request is in flight.
     */
    private void GetselectedStationsAuto(){
        // Disabled until the callback finishes, so repeated taps cannot queue duplicate queries;
        // both onError and onResponse turn it back on.
        zidongCall.setClickable(false);
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + selectedId;

        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        zidongCall.setClickable(true);
                        Toast.makeText(ListOfCandidates.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject data = new JSONObject(response);
                            JSONObject body = data.optJSONObject("responseBody");
                            JSONObject currentStudent = body.optJSONObject("currentStudent");
                            String currentStudentOSCEStationBeans = body.optString("currentStudentOSCEStationBeans");
                            //老师名字
                            JSONArray teachers = body.optJSONArray("teachers");

                            StringBuffer sb = new StringBuffer();
                            for (int j = 0; j < teachers.length(); j++) {
                                JSONObject teaitem = teachers.optJSONObject(j);
                                String TfullName = teaitem.optString("fullName");
                                sb.append(TfullName);
                                sb.append(",");
                            }
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            //老师
                            Data.setAllteacher(sb.toString());

                            JSONObject nextStudent = body.optJSONObject("nextStudent");
                            // Unlike the tapped-row path, this case does not check Candidateslist
                            // and does not pass a userId, only AUTOCAll "1" with the station and
                            // test ids.
                            if (currentStudent == null && nextStudent == null) {
                                //跳转到考生确认界面
                                Intent intent = new Intent();
                                intent.setClass(ListOfCandidates.this, ExamineeConfirmationActivity.class);
                                intent.putExtra("AUTOCAll", "1");
                                intent.putExtra("selectedId", selectedId);
                                intent.putExtra("testId", testId);
                                startActivity(intent);
                            } else if (nextStudent != null && currentStudent == null) {
                                //继续评分考生
                                String FullName = nextStudent.optString("fullName");
                                String userId = nextStudent.optString("userId");
                                String userNo = nextStudent.optString("userNo");
                                //禁开点
                                String roomName = body.optString("roomName");

                                String selectedStationName = body.optString("selectedStationName");

                                // Same next-student data as the tapped-row path, but the extras
                                // below are sent with AUTOCAll "2" instead of "3".
                                LemonHello.getInformationHello("请继续评分考生--" + (FullName), "")
                                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                helloView.hide();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent();
                                                        intent.setClass(ListOfCandidates.this, ExamineeConfirmationActivity.class);
                                                        intent.putExtra("AUTOCAll", "2");
                                                        intent.putExtra("FullName", FullName);
                                                        intent.putExtra("userId", userId);
                                                        intent.putExtra("selectedId", selectedId);
                                                        intent.putExtra("testId", testId);
                                                        intent.putExtra("userNo", userNo);
                                                        intent.putExtra("selectedStationName", selectedStationName);
                                                        intent.putExtra("roomName",roomName);
                                                        startActivity(intent);
                                                    }
                                                }, 1500);
                                            }
                                        }))
                                        .show(ListOfCandidates.this);
                            } else if (currentStudent != null && "[]".equals(currentStudentOSCEStationBeans)) {
                                //继续评分考生
                                String FullName = currentStudent.optString("fullName");
                                // Shown whenever a current student exists and the station beans
                                // are an empty array, without looking at nextStudent.
                                String userId = currentStudent.optString("userId");
                                LemonHello.getInformationHello("请继续评分考生--" + (FullName), "")
                                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                helloView.hide();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent();
                                                        intent.setClass(ListOfCandidates.this, ExamineeConfirmationActivity.class);
                                                        intent.putExtra("userId", userId);
                                                        intent.putExtra("selectedId", selectedId);
                                                        intent.putExtra("testId", testId);
                                                        startActivity(intent);
                                                    }
                                                }, 1500);
                                            }
                                        }))
                                        .show(ListOfCandidates.this);
                            } else if (currentStudent != null && !"[]".equals(currentStudentOSCEStationBeans)) {
                                //选了考点，到考试详情界面
                                System.out.println("选了考点，到考试详情界面");
                                // Mirrors the tapped-row path: the beans are checked as a JSON
                                // array and then forwarded as text to TestCenterChoice with OLD
                                // "1".
                                String FullName = currentStudent.optString("fullName");
                                String  OlduserId = currentStudent.optString("userId");

                                // 校验考点数据是合法的 JSON 数组
                                new JSONArray(currentStudentOSCEStationBeans);
                                LemonHello.getInformationHello("请继续评分考生"+ (FullName), "")
                                        .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                helloView.hide();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent = new Intent();
                                                        intent.setClass(ListOfCandidates.this, TestCenterChoice.class);
                                                        intent.putExtra("OLD", "1");
                                                        intent.putExtra("userId", OlduserId);
                                                        intent.putExtra("selectedId", selectedId);
                                                        intent.putExtra("testId", testId);
                                                        intent.putExtra("currentStudentOSCEStationBeans", currentStudentOSCEStationBeans);
                                                        startActivity(intent);
                                                    }
                                                }, 1500);
                                            }
                                        }))
                                        .show(ListOfCandidates.this);
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed, and control then falls through so
                            // the button is still re-enabled below.
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the button comes back both after a handled
                        // branch and after a JSONException.
                        zidongCall.setClickable(true);
                    }
                });    }

    /**
     * Runs after onCreate and on every return to this screen, such as coming back from the
     * confirmation screen, so the list always reflects the latest NOT_START students.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Resets the load-more counter along with the reload, as onRefresh does, so paging starts
        // over with the new data.
        times=0;
        // Waits one second, then clears the list and re-requests it. The callback swaps in a new
        // adapter, which is what shows the new rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Candidateslist.clear();
                getTribeMembersList();
            }
        }, 1000);
    }
}
