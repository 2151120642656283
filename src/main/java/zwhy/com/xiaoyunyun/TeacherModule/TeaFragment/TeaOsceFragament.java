/*
 * Shows a teacher's OSCE tests in a pull-to-refresh list, fetched from the server fifteen per page
 * by getAction and filtered by a typed test name and by query text that arrives through EventBus.
 * Refresh, search edits and filter events restart at page 1 and clear the list, while load-more
 * advances the page counter times up to yetotal, which each reply recomputes from the server
 * total. The HTTP callbacks share list_Osce, times and requestSeq with the UI handlers, and a
 * successful reply is applied only if it answers the most recent request. Tapping a row opens
 * ExaminationDetails with the test's fields packed into a Bundle.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import zwhy.com.xiaoyunyun.StudentModule.TestActivity.ExaminationDetails;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class TeaOsceFragament extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Backing list given to OsceAdapter on page 1; later pages append to this same instance and
     * notify, so it is cleared rather than replaced.
     */
    List<Bean_Osce> list_Osce = new ArrayList<>();
    List<Bean_Osce> list_search = new ArrayList<>();
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private OsceAdapter osceAdapter;
    /**
     * Extra query text from the latest UserEvent, appended after teacherId; null means no extra
     * filter.
     */
    private String eventurl = null;
    /**
     * One-based number of the page last requested; any page-1 request resets it to 1 and load-more
     * advances it.
     */
    private int times = 1;
    private String adddate;
    private String nowdate;
    private Long nowtime;
    private String testStatus;
    private String testname;
    /**
     * Page count from the last successful reply, used by load-more as the upper bound for times.
     */
    private int yetotal;
    /**
     * Incremented once per request; each callback captures its own value so it can recognise stale
     * replies.
     */
    private int requestSeq;
    private EditText et;
    private TextView no_test;
    private ImageButton searchimg;
    MyApp myApp;
    /**
     * Static, so all instances share it; it is reloaded from local storage on each onCreateView
     * and sent as the CTTS-Token header.
     */
    private static String MYCTTS_Token;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_asce, container, false);
        myApp= (MyApp) getActivity().getApplicationContext();
        MYCTTS_Token= CommonTools.loadDataFromLocalXML(getActivity(),"CTTS-Token");
        // Pairs with the unregister in onDestroy; onUserEvent receives filter events only while
        // registered.
        EventBus.getDefault().register(this);
        et = (EditText) view.findViewById(R.id.searchbar_img);
        no_test = (TextView) view.findViewById(R.id.no_test);
        searchimg = (ImageButton) view.findViewById(R.id.searchimg);
        // The cursor stays hidden until the field is tapped; the click handler below turns it on.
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
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        // Shows the refresh indicator for the initial load started below; the callbacks end it
        // with setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        testStatus = "";
        testname = "";
        // Initial load: page 1 with no name filter and whatever eventurl holds, which is null on
        // first creation.
        getAction(eventurl, 1, "");
        return view;

    }

    /**
     * Formats the current day and the day seven later, both with the time part fixed to the
     * literal 00:00, then lets CommonTools turn the current one into nowtime.
     */
    private void GetNowDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd/00:00");//设置日期格式
        Date curDate = new Date(System.currentTimeMillis());//当前时间
        Date datePlus = datePlus(curDate, 7);
        adddate = df.format(datePlus);
        nowdate = df.format(curDate);
        System.out.println("当前时间" + nowdate);
        System.out.println("add时间" + adddate);
        nowtime = CommonTools.transfoStringDate2(nowdate);
    }

    /**
     * 添加或减少天数
     */
    public static Date datePlus(Date base, int days) {
        // Calendar carries over month and year bounds, and negative days subtract; adding 7 to the
        // 28th of a 30-day month gives the 5th of the next month.
        Calendar cal = Calendar.getInstance();//日历对象
        cal.setTime(base);//设置当前日期
        cal.add(Calendar.DATE, days);//日期加上指定天数
        return cal.getTime();
    }

    /**
     * Fetches one page and either replaces or extends list_Osce depending on times; pageStart is
     * one-based and testname is URL-encoded into testName, so an empty string sends an empty
     * filter.
     */
    public void getAction(String eventurl, final int pageStart, String testname) {
        // A page-1 request starts a fresh list, so times is reset here and the reply clears old
        // rows before adding new ones.
        if (pageStart == 1) {
            times = 1;
        }
        // The callback keeps this value; once a later getAction call runs, this request's reply no
        // longer matches and is ignored.
        final int seq = ++requestSeq;

       String teacherId= CommonTools.loadDataFromLocalXML(getActivity(),"CTTS-Studentid");
        final String query;
        // eventurl is appended verbatim after "&", so it must already be in key=value query form.
        if (eventurl != null) {
            query = "teacherId=" + teacherId + "&" + eventurl;
        } else {
            query = "teacherId=" + teacherId;
        }

        StringBuffer sb=new StringBuffer();
        // The page size is fixed at 15, the same divisor used to compute yetotal from the reply.
        sb.append(myApp.getnetworkIp()).append("/witwin-ctts-web/osceTests?pageSize=")
                .append("15")
                .append("&pageStart=")
                .append(pageStart)
                .append("&testName=")
                .append(Uri.encode(testname))
                .append("&")
                .append(query);

            OkHttpUtils.get()
                    .url(sb.toString())
                    .addHeader("User-Agent", "mobile")
                    .addHeader("CTTS-Token",MYCTTS_Token)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Network failures are logged and reported; the list keeps its current contents.
                    System.out.println(e);
                    // Rolls the counter back when a load-more request for the current page fails,
                    // so the next load-more asks for the same page again; for example, if page 3
                    // fails with times at 3, times drops to 2. Page-1 failures leave it at 1.
                    if (times == pageStart && times > 1) {
                        times--;
                    }
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    // The fragment may be detached by the time the callback runs, and getActivity
                    // is then null.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    // Drops replies to superseded requests; if typing sends requests for "a" and
                    // then "ab", only the "ab" reply updates the list.
                    if (seq != requestSeq) {
                        return;
                    }
                    try {
                        JSONObject resp = new JSONObject(response);
                        JSONObject data = resp.optJSONObject("responseBody");
                        JSONArray result = data.optJSONArray("result");

                        int total = data.optInt("total");
                        // Ceiling division by the page size with a minimum of 1: total 31 gives 2
                        // remainder 1, so 3 pages; 30 gives 2; 10 or 0 gives 1.
                        if (total > 15) {
                            if (total % 15 == 0) {
                                yetotal = total / 15;
                            } else {
                                yetotal = total / 15 + 1;
                            }
                        }else{
                            yetotal=1;
                        }
                        // times is 1 only for a page-1 reply, so earlier rows are discarded before
                        // this page is appended.
                        if (times == 1) {
                            list_Osce.clear();
                        }
                        // With nothing found, the list is emptied and the loading indicator ended;
                        // no_test is then shown below because the list is empty.
                        if (total == 0) {
                            Toast.makeText(getActivity(), "目前没有相关信息", Toast.LENGTH_SHORT).show();
                            list_Osce.clear();
                            if (osceAdapter != null) {
                                osceAdapter.notifyDataSetChanged();
                            }
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                        } else {
                            // Each item is first mapped generically by ParseJSONTools, then its
                            // fields are set explicitly from the JSON.
                            for (int index = 0; index < result.length(); index++) {
                                JSONObject itemObj = result.optJSONObject(index);
                                Bean_Osce osce = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                                            /*获取考试id*/
                                osce.testId = itemObj.optInt("testId");
                                            /*获取考试名称name*/
                                osce.testName = itemObj.optString("testName");
                                            /*获取考试时间time*/
                                Long time = itemObj.optLong("testTime");
                                // testTime comes as a long and CommonTools turns it into the
                                // display string stored on the bean.
                                osce.testTime = CommonTools.transfoLongDate(time);

                                            /*获取学科*/
                                JSONObject subject = itemObj.optJSONObject("subject");
                                osce.subjectName=subject.optString("subjectName");
                                            /*获取考试类别*/
                                JSONObject testCategory = itemObj.optJSONObject("testCategory");
                                String categoryName = testCategory.optString("categoryName");
                                osce.categoryName = categoryName;
                                            /*获取描述*/
                                osce.description = itemObj.optString("description");
                                            /*获取分数*/
                                osce.totalScore = itemObj.optInt("totalScore");
                                            /*获取分数*/
                                osce.totalQuestionScore = itemObj.optString("totalQuestionScore");
                                            /*站点数*/
                                osce.selectedOSCEStationNum=itemObj.optString("selectedOSCEStationNum");

                                            /*进入考试所需要的数据*/
                                osce.testTimeBlockNum = itemObj.optString("testTimeBlockNum");
                                osce.osceStations=itemObj.optJSONArray("osceStations");

                                JSONArray osceStations = itemObj.optJSONArray("osceStations");
                                // roomName is overwritten for every station, so the bean keeps the
                                // room name of the last station.
                                for (int k=0;k<osceStations.length();k++){
                                    JSONObject station = osceStations.optJSONObject(k);
                                    JSONObject room= station.optJSONObject("room");
                                    osce.roomName=room.optString("roomName");
                                }
                                osce.testTimeBlock = itemObj.optJSONArray("testTimeBlock");
                                list_Osce.add(osce);
                            }
                        }
                        // An empty list shows no_test, and in that branch the adapter is left
                        // untouched.
                        if (list_Osce.size() == 0) {
                            no_test.setVisibility(View.VISIBLE);
                        } else {
                            no_test.setVisibility(View.GONE);
                            // Page 1 builds a new adapter around list_Osce; later pages reuse the
                            // existing adapter and only notify it.
                            if (times == 1) {
                                osceAdapter = new OsceAdapter(getActivity(), list_Osce);
                                mPullLoadMoreRecyclerView.setAdapter(osceAdapter);
                            } else {
                                osceAdapter.notifyDataSetChanged();
                            }
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            // The listener is set again after every non-empty reply, so an adapter
                            // newly created for page 1 also gets it; the row is looked up in the
                            // mDatas list the adapter passes in.
                            osceAdapter.setOnItemClickListener(new OsceAdapter.OnItemClickListener() {
                                @Override
                                public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
                                    Bean_Osce osce = mDatas.get(postion);
                                    Intent i = new Intent();
                                    i.setClass(getActivity(), ExaminationDetails.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("testId", osce.testId);
                                    bundle.putString("testName", osce.testName);
                                    bundle.putString("subjectName", osce.subjectName);
                                    bundle.putString("testRoomName", osce.testRoomName);
                                    bundle.putString("roomName", osce.roomName);
                                    bundle.putString("testTime", osce.testTime);
                                    bundle.putString("totalQuestionScore", osce.totalQuestionScore);
                                    bundle.putString("totalScore", String.valueOf(osce.totalScore));
                                    bundle.putString("description", osce.description);

                                    bundle.putString("testTimeBlockNum",osce.testTimeBlockNum);
                                    bundle.putString("selectedOSCEStationNum",osce.selectedOSCEStationNum);
                                    // The JSON arrays travel as their JSON text, and an array
                                    // missing from the reply becomes the string "null".
                                    bundle.putString("testTimeBlock",String.valueOf(osce.testTimeBlock));
                                    bundle.putString("selectedStations",String.valueOf(osce.osceStations));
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

    /**
     * Delivered on the main thread; only events with choose 0 are meant for this list, and their
     * text becomes eventurl, which later refreshes and load-more also use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event.getChoose() == 0) {
            System.out.println("接收到osce请求" + event.getText());
            eventurl = event.getText();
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
    }


    /**
     * Pull-down clears the name filter and reloads page 1 with the current eventurl; the text in
     * the search box is left as it is.
     */
    @Override
    public void onRefresh() {
        testname = "";
        setRefresh();
        getAction(eventurl, 1, testname);
    }

    /**
     * Resets paging and empties the shared list before the page-1 reload.
     */
    private void setRefresh() {
        times = 1;
        if (osceAdapter != null) {
            osceAdapter.notifyDataSetChanged();
        }
        list_Osce.clear();

    }

    @Override
    public void onLoadMore() {
        getData();
    }


    private void getData() {
        // 延迟一秒后加载下一页数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task can run after the fragment has been detached; it does nothing
                // in that case.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Requests the next page only while pages remain; with yetotal 3, times
                        // goes 1 to 2 to 3, and the next attempt shows the toast instead.
                        if (times < yetotal) {
                            times++;
                            getAction(eventurl, times, testname);
                        } else {
                            Toast.makeText(getActivity(), "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                        }
                        // Ends the footer at once; the request's own callback also calls this when
                        // it finishes.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Every edit restarts at page 1, so each keystroke sends a request, and requestSeq keeps only
     * the reply to the last one.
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

            // Cleared text reloads page 1 without a name filter.
            if (s.length() == 0) {
                list_Osce.clear();
                if (osceAdapter != null) {
                    osceAdapter.notifyDataSetChanged();
                }
                getAction(eventurl, 1, "");
            } else {
                System.out.println("edit3=" + s.toString());
                list_Osce.clear();
                if (osceAdapter != null) {
                    osceAdapter.notifyDataSetChanged();
                }
                // Stored so that load-more pages keep the same name filter.
                testname = s.toString();
                getAction(eventurl, 1, testname);
            }
        }
    };
}
