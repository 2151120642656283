/*
 * Lets the user pick departments from a list fetched over HTTP with Volley and returns the choice
 * to the caller with result code 1002. onCreate sets up the pull-to-refresh list and calls
 * getsubject. getsubject requests the department-type user groups, maps each one to a Bean_Tests
 * and installs a DepartmentListAdapter with one boolean flag per row. The static getchengyuan
 * loads a group's member names into a given TextView. It relies on the static myApp, mContext,
 * token and request queue that an instance sets up. Save returns the static depIds and
 * departementName arrays as bracketed strings; this class only reads those arrays.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.IMAdapter.DepartmentListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DividerItemDecoration;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class DepartmentList extends AppCompatActivity implements View.OnClickListener{
    static MyApp myApp;
    static Context mContext;
    private static String MYCTTS_Token;
    /**
     * Read on save and sent back through Arrays.toString; a null array becomes the text "null".
     */
    public static String[] depIds;
    public static String[] departementName;

    private XRecyclerView mRecyclerView;
    private TextView save;
    private ImageView back;
    private TextView textView3;
    /**
     * Static and never cleared here, so members from every getchengyuan call accumulate across
     * calls and instances.
     */
    static List<Bean_Tests> PeopleList = new ArrayList<>();
    /**
     * Departments from the latest responses. The response handler only appends, so onRefresh
     * clears this list before fetching again.
     */
    List<Bean_Tests> DepartmentList_2 = new ArrayList<>();
    private int refreshTime = 0;
    private DepartmentListAdapter departmentListAdapter;
    /**
     * Load-more attempts since the last refresh; 0 lets the next load-more complete normally, and
     * anything higher switches to no-more.
     */
    private int times = 0;
    /**
     * One entry per department, rebuilt with every entry false on each successful response and
     * handed to the adapter.
     */
    private boolean []flag;
    /**
     * Static and created lazily by whichever of getsubject or getchengyuan runs first, so both
     * send through the same queue.
     */
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_more_list);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mContext = this;
        back = (ImageView)findViewById(R.id.back);
        save = (TextView)findViewById(R.id.save);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView3.setText("选择科室");
        {
            mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

            //设置刷新样式
            mRecyclerView.setRefreshProgressStyle(22);
            //设置加载更多的样式（可选）
            mRecyclerView.setLoadingMoreProgressStyle(7);
            //设置xRecyclerView下拉刷新箭头样式
            mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

            // Starts an asynchronous fetch. The adapter exists only once the response arrives,
            // which is why the later callbacks check it for null.
            getsubject();
            mRecyclerView.refresh();
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    times = 0;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Cleared before the new request because the response handler only
                            // appends.
                            DepartmentList_2.clear();
                            getsubject();
                            // Runs right away rather than when the request finishes, since
                            // getsubject returns before the response arrives.
                            mRecyclerView.refreshComplete();
                            if (departmentListAdapter != null) departmentListAdapter.notifyDataSetChanged();
                        }
                    }, 1000);            //refresh data here
                }

                @Override
                public void onLoadMore() {
                    // Example: the first load-more after a refresh sees times 0 and just
                    // completes, leaving times at 1. The next one marks no more data; no rows are
                    // ever added here.
                    if (times < 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.loadMoreComplete();
                                if (departmentListAdapter != null) departmentListAdapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.setNoMore(true);
                                if (departmentListAdapter != null) departmentListAdapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                    times++;
                }
            });
        }
        save.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }



    public void getsubject(){
        if (requestQueue == null){
            //创建Volley专用队列
            requestQueue = Volley.newRequestQueue(this);
        }
        // Asks for up to 300 groups of type department_type in a single page. There is no paging,
        // so load-more has nothing to add.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                myApp.getnetworkIp() +"/witwin-ctts-web/userGroups?pageSize=300&groupType=department_type",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Expects responseBody.result to be an array. Each element that fails to
                        // map is printed and skipped, so the list can be shorter than the array.
                        JSONArray result = response.optJSONObject("responseBody").optJSONArray("result");

                        for(int i = 0;i<result.length();i++){
                            JSONObject itemObj = result.optJSONObject(i);
                            Bean_Tests department;
                            try{
                                department = ParseJSONTools.getInstance()
                                        .fromJsonToJava(itemObj, Bean_Tests.class);
                                department.groupId = itemObj.optString("groupId");
                                department.groupName = itemObj.optString("groupName");
                                DepartmentList_2.add(department);
                            }catch (Exception e){
                               e.printStackTrace();
                            }
                        }

                        System.out.println("num=="+DepartmentList_2.size());
                        // Sized to the final list so that indices line up with DepartmentList_2,
                        // with every entry starting false.
                        flag = new boolean[DepartmentList_2.size()];
                        // Replacing the adapter on each response lets the view pick up both the
                        // new list and the new flags.
                        departmentListAdapter = new DepartmentListAdapter(DepartmentList.this,DepartmentList_2,flag);
                        mRecyclerView.setAdapter(departmentListAdapter);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error shows a dialog whose only action closes it;
                        // the list is left as it was.
                        LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide();
                                    }
                                }))
                                .show(DepartmentList.this);
                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the token loaded in onCreate, read from the static field
                // when the headers are built.
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        //设置重连
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000,1,1.0f));
        // With the retry policy above, the first attempt times out after 50000 ms. Volley then
        // retries once, growing the timeout by the 1.0 multiplier to 100000 ms.
        requestQueue.add(tokenRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Back still returns result 1002 but with empty strings, so the caller can tell
                // that no selection was saved.
                Intent intent2 = new Intent();
                intent2.putExtra("depIds","");
                intent2.putExtra("departementName","");
                setResult(1002, intent2);
                DepartmentList.this.finish();
                break;
            case R.id.save:
                System.out.println(Arrays.toString(depIds));
                Intent intent = new Intent();
                // Example: depIds {"3","7"} is sent as the string "[3, 7]"; the caller receives
                // this text, not an array.
                intent.putExtra("depIds", Arrays.toString(depIds));
                intent.putExtra("departementName",Arrays.toString(departementName));
                setResult(1002, intent);
                DepartmentList.this.finish();
                break;
        }
    }

    /**
     * Static so it can be called without a reference to the activity. It needs onCreate to have
     * run first, because myApp and MYCTTS_Token are set there, and it needs mContext when no queue
     * exists yet.
     */
    public static void getchengyuan(String groupId,final TextView people){
        if (requestQueue == null){
            //创建Volley专用队列
            requestQueue = Volley.newRequestQueue(mContext);
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                myApp.getnetworkIp() +"/witwin-ctts-web/userGroups/"+groupId+"/members",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Builds one line per member name. Example: members A and B give "A\nB\n",
                        // including a trailing newline.
                        JSONArray result = response.optJSONObject("responseBody").optJSONArray("result");
                        StringBuffer sb = new StringBuffer();
                        for(int i = 0;i<result.length();i++){

                            JSONObject itemObj = result.optJSONObject(i);
                            Bean_Tests member;
                            try{
                                member = ParseJSONTools.getInstance()
                                        .fromJsonToJava(itemObj, Bean_Tests.class);
                                member.fullName = itemObj.optString("fullName");
                                member.userId = itemObj.optString("userId");
                                member.titleName = itemObj.optString("titleName");
                                sb.append(member.fullName);
                                sb.append("\n");
                                // Each mapped member is also kept in the static PeopleList, next
                                // to the text.
                                PeopleList.add(member);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                       String name = sb.toString();
                        System.out.println(name);
                        // The TextView is updated in Volley's response callback, which Volley
                        // delivers on the main thread.
                        people.setText(name);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // mContext is null once the activity that set it has been destroyed, and
                        // in that case no dialog is shown.
                        if (mContext == null) {
                            return;
                        }
                        LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                                .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide();
                                    }
                                }))
                                .show(mContext);
                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        //设置重连
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000,1,1.0f));
        requestQueue.add(tokenRequest);
    }

}
