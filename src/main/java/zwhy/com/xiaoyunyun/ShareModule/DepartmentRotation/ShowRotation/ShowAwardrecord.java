/*
 * Shows one award record passed in as a JSON string and, depending on a role flag, lets the user
 * either open it for editing or submit a review of it. onCreate reads the token and user id from
 * local storage and the record and record id from the Intent. initview then binds the views and
 * reads the flag, and getjsonRecord fills the views and hides the controls once a record has been
 * reviewed. The action button either forwards the record to NewAwardrecord or calls postReview,
 * which PUTs the chosen result and comments through a lazily created Volley queue. postReview
 * sends nothing until the radio group listener has set a result.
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewAwardrecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * 获奖情况
 */

public class ShowAwardrecord extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    List<Bean_Rotation> classlist = new ArrayList<Bean_Rotation>();
    private PopupWindow mPopWindow;
    private Button recordupdate;
    private Context mcontext;
    private String recordId;
    private boolean sort;
    private  LinearLayout reviewLin;
    private RadioGroup rg;
    private String reviewStatus;//审核状态
    private EditText teaReviewerComments;//审核意见
    private RequestQueue requestQueue;
    MyApp myApp;
    private String mentorId;//老师id
    /**
     * Static, so every instance of this screen shares it. Each onCreate overwrites it, and
     * getHeaders reads it when the request is sent.
     */
    private static  String MYCTTS_Token ;//用户凭证
    private String studentID;
    private String recordId2;
    private TextView awardTitle;
    private TextView awardLevel;
    private TextView awardTime;
    private TextView description;
    private TextView Enclosure;
    private TextView reviewerFullName;
    private String strjsonRecord;

    private String strreviewStatus2;
    /**
     * Id placed in the review URL. Only getjsonRecord sets it, so it stays null if the record JSON
     * fails to parse.
     */
    private String studentAwardRecordId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showawardrecord);
        myApp  = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(ShowAwardrecord.this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(ShowAwardrecord.this, "CTTS-Studentid");
        mcontext = this;
      //接受修改传进来的值
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;
        // initview must run first, because getjsonRecord writes to recordupdate and reviewLin and
        // reads sort, all set there.
        initview();
        getjsonRecord(strjsonRecord);//获取数据和审核状态
    }

    private void getjsonRecord(String strjsonRecord) {
        try {
            JSONObject jsonRecord = new JSONObject(strjsonRecord);
            // optString returns "" for a missing key and "null" for a JSON null, so neither
            // matches a branch below. The button then keeps its layout text, and the review panel
            // stays as initview left it.
            String strreviewStatus = jsonRecord.optString("reviewStatus");//审核状态
            strreviewStatus2 = strreviewStatus;
             studentAwardRecordId = jsonRecord.optString("studentAwardRecordId");//获奖ID
            // Only a pending record can be acted on: sort true labels the button for editing,
            // false for saving a review, and onClick picks its path by the same flag. Approved and
            // rejected records hide both the button and the review panel, so they are read-only.
            if("waiting_approval".equals(strreviewStatus)){
               //待审核
                if (sort){
                    recordupdate.setText("修改");
                }else {
                    recordupdate.setText("保存审核");
                }
            }else if ("approved".equals(strreviewStatus)){
               //通过
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }else if ("rejected".equals(strreviewStatus)){
               //不通过
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }

            String strawardTitle = jsonRecord.optString("awardTitle");
            String strawardLevel = jsonRecord.optString("awardLevel");
            // optLong yields 0 when awardTime is absent or not numeric, so transfoLongDate then
            // receives 0.
            Long awardtime = jsonRecord.optLong("awardTime");
            String strawardTime = CommonTools.transfoLongDate(awardtime);
            String strdescription = jsonRecord.optString("description");
            // The reviewer name comes from the app-wide Data holder, not from this record.
            String strreviewerFullName = Data.getmentorFullName();//审核老师名字
            JSONObject file = jsonRecord.optJSONObject("file");//附件
            CommonTools.ifNULL(reviewerFullName,strreviewerFullName);
            awardTitle.setText(strawardTitle);
            awardLevel.setText(strawardLevel);
            awardTime.setText(strawardTime);

            // A JSON null description arrives from optString as the string "null" and is replaced
            // by 暂无. A missing key gives "" and shows as blank.
            if ("null".equals(strdescription)){
                description.setText("暂无");
            }else {
                description.setText(strdescription);
            }

        } catch (JSONException e) {
            // Malformed JSON is only printed: the views keep their layout defaults and
            // studentAwardRecordId stays null.
            e.printStackTrace();
        }
    }
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordupdate = (Button) findViewById(R.id.record_update);
        awardTitle = (TextView)findViewById(R.id.awardTitle);
        awardLevel = (TextView)findViewById(R.id.awardLevel);
        awardTime = (TextView)findViewById(R.id.awardTime);
        description = (TextView)findViewById(R.id.description);
        Enclosure = (TextView)findViewById(R.id.Enclosure);

        reviewerFullName = (TextView)findViewById(R.id.reviewerFullName);
        reviewLin = (LinearLayout)findViewById(R.id.reviewLin);
        rg = (RadioGroup) findViewById(R.id.rg);
        teaReviewerComments = (EditText) findViewById(R.id.tea_reviewerComments);

        // listener is a field initializer, so it already exists when onCreate calls initview.
        rg.setOnCheckedChangeListener(listener);
        //识别是老师还是学生
        sort = zwhy.com.xiaoyunyun.Tools.Data.getSorT();
        // sort true is the edit path in onClick, where the review panel is never shown.
        if (sort == true){
            reviewLin.setVisibility(View.GONE);
        }
        back.setOnClickListener(this);
        recordupdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();// 返回上一个页面
                break;
            case R.id.record_update:
                // Edit path: passes the raw record JSON and recordId to NewAwardrecord with put
                // set to "1", then finishes so this screen is not kept behind the editor.
                if (sort){
                    Intent intent = new Intent();
                    intent.setClass(ShowAwardrecord.this,NewAwardrecord.class);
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
     * 接口调取-审核
     */
    private void postReview(){
        // reviewStatus stays null until a radio button is checked, so nothing is sent until a
        // result is chosen.
        if (reviewStatus == null){
            Toast.makeText(mcontext, "请选择审核结果", Toast.LENGTH_SHORT).show();
            return;
        }
        final String reviewerComments= teaReviewerComments.getText().toString();//评论有可能是空
        String url = "";
        // Builds networkIp + /webappv2/studentAwardRecords/ + id + /review; for id 42 the path
        // ends in /studentAwardRecords/42/review.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(myApp.getnetworkIp());
        stringBuffer.append("/webappv2/studentAwardRecords/");
        stringBuffer.append(studentAwardRecordId);
        stringBuffer.append("/review");
        url = stringBuffer.toString();
        // reviewerId is the id loaded under CTTS-Studentid, reviewStatus is approved or rejected,
        // and reviewerComments may be an empty string.
        Map<String,String> params = new HashMap<>();
        params.put("reviewerId",mentorId);
        params.put("reviewStatus",reviewStatus);
        params.put("reviewerComments",reviewerComments);
        JSONObject paramsjosn = new JSONObject(params);

        // The queue is created on the first review attempt and reused when the button is tapped
        // again after an error. onDestroy stops it.
        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(this);
        }
        final JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT,url,paramsjosn, new Response.Listener<JSONObject>() {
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
                                        intent.setClass(ShowAwardrecord.this,CaseRecordActicity.class);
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
                // Network and HTTP errors show a warning dialog. The screen stays open, so the
                // button can be tapped again.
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
                // Headers are built on each send, so they carry whatever token value the static
                // field holds at that moment.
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

    @Override
    protected void onDestroy() {
        // The queue exists only if postReview ran; stopping it halts its dispatcher threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
