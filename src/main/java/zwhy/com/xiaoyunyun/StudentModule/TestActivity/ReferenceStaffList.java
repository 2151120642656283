/*
 * Lists the student test records for one schedule, whose scheduleId comes from the starting
 * Intent. getAction sends one Volley GET for page 1 with pageSize 200, so only the first 200
 * records are fetched. It parses each record into a Bean_Osce, appends it to Rlist and attaches a
 * new adapter over Rlist. Pull-to-refresh clears Rlist and repeats the request. Load-more never
 * fetches; it only shows the no-more toast after 1.5 seconds.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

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

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.RefStaffListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class ReferenceStaffList extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener{
    private ImageView back;
    private EditText searchbar_img;
    private String scheduleId;

    private RequestQueue requestQueue;
    private RefStaffListAdapter refStaffListAdapter;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView ;
    private RecyclerView mRecyclerView;//下拉刷新
    /**
     * Static and read once in onCreate; getHeaders sends whatever value it holds when the request
     * is made.
     */
    private static String MYCTTS_Token;
    private List<Bean_Osce> Rlist = new ArrayList<>();
    static MyApp myApp;
    private int times = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_staff_list);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        // Null if the Intent has no scheduleId extra, in which case StringBuffer.append writes the
        // text "null" into the URL.
        scheduleId = getIntent().getStringExtra("scheduleId");
        initview();
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        searchbar_img=(EditText)findViewById(R.id.searchbar_img);

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);//是否允许滚动条 设置为true
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);//是否允许下拉刷新，设置为true
        mPullLoadMoreRecyclerView.setRefreshing(true);//设置为刷新状态，启动下拉刷新动画
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        getAction();
        back.setOnClickListener(this);
    }

    public void getAction() {
        // Created once and reused by every refresh.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/studentTestRecords?pageStart=1&pageSize=200&currentPage=1&scheduleId=");
        sb.append(scheduleId);
        String url = sb.toString();

        // Passing a null request body makes JsonObjectRequest send a GET.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // responseBody and result are read outside the per-item try, so that try
                        // catches only failures inside single records.
                        JSONObject data = response.optJSONObject("responseBody");
                        JSONArray result = data.optJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject itemObj = result.optJSONObject(i);
                            // A record that fails, for example one without a student object, is
                            // printed and skipped while the others are still added.
                            try {
                                //解析json数据并封装到bean中
                                Bean_Osce bean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                                JSONObject Student = itemObj.optJSONObject("student");
                                bean.fullName = Student.optString("fullName");
                                bean.major = Student.optString("major");
                                bean.groupName=itemObj.optString("groupName");
                                //获取服务器返回的时间 long到String的相互转换
                                Long actualStartTime = itemObj.optLong("actualStartTime");
                                // optLong gives 0 when actualStartTime is absent, so a missing
                                // time and a zero time both show the placeholder text.
                                if (actualStartTime == 0) {
                                    bean.startDate = "暂无";
                                } else {
                                    bean.startDate = CommonTools.transfoLongDate(actualStartTime);
                                }
                                bean.studentStatus=itemObj.optString("studentStatus");
                                Rlist.add(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // A new adapter is built on each success. Because setRefresh clears Rlist
                        // first, a refresh shows each record once instead of appending duplicates.
                        refStaffListAdapter = new RefStaffListAdapter(ReferenceStaffList.this, Rlist);
                        mPullLoadMoreRecyclerView.setAdapter(refStaffListAdapter);
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are printed and the refresh state ends; the list stays as it was.
                System.out.println(error);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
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
        // 5000 ms timeout, one retry and multiplier 1.0: the retry waits up to 5000 + 5000 × 1.0 =
        // 10000 ms, giving at most two attempts.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        setRefresh();
        getAction();
    }

    @Override
    public void onLoadMore() {
        // No request is made here; all records come from the single request in getAction.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ReferenceStaffList.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);
    }
    private void setRefresh() {
        // Clearing before getAction matters because onResponse appends to Rlist.
        Rlist.clear();
        if (refStaffListAdapter != null) {
            refStaffListAdapter.notifyDataSetChanged();
        }
        times = 1;
    }
}
