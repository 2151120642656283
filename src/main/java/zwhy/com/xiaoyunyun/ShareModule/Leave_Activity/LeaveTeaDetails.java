/*
 * Shows one student's leave request to a reviewer and lets the reviewer approve or reject it.
 * onCreate reads the stored token, binds the views in initview, then fills them from the launching
 * intent's extras in getbundle, which also fires a GET for the absence items in the leave period.
 * A review runs as a chain: a dialog collects a comment, postreview sends the decision, and only
 * when the server answers "succeed" does postsend ask the server to send the text-message notice.
 * All three Volley requests share one lazily created queue and carry the same "CTTS-Token" header
 * taken from the static token field.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class LeaveTeaDetails extends AppCompatActivity implements View.OnClickListener {

   private ImageView back;
   private Button agree,disagree;
   private TextView leaveStudent,Status,starttime,endtime,leaveType,reasonLeave,LeaveItem;
   private LinearLayout Linagree;
   private Button xiangce;//相册
   private ImageView imgshow;//显示图片

   /**
    * Relative path of the request's attached image, taken from the "fileUrl" extra; null means
    * there is no image, and the album button checks for that.
    */
   private String fileurl;
   /**
    * Static, so it is shared by every instance of this screen and overwritten on each onCreate;
    * the request headers read it when Volley sends the request, not when the request is built.
    */
   private static String MYCTTS_Token;
    /**
     * Identifies the leave request in both the review URL and the notification URL; set in
     * getbundle, so those requests rely on getbundle having run.
     */
    private String leaveRequestId;

    MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_tea_details);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        initview();
        Bundle bundle =getIntent().getExtras();
        getbundle(bundle);
    }

    /**
     * Assumes a non-null extras bundle; every value is shown as passed in, apart from the two
     * mapped cases below.
     */
    private void getbundle(Bundle bundle) {
        leaveRequestId = bundle.getString("leaveRequestId");//请假记录id

        String start = bundle.getString("leaveTimeStart");//开始时间
        starttime.setText(start);

        String end =bundle.getString("leaveTimeEnd");//结束时间
        endtime.setText(end);

        leaveType.setText(bundle.getString("leaveType"));//请假种类

        String leaveReason = bundle.getString("leaveReason");//请假理由
        // The sender may pass the literal text "null" for a missing reason, so it is shown as an
        // empty field instead.
        if("null".equals(leaveReason)){//判断是否为null 是则赋空值传入
            reasonLeave.setText("");
        }else {
            reasonLeave.setText(leaveReason);
        }
        leaveStudent.setText(bundle.getString("leavestudent"));//学生名字

        // Any status other than these three leaves the status text unchanged and the
        // approve/reject row visible.
        String status = bundle.getString("approvalStatus");//审批状态
        if ("waiting_approval".equals(status)){
            Status.setText("待批");
        }else if ("rejected".equals(status)){
            Status.setText("不同意");//已审批，隐藏审批按钮
            Linagree.setVisibility(View.GONE);
        }else if ("approved".equals(status)){
            Status.setText("同意");//已审批，隐藏审批按钮
            Linagree.setVisibility(View.GONE);
        }


        fileurl= bundle.getString("fileUrl");

        // Passes the raw start and end strings, which getitems encodes for the query.
        getitems(start,end);//按请假时间获取缺勤项目
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        leaveStudent = (TextView) findViewById(R.id.leave_student);
        Status = (TextView) findViewById(R.id.Status);
        starttime = (TextView) findViewById(R.id.starttime);
        endtime = (TextView) findViewById(R.id.endtime);
        leaveType = (TextView) findViewById(R.id.leave_type);
        LeaveItem = (TextView) findViewById(R.id.LeaveItem);
        reasonLeave = (TextView) findViewById(R.id.reason_Leave);
        xiangce = (Button) findViewById(R.id.xiangce);
        imgshow = (ImageView) findViewById(R.id.imgshow);
        agree = (Button) findViewById(R.id.agree);
        disagree = (Button) findViewById(R.id.disagree);
        Linagree = (LinearLayout) findViewById(R.id.Lin_agree);
        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
        back.setOnClickListener(this);
        xiangce.setOnClickListener(this);
    }
    /**
     * Created on first use by whichever of getitems, postreview or postsend runs first, then
     * reused for all later requests.
     */
    private RequestQueue requestQueue;

    private void getitems(String sTime, String eTime) {//按请假时间获取缺勤项目
        if(requestQueue==null){
            requestQueue = Volley.newRequestQueue(this);
        }
        // userId is the requesting student's, passed in the extras by LeaveTeaHistory.
        String studentID = getIntent().getStringExtra("userId");

        // Uri.encode escapes the spaces and colons a time string may hold so that it fits in a
        // query parameter; the userId value is appended without encoding.
        String url=myApp.getnetworkIp()+"/witwin-ctts-web/attendance/items?userId="+studentID+"&leaveTimeStart="+Uri.encode(sTime)+"&leaveTimeEnd="+Uri.encode(eTime);
        // A null request body makes this JsonObjectRequest a GET.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String responseStatus =response.optString("responseStatus");
                StringBuffer sb = new StringBuffer();
                if ("succeed".equals(responseStatus)){//判断请求是否成功

                    JSONArray data = response.optJSONArray("responseBody");
                    // An empty array only sets a hint, so any earlier text stays; every failure
                    // status takes the same hint path.
                    if (data.length() == 0) {
                        LeaveItem.setHint("没有缺勤项目");
                    }else {
                        // Item names are joined with a trailing comma, so items "A" and "B" show
                        // as "A,B,".
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jso = data.optJSONObject(i);
                            String itemname = jso.optString("itemName");
                            sb.append(itemname);
                            sb.append(",");
                        }
                        LeaveItem.setText(sb.toString());
                    }
                }else {
                    LeaveItem.setHint("没有缺勤项目");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LeaveTeaDetails.this,"缺勤项目获取失败",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Both headers go on every call; the server is expected to authenticate through
                // "CTTS-Token".
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);

                return headers;
            }

        };
        // A 50000 ms first timeout with Volley's default retry count and backoff multiplier, much
        // longer than the 5000 ms used by the two review calls.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(tokenRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;


            case R.id.xiangce:
                // Tapping the button loads the image only when one was attached; nothing is
                // fetched before the tap.
                if (fileurl!=null){//判断是否有图片
                    Toast.makeText(this,"正在加载图片",Toast.LENGTH_SHORT).show();
                    // Reloads the token into a local variable that hides the static field, and
                    // appends it to the URL as a query parameter because Glide sends no custom
                    // headers here.
                    String MYCTTS_Token = CommonTools.loadDataFromLocalXML(LeaveTeaDetails.this,"CTTS-Token");
                    StringBuffer sb =new StringBuffer();
                    sb.append(myApp.getnetworkIp());
                    sb.append(fileurl);
                    sb.append("?CTTS-Token=");
                    sb.append(MYCTTS_Token);

                    String imgurl =sb.toString();
                    System.out.println("图片"+myApp.getnetworkIp()+fileurl);
                    // The source is cached on disk and a 10% thumbnail appears first; on failure
                    // the launcher icon is shown and glidelistener reports the result.
                    Glide.with(this)//加载图片
                            .load(imgurl)
                            .centerCrop()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()//取消图片淡入效果
                            .error(R.mipmap.ic_launcher)//设置加载失败图片
                            .listener(glidelistener)
                            .thumbnail(0.1f)//设置0.1f缩略
                            .into(imgshow);//设置要加载进的控件
                }else {
                    Toast.makeText(this,"没有图片",Toast.LENGTH_SHORT).show();
                }


                break;

            // Neither button sends anything at once; each opens a dialog, and only its confirm
            // button starts the review request.
            case R.id.agree://同意
                agreeTitleDialog();
                break;

            case R.id.disagree://不同意
                disagreeTitleDialog();
                break;
        }

    }

    /**
     * The comment box may be left empty, in which case an empty string is sent as the reviewer's
     * comment.
     */
    private void disagreeTitleDialog() {//不同意添加意见dialog提示窗
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("审批意见").setView(inputServer).setNegativeButton(
                "取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The server receives this status string, matching the "rejected" value
                        // that getbundle recognises.
                        String astatus ="rejected";//不同意批复
                        postreview(astatus,inputServer.getText().toString());
                    }

                });
        builder.show();


    }

    /**
     * Same dialog as disagreeTitleDialog; only the status sent on confirm differs.
     */
    private void agreeTitleDialog() {//同意添加意见dialog提示窗
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("审批意见").setView(inputServer).setNegativeButton(
                "取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String astatus ="approved";
                        postreview(astatus,inputServer.getText().toString());
                    }

                });
        builder.show();
    }

    /**
     * Builds a JSON body from status, reviewer id and comment and posts it to the review URL of
     * leaveRequestId; on success the chain continues with postsend.
     */
    private void postreview(String astatus ,String comments) {//审批

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        // The reviewer id is the logged-in user's id kept under the stored key "CTTS-Studentid",
        // not the id of the student on leave.
        String studentID = CommonTools.loadDataFromLocalXML(LeaveTeaDetails.this,"CTTS-Studentid");

        Map<String,String> pamas = new HashMap<>();
        pamas.put("approvalStatus",astatus);
        pamas.put("reviewerId",studentID);
        pamas.put("reviewerComments",comments);


        // Because the body is non-null, Volley sends this request as a POST.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/attendance/leaveRequests/"+ leaveRequestId +"/review", new JSONObject(pamas), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject responseBody = response.optJSONObject("responseBody");
                        String responseStatus = response.optString("responseStatus");
                        // The SMS notice is only attempted after the server confirms the review,
                        // so a failed review never triggers a message.
                        if ("succeed".equals(responseStatus)) {//判断是否请求成功
                                postsend();//成功后发送短信推送
                        }else {
                            // A refused review shows a warning with a single dismiss action and
                            // leaves the approve/reject row visible for another attempt.
                            LemonHello.getWarningHello("提示", "审批失败！")
                                    .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    }))
                                    .show(LeaveTeaDetails.this);
                        }
                        System.out.println("response==" + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are printed and reported, and the approve/reject row
                        // stays visible.
                        System.out.println(error);
                        Toast.makeText(LeaveTeaDetails.this,"审批失败！",Toast.LENGTH_SHORT).show();
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token",MYCTTS_Token);

                return headers;
            }

        };
        // With one retry and Volley's default multiplier of 1, the second attempt waits 5000 +
        // 5000 × 1 = 10000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));//超时5秒，重试一次


        requestQueue.add(tokenRequest);


    }

    /**
     * Runs only after a successful review; it asks the server to send the message for
     * leaveRequestId and needs no request body.
     */
    private void postsend() {//审批成功后调用该方法推送短信
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        String studentID = CommonTools.loadDataFromLocalXML(LeaveTeaDetails.this,"CTTS-Studentid");

        // Uses POST explicitly even though the body is null, since the plain constructor would
        // turn a null body into a GET.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.POST, myApp.getnetworkIp()+"/witwin-ctts-web/mobileMessage/leaveRequestSponsor/"+ leaveRequestId +"/send", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseStatus = response.optString("responseStatus");
                // Only this path closes the screen; the other two outcomes keep it open.
                if ("succeed".equals(responseStatus)) {//判断请求是否成功
                    Toast.makeText(LeaveTeaDetails.this,"成功发送短信通知",Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    // The review has already been saved at this point, so the warning says only
                    // the notice failed, yet the approve/reject row stays visible.
                    LemonHello.getWarningHello("提示", "审批已成功，短信通知失败！")
                            .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide();
                                }
                            }))
                            .show(LeaveTeaDetails.this);
                }
                System.out.println("response==" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);
                Toast.makeText(LeaveTeaDetails.this,"审批已成功，短信通知失败！",Toast.LENGTH_SHORT).show();
                // On a network error the row is hidden, so the reviewer cannot send a second
                // review of a request that was already decided.
                Linagree.setVisibility(View.GONE);
            }
        }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token",MYCTTS_Token);

                return headers;
            }

        };
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        requestQueue.add(tokenRequest);


    }
    //Glide图片加载回调
    private RequestListener glidelistener =new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            Toast.makeText(getApplicationContext(),"资源加载异常"+e,Toast.LENGTH_SHORT).show();
            // Returning false lets Glide continue with its own handling, showing the error image
            // here and placing the loaded image in the view below.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            // The message appears once the image, or its thumbnail first, is ready, so it can be
            // shown more than once per load.
            Toast.makeText(getApplicationContext(),"图片加载完成",Toast.LENGTH_SHORT).show();
            return false;
        }

    };


}
