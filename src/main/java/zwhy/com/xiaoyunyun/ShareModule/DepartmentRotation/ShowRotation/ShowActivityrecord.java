/*
 * Shows one student activity record, passed in as the JSON string extra "jsonRecord", and either
 * lets a reviewer approve or reject it or hands it to the edit screen. onCreate reads the token
 * and ids and calls initview, which binds the views and reads the sort flag; getjsonRecord then
 * fills the fields and sets the action button from the record's reviewStatus. That order matters
 * because getjsonRecord uses both the views and sort. The radio group stores the chosen result.
 * The action button either opens NewActivityrecord, when sort is true, or calls postReview, which
 * sends the review as a PUT through Volley and shows a dialog for the outcome.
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewActivityrecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

public class ShowActivityrecord extends AppCompatActivity implements View.OnClickListener {
    private Context mcontext;
    private ImageView back;
    private Button recordupdate;
    private PopupWindow mPopWindow;

    private TextView activityName;
    private TextView organizerFullName;
    private TextView duration;
    private TextView activityTime;
    private TextView reviewerFullName;
    private TextView description;
    private TextView reviewerComments;
    private RadioButton pass;
    private RadioButton notpass;
    private LinearLayout reviewLin;
    private RadioGroup rg;
    private EditText teaReviewerComments;

    private RequestQueue requestQueue;
    List<Bean_Rotation> classlist = new ArrayList<>();
    /**
     * Static, so it is shared across instances and rewritten on each onCreate.
     */
    private static String MYCTTS_Token;
    MyApp myApp;
    private String studentID;
    /**
     * Stays null until a radio button is chosen; postReview refuses to send while it is null.
     */
    private String reviewStatus;
    private String state;
    /**
     * Read from Data.getSorT(). True means edit mode, with the review area hidden and the button
     * opening the editor; false means review mode.
     */
    private boolean sort;
    private String strjsonRecord;
    private String recordId;
    /**
     * Taken from the record JSON and used as the path segment of the review URL.
     */
    private String studentActivityRecordId;
    private String mentorId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.activity_showactivityrecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID= CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext=this;
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;
        System.out.println("recordId............."+recordId);
        initview();
        // Must follow initview, since getjsonRecord reads sort and writes into the views looked up
        // there.
        getjsonRecord(strjsonRecord);
    }

    private void getjsonRecord(String strjsonRecord) {
        try {
            JSONObject jsonRecord = new JSONObject(strjsonRecord);
            studentActivityRecordId = jsonRecord.optString("studentActivityRecordId");
            state = jsonRecord.optString("reviewStatus");
            String stractivityName = jsonRecord.optString("activityName");
            String strorganizerFullName = jsonRecord.optString("organizerFullName");
            // Android's optString returns the text "null" for a JSON null value, so that case is
            // shown as the "none yet" placeholder.
            if ("null".equals(strorganizerFullName)) {
                strorganizerFullName = "暂无";
            }
            String strduration = jsonRecord.optString("duration");
            // optLong gives 0 when activityTime is missing; the value is formatted by
            // CommonTools.transfoLongDate.
            Long activitytime = jsonRecord.optLong("activityTime");
            String stractivityTime = CommonTools.transfoLongDate(activitytime);
            String strreviewStatus = jsonRecord.optString("reviewStatus");
            // The reviewer name comes from the shared Data holder, not from the record JSON.
            String strreviewerFullName = Data.getmentorFullName();
            String strdescription = jsonRecord.optString("description");
            String strreviewerComments = jsonRecord.optString("reviewerComments");
            // For "waiting_approval" the button is labelled edit in edit mode and save-review
            // otherwise. "approved" and "rejected" hide both the button and the review area. Any
            // other status leaves the layout as initview set it.
            if ("waiting_approval".equals(state)) {
                if(sort){
                    recordupdate.setText("修改");
                }else {
                    recordupdate.setText("保存审核");
                }
            }else if ("approved".equals(state)){
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }else if("rejected".equals(state)){
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }
            /*
            给各个属性塞参数
             */
            activityName.setText(stractivityName);
            organizerFullName.setText(strorganizerFullName);
            duration.setText(strduration);
            activityTime.setText(stractivityTime);
            CommonTools.ifNULL(reviewerFullName,strreviewerFullName);
            CommonTools.ifNULL(description,strdescription);
            CommonTools.ifNULL(reviewerComments,strreviewerComments);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordupdate = (Button) findViewById(R.id.record_update);

        activityName = (TextView) findViewById(R.id.activityName);
        organizerFullName = (TextView) findViewById(R.id.organizerFullName);
        duration = (TextView) findViewById(R.id.duration);
        activityTime = (TextView) findViewById(R.id.activityTime);
        reviewerFullName = (TextView) findViewById(R.id.reviewerFullName);
        description = (TextView) findViewById(R.id.description);
        reviewerComments = (TextView) findViewById(R.id.reviewerComments);
        reviewLin = (LinearLayout) findViewById(R.id.reviewLin);
        rg = (RadioGroup) findViewById(R.id.rg);
        pass = (RadioButton) findViewById(R.id.pass);
        notpass = (RadioButton) findViewById(R.id.notpass);
        teaReviewerComments = (EditText) findViewById(R.id.tea_reviewerComments);

        sort = Data.getSorT();
        if (sort) {
            reviewLin.setVisibility(View.GONE);
        }
        // listener is a field initialiser, so it is already built when initview runs during
        // onCreate.
        rg.setOnCheckedChangeListener(listener);
        back.setOnClickListener(this);
        recordupdate.setOnClickListener(this);
    }
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Reads the checked id from the group. Any id other than the two buttons leaves
            // reviewStatus unchanged.
            int id = radioGroup.getCheckedRadioButtonId();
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.record_update:
                // In edit mode the original JSON and recordId go to the editor with "put" set to
                // "1", and this screen closes so Back does not return to it.
                if(sort){
                    Intent intent = new Intent();
                    intent.setClass(ShowActivityrecord.this, NewActivityrecord.class);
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is created only by postReview, so it can still be null here; stop halts its
        // pending work when the screen goes away.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
    /*
    审核提交
     */
    private void postReview() {
        if (reviewStatus == null) {
            Toast.makeText(mcontext, "请选择审核结果", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comment text is sent as typed and may be an empty string.
        String reviewerComments = teaReviewerComments.getText().toString();
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentActivityRecords/");
        sb.append(studentActivityRecordId);
        sb.append("/review");
        // With studentActivityRecordId "7" the URL is the base address plus
        // "/webappv2/studentActivityRecords/7/review".
        String url = sb.toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("reviewerId", mentorId);
        params.put("reviewStatus", reviewStatus);
        params.put("reviewerComments", reviewerComments);
        // The request body becomes a JSON object with reviewerId, reviewStatus (for example
        // "approved") and reviewerComments.
        JSONObject paramsjosn = new JSONObject(params);
        String strparams = paramsjosn.toString();
        // Created once and then reused, so repeated taps add to the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String Status = response.optString("responseStatus");
                    // A "failed" status shows a warning whose button closes this screen. Any other
                    // status shows success, and its button opens ActivityRecordsSummary for the
                    // same recordId before closing this screen.
                    if ("failed".equals(Status)) {
                        LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        finish();
                                        lemonHelloView.hide();
                                    }
                                }))
                                .show(ShowActivityrecord.this.mcontext);
                    } else {
                        LemonHello.getSuccessHello("恭喜", "审核成功")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        Intent intent = new Intent();
                                        intent.setClass(ShowActivityrecord.this, ActivityRecordsSummary.class);
                                        intent.putExtra("recordId", recordId);
                                        startActivity(intent);
                                        finish();
                                        finish();
                                        lemonHelloView.hide();
                                    }
                                }))
                                .show(ShowActivityrecord.this.mcontext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only show a toast; the screen stays open so the review
                // can be sent again.
                System.out.println(error);
                Toast.makeText(getApplicationContext(), "审核失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }) {
            /*
            重新getHeaders方法进行头部验证
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same two headers the OkHttp requests in this module send, a mobile
                // User-Agent and the stored token.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // Volley's DefaultRetryPolicy here allows 50000 ms for the first try and one retry. The
        // backoff multiplier of 1.0 adds the current timeout to itself, so the retry waits 100000
        // ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }
}
