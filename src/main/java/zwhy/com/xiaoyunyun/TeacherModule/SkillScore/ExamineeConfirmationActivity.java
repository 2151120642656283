/*
 * Shows which student a skill-test station is about to examine and lets the teacher confirm, skip,
 * or drop that student, using the server's skillTests endpoints. onCreate picks a starting flow
 * from the AUTOCAll extra. The flows either call the next queued student, skip a given student and
 * then call that student by id, or call a given student directly. Each flow fills the same labels
 * from a call response. The test, station and student ids live in fields that the later skip, drop
 * and confirm requests build their URLs from, and the auto-call paths overwrite userId and
 * selectedId with the server's choice. Confirming passes those ids to one of two choice screens,
 * chosen by the stored mode.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_Station;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;

//确认考生页面
public class ExamineeConfirmationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so one queue is shared by every instance of this screen. It is created lazily from
     * the application context by the first Volley request and reused after that.
     */
    private static RequestQueue requestQueue;
    /**
     * Auth token sent as the CTTS-Token header on every request in this class. It is reloaded from
     * local storage on each onCreate.
     */
    private static String MYCTTS_Token;
    /**
     * Application context used to build the shared request queue. It is set again on every
     * onCreate.
     */
    static Context mContext;
    /**
     * Supplies the server base address that prefixes every URL built here.
     */
    static MyApp myApp;
    private ImageView back;
    private TextView textView3;
    private TextView testtime;
    private TextView userName;
    private TextView userNo;
    private TextView stationName;
    private TextView room;
    private TextView teachername;
    private Button callnext;
    private Button Disposabletest;
    private Button bottomback;
    private Button ClickOK;
    /**
     * Student the screen acts on. It starts from the intent, but getAUTOCAll and verify replace it
     * with the server's next student, so skip, drop and confirm use the latest value.
     */
    private String userId;
    private String time;
    private String testId;
    private String roomName;
    private String selectedStationName;
    /**
     * Selected station id. getAUTOCAll overwrites it from the response, while getTribeMembersList
     * only reads it.
     */
    private String selectedId;
    /**
     * Candidate-station count from the last successful call response. It is forwarded only in the
     * non-AUTO confirm branch and stays null until a call succeeds.
     */
    private String selectedCandidateStationsNum;
    private String FullName;
    /**
     * Read from Data. The value AUTO makes confirm open TestCenterChoice, and any other value
     * opens TestMoreChoiceactivity.
     */
    private String mode;
    /**
     * Selects the entry flow: 1, 2 and 3 are handled specially, and any other value or a missing
     * extra falls through to the direct call.
     */
    private String AUTOCAll;
    /**
     * Set by verify when the server reports a different next student.
     */
    private String userno;
    private String username;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        myApp = (MyApp) getApplicationContext();
        // Loaded before any request below is issued, because every request method reads the token.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mContext = getApplicationContext();
        Intent i = getIntent();
        AUTOCAll = i.getStringExtra("AUTOCAll");
        testId = i.getStringExtra("testId");
        selectedId = i.getStringExtra("selectedId");
        userId = i.getStringExtra("userId");
        // Must run before the branches, because they hide buttons and the response callbacks write
        // into these views.
        initview();
        mode = Data.getMode();
        time = Data.getTime();

        // Example: AUTOCAll 1 hides the bottom back button and asks the server for the next queued
        // student without naming one.
        if ("1".equals(AUTOCAll)) {
            bottomback.setVisibility(View.GONE);
            getAUTOCAll();
        } else if ("2".equals(AUTOCAll)) {
            bottomback.setVisibility(View.GONE);
            userno = i.getStringExtra("userNo");
            FullName = i.getStringExtra("FullName");
            roomName = i.getStringExtra("roomName");
            selectedStationName = i.getStringExtra("selectedStationName");
            showAUTOCall();
        } else if ("3".equals(AUTOCAll)) {
            callnext.setVisibility(View.GONE);
            userno = i.getStringExtra("userNo");
            FullName = i.getStringExtra("FullName");
            roomName = i.getStringExtra("roomName");
            selectedStationName = i.getStringExtra("selectedStationName");
            showAUTOCall();
        } else {
            callnext.setVisibility(View.GONE);
            getTribeMembersList();
        }

    }

    //跳过个人
    private void showAUTOCall() {
        // PUT to the skip endpoint for the current userId with body 1. Only a responseStatus of
        // succeed continues to the direct call. A failed status, unparsable text or a network
        // error leaves the labels empty.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId
                + "/selectedStations/" + selectedId + "/skip/" + userId;
        OkHttpUtils
                .put()
                .url(url)
                .requestBody("1")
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
                            JSONObject jsonObject = new JSONObject(response);
                            String responseStatus = jsonObject.optString("responseStatus");
                            if ("succeed".equals(responseStatus)) {

                                getTribeMembersList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Binds the views and routes all five buttons to onClick. The title text is fixed here.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("确认考生");
        testtime = (TextView) findViewById(R.id.testtime);
        userName = (TextView) findViewById(R.id.userName);
        userNo = (TextView) findViewById(R.id.userNo);
        stationName = (TextView) findViewById(R.id.stationName);
        room = (TextView) findViewById(R.id.room);
        teachername = (TextView) findViewById(R.id.teachername);
        callnext = (Button) findViewById(R.id.callnext);
        Disposabletest = (Button) findViewById(R.id.Disposabletest);
        bottomback = (Button) findViewById(R.id.bottomback);
        ClickOK = (Button) findViewById(R.id.ClickOK);
        back.setOnClickListener(this);
        Disposabletest.setOnClickListener(this);
        bottomback.setOnClickListener(this);
        ClickOK.setOnClickListener(this);
        callnext.setOnClickListener(this);

    }

    /**
     * 访问网络数据
     */
    public void getTribeMembersList() {
        // The static queue is built once from the application context and reused by later requests
        // and instances.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        // Relative path with the student id passed as a query parameter. The base address is
        // prefixed when the request is built.
        final String url = ("/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + selectedId + "/call" + "?studentId=" + userId);

        // Passing null as the JSON body makes Volley's JsonObjectRequest issue a GET.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp() + url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("responseBody");
                String responseStatus = jsonObject.optString("responseStatus");
                // Only these two failure codes show a message and close the screen. Any other
                // failed status leaves the screen open and silent.
                if ("failed".equals(responseStatus)) {
                    String errorcode = jsonObject.optString("errorCode");
                    if ("selected_skill_station_exist_nextstudent".equals(errorcode)) {
                        Toast.makeText(ExamineeConfirmationActivity.this, "该考点已存在叫号考生，选择技能站点下存在的学生", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if ("selected_skill_station_is_testing".equals(errorcode)) {
                        Toast.makeText(ExamineeConfirmationActivity.this, "该考点正在考试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // A successful reply without a nextStudent shows a notice and leaves the
                    // labels unchanged.
                    if (data == null || data.optJSONObject("nextStudent") == null) {
                        Toast.makeText(ExamineeConfirmationActivity.this, "暂无考生信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // These locals shadow the selectedStationName, selectedId and roomName fields,
                    // so this path does not update those fields, unlike getAUTOCAll.
                    String selectedStationName = data.optString("selectedStationName");//技能战点名
                    String roomId = data.optString("roomId");
                    String selectedId = data.optString("selectedId");//选择的技能战点id
                    String roomName = data.optString("roomName");//考场名
                    // The only value from this reply stored in a field, for later use by the
                    // confirm button.
                    selectedCandidateStationsNum = data.optString("selectedCandidateStationsNum");
                    JSONObject nstudent = data.optJSONObject("nextStudent");

                    String fullName = nstudent.optString("fullName");//学生学生名
                    String userNo = nstudent.optString("userNo");//学生编号
                    JSONObject picture = nstudent.optJSONObject("picture");///学生首照片
                    JSONArray teachers = data.optJSONArray("teachers");
                    // Each teacher name gets a trailing comma, e.g. teachers A and B give "A,B,".
                    // The same text is saved through Data.setAllteacher and shown in the teacher
                    // label.
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < teachers.length(); j++) {
                        JSONObject obj = teachers.optJSONObject(j);
                        String TfullName = obj.optString("fullName");
                        sb.append(TfullName).append(",");
                    }
                    Data.setAllteacher(sb.toString());
                    testtime.setText(time);
                    userName.setText(fullName);
                    // On Android, optString renders a JSON null as the text null, so that case
                    // shows 暂无 instead of the word null.
                    if ("null".equals(userNo)) {
                        ExamineeConfirmationActivity.this.userNo.setText("暂无");
                    } else {
                        ExamineeConfirmationActivity.this.userNo.setText(userNo);
                    }
                    stationName.setText(selectedStationName);
                    room.setText(roomName);
                    teachername.setText(sb.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(volleyError);
                Toast.makeText(ExamineeConfirmationActivity.this, "加载考生信息失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("User-Agent", "mobile");
                headerMap.put("CTTS-Token", MYCTTS_Token);
                return headerMap;
            }
        };
        // Timeout of 5000 ms per attempt, with Volley's default retry count and backoff
        // multiplier.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, //超时时间
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(tokenRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top and bottom back buttons both send a skip and close the screen only when the
            // server replies succeed.
            case R.id.back:
                putskip();
                break;
            case R.id.Disposabletest:
                DisposableTest();
                break;
            case R.id.callnext://跳过当前考生,刷新页面
                // Disabled while the skip and follow-up requests run, so repeated taps cannot send
                // more skips. The callbacks in putskipmore, verify and getAUTOCAll turn it back on
                // when their requests finish.
                callnext.setClickable(false);
                putskipmore();
                break;
            case R.id.bottomback:
                putskip();
                break;

            case R.id.ClickOK:
                // The ids passed on are the current field values, so after an auto call they name
                // the server-chosen student and station. Example: mode AUTO with userId 12 opens
                // TestCenterChoice with userId 12, selectedId and testId. Any other mode also
                // passes selectedCandidateStationsNum.
                if ("AUTO".equals(mode)) {
                    Intent it = new Intent();
                    it.setClass(ExamineeConfirmationActivity.this, TestCenterChoice.class);
                    it.putExtra("userId", userId);//单个学生id
                    it.putExtra("selectedId", selectedId);//选择技能站点
                    it.putExtra("testId", testId);//考试id
                    startActivity(it);
                    finish();
                } else {
                    Intent it = new Intent();
                    it.setClass(ExamineeConfirmationActivity.this, TestMoreChoiceactivity.class);
                    it.putExtra("userId", userId);//单个学生id
                    it.putExtra("selectedId", selectedId);//选择技能站点
                    it.putExtra("testId", testId);//考试id
                    it.putExtra("selectedCandidateStationsNum", selectedCandidateStationsNum);
                    startActivity(it);
                    finish();
                }
                break;
        }
    }

    /**
     * Skips the current student. On succeed it fetches the next queued student. On any other
     * status, verify checks whether the station has already moved on.
     */
    private void putskipmore() {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/"
                + selectedId + "/skip/" + userId;
        OkHttpUtils.put()
                .url(url)
                .requestBody("1")
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error keeps the current student and lets the user retry.
                        Toast.makeText(ExamineeConfirmationActivity.this, "没有成功跳过当前考生", Toast.LENGTH_SHORT).show();
                        callnext.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String responseStatus = json.optString("responseStatus");
                            if ("succeed".equals(responseStatus)) {
                                getAUTOCAll();
                            } else {
                                verify();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {

                    }
                });

    }

    /**
     * Reads the station's current state to find out whether the skip took effect despite a
     * non-succeed reply.
     */
    private void verify() {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + selectedId;
        // okhttp3 callbacks run off the main thread, so every view change here is posted with
        // runOnUiThread.
        MyHttpUtils.get(url, MYCTTS_Token, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                ExamineeConfirmationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ExamineeConfirmationActivity.this, "没有成功跳过当前考生", Toast.LENGTH_SHORT).show();
                        callnext.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The body is read on the network thread, and only the resulting text is handed to
                // the UI thread.
                final String json = response.body().string();
                ExamineeConfirmationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callnext.setClickable(true);
                        Bean_Station station = MyGsonUtils.fromJsonToObject(json, Bean_Station.class);
                        // A null body counts as a failed skip. If nextStudent is null, nothing is
                        // shown and the screen keeps its current student.
                        if (station.getResponseBody() == null) {
                            Toast.makeText(ExamineeConfirmationActivity.this, "没有成功跳过当前考生", Toast.LENGTH_SHORT).show();
                        } else if (station.getResponseBody().getNextStudent() != null) {
                            // Example: if the current userId is 12 and nextStudent is 12, the skip
                            // did not happen. A nextStudent of 15 replaces userId, userno and
                            // username and updates the two labels. Station, room and teacher
                            // labels keep their values. The + "" turns the getter results into
                            // strings for comparison and display.
                            if (userId != null && userId.equals(station.getResponseBody().getNextStudent().getUserId() + "")) {
                                Toast.makeText(ExamineeConfirmationActivity.this, "没有成功跳过当前考生", Toast.LENGTH_SHORT).show();
                            } else {
                                userId = station.getResponseBody().getNextStudent().getUserId() + "";
                                userno = station.getResponseBody().getNextStudent().getUserNo() + "";
                                username = station.getResponseBody().getNextStudent().getFullName() + "";
                                userName.setText(username);
                                userNo.setText(userno);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the same skip request as putskipmore, but a succeed status simply closes the screen. A
     * failed status or network error leaves the screen open with no message.
     */
    private void putskip() {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/"
                + selectedId + "/skip/" + userId;
        OkHttpUtils.put()
                .url(url)
                .requestBody("1")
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
                            String responseStatus = json.optString("responseStatus");
                            if ("succeed".equals(responseStatus)) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //学生弃考
    public void DisposableTest() {
        // Reuses the shared static queue, creating it here if no earlier request did.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        // An empty JSON object is passed as the body, so Volley sends this request as a POST with
        // that payload.
        final JSONObject jsonObject = new JSONObject();

        String url = ("/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + selectedId + "/drop/" + userId);

        // POST to the drop endpoint for the current userId. A failed status shows the server's
        // errorCode and keeps the screen open. Any other status counts as a drop and closes the
        // screen.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.POST, myApp.getnetworkIp() + url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                String responseStatus = jsonObject.optString("responseStatus");
                if ("failed".equals(responseStatus)) {
                    String errorCode = jsonObject.optString("errorCode");
                    Toast.makeText(ExamineeConfirmationActivity.this, "弃考失败 " + errorCode, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ExamineeConfirmationActivity.this, "该学生已经弃考", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only printed; the user sees no message and the screen stays
                // open.
                System.out.println(volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("User-Agent", "mobile");
                headerMap.put("CTTS-Token", MYCTTS_Token);
                return headerMap;
            }

        };
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, //超时时间
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,//默认最大尝试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(tokenRequest);
    }

    /**
     * GET on call without a studentId lets the server pick the next student for the station. The
     * reply overwrites selectedId, userId and selectedCandidateStationsNum, so later skip, drop
     * and confirm requests target that student.
     */
    public void getAUTOCAll() {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/"
                + selectedId + "/call";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ExamineeConfirmationActivity.this, "叫号失败", Toast.LENGTH_SHORT).show();
                        callnext.setClickable(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject reponse = new JSONObject(response);
                            String responseStatus = reponse.optString("responseStatus");//返回值
                            if ("succeed".equals(responseStatus)) {
                                JSONObject body = reponse.optJSONObject("responseBody");
                                String selectedStationName = body.optString("selectedStationName");//技能战点名
                                String roomId = body.optString("roomId");
                                // Assigned to the field, unlike in getTribeMembersList, so confirm
                                // forwards the station the server returned.
                                selectedId = body.optString("selectedId");//选择的技能战点id
                                String roomName = body.optString("roomName");//考场名
                                selectedCandidateStationsNum = body.optString("selectedCandidateStationsNum");
                                JSONObject nstudent = body.optJSONObject("nextStudent");
                                // When no student is queued, selectedId and
                                // selectedCandidateStationsNum have already been updated above,
                                // but the labels keep their old values.
                                if (nstudent == null) {
                                    Toast.makeText(ExamineeConfirmationActivity.this, "暂无考生信息", Toast.LENGTH_SHORT).show();
                                    callnext.setClickable(true);
                                    return;
                                }
                                int studentId = nstudent.optInt("userId");
                                // Kept as the text taken from the JSON, because it is concatenated
                                // into URLs and compared as a string in verify.
                                userId = nstudent.optString("userId");
                                String fullName = nstudent.optString("fullName");//学生学生名
                                String userNo = nstudent.optString("userNo");//学生编号
                                JSONObject picture = nstudent.optJSONObject("picture");///学生首照片
                                JSONArray teachers = body.optJSONArray("teachers");
                                StringBuffer sb = new StringBuffer();
                                for (int j = 0; j < teachers.length(); j++) {
                                    JSONObject obj = teachers.optJSONObject(j);
                                    String TfullName = obj.optString("fullName");
                                    sb.append(TfullName).append(",");
                                }
                                Data.setAllteacher(sb.toString());//存储老师信息
                                System.out.println("老师名" + sb.toString());
                                testtime.setText(time);
                                ExamineeConfirmationActivity.this.userName.setText(fullName);
                                // Same text-null check as in getTribeMembersList, shown as 暂无.
                                if ("null".equals(userNo)) {
                                    ExamineeConfirmationActivity.this.userNo.setText("暂无");
                                } else {
                                    ExamineeConfirmationActivity.this.userNo.setText(userNo);
                                }
                                ExamineeConfirmationActivity.this.stationName.setText(selectedStationName);
                                ExamineeConfirmationActivity.this.room.setText(roomName);
                                ExamineeConfirmationActivity.this.teachername.setText(sb.toString());
                                // Re-enabled only after all labels are filled, so a new skip
                                // cannot start during the update.
                                callnext.setClickable(true);
                            } else {
                                // Any status other than succeed is treated as a failed call and
                                // re-enables the button.
                                Toast.makeText(ExamineeConfirmationActivity.this, "叫号失败", Toast.LENGTH_SHORT).show();
                                callnext.setClickable(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The skip is sent but not awaited. super closes the screen immediately, so the reply to
        // putskip affects only the server state.
        putskip();
        super.onBackPressed();
    }
}
