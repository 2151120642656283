/*
 * Shows the signed-in student's open question groups in a pull-to-refresh list, filters them by
 * question description as the user types, and opens a group's chat when a row is tapped.
 * onCreateView caches the app object, the stored token and the context in static fields, then
 * initview wires the views and starts the first fetch. Pull-to-refresh clears the list and fetches
 * again. Fetched rows live in the static tribelist; the search watcher reads it and copies matches
 * into list_search, building a fresh adapter each time. The static QAGroupsolved reuses the same
 * static queue, token and context, so a fragment must have been created before it is called.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.IMAdapter.TribePeopleListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.Myapp.LoginActivity;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * Handles clicks on the two header links itself, and receives the list widget's pull-down refresh
 * and pull-up load-more callbacks.
 */
public class TribePeopleFragment extends Fragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private TextView textView3, tribehelp, tribeoderList;
    private ImageView back;
    private EditText et ;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Static, so every instance of this fragment shares it; each fetch response and each search
     * edit replaces it with a new adapter.
     */
    private static TribePeopleListAdapter tribePeopleListAdapter;
    /**
     * Created lazily by whichever of getTribePeopleList or QAGroupsolved runs first, then reused
     * for every later request.
     */
    private static RequestQueue requestQueue;
    private boolean isGetData = false;
   public static String SubName[], subIds[];
    private boolean flag[];
    /**
     * Holds the subset matching the current search text; it is cleared and refilled on each
     * non-empty edit.
     */
    List<Bean_Leave> list_search = new ArrayList<>();

    /**
     * Read from local storage in onCreateView and sent as the CTTS-Token header by both requests;
     * a newly created fragment overwrites it for all instances.
     */
    private static String MYCTTS_Token;
    /**
     * Full result of the latest fetch; it is cleared before each response is parsed and by
     * setRefresh, and it is the list the search filter scans.
     */
    static List<Bean_Leave> tribelist = new ArrayList<>();
    /**
     * Set in onCreateView; the static QAGroupsolved depends on it and on myApp for its queue, base
     * address, toasts and dialog.
     */
    static Context mContext;
    static MyApp myApp;

    private int refreshTime = 0;

    private int times = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tribe_people_fragment, container, false);

        // The application object supplies the server base address through getnetworkIp for both
        // requests.
        myApp = (MyApp) getActivity().getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Token");
        mContext = getActivity();

        initview(view);

        return view;
    }

    private void initview(View view) {
        tribehelp = (TextView) view.findViewById(R.id.tribe_help);
        tribeoderList=(TextView) view.findViewById(R.id.tribeoder_list);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        et = (EditText) view.findViewById(R.id.searchbar_img);
        // The cursor stays hidden until the field is tapped; the click listener set at the end of
        // initview turns it on.
        et.setCursorVisible(false);
        textView3.setText("问题群组");
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        // The indicator is shown at once because the fetch starts below; setPullLoadMoreCompleted
        // in either response callback hides it.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        // 使用默认的线性manager
        mPullLoadMoreRecyclerView.setLinearLayout();
        //设置上下拉监听
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        //调用加载方法
        getTribePeopleList();
        tribehelp.setOnClickListener(this);
        tribeoderList.setOnClickListener(this);
        et.addTextChangedListener(textlister);
        et.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                et.setCursorVisible(true);
            }
        });
    }

    /**
     * Fetches the student's PLANNING-status question groups and rebuilds the list from them. Each
     * result item is mapped to a Bean_Leave by ParseJSONTools, and then its fields are set
     * explicitly from the JSON. An item that throws while parsing is printed and skipped, so the
     * remaining items still appear.
     */
    public void getTribePeopleList() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        String studentID = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Studentid");
        // The student id comes from local storage, and the query selects groups with that member
        // whose status is PLANNING.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/QAGroup?memberId=" + studentID + "&status=PLANNING";
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                JSONObject data = response.optJSONObject("responseBody");
                JSONArray result = data.optJSONArray("result");
                // On a pull-to-refresh setRefresh has already emptied the list; on a first load
                // this drops rows kept in the static list by an earlier instance.
                tribelist.clear();

                for (int i = 0; i < result.length(); i++) {
                    JSONObject itemObj = result.optJSONObject(i);
                    try {
                        Bean_Leave bean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Leave.class);
                        bean.qaGroupId = itemObj.optString("qaGroupId");
                        bean.questionTitle = itemObj.optString("questionTitle");
                        bean.questionDescription = itemObj.optString("questionDescription");
                        bean.tribeMembersIds = itemObj.optJSONArray("tribeMembersIds");
                        // The member count is the length of the id array, so three ids give a
                        // tribeNumber of 3.
                        bean.tribeNumber = bean.tribeMembersIds.length();
                        bean.tribeId = itemObj.optLong("tribeId");
                        bean.tribeMembers = itemObj.optJSONArray("tribeMembers");
                        JSONArray tribeMembers = itemObj.optJSONArray("tribeMembers");
                        // optJSONArray returns null when the field is absent, and in that case the
                        // member loop is skipped.
                        if (tribeMembers != null) {
                            for (int j = 0; j < tribeMembers.length(); j++) {
                                JSONObject jsonObject = tribeMembers.optJSONObject(j);
                                String fullName = jsonObject.optString("fullName");

                            }
                        }
                        tribelist.add(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is bound over the whole list on each response, so the item
                // listener must be attached again to that new adapter.
                tribePeopleListAdapter = new TribePeopleListAdapter(mContext, tribelist);
                mPullLoadMoreRecyclerView.setAdapter(tribePeopleListAdapter);
                // Ends both the refresh spinner and the load-more footer.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                tribePeopleListAdapter.setOnItemClickListener(new TribePeopleListAdapter.OnItemClickListener() {
                    // The adapter passes its own data list, so the position indexes whichever list
                    // the adapter was built with.
                    @Override public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {

                        Bean_Leave bo = mDatas.get(postion);
                        long tribeid = bo.tribeId;
                        System.out.println("tribeid是-------------" + tribeid);
                        // The chat intent is built from the tribe id. The description, the group
                        // id and the members array are added as extras; the members array travels
                        // in its text form, or as "null" when the field was absent.
                        Intent intent = LoginActivity.mIMKit.getTribeChattingActivityIntent(tribeid);
                        intent.putExtra("QDescription", bo.questionDescription);
                        intent.putExtra("qaGroupId", bo.qaGroupId);
                        intent.putExtra("tribeMembers", String.valueOf(bo.tribeMembers));
                        startActivity(intent);
                    }

                    @Override public void OnItemLongClick(View view, int postion) {

                    }
                });
            } }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Completion is signalled before the activity check, so the spinner stops even
                // after the fragment is detached; the dialog is shown only while an activity is
                // attached.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                if (getActivity() == null) {
                    return;
                }
                LemonHello.getErrorHello("发生错误","对不起，请检查网络连接或退出重试，谢谢。")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .show(getActivity());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Both requests send the same two headers, so the server sees the mobile agent and
                // the token stored at login.
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            } };
        // The timeout is 50 seconds, with one retry and a backoff multiplier of 1, so the retry
        // also waits 50 seconds; the error listener can take about 100 seconds to run.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    @Override
    public void onClick(View v) {
        // The help link opens TakeingHelpActivity, and the order-list link opens TribeOderList
        // with state set to "old".
        switch (v.getId()) {
            case R.id.tribe_help:
                Intent intent = new Intent(getActivity(), TakeingHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.tribeoder_list:
                Intent orderListIntent = new Intent(getActivity(),TribeOderList.class);
                orderListIntent.putExtra("state","old");
                startActivity(orderListIntent);
                break;

        }

    }

    /**
     * Posts with no body to the group's solved endpoint and reports the outcome by toast. Only a
     * responseStatus of "succeed" counts as success, and any other value shows the failure toast.
     * A network error shows the error dialog on mContext. Because the method is static,
     * onCreateView must have run first so that mContext, myApp and the token are set.
     */
    public static void QAGroupsolved(String qid) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.POST,myApp.getnetworkIp() + "/witwin-ctts-web/QAGroup/"+qid+"/solved", null, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response) {
                System.out.println("response=="+response);
                String responseStatus = response.optString("responseStatus");
                String errorCode = response.optString("errorCode");
                if ("succeed".equals(responseStatus)) {
                    Toast.makeText(mContext,"问题关闭成功",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext,"问题关闭失败了，请退出重试",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LemonHello.getErrorHello("发生错误","对不起，请检查网络连接或退出重试，谢谢。")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .show(mContext);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            } };
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        Log.e("wxl","onRefresh");
        setRefresh();
        getTribePeopleList();
    }

    @Override
    public void onPause(){
        super.onPause();
        isGetData = false;
    }


    @Override
    public void onLoadMore() {
        //这里是上拉加载方法
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run(){
                Toast.makeText(getActivity(),"已经没有更多的内容了！",Toast.LENGTH_SHORT).show();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);


    }
    /**
     * Only afterTextChanged acts. Empty text restores the full tribelist. Any other text keeps the
     * rows whose questionDescription contains it as a case-sensitive substring; for example,
     * "math" matches "math homework" but not "Math test". Each branch builds a new adapter and
     * re-attaches the same tap behaviour.
     */
    private TextWatcher textlister = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
            //在这里进行搜索数据
            if (s.length() == 0) {
                System.out.println("刷新");
                // Clearing the search field shows every fetched row again without a network call.
                tribePeopleListAdapter = new TribePeopleListAdapter(getActivity(), tribelist);
                mPullLoadMoreRecyclerView.setAdapter(tribePeopleListAdapter);
                tribePeopleListAdapter.notifyDataSetChanged();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                tribePeopleListAdapter.setOnItemClickListener(new TribePeopleListAdapter.OnItemClickListener() {
                    @Override public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {

                        Bean_Leave bo = mDatas.get(postion);
                        long tribeid = bo.tribeId;
                        Intent intent = LoginActivity.mIMKit.getTribeChattingActivityIntent(tribeid);
                        intent.putExtra("QDescription", bo.questionDescription);
                        intent.putExtra("qaGroupId", bo.qaGroupId);
                        intent.putExtra("tribeMembers", String.valueOf(bo.tribeMembers));
                        startActivity(intent);
                    }

                    @Override public void OnItemLongClick(View view, int postion) {

                    }
                });
            } else {
                System.out.println("edit=" + s.toString());
                list_search.clear();
                for (int i = 0; i < tribelist.size(); i++) {
                    Bean_Leave b = tribelist.get(i);
                    String description = b.questionDescription;
                    // indexOf returns -1 only when the text appears nowhere in the description, so
                    // a match may start at any position.
                    if (description.indexOf(s.toString()) != -1) {
                        System.out.println("mmm=" + description);
                        list_search.add(b);
                    }

                }
                // The adapter is built over list_search, so positions in the click callback index
                // the filtered list, not tribelist.
                tribePeopleListAdapter = new TribePeopleListAdapter(getActivity(), list_search);
                mPullLoadMoreRecyclerView.setAdapter(tribePeopleListAdapter);
                tribePeopleListAdapter.notifyDataSetChanged();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                tribePeopleListAdapter.setOnItemClickListener(new TribePeopleListAdapter.OnItemClickListener() {
                    @Override public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {

                        Bean_Leave bo = mDatas.get(postion);
                        long tribeid = bo.tribeId;
                        Intent intent = LoginActivity.mIMKit.getTribeChattingActivityIntent(tribeid);
                        intent.putExtra("QDescription", bo.questionDescription);
                        intent.putExtra("qaGroupId", bo.qaGroupId);
                        intent.putExtra("tribeMembers", String.valueOf(bo.tribeMembers));
                        startActivity(intent);
                    }

                    @Override public void OnItemLongClick(View view, int postion) {

                    }
                });
            }
        }
    };
    /**
     * Empties the shared list and tells the current adapter, if one exists, to redraw; the adapter
     * is still null before the first response arrives.
     */
    private void setRefresh() {
        tribelist.clear();
        if (tribePeopleListAdapter != null) {
            tribePeopleListAdapter.notifyDataSetChanged();
        }

    }

}
