/*
 * Shows one rescue record received as a JSON string and, depending on a global mode flag, either
 * lets the user reopen it for editing or submit an approve/reject review to the server. onCreate
 * loads the stored token and user id. It binds the views and reads the mode flag in initview, then
 * fills the views from the JSON in getjsonRecord. The radio listener sets reviewStatus, which
 * postReview requires before it sends a PUT through a Volley queue that is created on first use.
 * The server's reply decides whether the screen moves on to the record list or stays, and
 * onDestroy stops the queue.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewSalvagerecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

public class ShowSalvagerecord extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static, so all instances of this activity share one value; each onCreate reloads it from
     * local storage, and getHeaders reads it when the request is sent.
     */
    private static String MYCTTS_Token;
    MyApp myApp;
    private String studentID;
    private ImageView back;
    private Button recordupdate;
    private TextView state;            //状态
    private TextView diseaseName;
    private TextView patientName;
    private TextView caseNo;
    private TextView outcome;
    private TextView rescueTime;
    private TextView reviewerFullName;
    private TextView description;
    private TextView reviewerComments;
    private TextView reviewerDoctorFullName;
    private TextView Enclosure;
    private String studentRescueRecordId;
    List<Bean_Rotation> classlist = new ArrayList<>();
    private Context mcontext;
    private PopupWindow mPopWindow;
    private String strjsonRecord;
    private String recordId;
    /**
     * Null until the teacher checks a radio button, and postReview refuses to submit while it is
     * null. Holds the server values "approved" or "rejected", not the display labels.
     */
    private String reviewStatus;
    private RadioGroup rg;
    private EditText teaReviewerComments;
    private LinearLayout reviewLin;
    private String strreviewStatus2;
    private RequestQueue requestQueue;

    /**
     * Read from Data.getSorT() in initview. When true, the review panel is hidden and the action
     * button opens the record for editing; when false, the button submits a review.
     */
    private boolean sort;

    /**
     * 老师审核状态的点击事件
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Reads the checked id from the group rather than the callback argument. An id that
            // matches neither button falls to default and leaves reviewStatus as it was.
            int id = radioGroup.getCheckedRadioButtonId();
            switch (id) {
                case R.id.pass:
                    reviewStatus = "approved";
                    break;
                case R.id.notpass:
                    reviewStatus = "rejected";
                    break;
                default:
                    break;
            }
        }
    };
    private String mentorId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showsalvagerecord);
        myApp = (MyApp) getApplicationContext();
        // Both values come from local storage; the token is later sent as the CTTS-Token header of
        // the review request.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;
        // initview must run first, because getjsonRecord writes into the views it binds and reads
        // sort, which initview sets.
        initview();
        getjsonRecord(strjsonRecord);
    }

    @Override
    protected void onDestroy() {
        // The queue only exists once a review has been submitted, so it may still be null here.
        // Stopping it halts its dispatcher threads so queued requests are not processed after the
        // screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * Parses the record and fills the views. The status picks the label and the button:
     * "waiting_approval" keeps the button, labelled for editing or saving a review by sort, while
     * "approved" or "rejected" hide both the button and the review panel, so a record with a
     * result offers no action. If parsing throws, nothing is filled and the layout defaults stay.
     */
    private void getjsonRecord(String strjsonRecord) {
        Log.e("测试", "getjsonRecord");
        try {
            JSONObject jsonRecord = new JSONObject(strjsonRecord);
            // This local shadows the reviewStatus field, so loading a record never pre-selects a
            // review result; the field is set only through the radio listener.
            String reviewStatus = jsonRecord.optString("reviewStatus");
            strreviewStatus2 = reviewStatus;
            studentRescueRecordId = jsonRecord.optString("studentRescueRecordId");
            if ("waiting_approval".equals(reviewStatus)) {
                reviewStatus = "待审核";
                if (sort) {
                    recordupdate.setText("修改");
                } else {
                    recordupdate.setText("保存审核");
                }

            } else if ("approved".equals(reviewStatus)) {
                reviewStatus = "通过";
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            } else if ("rejected".equals(reviewStatus)) {
                reviewStatus = "未通过";
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);

            }

            String diseaseName = jsonRecord.optString("diseaseName");
            String patientName = jsonRecord.optString("patientName");
            String caseNo = jsonRecord.optString("caseNo");
            String outcome = jsonRecord.optString("outcome");
            // optLong yields 0 when the key is missing or not numeric, and that 0 is passed to the
            // date formatter as is.
            Long rescuetime = jsonRecord.optLong("rescueTime");
            String transtime = CommonTools.transfoLongDate(rescuetime);

            // The reviewer name comes from Data, not from the record JSON.
            String reviewerFullName = Data.getmentorFullName();
            String description = jsonRecord.optString("description");
            String reviewerDoctorFullName = jsonRecord.optString("doctorFullName");
            String reviewerComments = jsonRecord.optString("reviewerComments");

            jsonRecord.optJSONObject("file");
            // A status outside the three known values reaches here unchanged and is shown raw. An
            // empty string, which optString returns for a missing key, or the text "null" is shown
            // as not passed. For example, a record with no reviewStatus key shows 未通过.
            if (reviewStatus == null || "null".equals(reviewStatus) || TextUtils.isEmpty(reviewStatus)) {
                state.setText("未通过");
            } else {
                state.setText(reviewStatus);
            }
            this.diseaseName.setText(diseaseName);
            this.patientName.setText(patientName);
            this.caseNo.setText(caseNo);
            CommonTools.ifNULL(this.outcome, outcome);
            this.rescueTime.setText(transtime);
            CommonTools.ifNULL(this.reviewerFullName, reviewerFullName);
            CommonTools.ifNULL(this.reviewerDoctorFullName, reviewerDoctorFullName);
            CommonTools.ifNULL(this.description, description);
            CommonTools.ifNULL(this.reviewerComments, reviewerComments);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    //初始化控件
    private void initview() {
        back = (ImageView) findViewById(R.id.back);  //返回
        recordupdate = (Button) findViewById(R.id.record_update);
        state = (TextView) findViewById(R.id.state);  //状态
        diseaseName = (TextView) findViewById(R.id.diseaseName);
        patientName = (TextView) findViewById(R.id.patientName);
        caseNo = (TextView) findViewById(R.id.caseNo);
        outcome = (TextView) findViewById(R.id.outcome);
        rescueTime = (TextView) findViewById(R.id.rescueTime);
        reviewerFullName = (TextView) findViewById(R.id.reviewerFullName);
        reviewerDoctorFullName = (TextView) findViewById(R.id.reviewerDoctorFullName);
        description = (TextView) findViewById(R.id.description);
        reviewerComments = (TextView) findViewById(R.id.reviewerComments);
        Enclosure = (TextView) findViewById(R.id.Enclosure);//附件

        reviewLin = (LinearLayout) findViewById(R.id.reviewLin);
        rg = (RadioGroup) findViewById(R.id.rg);

        teaReviewerComments = (EditText) findViewById(R.id.tea_reviewerComments);
        rg.setOnCheckedChangeListener(listener);
        // With sort true the review panel is hidden outright; getjsonRecord may also hide it for
        // records that already have a result.
        sort = Data.getSorT();
        if (sort) {
            reviewLin.setVisibility(View.GONE);
        }
        back.setOnClickListener(this);
        recordupdate.setOnClickListener(this);


    }


    /**
     * 点击事件的处理
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.record_update:
                // In edit mode the raw JSON and recordId are forwarded with put set to "1", and
                // this screen finishes, so it is not left in the back stack under the editor.
                if (sort) {
                    Intent intent2 = new Intent();
                    intent2.setClass(ShowSalvagerecord.this, NewSalvagerecord.class);
                    intent2.putExtra("put", "1");
                    intent2.putExtra("jsonRecord", strjsonRecord);
                    intent2.putExtra("recordId", recordId);
                    startActivity(intent2);
                    finish();
                } else {
                    postReview();
                }


                break;
            default:
                break;
        }
    }


    /**
     * 提交审核
     */
    private void postReview() {
        // The comment text may be empty; only the review result is required.
        String reviewerComments = teaReviewerComments.getText().toString();
        // Stays null until a radio button is checked; in that case a warning dialog is shown and
        // nothing is sent.
        if (reviewStatus == null) {
            LemonHello.getWarningHello("提示", "请选择审核结果").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                @Override
                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                    lemonHelloView.hide();
                }
            })).show(mcontext);
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Example: with base address B and record id 42, the URL is
        // B/webappv2/studentRescueRecords/42/review. The id comes from getjsonRecord, so a record
        // without that key yields B/webappv2/studentRescueRecords//review.
        stringBuffer.append(myApp.getnetworkIp()).append("/webappv2/studentRescueRecords/").append(studentRescueRecordId).append("/review");
        String url = stringBuffer.toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("reviewerId", mentorId);
        params.put("reviewStatus", reviewStatus);
        params.put("reviewerComments", reviewerComments);
        // The body is a JSON object of three strings: reviewerId, reviewStatus and
        // reviewerComments.
        JSONObject paramsjosn = new JSONObject(params);
        paramsjosn.toString();
        // The queue is created on the first submit and reused by later submits from this screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String Status = response.optString("responseStatus");
                    // Only the exact value "failed" counts as failure. Any other value, including
                    // a missing field, is handled as success.
                    if ("failed".equals(Status)) {

                        LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                // On a failed review, the dialog's button closes this screen.
                                finish();
                                lemonHelloView.hide();
                            }
                        })).show(mcontext);
                    } else {

                        LemonHello.getSuccessHello("恭喜", "审核成功").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                // After success, the record list is opened with the same recordId
                                // and this screen finishes.
                                Intent intent = new Intent();
                                intent.setClass(ShowSalvagerecord.this, CaseRecordActicity.class);
                                intent.putExtra("recordId", recordId);
                                startActivity(intent);
                                finish();
                                lemonHelloView.hide();
                            }
                        })).show(mcontext);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors are printed and shown in a dialog. The screen stays
                // open.
                System.out.println(error);
                LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                        lemonHelloView.hide();
                    }
                })).show(mcontext);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers are built each time Volley asks for them, using the token loaded in
                // onCreate.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };

        // Each attempt times out after 50000 ms, with one retry. With a backoff multiplier of 1.0,
        // Volley adds the full timeout again, so the retry waits up to 100000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }
}
