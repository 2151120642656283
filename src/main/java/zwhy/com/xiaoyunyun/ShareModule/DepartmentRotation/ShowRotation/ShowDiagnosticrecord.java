/*
 * Displays one diagnosis record received as a JSON string and lets the user either edit it or
 * review it, according to a role flag read from Data. onCreate loads the token and user id from
 * local storage and takes the record and recordId from the Intent. It must call initview before
 * getjsonRecord, because getjsonRecord writes to views and reads sort, all set in initview.
 * getjsonRecord turns the review status into a label, hides the action button and review panel
 * once a record is approved or rejected, and fills the detail views. The action button either
 * forwards the record to NewDiagnosticrecord or calls postReview, which PUTs the selected result
 * and comments through a lazily created Volley queue.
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewDiagnosticrecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * 查看（病例）诊断记录
 */

public class ShowDiagnosticrecord extends AppCompatActivity implements View.OnClickListener {

    List<Bean_Rotation> classlist = new ArrayList<Bean_Rotation>();
    private boolean sort;
    private PopupWindow mPopWindow;

    private ImageView back;
    private Button recordupdate;
    private String recordId;


    private TextView state;
    private TextView Enclosure;
    private  LinearLayout reviewLin;

    private RadioGroup rg;
    private String reviewStatus;//审核状态
    private EditText teaReviewerComments;//审核意见
    private RequestQueue requestQueue;
    private Context mcontext;

    //传进来的数据
    private String recordId2;
    private TextView diseaseICDName;
    private TextView visitTime;
    private TextView reviewerFullName;
    private TextView description;
    private TextView reviewerComments;

    private String strjsonRecord;
    MyApp myApp;
    /**
     * Static, so every instance of this screen shares it. Each onCreate overwrites it, and
     * getHeaders reads it at send time.
     */
    private static  String MYCTTS_Token ;//用户凭证
    private String studentID;
    private String mentorId;//老师id

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showdiagnosticrecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(ShowDiagnosticrecord.this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(ShowDiagnosticrecord.this, "CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;
        initview();//初始化
        getjsonRecord(strjsonRecord);
    }

    /**
     * Id placed in the review URL. getjsonRecord assigns it, and it stays null if parsing fails.
     */
    private String studentTreatmentRecordId;
    private void getjsonRecord(String strjsonRecord){
        try {
            JSONObject jsonRecord = new JSONObject(strjsonRecord);
            // Each known branch below overwrites strreviewStatus with a Chinese label, and that
            // label is what the state view shows.
            String strreviewStatus = jsonRecord.optString("reviewStatus");//审核状态 approved rejected  waiting_approval
            studentTreatmentRecordId = jsonRecord.optString("studentTreatmentRecordId");//诊断记录Id
            // Only pending records can be acted on. sort chooses the edit wording (修改) or the
            // review wording (保存审核), matching the branch onClick takes.
            if ("waiting_approval".equals(strreviewStatus)){
                strreviewStatus = "待审核";
                if (sort){
                    recordupdate.setText("修改");
                }else {
                    recordupdate.setText("保存审核");
                }
            }else if ("approved".equals(strreviewStatus)){
                // Approved and rejected both hide the button and the review panel, so a reviewed
                // record is read-only.
                strreviewStatus = "通过";
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }else if ("rejected".equals(strreviewStatus)){
                strreviewStatus = "未通过";
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }



            String strdiseaseICDName = jsonRecord.optString("diseaseICDName");//疾病ICD名称
            // optLong yields 0 when visitTime is absent or not numeric, and that 0 is what
            // transfoLongDate receives.
            Long visittime = jsonRecord.optLong("visitTime");//就诊时间
            String strvisitTime = CommonTools.transfoLongDate(visittime);

            // The reviewer name comes from the app-wide Data holder, not from this record.
            String strreviewerFullName = Data.getmentorFullName();//审核老师名字


            String strdescription = jsonRecord.optString("description");//病例情况描述
            // This is the comment already stored with the record. A new comment is typed into the
            // tea_reviewerComments field instead.
            String strreviewerComments = jsonRecord.optString("reviewerComments");
            JSONObject file = jsonRecord.optJSONObject("file");//附件


            // optString never returns null, so this catches "" (missing key) and "null" (JSON
            // null), both shown as 未通过. Any unrecognised non-empty status, for example pending, is
            // shown as it came.
            if (strreviewStatus == null || "null".equals(strreviewStatus) || TextUtils.isEmpty(strreviewStatus)){
                state.setText("未通过");
            }else {
                state.setText(strreviewStatus);
            }

            diseaseICDName.setText(strdiseaseICDName);
            visitTime.setText(strvisitTime);
            CommonTools.ifNULL(reviewerFullName,strreviewerFullName);
            CommonTools.ifNULL(description, strdescription);
            CommonTools.ifNULL(reviewerComments,strreviewerComments);

        } catch (JSONException e) {
            // Malformed JSON is only printed: the views keep their layout defaults and
            // studentTreatmentRecordId stays null.
            e.printStackTrace();
        }
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);

        state = (TextView)findViewById(R.id.state);
        diseaseICDName = (TextView)findViewById(R.id.diseaseICDName);
        visitTime = (TextView)findViewById(R.id.visitTime);
        reviewerFullName = (TextView)findViewById(R.id.reviewerFullName);
        description = (TextView)findViewById(R.id.description);
        reviewerComments = (TextView)findViewById(R.id.reviewerComments);
        Enclosure = (TextView)findViewById(R.id.Enclosure);

        reviewLin = (LinearLayout)findViewById(R.id.reviewLin);
        rg = (RadioGroup) findViewById(R.id.rg);
        teaReviewerComments = (EditText) findViewById(R.id.tea_reviewerComments);
        // listener is a field initializer, so it already exists when initview registers it.
        rg.setOnCheckedChangeListener(listener);
        //识别是老师还是学生
        sort = zwhy.com.xiaoyunyun.Tools.Data.getSorT();
        // sort true is the edit path in onClick, where the review panel is never shown.
        if (sort == true){
            reviewLin.setVisibility(View.GONE);
        }

        back.setOnClickListener(this);
        // recordupdate is bound here, still before getjsonRecord changes its text or visibility.
        recordupdate = (Button) findViewById(R.id.record_update);
        recordupdate.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();// 返回上一个页面
                break;
            case R.id.record_update:

                // Edit path: sends the raw record JSON and recordId to NewDiagnosticrecord with
                // put set to "1", then finishes so this screen is not kept behind the editor.
                if (sort){
                    Intent intent = new Intent();
                    intent.setClass(ShowDiagnosticrecord.this,NewDiagnosticrecord.class);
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
     * 审核按钮
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the group's checked id rather than checkedId. When the check is cleared
            // neither case matches, and reviewStatus keeps its previous value.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.pass:
                    reviewStatus = "approved";//通过
                    break;
                case R.id.notpass:
                    reviewStatus = "rejected";//未通过
                    break;
            }
        }
    };

    /**
     * 接口调取-审核
     */
    private void postReview(){
        // No result chosen yet: a dialog is shown and nothing is sent.
        if (reviewStatus == null){
            LemonHello.getWarningHello("提示","请选择审核结果")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            view.hide();
                        }
                    })).show(mcontext);
            return;
        }
        final String reviewerComments= teaReviewerComments.getText().toString();//评论有可能是空
        String url = "";
        // Builds networkIp + /webappv2/studentTreatmentRecords/ + id + /review; for id 7 the path
        // ends in /studentTreatmentRecords/7/review.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(myApp.getnetworkIp());
        stringBuffer.append("/webappv2/studentTreatmentRecords/");
        stringBuffer.append(studentTreatmentRecordId);
        stringBuffer.append("/review");
        url = stringBuffer.toString();
        // reviewerId is the id loaded under CTTS-Studentid, reviewStatus is approved or rejected,
        // and reviewerComments may be an empty string.
        Map<String,String> params = new HashMap<>();
        params.put("reviewerId",mentorId);
        params.put("reviewStatus",reviewStatus);
        params.put("reviewerComments",reviewerComments);
        JSONObject paramsjosn = new JSONObject(params);
        String paramjson = paramsjosn.toString();
        // The queue is created on the first review attempt and reused when the button is tapped
        // again after an error. onDestroy stops it.
        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(this);
        }
        final JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only an explicit responseStatus of failed counts as failure. A missing field
                    // gives "" from optString and takes the success branch.
                    String Status = response.optString("responseStatus");
                    if ("failed".equals(Status)){
                        //失败
                        LemonHello.getWarningHello("抱歉","审核失败，请稍后再试")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        // Dismissing the failure dialog closes this screen as
                                        // well.
                                        finish();
                                        view.hide();
                                    }
                                })).show(mcontext);

                    }else {
                        LemonHello.getSuccessHello("恭喜","审核成功")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        // After success, opens CaseRecordActicity with the same
                                        // recordId and closes this screen.
                                        Intent intent = new Intent();
                                        intent.setClass(ShowDiagnosticrecord.this,CaseRecordActicity.class);
                                        intent.putExtra("recordId",recordId);
                                        startActivity(intent);
                                        finish();
                                        view.hide();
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
                // open, so the button can be tapped again.
                System.out.println(error);
                LemonHello.getWarningHello("抱歉","审核失败，请稍后再试")
                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                view.hide();
                            }
                        })).show(mcontext);
            }
        }){
            //设置请求头参数
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                // Headers are built on each send, so they carry whatever token the static field
                // holds at that moment.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent","mobile");
                headers.put("CTTS-Token",MYCTTS_Token);
                return headers;
            }
        };
        // 50000 ms initial timeout, one retry, multiplier 1.0. Volley adds timeout × multiplier
        // for the retry, so the second attempt waits 100000 ms, about 150 s in all, and a
        // timed-out PUT is sent a second time.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if postReview ran; stopping it halts its dispatcher threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
