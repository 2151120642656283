/*
 * Shows one student's paper record, which arrives as a JSON string, and lets a teacher either
 * approve or reject it or, in edit mode, reopen it for editing. onCreate loads the token and user
 * id from local storage, binds views in initview and then fills them in getjsonRecord. That order
 * matters because getjsonRecord reads the mode flag and the button that initview sets. Checking a
 * radio button stores the review result. The save button sends that result and the typed comment
 * as a PUT through a Volley queue that lasts as long as the activity and is stopped in onDestroy.
 * The server's reply decides between a warning dialog and a success dialog that opens
 * CaseRecordActicity.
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewPaperrecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * 查看论文记录
 */

public class ShowPaperrecord extends AppCompatActivity implements View.OnClickListener {

    List<Bean_Rotation> classlist = new ArrayList<>();
    private ImageView back;//返回键
    private TextView Enclosure;//附件
    private TextView state;//记录状态
    private TextView paperTitle;//论文名称
    private TextView paperType;//论文类型
    private TextView articleType;//文章类别
    private TextView authorRank;//作者排名
    private TextView publishedJournal;//发表期刊
    private TextView publishedTime;//发表时间
    private TextView reviewerFullName;//审核人
    private TextView description;//描述
    private TextView reviewerComments;//审核意见
    private EditText teaReviewerComments;
    private LinearLayout reviewLin;
    private Context mcontext;
    private RequestQueue requestQueue;
    private PopupWindow mPopWindow;
    private Button recordupdate;
    private String recordId;
    /**
     * Mode flag copied from Data.getSorT() in initview. True means edit mode, where the button
     * opens the editor and the review panel is hidden. False means review mode.
     */
    private boolean sort;
    /**
     * API code of the chosen result, "approved" or "rejected". Only the radio listener sets it,
     * and it stays null until a button is checked, which postReview tests before sending.
     */
    private String reviewStatus;
    /**
     * Raw record JSON from the intent, kept so the edit path can hand it unchanged to
     * NewPaperrecord.
     */
    private String strjsonRecord;
    private String mentorId;//登录用户的ID
    /**
     * Static, so all instances share the token most recently loaded in onCreate; getHeaders reads
     * it for each request.
     */
    private static String MYCTTS_Token;
    private String studentID;
    MyApp myApp;
    private RadioGroup rg;
    /**
     * Server id of the paper record, taken from the JSON. It forms the review URL, while recordId
     * is only passed on to the next screens.
     */
    private String studentEssayPaperRecordId;
    private String recordId2;
    private String strreviewStatus2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showpaperrecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;
        // initview must run first, because getjsonRecord relies on sort and on recordupdate and
        // reviewLin being bound.
        initview();
        getjsonRecord(strjsonRecord);

    }

    /**
     * Parses the record, turns server codes into Chinese labels and fills the views. The status
     * decides the button. waiting_approval keeps it, labelled by mode, while approved or rejected
     * hide both the button and the review panel, so a decided record offers no further action
     * here. A parse error is only printed, and the views keep their layout defaults.
     */
    private void getjsonRecord(String strjsonRecord) {
        try {
            JSONObject jsonRecord = new JSONObject(strjsonRecord);

            // optString returns "" for a missing key, so no null reaches the comparisons below. A
            // status outside the three known codes is shown exactly as sent.
            String strreviewStatus = jsonRecord.optString("reviewStatus");
            strreviewStatus2 = strreviewStatus;
            studentEssayPaperRecordId = jsonRecord.optString("studentEssayPaperRecordId");
            if ("waiting_approval".equals(strreviewStatus)) {
                strreviewStatus = "待审核";
                if (sort == true) {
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

            String strpaperTitle = jsonRecord.optString("paperTitle");
            String strpaperType = jsonRecord.optString("paperType");
            // Known paper-type codes become display labels, and SCI maps to itself. Any other
            // code, including "", is shown unchanged.
            if ("CORE_JOURNAL".equals(strpaperType)) {
                strpaperType = "核心期刊";
            } else if ("NON_CORE_JOURNAL".equals(strpaperType)) {
                strpaperType = "非核心期刊";
            } else if ("UNPUBLISHED".equals(strpaperType)) {
                strpaperType = "未发表";
            } else if ("SCI".equals(strpaperType)) {
                strpaperType = "SCI";
            } else if ("NATIONAL_CONFERENCE".equals(strpaperType)) {
                strpaperType = "全国（级）会议交流";
            } else if ("PROVINCIAL_CONFERENCE".equals(strpaperType)) {
                strpaperType = "省市（级）会议交流";
            } else if ("HOSPITAL_CONFERENCE".equals(strpaperType)) {
                strpaperType = "院（级）会议交流";
            }

            // Same mapping for the article category; unknown codes pass through untouched.
            String strarticleType = jsonRecord.optString("articleType");
            if ("THESIS".equals(strarticleType)) {
                strarticleType = "论文";
            } else if ("REVIEWS".equals(strarticleType)) {
                strarticleType = "综述";
            } else if ("MEDICAL_CASE".equals(strarticleType)) {
                strarticleType = "个案";
            } else if ("TRANSLATION".equals(strarticleType)) {
                strarticleType = "译文";
            }

            String strauthorRank = jsonRecord.optString("authorRank");
            String strpublishedJournal = jsonRecord.optString("publishedJournal");
            // optLong returns 0 when publishedTime is missing, so a missing date is formatted from
            // 0 rather than left blank.
            Long publishedtime = jsonRecord.optLong("publishedTime");
            String strpublishedTime = CommonTools.transfoLongDate(publishedtime);
            // The reviewer name comes from Data, not from the record JSON.
            String strreviewerFullName = Data.getmentorFullName();
            String strdescription = jsonRecord.optString("description");
            String strreviewerComments = jsonRecord.optString("reviewerComments");
            jsonRecord.optJSONObject("file");
            // The three known codes were already replaced by labels, so only an empty or literal
            // "null" status reaches the else branch. For example, a record without reviewStatus
            // shows 未通过.
            if (strreviewStatus != null && !"null".equals(strreviewStatus) && !TextUtils.isEmpty(strreviewStatus)) {
                state.setText(strreviewStatus);
            } else {
                state.setText("未通过");
            }
            paperTitle.setText(strpaperTitle);
            paperType.setText(strpaperType);
            articleType.setText(strarticleType);
            CommonTools.ifNULL(authorRank, strauthorRank);
            CommonTools.ifNULL(publishedJournal, strpublishedJournal);
            publishedTime.setText(strpublishedTime);
            CommonTools.ifNULL(reviewerFullName, strreviewerFullName);
            CommonTools.ifNULL(description, strdescription);
            CommonTools.ifNULL(reviewerComments, strreviewerComments);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the views and listeners. The review panel is hidden in edit mode, and getjsonRecord
     * may also hide it for decided records.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        state = (TextView) findViewById(R.id.state);
        paperTitle = (TextView) findViewById(R.id.paperTitle);
        paperType = (TextView) findViewById(R.id.paperType);
        articleType = (TextView) findViewById(R.id.articleType);
        authorRank = (TextView) findViewById(R.id.authorRank);
        publishedJournal = (TextView) findViewById(R.id.publishedJournal);
        publishedTime = (TextView) findViewById(R.id.publishedTime);
        reviewerFullName = (TextView) findViewById(R.id.reviewerFullName);
        description = (TextView) findViewById(R.id.description);
        reviewerComments = (TextView) findViewById(R.id.reviewerComments);
        Enclosure = (TextView) findViewById(R.id.Enclosure);
        reviewLin = (LinearLayout) findViewById(R.id.reviewLin);
        rg = (RadioGroup) findViewById(R.id.rg);
        teaReviewerComments = (EditText) findViewById(R.id.tea_reviewerComments);
        // listener is a field initialised when the object is constructed, before onCreate runs, so
        // it is non-null here.
        rg.setOnCheckedChangeListener(listener);
        sort = Data.getSorT();
        if (sort == true) {
            reviewLin.setVisibility(View.GONE);
        }
        back.setOnClickListener(this);
        recordupdate = (Button) findViewById(R.id.record_update);
        recordupdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.record_update:
                // Edit mode hands the raw JSON and recordId to NewPaperrecord with put=1 and
                // closes this screen. Review mode sends the decision.
                if (sort) {
                    Intent intent = new Intent();
                    intent.setClass(ShowPaperrecord.this, NewPaperrecord.class);
                    intent.putExtra("put", "1");
                    intent.putExtra("jsonRecord", strjsonRecord);
                    intent.putExtra("recordId", recordId);
                    startActivity(intent);
                    this.finish();
                } else {
                    postReview();
                }
                break;
        }
    }

    private void postReview() {
        // Nothing is sent until a radio button has been chosen; this dialog only closes itself.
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
        // The comment may be empty, in which case an empty string is sent.
        String reviewerComments = teaReviewerComments.getText().toString();
        // Builds the server base + /webappv2/studentEssayPaperRecords/{id}/review. With id "42"
        // the path ends in /studentEssayPaperRecords/42/review, and an id of "" gives
        // /studentEssayPaperRecords//review.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentEssayPaperRecords/");
        sb.append(studentEssayPaperRecordId);
        sb.append("/review");
        String url = sb.toString();

        Map<String, String> params = new HashMap<>();
        params.put("reviewerId", mentorId);
        params.put("reviewStatus", reviewStatus);
        params.put("reviewerComments", reviewerComments);



        // The map becomes the JSON body, for example {"reviewerId":…, "reviewStatus":"approved",
        // "reviewerComments":""}.
        final JSONObject paramsjosn = new JSONObject(params);
        // The queue is created on the first send and reused for later taps, until onDestroy stops
        // it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ShowPaperrecord.this);
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a responseStatus of exactly "failed" counts as failure. Any other
                    // value, including a missing field, leads to the success dialog.
                    String Status = response.optString("responseStatus");
                    if ("failed".equals(Status)) {
                        LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        // On failure, the screen closes once the dialog is
                                        // dismissed.
                                        ShowPaperrecord.this.finish();
                                        lemonHelloView.hide();
                                    }
                                }))
                                .show(mcontext);
                    } else {

                        LemonHello.getSuccessHello("恭喜", "审核成功")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        // On success, the dialog's button opens CaseRecordActicity
                                        // with the same recordId and closes this screen.
                                        Intent intent = new Intent();
                                        intent.setClass(ShowPaperrecord.this, CaseRecordActicity.class);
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
                // Network and HTTP errors are printed and a warning dialog is shown. The screen
                // stays open.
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
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // 50 s first timeout, one retry, multiplier 1.0. Volley grows the timeout by timeout ×
        // 1.0, so the retry waits 100 s, about 150 s in all before the error listener runs.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);
    }
    /**
     * Maps the two radio buttons to API status codes. Any other id leaves reviewStatus as it was.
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
        // Halts the queue's dispatcher threads. The queue is null if nothing was ever sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
