/*
 * Shows the students whose records in one selected station of a skill test are COMPLETED, using
 * the testId and selectedId extras and the stored token. onCreate reuses the candidate-list layout
 * with its auto-call button hidden. It sets up an XRecyclerView with an adapter over
 * Candidateslist and calls getTribeMembersList, which fetches the records with OkHttpUtils and
 * installs a fresh adapter over the refilled list. Pull-to-refresh reloads after a one-second
 * delay, and the times counter makes the second pull-up mark the list as having no more rows. Back
 * opens MainFragmentActivity.
 */
package zwhy.com.xiaoyunyun.TeacherModule.SkillScore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.ScoreAdapter.CompletedStudentAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class CompletedStudentActivity extends AppCompatActivity implements View.OnClickListener {
    static Context mContext;
    static MyApp myApp;
    private static String MYCTTS_Token;

    private XRecyclerView mRecyclerView;
    private ImageView back;
    private List<Bean_Osce> Candidateslist = new ArrayList<>();
    /**
     * Counts pull-ups since the last refresh; onLoadMore just finishes loading while it is 0 and
     * sets no-more once it reaches 1.
     */
    private int times = 0;
    private CompletedStudentAdapter completedStudentAdapter;
    private String testId;
    private String selectedId;
    private TextView textView3;
    private Button zidongCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listofcandidates);
        myApp = ((MyApp) getApplicationContext());
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mContext = getApplicationContext();
        Intent i = getIntent();
        testId = i.getStringExtra("testId");
        selectedId = i.getStringExtra("selectedId");
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("已完成考生列表");
        zidongCall = (Button) findViewById(R.id.zidong_call);
        // Hidden here, since this screen reuses the candidate-list layout that includes this
        // button.
        zidongCall.setVisibility(View.GONE);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);//设置垂直显示
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);//设置刷新样式
        mRecyclerView.setLoadingMoreProgressStyle(7);//设置加载更多样式
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        completedStudentAdapter = new CompletedStudentAdapter(this, Candidateslist);
        mRecyclerView.setAdapter(completedStudentAdapter);
        getTribeMembersList();
        mRecyclerView.refresh();
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets the pull-up counter, so after a refresh the first load-more again ends
                // without setting no-more.
                times = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Candidateslist.clear();
                        // The request is asynchronous, so refreshComplete and notifyDataSetChanged
                        // act on the just-cleared list; the rows come back only when the response
                        // installs a new adapter.
                        getTribeMembersList();
                        mRecyclerView.refreshComplete();
                        completedStudentAdapter.notifyDataSetChanged();
                    }

                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Example: after a refresh times is 0, so the first pull-up just ends loading and
                // raises times to 1, and the second pull-up calls setNoMore(true). No rows are
                // added in either case.
                if (times < 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.loadMoreComplete();
                            completedStudentAdapter.notifyDataSetChanged();//刷新数据到界面
                        }

                    }, 1000);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.setNoMore(true);
                            completedStudentAdapter.notifyDataSetChanged();
                        }

                    }, 1000);
                }
                times++;
            }
        });
        back.setOnClickListener(this);
    }


    //获取已完成考生列表
    public void getTribeMembersList() {
        // Asks for the first page with pageSize 999 and recordStatus=COMPLETED, so up to 999
        // completed records come back in one call.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/skillTests/" + testId + "/selectedStations/" + selectedId + "/students?pageSize=999&pageStart=1&currentPage=1&recordStatus=COMPLETED";
        OkHttpUtils
                .get()//
                .url(url)//
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored: the list keeps its current rows and no message is
                    // shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {


                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONArray result = new JSONObject(response).optJSONObject("responseBody").optJSONArray("result");
                            // Items are collected in a local list first, so an exception partway
                            // through leaves Candidateslist unchanged.
                            List<Bean_Osce> list = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject itemObj = result.optJSONObject(i);
                                Bean_Osce candidate = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Osce.class);
                                candidate.recordStatus = itemObj.optString("recordStatus");
                                candidate.roomName = itemObj.optString("roomName");
                                candidate.studentFullName = itemObj.optString("studentFullName");
                                // Unlike the opt calls, getJSONObject throws when student is
                                // missing, and the catch below then drops the whole response.
                                candidate.student = itemObj.getJSONObject("student");
                                JSONObject student = candidate.student;
                                candidate.userId = student.optString("userId");
                                candidate.userNo = student.optString("userNo");
                                candidate.major = student.optString("major");
                                candidate.score = itemObj.optString("score");
                                list.add(candidate);
                            }
                            Candidateslist.clear();
                            Candidateslist.addAll(list);
                            // A new adapter replaces the old one on each response, and the field
                            // is updated so that the loading listener's notifyDataSetChanged calls
                            // reach the adapter in use.
                            completedStudentAdapter = new CompletedStudentAdapter(CompletedStudentActivity.this, Candidateslist);
                            mRecyclerView.setAdapter(completedStudentAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back opens MainFragmentActivity with SorT set to false and then finishes,
                // instead of only returning to the previous screen.
                Intent intent = new Intent(this, MainFragmentActivity.class);
                intent.putExtra("SorT","false");
                startActivity(intent);
                finish();
                break;
        }
    }
}
