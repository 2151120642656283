/*
 * Lists the papers of one self-test for review from the shared-mistakes flow, using the same
 * request and parsing steps as the plain paper list. onCreate reads the stored token and the
 * "testid" extra, wires the back button and calls gettask. That shows a loading dialog, waits two
 * seconds on a worker thread and calls getAction to queue a Volley GET. An empty result closes
 * this screen. Otherwise the list is refilled and a new adapter routes taps by record status.
 * onRestart clears and reloads; onDestroy stops the queue.
 */
package zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter.TestNameAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Osce;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.StudentModule.MistakeActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.UIHelper;

//共享错题
public class TestNameMis extends AppCompatActivity {

    private ImageView back;
    /**
     * Shared by the adapter and the response callback; cleared in onRestart and before each
     * non-empty refill.
     */
    List<Bean_Osce> list = new ArrayList<Bean_Osce>();
    private TestNameAdapter testNameAdapter;
    private RecyclerView myrecycler;
    MyApp myApp;
    /**
     * Static and shared by all instances; each onCreate reloads it before requests are built.
     */
    private static String MYCTTS_Token;
    /**
     * Created lazily by getAction, reused on every reload, stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private String testid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_namemis);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        Intent intent = getIntent();
        testid = intent.getStringExtra("testid");
        back = (ImageView) findViewById(R.id.back);
        myrecycler = (RecyclerView) findViewById(R.id.testname);
        // Returns to MistakeActivity with request code 1003 and finishes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TestNameMis.this, MistakeActivity.class);
                startActivityForResult(i, 1003);
                finish();
            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        myrecycler.setLayoutManager(lm);
        // First load; onRestart repeats it.
        gettask();
    }

    private void gettask() {
        AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread; getAction's callbacks close it, not onPostExecute.
                UIHelper.showDialogForLoading(TestNameMis.this, "正在加载...", true);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // The two-second delay runs on the worker thread while the dialog stays
                    // visible.
                    Thread.sleep(2000);
                    getAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // True is returned even when getAction throws, so onPostExecute always logs
                // success.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    System.out.println("成功");
                } else {
                    System.out.println("不成功");
                }
            }
        };
        loadTask.execute();

    }

    public void getAction() {
        //创建RequestQueue对象
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // For testid 7 the request goes to .../selfTests/7/testPapers with pageSize=999, fetching
        // up to 999 papers at once. The null body makes it a GET.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp() + "/witwin-ctts-web/selfTests/" + testid + "/testPapers?pageStart=1&pageSize=999&currentPage=1", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject responseBody = response.optJSONObject("responseBody");
                        JSONArray result = responseBody == null ? null : responseBody.optJSONArray("result");
                        // Missing responseBody or result only closes the dialog; the rows already
                        // shown stay in place.
                        if (result == null) {
                            UIHelper.hideDialogForLoading();
                            return;
                        }
                        // An empty array closes the dialog and finishes this activity instead of
                        // showing an empty list.
                        if(result.length()==0){
                            Toast.makeText(TestNameMis.this, "没有试卷", Toast.LENGTH_SHORT).show();
                            UIHelper.hideDialogForLoading();
                            finish();
                        }else{
                        list.clear();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject obj = result.optJSONObject(i);
                            try {
                                // Fields are then set again from the JSON: missing strings become
                                // empty and missing numbers NaN. A row that throws is skipped and
                                // the others kept.
                                Bean_Osce paper = ParseJSONTools.getInstance().fromJsonToJava(obj, Bean_Osce.class);
                                paper.paperId = obj.optString("paperId");
                                paper.recordId = obj.optString("recordId");
                                paper.subjectName = obj.optString("subjectName");
                                paper.paperName = obj.optString("paperName");
                                paper.totalScore = obj.optDouble("totalScore");
                                paper.totalScoreValue = obj.optDouble("totalScoreValue");
                                paper.categoryName = obj.optString("categoryName");
                                paper.recordStatus = obj.optString("recordStatus");
                                list.add(paper);
                            } catch (Exception e) {
                                e.printStackTrace();
                                //系统异常
                            }
                        }
                        // The adapter is rebuilt per response over the shared list, which each
                        // response clears first.
                        testNameAdapter = new TestNameAdapter(TestNameMis.this, list);
                        myrecycler.setAdapter(testNameAdapter);
                        testNameAdapter.setOnItemClickListener(new TestNameAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
                                Bean_Osce paper = mDatas.get(postion);
                                String paperid = paper.paperId;
                                String recordStatus = paper.recordStatus;
                                String recordId = paper.recordId;
                                // Only the exact "COMPLETED" status opens the read-only
                                // ShowPapersActivity, which leaves this list open.
                                if ("COMPLETED".equals(recordStatus)) {
                                    System.out.println("完成的试卷");
                                    Intent i = new Intent(TestNameMis.this, ShowPapersActivity.class);
                                    i.putExtra("testid", testid);
                                    i.putExtra("paperid", paperid);
                                    i.putExtra("recordId", recordId);
                                    i.putExtra("recordStatus", recordStatus);
                                    startActivity(i);
                                } else {
                                    Intent i = new Intent(TestNameMis.this, DoPapersActivity.class);
                                    i.putExtra("testid", testid);
                                    i.putExtra("paperid", paperid);
                                    i.putExtra("recordId", recordId);
                                    i.putExtra("recordStatus", recordStatus);
                                    startActivity(i);
                                    // An unfinished paper opens DoPapersActivity and finishes this
                                    // list, so it is rebuilt only by opening it again.
                                    finish();

                                }
                            }

                            @Override
                            public void OnItemLongClick(View view, int postion) {

                            }
                        });
                        System.out.println("response==" + response);
                        // Closes the dialog once the adapter and its click listener are in place.
                        UIHelper.hideDialogForLoading();
                    }}
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(volleyError);
                UIHelper.hideDialogForLoading();
                // A failed request leaves the current rows and just reports the failure.
                Toast.makeText(TestNameMis.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            //重写headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "mobile");
                // The token is sent under the same key it is stored with.
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        //请求超时设置
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        //第一个参数:时间 ms;第二个参数:最大重试次数;第三个参数:倍率(设置为1f)

        requestQueue.add(tokenRequest);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Empties the rows before the reload; the adapter is null if no successful response has
        // come yet.
        list.clear();
        if (testNameAdapter != null) {
            testNameAdapter.notifyDataSetChanged();
        }
        System.out.println("onRestart");
        gettask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the dispatcher threads of a queue that getAction created; null when no request
            // was made.
            requestQueue.stop();
        }
    }
}
