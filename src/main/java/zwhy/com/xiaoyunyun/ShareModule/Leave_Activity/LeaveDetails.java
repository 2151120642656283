/*
 * Shows one leave request passed in the Intent extras: start and end times, type, reason,
 * approving teacher, reviewer comments and an attachment path. onCreate binds the views first,
 * then fills them from the bundle, whose times also drive a Volley GET for the leave items. The
 * attachment image is fetched with Glide only when the button is pressed. Both requests carry the
 * stored CTTS-Token.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

/**
 * 请假条详情
 */

public class LeaveDetails extends AppCompatActivity {
    private TextView starttime;
    private TextView endtime;
    private TextView leaveType;
    private TextView LeaveItem;
    private TextView reasonLeave;
    private TextView leaveTeacher;
    private TextView Comments;
    private ImageView back;
    private Button xiangce;
    private ImageView imgshow;
    private Long Lstarttime;
    private Long Lendtime;
    private RequestQueue requestQueue;
    private String fileurl;
    MyApp myApp;
    /**
     * Set in onCreate and read by getHeaders when the request is dispatched, so it must hold the
     * token before getitems runs.
     */
    private static String MYCTTS_Token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_details);
        // MyApp supplies the server base address used by both the item request and the image URL.
        myApp = (MyApp)getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        // Views must be bound before getbundle, which writes into them and starts the item
        // request.
        initview();
        Intent intent=getIntent();
        Bundle bundle =intent.getExtras();
        getbundle(bundle);
    }

    private void getbundle(Bundle bundle) {
        // The start and end strings are shown as given and are also passed unchanged to getitems
        // as the query range.
        String start = bundle.getString("leaveTimeStart");
        starttime.setText(start);
        Lstarttime = CommonTools.transfoStringDate(start);
        String end = bundle.getString("leaveTimeEnd");
        endtime.setText(end);
        leaveType.setText(bundle.getString("leaveType"));
        String leaveReason = bundle.getString("leaveReason");
        // The literal text "null" is shown as blank, and the reviewer comments below get the same
        // treatment.
        if("null".equals(leaveReason)){
            reasonLeave.setText("");
        }else{
            reasonLeave.setText(leaveReason);
        }
        leaveTeacher.setText(bundle.getString("teachername"));
        String reviewerComments = bundle.getString("reviewerComments");
        if("null".equals(reviewerComments)){
            Comments.setText(bundle.getString(""));
        }else{
            Comments.setText(reviewerComments);
        }
        // Kept for the image button; a null path there shows the no-picture toast instead of
        // loading.
        fileurl = bundle.getString("fileUrl");
        getitems(start,end);
    }

    private void initview() {
        back = (ImageView)findViewById(R.id.back);
        starttime = (TextView)findViewById(R.id.starttime);
        endtime = (TextView)findViewById(R.id.endtime);
        leaveType = (TextView)findViewById(R.id.leave_type);
        LeaveItem = (TextView)findViewById(R.id.LeaveItem);
        reasonLeave = (TextView)findViewById(R.id.reason_Leave);
        xiangce = (Button)findViewById(R.id.xiangce);
        imgshow = (ImageView)findViewById(R.id.imgshow);
        leaveTeacher = (TextView)findViewById(R.id.leave_teacher);
        Comments = (TextView)findViewById(R.id.Comments);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //查看图片资源
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fileurl!=null){
                    Toast.makeText(LeaveDetails.this,"正在加载图片",Toast.LENGTH_SHORT).show();
                    // Reads the token again into a local that hides the static field, so the URL
                    // uses the value stored at click time.
                    String MYCTTS_Token = CommonTools.loadDataFromLocalXML(LeaveDetails.this,"CTTS-Token");
                    StringBuffer stringBuffer = new StringBuffer();
                    // The URL is the base, then the file path, then the token as a query
                    // parameter. For example, base B and path /f/a.jpg give
                    // B/f/a.jpg?CTTS-Token=<token>.
                    stringBuffer.append(myApp.getnetworkIp()+fileurl+"?CTTS-Token="+MYCTTS_Token);
                    String imageUrl = stringBuffer.toString();
                    try {
                        imageUrl=new String(imageUrl.getBytes("utf-8"),"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    System.out.println("图片"+fileurl);
                    // Center-cropped into imgshow and cached on disk as the source. A thumbnail at
                    // 10% of the size shows first, and glidelistener reports the outcome by toast.
                    Glide.with(LeaveDetails.this).load(imageUrl)
                            .centerCrop()
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()
                            .listener(glidelistener)
                            .thumbnail(0.1f)
                            .into(imgshow);
                }else {
                    Toast.makeText(LeaveDetails.this,"没有图片",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Both callbacks return false, so Glide still does its normal handling: the image goes into
     * imgshow on success and its own failure path runs on error.
     */
    private RequestListener glidelistener = new RequestListener() {

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            Toast.makeText(LeaveDetails.this.getApplicationContext(),"资源加载异常"+e,Toast.LENGTH_SHORT).show();
            System.out.println("资源加载异常"+e);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            Toast.makeText(LeaveDetails.this.getApplicationContext(),"图片加载完成",Toast.LENGTH_SHORT).show();
            return false;
        }
    };
    //选择项
    private void getitems(String sTime,String eTime){
        if(requestQueue==null){
            requestQueue= Volley.newRequestQueue(this);
        }
        // The stored student id scopes the query. The times are URI-encoded so characters such as
        // spaces survive in the query string.
        String StudentID=CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        String url=myApp.getnetworkIp()+"/witwin-ctts-web/attendance/items?userId="+StudentID+"&leaveTimeStart="+Uri.encode(sTime)+"&leaveTimeEnd="+Uri.encode(eTime);
        JsonRequest<JSONObject> tokenRequest=new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseStatus=response.optString("responseStatus");
                StringBuffer sb = new StringBuffer();
                // Items are joined only when the status is "succeed". Any other status leaves sb
                // empty, which clears LeaveItem.
                if("succeed".equals(responseStatus)){
                    JSONArray responseBody=response.optJSONArray("responseBody");
                    for (int i=0;i<responseBody.length();i++){
                        JSONObject object=responseBody.optJSONObject(i);
                        String itemname = object.optString("itemName");
                        // Each name is followed by a comma, so items A and B display as "A,B,".
                        sb.append(itemname).append(",");
                    }

                }
                System.out.println("sb=="+sb.toString());
                LeaveItem.setText(sb.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only show the Volley error text; LeaveItem keeps its
                // layout text.
                Toast.makeText(LeaveDetails.this,error.toString(),Toast.LENGTH_SHORT).show();
            }
        }){

            //重写请求头的信息
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built on each dispatch; they mark the client as mobile and carry the
                // token.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("User-Agent", "mobile");
                hashMap.put("CTTS-Token",MYCTTS_Token );
                return hashMap;
            }
        };
        // The timeout is 50000 ms with one retry and a multiplier of 1.0. Volley adds the timeout
        // times the multiplier on a retry, so the second attempt waits 100000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000,1,1.0f));
        requestQueue.add(tokenRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only once getitems has run. Stopping it halts its dispatchers, so
        // pending item requests are not processed after the screen is gone.
        if(requestQueue!=null){
            requestQueue.stop();
        }
    }
}
