/*
 * Shows one student's medical case record, which arrives as a JSON string, and lets a teacher
 * approve or reject it or, in edit mode, open it in NewCaseRecordActicity. onCreate loads the
 * token and user id, binds views in initview and then fills them in getjsonRecord, which needs the
 * mode flag and the views that initview sets. The radio group stores the chosen result in
 * reviewStatus. The save button PUTs that result and the typed comment through a Volley queue that
 * is created on first use and stopped in onDestroy. Any reply other than "failed" leads on to
 * CaseRecordsSummary.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewCaseRecordActicity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

public class ShowRecordActiciy extends AppCompatActivity implements View.OnClickListener {

    List<Bean_Rotation> classlist = new ArrayList<>();
    private ImageView back;//返回键
    private TextView patientName;//病人姓名
    private TextView Patientid;//病人id
    private TextView time;//时间
    private TextView doctorFullName;//登记人
    private TextView MainDiagnosis;//主要诊断
    private TextView secondaryDiagnosis;//次要诊断
    private TextView GuidanceOpinion;//指导意见

    private Context mcontext;
    private RequestQueue requestQueue;
    private PopupWindow mPopWindow;//popupWindow
    private Button recordupdate;
    private String recordId;
    /**
     * Boxed flag from Data.getSorT(). The comparisons below unbox it, so initview must set it
     * before getjsonRecord or onClick read it. True means edit mode.
     */
    private Boolean sort;
    /**
     * Holds "approved" or "rejected" once a radio button is checked, and is null until then.
     */
    private String reviewStatus;
    private String strjsonRecord;
    private String mentorId;//登录用户的ID
    private static String MYCTTS_Token;
    private String studentID;
    private MyApp myApp;
    private RadioButton pass;
    private RadioButton notpass;
    private EditText teaReviewerComments;//审核意见
    private LinearLayout reviewLin;//审核意见
    /**
     * Server id of the case record, taken from the JSON; it forms the review URL.
     */
    private String studentMedicalCaseRecordId;
    /**
     * Raw reviewStatus code, compared against the API codes in getjsonRecord.
     */
    private String state;
    private RadioGroup rg;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showrecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;
        initview();
        getjsonRecord(strjsonRecord);
    }


    /**
     * Parses the record and fills the views. Unlike the paper screen, the status is never shown as
     * text; it only drives the button. waiting_approval labels the button by mode, approved or
     * rejected hide it and the review panel, and any other value leaves the layout defaults. Parse
     * errors are only printed.
     */
    private void getjsonRecord(String strjsonRecord) {
        try {
            JSONObject jsonRecord = new JSONObject(strjsonRecord);
            studentMedicalCaseRecordId = jsonRecord.optString("studentMedicalCaseRecordId");
            state = jsonRecord.optString("reviewStatus");
            String strpatientName = jsonRecord.optString("patientName");
            String strcaseNo = jsonRecord.optString("caseNo");
            // optLong returns 0 when caseTime is missing, so the formatter receives 0.
            String strcaseTime = CommonTools.transfoLongDate(jsonRecord.optLong("caseTime"));
            jsonRecord.optString("reviewStatus");
            String strdoctorFullName = jsonRecord.optString("doctorFullName");
            String strprincipalDiagnosis = jsonRecord.optString("principalDiagnosis");
            String strsecondaryDiagnosis = jsonRecord.optString("secondaryDiagnosis");
            String strreviewerComments = jsonRecord.optString("reviewerComments");

            if ("waiting_approval".equals(state)) {
                // The comparison unboxes sort, which is why this method must run after initview
                // has set it.
                if (sort == true) {
                    recordupdate.setText("修改");
                } else {
                    recordupdate.setText("保存审核");
                }
            } else if ("approved".equals(state)) {
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            } else if ("rejected".equals(state)) {
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }
            patientName.setText(strpatientName);
            Patientid.setText(strcaseNo);
            time.setText(strcaseTime);
            CommonTools.ifNULL(doctorFullName, strdoctorFullName);
            CommonTools.ifNULL(MainDiagnosis, strprincipalDiagnosis);
            CommonTools.ifNULL(secondaryDiagnosis, strsecondaryDiagnosis);
            CommonTools.ifNULL(GuidanceOpinion, strreviewerComments);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the views and hides the review panel in edit mode; getjsonRecord may later hide it for
     * decided records too. listener is already non-null because field initialisers run before
     * onCreate.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordupdate = (Button) findViewById(R.id.record_update);
        patientName = (TextView) findViewById(R.id.patient_name);
        Patientid = (TextView) findViewById(R.id.Patient_id);
        time = (TextView) findViewById(R.id.time);
        doctorFullName = (TextView) findViewById(R.id.doctorFullName);
        MainDiagnosis = (TextView) findViewById(R.id.Main_diagnosis);
        secondaryDiagnosis = (TextView) findViewById(R.id.secondary_diagnosis);
        GuidanceOpinion = (TextView) findViewById(R.id.Guidance_opinion);
        reviewLin = (LinearLayout) findViewById(R.id.reviewLin);
        rg = (RadioGroup) findViewById(R.id.rg);
        pass = (RadioButton) findViewById(R.id.pass);
        notpass = (RadioButton) findViewById(R.id.notpass);
        teaReviewerComments = (EditText) findViewById(R.id.tea_reviewerComments);

        sort = Data.getSorT();
        if (sort == true) {
            reviewLin.setVisibility(View.GONE);
        }
        // The radio listener is the only writer of reviewStatus.
        rg.setOnCheckedChangeListener(listener);
        back.setOnClickListener(this);
        recordupdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.record_update:
                // Edit mode opens NewCaseRecordActicity with put=1, the raw JSON and recordId.
                // Unlike the paper screen, this screen stays open underneath. Review mode sends
                // the decision.
                if (sort) {
                    Intent intent = new Intent();
                    intent.setClass(ShowRecordActiciy.this, NewCaseRecordActicity.class);
                    intent.putExtra("put", "1");
                    intent.putExtra("jsonRecord", strjsonRecord);
                    intent.putExtra("recordId", recordId);
                    startActivity(intent);
                } else {
                    postReview();
                }
                break;
        }
    }

    private void postReview() {
        // Builds the base + /webappv2/studentMedicalCaseRecords/{id}/review. For example, id "7"
        // gives a path ending in /studentMedicalCaseRecords/7/review. The body holds reviewerId,
        // reviewStatus and the possibly empty comment.
        String reviewerComments = teaReviewerComments.getText().toString();
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentMedicalCaseRecords/");
        sb.append(studentMedicalCaseRecordId);
        sb.append("/review");
        String url = sb.toString();

        Map<String, String> params = new HashMap<>();
        params.put("reviewerId", mentorId);
        params.put("reviewStatus", reviewStatus);
        params.put("reviewerComments", reviewerComments);


        final JSONObject paramsjosn = new JSONObject(params);
        // Created on the first send, reused for repeated taps and stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ShowRecordActiciy.this);
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only exactly "failed" is a failure. Anything else, including a missing
                    // field, shows the success dialog.
                    String Status = response.optString("responseStatus");
                    if ("failed".equals(Status)) {
                        LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        // On failure, the screen closes once the dialog is
                                        // dismissed.
                                        ShowRecordActiciy.this.finish();
                                        lemonHelloView.hide();
                                    }
                                }))
                                .show(mcontext);
                    } else {

                        LemonHello.getSuccessHello("恭喜", "审核成功")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        // On success, the dialog's button opens CaseRecordsSummary
                                        // with recordId and closes this screen.
                                        Intent intent = new Intent();
                                        intent.setClass(ShowRecordActiciy.this, CaseRecordsSummary.class);
                                        intent.putExtra("recordId", recordId);
                                        startActivity(intent);
                                        finish();
                                        lemonHelloView.hide();
                                    }
                                }))
                                .show(mcontext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are printed and the user is told the review was not saved.
                System.out.println(error);
                Toast.makeText(mcontext, "审核失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // Timeout 50 s, one retry, multiplier 1.0. The retry gets 100 s, so an unanswered request
        // reaches the error listener after about 150 s.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);
    }
    /**
     * pass gives "approved" and notpass gives "rejected". Other ids leave reviewStatus unchanged.
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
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
    protected void onDestroy() {
        // Halts the queue's dispatchers. A null queue means no review was ever sent from this
        // screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
