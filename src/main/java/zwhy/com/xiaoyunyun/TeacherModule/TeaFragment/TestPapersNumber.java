/*
 * Shows every test paper of one test schedule, whose id arrives in the launching Intent as
 * "scheduleId". onCreate reads the token and the id, and initview sets up the pull-to-refresh list
 * and issues the first Volley request through getAction. Each response parses the result array
 * into Bean_Osce papers, appends them to Rlist and installs a new adapter over it. A refresh
 * clears Rlist before requesting again, so entries are not duplicated. All papers arrive in one
 * request, so loading more only shows a notice.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaFragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.TestPapersNumberAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class TestPapersNumber extends AppCompatActivity implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener{

    private ImageView back;
    private EditText searchbar_img;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private TestPapersNumberAdapter testPapersNumberAdapter;
    /**
     * Accumulates papers across responses; only setRefresh empties it.
     */
    private List<Bean_Osce> Rlist = new ArrayList<>();
    static MyApp myApp;
    private RequestQueue requestQueue;
    private static String MYCTTS_Token = null;
    private String scheduleId;
    private int times = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testpapers_number);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        // Used as a path segment of the request URL.
        scheduleId = getIntent().getStringExtra("scheduleId");
        initview();

    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        searchbar_img = (EditText) findViewById(R.id.searchbar_img);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        getAction();

        back.setOnClickListener(this);

    }

    public void getAction(){
        // The queue is created on first use and reused for refreshes.
        if (requestQueue==null){
            requestQueue= Volley.newRequestQueue(this);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/testSchedules/");
        sb.append(scheduleId);
        // pageSize=999 asks for up to 999 papers in a single page, which is why onLoadMore fetches
        // nothing.
        sb.append("/testPapers?pageStart=1&pageSize=999&currentPage=1&total=1");
        String url=sb.toString();
        // A null request body makes JsonObjectRequest send a GET; Volley delivers both listeners
        // on the main thread, so they can update the views directly.
        JsonRequest<JSONObject> tokenRequest=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONArray result = response.optJSONObject("responseBody").optJSONArray("result");
                // Each item is parsed inside its own try, so a bad item is skipped while the rest
                // still load.
                for (int i = 0; i < result.length(); i++) {
                    JSONObject itemObj = result.optJSONObject(i);

                    try{
                        Bean_Osce paper = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                        paper.paperName = itemObj.optString("paperName");
                        paper.categoryName=itemObj.optString("categoryName");
                        paper.subjectName=itemObj.optString("subjectName");
                        // optDouble yields NaN when totalScore is missing or not numeric.
                        paper.totalScore=itemObj.optDouble("totalScore");
                        Rlist.add(paper);

                    }catch (Exception e ){
                        e.printStackTrace();
                    }

                }
                // A new adapter is set on every response rather than notifying the old one.
                testPapersNumberAdapter = new TestPapersNumberAdapter(TestPapersNumber.this, Rlist);
                mPullLoadMoreRecyclerView.setAdapter(testPapersNumberAdapter);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);
                // On error the list keeps its current content and only the spinner stops.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // A 5000 ms timeout with one retry; the 1.0 backoff multiplier adds 5000 × 1.0 to the
        // timeout, so the retry waits 10000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        Log.e("wxl","onRefresh");
        setRefresh();
        getAction();
    }

    @Override
    public void onLoadMore() {
        // After 1.5 s it reports that there is nothing more and closes the footer; no request is
        // made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TestPapersNumber.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);

    }

    private void setRefresh() {
        Rlist.clear();
        // The adapter exists only after an earlier response. times is reset here but not read
        // anywhere in this class.
        if (testPapersNumberAdapter != null) {
            testPapersNumberAdapter.notifyDataSetChanged();
        }
        times=1;
    }
}
