/*
 * Lists the time slots of a test, either fetched from the server or parsed from JSON handed in by
 * the caller. The "from" extra, holding the launching class's simple name, decides which path
 * runs. Both paths fill the shared Tlist with Bean_Osce start and end times and then notify the
 * adapter. A pull to refresh clears the list and runs setList again, and load-more only reports
 * that nothing further exists.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.TestAdapter.TimeNumListAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyCallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class TimeNumList extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private ImageView back;
    private TextView textView4;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * The adapter reads this same list, so it is filled and cleared in place and followed by
     * notifyDataSetChanged.
     */
    private List<Bean_Osce> Tlist = new ArrayList<>();
    private TimeNumListAdapter timeNumListAdapter;
    private MyApp myApp;

    /**
     * JSON array text of slots, used only when launched from SkillTestDetails.
     */
    private String timenum;
    private int times = 1;

    /**
     * Defaults to -1 when the caller sends no testId; it is only used in the server path.
     */
    private int testId;
    private String mFrom;

    /**
     * The extras are read before setList, which needs mFrom; mFrom must not be null, since equals
     * is called on it directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_histories);
        myApp = (MyApp) getApplicationContext();
        Intent intent = getIntent();
        timenum = intent.getStringExtra("timenum");
        testId = intent.getIntExtra("testId", -1);
        mFrom = intent.getStringExtra("from");
        initview();
        setList();
    }

    /**
     * Builds a fresh adapter over Tlist on every call, including each refresh, then fills the list
     * from the source chosen by mFrom; any other mFrom value loads nothing.
     */
    private void setList() {
        timeNumListAdapter = new TimeNumListAdapter(this, Tlist);
        mPullLoadMoreRecyclerView.setAdapter(timeNumListAdapter);
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        if (mFrom.equals(ExaminationDetails.class.getSimpleName())) {
            // pageSize=999 asks for all slots in one page; for testId 7 the path ends
            // "/osceTests/7/timeBlocks?pageSize=999".
            String url = myApp.getnetworkIp() + "/witwin-ctts-web/osceTests/" + testId + "/timeBlocks?pageSize=999";
            MyOkHttpClient.builder().get(url).convert(MyCallBack.ConvertType.JSON_ARRAY)
                    .enqueue(new CallBack() {
                        @Override
                        public void onSuccess(String responseBody) throws JSONException {
                            JSONArray array = new JSONArray(responseBody);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                Bean_Osce osce = new Bean_Osce();
                                osce.startTime = object.optLong("beginTime");
                                osce.endTime = object.optLong("closedTime");
                                Tlist.add(osce);
                            }
                        }
                    })
                    .status(new IStatus() {
                        @Override
                        public void onRequestStart() {
                        }

                        @Override
                        public void onRequestFinish(ResponseStatus status, @Nullable String errorMessage) {
                            // View work is posted to the UI thread. The refresh indicator is
                            // stopped whatever the outcome, but the empty-list toast and the
                            // redraw happen only on success.
                            TimeNumList.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                    if (status == ResponseStatus.SUCCESS) {
                                        if (Tlist.size() == 0) {
                                            Toast.makeText(TimeNumList.this, "没有时间段数据", Toast.LENGTH_SHORT).show();
                                        } else {
                                            timeNumListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    })
                    .build();
        } else if (mFrom.equals(SkillTestDetails.class.getSimpleName())) {
            // This path parses synchronously from the Intent text, using the keys startTime and
            // endTime; on a JSONException the stack trace is printed and any slots parsed so far
            // stay in the list.
            try {
                JSONArray array = new JSONArray(timenum);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    Bean_Osce osce = new Bean_Osce();
                    osce.startTime = object.optLong("startTime");
                    osce.endTime = object.optLong("endTime");
                    Tlist.add(osce);
                }
                if (Tlist.size() == 0) {
                    Toast.makeText(this, "没有时间段数据", Toast.LENGTH_SHORT).show();
                } else {
                    timeNumListAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setRefreshing(true) shows the loading spinner from the start, until a
     * setPullLoadMoreCompleted call stops it.
     */
    private void initview() {
        textView4 = (TextView) findViewById(R.id.textView4);
        back = (ImageView) findViewById(R.id.back);
        textView4.setText("时间段列表");

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * The list is cleared before reloading, so a refresh does not append a second copy of every
     * slot.
     */
    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        setRefresh();
        setList();
    }

    /**
     * All slots arrive in one request, so there is never a further page; this only tells the user
     * and stops the footer.
     */
    @Override
    public void onLoadMore() {
        Toast.makeText(this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    /**
     * Empties the list and redraws before setList refills it; times is reset to 1 but not read
     * anywhere.
     */
    private void setRefresh() {
        Tlist.clear();
        timeNumListAdapter.notifyDataSetChanged();
        times = 1;
    }
}
