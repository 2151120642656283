/*
 * Shows the logged-in student's scheduled online tests in a pull-to-refresh, load-more list,
 * fetched from the server 15 per page using the locally stored token and student id. getAction
 * builds the request from the search text and any filter string received over EventBus, parses
 * each result into a Bean_Osce and either replaces or appends to list_online depending on the
 * shared page counter times. The counters times (newest requested page) and yetotal (page count
 * from the last response) decide whether onLoadMore asks for another page. Tapping a started test
 * chains getActualStartTime into studentTestRecords, which decides whether to open
 * DoPapersActivity, while other statuses open a detail or review screen. Typing in the search box
 * is debounced by two seconds through handler and mRunnable.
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
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.OnlineAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Bean.UserEvent;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.DoPapersActivity;
import zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity.ShowPapersActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * Acts as its own pull listener (registered in onCreateView), so the widget's pull-down gesture
 * calls onRefresh and its pull-up gesture calls onLoadMore.
 */
public class OnlineTestFragament extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * The single list handed to OnlineAdapter; it is cleared and appended to in place rather than
     * replaced, so the adapter keeps the same list object and notifyDataSetChanged is enough to
     * redraw it.
     */
    List<Bean_Osce> list_online = new ArrayList<>();
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private OnlineAdapter onlineAdapter;
    private TextView no_test;
    MyApp myApp;
    private EditText et;
    /**
     * Extra query string received through onUserEvent and kept for later refreshes and pages;
     * while it is null, getAction sends only the studentId parameter.
     */
    private String eventurl = null;
    /**
     * Current search text, sent URL-encoded as testName; it is set to the empty string whenever
     * the search box is cleared or the list is pulled to refresh.
     */
    private String testname;
    /**
     * Page count derived from the last response's total; getData requests another page only while
     * times is below it.
     */
    private int yetotal = 1;
    /**
     * Page number of the newest list request; a value of 1 tells onResponse to clear list_online
     * and build a new adapter instead of appending.
     */
    private int times = 1;
    /**
     * Static, so it is shared by every instance; loaded in onCreateView and sent as the CTTS-Token
     * header on all three requests in this class.
     */
    private static String MYCTTS_Token;
    /**
     * Created with the fragment on the main thread and used for the search debounce and the
     * load-more delay; onDestroy removes everything still pending on it.
     */
    private Handler handler = new Handler();
    private String nowdate;
    private Long nowtime;

    /**
     * Debounced search: runs two seconds after the last edit, clears the list and requests page 1
     * filtered by testname. Because afterTextChanged removes it before posting it again, typing
     * three characters quickly produces a single request for the full text.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setRefresh();
            getAction(eventurl, 1, testname);
        }
    };

    /**
     * Order matters here: the token and myApp must be set before the first getAction call, which
     * reads both, and the EventBus registration made here is undone in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_online_testactivity, container, false);//页面View
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Token");

        // The application object supplies the server base address through getnetworkIp and serves
        // as the Toast context when the request fails.
        myApp = (MyApp) getActivity().getApplicationContext();

        //注册事件
        EventBus.getDefault().register(this);
        no_test = (TextView) view.findViewById(R.id.no_test);
        et = (EditText) view.findViewById(R.id.searchbar_img);
        // The cursor stays hidden until the field is tapped, when the click listener below shows
        // it.
        et.setCursorVisible(false);//不显示光标
        et.addTextChangedListener(textlister);
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setCursorVisible(true);//显示光标
            }
        });
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)
                view.findViewById(R.id.online_recycler);

        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);

        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);

        // The refresh indicator is shown at once because the first page load starts at the end of
        // this method.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        GetNowDate();
        // First load: page 1 with no name filter; eventurl is still null unless an event has
        // already arrived.
        testname="";
        getAction(eventurl, 1, "");
        return view;
    }

    /**
     * The pattern's time part is literal text, so every moment of a day formats to the same string
     * ending in 00:00; CommonTools.transfoStringDate then turns that string into the Long kept in
     * nowtime.
     */
    private void GetNowDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd 00:00");//设置日期格式
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        nowdate = df.format(curDate);
        System.out.println("当前时间" + nowdate);
        nowtime = CommonTools.transfoStringDate(nowdate);
    }

    /**
     * 获取数据
     *
     * @param eventurl
     */
    public void getAction(String eventurl, int pageStart, String testname) {
        // The student id is reread from local storage on every call and is also captured by the
        // item click listener for the start-test requests.
        final String studentID = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Studentid");
        // A page-1 request resets times so onResponse will clear and rebuild; for later pages
        // getData has already raised times to pageStart before calling here.
        if (pageStart == 1) {
            times = 1;
        }
        final String query;
        // eventurl is appended as given, after studentId, while only testname is encoded; with
        // student id 42 and eventurl "a=b" the query becomes "studentId=42&a=b".
        if (eventurl != null) {
           query = "studentId=" + studentID + "&" + eventurl;
        } else {
            query = "studentId=" + studentID;
        }
        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        // The URL is the base address, the fixed path, pageSize=15, the page number, the encoded
        // testName and a trailing "&" followed by the query built above.
        sb.append("/witwin-ctts-web/testSchedules?pageSize=15&pageStart="+pageStart+"&testName="+Uri.encode(testname)+"&");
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
                        // When a load-more page fails, times is rolled back so the next pull-up
                        // retries that page; if getData raised times to 3 and page 3 fails, times
                        // returns to 2. The equality check leaves times alone when a newer request
                        // has already changed it.
                        if (times == pageStart && times > 1) {
                            times--;
                        }
                        // Stops the refresh or footer indicator so the list can be pulled again
                        // after the failure.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(myApp, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            // Both objects are read with opt methods, so a missing responseBody or
                            // result yields null and the resulting NullPointerException lands in
                            // the catch-all at the end, leaving the list as it was.
                            JSONObject data = resp.optJSONObject("responseBody");
                            JSONArray result = data.optJSONArray("result");
                            int total = data.optInt("total");
                            // Page count is total divided by 15, rounded up: total 31 gives 31 /
                            // 15 + 1 = 3 pages, total 30 gives exactly 2, and any total of 15 or
                            // less gives 1.
                            if (total > 15) {
                                //判断总页是不是整数，否的话+1
                                if ((total % 15) == 0) {
                                    yetotal = total / 15;
                                } else {
                                    yetotal = total / 15 + 1;
                                }
                            } else {
                                yetotal = 1;
                            }
                            // Page 1 replaces the list; later pages are appended after the items
                            // already shown.
                            if (times == 1) {
                                list_online.clear();
                            }
                            // An empty result set clears the list and the existing adapter and
                            // shows a toast; no_test is then shown below.
                            if (total == 0) {
                                Toast.makeText(getActivity(), "目前没有相关信息", Toast.LENGTH_SHORT).show();
                                list_online.clear();
                                if (onlineAdapter != null) {
                                    onlineAdapter.notifyDataSetChanged();
                                }
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    //定义一个Javabean，解析数据
                                    Bean_Osce bean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                                    bean.studentStatus = itemObj.optString("studentStatus");
                                    bean.testName = itemObj.optString("testName");
                                    bean.scheduleId = itemObj.optString("scheduleId");
                                    // optLong returns 0 when the key is absent, so a test without
                                    // testTime carries 0 in both testTime fields.
                                    Long time = itemObj.optLong("testTime");
                                    bean.testTime = CommonTools.transfoLongDate(time);
                                    bean.testTimeLong = itemObj.optLong("testTime");
                                    bean.endTimeLong = itemObj.optLong("endTime");
                                    bean.description = itemObj.optString("description");
                                    bean.testRoomName = itemObj.optString("testRoomName");
                                    bean.testStatus = itemObj.optString("testStatus");
                                    bean.testType = itemObj.optString("testType");
                                    bean.testClearance = itemObj.optString("testClearance");
                                    bean.testClearanceLong = itemObj.optLong("testClearance");
                                    bean.testDuration = itemObj.optString("testDuration");
                                    bean.testPapersNum = itemObj.optInt("testPapersNum");
                                    // Each teacher's fullName is appended followed by a comma;
                                    // when the array is absent testfullName is not assigned here.
                                    JSONArray testTeachers = itemObj.optJSONArray("testTeachers");
                                    if (testTeachers != null) {
                                        StringBuffer teacherNames = new StringBuffer();
                                        for (int j = 0; j < testTeachers.length(); j++) {
                                            JSONObject teacher = testTeachers.optJSONObject(j);
                                            String teacherName = teacher.optString("fullName");
                                            teacherNames.append(teacherName);
                                            teacherNames.append(",");//分隔放在最后面会多加一个逗号
                                        }
                                        bean.testfullName = teacherNames.toString();
                                    }
                                    list_online.add(bean);
                                }
                            }
                            // no_test is shown only when nothing is listed, including after a
                            // total of 0.
                            if (list_online.size() == 0) {
                                no_test.setVisibility(View.VISIBLE);
                            } else {
                                no_test.setVisibility(View.GONE);
                                // The first page creates and attaches a new adapter over
                                // list_online; later pages only notify, since the existing adapter
                                // already wraps the same list.
                                if (times == 1) {
                                    onlineAdapter = new OnlineAdapter(getActivity(), list_online);
                                    mPullLoadMoreRecyclerView.setAdapter(onlineAdapter);
                                } else {
                                    onlineAdapter.notifyDataSetChanged();
                                }
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                // The click listener is attached again after every non-empty
                                // response; it reads the tapped item from the adapter's mDatas and
                                // branches on its testStatus.
                                onlineAdapter.setOnItemClickListener(new OnlineAdapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
                                        final Bean_Osce bo = mDatas.get(postion);
                                        String testStatus = bo.testStatus;
                                        if ("started".equals(testStatus)) {//已开始，可以参加考试
                                            final Long startlong = bo.testTimeLong;//考试开始时间
                                            // testClearanceLong is in minutes and is converted to
                                            // milliseconds: a clearance of 15 puts canStart 15 *
                                            // 60 * 1000 = 900000 ms after testTimeLong.
                                            final Long canStart = startlong + bo.testClearanceLong * 60 * 1000;//最迟入场时间
                                            Long timeStamp = System.currentTimeMillis();
                                            if (timeStamp > bo.endTimeLong + bo.testClearanceLong) {
                                                //最晚结束考试时间到
                                                Toast.makeText(getActivity(), "超时，考试已结束", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Entry is decided in two server steps:
                                                // getActualStartTime first, which on success calls
                                                // studentTestRecords.
                                                getActualStartTime(bo.scheduleId, studentID, bo.testType, bo.testDuration, canStart, startlong);
                                            }
                                        } else if ("released".equals(testStatus)) {//状态："考试发布"
                                            System.out.println("考试已发布，进入查看详情？");
                                            Intent i = new Intent();
                                            i.setClass(getActivity(), OnlineDetails.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("testName", bo.testName);
                                            bundle.putString("testTime", bo.testTime);
                                            bundle.putString("testClearance", bo.testClearance);
                                            bundle.putString("testDuration", bo.testDuration);
                                            bundle.putString("testRoomName", bo.testRoomName);
                                            bundle.putString("testPapersNum", String.valueOf(bo.testPapersNum));
                                            bundle.putString("testfullName", bo.testfullName);
                                            bundle.putString("description", bo.description);
                                            i.putExtras(bundle);
                                            startActivity(i);
                                        } else if ("planning".equals(testStatus)) {//状态："考试计划中"
                                            System.out.println("考试计划中，进入查看详情？");
                                            Intent i = new Intent();
                                            i.setClass(getActivity(), OnlineDetails.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("testName", bo.testName);
                                            bundle.putString("testTime", bo.testTime);
                                            bundle.putString("testClearance", bo.testClearance);
                                            bundle.putString("testDuration", bo.testDuration);
                                            bundle.putString("testRoomName", bo.testRoomName);
                                            bundle.putString("testPapersNum", String.valueOf(bo.testPapersNum));
                                            bundle.putString("testfullName", bo.testfullName);
                                            bundle.putString("description", bo.description);
                                            i.putExtras(bundle);
                                            startActivity(i);
                                        } else if ("marked".equals(testStatus)) {//状态:"待评卷"
                                            //进入考试回顾
                                            System.out.println("待评卷");
                                            // A test awaiting marking opens the review screen and
                                            // also shows a toast.
                                            Intent intent = new Intent(getActivity(), ShowPapersActivity.class);
                                            intent.putExtra("scheduleId", bo.scheduleId);
                                            intent.putExtra("Online", "Online");
                                            startActivity(intent);
                                            Toast.makeText(getActivity(), "待评卷中", Toast.LENGTH_SHORT).show();
                                        } else if ("COMPLETED".equals(testStatus)) {
                                            //已完成，进入考试回顾
                                            System.out.println("考试结束了，进入查看试卷");
                                            Intent intent = new Intent(getActivity(), ShowPapersActivity.class);
                                            intent.putExtra("scheduleId", bo.scheduleId);
                                            intent.putExtra("Online", "Online");
                                            startActivity(intent);
                                        } else {
                                            //进入考试回顾
                                            Intent intent = new Intent(getActivity(), ShowPapersActivity.class);
                                            intent.putExtra("scheduleId", bo.scheduleId);
                                            intent.putExtra("Online", "Online");
                                            startActivity(intent);
                                        }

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
     * 入场时判断考试状态
     *
     * @param scheduleId
     * @param studentID
     * @param canStart
     */
    private void studentTestRecords(String scheduleId, String studentID, Long canStart, String testDuration) {
        // The current time is captured before the request, so the canStart check below uses the
        // moment of this call rather than when the response arrives.
        Long timenow = System.currentTimeMillis();
        //根据scheduleId查询我的学生考试记录接口
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/studentTestRecords/listStudentTestRecordsBySQL?studentId=" + studentID + "&pageStart=1&pageSize=999&currentPage=1&testStatus=started%2Creleased";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            // Any responseStatus other than "failed", including a missing one, is
                            // handled as a success.
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                //比对考试流程里是否有和考试Id一样的
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    JSONObject testSchedule = itemObj.optJSONObject("testSchedule");
                                    String testScheduleScheduleId = testSchedule.optString("scheduleId");
                                    // Only the first record with a matching scheduleId is acted
                                    // on, because of the break below; if none matches, nothing is
                                    // shown.
                                    if (scheduleId.equals(testScheduleScheduleId)) {
                                        //如果状态是STARTED，直接进入
                                        String studentTestRecordStatus = itemObj.optString("studentTestRecordStatus");
                                        // A student who has not started yet may enter only before
                                        // canStart; entering stores the current time through
                                        // Data.setActualStartTime, replacing the value
                                        // getActualStartTime stored.
                                        if ("NOT_START".equals(studentTestRecordStatus)) {
                                            if (timenow > canStart) {
                                                //最晚入场时间到
                                                Toast.makeText(getActivity(), "您已错过考试时间。", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Long timeStamp = System.currentTimeMillis();
                                                //入场，记录实际开始时间
                                                Data.setActualStartTime(timeStamp);
                                                System.out.println("入时间为第一次进入时间===" + Data.getAllteacher());
                                                Intent intent = new Intent(getActivity(), DoPapersActivity.class);
                                                intent.putExtra("scheduleId", scheduleId);
                                                intent.putExtra("Online", "Online");
                                                intent.putExtra("testDuration", testDuration);
                                                startActivity(intent);
                                            }
                                        } else if ("STARTED".equals(studentTestRecordStatus)) {
                                            Intent intent = new Intent(getActivity(), DoPapersActivity.class);
                                            intent.putExtra("scheduleId", scheduleId);
                                            intent.putExtra("Online", "Online");
                                            intent.putExtra("testDuration", testDuration);
                                            startActivity(intent);
                                        } else if ("GRADING".equals(studentTestRecordStatus)) {
                                            Toast.makeText(getActivity(), "试卷正在评分", Toast.LENGTH_SHORT).show();
                                        } else if ("VERIFYING".equals(studentTestRecordStatus)) {
                                            Toast.makeText(getActivity(), "试卷正在由老师审核", Toast.LENGTH_SHORT).show();
                                        } else if ("ABSENCE".equals(studentTestRecordStatus)) {
                                            Toast.makeText(getActivity(), "抱歉，您已经缺考本场考试", Toast.LENGTH_SHORT).show();
                                        } else if ("COMPLETED".equals(studentTestRecordStatus)) {
                                            Toast.makeText(getActivity(), "你已提交试卷，不可重复进入", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    }
                                }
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
     * Delivered on the main thread because it touches the adapter. Only events with choose 1 are
     * handled; their text replaces eventurl for all later requests, and page 1 is requested with
     * an empty name filter while the testname field is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event.getChoose() == 1) {
            System.out.println("接收到Text请求" + event.getText());
            //先移除数据
            eventurl = event.getText();
            list_online.clear();
            if (onlineAdapter != null) {
                onlineAdapter.notifyDataSetChanged();
            }
            getAction(eventurl, 1, "");
        }
    }

    /**
     * Removing all handler callbacks keeps a pending debounced search or delayed load-more from
     * running after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除事件
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    // 开始考试
    public void getActualStartTime(final String scheduleId, String studentID, final String testType, final String testDuration, final Long canStart, final Long startlong) {
        // Asks the server for this student's recorded start time on the schedule and stores it in
        // Data before any entry decision; manual tests then go straight to studentTestRecords,
        // while other types must also have reached startlong.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/testSchedules/" +
                scheduleId + "/answerSheets/" + studentID + "/getActualStartTime";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String responseStatus = resp.optString("responseStatus");
                            // Only "succeed" continues; any other status ends here without a
                            // message.
                            if ("succeed".equals(responseStatus)) {
                                JSONObject responseBody = resp.getJSONObject("responseBody");
                                Long actualStartTime = responseBody.optLong("actualStartTime");
                                Data.setActualStartTime(actualStartTime);
                                System.out.println("在线第一次进入的时间====" + actualStartTime);
                                if ("manual".equals(testType)) {
                                    studentTestRecords(scheduleId, studentID, canStart, testDuration);
                                } else {
                                    //系统考试需要比对开始时间
                                    Long timeStamp = System.currentTimeMillis();
                                    // A test starting at startlong can be entered from that
                                    // millisecond on; a tap one second earlier shows the
                                    // not-yet-started toast instead.
                                    if (timeStamp >= startlong) {
                                        studentTestRecords(scheduleId, studentID, canStart, testDuration);
                                    } else {
                                        Toast.makeText(getActivity(), "考试时间未到", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Pulling to refresh drops the search filter; when the box held text, setText("") also
        // fires afterTextChanged, whose empty branch requests page 1 as well.
        testname="";
        et.setText("");
        setRefresh();
        getAction(eventurl, 1, testname);
    }

    /**
     * Resets the page counter and empties the list before a page-1 request, so onResponse rebuilds
     * the adapter from scratch.
     */
    private void setRefresh() {
        times = 1;
        list_online.clear();
        if (onlineAdapter != null) {
            onlineAdapter.notifyDataSetChanged();
        }
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // The pull-up gesture only schedules the next page; getData checks whether one exists.
        getData();
    }

    /**
     * 加载下一页数据
     */
    private void getData() {

        // Waits one second on the handler, then compares times with yetotal: with yetotal 3 and
        // times 1 it raises times to 2 and requests page 2, and once times reaches 3 it shows the
        // no-more-content toast. Raising times before the request is what the onError rollback
        // relies on.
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
                        // The footer is completed right away in both branches; a successful or
                        // failed page request completes it again when it returns.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });

            }
        }, 1000);
    }

    /**
     * 输入框内容变化时调用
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
            // Cancels any pending debounced search so only the latest text is ever requested.
            if (mRunnable != null) {
                handler.removeCallbacks(mRunnable);
            }
            // Clearing the box reloads page 1 immediately, with no delay, and resets testname so
            // later pages are requested unfiltered.
            if (TextUtils.isEmpty(et.getText())) {
                testname = "";
                list_online.clear();
                if (onlineAdapter != null) {
                    onlineAdapter.notifyDataSetChanged();
                }
                getAction(eventurl, 1, "");
            } else {
                System.out.println("edit3=" + s.toString());
                testname = s.toString();
                // Non-empty text is only stored here; the request runs from mRunnable after 2000
                // ms without further edits.
                handler.postDelayed(mRunnable, 2000);
            }
        }
    };
}
