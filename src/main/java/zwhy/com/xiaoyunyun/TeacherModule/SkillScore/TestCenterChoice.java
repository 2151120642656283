/*
 * Lists the stations a student takes in a skill test and, on a tap, opens TestContent to score
 * that station. onCreate reads the ids from the Intent. When the OLD extra is "1", it fills the
 * list straight from the JSON text passed in. Otherwise getOsceStations fetches every station of
 * the selected set, postStart starts the student's exam with those station ids, and the stations
 * the server returns go through showStations into the list. stationlist is the same list the
 * adapter holds, so every refill changes that one instance and then notifies the adapter.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.TestCenterChoiceAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * 考点选择：列出考生本场要考的考点，点选一个进入考试内容（TestContent）评分。
 * OLD="1" 时考点来自上一界面传来的 currentStudentOSCEStationBeans；
 * 否则（自动模式，确认考生后直接进入）取本考站的全部考点，为考生开考后列出。
 */
public class TestCenterChoice extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private TextView textView3;
    private RecyclerView mRecyclerView;
    private TestCenterChoiceAdapter testCenterChoiceAdapter;
    /**
     * This is the list handed to the adapter in onCreate. showStations clears and refills this
     * same instance rather than replacing it, so the adapter keeps showing the current data.
     */
    private List<Bean_Osce> stationlist = new ArrayList<>();
    /**
     * These three fields are static. The queue is built on first use in getOsceStations and reused
     * by later instances of this screen, while myApp and MYCTTS_Token are overwritten in each
     * onCreate.
     */
    private static RequestQueue requestQueue;
    static MyApp myApp;
    private static String MYCTTS_Token;
    private String userId, selectedId, testId, OLD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testcenterchoice);
        myApp = (MyApp) getApplicationContext();
        // The token is read once here and sent as the CTTS-Token header by both the Volley and the
        // OkHttp request.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        Intent i = getIntent();
        userId = i.getStringExtra("userId");
        selectedId = i.getStringExtra("selectedId");
        testId = i.getStringExtra("testId");
        OLD = i.getStringExtra("OLD");
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("考点选择");
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        testCenterChoiceAdapter = new TestCenterChoiceAdapter(this, stationlist);
        // A tap passes the tapped row's stationId, together with the three ids received in
        // onCreate, to TestContent. It then finishes this screen, so going back from TestContent
        // does not return to the station list.
        testCenterChoiceAdapter.setOnItemClickListener(new TestCenterChoiceAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position, List<Bean_Osce> mDatas) {
                //进入考试内容
                Intent intent = new Intent();
                intent.setClass(TestCenterChoice.this, TestContent.class);
                intent.putExtra("testId", testId);
                intent.putExtra("selectedId", selectedId);
                intent.putExtra("userId", userId);
                intent.putExtra("stationId", mDatas.get(position).stationId);
                startActivity(intent);
                finish();
            }

            @Override
            public void OnItemLongClick(View view, int postion) {

            }
        });
        mRecyclerView.setAdapter(testCenterChoiceAdapter);
        back.setOnClickListener(this);
        // Putting the literal first keeps a missing OLD extra (null) on the automatic path without
        // a null check.
        if ("1".equals(OLD)) {
            showStations(i.getStringExtra("currentStudentOSCEStationBeans"));
        } else {
            getOsceStations();
        }
    }

    /**
     * 考点数据（JSON 数组文本）显示到列表
     */
    private void showStations(String beans) {
        // Clearing first makes each call replace the list. If parsing fails midway, the rows added
        // before the bad element stay and the adapter is still notified below.
        stationlist.clear();
        try {
            JSONArray array = new JSONArray(beans);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                // fromJsonToJava fills every field whose name matches a key. The optString lines
                // after it then overwrite the displayed fields, turning a missing key into "" and
                // any other value type into its text.
                Bean_Osce station = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                station.stationId = itemObj.optString("stationId");
                station.categoryName = itemObj.optString("categoryName");
                station.subjectName = itemObj.optString("subjectName");
                station.stationName = itemObj.optString("stationName");//考点名称
                station.usageCount = itemObj.optString("usageCount");
                station.testDuration = itemObj.optString("testDuration");
                station.description = itemObj.optString("description");//内容
                stationlist.add(station);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        testCenterChoiceAdapter.notifyDataSetChanged();
    }

    /**
     * 自动模式：取本考站的全部考点
     */
    private void getOsceStations() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // pageStart=1 with pageSize=999 asks for all stations in a single page, so one request is
        // enough.
        String url = "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + selectedId + "/osceStations?pageStart=1&pageSize=999&currentPage=1";
        // A JsonObjectRequest with a null body is sent as GET.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp() + url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String responseStatus = response.optString("responseStatus");
                        // Only the exact status "failed" counts as an error. Any other status,
                        // including none at all, is handled as success.
                        if ("failed".equals(responseStatus)) {
                            Toast.makeText(TestCenterChoice.this, response.optString("errorCode"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the stationId of each result entry is kept. For example,
                            // entries with ids 3 and 7 give [3, 7], which postStart then sends.
                            JSONArray result = response.optJSONObject("responseBody").optJSONArray("result");
                            List<String> ids = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                ids.add(result.optJSONObject(i).optString("stationId"));
                            }
                            postStart(ids);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);
                Toast.makeText(TestCenterChoice.this, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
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
        // The request times out after 5000 ms and is retried once. The backoff multiplier of 1.0
        // gives the retry the same 5000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * 考生开考，考点为本考站全部考点；返回的考点显示到列表
     */
    private void postStart(List<String> ids) {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/"
                + selectedId + "/start/" + userId;
        // This POSTs to .../start/{userId} with the ids list's toString text as the JSON body, for
        // example "[3, 7]".
        OkHttpUtils.postString()
                .url(url)
                .content(ids.toString())
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(TestCenterChoice.this, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            if ("failed".equals(resp.optString("responseStatus"))) {
                                // This error code gets a readable message. Any other failure shows
                                // the raw code.
                                if ("nextStudent_is_not_equal".equals(resp.optString("errorCode"))) {
                                    Toast.makeText(TestCenterChoice.this, "待考学生不匹配,请重新确认身份", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(TestCenterChoice.this, resp.optString("errorCode"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // responseBody is read as text so that showStations can parse it
                                // as a JSON array, the same path the OLD mode takes.
                                showStations(resp.optString("responseBody"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
