/*
 * Shows one student operation record delivered as a JSON string extra and, depending on
 * Data.getSorT(), offers either an approve/reject review or a jump to NewOperationrecord for
 * editing. onCreate reads the stored token and user id, binds the widgets in initview, then fills
 * them in getjsonRecord, whose button and panel changes rely on initview having run. The radio
 * listener keeps the chosen decision in reviewStatus, and postReview sends it with the typed
 * comment as a Volley PUT. A success answer leads on to OperationRecordsSummary; a reported
 * failure closes the screen.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewOperationrecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * Widgets and review state are held as fields shared by loading, click handling and submission.
 */
public class ShowOperationrecord extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private Button recordupdate;
    private TextView state;
    private TextView Result;
    private TextView patientName;
    private TextView PatientId;
    private TextView operationTime;
    private TextView reviewerFullName;
    private TextView analysis;
    private TextView reviewerComments;
    private TextView file;
    private LinearLayout reviewLin;

    private RadioGroup rg;
    /**
     * Null until pass or notpass is checked; postReview blocks submission while it stays null.
     */
    private String reviewStatus;
    private EditText teaReviewerComments;
    private String strjsonRecord;
    /**
     * Only forwarded as an extra to NewOperationrecord or OperationRecordsSummary.
     */
    private String recordId;
    private String recordId2;
    private String strreviewStatus2;

    private Context mcontext;
    private String studentID;
    private String mentorId;
    /**
     * Read from the record JSON and used as the id segment of the review URL; a missing key makes
     * it an empty string.
     */
    private String studentOperationRecordId;

    /**
     * Static, so it is shared by every instance and replaced on each onCreate; getHeaders picks up
     * the current value at send time.
     */
    private static String MYCTTS_Token;
    private RequestQueue requestQueue;
    private PopupWindow mPopWindow;
    /**
     * True means the edit flow, with the review panel hidden and the button opening the editor;
     * false means the review flow.
     */
    private boolean sort;
    MyApp myApp;
    List<Bean_Rotation> classlist = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_showoperationrecord);
        myApp = (MyApp) ShowOperationrecord.this.getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(ShowOperationrecord.this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(ShowOperationrecord.this, "CTTS-Studentid");

        mcontext = ShowOperationrecord.this;
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;

        // Must run before getjsonRecord, which sets text on these views and reads sort assigned in
        // initview.
        initview();

        getjsonRecord(strjsonRecord);
    }

    /**
     * Parses the record, turns the status into a label and keeps or hides the action button and
     * review panel. For waiting_approval the button text depends on sort; for approved or rejected
     * both controls are hidden. An unknown status leaves the raw text and the controls as they
     * were. A JSONException is only logged.
     */
    private void getjsonRecord(String strjsonRecord){
        try {
            JSONObject jsonRecord =new JSONObject(strjsonRecord);
            String strreviewStatus =jsonRecord.optString("reviewStatus");
            studentOperationRecordId = jsonRecord.optString("studentOperationRecordId");

            if ("waiting_approval".equals(strreviewStatus)){
                strreviewStatus = "待审核";
                if (sort){
                    recordupdate.setText("修改");
                }else{
                    recordupdate.setText("保存审核");
                }
            }else if("approved".equals(strreviewStatus)){
                strreviewStatus = "通过";
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }else if("rejected".equals(strreviewStatus)){
                strreviewStatus = "未通过";
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }



            // Only the exact value success shows 成功; anything else, a missing field included, is
            // shown as 失败.
            String result = jsonRecord.optString("result");
            if ("success".equals(result)){
                result = "成功";
            }else{
                result ="失败";
            }
            String strpatientName = jsonRecord.optString("patientName");
            String strcaseNo = jsonRecord.optString("caseNo");
            // A missing time yields 0 from optLong, which is still formatted by transfoLongDate.
            Long operationtime = jsonRecord.optLong("operationTime");
            String stroperationTime = CommonTools.transfoLongDate(operationtime);
            // The reviewer name is taken from Data, not from the record.
            String strreviewerFullName = Data.getmentorFullName();
            String stranalysis = jsonRecord.optString("analysis");
            String strreviewerComments = jsonRecord.optString("reviewerComments");
            jsonRecord.optJSONObject("file");


            // An empty string from a missing key, or the text null from a JSON null, both display
            // as 未通过.
            if (strreviewStatus == null || "null".equals(strreviewStatus) || TextUtils.isEmpty(strreviewStatus)){
                state.setText("未通过");
            }else{
                state.setText(strreviewStatus);
            }

            Result.setText(result);
            patientName.setText(strpatientName);
            PatientId.setText(strcaseNo);
            operationTime.setText(stroperationTime);
            CommonTools.ifNULL(reviewerFullName,strreviewerFullName);
            // analysis is set directly, so a missing value shows as blank, while reviewer name and
            // comments go through CommonTools.ifNULL.
            analysis.setText(stranalysis);

            CommonTools.ifNULL(reviewerComments,strreviewerComments);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds widgets and registers listeners, then reads sort and hides the review panel up front
     * for the edit flow.
     */
    private void initview() {
        back = (ImageView)findViewById(R.id.back);
        recordupdate = (Button) findViewById(R.id.record_update);
        state = (TextView) findViewById(R.id.state);
        Result = (TextView) findViewById(R.id.Result);
        patientName = (TextView) findViewById(R.id.patient_name);
        PatientId = (TextView) findViewById(R.id.Patient_id);
        operationTime = (TextView) findViewById(R.id.operationTime);
        reviewerFullName = (TextView) findViewById(R.id.reviewerFullName);
        analysis = (TextView) findViewById(R.id.analysis);
        reviewerComments = (TextView) findViewById(R.id.reviewerComments);
        file = (TextView) findViewById(R.id.file);
        reviewLin = (LinearLayout)findViewById(R.id.reviewLin);
        rg = (RadioGroup)findViewById(R.id.rg);
        teaReviewerComments = (EditText)findViewById(R.id.tea_reviewerComments);
        rg.setOnCheckedChangeListener(listener);

        sort = Data.getSorT();

        if (sort){
            reviewLin.setVisibility(View.GONE);
        }

        back.setOnClickListener(ShowOperationrecord.this);
        recordupdate.setOnClickListener(ShowOperationrecord.this);
    }


    /**
     * Maps the checked radio button to the server's approved or rejected value; any other id keeps
     * the previous value.
     */
    private RadioGroup.OnCheckedChangeListener listener =new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            int id=radioGroup.getCheckedRadioButtonId();
            switch (id) {
                case R.id.pass:
                    reviewStatus = "approved";
                    break;
                case R.id.notpass:
                    reviewStatus = "rejected";
                    break;
            }

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.record_update:
                // Edit flow: passes the unchanged JSON, recordId and put=1 to NewOperationrecord
                // and finishes this screen. Review flow: submits the decision.
                if (sort){
                    Intent intent=new Intent();
                    intent.setClass(ShowOperationrecord.this, NewOperationrecord.class);
                    intent.putExtra("put","1");
                    intent.putExtra("jsonRecord",strjsonRecord);
                    intent.putExtra("recordId",recordId);
                    startActivity(intent);
                    finish();
                }else {
                    postReview();
                }
                break;
        }
    }


    /**
     * Requires a decision, then PUTs reviewerId, reviewStatus and the comment as JSON. For
     * example, base B and id 7 give B/webappv2/studentOperationRecords/7/review.
     */
    private void postReview() {
        if (reviewStatus == null) {
            LemonHello.getWarningHello("提示", "请选择审核结果")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                            lemonHelloView.hide();
                        }
                    }))
                    .show(mcontext);
            return;
        }
        // An empty comment is sent as an empty string.
        String reviewerComments=teaReviewerComments.getText().toString();
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentOperationRecords/");
        sb.append(studentOperationRecordId);
        sb.append("/review");
        String url = sb.toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("reviewerId", mentorId);
        params.put("reviewStatus", reviewStatus);
        params.put("reviewerComments", reviewerComments);
        JSONObject paramsjosn = new JSONObject(params);

        // Created once per screen on the first submission and stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ShowOperationrecord.this);
        }
        final JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Status =response.optString("responseStatus");

                            // Only the value failed is treated as a failure; every other value, or
                            // no field at all, is reported as success.
                            if ("failed".equals(Status)){
                                LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                             // The failure dialog closes the whole screen once
                                             // acknowledged.
                                             finish();
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(mcontext);
                            }else{
                                LemonHello.getSuccessHello("恭喜", "审核成功")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                // After success the user continues to
                                                // OperationRecordsSummary with the same recordId,
                                                // and this screen is finished.
                                                Intent intent = new Intent();
                                                intent.setClass(ShowOperationrecord.this, OperationRecordsSummary.class);
                                                intent.putExtra("recordId", recordId);
                                                startActivity(intent);
                                                finish();
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(mcontext);

                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);
                LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试")
                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                lemonHelloView.hide();
                            }
                        }))
                        .show(mcontext);
            }
        }){
            // Sends the mobile User-Agent and the stored token with each attempt, including the
            // retry.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // The first attempt times out after 50 s. Volley grows the timeout by timeout × 1.0 before
        // its single retry, giving 100 s, so up to about 150 s pass before the error dialog.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));    // backoff multiplier
        requestQueue.add(tokenRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped after the superclass teardown; its dispatchers halt, so queued work
        // is dropped once the activity ends.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
