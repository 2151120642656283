/*
 * Runs the scoring-sheet screen an examiner uses to grade one student at one station and then
 * moves on to the next step. onCreate reads the login token, the teacher id and the intent extras,
 * starts a one-second countdown thread, and fetches the operation records whose callback fills
 * Scorelist and the adapter. Pressing submit chains requests in a fixed order: save grades, then
 * submit them, then check the record, then either look up the student's other stations or, if
 * already submitted, look up students not yet examined. The result of each step picks the activity
 * opened next. Signature lookup runs separately and either opens SignatureActivity or shows the
 * stored image.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.ScoreAdapter.ScoringTableAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.SignatureTool.SignatureActivity;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * 评分表
 **/
public class ScoringTable extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Token read once in onCreate and sent as the "CTTS-Token" header on every OkHttpUtils request
     * built in this class.
     */
    private static String MYCTTS_Token;
    /**
     * Static, so the latest instance's application object is shared; it supplies the server base
     * address through getnetworkIp for every URL built here.
     */
    static MyApp myApp;
    /**
     * Static and set in onCreate; onDestroy clears it only while it still points at the instance
     * being destroyed.
     */
    static Context mContext;
    /**
     * Created lazily the first time getScoringTableList runs and then kept for the whole process,
     * shared across instances.
     */
    private static RequestQueue requestQueue;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private ScoringTableAdapter scoringTableAdapter;
    /**
     * Holds the parsed records in display order (reversed from the server's order); getscore reads
     * it by index next to the adapter's comment and score arrays.
     */
    private List<Bean_Osce> Scorelist = new ArrayList<Bean_Osce>();
    private String studentId;
    private String testId;
    private String selectedId;
    private String osceStationId;
    private Button submit;
    private Button signname;
    private TextView textView3, tvCountDown;
    private ProgressBar mProgressBar;
    private ImageView back, signpng;
    private LinearLayout linsign;
    /**
     * teacherid comes from the stored "CTTS-Studentid" value and is placed in the save, submit and
     * signature URLs; testStatus is fixed to "STARTED" and passed on to the next screens.
     */
    private String teacherid, teachername, studentname, testStatus;
    private int times = 0;
    private TextView tvStudentName, tvTeacherName, tvDate;
    /**
     * Remaining exam time in seconds; the countdown thread writes it and the handler reads it to
     * refresh the label.
     */
    private int testDuration; //考试时间
    /**
     * Loop flag for the countdown thread; onDestroy sets it false so the loop exits after its
     * current sleep.
     */
    private boolean isCountDown;
    /**
     * Absolute path of "signature.png" in the root of external storage, computed once when the
     * class loads; it is public and static so other classes can read it.
     */
    public static String signaturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "signature.png";

    /**
     * Runs on the main thread, so the countdown thread sends it messages instead of touching
     * tvCountDown itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 0 is the only case handled and is the only one the countdown thread
                // sends; it redraws the label with the current testDuration.
                case 0:
                    tvCountDown.setText("倒计时：" + testDuration + "秒");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroingtable);
        // Stored in the static field so the request methods can call getnetworkIp without a
        // Context of their own.
        myApp = (MyApp) getApplicationContext();
        // Both values come from local storage under fixed keys; the teacher id is kept under
        // "CTTS-Studentid".
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        teacherid = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // This screen always reports the test as started when it hands off to ListOfCandidates or
        // CompletedStudentActivity.
        testStatus = "STARTED";
        mContext = this;
        Intent i = getIntent();
        studentId = i.getStringExtra("studentId");
        testId = i.getStringExtra("testId");
        selectedId = i.getStringExtra("selectedId");
        osceStationId = i.getStringExtra("osceStationId");
        // The extra is a decimal string of minutes, turned into seconds; for example "30" gives
        // 1800. Integer.valueOf throws NumberFormatException for a null or non-numeric value.
        testDuration = Integer.valueOf(i.getStringExtra("testDuration")) * 60;
        studentname = i.getStringExtra("studentname");
        teachername = i.getStringExtra("teachername");
        // An empty or missing teacher name falls back to Data.getAllteacher() before the label is
        // set.
        if (TextUtils.isEmpty(teachername)) {
            teachername = Data.getAllteacher();
        }
        back = findViewById(R.id.back);
        textView3 = findViewById(R.id.textView3);
        tvCountDown = findViewById(R.id.tv_count_down);    //倒计时
        textView3.setText("评分表");
        submit = findViewById(R.id.submit);
        signname = findViewById(R.id.signname);
        linsign = findViewById(R.id.linsign);
        signpng = findViewById(R.id.signpng);
        tvStudentName = (TextView) findViewById(R.id.tv_test_student);
        tvTeacherName = (TextView) findViewById(R.id.tv_test_teacher);
        tvDate = (TextView) findViewById(R.id.tv_test_date);

        // Must be true before the thread below starts, or the loop would never run.
        isCountDown = true;
        tvStudentName.setText("考生：" + studentname);
        tvCountDown.setText("倒计时：" + testDuration + "秒");
        tvTeacherName.setText("考官：" + teachername);
        tvDate.setText("日期：" + CommonTools.transfoLongDate(System.currentTimeMillis()));

        // Pull-to-refresh is switched off but the refreshing state is set to true, and the load
        // finishes only when MyStringCallback calls setPullLoadMoreCompleted or
        // onScoringListFailed runs.
        mPullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(false);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        //设置加载更多的文字
        mPullLoadMoreRecyclerView.setFooterViewText("正在刷新。。。");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        // The list request starts before the click listeners are set; until its callback fills
        // Scorelist, a submit press posts "[]".
        getScoringTableList();
        //点击事件
        back.setOnClickListener(this);
        linsign.setOnClickListener(this);
        submit.setOnClickListener(this);
        signname.setOnClickListener(this);

        // Background countdown: each pass sleeps 1000 ms, lowers testDuration by one and posts
        // message 0; starting from 1800 it sends 1800 messages before reaching 0.
        new Thread() {
            @Override
            public void run() {
                super.run();
                //每隔1000ms，剩余秒数减1
                while (isCountDown && testDuration > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts one sleep short; the decrement and the message
                        // still happen and the loop goes on.
                        e.printStackTrace();
                    }
                    // This decrement runs off the main thread; the handler reads the new value
                    // when it processes message 0.
                    testDuration -= 1;
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown loop so it no longer posts to this activity once it is destroyed.
        isCountDown = false;
        // The check skips the reset when a newer instance has already put its own context in the
        // shared static.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    /**
     * 获取评分表
     */
    public void getScoringTableList() {
        // The queue is built from the static mContext, so onCreate must have set mContext before
        // this runs.
        if (requestQueue == null) {
            // 创建一个RequestQueue对象。
            requestQueue = Volley.newRequestQueue(mContext);
        }
        // A local copy read from the same stored key as the teacherid field; it shadows the field
        // within this method.
        String teacherid = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/skillTests/").append(testId);
        sb.append("/selectedStations/").append(selectedId);
        // pageSize=999 asks for every record in one page, so there is no paging, and onLoadMore
        // only reports that nothing more exists.
        sb.append("/operationRecords?pageStart=1&pageSize=999&currentPage=1");
        sb.append("&teacherId=").append(teacherid);
        sb.append("&studentId=").append(studentId);
        sb.append("&osceStationId=").append(osceStationId);
        String url = sb.toString();
        // Asynchronous GET; MyStringCallback fills the list or calls onScoringListFailed.
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new MyStringCallback());

    }

    /**
     * 获取提交的评分表
     *
     * @return
     */
    public String getscore() {
        // Produces one JSON object per record, in the same order as Scorelist.
        String[] postlist = new String[Scorelist.size()];
        for (int i = 0; i < Scorelist.size(); i++) {
            Bean_Osce bo = Scorelist.get(i);
            // Reads the adapter's static comlist and scorelist arrays at the same index i, so they
            // must line up with Scorelist after the reverse done in onResponse.
            String comments = ScoringTableAdapter.comlist[i];
            String score = ScoringTableAdapter.scorelist[i];
            // "-1" in the adapter's array means no new score was entered, so the record's server
            // scoreValue is sent unchanged.
            if ("-1".equals(score)) {
                score = bo.scoreValue;
            }
            Map<String, String> pamas = new HashMap<>();
            pamas.put("comments", comments);
            pamas.put("score", score);
            pamas.put("recordId", bo.recordId);
            // Each entry becomes the JSON text of a map with the keys comments, score and
            // recordId.
            postlist[i] = String.valueOf(new JSONObject(pamas));
        }
        // Arrays.toString joins the JSON texts with ", " inside brackets, so the result reads as a
        // JSON array, for example "[{...}, {...}]"; an empty list gives "[]".
        return Arrays.toString(postlist);
    }

    /**
     * 获取未考学生
     */
    public void getNotstartStudent() {
        // Asks for this station's students whose recordStatus is NOT_START.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/"
                + selectedId + "/students?pageSize=999&pageStart=1&currentPage=1&recordStatus=NOT_START";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Any non-null responseBody object counts as students still waiting,
                            // regardless of its contents.
                            JSONObject json = new JSONObject(response);
                            JSONObject responseBody = json.optJSONObject("responseBody");
                            // Still-waiting case: opens ListOfCandidates with the same test and
                            // station ids and closes this screen.
                            if (responseBody != null) {
                                Intent intent = new Intent();
                                intent.setClass(ScoringTable.this, ListOfCandidates.class);
                                intent.putExtra("selectedId", selectedId);
                                intent.putExtra("testId", testId);
                                intent.putExtra("testStatus", testStatus);
                                startActivity(intent);
                                finish();
                            } else {
                                // No responseBody means everyone is graded; the dialog's button
                                // opens CompletedStudentActivity and finishes this screen.
                                LemonHello.getSuccessHello("全部评分已完成", "亲，所有考生都已经评分")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                                Intent intent = new Intent();
                                                intent.setClass(ScoringTable.this, CompletedStudentActivity.class);
                                                intent.putExtra("selectedId", selectedId);
                                                intent.putExtra("testId", testId);
                                                intent.putExtra("testStatus", testStatus);
                                                startActivity(intent);
                                                finish();
                                            }
                                        })).show(ScoringTable.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Callback for the save-grades POST sent from onClick; only a "succeed" status moves on to
     * submitGrades.
     */
    private class ScoreStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onAfter(int id) {
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // A transport failure stops the chain here with a toast, and no submit request is
            // sent.
            Toast.makeText(ScoringTable.this, "评分结果保存不成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject json = new JSONObject(response);
                // optString returns an empty string when the key is missing, which falls into the
                // failure branch.
                String status = json.optString("responseStatus");
                if ("succeed".equals(status)) {
                    // Runs submitGrades on the UI thread so the next request and its dialogs start
                    // from the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            submitGrades();
                        }
                    });
                } else {
                    // The server's errorCode is only logged; the user sees the same generic
                    // warning whatever the code.
                    String errorcode = json.optString("errorCode");
                    Log.e("test", "errorcode:" + errorcode);
                    LemonHello.getWarningHello("评分表出错", "评分结果保存不成功")
                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                    lemonHelloView.hide();
                                }
                            })).show(ScoringTable.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
        }

    }

    /**
     * Shared failure path for network errors and parse errors: submit is turned off so an empty or
     * partial sheet cannot be posted, and the loading footer is closed.
     */
    private void onScoringListFailed() {
        submit.setEnabled(false);
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        Toast.makeText(ScoringTable.this, "评分表加载失败", Toast.LENGTH_SHORT).show();
    }

    //使用okhttp返回的数据
    public class MyStringCallback extends StringCallback {
        /**
         * Callback for the list GET; it also sets the activity title while the request is running.
         */
        @Override
        public void onBefore(Request request, int id) {
            setTitle("loading...");
        }

        @Override
        public void onAfter(int id) {
            setTitle("Sample-okHttp");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            onScoringListFailed();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // A missing responseBody or result makes the lines below throw
                // NullPointerException, which the general catch sends to onScoringListFailed.
                JSONObject responseJSONObject = new JSONObject(response).optJSONObject("responseBody");
                JSONArray res = responseJSONObject.optJSONArray("result");
                JSONObject obj_itemBasic;
                JSONObject itemobj;
                for (int i = 0; i < res.length(); i++) {
                    itemobj = res.optJSONObject(i);

                    // The generic JSON mapper fills the bean first, and the fields are then set
                    // again one by one from explicit keys.
                    Bean_Osce scoreItem = ParseJSONTools.getInstance().fromJsonToJava(itemobj, Bean_Osce.class);
                    // stationId is read from the "osceStationId" key.
                    scoreItem.recordId = itemobj.optString("recordId");
                    scoreItem.stationId = itemobj.optString("osceStationId");
                    scoreItem.score = itemobj.optString("score");
                    scoreItem.scoreValue = itemobj.optString("scoreValue");

                    // description, key, keyType and answers come from the nested operationKey
                    // object; if it is absent, the next line throws and the whole load fails.
                    obj_itemBasic = itemobj.optJSONObject("operationKey");
                    scoreItem.description = obj_itemBasic.optString("description");
                    scoreItem.key = obj_itemBasic.optString("key");
                    scoreItem.keyType = obj_itemBasic.optString("keyType");
                    scoreItem.answers = obj_itemBasic.optString("answers");
                    scoreItem.comments = itemobj.optString("comments");
                    scoreItem.submitGrade = itemobj.optBoolean("submitGrade");

                    Scorelist.add(scoreItem);
                }
                // Reverses the server order before display; for example records A, B, C are shown
                // as C, B, A.
                Collections.reverse(Scorelist);
                // The adapter is created only after the list is complete, so getscore's indexes
                // are fixed from this point.
                scoringTableAdapter = new ScoringTableAdapter(ScoringTable.this, Scorelist);
                mPullLoadMoreRecyclerView.setAdapter(scoringTableAdapter);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            } catch (JSONException e) {
                e.printStackTrace();
                onScoringListFailed();
            } catch (Exception e) {
                e.printStackTrace();
                onScoringListFailed();
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e("TAG", "inProgress:" + progress);
        }
    }

    @Override
    public void onRefresh() {

        // Pull refresh is disabled in onCreate; this only closes the indicator if it is ever
        // shown.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }


    @Override
    public void onLoadMore() {

        // After a one-second delay, shows "no more" and closes the footer, since the single
        // request already fetched up to 999 records.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScoringTable.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ScoringTable.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        // One listener serves back, submit, signature and the signature panel, told apart by view
        // id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Collects the current entries at the moment of the press, so edits made later are
                // not included.
                String postscore = getscore(); //拼接post请求的参数
                // The save URL uses the teacherid field and the student id, so both must be set in
                // onCreate before a submit press.
                String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/"
                        + selectedId + "/saveOperationGrades/" + teacherid + "/student/" + studentId;
                // The body is posted as JSON; a success response then triggers submitGrades
                // through ScoreStringCallback.
                OkHttpUtils
                        .postString()
                        .url(url)
                        .content(postscore)
                        .addHeader("User-Agent", "mobile")
                        .addHeader("CTTS-Token", MYCTTS_Token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .build()
                        .execute(new ScoreStringCallback());
                break;
            case R.id.signname:
                getSignName();
                break;
            case R.id.linsign:
                // A tap on the signature panel hides it again; getSignName shows it again the next
                // time.
                linsign.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 提交评分结果  获取学生是否已经完成考点评分，结果是否已经提交
     */
    private void submitGrades() {
        // Second step of the submit chain; it runs only after the save call reports "succeed".
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/skillTests/").append(testId);
        sb.append("/selectedStations/").append(selectedId);
        sb.append("/submitOperationGrades/").append(teacherid);
        sb.append("/osceStation/").append(osceStationId);
        sb.append("/student/").append(studentId);
        final String url = sb.toString();
        // onSuccess is empty; the next step is decided in the status callback from ResponseStatus.
        MyOkHttpClient
                .builder()
                .post(url)
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String responseBody) throws JSONException {
                    }
                })
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, @Nullable final String errorMessage) {
                        // The outcome is posted to the UI thread before any dialog is shown or the
                        // next request starts.
                        ScoringTable.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On SUCCESS the chain goes on to the record check; any other
                                // status shows a warning and stops.
                                if (status == ResponseStatus.SUCCESS) {
                                    checkSkillOperationRecord();
                                } else {
                                    LemonHello.getWarningHello("评分表出错", "评分结果提交不成功")
                                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                    lemonHelloView.hide();
                                                }
                                            })).show(ScoringTable.this);
                                }
                            }
                        });
                    }
                })
                .build();
    }

    /**
     * 获取学生是否已经完成考点评分，结果是否已经提交
     * 请求：get
     */
    private void checkSkillOperationRecord() {
        // Reads the teacher id again from local storage under the same key as the field.
        String teacherid = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/"
                + selectedId + "/checkSkillOperationRecord/" + teacherid + "/student/" + studentId;
        MyOkHttpClient
                .builder()
                .get(url)
                .enqueue(new CallBack() {
                    @Override
                    public void onSuccess(String responseBody) throws JSONException {

                    }
                })
                .status(new IStatus() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestFinish(final ResponseStatus status, @Nullable final String errorMessage) {
                        ScoringTable.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // SUCCESS means the record is still open, so the chain goes on to
                                // GetselectedStations to look for the student's other stations.
                                if (status == ResponseStatus.SUCCESS) {
                                    GetselectedStations();
                                } else {
                                    // Only the "operationRecord_is_submit" message is handled; any
                                    // other failure ends the chain with no message.
                                    if ("operationRecord_is_submit".equals(errorMessage)) {
                                        LemonHello.getInformationHello("已经完成该考点评分", "所选考点已经评分了")
                                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                    @Override
                                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                        // Acknowledging the dialog starts the lookup of
                                                        // students not yet examined, which then opens the
                                                        // next screen.
                                                        getNotstartStudent();
                                                        lemonHelloView.hide();
                                                    }
                                                })).show(ScoringTable.this);
                                    }
                                }
                            }
                        });
                    }
                })
                .build();
    }

    /**
     * 查看是否还有其他的考点
     */
    private void GetselectedStations() {
        // Fetches the selected station's details, including the current student and that student's
        // station list.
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

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject responseBody = json.optJSONObject("responseBody");
                            // A missing responseBody makes this call throw NullPointerException,
                            // which the JSONException catch does not cover.
                            JSONObject currentStudent = responseBody.optJSONObject("currentStudent");
                            final String currentStudentOSCEStationBeans = responseBody.optString("currentStudentOSCEStationBeans");
                            // optString returns the array's JSON text, so "[]" is the empty case.
                            // A missing key or a missing currentStudent skips this branch.
                            if (currentStudent != null && responseBody.optJSONArray("currentStudentOSCEStationBeans") != null
                                    && !"[]".equals(currentStudentOSCEStationBeans)) {
                                System.out.println("如果有多个站点考点，没有全部考完");
                                // The current student's userId is kept so TestCenterChoice can
                                // resume with the same person.
                                final String OlduserId = currentStudent.optString("userId");
                                JSONArray jsonArray = responseBody.optJSONArray("currentStudentOSCEStationBeans");
                                // Only a list with more than one station leads on; with exactly
                                // one entry nothing happens and the screen stays open.
                                if (jsonArray.length() > 1) {
                                    LemonHello.getInformationHello("请继续选择该考生的其他考点", "")
                                            .addAction(new LemonHelloAction("确定", Color.RED, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide();
                                                    // The next screen opens 1500 ms after the dialog
                                                    // closes, and this activity then finishes.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Intent intent = new Intent();
                                                            intent.setClass(ScoringTable.this, TestCenterChoice.class);
                                                            // "OLD" set to "1" goes with the station list's JSON
                                                            // text to TestCenterChoice.
                                                            intent.putExtra("OLD", "1");
                                                            intent.putExtra("userId", OlduserId);
                                                            intent.putExtra("selectedId", selectedId);
                                                            intent.putExtra("testId", testId);
                                                            intent.putExtra("currentStudentOSCEStationBeans", currentStudentOSCEStationBeans);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }, 1500);
                                                }
                                            })).show(ScoringTable.this);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取考官签名
     */
    public void getSignName() {
        // Asks the server for this teacher's stored signature on the selected station.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + selectedId
                + "/getSignName/" + teacherid;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Responses without "succeed" and network errors are both ignored,
                            // with no message shown.
                            String responseStatus = json.optString("responseStatus");
                            if ("succeed".equals(responseStatus)) {
                                String responseBody = json.optString("responseBody");
                                // optString turns a JSON null into the text "null", which here
                                // means no signature is stored yet, so the drawing screen opens.
                                if ("null".equals(responseBody)) {
                                    Intent intent = new Intent();
                                    intent.setClass(ScoringTable.this, SignatureActivity.class);
                                    intent.putExtra("testId", testId);
                                    intent.putExtra("selectedId", selectedId);
                                    intent.putExtra("teacherid", teacherid);
                                    startActivity(intent);
                                } else {
                                    //返回的responseBody：逗号后为base64图片数据
                                    String[] parts = responseBody.split(",");
                                    // Keeps only the text after the first comma; for example
                                    // "header,payload" gives "payload". With no comma the base is
                                    // empty, so the decoded bitmap is null and the image is
                                    // cleared.
                                    String base = parts.length > 1 ? parts[1] : "";
                                    // Decoding runs on the thread that calls onResponse, then the
                                    // panel is made visible with the image.
                                    Bitmap bitmap = base64ToBitmap(base);
                                    linsign.setVisibility(View.VISIBLE);
                                    signpng.setImageBitmap(bitmap);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * base64转为bitmap
     *
     * @param base64Data
     * @return
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException for text that is not valid Base64; an
        // empty string gives an empty array.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are empty or not an image format it
        // recognises.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
