/*
 * Lists the signed-in user's solved question groups, fetched from the server, and opens a group's
 * chat history when a row is tapped. onCreate reads the stored token and the intent's state, then
 * initview sets up the views and calls getTribePeopleList. That method queries the QAGroup
 * endpoint with Volley, rebuilds the static tribelist from the response and binds a new adapter.
 * The search field filters tribelist by questionDescription into list_search, and an empty field
 * shows all groups again. Pull-to-refresh clears the list and fetches again, while load-more only
 * ends the footer after a delay.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity;

import android.content.Context;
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
import android.widget.TextView;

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

import zwhy.com.xiaoyunyun.Adapter.IMAdapter.TribePeopleListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class TribeOderList extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Token sent as the CTTS-Token header. It is loaded from local storage in onCreate, before the
     * first request is built.
     */
    private static String MYCTTS_Token;
    /**
     * Created lazily on the first fetch and kept static, so later instances of this screen reuse
     * the same queue.
     */
    private static RequestQueue requestQueue;
    static MyApp myApp;
    private TribePeopleListAdapter tribePeopleListAdapter;
    private ImageView back;
    private EditText et;
    static Context mContext;
    private TextView textView3;
    private String state;
    List<Bean_Leave> list_search = new ArrayList<Bean_Leave>();
    /**
     * Static, so all instances share this list. The response handler and setRefresh both clear it
     * before it is refilled.
     */
    static List<Bean_Leave> tribelist = new ArrayList<Bean_Leave>();
    private int refreshTime = 0;
    private int times = 0;
    /**
     * Page counter that starts at 1, is incremented by onLoadMore and is reset by setRefresh. No
     * request reads it.
     */
    private int mCount = 1;

    private TextWatcher textlister = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty query binds the whole tribelist through a new adapter, which needs its
            // click listener set again.
            if (s.length() == 0) {
                System.out.println("刷新");
                tribePeopleListAdapter = new TribePeopleListAdapter(TribeOderList.this, tribelist);
                mRecyclerView.setAdapter(tribePeopleListAdapter);
                tribePeopleListAdapter.notifyDataSetChanged();

                tribePeopleListAdapter.setOnItemClickListener(new TribePeopleListAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                        // Each row opens ChatHistory with the group's messages string, taken from
                        // the response's "messages" field.
                        Bean_Leave bl = mDatas.get(postion);
                        Intent intent = new Intent(TribeOderList.this, ChatHistory.class);
                        intent.putExtra("messages", bl.messages);
                        startActivity(intent);
                    }

                    @Override
                    public void OnItemLongClick(View view, int postion) {

                    }
                });
            } else {
                System.out.println("edit=" + s.toString());
                list_search.clear();
                // Case-sensitive substring match on questionDescription, rescanned over all of
                // tribelist on each edit. For example, the query "net" keeps the description
                // "network down" and drops "Network down".
                for (int i = 0; i < tribelist.size(); i++) {
                    Bean_Leave m = tribelist.get(i);
                    String description = m.questionDescription;
                    if (description.indexOf(s.toString()) != -1) {
                        System.out.println("mmm=" + description);
                        list_search.add(m);
                    }
                }
                tribePeopleListAdapter = new TribePeopleListAdapter(TribeOderList.this, list_search);
                mRecyclerView.setAdapter(tribePeopleListAdapter);
                tribePeopleListAdapter.notifyDataSetChanged();

                tribePeopleListAdapter.setOnItemClickListener(new TribePeopleListAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                        Bean_Leave bl = mDatas.get(postion);
                        Intent intent = new Intent(TribeOderList.this, ChatHistory.class);
                        intent.putExtra("messages", bl.messages);
                        startActivity(intent);
                    }

                    @Override
                    public void OnItemLongClick(View view, int postion) {

                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tribeoderlist);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mContext = this;
        // Copied into every parsed item as group.state.
        state = getIntent().getStringExtra("state");
        initview();
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("我的历史问题");
        et = (EditText) findViewById(R.id.searchbar_img);
        et.setCursorVisible(false);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The spinner shows until the response or error listener calls setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("loading");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        getTribePeopleList();
        back.setOnClickListener(this);
        et.addTextChangedListener(textlister);
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setCursorVisible(true);
            }
        });
    }

    public void getTribePeopleList() {
        if (null == requestQueue) {
            requestQueue = Volley.newRequestQueue(this);
        }
        System.out.println("two!!!!!!!!!!!!!!!!!!!1");
        // The stored student id is used as either the creator or the member filter in the query
        // below.
        String studentID = CommonTools.loadDataFromLocalXML(TribeOderList.this, "CTTS-Studentid");
        String url = null;
        // When SorT is true, the query asks for groups created by this id; otherwise it asks for
        // groups this id belongs to. Both ask only for status=SOLVED.
        if (MainFragmentActivity.SorT) {
            url = myApp.getnetworkIp() + "/witwin-ctts-web/QAGroup?createdBy=" + studentID + "&status=SOLVED";
        } else {
            url = myApp.getnetworkIp() + "/witwin-ctts-web/QAGroup?memberId=" + studentID + "&status=SOLVED";
        }


        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                // The code expects a body shaped like {"responseBody":{"result":[...]}}, and each
                // array element becomes one Bean_Leave.
                JSONArray result = response.optJSONObject("responseBody").optJSONArray("result");
                // Clearing here makes each response replace the list instead of adding to it, so
                // refreshing twice does not duplicate groups.
                tribelist.clear();

                    for (int i = 0; i < result.length(); i++) {
                        JSONObject itemObj = result.optJSONObject(i);
                        // The try sits inside the loop, so an element that throws while parsing is
                        // skipped with a stack trace and the remaining groups still load.
                        try {
                            Bean_Leave group = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Leave.class);

                            group.qaGroupId = itemObj.optString("qaGroupId");
                            group.questionTitle = itemObj.optString("questionTitle");
                            group.questionDescription = itemObj.optString("questionDescription");
                            group.tribeMembersIds = itemObj.optJSONArray("tribeMembersIds");

                            // The member count is the length of the id array, e.g. tribeMembersIds
                            // [11,12,13] gives tribeNumber 3.
                            group.tribeNumber = group.tribeMembersIds.length();
                            group.tribeId = itemObj.optLong("tribeId");
                            group.tribeMembers = itemObj.optJSONArray("tribeMembers");
                            group.messages=itemObj.optString("messages");
                            JSONArray tribeMembers = itemObj.optJSONArray("tribeMembers");
                            for (int j = 0; j < tribeMembers.length(); j++) {
                                JSONObject tribeMemberObj = tribeMembers.optJSONObject(j);
                                String fullname = tribeMemberObj.optString("fullName");
                            }
                            group.state = state;
                            tribelist.add(group);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                // A fresh adapter is bound after every response, so the click listener below is
                // attached to each new one.
                tribePeopleListAdapter = new TribePeopleListAdapter(TribeOderList.this, tribelist);
                mPullLoadMoreRecyclerView.setAdapter(tribePeopleListAdapter);
                        tribePeopleListAdapter.setOnItemClickListener(new TribePeopleListAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                              Bean_Leave bl=mDatas.get(postion);
                                Intent intent=new Intent(TribeOderList.this, ChatHistory.class);
                                intent.putExtra("messages",bl.messages);
                                startActivity(intent);
                            }

                            @Override
                            public void OnItemLongClick(View view, int postion) {

                            }
                        });
                // The spinner or footer ends only after the new list is bound.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the indicator is stopped first, then an error dialog with a single
                // close action is shown over this screen.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        })).show(TribeOderList.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built each time the request is sent, so they carry the current value
                // of the static MYCTTS_Token.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // The request has a 50000 ms timeout and one retry. With backoff multiplier 1, Volley
        // raises the retry's timeout to 100000 ms, so a dead connection can take about 150 s
        // before the error listener runs.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        requestQueue.add(tokenRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still refers to this instance, so a newer screen's static
        // reference survives.
        if (mContext == this) {
            mContext = null;
        }
    }

    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        // setRefresh empties tribelist and resets mCount before the fetch, so stale rows vanish as
        // soon as the pull starts.
        setRefresh();
        getTribePeopleList();

    }

    private void setRefresh() {
        tribelist.clear();
        // The adapter exists only after the first response or a search edit, so a refresh before
        // either of those skips the notify.
        if (tribePeopleListAdapter != null) {
            tribePeopleListAdapter.notifyDataSetChanged();
        }
        mCount = 1;
    }


    @Override
    public void onLoadMore() {
        mCount++;
        Log.e("wxl", "onLoadMore" + mCount);
        getData();


    }


    /**
     * After 1000 ms this only ends the loading footer, without fetching anything. runOnUiThread
     * keeps that view call on the main thread.
     */
    private void getData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                    }
                });
            }
        }, 1000);
    }
}
