/*
 * Shows per-question answer statistics (correct, incorrect and unfinished counts with the question
 * title) for the preview questions of one course schedule. The schedule id comes from the intent.
 * The data is fetched once on create and again on each pull-to-refresh. Each successful response
 * replaces the whole list. Load-more is not used, and "has more" is switched off after each
 * successful fetch. Network errors and server "failed" statuses are shown in LemonHello dialogs.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.AnswerStatisticsAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;

public class AnswerStatistics extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Static, so it is shared by all instances; each onCreate reloads it from local storage.
     */
    private static String MYCTTS_Token;//本地保存的登录令牌
    private String mScheduleId;
    private ImageView forback;
    private PullLoadMoreRecyclerView mRecyclerView;
    MyApp myApp;

    private AnswerStatisticsAdapter mAdapter;
    List<Bean_class> mDataList = new ArrayList<>();

    /**
     * Created on the main thread, so runnables posted to it run on the UI thread, just like
     * runOnUiThread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_statistics);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        // Read from the "courseId" extra but used as the schedule id in the statistics URL.
        mScheduleId = getIntent().getStringExtra("courseId");//接收传来的排课id
        initView();
        initData();
    }

    private void initData() {
        mAdapter = new AnswerStatisticsAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnPullLoadMoreListener(this);
        mDataList.clear();
        getDatasOnNet();
    }


    private void initView() {
        forback = findViewById(R.id.forback);
        mRecyclerView = findViewById(R.id.recycler_class);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setPullRefreshEnable(true);
        // The spinner stays visible until the first response or failure calls
        // setPullLoadMoreCompleted.
        mRecyclerView.setRefreshing(true);
        forback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forback:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The UI step also clears before adding, so the list ends up holding exactly the latest
        // response's items.
        if (mDataList.size() > 0)
            mDataList.clear();
        getDatasOnNet();
    }

    @Override
    public void onLoadMore() {

    }

    private void getDatasOnNet() {
        // The query is fixed to preview questions. The schedule id must be non-null, or the path
        // contains "null".
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mScheduleId + "/answerStatics?&courseQuestionType=preview_question";
        MyHttpUtils.get(url, MYCTTS_Token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        })).show(AnswerStatistics.this);
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                final List<Bean_class> items = new ArrayList<>();
                try {
                    JSONObject data = new JSONObject(json);
                    String responseStatus = data.optString("responseStatus");
                    // Only "failed" is treated as an error. Any other status is parsed as data.
                    if ("failed".equals(responseStatus)) {
                        final String errorcode = data.optString("errorCode");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A missing schedule gets its own message. Every other error code
                                // gets a generic one.
                                if ("course_schedule_not_found".equals(errorcode)) {
                                    LemonHello.getErrorHello("没有课程信息", "对不起，暂无统计信息。").addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(AnswerStatistics.this);
                                } else {
                                    LemonHello.getErrorHello("发生错误", "对不起，暂无内容。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(AnswerStatistics.this);
                                }
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        });
                        // Returning here skips the list update, so the rows already shown stay on
                        // screen.
                        return;
                    } else {
                        JSONObject responseBody = data.optJSONObject("responseBody");
                        // The null checks make a missing body or result array produce an empty
                        // list instead of an exception.
                        JSONArray responseArray = responseBody == null ? null : responseBody.optJSONArray("result");
                        for (int i = 0; responseArray != null && i < responseArray.length(); i++) {
                            JSONObject itemObj = responseArray.optJSONObject(i);
                            // Each item has its own try block. An item missing "correct",
                            // "unfinished" or its question object is skipped and the rest are
                            // kept.
                            try {
                                Bean_class bean = new Bean_class();
                                bean.correct = itemObj.getString("correct");
                                bean.incorrect = itemObj.optString("incorrect");
                                bean.unfinished = itemObj.getString("unfinished");
                                bean.questionTitle = itemObj.optJSONObject("question").optString("questionTitle");
                                items.add(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also runs after a JSONException on the whole body. In that case items is empty
                // and the list is cleared.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataList.clear();
                        mDataList.addAll(items);
                        mRecyclerView.setPullLoadMoreCompleted();
                        // Set after every successful fetch, because the single response already
                        // holds all statistics.
                        mRecyclerView.setHasMore(false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
