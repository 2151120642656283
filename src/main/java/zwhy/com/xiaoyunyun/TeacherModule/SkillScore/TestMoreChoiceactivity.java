/*
 * Lets a teacher choose which stations a student takes in a multi-station skill test, then starts
 * the test. onCreate reads the test, selection and user ids and the required station count from
 * the Intent, then triggers an XRecyclerView refresh. The refresh listener waits one second,
 * clears choicelist and fetches every station with one Volley GET; the response fills choicelist,
 * which TestMoreChoiceAdapter displays. The static setSelectedNow keeps mselectedNow and the
 * Selected counter view up to date. The choose button compares that count with the required
 * number, posts TestMoreChoiceAdapter.selectList with OkHttpUtils, and on success opens
 * TestCenterChoice with the returned body.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.ScoreAdapter.TestMoreChoiceAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class TestMoreChoiceactivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private TextView textView4;
    private Button chioceBtn;
    private ProgressBar mProgressBar;//进度条
    private XRecyclerView recyclerClass;
    private String testId,selectedId,userId,mode,OLD;
    // 顺序 确定后 必选站的数目
    private TextView  Mandatory;
    /**
     * Static so that the static setSelectedNow can reach it; initview assigns it and onDestroy
     * releases it.
     */
    private static TextView Selected;
    private String currentStudentOSCEStationBeans,selectedCandidateStationsNum;
    private JSONArray station;
    private JSONArray jaonstation;
    /**
     * Static, so the count survives across instances of this screen until setSelectedNow changes
     * it; the choose button compares it with the required station count.
     */
    private static int mselectedNow;

    private List<Bean_Osce>choicelist=new ArrayList<Bean_Osce>();
    private TestMoreChoiceAdapter testMoreChoiceAdapter;

    /**
     * Starts at 1, is reset to 1 by onRefresh, and only grows in onLoadMore.
     */
    private int times=1;//处理加载次数
    private static RequestQueue requestQueue;
    static  MyApp myApp;
    private static String MYCTTS_Token;
    /**
     * Updates both the number the choose button checks and the on-screen counter. The view update
     * only has a target while a screen is live, because initview sets Selected and onDestroy sets
     * it back to null.
     */
    public static void setSelectedNow(int selectedNow) {
        mselectedNow = selectedNow;
        Selected.setText(String.valueOf(selectedNow));
    }
    @Override
    protected void onDestroy() {
        // Clears the field only when the view belongs to this activity. A newer instance that has
        // already put its own view there keeps it, while the static field stops holding a
        // destroyed screen's view and context.
        if (Selected != null && Selected.getContext() == this) {
            Selected = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testmore_choice);
        myApp = (MyApp) this.getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        Intent i=getIntent();
        testId=i.getStringExtra("testId");
        selectedId=i.getStringExtra("selectedId");
        userId=i.getStringExtra("userId");
        // The required station count, kept as a string; it is shown in Mandatory and parsed when
        // the choose button is pressed.
        selectedCandidateStationsNum=i.getStringExtra("selectedCandidateStationsNum");
        mode= Data.getMode();
        initview();
    }
    private void initview() {
        textView4 = (TextView) findViewById(R.id.textView4);
        back = (ImageView) findViewById(R.id.back);
        chioceBtn = (Button)findViewById(R.id.chioce_btn);
        Mandatory=(TextView)findViewById(R.id.Mandatory);
        Selected=(TextView)findViewById(R.id.Selected);
        Mandatory.setText(selectedCandidateStationsNum);//必选要与 考点数一样
        recyclerClass = (XRecyclerView) findViewById(R.id.recycler_class);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recyclerClass.setLayoutManager(linearLayoutManager);//设置布局管理器
        recyclerClass.setRefreshProgressStyle(22);
        recyclerClass.setLoadingMoreProgressStyle(7);
        recyclerClass.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerClass.setLoadingListener(myloadinglistter);
        textView4.setText("多考点顺序选择");
        back.setOnClickListener(this);
        chioceBtn.setOnClickListener(this);
        testMoreChoiceAdapter = new TestMoreChoiceAdapter(this,choicelist);
        recyclerClass.setAdapter(testMoreChoiceAdapter);
        // Postkaodian is only called from myloadinglistter's onRefresh, so the station list is
        // first loaded through this refresh.
        recyclerClass.refresh();
    }
    private XRecyclerView.LoadingListener myloadinglistter=new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            times=1;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // choicelist is cleared before Postkaodian queues its request asynchronously,
                    // so the notify and refreshComplete below show an empty list and stop the
                    // spinner before the data arrives. The response callback then notifies again
                    // as stations are added.
                    choicelist.clear();
                    Postkaodian();
                    testMoreChoiceAdapter.notifyDataSetChanged();
                    recyclerClass.refreshComplete();
                }
            }, 1000);
        }

        @Override
        public void onLoadMore() {
            // times is never below 1, given how onRefresh and the increment change it, so
            // load-more marks the list as having no more items. No paging is needed because the
            // request asks for up to 999 stations in one page.
            if(times<=0){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerClass.loadMoreComplete();
                        testMoreChoiceAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerClass.setNoMore(true);
                        testMoreChoiceAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
            times++;
        }
    };
    private void Postkaodian() {
        if(requestQueue==null){
            requestQueue= Volley.newRequestQueue(this);
        }
        // For example, testId "7" and selectedId "3" give
        // /witwin-ctts-web/skillTests/7/selectedStations/3/osceStations?pageStart=1&pageSize=999&currentPage=1,
        // prefixed with the server address.
        String url="/witwin-ctts-web/skillTests/" + testId+"/"+"selectedStations"+"/"+selectedId+"/osceStations?pageStart=1&pageSize=999&currentPage=1";
        JsonRequest<JSONObject> tokenRequest=new JsonObjectRequest(myApp.getnetworkIp()+url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String responseStatus=response.optString("responseStatus");
                        // Only the exact string "failed" is a failure; the raw errorCode is shown,
                        // and choicelist stays empty after the earlier clear.
                        if("failed".equals(responseStatus)){
                            String errorcode=response.optString("errorCode");
                            Toast.makeText(TestMoreChoiceactivity.this,errorcode,Toast.LENGTH_SHORT).show();
                        }else{
                            JSONObject data=response.optJSONObject("responseBody");
                            JSONArray result=data.optJSONArray("result");
                            // Each item is mapped by ParseJSONTools, and then the listed fields
                            // are set explicitly from optString, which gives "" for absent keys.
                            // An exception skips only that item; the rest are still added.
                            for(int i=0;i<result.length();i++){
                                JSONObject itemObj=result.optJSONObject(i);
                                try {
                                    Bean_Osce osceStation= ParseJSONTools.getInstance().fromJsonToJava(itemObj,Bean_Osce.class);
                                    osceStation.stationId=itemObj.optString("stationId");
                                    osceStation.categoryName=itemObj.optString("categoryName");
                                    osceStation.subjectName=itemObj.optString("subjectName");
                                    osceStation.stationName=itemObj.optString("stationName");//考点名称
                                    osceStation.usageCount=itemObj.optString("usageCount");
                                    osceStation.testDuration=itemObj.optString("testDuration");
                                    osceStation.description=itemObj.optString("description");//内容
                                    choicelist.add(osceStation);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            testMoreChoiceAdapter.notifyDataSetChanged();
                        }
                        System.out.println("response=="+response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error);
                        Toast.makeText(TestMoreChoiceactivity.this,"获取考点列表失败",Toast.LENGTH_SHORT).show();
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
        // Same timing as elsewhere: 5000 ms per attempt, with Volley's default retries and
        // backoff.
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
            case R.id.chioce_btn:
                // A missing or empty required count shows a dialog that closes the screen when
                // confirmed; return stops the start request from being sent.
                if(TextUtils.isEmpty(selectedCandidateStationsNum)){
                    DialogTools.showAlertDialog(this, "考生信息有误，请重新选择", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    return;
                }
                //必须选择点数
               if(mselectedNow!= Integer.valueOf(selectedCandidateStationsNum)){
                   DialogTools.showAlertDialog(this, "已选考点数必须于必选考点数相同");
                   return;
               }
               // The server receives whatever selectList's toString produces, sent under the JSON
               // media type set below.
               String conent= TestMoreChoiceAdapter.selectList.toString();
                // For example, testId "7", selectedId "3" and userId "42" give
                // /witwin-ctts-web/skillTests/7/selectedStations/3/start/42 on the server address.
                String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/"
                        + testId  +"/selectedStations/"+ selectedId+"/start/"
                        +userId;
                OkHttpUtils.postString()
                        .url(url)
                        .content(conent)
                        .addHeader("User-Agent", "mobile")
                        .addHeader("CTTS-Token",MYCTTS_Token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(TestMoreChoiceactivity.this,"网络错误，开始考试失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    // A body that is not valid JSON ends in the catch below, which
                                    // only prints the stack trace; the user sees no message and
                                    // the screen stays open.
                                    JSONObject resp=new JSONObject(response);
                                    String Status=resp.optString("responseStatus");
                                    String errorCode=resp.optString("errorCode");
                                    // Only nextStudent_is_not_equal opens a dialog, which closes
                                    // the screen; other failure codes show the raw errorCode as a toast.
                                    if("failed".equals(Status)){
                                        if("nextStudent_is_not_equal".equals(errorCode)){
                                            DialogTools.showAlertDialog(TestMoreChoiceactivity.this, "待考学生不匹配,请重新确认身份", false, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                        }else{
                                            Toast.makeText(TestMoreChoiceactivity.this,errorCode,Toast.LENGTH_SHORT).show();
                                        }
                                    }else{
                                        // responseBody is passed on as a raw string under the key
                                        // currentStudentOSCEStationBeans, with OLD set to "1".
                                        // finish removes this selection screen once
                                        // TestCenterChoice starts.
                                        String result=resp.optString("responseBody");
                                            Intent intent=new Intent();
                                            intent.setClass(TestMoreChoiceactivity.this, TestCenterChoice.class);
                                            intent.putExtra("currentStudentOSCEStationBeans",result);
                                            intent.putExtra("OLD","1");
                                            intent.putExtra("userId",userId);
                                            intent.putExtra("selectedId",selectedId);
                                            intent.putExtra("testId",testId);
                                            startActivity(intent);
                                            finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs for every response body, including ones that failed to
                                // parse.
                                Log.e("TAG", "onResponse：complete"+response);
                            }
                        });
                break;
        }
    }
}
