/*
 * Lets a student fill in and send a leave request, either a new one or, when the launching intent
 * carries extras, a resubmission of an existing one. Times come from two date pickers, the type
 * from a popup, the reviewer from a teacher-picking screen and an optional image from an image
 * selector, all held in fields that the submit branch of onClick reads back. A new request with an
 * image first uploads it through OkHttp and stores the returned file id, then posts with Volley; a
 * resubmission is sent as a PUT to the stored request id. Success triggers a reviewer notification
 * call, whose every outcome closes the screen.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.AnimationUtil;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.MultipartRequest;
import zwhy.com.xiaoyunyun.Tools.PicassoMyloder;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;

/**
 * 请假详情
 * <p/>
 */
public class LeaveActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView starttime; //开始时间
    private TextView endtime; //结束时间
    private RelativeLayout teacherChoose;//选择老师
    private ImageView back; //返回
    private LinearLayout upimg;//上传图片
    private ImageConfig imageConfig;
    private TextView LeaveItem;//缺勤项目
    private Button leaveHistory;//请假历史
    private TextView leaveType;//请假类型
    private PopupWindow mPopupWindow; //弹窗选择
    private EditText reasonLeave;//请假原因
    private TextView leaveTeacher;//选择老师
    private Context mContext;
    private RelativeLayout relStarttime; //选择开始时间
    private RelativeLayout relEndtime;//选择结束时间
    private RelativeLayout relLeavetype;//弹出选择框
    private Button xiangce;
    private RequestQueue requestQueue;// 建议一个请求队列。
    private View mGrayLayout;  //灰色背景布局
    private Button tijiao; //提交
    private LinearLayout PERSONALLEAVE;//事假
    private LinearLayout SICKLEAVE;//病假
    private LinearLayout MATERNITYLEAVE;//产假
    private LinearLayout DAYOFF;//休假
    /**
     * Read once in onCreate from local storage and sent as the CTTS-Token header by every Volley
     * and OkHttp request in this screen; being static it is shared across instances and
     * overwritten each time the screen is created.
     */
    private static String MYCTTS_Token;
    /**
     * Pattern for the text both pickers write into starttime and endtime; the submit branch reads
     * that text back and hands it to CommonTools.transfoStringDate, so this pattern and the one in
     * GetNowDate must give strings the helper compares alike.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * True from the end of showPopupWindow until the popup's dismiss listener runs; the gray
     * backdrop and the type row use it to choose between closing and opening the popup.
     */
    private boolean isPopWindowShowing = false;
    /**
     * Request code for the teacher picker, matched in onActivityResult together with
     * Teacherchoose.RESULT_CODE_TEACHER.
     */
    public static final int REQUEST_CODE_TEACHER = 101; //选择老师
    /**
     * Start time text; the end picker only queries absence items once this is non-null, and the
     * submit branch overwrites it with whatever the start view shows.
     */
    private String sTime; //起始时间
    /**
     * End time text, with the same role for the start picker as sTime has for the end picker.
     */
    private String eTime; //结束时间
    private String sTimed;
    private String eTimed;
    /**
     * Offset passed to AnimationUtil.createOutAnimation when the popup is closed; nothing here
     * assigns it, so it keeps the int default of 0.
     */
    int fromYDelta;
    /**
     * Path of the picked image, set in onActivityResult; on a new submission a value that is
     * neither null nor the text "null" makes the form upload it before posting.
     */
    private String pathimg = null;
    /**
     * Every path from the latest image selection, replaced on each result.
     */
    private ArrayList<String> path = new ArrayList<String>();
    private MultipartRequest multipartRequest;
    /**
     * Start and end as converted during submit; postFile's callback reads these fields, not
     * parameters, when it finally calls postleave.
     */
    private Long stime;
    private Long etime;
    /**
     * Today's date at 00:00, converted by the same helper as the chosen times; a start at or
     * before it is refused on submit.
     */
    private Long nowtime;
    private String nowdate;
    /**
     * Server code for the leave type, for example "SICK_LEAVE". Set by the popup and by getbundle,
     * but recomputed from the displayed label by gettype on every submit, so the label decides
     * what is sent.
     */
    String myleaveType;
    /**
     * Id returned by the upload endpoint and sent as "fileId"; it is only assigned inside
     * postFile's success callback and stays null otherwise.
     */
    private String fileID;
    /**
     * Reviewer id, from getbundle or the teacher picker, sent as "reviewerId".
     */
    private String TeacherId;
    /**
     * True when onCreate received extras, meaning a resubmission; it makes submit call putLeave
     * instead of the upload and POST path.
     */
    private Boolean FirstOrSed = false;
    MyApp myApp;
    /**
     * Id of the request being resubmitted, appended to the PUT URL.
     */
    private String requestid;
    /**
     * Request code given to ImageConfig for the image selector and matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 123; //选择图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        MyApp.getInstance().addActivity(this);
        myApp = (MyApp) getApplicationContext();
        mContext = this;
        // Must be loaded before any request is queued, because each getHeaders and the OkHttp
        // builder read this static field when the request is built or sent.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        Bundle bundle = getIntent().getExtras();

        // initview has to run before getbundle, which writes into the views looked up here.
        initview();

        // nowtime is computed only here, so a screen left open past midnight still compares
        // against the earlier day.
        GetNowDate();
        // Any extras at all mark a resubmission; getbundle then expects the request id, both
        // timestamps and the other fields to be present.
        if (bundle != null) {//如果不是空则是重新请假
            FirstOrSed = true;
            getbundle(bundle);

        }
    }

    /**
     * Fills the form from the extras of a request being resubmitted. The two times arrive as
     * strings holding long timestamps; if either is missing or not a number, Long.valueOf throws
     * NumberFormatException and onCreate fails.
     */
    private void getbundle(Bundle bundle) {

        requestid = bundle.getString("requestid");//id
        String ssTime = bundle.getString("leaveTimeStart");
        String eeTime = bundle.getString("leaveTimeEnd");
        // sTime and eTime are stored as well as shown, so the first later pick on either side
        // already has the other bound and fetches absence items.
        sTime = CommonTools.transfoLongDate(Long.valueOf(ssTime)); //时间戳转换日期，原来的

        eTime = CommonTools.transfoLongDate(Long.valueOf(eeTime));

        starttime.setText(sTime);
        endtime.setText(eTime);
        myleaveType = bundle.getString("leaveType");//假别类型
        // LeaveHistory.getleaveType turns the server code into a label; on submit gettype maps the
        // label back, and a label it does not know makes submit report a missing required field.
        leaveType.setText(LeaveHistory.getleaveType(myleaveType));
        String leaveReason = bundle.getString("leaveReason");
        // The literal text "null" counts as no reason, so the box starts empty rather than showing
        // that word.
        if ("null".equals(leaveReason)) {
            reasonLeave.setText("");
        } else {
            reasonLeave.setText(leaveReason);

        }
        leaveTeacher.setText(bundle.getString("teachername"));
        TeacherId = bundle.getString("TeacherId");//老师id
    }

    private void initview() {
        mGrayLayout = findViewById(R.id.gray_layout);
        back = (ImageView) findViewById(R.id.back);
        leaveHistory = (Button) findViewById(R.id.leave_history);
        starttime = (TextView) findViewById(R.id.starttime);
        endtime = (TextView) findViewById(R.id.endtime);
        leaveType = (TextView) findViewById(R.id.leave_type);
        relLeavetype = (RelativeLayout) findViewById(R.id.rel_leavetype);
        LeaveItem = (TextView) findViewById(R.id.LeaveItem);
        reasonLeave = (EditText) findViewById(R.id.reason_Leave);
        leaveTeacher = (TextView) findViewById(R.id.leave_teacher);
        teacherChoose = (RelativeLayout) findViewById(R.id.teacher_choose);
        tijiao = (Button) findViewById(R.id.tijiao);
        relStarttime = (RelativeLayout) findViewById(R.id.rel_starttime);
        relEndtime = (RelativeLayout) findViewById(R.id.rel_endtime);
        upimg = (LinearLayout) findViewById(R.id.upimg);
        xiangce = (Button) findViewById(R.id.xiangce);
        CommonTools.setEditFilter(mContext, reasonLeave); //过滤表情
        //添加监听事件
        mGrayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the popup is open: it plays the out animation and dismisses
                // after 500 ms so the animation can finish first; the dismiss listener then hides
                // this backdrop and clears the flag.
                if (isPopWindowShowing) {//背景色点击事件
                    mPopupWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(LeaveActivity.this, fromYDelta));
                    mPopupWindow.getContentView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPopupWindow.dismiss();
                        }
                    }, 500);
                }
            }
        });
        back.setOnClickListener(this);
        leaveHistory.setOnClickListener(this);
        relLeavetype.setOnClickListener(this);
        xiangce.setOnClickListener(this);
        relEndtime.setOnClickListener(this);
        relStarttime.setOnClickListener(this);
        teacherChoose.setOnClickListener(this);
        tijiao.setOnClickListener(this);
        // The cursor stays hidden until the reason box is first tapped, when the reason_Leave case
        // in onClick shows it.
        reasonLeave.setCursorVisible(false);//光标不可见
        reasonLeave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Single click handler for every control registered in initview; popup rows and the
        // backdrop have their own listeners.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.leave_history: //请假历史
                Intent intent = new Intent(LeaveActivity.this, LeaveHistory.class);
                startActivity(intent);
                break;
            case R.id.rel_starttime: //开始时间
                // Each picker opens at the current moment rather than at a time already chosen;
                // its listener writes the text view and may trigger getitems.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
            case R.id.rel_endtime: //结束时间
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener2)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
            case R.id.rel_leavetype: //选择类型
                // The type row toggles: tapping it while the popup is open closes it with the same
                // delayed animation as the backdrop.
                if (isPopWindowShowing) {
                    mPopupWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(LeaveActivity.this, fromYDelta));
                    mPopupWindow.getContentView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPopupWindow.dismiss();
                        }
                    }, 500);
                } else {
                    showPopupWindow();
                }
                break;
            case R.id.reason_Leave:
                reasonLeave.setCursorVisible(true);//显示光标

                break;
            case R.id.xiangce: //选择图片
                // 自由配置选项
                imageConfig
                        = new ImageConfig.Builder(
                        new PicassoMyloder())
                        .steepToolBarColor(getResources().getColor(R.color.titleBlue))
                        .titleBgColor(getResources().getColor(R.color.titleBlue))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        // 开启单选   （默认为多选）
                        .singleSelect()
                        // 开启拍照功能 （默认关闭）
                        .showCamera()
                        .setContainer(upimg)
                        .requestCode(REQUEST_CODE)
                        .build();
                ImageSelector.open(LeaveActivity.this, imageConfig);   // 开启图片选择器
                break;
            case R.id.teacher_choose: //选择老师
                Intent i = new Intent(LeaveActivity.this, Teacherchoose.class);
                // The chosen name and id come back through onActivityResult under
                // REQUEST_CODE_TEACHER.
                startActivityForResult(i, REQUEST_CODE_TEACHER);
                break;

            case R.id.tijiao:

                // Submit reads the times and type from the visible text rather than from picker
                // state, so whatever getbundle or the pickers last wrote into the views is what
                // gets validated and sent.
                String teacherName = leaveTeacher.getText().toString();
                String type = leaveType.getText().toString();
                sTime = starttime.getText().toString();
                eTime = endtime.getText().toString();
                // gettype returns "" for any label outside the four known ones, which the check
                // below treats as a missing field.
                myleaveType = gettype(type);
                // Required are both times, a teacher name and a known type; the reason and the
                // image are optional.
                if (!"".equals(sTime) && !"".equals(eTime) && teacherName != null && !"".equals(teacherName) && !"".equals(myleaveType)) {

                    // Both branches apply the same two time checks in the same order and differ
                    // only in what they send.
                    if (FirstOrSed) {
                        stime = CommonTools.transfoStringDate(sTime); //开始时间
                        etime = CommonTools.transfoStringDate(eTime); //结束时间
                        // Equal times are refused as well as reversed ones; a start and end both
                        // at 09:00 on the same day fail here.
                        if (stime >= etime) { //时间判断
                            LemonHello.getInformationHello("提醒", "开始时间大于结束时间")
                                    .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(this);
                        } else if (nowtime >= stime) {
                            // Reached when the start is at or before nowtime, today's 00:00; a
                            // start later today, such as 08:00, passes, so only earlier days and
                            // exactly midnight today are refused.
                            LemonHello.getInformationHello("提醒", "开始时间小于当前时间")
                                    .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(this);
                        } else {
                            Toast.makeText(LeaveActivity.this, "请稍等....", Toast.LENGTH_SHORT).show();

                            // This branch never calls doInit, so a picked image is not uploaded
                            // and the PUT sends fileID as it stands, null.
                            putLeave(requestid, stime, etime);
                        }
                    } else {

                        stime = CommonTools.transfoStringDate(sTime); //开始时间
                        etime = CommonTools.transfoStringDate(eTime); //结束时间
                        if (stime >= etime) { //时间判断
                            LemonHello.getInformationHello("提醒", "开始时间大于结束时间")
                                    .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(this);
                        } else if (nowtime >= stime) {
                            LemonHello.getInformationHello("提醒", "开始时间小于当前时间")
                                    .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(this);
                        } else {
                            System.out.println("pathing " + pathimg);
                            // The text "null" is treated like no image, matching the check on the
                            // reason in getbundle.
                            if (pathimg != null && !"null".equals(pathimg)) {
                                Toast.makeText(LeaveActivity.this, "请稍等....", Toast.LENGTH_SHORT).show();
                                // doInit uploads the image and only the upload's success callback
                                // calls postleave; any upload failure shows a toast and nothing is
                                // posted.
                                doInit(pathimg);
                            } else {
                                Toast.makeText(LeaveActivity.this, "请稍等....", Toast.LENGTH_SHORT).show();
                                // Without an image the request is posted at once with fileID still
                                // null.
                                postleave(stime, etime);
                            }
                        }
                    }
                } else {
                    LemonHello.getInformationHello("提醒", "*必填项不能为空")
                            .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide();
                                }
                            })).show(this);
                }


                break;
        }
    }


    /**
     * 获取类型id
     *
     * @param type
     * @return
     */
    private String gettype(String type) {
        // Maps the four display labels to the codes the popup assigns, giving "" for anything
        // else, which the submit branch treats as missing.
        String mytype;
        if ("事假".equals(type)) {
            mytype = "PERSONAL_LEAVE";
        } else if ("病假".equals(type)) {
            mytype = "SICK_LEAVE";
        } else if ("产假".equals(type)) {
            mytype = "MATERNITY_LEAVE";

        } else if ("休假".equals(type)) {
            mytype = "DAY_OFF";

        } else {
            mytype = "";
        }
        return mytype;
    }


    /**
     * 提交put整个页面
     * <p/>
     * 提交前请判断时间大小
     */
    private void putLeave(String requestid, final Long stime, final Long etime) {
        // The queue is created on first use and shared by every Volley request in this screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LeaveActivity.this);
        }
        // The reason is trimmed and may be empty; an empty string is sent as it is.
        String reasonstr = reasonLeave.getText().toString().trim(); //理由

        String studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        Map<String, Object> paramss = new HashMap<>();
        // String concatenation turns a null requestid into the text "null" in the path.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/attendance/leaveRequests/" + requestid;
        paramss.put("userId", studentID);
        paramss.put("userType", "STUDENT");
        paramss.put("leaveType", myleaveType);//类型
        // The Long values are placed in the JSON body as numbers, not as the displayed text.
        paramss.put("leaveTimeStart", stime);//开始时间
        paramss.put("leaveTimeEnd", etime);//结束时间
        paramss.put("leaveReason", reasonstr);//原因
        paramss.put("fileId", fileID);//图片id
        paramss.put("reviewerId", TeacherId);//审批人id

        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(com.android.volley.Request.Method.PUT, url, new JSONObject(paramss),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A non-null responseBody is the only success signal. A duplicate error
                        // shows a dialog, and any other errorCode a failure toast.
                        JSONObject data = response.optJSONObject("responseBody");
                        String errorcode = response.optString("errorCode");
                        System.out.println("response==" + response);
                        // As in postleave, the returned leaveRequestId is needed to build the
                        // notification URL in sendPhone.
                        if (data != null) {
                            String leaveRequestId = data.optString("leaveRequestId"); //返回请假id
                            Toast.makeText(LeaveActivity.this, "请假申请已提交", Toast.LENGTH_SHORT).show();
                            // The page is not closed here; sendPhone closes it once the
                            // notification call has answered, with a toast when it failed.
                            sendPhone(leaveRequestId);
                            /**
                             * 发送短信
                             */

                        } else if ("duplicate_leave_request".equals(errorcode)) {
                            LemonHello.getErrorHello("重复提交请假申请", "对不起，请检查请假的时间，谢谢。")
                                    .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(LeaveActivity.this);

                        } else {
                            Toast.makeText(LeaveActivity.this, "请假申请提交失败", Toast.LENGTH_SHORT).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike postleave, a network or HTTP error here closes the screen after
                        // the toast.
                        Toast.makeText(LeaveActivity.this, "发生请求错误", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Every request here carries these two headers, the token being the static value
                // read in onCreate.
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }

        };
        // Volley adds timeout times multiplier after each failure: the first attempt gets 500000
        // ms and the single retry 500000 + 500000 × 1.0 = 1000000 ms, so a stalled request can
        // take about 1500 seconds before the error listener runs.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * post整个页面
     * <p/>
     * 提交前请判断时间大小
     */
    private void postleave(final Long stime, final Long etime) {
        // Same queue handling as putLeave.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LeaveActivity.this);
        }
        String reasonstr = reasonLeave.getText().toString().trim(); //理由
        String studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        Map<String, Object> params = new HashMap<>();
        // Collection URL without an id; the server's reply carries the new request's id as
        // leaveRequestId.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/attendance/leaveRequests";
        params.put("userId", studentID);
        params.put("userType", "STUDENT");
        params.put("leaveType", myleaveType);//类型
        params.put("leaveTimeStart", stime);//开始时间
        params.put("leaveTimeEnd", etime);//结束时间
        params.put("leaveReason", reasonstr);//原因
        // Set by postFile when an image was uploaded, otherwise null.
        params.put("fileId", fileID);//图片id
        params.put("reviewerId", TeacherId);//审批人id

        // No method is given and the body is non-null, so this JsonObjectRequest constructor sends
        // a POST.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        JSONObject data = response.optJSONObject("responseBody");
                        String errorcode = response.optString("errorCode");
                        System.out.println("response==" + response);
                        // Same reply rules as putLeave: a responseBody object is success, the
                        // duplicate error code opens a dialog, anything else gives a failure
                        // toast.
                        if (data != null) {
                            String leaveRequestId = data.optString("leaveRequestId"); //返回请假id
                            System.out.println("请求id" + leaveRequestId);
                            Toast.makeText(LeaveActivity.this, "请假申请已提交", Toast.LENGTH_SHORT).show();
                            sendPhone(leaveRequestId);
                            /**
                             * 发送短信
                             */

                        } else if ("duplicate_leave_request".equals(errorcode)) {
                            LemonHello.getErrorHello("重复提交请假申请", "对不起，请检查请假的时间，谢谢。")
                                    .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(LeaveActivity.this);

                        } else {
                            Toast.makeText(LeaveActivity.this, "请假申请提交失败", Toast.LENGTH_SHORT).show();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The screen stays open on error, so the user can tap submit again with
                        // the form intact.
                        LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide();
                                    }
                                })).show(LeaveActivity.this);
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
        // Same timing as putLeave: 500000 ms, then 1000000 ms for the one retry.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * 发送短信
     *
     * @param leaveRequestId
     */
    private void sendPhone(String leaveRequestId) {

        // Asks the server to notify the reviewer of the given request. Success, a non-succeed
        // reply and a request error all end in finish(), so once a submit succeeds the form closes
        // whether or not the notice went out.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LeaveActivity.this);
        }
        // optString gives "" when the reply has no leaveRequestId, which leaves an empty path
        // segment before "/send".
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/mobileMessage/leaveRequestReviewer/" + leaveRequestId + "/send";

        // Explicit POST with no body; the id travels only in the path.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        String responseStatus = response.optString("responseStatus");

                        // Only a responseStatus of exactly "succeed" counts; any other value, or
                        // none, gets the failure toast.
                        if ("succeed".equals(responseStatus)) {

                            String data = response.optString("responseBody");
                            System.out.println("发送短信" + data);
                            // On a "succeed" reply the page closes here.
                            finish();
                        } else {
                            Toast.makeText(LeaveActivity.this, "短信通知发送失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        System.out.println("response==");

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(LeaveActivity.this, "短信通知发送失败", Toast.LENGTH_SHORT).show();
                        finish();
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
        // A tenth of the other timeouts: 50000 ms, then 50000 + 50000 × 1.0 = 100000 ms for the
        // retry, about 150 seconds at most.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * 提交文件
     */
    private void doInit(String pathimg) {
        // The URL ends in "?" with no parameters; all data goes in the multipart body.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/files?";
        // The chosen image is decoded and, when that succeeds, rewritten as a JPEG at quality 100
        // over the same path. The file the user picked is then replaced in place before upload.
        Bitmap bitmap = BitmapFactory.decodeFile(pathimg);
        // When decoding failed the bitmap is null and saveBitmapFile returns the path untouched,
        // so an existing file is still uploaded as it was.
        File file = saveBitmapFile(bitmap, pathimg);
        // A missing file ends the flow silently: nothing is uploaded or posted, and the user sees
        // only the wait toast shown before doInit.
        if (file.exists()) {
            postFile(url, file);
        }
    }

    protected void postFile(String url, File file) {
        // A new client is created for each upload.
        OkHttpClient okHttpClient = new OkHttpClient();
        // 获取文件名
        String filename = file.getName();
        MultipartBuilder multipartBuilder = new MultipartBuilder();
        RequestBody requestBody = multipartBuilder.type(MultipartBuilder.FORM)
                .addFormDataPart("fileName", filename)
                .addFormDataPart("description", "d123")
                .addFormDataPart("isPublic", "true")
                .addFormDataPart("file", filename, RequestBody.create(MediaType.parse("image/*"), file))

                .build();

        Request.Builder builder = new Request.Builder();
        Request request = builder
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // 请求加入调度
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override

            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LeaveActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                // Reads the whole body as text; an IOException here propagates out of the callback
                // to OkHttp.
                String responseText = response.body().string();
                System.out.println("html" + responseText);
                try {
                    JSONObject myjson = new JSONObject(responseText);
                    String status = myjson.optString("responseStatus");
                    // Success needs responseStatus "succeed"; a missing responseBody object is
                    // handled inside the UI runnable with the same failure toast.
                    if ("succeed".equals(status)) {
                        final JSONObject data = myjson.optJSONObject("responseBody");
                        // This must be set before postleave runs, because postleave sends fileID
                        // as "fileId". The callback runs on OkHttp's worker thread, so both are
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (data == null) {
                                    Toast.makeText(LeaveActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // optString gives "" when fileId is absent, and that empty id
                                // would then be posted.
                                fileID = data.optString("fileId");

                                //提交附加请求
                                postleave(stime, etime);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LeaveActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                } catch (JSONException e) {
                    // An unparseable reply gets the same failure toast as an explicit failure, and
                    // nothing is posted.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LeaveActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });

    }


    //选择类型部分
    private void showPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.selecttype, null);
        // A new popup and new row views are made on every open, and these four fields are
        // reassigned each time.
        PERSONALLEAVE = (LinearLayout) contentView.findViewById(R.id.PERSONAL_LEAVE);
        SICKLEAVE = (LinearLayout) contentView.findViewById(R.id.SICK_LEAVE);
        MATERNITYLEAVE = (LinearLayout) contentView.findViewById(R.id.MATERNITY_LEAVE);
        DAYOFF = (LinearLayout) contentView.findViewById(R.id.DAY_OFF);
        // Full width, content height, shown centered over the gray backdrop.
        mPopupWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // The backdrop is made visible before the popup shows and is hidden again only by the
        // dismiss listener.
        mGrayLayout.setVisibility(View.VISIBLE);
        mPopupWindow.showAtLocation(mGrayLayout, Gravity.CENTER, 0, 0);
        // Every close path, whether a row pick, the backdrop or a second tap on the type row, goes
        // through dismiss, so this listener is what resets the flag and backdrop.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isPopWindowShowing = false;
                mGrayLayout.setVisibility(View.GONE);
            }
        });


        PERSONALLEAVE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row sets both the code and the label, but submit recomputes the code from
                // the label; row picks dismiss at once without the out animation.
                myleaveType = "PERSONAL_LEAVE";
                leaveType.setText("事假");
                mPopupWindow.dismiss();

            }
        });
        SICKLEAVE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myleaveType = "SICK_LEAVE";
                leaveType.setText("病假");
                mPopupWindow.dismiss();
            }
        });
        MATERNITYLEAVE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myleaveType = "MATERNITY_LEAVE";
                leaveType.setText("产假");
                mPopupWindow.dismiss();
            }
        });
        DAYOFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myleaveType = "DAY_OFF";
                leaveType.setText("休假");
                mPopupWindow.dismiss();
            }
        });


        // Set last, after the popup is already showing.
        isPopWindowShowing = true;


    }


    /**
     * 选中时间之后获取缺勤项目
     *
     * @param sTime2
     * @param eTime2
     */
    private void getitems(String sTime2, String eTime2) {
        // Fetches the attendance items inside the chosen range and lists their names in LeaveItem;
        // either picker calls it once both bounds are known.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LeaveActivity.this);
        }
        String studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // The times come from mFormatter and contain '/', ' ' and ':', so they pass through
        // Uri.encode; the student id is appended unencoded.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/attendance/items?userId=" + studentID + "&leaveTimeStart=" + Uri.encode(sTime2) + "&leaveTimeEnd=" + Uri.encode(eTime2);
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String responseStatus = response.optString("responseStatus");
                        StringBuffer sb = new StringBuffer();
                        if ("succeed".equals(responseStatus)) {
                            JSONArray data = response.optJSONArray("responseBody");
                            // Names are joined with a trailing comma each, so items "A" and "B"
                            // show as "A,B,".
                            if (data != null && data.length() != 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    String itemname = data.optJSONObject(i).optString("itemName");
                                    sb.append(itemname + ",");
                                }
                                LeaveItem.setText(sb.toString());
                            }else {
                                // Text left from an earlier successful lookup is cleared so
                                // the hint shows.
                                LeaveItem.setText("");
                                LeaveItem.setHint("没有缺勤项目");
                            }
                        } else {
                            // Only the hint changes here, so text left by an earlier successful
                            // lookup stays visible.
                            LeaveItem.setHint("没有缺勤项目");
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves LeaveItem as it was.
                        Toast.makeText(LeaveActivity.this, "缺勤项目获取失败", Toast.LENGTH_SHORT).show();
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
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);
    }


    /**
     * Overwrites the file at pathimg2 with the bitmap as a quality-100 JPEG. A null bitmap returns
     * the File untouched; an IOException is printed and the File is still returned, leaving the
     * caller to check exists().
     */
    public File saveBitmapFile(Bitmap bitmap, String pathimg2) {
        File file = new File(pathimg2);//将要保存图片的路径,
        if (bitmap == null) {
            return file;
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * 获取当前时间
     */
    private void GetNowDate() {
        // Digits and ':' are not pattern letters, so "00:00" is copied literally and nowdate is
        // today's date at midnight in the same yyyy/MM/dd HH:mm shape that mFormatter produces.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd 00:00");// 设置日期格式
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        nowdate = df.format(curDate);
        System.out.println("当前时间" + nowdate);
        // Converted by the helper the submit branch uses, so nowtime and stime are compared on the
        // same basis.
        nowtime = CommonTools.transfoStringDate(nowdate);
    }


    /**
     * 选取时间头部
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // The field is set as well as the view, so the other picker can see that this bound
            // now exists.
            sTime = mFormatter.format(date);
            starttime.setText(sTime);
            // Items are fetched only once the end is also known; after both are picked, every
            // further change on either side fetches again.
            if (eTime != null) {
                getitems(sTime, eTime);
            }
        }

        // Cancelling leaves the earlier time, in both field and view, unchanged.
        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     * 选取时间尾部
     */
    private SlideDateTimeListener listener2 = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Mirrors the start listener for the end time.
            eTime = mFormatter.format(date);
            endtime.setText(eTime);
            // Waits for a start time before fetching items.
            if (sTime != null) {
                getitems(sTime, eTime);
            }
        }

        @Override
        public void onDateTimeCancel() {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TEACHER: //选择老师
                // Only Teacherchoose.RESULT_CODE_TEACHER is accepted; any other result code leaves
                // the earlier teacher in place.
                if (resultCode == Teacherchoose.RESULT_CODE_TEACHER) {
                    // The display name arrives under "data" and the id separately under
                    // "TeacherId".
                    leaveTeacher.setText((data.getStringExtra("data")));
                    TeacherId = data.getStringExtra("TeacherId");

                }
                break;
            case REQUEST_CODE: //选择图片
                // The selector returns paths under "select_result"; a cancel or missing data
                // leaves the earlier pick in place.
                if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    // The loop leaves pathimg at the last entry, and an empty list keeps the
                    // previous pathimg.
                    for (String path : pathList) {
                        System.out.println("path---" + path);
                        pathimg = path;
                    }
                    // The list is cleared first so it holds only this selection.
                    this.path.clear();
                    this.path.addAll(pathList);
                }
                break;
        }
    }
}
