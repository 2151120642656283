/*
 * Shows one skill test's details. onCreate reads the test id from the launching intent and sends a
 * Volley GET for that test, and the response fills the text views that initview binds. The token
 * read from local storage goes out as a request header. The timeBlocks and selectedStations arrays
 * are kept as JSON strings and passed on when the user taps a row: rel1 opens TimeNumList and rel2
 * opens StationsNumList. A failed request closes the screen.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class SkillTestDetails extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private TextView testname,testtime,categoryName,subjectName,edit07,TimeBlocksNum,stationsNum;
    private RequestQueue requestQueue;
    /**
     * Only the response handler fills these; until the response arrives they are null, and the row
     * taps pass that null on.
     */
    private String testName,subjectname,categoryname,testTime,timeBlocks,selectedStations,selectedStationsNum,testTimeBlocksNum,description;
    /**
     * Static, so every instance shares it and each run of onCreate overwrites it.
     */
    private static String MYCTTS_Token;
    private RelativeLayout rel2,rel1;
    MyApp myApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_test_details);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        Bundle extras = getIntent().getExtras();
        // Expects a testId extra, which SkillTestFragment puts as a string.
        String testId = extras.getString("testId");
        // The request starts before initview binds the views. This works because Volley delivers
        // the response on the main thread, so it cannot run until onCreate has returned.
        getSkillDetils(testId);
        initview();
    }
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        testname = (TextView) findViewById(R.id.testname);
        testtime = (TextView) findViewById(R.id.testtime);
        categoryName = (TextView) findViewById(R.id.categoryName);
        subjectName = (TextView) findViewById(R.id.subjectName);
        edit07 = (TextView) findViewById(R.id.edit07);

        TimeBlocksNum = (TextView) findViewById(R.id.TimeBlocksNum);
        stationsNum = (TextView) findViewById(R.id.stationsNum);

        rel2 = (RelativeLayout) findViewById(R.id.rel2);
        rel1 = (RelativeLayout) findViewById(R.id.rel1);
        rel1.setOnClickListener(this);
        rel2.setOnClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        //TimeNumList
        Intent timeIntent;
        switch (v.getId()){
            case R.id.rel1:
                timeIntent = new Intent(SkillTestDetails.this,TimeNumList.class);
                // Passes the raw JSON text of the time blocks, with this class's simple name as
                // the "from" extra.
                timeIntent.putExtra("timenum",timeBlocks);
                timeIntent.putExtra("from",SkillTestDetails.class.getSimpleName());
                startActivity(timeIntent);
                break;
            case R.id.rel2:
                Intent stationsIntent = new Intent(SkillTestDetails.this,StationsNumList.class);
                // StationsNumList parses this string back into a JSONArray.
                stationsIntent.putExtra("selectedStations",selectedStations);
                startActivity(stationsIntent);
                break;
        }
    }

    public void getSkillDetils(String testId){
        // The queue is created once and reused if this method is called again.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/skillTests/"+testId,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //从response中返回的数据都在大括号"{" 和 "}"中
                       JSONObject body = response.optJSONObject("responseBody");
                        testName= body.optString("testName");
                        System.out.println("response=="+testName);
                        subjectname = body.optString("subjectName");
                        // optLong yields 0 when startTime is missing, and that 0 is still
                        // formatted.
                        Long time = body.optLong("startTime");
                        testTime = CommonTools.transfoLongDate(time);
                        categoryname = body.optString("categoryName");
                        selectedStationsNum= body.optString("selectedStationsNum");
                        testTimeBlocksNum= body.optString("testTimeBlocksNum");
                        description= body.optString("description");
                        // org.json's optString returns the text "null" for a JSON null, so that
                        // case is shown as a single space.
                        if ("null".equals(description)){
                            description=" ";
                        }
                        // String.valueOf gives the array's JSON text; a missing array becomes the
                        // string "null".
                        timeBlocks=  String.valueOf(body.optJSONArray("timeBlocks"));
                        selectedStations=  String.valueOf(body.optJSONArray("selectedStations"));

                        System.out.println("response=="+response);
                        testname.setText(testName);
                        subjectName.setText(subjectname);
                        testtime.setText(testTime);
                        categoryName.setText(categoryname);
                        stationsNum.setText(selectedStationsNum);
                        TimeBlocksNum.setText(testTimeBlocksNum);
                        edit07.setText(description);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are printed and reported, and the screen is closed.
                System.out.println(error);
                Toast.makeText(SkillTestDetails.this, "加载失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {
            //设置头信息
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("User-Agent", "mobile");
                // The stored token authenticates the request, next to a fixed mobile User-Agent.
                map.put("CTTS-Token", MYCTTS_Token);
                return map;
            }
        };
        //重连的次数和时长
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // Sent with one retry: Volley grows the 5000 ms timeout by the 1.0 multiplier, so the
        // retry waits up to 10000 ms.
        requestQueue.add(jsonObjectRequest);
    }
}
