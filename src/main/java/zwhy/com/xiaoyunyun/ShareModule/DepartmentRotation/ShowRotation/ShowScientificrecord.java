/*
 * Shows one research record received as a JSON string and, depending on a global mode flag, lets
 * the user either reopen it in the editor or submit an approve/reject review. onCreate loads the
 * token and user id, binds the views and reads the flag in initview, and only then fills the views
 * through getjsonRecord. postReview reads the radio group into reviewStatus again and stops with a
 * warning if no result is chosen. Otherwise it sends a PUT with the review through a Volley queue
 * that is created on first use and stopped in onDestroy. The server's responseStatus decides
 * whether the user goes on to the record list.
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewScientificrecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

public class ShowScientificrecord extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static, so every instance of this activity shares it; each onCreate overwrites it, and the
     * request's getHeaders reads it at send time.
     */
    private static String MYCTTS_Token;
    MyApp myApp;
    private String studentID;
    private ImageView back;
    private Button recordupdate;
    private TextView state;            //状态
    private TextView researchTask;
    private TextView topicHead;
    private TextView playRole;
    private TextView researchStartTime;
    private TextView researchEndTime;
    private TextView reviewerFullName;
    private TextView description;
    private TextView reviewerComments;
    private TextView Enclosure;
    private String studentResearchRecordId;
    List<Bean_Rotation> classlist = new ArrayList<>();
    private Context mcontext;
    private PopupWindow mPopWindow;
    private String strjsonRecord;
    private String recordId;
    /**
     * Holds "approved" or "rejected" once a radio button has been checked, and null before that.
     * It is the value sent to the server, not the label shown in the state view.
     */
    private String reviewStatus;
    private RadioGroup rg;
    private EditText teaReviewerComments;
    private LinearLayout reviewLin;
    private String strreviewStatus2;
    private RequestQueue requestQueue;

    /**
     * Set in initview from Data.getSorT(). It decides whether the action button edits the record
     * (true) or submits a review (false), and whether the review panel is shown.
     */
    private boolean sort;
    private String recordId2;

    /**
     * 老师审核状态的点击事件
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // The id is read from the group itself. A value that is neither button, such as -1
            // when nothing is checked, leaves reviewStatus unchanged.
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
        setContentView(R.layout.activity_showscientificrecord);
        myApp = (MyApp) getApplicationContext();
        // The token is later sent as the CTTS-Token header; the stored user id becomes the
        // reviewer id.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;
        // The order matters: getjsonRecord uses the views and the sort flag that initview
        // prepares.
        initview();
        getjsonRecord(strjsonRecord);
    }

    @Override
    protected void onDestroy() {
        // The queue is created only by a submit, hence the null check. Stopping it ends its
        // dispatcher threads so pending requests are not run once the activity is destroyed.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }


    /**
     * Turns the record JSON into view text. "waiting_approval" keeps the action button and labels
     * it by sort. "approved" and "rejected" hide the button and the review panel. A JSONException
     * from malformed input is printed and leaves every view at its layout default.
     */
    private void getjsonRecord(String strjsonRecord) {
        try {
            JSONObject jsonRecord = new JSONObject(strjsonRecord);
            // Shadows the field of the same name, so the record's status never feeds the value
            // that postReview sends.
            String reviewStatus = jsonRecord.optString("reviewStatus");
            strreviewStatus2 = reviewStatus;
            studentResearchRecordId = jsonRecord.optString("studentResearchRecordId");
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

            String researchTask = jsonRecord.optString("researchTask");
            String topicHead = jsonRecord.optString("topicHead");
            String playRole = jsonRecord.optString("playRole");
            // optLong returns 0 for a missing or non-numeric time, so both dates are formatted
            // from 0 in that case.
            Long researchstartTime = jsonRecord.optLong("researchStartTime");
            Long researchendTime = jsonRecord.optLong("researchEndTime");
            String transtartime = CommonTools.transfoLongTDate(researchstartTime);
            String tranendtime = CommonTools.transfoLongTDate(researchendTime);

            // Taken from Data rather than from the record, so it does not depend on the JSON.
            String reviewerFullName = Data.getmentorFullName();
            String description = jsonRecord.optString("description");
            String reviewerComments = jsonRecord.optString("reviewerComments");

            jsonRecord.optJSONObject("file");
            // Statuses other than the three mapped above are displayed exactly as received. An
            // empty status from a missing key, or the string "null", is displayed as 未通过.
            if (reviewStatus == null || "null".equals(reviewStatus) || TextUtils.isEmpty(reviewStatus)) {
                state.setText("未通过");
            } else {
                state.setText(reviewStatus);
            }
            this.researchTask.setText(researchTask);
            this.topicHead.setText(topicHead);
            this.playRole.setText(playRole);
            this.researchStartTime.setText(transtartime);
            this.researchEndTime.setText(tranendtime);
            CommonTools.ifNULL(this.reviewerFullName, reviewerFullName);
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
        researchTask = (TextView) findViewById(R.id.researchTask);
        topicHead = (TextView) findViewById(R.id.topicHead);
        playRole = (TextView) findViewById(R.id.playRole);
        researchStartTime = (TextView) findViewById(R.id.researchStartTime);
        researchEndTime = (TextView) findViewById(R.id.researchEndTime);
        reviewerFullName = (TextView) findViewById(R.id.reviewerFullName);
        description = (TextView) findViewById(R.id.description);
        reviewerComments = (TextView) findViewById(R.id.reviewerComments);
        Enclosure = (TextView) findViewById(R.id.Enclosure);//附件

        reviewLin = (LinearLayout) findViewById(R.id.reviewLin);
        rg = (RadioGroup) findViewById(R.id.rg);

        teaReviewerComments = (EditText) findViewById(R.id.tea_reviewerComments);
        rg.setOnCheckedChangeListener(listener);
        // When sort is true the review panel is hidden here, before the record is loaded.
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
                // Edit mode hands the unchanged JSON and recordId to the editor with put set to
                // "1", then finishes this screen so it is not left behind the editor.
                if (sort) {
                    Intent intent2 = new Intent();
                    intent2.setClass(ShowScientificrecord.this, NewScientificrecord.class);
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
        // Gets reviewStatus again from the group's current check before validating. If nothing is
        // checked, the id is -1, the default branch runs, and the field keeps its earlier value,
        // which is null unless a button was checked before.
        listener.onCheckedChanged(rg, rg.getCheckedRadioButtonId());
        // No result chosen: a warning is shown and the method returns without building a request.
        if (reviewStatus == null) {
            LemonHello.getWarningHello("提示", "请选择审核状态").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                @Override
                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                    lemonHelloView.hide();
                }
            })).show(mcontext);
            return;
        }
        // Read only after validation passes; it may be empty and is sent as is.
        String reviewerComments = teaReviewerComments.getText().toString();
        StringBuffer stringBuffer = new StringBuffer();
        // Example: base address B with record id 7 gives
        // B/webappv2/studentResearchRecords/7/review. If the record lacked
        // studentResearchRecordId, the id part is empty.
        stringBuffer.append(myApp.getnetworkIp()).append("/webappv2/studentResearchRecords/").append(studentResearchRecordId).append("/review");
        String url = stringBuffer.toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("reviewerId", mentorId);
        params.put("reviewStatus", reviewStatus);
        params.put("reviewerComments", reviewerComments);
        JSONObject paramsjosn = new JSONObject(params);
        // The queue is created on the first submit and kept in the field, so repeated submits
        // share it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String Status = response.optString("responseStatus");
                    // Only the literal "failed" is treated as failure; a missing responseStatus
                    // falls into the success branch.
                    if ("failed".equals(Status)) {

                        LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                // Dismissing the failure dialog also closes this screen.
                                finish();
                                lemonHelloView.hide();
                            }
                        })).show(mcontext);
                    } else {

                        LemonHello.getSuccessHello("恭喜", "审核成功").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                // Success leads to the record list with the same recordId; this
                                // screen then finishes.
                                Intent intent = new Intent();
                                intent.setClass(ShowScientificrecord.this, CaseRecordActicity.class);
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

                // Errors are printed and shown in a dialog. The user stays on this screen.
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
                // Built each time Volley requests the headers, so they carry whatever token the
                // static field holds then.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };

        // Each attempt times out after 50000 ms, with one retry. Volley adds the timeout times the
        // multiplier of 1.0, so the retry gets 100000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }
}
