/*
 * Lists live rooms fetched from the server and starts the Gensee fast SDK viewer for the room the
 * user taps. onCreate sets up the RecyclerView and the watch mode. It then calls gettask, which
 * shows a loading dialog, waits two seconds off the main thread and calls getAction. getAction
 * fetches the rooms, keeps only those whose subject equals the stored CTTS-Code value and binds
 * them to GenseelistAdapter. A tap passes the room number to setFastsdk, which builds the join
 * parameters. The request is tagged with the activity so that onDestroy can cancel it.
 */
package zwhy.com.xiaoyunyun.ShareModule.GenseePlay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;

import java.util.ArrayList;
import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.CommonAdapter.GenseelistAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Gensee;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.UIHelper;

/**
 * 直播demo
 */
public class PlayerDemoActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;                                         //返回按钮
    private RecyclerView playerRV;                                  //列表RecyclerView
    private GenseelistAdapter GenseelistAdapter;
    /**
     * Set once in onCreate from the watch_mode resource; setFastsdk compares it with publish_mode.
     */
    private String liveMode;
    /**
     * Loaded once in onCreate and used as the viewer's nickname in the room.
     */
    private String userfullname;                                    //直播中显示的昵称
    MyApp myApp;
    private String defDomain = "";
    private String defNumber = "";
    private String defNickName = "";
    private String defJoinPwd = "";
    private String defAcc = "";
    private String defAccPwd = "";

    /*
     * 启动参数
     */
    private ServiceType serviceType; // 服务类型，目前非直播就是点播,参考ServiceType
    private String domain; // 直播对应的域

    /**
     * Created on the first getAction call; its tagged request is cancelled and the queue stopped
     * in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Holds the filtered rooms. It is filled in getAction and handed to the adapter, which passes
     * it back on each click.
     */
    List<Bean_Gensee> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playerdemo);
        this.myApp = (MyApp) getApplicationContext();
        userfullname = CommonTools.loadDataFromLocalXML(PlayerDemoActivity.this, "CTTS-UserFullName");
        //初始化View
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        playerRV = (RecyclerView) findViewById(R.id.playerRV);
        LinearLayoutManager layoutManager = new
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //把LayoutManager设置给RecyclerView
        playerRV.setLayoutManager(layoutManager);
        // 直播模式：观看
        liveMode = getString(R.string.watch_mode);
        //获取网络数据
        gettask();
    }

    /*----------------------------------------gettask---------------------------------------------*/
    private void gettask() {
        // onPreExecute and onPostExecute run on the main thread and doInBackground runs on a
        // worker thread. The loading dialog shown here is hidden by the response or error handler
        // in getAction.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                UIHelper.showDialogForLoading(PlayerDemoActivity.this, "正在加载...", true);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // 延时后发起网络请求
                    Thread.sleep(2000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even when the sleep throws, so onPostExecute always prints 成功.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // On the main thread, so a screen closed during the delay starts no queue.
                if (!isDestroyed()) {
                    getAction();
                }
                if (aBoolean) {
                    System.out.println("成功");
                } else {
                    System.out.println("不成功");
                }
            }
        }.execute();

    }

    /*----------------------------------------Action---------------------------------------------*/

    //初始化网络
    public void getAction() {
        if (requestQueue == null) {
            // 创建一个请求队列
            requestQueue = Volley.newRequestQueue(this);
        }
        // The stored CTTS-Code value; only rooms whose subject matches it exactly are listed.
        String code = CommonTools.loadDataFromLocalXML(PlayerDemoActivity.this, "CTTS-Code");
        // The body is null, so Volley sends a GET; the login parameters travel in the query
        // string.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp() + "/integration/site/webcast/page?loginName=admin%40webcast.example&password=YOUR_PASSWORD", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A response without a "list" array is treated as an empty list, which
                        // leads to the no-room dialog below.
                        JSONArray result = response.optJSONArray("list");
                        if (result == null) {
                            result = new JSONArray();
                        }

                        for (int i = 0; i < result.length(); i++) {
                            JSONObject itemObj = result.optJSONObject(i);
                            try {
                                // The bean is built by ParseJSONTools, and then each field is set
                                // again from the item. panelistJoinUrl is read with optDouble,
                                // which gives NaN when the key is missing or not a number.
                                Bean_Gensee room = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Gensee.class);
                                room.createdTime = itemObj.optString("createdTime");
                                room.description = itemObj.optString("description");
                                room.id = itemObj.optString("id");
                                room.number = itemObj.optString("number");
                                room.attendeeJoinUrl = itemObj.optString("attendeeJoinUrl");
                                room.organizerJoinUrl = itemObj.optString("organizerJoinUrl");
                                room.panelistJoinUrl = itemObj.optDouble("panelistJoinUrl");
                                room.subject = itemObj.optString("subject");
                                room.status = itemObj.optString("status");

                                // An item that throws while being parsed is printed and skipped,
                                // and the loop goes on with the rest.
                                if (code.equals(room.subject)) {
                                    list.add(room);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // With no rooms the dialog is shown, but an adapter is still set below, so
                        // the list is empty behind it.
                        if (list.isEmpty()) {
                            LemonHello.getWarningHello("医院还没有开设直播间哦", "请联系管理员设置直播间")
                                    .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    }))
                                    .show(PlayerDemoActivity.this);
                        }

                        GenseelistAdapter = new GenseelistAdapter(PlayerDemoActivity.this, list);
                        playerRV.setAdapter(GenseelistAdapter);
                        //监听事件
                        GenseelistAdapter.setOnItemClickListener(new GenseelistAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion, List<Bean_Gensee> mDatas) {
                                // postion indexes the adapter's list, and only that room's number
                                // is used to join.
                                Bean_Gensee room = mDatas.get(postion);
                                String number = room.number;
                                setFastsdk(number);
                            }

                            @Override
                            public void OnItemLongClick(View view, int postion) {

                            }
                        });
                        System.out.println("response==" + response);
                        // The loading dialog is hidden only after the adapter and click listener
                        // are in place.
                        UIHelper.hideDialogForLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the loading dialog is closed and the list stays without an adapter.
                UIHelper.hideDialogForLoading();
                LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .show(PlayerDemoActivity.this);
            }
        });

        // 500,000 ms timeout and one retry; with a multiplier of 1 the retry waits up to 1,000,000
        // ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        // The tag lets cancelAll(this) in onDestroy drop this request, so its listener is not
        // called after the screen is gone.
        tokenRequest.setTag(this);
        requestQueue.add(tokenRequest);
    }

    /**
     * Fastsdk设置
     */
    private void setFastsdk(String number) {
        serviceType = ServiceType.WEBCAST;

        // 直播对应的域名
        domain = "webcast.example";

        // 判断当前的直播模式（主持人还是观看）
        boolean isPublishMode = liveMode.equals(getString(R.string.publish_mode));

        InitParam initParam = new InitParam(); // 初始参数
        initParam.setDomain(domain); // 域名

        // The room number comes from the tapped item. The login fields are empty, the nickname is
        // the stored full name and the join password is fixed.
        initParam.setNumber(number);
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setNickName(userfullname);
        initParam.setJoinPwd("000000");
        initParam.setK("");

        // The service type has to match the kind of session on the domain, or the SDK finds no
        // matching room.
        initParam.setServiceType(serviceType); // eg：回放是点播，如果用直播域名就匹配不到相关信息

        GSFastConfig config = new GSFastConfig(); // 启动监听的一些配置
        config.setPublish(isPublishMode); // 是否是主持人角色

        // 开始启动播放
        GenseeLive.startLive(PlayerDemoActivity.this, config, initParam);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Cancels the tagged room request before the dispatchers are stopped.
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
