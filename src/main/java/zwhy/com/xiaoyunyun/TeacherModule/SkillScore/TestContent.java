/*
 * Shows the details of one skill-test station for the current student and hands off to scoring.
 * onCreate reads the test, selection, user and station ids from the launching Intent and the
 * CTTS-Token from local storage, then builds the views and sends one GET request through a Volley
 * queue that all instances share. The success callback fills the text views and keeps the student
 * id, student name, teacher name and duration in fields. The scoring button later passes those
 * fields, together with the Intent ids, to ScoringTable. A failed request, or a failed status from
 * the server, disables that button.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

public class TestContent extends AppCompatActivity implements View.OnClickListener{
    private ImageView back;
    private Button pingfeng;
    private TextView kaozhanName,testPurpose,testContent,tvTeachername,tvStudentName,difficulty,shichang;
    private String userId,stationId,testId,selectedId,mode,stationName,testDuration,strtestPurpose,description;
    private String studentId,teachername,studentname,strdifficulty;
    /**
     * Static, so it is created once, on the first getTestContent call, and reused by every later
     * instance of this screen.
     */
    private static RequestQueue requestQueue;
    static MyApp myApp;
    /**
     * Static and overwritten on every onCreate; getHeaders reads it when Volley sends the request,
     * so the most recently loaded token is the one sent.
     */
    private static String MYCTTS_Token;
    private String categoryName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testcontent);
        // Only works if the application class is MyApp; myApp supplies the server base address
        // used to build the request URL.
        myApp = (MyApp) this.getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        Intent i=getIntent();
        testId=i.getStringExtra("testId");
        selectedId=i.getStringExtra("selectedId");
        userId=i.getStringExtra("userId");
        stationId=i.getStringExtra("stationId");
        mode= Data.getMode();
        initview();
        // Must run after initview, because both response callbacks write to the views and the
        // button that initview looks up.
        getTestContent();
    }

    private void initview() {
        back= (ImageView) findViewById(R.id.back);
        kaozhanName= (TextView) findViewById(R.id.kaozhan_name);
        testPurpose= (TextView) findViewById(R.id.test_purpose);
        testContent= (TextView) findViewById(R.id.test_content);
        tvTeachername =(TextView) findViewById(R.id.teachername);
        tvStudentName =(TextView) findViewById(R.id.studentName);
        difficulty =(TextView) findViewById(R.id.difficulty);
        shichang =(TextView) findViewById(R.id.shichang);
        pingfeng =(Button) findViewById(R.id.pingfeng);
        back.setOnClickListener(this);
        pingfeng.setOnClickListener(this);
    }
    public void getTestContent(){
        if(requestQueue==null){
            requestQueue= Volley.newRequestQueue(this);
        }
        // For example, testId "7", selectedId "3" and stationId "12" give
        // /witwin-ctts-web/skillTests/7/selectedStations/3/currentStudent?osceStationId=12, which
        // is then prefixed with myApp.getnetworkIp().
        String url="/witwin-ctts-web/skillTests/" + testId+"/"+"selectedStations"+"/"+selectedId+"/currentStudent?osceStationId="+stationId;
        // A null body makes JsonObjectRequest send a GET.
        JsonRequest<JSONObject> tokenRequest=new JsonObjectRequest(myApp.getnetworkIp()+url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String responseStatus=response.optString("responseStatus");
                        // Only the exact string "failed" counts as failure; any other status,
                        // including a missing one, which optString returns as "", goes to the
                        // success branch.
                        if("failed".equals(responseStatus)){
                            String errorcode=response.optString("errorCode");
                            Toast.makeText(TestContent.this, "考点内容加载失败 " + errorcode, Toast.LENGTH_SHORT).show();
                            pingfeng.setEnabled(false);
                        }else{
                            JSONObject data=response.optJSONObject("responseBody");
                            String studentFullName =data.optString("studentFullName");
                            studentId = data.optString("studentId");
                            studentname = data.optString("studentFullName");
                            JSONArray osceStations=data.optJSONArray("osceStations");
                            StringBuffer sb = new StringBuffer();
                            // Each pass overwrites the same station fields, so with several
                            // entries the views show the last station's name, purpose,
                            // description, difficulty and duration.
                            for(int i=0;i<osceStations.length();i++){
                                JSONObject json=osceStations.optJSONObject(i);
                                stationName=json.optString("stationName");
                                testDuration=json.optString("testDuration");
                                strtestPurpose=json.optString("testPurpose");
                                description=json.optString("description");
                                strdifficulty=json.optString("difficulty");
                                System.out.println("difficulty======"+difficulty);
                                sb.append(stationName+",");
                            }
                            kaozhanName.setText(stationName);
                            CommonTools.ifNULL(testPurpose,strtestPurpose);
                            CommonTools.ifNULL(testContent,description);
                            tvStudentName.setText(studentFullName);
                            // The teacher name comes from Data, not from the response, and is kept
                            // so the scoring button can forward it.
                            String tname= Data.getAllteacher();
                            teachername=tname;
                            tvTeachername.setText(tname);
                            difficulty.setText(strdifficulty);
                            shichang.setText(testDuration);
                        }
                        System.out.println("response=="+response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error);
                        Toast.makeText(TestContent.this, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        pingfeng.setEnabled(false);
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers=new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // Each attempt waits 5000 ms, with Volley's default retry count and backoff multiplier.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(tokenRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            // studentId, studentname, teachername and testDuration are set only by a successful
            // response, so they are null if the button is pressed before one arrives. The station
            // id is forwarded under the key osceStationId. Calling finish keeps this screen out of
            // the back stack once scoring opens.
            case R.id.pingfeng:
                Intent intent=new Intent();
                intent.setClass(this, ScoringTable.class);
                intent.putExtra("studentId",studentId);
                intent.putExtra("selectedId",selectedId);
                intent.putExtra("studentname",studentname);
                intent.putExtra("teachername",teachername);
                intent.putExtra("testDuration",testDuration);
                intent.putExtra("testId",testId);
                intent.putExtra("osceStationId",stationId);
                startActivity(intent);
                finish();
                break;
        }
    }
}
