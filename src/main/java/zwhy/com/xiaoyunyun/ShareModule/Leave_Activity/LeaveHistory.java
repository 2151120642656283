/*
 * Shows the stored student's leave requests as a paged list with pull-to-refresh and load-more,
 * fetching pages of ten from the leaveRequests endpoint with Volley and turning each JSON item
 * into a Bean_Leave. onCreate clears the shared list and asks for page 1. onLoadMore moves the
 * page counter times forward until yetotal is reached, and onRefresh starts again from page 1. The
 * list, adapter, context, app and request queue are static, so the static getdelete can remove a
 * row by position and update the adapter. Tapping a row opens LeaveDetails with that row's fields
 * in a Bundle.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.LeaveAdapter.LeaveHistoryAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

//请假历史记录界面
public class LeaveHistory extends AppCompatActivity implements  View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener{
    /**
     * Read once in onCreate and sent as the CTTS-Token header by both requests; it is static so
     * the static getdelete can reach it.
     */
    private static String MYCTTS_Token;
    /**
     * Shared by getAction and getdelete and created lazily by whichever runs first; onDestroy
     * cancels every request queued in it.
     */
    private static RequestQueue requestQueue;
    private  ImageView back;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Last page requested, counting from 1; onLoadMore raises it before requesting, a failed
     * load-more lowers it again, setRefresh resets it, and the response builds a new adapter only
     * while it is 1.
     */
    private int times = 1;
    static MyApp myApp;
    /**
     * Points at the instance set by onCreate or onResume; getdelete uses it for its queue and
     * toasts, and onDestroy clears it only if it still points at the dying instance.
     */
    static Context mContext;
    /**
     * Rows from every loaded page in arrival order; getdelete removes by index, so indices here
     * must match adapter positions.
     */
    static List<Bean_Leave> list = new ArrayList<>();
    static LeaveHistoryAdapter leaveHistoryAdapter;
    private int total; //总条目
    /**
     * Set from total by each response and compared with times in onLoadMore; it stays 0 until the
     * first response arrives, so load-more asks for nothing before then.
     */
    private int yetotal;  // 总页数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavehistory);
        // MyApp supplies getnetworkIp, the base URL used by both requests.
        myApp= (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        mContext= this;
        back= (ImageView) findViewById(R.id.back);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView=       mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // The static list may still hold rows from an earlier instance, so it is emptied before
        // page 1 is appended.
        list.clear();
        getAction(1);
        back.setOnClickListener(this);
    }

    /**
     * pageStart counts from 1 and the page size is fixed at 10; for example, page 3 sends
     * userId=<id>&pageSize=10&pageStart=3. The request's callbacks append to list and update the
     * adapter, or roll back times on failure.
     */
    public void getAction( final int pageStart) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        String query= "userId="+studentID+"&pageSize=10"+"&pageStart="+pageStart;
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/attendance/leaveRequests?"+query, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject responseBody = response.optJSONObject("responseBody");
                // The page count is total divided by 10, rounded up, with a minimum of 1: total 25
                // gives 2+1 = 3 pages, total 30 gives exactly 3, and any total from 0 to 10 gives
                // 1.
                total = responseBody.optInt("total"); //总条目
                if (total > 10) {
                    if (total % 10 == 0) {
                        yetotal = total / 10;           //总页数
                    } else {
                        yetotal = total / 10 + 1;
                    }
                } else {
                    yetotal = 1;
                }
                JSONArray jsonArray = responseBody.optJSONArray("result");
                // Captured before appending so the range notified below covers only this page;
                // with 10 rows already loaded and 7 new ones, rows 10 to 16 are announced.
                final int oldSize = list.size();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObj = jsonArray.optJSONObject(i);
                    Bean_Leave bl = null;
                    // Each item has its own try, so an item that fails to parse is printed and
                    // skipped while the rest of the page is still added.
                    try {
                        bl = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Leave.class);
                        bl.leaveRequestId = itemObj.optString("leaveRequestId");
                        bl.approvalStatus = itemObj.optString("approvalStatus");
                        // optLong yields 0 for a missing field; the raw values are kept in
                        // longTimeStart/longTimeEnd next to the formatted strings.
                        Long time = itemObj.optLong("createdTime");
                        Long timestart = itemObj.optLong("leaveTimeStart");
                        Long timeend = itemObj.optLong("leaveTimeEnd");
                        bl.longTimeStart= timestart;
                        bl.longTimeEnd=timeend;
                        bl.leaveTimeEnd = CommonTools.transfoLongDate(timeend);
                        bl.leaveTimeStart = CommonTools.transfoLongDate(timestart);
                        bl.leaveReason = itemObj.optString("leaveReason");
                        bl.reviewerComments = itemObj.optString("reviewerComments");
                        // The attachment is optional, and fileUrl is set only when a file object
                        // is present.
                        bl.file = itemObj.optJSONObject("file");
                        if (bl.file != null) {
                            bl.fileUrl = bl.file.optString("fileUrl");
                        }
                        // With no leaveRecords array, records is null and the length call throws;
                        // the catch below then leaves this item out of the list.
                        JSONArray records = itemObj.optJSONArray("leaveRecords");
                        System.out.println("leaveRecords.length()" + records.length());
                        // Item names are joined whenever there are records; otherwise
                        // leaveRecords keeps whatever the JSON mapping set. Each name is
                        // preceded by a comma, so "a" and "b" give ",a,b".
                        if (records.length() > 0) {
                            String Allitemname = "";
                            for (int j = 0; j < records.length(); j++) {
                                JSONObject record = records.optJSONObject(j);
                                String itemname = record.optString("itemName");
                                Allitemname = Allitemname + "," + itemname;
                            }
                            bl.leaveRecords = Allitemname;
                        }
                        bl.createdTime = CommonTools.transfoLongDate(time);
                        // The reviewer object may be absent, in which case teachername and
                        // TeacherId keep their mapped values.
                        JSONObject reviewer = itemObj.optJSONObject("reviewer");
                        if (reviewer != null) {
                            bl.teachername = reviewer.optString("fullName");
                            bl.TeacherId = reviewer.optString("userId");
                        }
                        list.add(bl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                        // Page 1 sets a fresh adapter over the shared list. Later pages notify
                        // the range of rows they added.
                        if(times==1){
                            leaveHistoryAdapter = new LeaveHistoryAdapter(LeaveHistory.this,list);
                            mPullLoadMoreRecyclerView.setAdapter(leaveHistoryAdapter);
                        }else{
                            System.out.println("classlist.size()===="+list.size());
                            leaveHistoryAdapter.notifyItemRangeInserted(oldSize, list.size() - oldSize);
                        }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                // The listener is set again after every page on whichever adapter is current; the
                // click reads the tapped row from the adapter's own data and converts its
                // leaveType code to a label before passing it on.
                leaveHistoryAdapter. setOnItemClickListener(new LeaveHistoryAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                        Bean_Leave bl = mDatas.get(postion);
                        String leaveType = getleaveType(bl.leaveType);
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("leaveTimeStart", bl.leaveTimeStart);
                        bundle.putString("leaveTimeEnd", bl.leaveTimeEnd);
                        bundle.putString("leaveType", leaveType);
                        bundle.putString("leaveRecords", bl.leaveRecords);
                        bundle.putString("leaveReason",bl.leaveReason);
                        bundle.putString("fileUrl",bl.fileUrl);
                        bundle.putString("reviewerComments",bl.reviewerComments);
                        bundle.putString("teachername",bl.teachername);
                        i.putExtras(bundle);
                        i.setClass(LeaveHistory.this, LeaveDetails.class);
                        startActivity(i);

                    }

                    @Override
                    public void OnItemLongClick(View view, int postion) {
                    }
                });
                System.out.println("response==" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);
                // Only a failed load-more is undone, so the next load-more retries the same page:
                // times goes from 2 to 3, page 3 fails, and times returns to 2. Page 1 failures
                // leave times at 1.
                if (pageStart > 1 && times == pageStart) {
                    times--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(LeaveHistory.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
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
        // 500000 ms timeout with one retry and a backoff multiplier of 1.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        requestQueue.add(tokenRequest);
    }

    /**
     * Maps the server's leave codes to Chinese labels and returns any other value, including null,
     * unchanged. After a match the later checks compare against the label, which matches none of
     * them, so a code is never mapped twice.
     */
    public static String getleaveType(String leaveType){
        if("MATERNITY_LEAVE".equals(leaveType)){
            leaveType="产假";
        }else if("PERSONAL_LEAVE".equals(leaveType)){
            leaveType="事假";
        }
        if("SICK_LEAVE".equals(leaveType)){
            leaveType="病假";
        }
        if("DAY_OFF".equals(leaveType)){
            leaveType="休假";
        }
        return leaveType;
    }


    @Override
    public void onClick(View v){
        // Only the back button is registered with this listener.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

        }
    }

    /**
     * position must be the row's current index in list and the adapter, and requestid the id of
     * that row. The row is removed only when responseStatus is "succeed"; a network error is only
     * printed, with no toast.
     */
    public static  void getdelete(String requestid,final int position){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.DELETE,myApp.getnetworkIp()+"/witwin-ctts-web/attendance/leaveRequests/"+requestid, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("response==" + response);
                String responseStatus = response.optString("responseStatus");
                String errorCode = response.optString("errorCode");
                                       if ("succeed".equals(responseStatus)) {
                                           // The list is changed first so the adapter sees the new
                                           // size; notifyDataSetChanged then rebinds the rest, so
                                           // rows below get their new positions.
                                           list.remove(position);
                                           leaveHistoryAdapter.notifyItemRemoved(position);
                                           leaveHistoryAdapter.notifyDataSetChanged();
                                            Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
                                       }else{
                                           Toast.makeText(mContext,"删除失败了，请刷新重试",Toast.LENGTH_SHORT).show();
                                       }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);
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
        // 5000 ms timeout with one retry.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        requestQueue.add(tokenRequest);
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        // With times reset to 1, the page 1 response builds a fresh adapter over the emptied list.
        setRefresh();
        getAction(1);
    }

    @Override
    public void onLoadMore() {
        // The Handler is created on the main thread, so the delayed check runs there after 1500
        // ms. It requests the next page only while pages remain, and otherwise shows a toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(times<yetotal){
                    times++;
                    getAction(times);
                }else {
                    Toast.makeText(LeaveHistory.this,"已经没有更多的内容了！",Toast.LENGTH_SHORT).show();
                }
                  // Runs whether or not a request was started; when one was, its callback calls
                  // this again once it finishes.
                  mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
            },1500);
    }


    private void setRefresh() {
        // leaveHistoryAdapter is only assigned in getAction's response, so it is still null when
        // the first page failed.
        list.clear();
        if (leaveHistoryAdapter != null) {
            leaveHistoryAdapter.notifyDataSetChanged();
        }
        // times is reset together with the list, so the next response is treated as the first
        // page.
        times = 1;
            }

    @Override
    protected void onRestart() {
        super.onRestart();
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared state is torn down only if this instance is still the current one; cancelAll
        // drops every pending request in the shared queue, deletes included.
        if (mContext == this) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mContext = null;
            leaveHistoryAdapter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A LeaveHistory opened over this one clears the shared fields when it is destroyed.
        mContext = this;
        // The static field is restored from this instance's own RecyclerView. notifyDataSetChanged
        // then redraws the rows in case the shared list changed while the activity was hidden.
        if (mRecyclerView.getAdapter() != null) {
            leaveHistoryAdapter = (LeaveHistoryAdapter) mRecyclerView.getAdapter();
            leaveHistoryAdapter.notifyDataSetChanged();
        }
    }





}
