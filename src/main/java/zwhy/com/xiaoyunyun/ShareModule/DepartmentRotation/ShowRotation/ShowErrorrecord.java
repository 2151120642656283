/*
 * Shows one student malpractice record that arrives as a JSON string extra, and lets the user
 * either approve or reject it or move to NewErrorrecord to edit it, depending on the flag from
 * Data.getSorT(). onCreate loads the stored token and user id and reads the extras. It then binds
 * the widgets in initview and only afterwards fills them in getjsonRecord, which needs the bound
 * button and review panel. The radio listener stores the chosen decision in reviewStatus, and
 * postReview requires it before sending a Volley PUT. The server's answer decides whether the
 * screen simply closes or moves on to CaseRecordActicity.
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewErrorrecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * Widgets are kept as fields so getjsonRecord, onClick and postReview work on the same views;
 * reviewStatus, studentMalpracticeRecordId and recordId carry state from loading through to
 * submission.
 */
public class ShowErrorrecord  extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private Button recordupdate;
    private TextView state;
    private TextView accidentType;
    private TextView accidentLevel;
    private TextView accidentDepartmentName;
    private TextView accidentTime;
    private TextView reviewerFullName;
    private TextView description;
    private TextView rootCause;
    private TextView lesson;
    private TextView reviewerComments;
    private TextView departmentHead;
    private TextView departmentHeadComments;
    private LinearLayout reviewLin;

    private RadioGroup rg;
    /**
     * Null until a radio button is picked, and postReview refuses to send while it is null; the
     * listener only ever sets it to approved or rejected.
     */
    private String reviewStatus;
    private EditText teaReviewerComments;
    /**
     * The record JSON exactly as received, kept so the edit path can hand the same text on to
     * NewErrorrecord.
     */
    private String strjsonRecord;
    /**
     * Only passed through as an extra, to NewErrorrecord or to CaseRecordActicity; nothing on this
     * screen reads it otherwise.
     */
    private String recordId;

    private Context mcontext;
    private String studentID;
    private String mentorId;
    /**
     * Comes from the record JSON rather than the intent and becomes the id segment of the review
     * URL.
     */
    private String studentMalpracticeRecordId;

    /**
     * Static, so all instances of this screen share it; each onCreate overwrites it from local
     * storage, and getHeaders reads it only when the request goes out.
     */
    private static String MYCTTS_Token;
    private RequestQueue requestQueue;
    private PopupWindow mPopWindow;
    /**
     * Set from Data.getSorT() in initview. True selects the edit flow, with the review panel
     * hidden and the button opening NewErrorrecord; false selects the review flow.
     */
    private boolean sort;
    MyApp myApp;
    List<Bean_Rotation> classlist = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_showerrorrecord);
        // The application object supplies the server base address that postReview puts at the
        // front of the URL.
        myApp = (MyApp) ShowErrorrecord.this.getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(ShowErrorrecord.this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(ShowErrorrecord.this, "CTTS-Studentid");

        mcontext = ShowErrorrecord.this;
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;

        // initview must come first because getjsonRecord writes to the views and reads sort, which
        // is assigned only inside initview.
        initview();

        getjsonRecord(strjsonRecord);
    }

    /**
     * Parses the record and maps the server status to a label. waiting_approval keeps the button,
     * with its text depending on sort. approved or rejected hide both the button and the review
     * panel, so a decided record offers no action here. Any other status keeps its raw text and
     * leaves the controls as initview set them. A malformed string is caught and only logged,
     * leaving the views unfilled.
     */
    private void getjsonRecord(String strjsonRecord) {
        try {
            JSONObject jsonRecord = new JSONObject(strjsonRecord);
            String strreviewStatus = jsonRecord.optString("reviewStatus");
            studentMalpracticeRecordId = jsonRecord.optString("studentMalpracticeRecordId");
            if ("waiting_approval".equals(strreviewStatus)) {
                strreviewStatus = "待审核";
                if (sort) {
                    recordupdate.setText("修改");
                } else {
                    recordupdate.setText("保存审核");
                }
            } else if ("approved".equals(strreviewStatus)) {
                strreviewStatus = "通过";
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            } else if ("rejected".equals(strreviewStatus)) {
                strreviewStatus = "未通过";
                recordupdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }



            String straccidentType = jsonRecord.optString("accidentType");
            String straccidentLevel = jsonRecord.optString("accidentLevel");
            String straccidentDepartmentName = jsonRecord.optString("accidentDepartmentName");
            // optLong gives 0 when the key is missing, so transfoLongDate still receives a number
            // instead of this code failing.
            Long accidenttime = jsonRecord.optLong("accidentTime");
            String straccidentTime = CommonTools.transfoLongDate(accidenttime);
            // The reviewer name comes from Data, not from the record JSON.
            String strreviewerFullName = Data.getmentorFullName();
            String strdescription = jsonRecord.optString("description");
            String strrootCause = jsonRecord.optString("rootCause");
            String strlesson = jsonRecord.optString("lesson");
            String strreviewerComments = jsonRecord.optString("reviewerComments");
            String strdepartmentHead = jsonRecord.optString("departmentHead");
            String strdepartmentHeadComments = jsonRecord.optString("departmentHeadComments");
            jsonRecord.optJSONObject("file");

            // A missing status arrives from optString as an empty string, and a JSON null arrives
            // as the text null; both are shown as 未通过.
            if (strreviewStatus == null || "null".equals(strreviewStatus) || TextUtils.isEmpty(strreviewStatus)) {
                state.setText("未通过");
            } else {
                state.setText(strreviewStatus);
            }
            accidentType.setText(straccidentType);
            accidentLevel.setText(straccidentLevel);
            accidentTime.setText(straccidentTime);
            // These optional fields go through CommonTools.ifNULL instead of setText, so how empty
            // or missing values look is decided there.
            CommonTools.ifNULL(accidentDepartmentName,straccidentDepartmentName);
            CommonTools.ifNULL(reviewerFullName,strreviewerFullName);
            CommonTools.ifNULL(description,strdescription);
            CommonTools.ifNULL(rootCause,strrootCause);
            CommonTools.ifNULL(lesson,strlesson);
            CommonTools.ifNULL(reviewerComments,strreviewerComments);
            CommonTools.ifNULL(departmentHead,strdepartmentHead);
            CommonTools.ifNULL(departmentHeadComments,strdepartmentHeadComments);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every widget and wires the listeners. The sort flag read here hides the review panel
     * for the edit flow before getjsonRecord may hide it again for a decided record.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        state = (TextView) findViewById(R.id.state);
        accidentType = (TextView) findViewById(R.id.accidentType);
        accidentLevel = (TextView) findViewById(R.id.accidentLevel);
        accidentDepartmentName = (TextView) findViewById(R.id.accidentDepartmentName);
        accidentTime=(TextView) findViewById(R.id.accidentTime);
        reviewerFullName = (TextView) findViewById(R.id.reviewerFullName);
        description = (TextView) findViewById(R.id.description);
        rootCause = (TextView) findViewById(R.id.rootCause);
        lesson = (TextView) findViewById(R.id.lesson);
        reviewerComments = (TextView) findViewById(R.id.reviewerComments);
        departmentHead = (TextView) findViewById(R.id.departmentHead);
        departmentHeadComments = (TextView) findViewById(R.id.departmentHeadComments);
        reviewLin = (LinearLayout) findViewById(R.id.reviewLin);
        rg = (RadioGroup) findViewById(R.id.rg);
        teaReviewerComments = (EditText) findViewById(R.id.tea_reviewerComments);
        rg.setOnCheckedChangeListener(listener);

        sort = Data.getSorT();

        if (sort) {
            reviewLin.setVisibility(View.GONE);
        }

        back.setOnClickListener(ShowErrorrecord.this);
        // The button must be bound before getjsonRecord runs, because that method changes its text
        // or visibility.
        recordupdate = (Button) findViewById(R.id.record_update);
        recordupdate.setOnClickListener(ShowErrorrecord.this);
    }


    /**
     * Converts the checked radio button into the status value the server expects. A checked id
     * other than pass or notpass leaves the previous value untouched.
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.record_update:
                // In the edit flow it passes the unchanged JSON, recordId and put=1 to
                // NewErrorrecord and finishes this screen, so Back from the editor does not return
                // here. Otherwise it submits the review.
                if (sort) {
                    Intent intent = new Intent();
                    intent.setClass(ShowErrorrecord.this, NewErrorrecord.class);
                    intent.putExtra("put","1");
                    intent.putExtra("jsonRecord", strjsonRecord);
                    intent.putExtra("recordId", recordId);
                    startActivity(intent);
                    finish();
                } else {
                    postReview();
                }
                break;
        }
    }


    /**
     * Checks that a decision was chosen, builds the URL from the server base and the record id,
     * and sends the decision and comment as a JSON PUT body. For example, base B and id 42 give
     * B/webappv2/studentMalpracticeRecords/42/review with body
     * {"reviewerId":…,"reviewStatus":"approved","reviewerComments":""} when the comment box is
     * empty.
     */
    private void postReview() {
        // Without a decision nothing is sent; the dialog only explains and then hides.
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
        // An empty comment box is sent as an empty string, not left out.
        String reviewerComments = teaReviewerComments.getText().toString();
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentMalpracticeRecords/");
        sb.append(studentMalpracticeRecordId);
        sb.append("/review");
        String url = sb.toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("reviewerId", mentorId);
        params.put("reviewStatus", reviewStatus);
        params.put("reviewerComments", reviewerComments);
        JSONObject paramsjosn = new JSONObject(params);

        paramsjosn.toString();

        // The queue is created on the first submission, reused by later taps and stopped in
        // onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ShowErrorrecord.this);
        }
        final JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the exact value failed counts as a failure; any other value, a
                            // missing field included, takes the success branch.
                            String Status = response.optString("responseStatus");

                            if ("failed".equals(Status)) {
                                LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                // Acknowledging a failure closes the screen, so the
                                                // record has to be reopened before trying again.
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
                                                // On success the same recordId is handed to
                                                // CaseRecordActicity and this screen is finished.
                                                Intent intent = new Intent();
                                                intent.setClass(ShowErrorrecord.this, CaseRecordActicity.class);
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
                System.out.println(error);
                LemonHello.getWarningHello("抱歉", "网络错误，请稍后再试")
                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                lemonHelloView.hide();
                            }
                        }))
                        .show(mcontext);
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
        // 50000 ms timeout, one retry and multiplier 1.0. Volley adds timeout × multiplier before
        // the retry, so the first attempt waits 50 s and the retry 100 s, about 150 s in the worst
        // case before the error dialog.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers so queued requests are not processed after the
        // activity is gone. The null check covers screens where no review was ever sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
