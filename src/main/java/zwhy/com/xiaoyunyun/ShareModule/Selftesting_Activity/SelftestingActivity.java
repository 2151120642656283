/*
 * Shows a paged list of the student's self-tests fetched from the server and lets the user open
 * one or create a new one. onCreate reads the stored token, sets up the pull-to-refresh list and
 * loads page 1 through getAction. Pulling down calls onRefresh, which empties the list and resets
 * the page counter before loading page 1 again; pulling up calls onLoadMore, which advances the
 * counter while pages remain. Each successful response appends to the shared list: a response
 * arriving while the counter is 1 builds a new adapter, later pages only notify the inserted
 * range, so list, times and the adapter must stay in step.
 */
package zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter.SelfAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class SelftestingActivity extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Button Establish;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private RequestQueue requestQueue;
    private SelfAdapter selfAdapter;
    List<Bean_Osce> list = new ArrayList<>();
    private ImageView back;
    /**
     * Item count reported by the server; yetotal is the page count derived from it and stays 0
     * until the first response arrives.
     */
    private int total;
    private int yetotal;
    /**
     * Set in onCreate and read by getHeaders on every request.
     */
    private static String MYCTTS_Token;
    /**
     * Number of the last page requested; starts at 1 and is reset to 1 by setRefresh.
     */
    private int times = 1;
    MyApp myApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selftesting);
        MyApp.getInstance().addActivity(this);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        Establish = (Button) findViewById(R.id.Establish);
        back = (ImageView) findViewById(R.id.back);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);// 显示下拉刷新
        mPullLoadMoreRecyclerView.setRefreshing(true);// 刚打开页面是否是刷新状态
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");// 设置上拉刷新文字
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        // times is already 1 here, so this response builds the adapter.
        getAction(1);
        Establish.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the main screen explicitly with the "SorT" extra instead of only
                // finishing.
                Intent intent = new Intent(SelftestingActivity.this,MainFragmentActivity.class);
                intent.putExtra("SorT","true");
                startActivity(intent);
                SelftestingActivity.this.finish();
            }
        });

    }
    /**
     * Sends a GET for one page of 10 items; the queue is created lazily and reused for later
     * pages.
     */
    public void getAction(final int pageStart) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // The same page number goes into both pageStart and currentPage.
        String query = "studentId="+studentID+"&selfType=SELF_TEST&pageSize=10&pageStart="+pageStart+"&currentPage="+pageStart;

        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/selfTests?useFor=for_private" + "&" + query,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject object = response.optJSONObject("responseBody");
                        // For total 25: 25 % 10 is 5, so 25 / 10 + 1 gives 3 pages; for 30 the
                        // first branch gives exactly 3.
                        total = object.optInt("total");
                        // number of pages of 10 items each
                        if (total % 10 == 0) {
                            yetotal = total /10;
                        }else {
                            yetotal = total /10 +1;
                        }
                        JSONArray array = object.optJSONArray("result");
                        // Size before appending, so only the new rows are announced to the
                        // adapter.
                        int insertStart = list.size();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            try {
                                // If parsing throws, that item is skipped and the rest of the page
                                // is still added.
                                Bean_Osce bean_Osce = ParseJSONTools.getInstance().fromJsonToJava(jsonObject, Bean_Osce.class);

                                // Fields are reassigned from the raw JSON; missing keys become ""
                                // or 0 through the opt getters.
                                bean_Osce.testName = jsonObject.optString("testName");
                                bean_Osce.testPapersNum = jsonObject.optInt("testPapersNum");
                                bean_Osce.description = jsonObject.optString("description");
                                bean_Osce.testPapers = jsonObject.optJSONArray("testPapers");
                                bean_Osce.testId = jsonObject.optInt("testId");
                                bean_Osce.selfType = jsonObject.optString("selfType");
                                bean_Osce.testStatus = jsonObject.optString("testStatus");
                                list.add(bean_Osce);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Example: with 10 rows shown and times 2, a page of 10 gives
                        // notifyItemRangeInserted(10, 10).
                        if (times == 1) {
                            selfAdapter = new SelfAdapter(SelftestingActivity.this, list);
                            mPullLoadMoreRecyclerView.setAdapter(selfAdapter);
                        } else {
                            selfAdapter.notifyItemRangeInserted(insertStart, list.size() - insertStart);
                        }

                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        // Re-registered on every response; a tap sends the item's testId as a
                        // string extra to TestName.
                        selfAdapter.setOnItemClickListener(new SelfAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
                                Bean_Osce bo = mDatas.get(postion);

                                String testid = String.valueOf(bo.testId);
                                Intent i = new Intent(SelftestingActivity.this, TestName.class);
                                i.putExtra("testid", testid);
                                startActivity(i);


                            }

                            @Override
                            public void OnItemLongClick(View view, int postion) {

                            }
                        });
                    }
                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error);
                        // Rolls the counter back only when the failed page is the one onLoadMore
                        // just advanced to, e.g. page 3 failing sets times to 2 so the next
                        // pull-up asks for page 3 again; page 1 is never rolled back.
                        if (pageStart > 1 && pageStart == times) {
                            times = pageStart - 1;
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(SelftestingActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }

        };
        // Timeout of 500000 ms, one retry, backoff multiplier 1.0 so the retry keeps the same
        // timeout.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Establish:
                Intent i = new Intent(SelftestingActivity.this,SelfTest.class);
                // The extra tells SelfTest which kind of test to create.
                i.putExtra("type_test", "selftest");
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1002 asks the list view to refresh.
        if (resultCode == 1002) {
            mPullLoadMoreRecyclerView.refresh();

        }
    }

    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        // Must run before getAction(1) so the list starts empty and times is 1, which makes the
        // response build a fresh adapter.
        setRefresh();
        getAction(1);
    }

    @Override
    public void onLoadMore() {
        // Waits 1500 ms on the main thread, then requests the next page only while times is below
        // yetotal; with yetotal 3 and times 3, or before any response when yetotal is 0, only the
        // toast is shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (times < yetotal) {
                    times = times + 1;
                    getAction(times);

                } else {
                    Toast.makeText(SelftestingActivity.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                }
                // Ends the footer state at once even when a request was just sent; the response or
                // error handler ends it again.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

            }
        }, 1500);

    }

    private void setRefresh() {

        // The adapter is told about the cleared list at once so no stale rows stay visible while
        // page 1 reloads.
        list.clear();
        if (selfAdapter != null) {
            selfAdapter.notifyDataSetChanged();
        }
        times = 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so pending requests are not processed after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
