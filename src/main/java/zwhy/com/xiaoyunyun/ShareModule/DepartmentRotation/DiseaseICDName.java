/*
 * Lets the user pick a disease ICD entry from a server list paged 15 at a time, with a local text
 * filter, and returns the choice to the starting activity with result code 102 and the extras
 * diseaseICDId and diseaseICDName. getdiseaseICDs appends each page to Diagnosticlist; onRefresh
 * clears it and reloads page 1, and onLoadMore, after 1.5 seconds, requests the next page while
 * times is below yetotal. The TextWatcher rebuilds the adapter on every edit, over Diagnosticlist
 * when the box is empty and otherwise over list_search, the loaded entries whose name contains the
 * typed text. The filter only sees pages already loaded.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.RotationAdapter.NewDiagnosticrecordAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class DiseaseICDName extends AppCompatActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private ImageView back;
    private TextView textView3;
    private NewDiagnosticrecordAdapter newDiagnosticrecordAdapter;
    private RequestQueue requestQueue;
    private EditText et;
    /**
     * Every entry loaded so far across all pages; the unfiltered list and the source for
     * filtering.
     */
    List<Bean_Rotation> Diagnosticlist = new ArrayList<>();
    /**
     * The filtered subset, rebuilt from Diagnosticlist on each non-empty edit.
     */
    List<Bean_Rotation> list_search = new ArrayList<>();
    /**
     * Number of the last page requested; 1 makes the next response build a fresh adapter.
     */
    private int times = 1;
    /**
     * Page count from the last response, total divided by 15 rounded up and at least 1.
     */
    private int yetotal;
    private static String MYCTTS_Token;
    MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectteacher);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("疾病种类选择");
        et = (EditText) findViewById(R.id.searchbar_img);
        // The cursor stays hidden until the search box is tapped, when the click listener below
        // shows it.
        et.setCursorVisible(false);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        //是否显示滚动条
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        //刷新时文字
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // First page load; the refresh indicator set above keeps spinning until its response or
        // error.
        getdiseaseICDs(1);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et.addTextChangedListener(textlister);

        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et.setCursorVisible(true);
            }
        });


    }

    /**
     * Loads one page of ICD entries, including non-top-level ones, and appends them to
     * Diagnosticlist without clearing it.
     */
    public void getdiseaseICDs(final int pageStart) {
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/diseaseICDs" + "?topLevelOnly=false&pageSize=15" + "&pageStart=" + pageStart;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("onError" + e.toString());
                        // Same rollback as the rotation list: a failed next-page request returns
                        // times to the previous page so it is asked for again.
                        if (pageStart > 1 && times == pageStart) {
                            times = pageStart - 1;
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            // No status check here; a missing responseBody throws JSONException,
                            // which is caught below, and the adapter step after it still runs.
                            JSONObject data = resp.getJSONObject("responseBody");
                            int total = data.optInt("total");//获得总数
                            // Example: total 40 gives 40/15 = 2 plus 1 for the remainder, so 3
                            // pages.
                            if (total > 15) {
                                if (total % 15 == 0) {
                                    yetotal = total / 15;
                                } else {
                                    yetotal = total / 15 + 1;
                                }
                            } else {
                                yetotal = 1;
                            }
                            JSONArray result = data.optJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject itemObj = result.optJSONObject(i);
                                // Each item has its own try, so one item that fails to convert is
                                // skipped and the rest of the page is still added.
                                try {
                                    Bean_Rotation rotation = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Rotation.class);
                                    rotation.diseaseICDId = itemObj.optString("diseaseICDId");//疾病id
                                    rotation.diseaseICDName = itemObj.optString("diseaseICDName");//疾病类型
                                    Diagnosticlist.add(rotation);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Page 1 wraps Diagnosticlist in a new adapter. On later pages the whole
                        // list is refreshed only when the search box is empty; while a filter is
                        // typed the screen shows list_search, and new entries appear there after
                        // the next edit.
                        if (times == 1) {
                            newDiagnosticrecordAdapter = new NewDiagnosticrecordAdapter(DiseaseICDName.this, Diagnosticlist);
                            mPullLoadMoreRecyclerView.setAdapter(newDiagnosticrecordAdapter);
                        } else if (et.getText().length() == 0) {
                            newDiagnosticrecordAdapter.notifyDataSetChanged();
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        // Set again after each response so the current adapter, including one
                        // built just above, answers taps.
                        newDiagnosticrecordAdapter.setOnItemClickListener(new NewDiagnosticrecordAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                // mDatas is whichever list the adapter wraps, full or filtered, so
                                // postion picks the row the user tapped.
                                Bean_Rotation selected = mDatas.get(postion);
                                Intent intent = new Intent();
                                //把返回数据存入Intent
                                intent.putExtra("diseaseICDId", selected.diseaseICDId);
                                intent.putExtra("diseaseICDName", selected.diseaseICDName);
                                //设置返回数据
                                DiseaseICDName.this.setResult(102, intent);
                                //关闭Activity
                                DiseaseICDName.this.finish();
                            }

                            @Override
                            public void OnItemLongClick(View view, int postion) {
                            }
                        });
                    }
                });
    }

    @Override
    public void onRefresh() {
        Log.e("wxl", "onRefresh");
        // Reset before reloading so the page-1 response builds a fresh adapter; setRefresh itself
        // leaves times alone.
        times = 1;
        setRefresh();
        getdiseaseICDs(1);
    }

    @Override
    public void onLoadMore() {
        // The Handler posts the decision 1.5 seconds later to the thread that called onLoadMore.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: yetotal 3 and times 2 requests page 3; with times at 3 only the no-more
                // toast shows.
                if (times < yetotal) {
                    times = times + 1;
                    getdiseaseICDs(times);
                } else {
                    Toast.makeText(DiseaseICDName.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                }
                // Stops the footer even when no request was sent.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);
    }

    /**
     * Empties the shared list and shows the emptied list at once if an adapter already exists.
     */
    private void setRefresh() {
        Diagnosticlist.clear();
        if (newDiagnosticrecordAdapter != null) {
            newDiagnosticrecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only afterTextChanged acts; it replaces the adapter on every change to the search text.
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
            // An empty box restores the full loaded list in a new adapter with the same
            // pick-and-return listener.
            if (s.length() == 0) {
                System.out.println("刷新");
                newDiagnosticrecordAdapter = new NewDiagnosticrecordAdapter(DiseaseICDName.this, Diagnosticlist);
                mPullLoadMoreRecyclerView.setAdapter(newDiagnosticrecordAdapter);
                newDiagnosticrecordAdapter.notifyDataSetChanged();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                newDiagnosticrecordAdapter.setOnItemClickListener(new NewDiagnosticrecordAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                        Bean_Rotation selected = mDatas.get(postion);
                        Intent intent = new Intent();
                        //把返回数据存入Intent
                        intent.putExtra("diseaseICDId", selected.diseaseICDId);
                        intent.putExtra("diseaseICDName", selected.diseaseICDName);
                        //设置返回数据
                        DiseaseICDName.this.setResult(102, intent);
                        //关闭Activity
                        DiseaseICDName.this.finish();
                    }

                    @Override
                    public void OnItemLongClick(View view, int postion) {

                    }
                });
            } else {
                System.out.println("edit=" + s.toString());
                list_search.clear();
                // Case-sensitive substring match through indexOf, e.g. "abc" matches "xabcx" but
                // not "ABC"; entries with a null or empty name are never matched.
                for (int i = 0; i < Diagnosticlist.size(); i++) {
                    Bean_Rotation bean = Diagnosticlist.get(i);
                    String name = bean.diseaseICDName;
                    if (!TextUtils.isEmpty(name)) {
                        if (name.indexOf(s.toString()) != -1) {
                            System.out.println("mmm=" + name);
                            list_search.add(bean);
                        }
                    }
                }

                // A new adapter over the filtered list, with the same listener, so a tap returns
                // the entry from list_search.
                newDiagnosticrecordAdapter = new NewDiagnosticrecordAdapter(DiseaseICDName.this, list_search);
                mPullLoadMoreRecyclerView.setAdapter(newDiagnosticrecordAdapter);
                newDiagnosticrecordAdapter.notifyDataSetChanged();
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                newDiagnosticrecordAdapter.setOnItemClickListener(new NewDiagnosticrecordAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                        Bean_Rotation selected = mDatas.get(postion);
                        Intent intent = new Intent();
                        //把返回数据存入Intent
                        intent.putExtra("diseaseICDId", selected.diseaseICDId);
                        intent.putExtra("diseaseICDName", selected.diseaseICDName);
                        //设置返回数据
                        DiseaseICDName.this.setResult(102, intent);
                        //关闭Activity
                        DiseaseICDName.this.finish();
                    }

                    @Override
                    public void OnItemLongClick(View view, int postion) {

                    }
                });

            }

        }
    };


}
