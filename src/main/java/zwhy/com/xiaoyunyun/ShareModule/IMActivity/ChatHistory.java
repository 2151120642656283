/*
 * Shows a list of chat messages that arrive as a JSON array string in the "messages" intent extra;
 * nothing is fetched from the network. onCreate stores the app object, token and a static context,
 * then initview sets up the pull-to-refresh list and calls getChatHistory. getChatHistory parses
 * the string into Bean_Leave items in chatlist and installs a fresh ChatHistoryListAdapter. A
 * refresh clears chatlist and parses the same string again, so the content stays the same.
 * Load-more never adds items; it only closes the footer, and from the second attempt on it shows
 * the no-more state.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.IMAdapter.ChatHistoryListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class ChatHistory extends AppCompatActivity implements View.OnClickListener{
    static MyApp myApp;
    /**
     * Static, so it outlives the instance; onDestroy clears it only while it still refers to this
     * activity.
     */
    static Context mContext;
    private static String MYCTTS_Token;
    private String messages;
    private XRecyclerView mRecyclerView;
    private ImageView back;
    private TextView save;
    private TextView textView3;
    /**
     * Rows shown by the adapter. getChatHistory only appends, so callers must clear this list
     * first to avoid duplicates, as onRefresh does.
     */
    private List<Bean_Leave> chatlist = new ArrayList<>();
    private ChatHistoryListAdapter chatHistoryListAdapter;
    private int refreshTime = 0;
    /**
     * Counts load-more attempts since the last refresh; onLoadMore uses it to choose between
     * completing and showing no-more.
     */
    private int times = 0;
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_more_list);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mContext = this;
        //接收到群聊历史数据
        messages = getIntent().getStringExtra("messages");

        initview();
    }

    private void initview() {
        back = (ImageView)findViewById(R.id.back);
        save = (TextView)findViewById(R.id.save);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView3.setText("我的历史问题");
        save.setVisibility(View.GONE);


        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //设置刷新样式
        mRecyclerView.setRefreshProgressStyle(22);
        //设置加载更多的样式（可选）
        mRecyclerView.setLoadingMoreProgressStyle(7);
        //设置xRecyclerView下拉刷新箭头样式
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // Parses and installs the adapter before the listener is attached, so the list is filled
        // even if no refresh callback runs.
        getChatHistory();
        mRecyclerView.refresh();
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                times = 0;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Clearing first keeps a refresh from doubling every message.
                        chatlist.clear();
                        getChatHistory();
                        mRecyclerView.refreshComplete();
                        chatHistoryListAdapter.notifyDataSetChanged();
                    }
                }, 1000);            //refresh data here
            }

            @Override
            public void onLoadMore() {
                // Example: after a refresh times is 0, so the first load-more only closes the
                // footer and times becomes 1. The second attempt sees 1 and marks the list as
                // having no more data.
                if (times < 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.loadMoreComplete();
                            chatHistoryListAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setNoMore(true);
                            chatHistoryListAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                }
                times++;
            }
        });

        back.setOnClickListener(this);


    }
    //获取历史记录
    public void getChatHistory(){
        try{
            // A missing extra is treated as an empty array, which gives an empty list rather than
            // a parse failure.
            JSONArray tribe_message = new JSONArray(messages == null ? "[]" : messages);
            for(int i = 0;i<tribe_message.length();i++){
                JSONObject itemObj = tribe_message.optJSONObject(i);
                Bean_Leave message = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Leave.class);
                // time and the sender uid are set on top of the generic bean mapping. uid comes
                // from the nested fromId object and stays unset when that object is absent.
                message.time = itemObj.optLong("time");
                JSONObject fromId = itemObj.optJSONObject("fromId");
                if(fromId != null){
                    message.uid = fromId.optString("uid");
                }
                JSONArray messageItem = itemObj.optJSONArray("content");
                // Scans the content parts, and each P or T part overwrites type and value, so the
                // last such part wins. Example: [{type:T,value:hi},{type:P,value:x}] yields type P
                // and value x. Other types are ignored.
                for(int j =0;messageItem != null && j<messageItem.length();j++){
                    JSONObject item = messageItem.optJSONObject(j);
                    String type = item.optString("type");
                    if("P".equals(type)||"T".equals(type)){
                        message.type = type;
                        message.value = item.optString("value");
                    }
                }
                chatlist.add(message);

            }
        }catch(JSONException e){
            // A failure stops the loop; messages added before it stay in chatlist and are still
            // shown.
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        // A new adapter is built on every call and replaces the old one on the view.
        chatHistoryListAdapter = new ChatHistoryListAdapter(this,chatlist);
        mRecyclerView.setAdapter(chatHistoryListAdapter);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                ChatHistory.this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static context only if a newer instance has not already replaced it.
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }
}
