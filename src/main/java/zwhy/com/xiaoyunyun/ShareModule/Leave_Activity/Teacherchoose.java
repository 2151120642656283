/*
 * Lets the user pick a teacher from a list fetched from the server and returns the choice to the
 * activity that started it. onCreate sets up the pull-to-refresh list and calls getTeacher, which
 * fills teacherlist from the response and installs a fresh adapter. The text watcher filters
 * teacherlist into list_search by full name and swaps in an adapter over the result. Tapping any
 * row sets result RESULT_CODE_TEACHER with the extras data (full name) and TeacherId, then
 * finishes. A pull-to-refresh clears the list before fetching again, and load-more only reports
 * that there is nothing further.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.LeaveAdapter.SelsectTeacherAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class Teacherchoose extends AppCompatActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private ImageView back;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Every teacher from the responses received so far. getTeacher only appends and only
     * setRefresh clears it, so this is the list the search filter scans.
     */
    List<Bean_Leave> teacherlist = new ArrayList<>();
    /**
     * Buffer for filter matches, cleared on each non-empty keystroke; the adapter built over it
     * holds this same list object.
     */
    List<Bean_Leave> list_search = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SelsectTeacherAdapter selectAdapter;
    /**
     * Result code passed to setResult on every pick, alongside the extras data (full name) and
     * TeacherId.
     */
    public static final int RESULT_CODE_TEACHER = 102;
    private RequestQueue requestQueue;
    /**
     * Session token read from local storage under CTTS-Token in onCreate and sent as a request
     * header. Being static, it is shared by all instances and each onCreate overwrites it.
     */
    private static String MYCTTS_Token;
    MyApp myApp;
    private EditText et;
    private int refreshTime = 0;
    private int times = 0;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectteacher);
        myApp=(MyApp) getApplicationContext();
        MYCTTS_Token= CommonTools.loadDataFromLocalXML(this,"CTTS-Token");

        back=(ImageView)findViewById(R.id.back);
        et=(EditText)findViewById(R.id.searchbar_img);
        // The cursor stays hidden until the field is tapped; the click listener below turns it on.
        et.setCursorVisible(false);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        // Shows the refresh indicator at once; both response callbacks clear it through
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        getTeacher();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et.addTextChangedListener(textlister);

        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setCursorVisible(true);
            }
        });
    }

    /**
     * Filters only teachers already loaded into teacherlist. Text typed before the response
     * arrives is applied again once the response has filled the list.
     */
    private TextWatcher textlister = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text restores the full teacherlist. Every branch builds a new adapter, so the
            // item click listener has to be set again on each one.
            if(s.length() == 0){
                System.out.println("刷新");
                selectAdapter = new SelsectTeacherAdapter(Teacherchoose.this, teacherlist);
                mPullLoadMoreRecyclerView.setAdapter(selectAdapter);
                selectAdapter.notifyDataSetChanged();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                selectAdapter.setOnItemClickListener(new SelsectTeacherAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                        // mDatas is the list behind the clicked adapter, so the position indexes
                        // the full or the filtered list, whichever is showing.
                        Bean_Leave bl = mDatas.get(postion);
                        Intent intent = new Intent();
                        intent.putExtra("data", bl.fullName);
                        intent.putExtra("TeacherId", bl.userId);
                        setResult(RESULT_CODE_TEACHER, intent);
                        finish();
                    }
                    @Override
                    public void OnItemLongClick(View view, int postion) {
                    }
                });
            }else{
                System.out.println("edit="+s.toString());
                list_search.clear();
                for(int i = 0; i < teacherlist.size(); i++){
                    Bean_Leave m = teacherlist.get(i);
                    String fullName = m.fullName;
                    // Case-sensitive substring match on fullName: typing an keeps Wang and Dan but
                    // not Anna.
                    if(fullName.indexOf(s.toString()) != -1){
                        System.out.println("mmm=" + fullName);
                        list_search.add(m);
                    }
                }
                selectAdapter = new SelsectTeacherAdapter(Teacherchoose.this, list_search);
                mPullLoadMoreRecyclerView.setAdapter(selectAdapter);
                selectAdapter.notifyDataSetChanged();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                selectAdapter.setOnItemClickListener(new SelsectTeacherAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                        Bean_Leave bl = mDatas.get(postion);
                        Intent intent = new Intent();
                        intent.putExtra("data", bl.fullName);
                        intent.putExtra("TeacherId", bl.userId);
                        setResult(RESULT_CODE_TEACHER, intent);
                        finish();
                    }
                    @Override
                    public void OnItemLongClick(View view, int postion) {
                    }
                });
            }
        }
    };



    public void getTeacher(){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Asks for up to 999 active teachers in one page, so the whole list arrives at once and
        // load-more has nothing further to fetch.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/users/teachers?pageSize=999&accountStatus=active" , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response is expected to carry an array of teacher objects at
                // responseBody.result.
                JSONArray result = response.optJSONObject("responseBody").optJSONArray("result");
                for(int i = 0; i < result.length(); i++ ){
                    JSONObject itemobj = result.optJSONObject(i);
                    Bean_Leave teacher = null;
                    try {
                        // A missing userId makes getString throw, so the catch skips that item. A
                        // missing fullName becomes an empty string through optString.
                        teacher = ParseJSONTools.getInstance().fromJsonToJava(itemobj,Bean_Leave.class);
                        teacher.userId = itemobj.getString("userId");
                        teacher.fullName = itemobj.optString("fullName");
                        teacherlist.add(teacher);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Installs a fresh adapter over teacherlist. Results are appended, so calling
                // getTeacher without clearing first would duplicate every teacher.
                selectAdapter = new SelsectTeacherAdapter(Teacherchoose.this, teacherlist);
                mPullLoadMoreRecyclerView.setAdapter(selectAdapter);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                selectAdapter.setOnItemClickListener(new SelsectTeacherAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                        Bean_Leave bl = mDatas.get(postion);
                        Intent intent = new Intent();
                        intent.putExtra("data", bl.fullName);
                        intent.putExtra("TeacherId", bl.userId);
                        setResult(RESULT_CODE_TEACHER, intent);
                        finish();
                    }
                    @Override
                    public void OnItemLongClick(View view, int postion) {
                    }
                });
                // The adapter was just reset to the full list, so search text already in the box
                // is applied again to the new data.
                if (et.getText().length() != 0) {
                    textlister.afterTextChanged(et.getText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the refresh indicator on failure as well; otherwise the spinner would
                // keep running behind the error dialog.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                            .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide();
                                }
                            }))
                            .show(Teacherchoose.this);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String,  String>();
                headers.put("User-Agent","mobile");
                headers.put("CTTS-Token",MYCTTS_Token);
                return headers;
            }
        };
        // 50 s initial timeout and one retry. With a backoff multiplier of 1.0, Volley doubles the
        // timeout to 100 s for the retry.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        // Clears the list before fetching again, because getTeacher only appends.
        setRefresh();
        getTeacher();
    }

    @Override
    public void onLoadMore() {
        // Everything arrives in one request, so load-more waits 1.5 s, tells the user there is no
        // more content and ends the footer's loading state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Teacherchoose.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                //数据加载完毕，调用这个
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);
    }
    private void setRefresh(){
        teacherlist.clear();
        // the adapter only exists once the first response has arrived
        if (selectAdapter != null) {
            selectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps queued requests from being dispatched after the activity is
        // gone. Nulling it lets a later getTeacher create a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
