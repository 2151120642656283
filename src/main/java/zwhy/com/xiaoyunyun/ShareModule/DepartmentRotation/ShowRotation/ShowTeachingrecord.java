/*
 * Shows one teaching record passed in as JSON. Depending on a flag read from Data, it either
 * reopens the record in the editing screen or lets the user approve or reject it. onCreate loads
 * the stored token and user id. initview then binds the views and reads the flag, and
 * getjsonRecord fills the views and picks the button label; getjsonRecord relies on both the views
 * and the flag, so this order must be kept. The RadioGroup listener stores the chosen status, and
 * postReview sends it in a PUT request. On success the case record screen opens; on failure a
 * warning is shown.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewTeachingrecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * 查看带教记录
 */
public class ShowTeachingrecord extends AppCompatActivity implements View.OnClickListener {
    /**
     * Supplies the server base address that postReview puts in front of the review path.
     */
    MyApp myApp;
    List<Bean_Rotation> classlist = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and the most recent onCreate sets it; getHeaders
     * reads it each time a review request is built.
     */
    private static String MYCTTS_Token;
    private Context mcontext;
    private ImageView back;                         //返回按钮
    private Button recordUpdate;                    //修改按钮
    private TextView state;                         //审核状态
    private TextView tutoringProject;               //病种名称
    private TextView tutoringObject;                //带教目的
    private TextView headCount;                     //带教教育人数
    private TextView tutoringStartTime;             //带教开始时间
    private TextView tutoringEndTime;               //带教结束时间
    private TextView reviewerFullName;              //审阅人姓名/
    private TextView description;                   //带教经过和内容/
    private TextView reviewerComments;              //审阅评语/
    private TextView Enclosure;                     //附件信息/
    private EditText teaReviewerComments;           //审核评语
    private LinearLayout reviewLin;                 //判断审核评语父Layout
    private RadioGroup rg;                          //审核状态
    private String recordId;                        //病种的ID
    private String studentTutoringRecordId;         //教学查询记录的ID
    private String recordId2;
    /**
     * Set from Data.getSorT() in initview. True hides the review section and makes the button open
     * the editing screen; false makes the button submit a review.
     */
    private boolean sort;
    /**
     * Kept unparsed so the same JSON can be forwarded unchanged to the editing screen.
     */
    private String strjsonRecord;                   //接受JSON
    private String strreviewStatus2;                //获取审核状态
    //*********************RadioGroup
    private String reviewStatus;                       //审核情况滞后提交；
    private String mentorId;                           //审核人ID
    private String studentID;

    /**
     * Created on the first submit, reused for any later submit on this screen, and stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;              //网络请求队列requestQueue

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showteachingrecord);
        this.myApp = (MyApp) getApplicationContext();
        // Both values come from local storage; the token is sent as a header on the review
        // request.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = ShowTeachingrecord.this;
        Intent intent = getIntent();
        strjsonRecord = intent.getStringExtra("jsonRecord");
        // recordId is not taken from the JSON; it is only passed on to the screens opened from
        // here.
        recordId = intent.getStringExtra("recordId");
        // The review is sent under the signed-in teacher's id.
        mentorId = studentID;
        //初始化view
        initview();
        // 解析传入的Json数据
        getjsonRecord(strjsonRecord);
    }

    /**
     * Parses the record, turns the server status code into a Chinese label and fills the read-only
     * views. For a waiting record the button label depends on sort; approved and rejected records
     * hide both the button and the review section. A JSONException is only printed, so the views
     * keep their layout defaults.
     */
    private void getjsonRecord(String strjsonRecord) {
        try {
            JSONObject jsonRecord = new JSONObject(strjsonRecord);
            //获取审核状态
            String strreviewStatus = jsonRecord.optString("reviewStatus");
            strreviewStatus2 = strreviewStatus;
            //获取教学查询记录的ID
            studentTutoringRecordId = jsonRecord.optString("studentTutoringRecordId");
            // Example: "approved" becomes 通过 and hides the button and the review area, so a
            // finished record can't be edited or reviewed again here.
            if ("waiting_approval".equals(strreviewStatus)) {
                strreviewStatus = "待审核";
                //判断是从那个页面传过来的界面再进行修改设置
                if (sort) {
                    recordUpdate.setText("修改");
                } else {
                    recordUpdate.setText("保存审核");
                }
            } else if ("approved".equals(strreviewStatus)) {
                strreviewStatus = "通过";
                recordUpdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            } else if ("rejected".equals(strreviewStatus)) {
                strreviewStatus = "未通过";
                recordUpdate.setVisibility(View.GONE);
                reviewLin.setVisibility(View.GONE);
            }
            String strtutoringProject = jsonRecord.optString("tutoringProject");
            String strtutoringObject = jsonRecord.optString("tutoringObject");
            String strheadCount = jsonRecord.optString("headCount");
            // optLong gives 0 when the key is missing or not a number, and that 0 is still
            // formatted as a time.
            Long tutoringendTime = jsonRecord.optLong("tutoringEndTime");
            Long tutoringstartTime = jsonRecord.optLong("tutoringStartTime");
            //转换时间
            String strtutoringStartTime = CommonTools.transfoLongTDate(tutoringstartTime);
            String strtutoringEndTime = CommonTools.transfoLongTDate(tutoringendTime);
            // The reviewer name comes from Data, not from the record JSON.
            String strreviewerFullName = Data.getmentorFullName();
            String strdescription = jsonRecord.optString("description");
            String strreviewerComments = jsonRecord.optString("reviewerComments");
            JSONObject file = jsonRecord.optJSONObject("file");
            //带教状态
            if (strreviewStatus != null && !"null".equals(strreviewStatus) && !TextUtils.isEmpty(strreviewStatus)) {
                state.setText(strreviewStatus);
            } else {
                state.setText("未通过");
            }
            //带教病种
            tutoringProject.setText(strtutoringProject);
            //带教目的
            tutoringObject.setText(strtutoringObject);
            //带教人数
            headCount.setText(strheadCount);
            //带教开始时间
            tutoringStartTime.setText(strtutoringStartTime);
            //带教结束时间
            tutoringEndTime.setText(strtutoringEndTime);
            //带教审阅人审核姓名
            CommonTools.ifNULL(reviewerFullName, strreviewerFullName);
            //带教经过和内容
            CommonTools.ifNULL(description, strdescription);
            //带教审核评价
            CommonTools.ifNULL(reviewerComments, strreviewerComments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before getjsonRecord, which writes into these views and reads sort.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordUpdate = (Button) findViewById(R.id.record_update);
        //*************************************************************************
        state = (TextView) findViewById(R.id.state);
        tutoringProject = (TextView) findViewById(R.id.tutoringProject);
        tutoringObject = (TextView) findViewById(R.id.tutoringObject);
        headCount = (TextView) findViewById(R.id.headCount);
        tutoringStartTime = (TextView) findViewById(R.id.tutoringStartTime);
        tutoringEndTime = (TextView) findViewById(R.id.tutoringEndTime);
        reviewerFullName = (TextView) findViewById(R.id.reviewerFullName);
        description = (TextView) findViewById(R.id.description);
        reviewerComments = (TextView) findViewById(R.id.reviewerComments);
        Enclosure = (TextView) findViewById(R.id.Enclosure);
        reviewLin = (LinearLayout) findViewById(R.id.reviewLin);
        rg = (RadioGroup) findViewById(R.id.rg);//审核状态RadioGroup
        teaReviewerComments = (EditText) findViewById(R.id.tea_reviewerComments);
        //判断是从那个Activity跳转过来的
        sort = Data.getSorT();
        // When sort is true the review section is hidden from the start; getjsonRecord only hides
        // it in the other mode, for finished records.
        if (sort) {
            reviewLin.setVisibility(View.GONE);
        }
        //点击事件
        back.setOnClickListener(this);
        // listener is an instance field initialiser, so it is already set when onCreate calls
        // this.
        rg.setOnCheckedChangeListener(listener);
        recordUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.record_update:
                // In edit mode it opens the editing screen with put=1, the original JSON and
                // recordId, then finishes this screen so it isn't left under the editor.
                if (sort) {
                    Intent intent = new Intent();
                    intent.setClass(this, NewTeachingrecord.class);
                    intent.putExtra("put", "1");
                    intent.putExtra("jsonRecord", strjsonRecord);
                    intent.putExtra("recordId", recordId);
                    startActivity(intent);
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
     * RadioGroup监听
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Reads the group's current checked id rather than the checkedId argument; here both
            // give the same value. Any other id leaves reviewStatus unchanged, and it stays null
            // until a button is chosen, which postReview checks.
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

    /**
     * 提交审核结果
     */
    private void postReview() {
        // No request is sent until a status is chosen; the warning's button only closes the
        // dialog.
        if (reviewStatus == null) {
            LemonHello.getWarningHello("提示", "请选择审核状态").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                @Override
                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                    lemonHelloView.hide();
                }
            })).show(mcontext);
            return;
        }
        //获取审核评论
        String reviewerComments = teaReviewerComments.getText().toString();
        //拼接请求地址
        StringBuffer sb = new StringBuffer();
        // The path is base address + "/webappv2/studentTutoringRecords/" + the record id from the
        // JSON + "/review". The id is an empty string if the JSON lacked it.
        sb.append(myApp.getnetworkIp()).append("/webappv2/studentTutoringRecords/").append(studentTutoringRecordId).append("/review");
        String url = sb.toString();
        // The body holds reviewerId, reviewStatus ("approved" or "rejected") and the comment text,
        // which may be an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("reviewerId", mentorId);
        params.put("reviewStatus", reviewStatus);
        params.put("reviewerComments", reviewerComments);
        JSONObject paramsjosn = new JSONObject(params);
        if (requestQueue == null) {
            // 创建一个请求队列
            requestQueue = Volley.newRequestQueue(this);
        }

        // PUT with a JSON body. Volley delivers both callbacks on the main thread, so the dialogs
        // can be shown directly from them.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //获取响应体
                    String Status = response.optString("responseStatus");

                    // Only the exact value "failed" counts as failure; any other value, or a
                    // missing responseStatus, goes to the success branch. Closing the failure
                    // dialog also closes this screen.
                    if ("failed".equals(Status)) {
                        //弹出失败提示
                        LemonHello.getWarningHello("抱歉", "审核失败，请稍后再试").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                finish();
                                lemonHelloView.hide();
                            }
                        })).show(mcontext);
                    } else {
                        //弹出成功提示
                        LemonHello.getSuccessHello("恭喜", "审核成功").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                // Closing the success dialog opens the case record screen with the
                                // same recordId and finishes this one.
                                Intent intent = new Intent();
                                intent.setClass(ShowTeachingrecord.this, CaseRecordActicity.class);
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
                // A network or HTTP error keeps the screen open with the inputs intact, so the
                // review can be submitted again.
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
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };

        //超时限制
        int socketTimeout = 25 * 2000;
        // 25 * 2000 = 50,000 ms for the first attempt, plus one retry. With a backoff multiplier
        // of 1 the retry's timeout becomes 50,000 + 50,000 × 1 = 100,000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        tokenRequest.setRetryPolicy(policy);
        // 将之前的对象添加到请求队列
        requestQueue.add(tokenRequest);

    }

    @Override
    protected void onDestroy() {
        // The queue exists only after a submit; stopping it halts its dispatchers when the screen
        // goes away.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
