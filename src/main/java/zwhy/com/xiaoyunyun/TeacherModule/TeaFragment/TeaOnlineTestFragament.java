/*
 * Lists a teacher's test schedules, 15 per request, with a name search box, pull-to-refresh,
 * load-more, and extra filters that arrive as EventBus events. getAction builds the query and
 * sends it. Its callback works out the page count in yetotal and adds the parsed schedules to
 * list_online, the list shared with the adapter. times holds the page last requested: it is set
 * back to 1 for a first-page load, raised by getData, and lowered again when that page fails to
 * load. The static postStart and posttestPapers use the static myApp and token set in
 * onCreateView, so a view must have been created first. They start a test and then assign its
 * papers.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaFragment;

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
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.TeaOnlineAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Bean.UserEvent;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.StudentModule.TestActivity.TeaonlineDetails;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class TeaOnlineTestFragament extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private TeaOnlineAdapter teaOnlineAdapter;
    /**
     * Backs the adapter directly, so every clear or add here must be followed by
     * notifyDataSetChanged.
     */
    List<Bean_Osce> list_online = new ArrayList<>();
    /**
     * An extra query fragment taken from filter events and appended after teacherId. Null means no
     * extra filter.
     */
    private String eventurl = null;
    /**
     * Total page count from the last response. Together with times it decides whether load-more
     * sends another request.
     */
    private int yetotal = 1;
    private String testname;
    private int times = 1;
    private Handler handler = new Handler();
    /**
     * These static fields are shared by all instances and filled in onCreateView. postStart and
     * posttestPapers read them.
     */
    private static String MYCTTS_Token;
    private EditText et;
    private TextView no_test;
    private String nowdate;
    private Long nowtime;
    static MyApp myApp;
    static Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_online_testactivity, container, false);
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Token");
        myApp = (MyApp) getActivity().getApplicationContext();
        mContext = getActivity().getApplicationContext();
        // Registered here and unregistered in onDestroy so that onUserEvent receives filter
        // events.
        EventBus.getDefault().register(this);
        no_test = (TextView) view.findViewById(R.id.no_test);
        et = (EditText) view.findViewById(R.id.searchbar_img);
        // The cursor stays hidden until the user taps the box.
        et.setCursorVisible(false);
        et.addTextChangedListener(textlister);
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setCursorVisible(true);
            }
        });
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.online_recycler);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        testname = "";
        // The first load asks for page 1 with no name filter. Its response creates the adapter
        // once there are results.
        getAction(eventurl, 1, "");

        return view;
    }

    private TextWatcher textlister = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit reloads from page 1. Clearing the box also clears the stored name filter,
            // so a later load-more is not filtered.
            if (TextUtils.isEmpty(et.getText())) {
                list_online.clear();
                testname = "";
                getAction(eventurl, 1, "");

            } else {
                System.out.println("edit3=" + s.toString());
                list_online.clear();
                testname = s.toString();
                getAction(eventurl, 1, testname);
            }
        }
    };

    public void getAction(String eventurl, int pageStart, String testname) {
        // Page 1 always resets times, so later load-more calls continue from page 2.
        if (pageStart == 1) {
            times = 1;
        }

        String teacherId = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Studentid");
        String query;
        // The teacher id comes from stored data under the CTTS-Studentid key. An event filter, if
        // present, is joined after it with "&".
        if (eventurl != null) {
            query = "teacherId=" + teacherId + "&" + eventurl;
        } else {
            query = "teacherId=" + teacherId;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        // The page size of 15 matches the divisor used for the page count in onResponse.
        // Uri.encode keeps spaces and non-ASCII names valid in the query string.
        sb.append("/witwin-ctts-web/testSchedules?useFor=for_test&pageSize=15");
        sb.append("&pageStart=");
        sb.append(pageStart);
        sb.append("&testName=");
        sb.append(Uri.encode(testname));
        sb.append("&testStatus=started&testStatus=released&testStatus=marked&testStatus=completed&testStatus=reviewed&testStatus=checked");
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
                        System.out.println(e);
                        // If a load-more page fails, times is wound back by one so the next
                        // load-more asks for the same page again. For example, times 3 with
                        // pageStart 3 becomes 2. Page 1 is never wound back.
                        if (times == pageStart && times > 1) {
                            times--;
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(myApp, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            JSONObject data = resp.optJSONObject("responseBody");
                            JSONArray result = data.optJSONArray("result");
                            int total = data.optInt("total");
                            // Ceiling division by the page size: 31 gives 31/15 = 2 plus remainder
                            // 1, so 3 pages. 30 gives exactly 2 pages. Any total up to 15,
                            // including 0, gives 1 page.
                            if (total > 15) {
                                if (total % 15 == 0) {
                                    yetotal = total / 15;
                                } else {
                                    yetotal = (total / 15) + 1;
                                }
                            } else {
                                yetotal = 1;
                            }
                            // A first-page response replaces the list. Later pages are appended.
                            if (times == 1) {
                                list_online.clear();
                            }
                            if (total == 0) {
                                Toast.makeText(getActivity(), "目前没有相关信息", Toast.LENGTH_SHORT).show();
                                list_online.clear();
                                if (teaOnlineAdapter != null) {
                                    teaOnlineAdapter.notifyDataSetChanged();
                                }
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {

                                for (int i1 = 0; i1 < result.length(); i1++) {
                                    JSONObject itemObj = result.optJSONObject(i1);
                                    //解析JSon
                                    Bean_Osce schedule =
                                            ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);

                                    // After the generic parse, these fields are set again straight
                                    // from the JSON. testTime arrives as a long and is converted
                                    // to text by transfoLongDate.
                                    schedule.scheduleId = itemObj.optString("scheduleId");
                                    schedule.testName = itemObj.optString("testName");
                                    Long time = itemObj.optLong("testTime");
                                    schedule.testTime = CommonTools.transfoLongDate(time);

                                    schedule.description = itemObj.optString("description");
                                    schedule.testRoomName = itemObj.optString("testRoomName");
                                    schedule.testStatus = itemObj.optString("testStatus");
                                    schedule.testClearance = itemObj.optString("testClearance");
                                    schedule.testDuration = itemObj.optString("testDuration");
                                    schedule.testPapersNum = itemObj.optInt("testPapersNum");

                                    JSONArray testTeachers = itemObj.optJSONArray("testTeachers");
                                    if (testTeachers != null) {
                                        // Each teacher's fullName is followed by a comma, so two
                                        // teachers give "A,B,". Without a testTeachers array the
                                        // field keeps whatever the generic parse gave it.
                                        StringBuffer teacherNames = new StringBuffer();
                                        for (int j = 0; j < testTeachers.length(); j++) {

                                            JSONObject teacher = testTeachers.optJSONObject(j);

                                            String teacherName = teacher.optString("fullName");
                                            teacherNames.append(teacherName).append(",");
                                        }
                                        schedule.testfullName = teacherNames.toString();
                                    }
                                    schedule.arrangeGroupsNum = itemObj.optString("arrangeGroupsNum");
                                    schedule.registeredStudentsNum = itemObj.optString("registeredStudentsNum");
                                    list_online.add(schedule);

                                }
                                teaOnlineAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // Parse failures are only printed. The list size below still decides
                            // what is shown.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty list shows the no_test text. Otherwise the adapter is created
                        // the first time there is data, and the same adapter is reused for every
                        // later response.
                        if (list_online.size() == 0) {
                            no_test.setVisibility(View.VISIBLE);
                        } else {
                            no_test.setVisibility(View.GONE);
                            if (teaOnlineAdapter == null) {
                                teaOnlineAdapter = new TeaOnlineAdapter(getActivity(), list_online);
                                mPullLoadMoreRecyclerView.setAdapter(teaOnlineAdapter);
                                teaOnlineAdapter.setOnItemClickListener(new TeaOnlineAdapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
                                        Bean_Osce bo = mDatas.get(postion);
                                        Intent i = new Intent();
                                        i.setClass(getActivity(), TeaonlineDetails.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("scheduleId", bo.scheduleId);
                                        bundle.putString("testName", bo.testName);
                                        bundle.putString("testTime", bo.testTime);
                                        bundle.putString("testClearance", bo.testClearance);
                                        bundle.putString("testDuration", bo.testDuration);
                                        bundle.putString("testRoomName", bo.testRoomName);
                                        // testPapersNum is an int, so it is converted to match the
                                        // other String extras.
                                        bundle.putString("testPapersNum", String.valueOf(bo.testPapersNum));
                                        bundle.putString("testfullName", bo.testfullName);
                                        bundle.putString("description", bo.description);
                                        bundle.putString("registeredStudentsNum", bo.registeredStudentsNum);
                                        bundle.putString("arrangeGroupsNum", bo.arrangeGroupsNum);
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {

                                    }
                                });
                            }
                            teaOnlineAdapter.notifyDataSetChanged();
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Only events with choose 1 are handled. The filter text is stored for later pages and
        // page 1 is reloaded with an empty name.
        if (event.getChoose() == 1) {
            System.out.println("接收到Text请求" + event.getText());
            eventurl = event.getText();
            list_online.clear();
            getAction(eventurl, 1, "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed fragment. Removing the handler callbacks
        // drops any load-more still waiting in getData.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // A refresh drops the name filter and reloads from page 1. The text in the search box is
        // not changed.
        testname = "";
        setRefresh();
        getAction(eventurl, 1, testname);
    }

    private void setRefresh() {
        list_online.clear();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    public void getData() {
        // After a one-second delay, the next page is requested only while times is below yetotal.
        // For example, with yetotal 3 and times 1, page 2 is requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (times < yetotal) {
                            times++;
                            getAction(eventurl, times, testname);
                        } else {
                            Toast.makeText(getActivity(), "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                        }
                        // Ends the load-more indicator straight away. When a request was sent, its
                        // callback ends the indicator again.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 1000);
    }

    /**
     * Sends an empty JSON POST to start the schedule. The TextViews passed in are updated only
     * when responseStatus is "succeed": the start control is disabled and the status changes.
     * Papers are assigned only after a successful start.
     */
    public static void postStart(final String scheduleId, final TextView studentStatus, final TextView testStatus) {
        //发送考试开始按钮
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/testSchedules/");
        sb.append(scheduleId);
        sb.append("/start");
        String url = sb.toString();
        OkHttpUtils.postString()
                .url(url)
                .content("")
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp;
                            resp = new JSONObject(response);
                            String responseStatus = resp.optString("responseStatus");
                            if ("succeed".equals(responseStatus)) {
                                studentStatus.setText("查看");
                                testStatus.setText("正在考试");
                                studentStatus.setClickable(false);
                                Toast.makeText(mContext, "考试已经开始", Toast.LENGTH_SHORT).show();
                                posttestPapers(scheduleId);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Sends an empty JSON POST that assigns test papers to the schedule's students. Only success
     * gives feedback, a toast; errors and other statuses are printed or ignored.
     */
    private static void posttestPapers(final String scheduleId) {

        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/testSchedules/");
        sb.append(scheduleId);
        sb.append("/students/testPapers");
        String url = sb.toString();
        OkHttpUtils.postString()
                .url(url)
                .content("")
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp;
                            resp = new JSONObject(response);
                            String responseStatus = resp.optString("responseStatus");
                            if ("succeed".equals(responseStatus)) {
                                Toast.makeText(mContext, "试卷已经分配", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }


}
