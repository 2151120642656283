/*
 * Shows the student's OSCE tests in a pull-to-refresh list, loaded 15 at a time from the osceTests
 * endpoint. Every load goes through getAction. It builds the query from the stored studentId, the
 * current testName and an optional filter string that arrives as an EventBus event. It then parses
 * each result into a Bean_Osce appended to list_Osce. A page-1 response replaces the list and
 * builds a new adapter, while later pages append and only notify it. The fields times and yetotal
 * carry the last requested page and the page count, shared by refresh, search, filter events and
 * load-more, and a Handler runnable debounces typed searches.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.content.Context;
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

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.OsceAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Bean.UserEvent;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class OsceFragament extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * The same list instance is handed to OsceAdapter, so it is cleared and refilled in place and
     * never replaced.
     */
    List<Bean_Osce> list_Osce = new ArrayList<>();
    List<Bean_Osce> list_search = new ArrayList<>();
    /**
     * Static, so shared by every instance; reloaded from local storage on each onCreateView and
     * sent as the CTTS-Token header.
     */
    private static String MYCTTS_Token;
    MyApp myApp;
    Context mContext;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;//下拉刷新
    private OsceAdapter osceAdapter;
    private String testname;
    private EditText et;
    /**
     * Extra query string from the last UserEvent with choose 0; null until such an event arrives,
     * and kept for every later load, refresh and search.
     */
    private String eventurl = null;
    private TextView no_test;
    private ImageButton searchimg;

    /**
     * 1-based number of the page most recently requested; set back to 1 whenever page 1 is
     * requested.
     */
    private int times = 1;
    /**
     * Page count computed from the last successful response; load-more stops once times reaches
     * it.
     */
    private int yetotal;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_asce, container, false);
        myApp = (MyApp) getActivity().getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Token");
        mContext = getActivity();
        // Needed before any filter event can reach onUserEvent; undone in onDestroy.
        EventBus.getDefault().register(this);
        et = (EditText) view.findViewById(R.id.searchbar_img);
        no_test = (TextView) view.findViewById(R.id.no_test);
        searchimg = (ImageButton) view.findViewById(R.id.searchimg);

        // The cursor stays hidden until the search box is tapped.
        et.setCursorVisible(false);
        et.addTextChangedListener(textlister);
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setCursorVisible(true);
            }
        });

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.osce_recycler);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);//是否允许滚动条 设置为true
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);//是否允许下拉刷新，设置为true
        mPullLoadMoreRecyclerView.setRefreshing(true);//设置为刷新状态，启动下拉刷新动画
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        testname = "";
        // First load asks for unfiltered page 1, with eventurl still null unless an event already
        // arrived.
        getAction(eventurl, 1, "");
        return view;
    }

    /**
     * Builds the osceTests URL for one page and fills list_Osce from the response. testname is
     * percent-encoded before it is appended.
     */
    public void getAction(String eventurl, final int pageStart, final String testname) {
        // Resetting the counter makes the response clear list_Osce and build a new adapter instead
        // of appending.
        if (pageStart == 1) {
            times = 1;
        }
        String studentID = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Studentid");
        String query = null;
        if (eventurl != null) {
            query = "studentId=" + studentID + "&" + eventurl;
        } else {
            query = "studentId=" + studentID;//学生考试列表
        }
        // Example: pageStart 2, testname "a b" and studentId 7 with no event give
        // <ip>/witwin-ctts-web/osceTests?pageSize=15&pageStart=2&testName=a%20b&studentId=7;
        // eventurl is appended after studentId as given, without encoding.
        StringBuffer sb = new StringBuffer();//字符串的拼接
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/osceTests?pageSize=15&pageStart=");
        sb.append(pageStart);
        sb.append("&testName=");
        sb.append(Uri.encode(testname));
        sb.append("&");
        sb.append(query);

        OkHttpUtils
                .get()
                .url(sb.toString())
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are printed and shown; the list and the adapter stay as they
                        // were, and a failed page is asked for again on the next load-more.
                        System.out.println(e);
                        // Rolls back only when the failing request is the page that load-more just
                        // advanced to. A failed page 1 leaves times at 1, and a failure of an
                        // older page leaves the counter alone.
                        if (times == pageStart && times > 1) {
                            times--;
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(mContext, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            JSONObject data = resp.optJSONObject("responseBody");

                            JSONArray result = data.optJSONArray("result");
                            // The page count is ceil(total / 15): total 31 gives 31/15 + 1 = 3,
                            // total 30 gives 2, and any total up to 15, including 0, gives 1.
                            int total = data.optInt("total");
                            // 每页15条，计算总页数
                            if (total > 15) {
                                if (total % 15 == 0) {
                                    yetotal = total / 15;
                                } else {
                                    yetotal = total / 15 + 1;
                                }
                            } else {
                                yetotal = 1;
                            }
                            // Only a page-1 response replaces the list; later pages append to what
                            // earlier pages loaded.
                            if (times == 1) {
                                list_Osce.clear();
                            }

                            // An empty result also clears the list and refreshes any existing
                            // adapter, so earlier rows disappear; no new adapter is created here.
                            if (total == 0) {
                                Toast.makeText(mContext, "目前没有相关信息", Toast.LENGTH_SHORT).show();
                                list_Osce.clear();
                                if (osceAdapter != null) {
                                    osceAdapter.notifyDataSetChanged();
                                }
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                // If an item lacks subject, testCategory or osceStations, the opt
                                // call returns null and the next call on it throws. The outer
                                // catch prints it, and the rest of this response, including the
                                // adapter update, is skipped.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    //解析json数据并封装到bean中
                                    Bean_Osce bean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                                    // These fields are set explicitly after the generic parse, so
                                    // these values replace whatever the parser filled in.
                                    bean.testId = itemObj.optInt("testId");
                                    bean.testName = itemObj.optString("testName");
                                    //获取服务器返回的时间 long到String的相互转换
                                    Long time = itemObj.optLong("testTime");
                                    // optLong yields 0 when testTime is absent, and that 0 is
                                    // still passed to transfoLongDate.
                                    bean.testTime = CommonTools.transfoLongDate(time);
                                    //------------------------------------------------------------------------------------------
                                    //subject是一个对象，从中取出subjectName
                                    bean.subject = itemObj.optJSONObject("subject");
                                    String sname = bean.subject.optString("subjectName");
                                    bean.subjectName = String.valueOf(sname);
                                    //-----------------------------------------------------------------------------------------
                                    bean.description = itemObj.optString("description");
                                    //testCategory是一个对象，从中取出categoryName
                                    bean.testCategory = itemObj.optJSONObject("testCategory");
                                    // If categoryName is missing, opt returns null and
                                    // String.valueOf turns it into the text "null".
                                    Object cName = bean.testCategory.opt("categoryName");
                                    bean.categoryName = String.valueOf(cName);
                                    //-----------------------------------------------------------------------------------------
                                    bean.totalScore = itemObj.optInt("totalScore");
                                    bean.totalQuestionScore = itemObj.optString("totalQuestionScore");

                                    bean.selectedOSCEStationNum = itemObj.optString("selectedOSCEStationNum");
                                    //-------------这是一个数组先存着以后用---------------
                                    bean.testTimeBlockNum = itemObj.optString("testTimeBlockNum");
                                    bean.osceStations = itemObj.optJSONArray("osceStations");
                                    bean.testTimeBlock = itemObj.optJSONArray("testTimeBlock");
                                    //---------------------------------------
                                    JSONArray osceStations = itemObj.optJSONArray("osceStations");
                                    // Each station overwrites roomName, so the bean keeps the room
                                    // of the last station; an empty array leaves roomName as the
                                    // parser set it.
                                    for (int k = 0; k < osceStations.length(); k++) {
                                        JSONObject station = osceStations.optJSONObject(k);
                                        JSONObject room = station.optJSONObject("room");
                                        bean.roomName = room.optString("roomName");
                                    }
                                    //--------------------------------------
                                    list_Osce.add(bean);
                                }
                            }
                            //---没数据提示语的处理----------------------------------------
                            if (list_Osce.size() == 0) {
                                // Shown whenever nothing has been loaded, including a first page
                                // with total 0.
                                no_test.setVisibility(View.VISIBLE);
                            } else {
                                no_test.setVisibility(View.GONE);
                                //adapter的创建
                                if (times == 1) {
                                    osceAdapter = new OsceAdapter(getActivity(), list_Osce);
                                    mPullLoadMoreRecyclerView.setAdapter(osceAdapter);
                                } else {
                                    osceAdapter.notifyDataSetChanged();
                                }
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                //adapter的点击及跳转以及数据传递
                                osceAdapter.setOnItemClickListener(new OsceAdapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
                                        Bean_Osce item = mDatas.get(postion);
                                        //点击跳转到详细页面
                                        Intent i = new Intent();
                                        i.setClass(getActivity(), ExaminationDetails.class);
                                        //利用bundle对彼此之间建立联系进行传递
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("testId", item.testId);
                                        bundle.putString("testName", item.testName);
                                        bundle.putString("subjectName", item.subjectName);
                                        // testRoomName is assigned nowhere in this file; its value
                                        // comes from the generic parse.
                                        bundle.putString("testRoomName", item.testRoomName);
                                        bundle.putString("roomName", item.roomName);
                                        bundle.putString("testTime", item.testTime);
                                        bundle.putString("totalQuestionScore", item.totalQuestionScore);
                                        bundle.putString("totalScore", String.valueOf(item.totalScore));
                                        bundle.putString("description", item.description);
                                        //数组传递
                                        bundle.putString("testTimeBlockNum",item.testTimeBlockNum);
                                        bundle.putString("selectedOSCEStationNum",item.selectedOSCEStationNum);
                                        // The JSON arrays travel as their text through
                                        // String.valueOf, so the receiver gets JSON text, or
                                        // "null" when the array was absent.
                                        bundle.putString("testTimeBlock", String.valueOf(item.testTimeBlock));
                                        bundle.putString("selectedStations", String.valueOf(item.osceStations));

                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }
                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //EventBus事件的处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Only events with choose 0 are for this list; all others are ignored.
        if (event.getChoose() == 0) {
            System.out.println("接收到osce请求" + event.getText());
            // Stored so that later refreshes, searches and page loads keep the same filter.
            eventurl = event.getText();
            // Cleared right away so old rows vanish while page 1 of the filtered list loads.
            list_Osce.clear();
            if (osceAdapter != null) {
                osceAdapter.notifyDataSetChanged();
            }
            getAction(eventurl, 1, "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending debounced search and any queued load-more so they cannot call
        // getAction after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A no-argument Handler posts to the looper of the thread that creates the fragment; it serves
     * both search debouncing and the delayed load-more.
     */
    private Handler handler = new Handler();
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            //在这里调用服务器的接口，获取数据
            if (osceAdapter != null) {
                osceAdapter.notifyDataSetChanged();
            }
            // Reads testname when it runs, so it searches for the text present 2 seconds after the
            // last edit.
            getAction(eventurl, 1, testname);
        }
    };
    //查询监听
    private TextWatcher textlister = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            //The search code is executed after the user stops typing for a predefined time.
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                handler.removeCallbacks(delayRun);
            }
            // An emptied box reloads the unfiltered page 1 at once, without the delay.
            if (TextUtils.isEmpty(et.getText())) {//说明输入框已经为空了，不需要做出查询了
                testname = "";
                list_Osce.clear();
                if (osceAdapter != null) {
                    osceAdapter.notifyDataSetChanged();
                }
                getAction(eventurl, 1, "");
            } else {
                System.out.println("edit3=" + s.toString());
                testname = s.toString();
                // delayRun asks for page 1, which resets paging, so the search result replaces the
                // list.
                handler.postDelayed(delayRun, 2000);
            }
        }
    };

    //下拉刷新和上拉加载的监听
    @Override
    public void onRefresh() {
        // Drops the name filter from the query but leaves the search box text as it is; eventurl
        // still applies.
        testname = "";
        setRefresh();
        getAction(eventurl, 1, testname);
    }

    private void setRefresh() {
        // Clears the shown rows at once, before the page-1 response arrives.
        times = 1;
        list_Osce.clear();
        if (osceAdapter != null) {
            osceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    /**
     * After a 1-second delay, runs on the UI thread and requests the next page if one remains.
     * With yetotal 3, successive load-mores ask for pages 2 and 3, and a third only shows the
     * no-more toast.
     */
    private void getData() {
        // 上拉分页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (times < yetotal) {
                            // times advances before the response arrives; onError winds it back if
                            // that page fails.
                            times++;
                            getAction(eventurl, times, testname);
                        } else {
                            Toast.makeText(getActivity(), "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                        }
                        // Ends the footer animation as soon as the request is issued; a successful
                        // response ends it again.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 1000);
    }
}
