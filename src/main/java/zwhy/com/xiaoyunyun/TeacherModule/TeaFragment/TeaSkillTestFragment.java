/*
 * Shows the teacher's skill tests in a pull-to-refresh list, fetched from the server and filtered
 * locally by name. onCreateView wires the views and starts the first getSkillAction request. Its
 * response parses each item into a Bean_Osce, fills list_skill and installs the adapter. Typing in
 * the search box filters list_skill into list_search without a request, while clearing the box,
 * pulling to refresh or a UserEvent with choose 2 empties the list and fetches again. eventurl is
 * set only by that event and is appended to every later query, so a filter chosen elsewhere stays
 * in place across refreshes.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaFragment;

import android.content.Intent;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.TeaSkillTestAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Bean.UserEvent;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.StudentModule.TestActivity.SkillTestDetails;
import zwhy.com.xiaoyunyun.TeacherModule.SkillScore.ClassroomSelect;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class TeaSkillTestFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Every test from the latest response, in reversed response order; the source that search
     * filtering reads from.
     */
    List<Bean_Osce> list_skill = new ArrayList<>();
    /**
     * Subset of list_skill whose name contains the search text; rebuilt on every non-empty edit.
     */
    List<Bean_Osce> list_search = new ArrayList<>();
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private TeaSkillTestAdapter teaSkillTestAdapter;

    private EditText et;
    private TextView no_test;
    private ImageButton searchimg;
    private String nowdate, adddate;
    private Long nowtime;
    private String testname;
    /**
     * Read once when the view is created; the string "true" routes row taps to ClassroomSelect,
     * and anything else, including null, routes them to SkillTestDetails.
     */
    private String MARK;
    /**
     * Page count at 15 tests per page, recomputed from each response's total.
     */
    private int yetotal;
    MyApp myApp;
    private static String MYCTTS_Token = null;

    /**
     * Extra query string received through a UserEvent; while it is null only teacherId is sent.
     */
    private String eventurl = null;
    /**
     * Chooses between building a new adapter (when 1) and notifying the existing one.
     */
    private int times = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tea_skilltest, container, false);
        myApp= (MyApp) getActivity().getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Token");
        MARK = Data.getMARK();
        // Registered here and unregistered in onDestroy, so onUserEvent receives refresh requests
        // while the fragment exists.
        EventBus.getDefault().register(this);
        et = (EditText) view.findViewById(R.id.searchbar_img);
        no_test = (TextView) view.findViewById(R.id.no_test);
        searchimg = (ImageButton) view.findViewById(R.id.searchimg);
        // The cursor stays hidden until the box is tapped.
        et.setCursorVisible(false);
        et.addTextChangedListener(textlister);
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et.setCursorVisible(true);
            }
        });
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.skill_recycler);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        // Shows the refresh spinner at once because the request below starts before the view is
        // returned; each response or failure ends it through setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        testname = "";
        // eventurl is still null on this first load, so the query carries only teacherId.
        getSkillAction(eventurl, 1, "");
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
        public void afterTextChanged(Editable editable) {
            // Clearing the box reloads the full list from the server. The adapter may still be
            // unset if no response has arrived yet.
            if (editable.length() == 0) {
                list_skill.clear();
                if (teaSkillTestAdapter != null) {
                    teaSkillTestAdapter.notifyDataSetChanged();
                }
                getSkillAction(eventurl, 1, "");


            } else {
                testname = editable.toString();
                list_search.clear();
                if (teaSkillTestAdapter != null) {
                    teaSkillTestAdapter.notifyDataSetChanged();
                }
                // Matching is a case-sensitive substring test: a test named "Suture basics"
                // matches "Sut" (indexOf gives 0) but not "sut" (indexOf gives -1).
                for (int i = 0; i < list_skill.size(); i++) {
                    if (list_skill.get(i).testName.indexOf(testname) != -1) {
                        list_search.add(list_skill.get(i));
                    }
                }

                // With times at 1 a fresh adapter over list_search replaces the one over
                // list_skill, so only matches are shown; the click listener is set again because
                // it belongs to the adapter.
                if (times == 1) {
                    teaSkillTestAdapter = new TeaSkillTestAdapter(getActivity(), list_search);
                    teaSkillTestAdapter.setOnItemClickListener(mOnItemClickListener);
                    mPullLoadMoreRecyclerView.setAdapter(teaSkillTestAdapter);
                } else {
                    teaSkillTestAdapter.notifyItemInserted(list_search.size() - 1);
                }
                // Ends any spinner or footer left over from a pull.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }
    };

    /**
     * Loads the teacher's skill tests with one GET request, taking teacherId from local storage
     * under "CTTS-Studentid".
     */
    public void getSkillAction(String eventurl, int pageStart, String testname) {
        String teacherId = CommonTools.loadDataFromLocalXML(getActivity(), "CTTS-Studentid");
        String query;
        // eventurl is appended after an "&" exactly as it stands, so it must already be in
        // key=value form; for example "status=1" gives "teacherId=42&status=1".
        if (eventurl != null) {
            query = "teacherId=" + teacherId + "&" + eventurl;
        } else {
            query = "teacherId=" + teacherId;
        }
        System.out.println(query);
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/skillTests/listSkillTestsAPP?");
        sb.append(query);
        OkHttpUtils.get().
                url(sb.toString()).
                addHeader("User-Agent", "mobile").
                addHeader("CTTS-Token", MYCTTS_Token).
                build().
                execute(new StringCallback() {
                    // On failure the list is left as it was and the user is told.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {

                            // The body is expected as {"responseBody": {"total": n, "result":
                            // [...]}}; a missing responseBody leaves data null, and the exception
                            // that follows is caught below and reported as a load failure.
                            JSONObject data = new JSONObject(response).optJSONObject("responseBody");
                            JSONArray result = data.optJSONArray("result");
                            int total = data.optInt("total");
                            // Ceiling of total / 15 with a minimum of 1: a total of 31 gives 31 /
                            // 15 + 1 = 3, a total of 30 gives 2, and a total of 0 or 10 gives 1.
                            if (total > 15) {
                                if (total % 15 == 0) {
                                    yetotal = total / 15;
                                } else {
                                    yetotal = total / 15 + 1;
                                }
                            } else {
                                yetotal = 1;
                            }
                            if (times == 1) {
                                list_skill.clear();
                            }

                            // A total of 0 is treated as empty even if result holds items; the
                            // list is cleared and the user is told there is nothing.
                            if (total == 0) {
                                Toast.makeText(getActivity(), "目前没有相关信息", Toast.LENGTH_SHORT).show();
                                list_skill.clear();
                                if (teaSkillTestAdapter != null) {
                                    teaSkillTestAdapter.notifyDataSetChanged();
                                }
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                for (int j = 0; j < result.length(); j++) {
                                    JSONObject itemObj = result.optJSONObject(j);
                                    Bean_Osce skillTest = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                                    // testId is read with getInt, so an item without a numeric
                                    // testId throws JSONException and the whole response counts as
                                    // failed; the other fields use opt* and fall back to an empty
                                    // string, 0 or null.
                                    skillTest.testId = itemObj.getInt("testId");
                                    skillTest.testName = itemObj.optString("testName");
                                    skillTest.testStatus = itemObj.optString("testStatus");
                                    // startTime is kept raw for ClassroomSelect and is converted
                                    // by CommonTools.transfoLongDate into the display string
                                    // testTime.
                                    Long time = itemObj.optLong("startTime");
                                    skillTest.startTime = itemObj.optLong("startTime");
                                    skillTest.testTime = CommonTools.transfoLongDate(time);
                                    skillTest.categoryName = itemObj.optString("categoryName");
                                    skillTest.subjectName = itemObj.optString("subjectName");
                                    skillTest.description = itemObj.optString("description");
                                    skillTest.selectedStationsNum = itemObj.optString("selectedStationsNum");
                                    skillTest.testTimeBlocksNum = itemObj.optString("testTimeBlocksNum");
                                    skillTest.timeBlocks = itemObj.optJSONArray("timeBlocks");
                                    skillTest.selectedStations = itemObj.optJSONArray("selectedStations");
                                    list_skill.add(skillTest);
                                }
                                // Reverses the whole list, so items A, B, C in the response show
                                // as C, B, A.
                                Collections.reverse(list_skill);
                                // no_test becomes visible only when a non-zero total produced no
                                // items.
                                if (list_skill.size() == 0) {
                                    no_test.setVisibility(View.VISIBLE);

                                } else {
                                    no_test.setVisibility(View.GONE);
                                }
                                if (times == 1) {
                                    teaSkillTestAdapter = new TeaSkillTestAdapter(getActivity(), list_skill);
                                    mPullLoadMoreRecyclerView.setAdapter(teaSkillTestAdapter);
                                } else {
                                    teaSkillTestAdapter.notifyDataSetChanged();
                                }
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                // The listener is set after either branch, so taps work on both a
                                // new adapter and a reused one.
                                teaSkillTestAdapter.setOnItemClickListener(mOnItemClickListener);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });

    }

    /**
     * Receives the adapter's own list, so a tap resolves against list_search while filtering and
     * against list_skill otherwise.
     */
    TeaSkillTestAdapter.OnItemClickListener mOnItemClickListener = new TeaSkillTestAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
            Bean_Osce skillTest = mDatas.get(postion);
            // The display time is stored through Data.setTime before either screen is started.
            Data.setTime(skillTest.testTime);
            if ("true".equals(MARK)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ClassroomSelect.class);
                // Extras are passed as strings, with startTime as milliseconds in decimal text.
                intent.putExtra("testId", String.valueOf(skillTest.testId));
                intent.putExtra("startTime", String.valueOf(skillTest.startTime));
                intent.putExtra("testStatus", skillTest.testStatus);
                startActivity(intent);
            } else {
                Intent i = new Intent();
                i.setClass(getActivity(), SkillTestDetails.class);
                Bundle bundle = new Bundle();
                bundle.putString("testId", String.valueOf(skillTest.testId));
                i.putExtras(bundle);
                startActivity(i);
            }
        }

        @Override
        public void OnItemLongClick(View v, int pos) {

        }
    };

    /**
     * Formats today and today plus seven days as "yyyy/MM/dd 00:00"; the digits and colon in the
     * pattern are literal text, so the time part always reads 00:00. nowtime is that midnight
     * string parsed back by CommonTools.transfoStringDate.
     */
    private void GetNowDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd 00:00");
        Date curDate = new Date(System.currentTimeMillis());
        Date datePlus = datePlus(curDate, 7);
        adddate = df.format(datePlus);
        nowdate = df.format(curDate);
        System.out.println("当前时间" + nowdate);
        nowtime = CommonTools.transfoStringDate(nowdate);
    }

    /**
     * Adds days through Calendar so month and year roll over: January 28 plus 7 gives February 4,
     * and a negative count moves back.
     */
    public static Date datePlus(Date base, int days) {
        Calendar cal = Calendar.getInstance();   // 获得一个日历
        cal.setTime(base);       // 设置当前日期
        cal.add(Calendar.DATE, days);     // 日期加days
        return cal.getTime();
    }


    /**
     * Runs on the main thread because it clears the list and touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Only choose 2 is handled; other UserEvents are ignored.
        if (event.getChoose() == 2) { //刷新技能测试
            System.out.println("接收到Text请求" + event.getText());
            // Saved in the field so later refreshes and search clears repeat the same query.
            eventurl = event.getText();
            list_skill.clear();
            if (teaSkillTestAdapter != null) {
                teaSkillTestAdapter.notifyDataSetChanged();
            }
            getSkillAction(eventurl, 1, "");
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView; without it EventBus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRefresh() {
        testname = "";
        setRefresh();
        getSkillAction(eventurl, 1, testname);

    }

    private void setRefresh() {
        list_skill.clear();
        if (teaSkillTestAdapter != null) {
            teaSkillTestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the spinner or footer; the toast is skipped when the fragment is detached, because
     * getActivity then returns null.
     */
    private void showLoadFailed() {
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMore() {
        getData();

    }

    /**
     * Waits one second on a Handler bound to the calling thread's looper, then checks that the
     * fragment is still attached before showing the toast and closing the footer on the UI thread.
     */
    public void getData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 1000);
    }

}
