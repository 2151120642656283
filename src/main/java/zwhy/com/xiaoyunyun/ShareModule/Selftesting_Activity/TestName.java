/*
 * Lists the test papers of one self-test, whose id arrives as the "testid" intent extra, and
 * routes each tapped paper to a viewing or answering screen. onCreate loads the stored token and
 * the id, wires the buttons and calls gettask. gettask shows a loading dialog, waits two seconds
 * on a worker thread, then calls getAction, which queues a Volley GET. The response callback
 * refills the shared list and installs a fresh adapter. The response and error callbacks are where
 * the dialog is closed. onRestart empties the list and reloads; onDestroy stops the request queue.
 */
package zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.UIHelper;

//试卷列表
public class TestName extends AppCompatActivity {

    private Button Establish;
    private ImageView back;
    /**
     * Holds the rows shown by the adapter, which keeps this same list object; it is filled only in
     * the response callback and emptied in onRestart.
     */
    List<Bean_Osce> list = new ArrayList<Bean_Osce>();
    private TestNameAdapter testNameAdapter;
    private RecyclerView myrecycler;
    MyApp myApp;
    /**
     * Static, so every instance shares it; each onCreate overwrites it from local storage before
     * any request is built, and getHeaders reads it.
     */
    private static String MYCTTS_Token;
    /**
     * Created on the first getAction and reused by every later reload, then stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Goes into the request path and is passed on to every screen opened from this list.
     */
    private String testid;
    private String stuRecordsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_name);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        Intent intent = getIntent();
        testid = intent.getStringExtra("testid");
        back = (ImageView) findViewById(R.id.back);
        Establish = (Button) findViewById(R.id.Establish);
        myrecycler = (RecyclerView) findViewById(R.id.testname);
        // Opens Automatic_volume for the same testid and finishes this list, so it is not left
        // underneath.
        Establish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TestName.this, Automatic_volume.class);
                i.putExtra("testid", testid);
                startActivity(i);
                finish();
            }
        });
        // Starts SelftestingActivity with request code 1002 and finishes this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TestName.this, SelftestingActivity.class);
                startActivityForResult(i, 1002);
                finish();
            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        myrecycler.setLayoutManager(lm);
        // First load; onRestart runs the same path again.
        gettask();
    }
    private void gettask() {
        AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the background step; this dialog is closed by
                // getAction's callbacks, not by onPostExecute.
                UIHelper.showDialogForLoading(TestName.this, "正在加载...", true);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // The two-second wait runs off the UI thread, with the dialog still showing,
                    // before the request is queued.
                    Thread.sleep(2000);
                    getAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true in every case, including when getAction throws, so onPostExecute
                // logs success.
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
        // With testid 7 the path ends in
        // /selfTests/7/testPapers?pageStart=1&pageSize=999&currentPage=1, so up to 999 papers come
        // back in one page. The null body makes Volley send a GET.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(myApp.getnetworkIp() + "/witwin-ctts-web/selfTests/" + testid + "/testPapers?pageStart=1&pageSize=999&currentPage=1", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject responseBody = response.optJSONObject("responseBody");
                        JSONArray result = responseBody == null ? null : responseBody.optJSONArray("result");
                        // A reply without responseBody or its result array only closes the dialog,
                        // leaving the rows already shown in place.
                        if (result == null) {
                            UIHelper.hideDialogForLoading();
                            return;
                        }
                        list.clear();
                        // An empty array shows the toast but still falls through, so an adapter
                        // over the empty list is installed.
                        if(result.length()==0){
                            Toast.makeText(TestName.this, "没有试卷,点击右上角添加试卷", Toast.LENGTH_SHORT).show();
                        }
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject obj = result.optJSONObject(i);
                            try {
                                // Every field is then set again from the JSON: optString gives an
                                // empty string for a missing key and optDouble gives NaN. A row
                                // that throws, such as a non-object entry, is skipped and the rest
                                // are kept.
                                Bean_Osce paper = ParseJSONTools.getInstance().fromJsonToJava(obj, Bean_Osce.class);
                                paper.paperId = obj.optString("paperId");
                                paper.recordId = obj.optString("recordId");
                                paper.subjectName = obj.optString("subjectName");
                                paper.paperName = obj.optString("paperName");
                                paper.totalScore = obj.optDouble("totalScore");
                                paper.totalScoreValue = obj.optDouble("totalScoreValue");
                                paper.categoryName=obj.optString("categoryName");
                                paper.recordStatus=obj.optString("recordStatus");
                                list.add(paper);
                            } catch (Exception e) {
                                e.printStackTrace();
                                //系统异常
                            }
                        }
                        // The adapter is rebuilt on every response over the same list. Each
                        // response clears the list first, so rows are not duplicated.
                        testNameAdapter = new TestNameAdapter(TestName.this,list);
                        myrecycler.setAdapter(testNameAdapter);
                        // The listener reads the row from the adapter's list at the tapped
                        // position.
                        testNameAdapter.setOnItemClickListener(new TestNameAdapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion, List<Bean_Osce> mDatas) {
                                Bean_Osce paper=mDatas.get(postion);
                                String paperid=paper.paperId;
                                String recordStatus=paper.recordStatus;
                                String recordId=paper.recordId;
                                // Only the exact, case-sensitive "COMPLETED" opens
                                // ShowPapersActivity; any other status, including an empty one,
                                // opens DoPapersActivity. Both get the same four extras, and this
                                // list stays open.
                                if("COMPLETED".equals(recordStatus)){
                                    System.out.println("完成的试卷");
                                    Intent i=new Intent(TestName.this,ShowPapersActivity.class);
                                    i.putExtra("testid", testid);
                                    i.putExtra("paperid", paperid);
                                    i.putExtra("recordId",recordId );
                                    i.putExtra("recordStatus",recordStatus);
                                    startActivity(i);
                                }else{
                                    Intent i=new Intent(TestName.this,DoPapersActivity.class);
                                    i.putExtra("testid", testid);
                                    i.putExtra("paperid", paperid);
                                    i.putExtra("recordId",recordId );
                                    i.putExtra("recordStatus",recordStatus);
                                    startActivity(i);
                                }
                            }

                            @Override
                            public void OnItemLongClick(View view, int postion) {

                            }
                        });
                        System.out.println("response==" + response);
                        // Closed after the adapter is installed, ending the dialog opened in
                        // onPreExecute.
                        UIHelper.hideDialogForLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(volleyError);
                UIHelper.hideDialogForLoading();
                // A failed request keeps the current rows and only reports the failure.
                Toast.makeText(TestName.this, "加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }) {
            //重写headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "mobile");
                // Sends the stored token under the same key it was saved with, and tags the
                // request as mobile.
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        //请求超时设置
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        //第一个参数:时间 ms;第二个参数:最大重试次数;第三个参数:倍率(设置为1f)
        requestQueue.add(tokenRequest);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing and notifying first removes the old rows while the reload runs. The adapter is
        // still null if no response has arrived yet.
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
            // Stops the queue's dispatcher threads; it stays null if getAction never ran.
            requestQueue.stop();
        }
    }
}
