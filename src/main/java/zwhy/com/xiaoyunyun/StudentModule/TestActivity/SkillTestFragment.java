/*
 * Lists the current student's skill tests fifteen per page, fetched with OkHttpUtils and shown
 * through SkillTestAdapter in a pull-to-refresh list. Every load goes through getSkillAction,
 * which builds the query from the page number, the typed test name and an optional filter string
 * received over EventBus. The shared counters times and yetotal drive paging: page 1 clears
 * list_skill and later pages append to it. Typing is debounced for two seconds by one Handler,
 * load-more runs after a one-second delay, and tapping a row opens SkillTestDetails with that
 * test's id.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.SkillTestAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Bean.UserEvent;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class SkillTestFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener{

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private SkillTestAdapter skillTestAdapter;
    /**
     * Backing list handed to every adapter built here; it is cleared whenever page 1 loads, and
     * later pages append to it.
     */
    List<Bean_Osce> list_skill = new ArrayList<>();
    List<Bean_Osce> list_search = new ArrayList<>();
    private TextView no_test;
    private EditText et;
    private ImageButton  searchimg;
    /**
     * eventurl stays null until a filter event arrives, and from then on it is appended to every
     * request's query.
     */
    private String testname,eventurl=null;
    MyApp myApp;
    private static String MYCTTS_Token;
    /**
     * times is the page most recently requested and yetotal is the page count from the last
     * response; load-more fetches another page only while times < yetotal.
     */
    private int times = 1,yetotal;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_skilltest, container, false);
        myApp = (MyApp) getActivity().getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Token");
        // Registered here and unregistered in onDestroy, so onUserEvent receives filter events
        // while the fragment lives.
        EventBus.getDefault().register(this);
        et= (EditText) view.findViewById(R.id.searchbar_img);
        no_test =(TextView) view.findViewById(R.id.no_test);
        searchimg =(ImageButton) view.findViewById(R.id.searchimg);
        et.setCursorVisible(false);
        et.addTextChangedListener(textlister);
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setCursorVisible(true);
            }
        });

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.skill_recycler);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        //刷新功能转圈,默认false
        mPullLoadMoreRecyclerView.setRefreshing(true);

        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // An empty name means the first request does not filter by name.
        testname="";
        // An adapter exists from the start, so a search, refresh or filter before the first page
        // can notify it; the response handler installs a fresh one once a first page has items.
        skillTestAdapter = new SkillTestAdapter(getActivity(), list_skill);
        getSkillAction(eventurl,1,testname);

        return view;
    }

    /**
     * Debounces the search box. Each edit cancels the pending search, and an emptied box reloads
     * page 1 at once with no name. Any other text waits two seconds after the last keystroke, so
     * typing "abc" quickly sends one request for "abc", not three.
     */
    private TextWatcher textlister = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            if (sRunnable!=null){
                handler.removeCallbacks(sRunnable);
            }
            if(TextUtils.isEmpty(et.getText())){
                testname="";
                // The rows are cleared and the adapter notified before the request, so old results
                // vanish at once.
                list_skill.clear();
                skillTestAdapter.notifyDataSetChanged();
                getSkillAction(eventurl,1,"");
            }else{
                testname= s.toString();
                System.out.println("edit3=" + s.toString());
                handler.postDelayed(sRunnable,2000);
            }
        }
    };
    /*定义全局Handler*/
    private Handler handler = new Handler();
    /*定义全局Runnable*/
    private Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            skillTestAdapter.notifyDataSetChanged();
            getSkillAction(eventurl,1,testname);
        }
    };

    /**
     * Builds the GET URL and, on success, fills or extends list_skill. For page 2, name "a b" and
     * no filter, the query is pageSize=15&pageStart=2&testName=a%20b&studentId= followed by the
     * stored id, and any filter string follows after another &.
     */
    public void getSkillAction(String eventurl,int pageStart,String testname){
        String query;
        if (pageStart == 1) {
            // Resetting here makes the response handler treat this as a first page, so it clears
            // the list and installs a new adapter.
            times = 1;
        }
        String studentID = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Studentid");
        if (eventurl!=null){
            // The filter text is appended without encoding, so it has to be a ready-made query
            // fragment.
            query ="studentId="+studentID+"&"+eventurl;
        }else {
            query ="studentId="+studentID;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/skillTests?pageSize=15&pageStart=");
        sb.append(pageStart);
        sb.append("&testName=");
        // Percent-encoded; an empty name sends "testName=" with no value.
        sb.append(Uri.encode(testname));
        sb.append("&");
        sb.append(query);
        OkHttpUtils.get().
                url(sb.toString()).addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token",MYCTTS_Token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // If the failed request was the latest load-more page, times is rolled back so the
                // next load-more asks for that page again: a failed page 3 leaves times at 2.
                if (times == pageStart && times > 1) {
                    times--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(myApp, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject responseBody = new JSONObject(response).optJSONObject("responseBody");
                    JSONArray result = responseBody.optJSONArray("result");
                    int total =responseBody.optInt("total");
                    // The page count is the ceiling of total / 15: 30 gives 2, 31 gives 3, and
                    // anything up to 15, including 0, gives 1.
                    if (total>15){
                        if(total%15==0){
                            yetotal= total/15;
                        }else{
                            yetotal= (total/15)+1;
                        }
                    }else{
                        yetotal= 1;
                    }
                    // A first-page response replaces the list instead of appending to it.
                    if (times==1){
                        list_skill.clear();
                    }
                    // When total is 0 the result array is never read; the list is emptied and the
                    // empty-state text appears below.
                    if (total==0){
                        Toast.makeText(getActivity(), "目前没有相关信息", Toast.LENGTH_SHORT).show();
                        list_skill.clear();
                        skillTestAdapter.notifyDataSetChanged();
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }else {
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject itemObj = result.optJSONObject(i);
                            // The explicit reads after the generic parse overwrite its values;
                            // startTime becomes display text and the two arrays stay JSONArray
                            // objects.
                            Bean_Osce s = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                            s.testId=itemObj.optInt("testId");
                            s.testName=itemObj.optString("testName");
                            Long time = itemObj.optLong("startTime");
                            s.testTime = CommonTools.transfoLongDate(time);
                            s.testStatus=itemObj.optString("testStatus");
                            s.categoryName=itemObj.optString("categoryName");
                            s.subjectName=itemObj.optString("subjectName");
                            s.description=itemObj.optString("description");
                            s.selectedStationsNum=itemObj.optString("selectedStationsNum");
                            s.testTimeBlocksNum=itemObj.optString("testTimeBlocksNum");
                            s.timeBlocks= itemObj.optJSONArray("timeBlocks");
                            s.selectedStations=itemObj.optJSONArray("selectedStations");
                            list_skill.add(s);
                        }
                    }
                    // no_test shows only when no rows remain after this response.
                    if (list_skill.size() == 0) {
                        no_test.setVisibility(View.VISIBLE);
                    } else {
                        no_test.setVisibility(View.GONE);
                        // The first page installs a fresh adapter; later pages refresh it.
                        if (times==1){
                            skillTestAdapter = new SkillTestAdapter(getActivity(), list_skill);
                            mPullLoadMoreRecyclerView.setAdapter(skillTestAdapter);
                        }else {
                            skillTestAdapter.notifyDataSetChanged();
                        }

                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        // The listener is set again on each successful page; a tap sends the
                        // item's testId as a string under "testId", the key SkillTestDetails
                        // reads.
                        skillTestAdapter.setOnItemClickListener(new SkillTestAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion,List<Bean_Osce> mDatas) {
                                Bean_Osce item = mDatas.get(postion);
                                Intent i = new Intent();
                                i.setClass(getActivity(), SkillTestDetails.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("testId",String.valueOf(item.testId));
                                i.putExtras(bundle);
                                startActivity(i);
                            }
                            @Override
                            public void OnItemLongClick(View view, int postion) {
                            }
                        });
                    }
                    } catch (JSONException e) {
                        // Both catch blocks stop the loading footer and redraw whatever rows the
                        // list holds now.
                        e.printStackTrace();
                        skillTestAdapter.notifyDataSetChanged();
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    } catch (Exception e) {
                        e.printStackTrace();
                        skillTestAdapter.notifyDataSetChanged();
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                }
            });
    }
    /**
     * Only events whose choose is 2 apply here. Their text becomes the filter for all later
     * requests, and page 1 reloads with an empty name for this request only; testname keeps any
     * typed value for later refreshes and pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final UserEvent event) {
        //区分不同页面的事件
        if (event.getChoose() == 2) {
            System.out.println("接收到Text请求" + event.getText());
            eventurl=event.getText();
            list_skill.clear();
            skillTestAdapter.notifyDataSetChanged();
            getSkillAction(eventurl,1,"");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending search or load-more, so neither runs after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current name and filter.
        setRefresh();
        getSkillAction(eventurl,1,testname);
    }

    private void setRefresh() {
        times = 1;
        list_skill.clear();
        skillTestAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    private void getData() {
        // After one second, fetches the next page if times is below yetotal, and otherwise says
        // there is no more. With yetotal 3 and times 1, times becomes 2 and page 2 is requested.
        // The footer is marked complete once the request is sent, not when it returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (times<yetotal) {
                            times=times +1;
                            getSkillAction(eventurl,times,testname);
                        }else{
                            Toast.makeText(getActivity(), "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });

            }
        }, 1000);
    }
}
