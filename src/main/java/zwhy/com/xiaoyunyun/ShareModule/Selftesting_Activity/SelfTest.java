/*
 * Creates a new self-test or mistake-review test from the name and description typed on screen,
 * then sends the user on to the screen that runs it. The add button's handler checks the name and
 * calls getTestId, which posts the test to the server. For a self-test the returned test id goes
 * straight to Automatic_volume. For a mistake test the chain continues through getmistake (fetch
 * the student's mistake ids), getRandomFromArray (pick up to 50), postCreateMistake (build a paper
 * from them) and userTestname (find that paper and open DoPapersActivity). Each step starts only
 * from the success callback of the step before it, and all requests share one lazily created
 * Volley queue, the token loaded in onCreate, the same headers and the same retry policy.
 */
package zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

/**
 * Handles the back button through its own onClick; the add button has a separate anonymous
 * listener set in onCreate.
 */
public class SelfTest extends AppCompatActivity  implements View.OnClickListener {
    private ImageView back;
    private EditText tetSm;
    private EditText textName;
    private TextView textView3;
    /**
     * Intent extra that picks the flow: "mistake" and "selftest" each lead somewhere after
     * creation, and any other value (or null) still creates a SELF_TEST but opens no next screen.
     */
    private String type_test;
    private Button addbtn;
    MyApp myApp;
    /**
     * Every mistake id returned by getmistake, in server order; the random sample for the paper is
     * drawn from this array.
     */
    private int[] mislong;
    /**
     * Static, so it is shared by every instance of the activity; it is loaded in onCreate before
     * any request can run, and each request's getHeaders reads it.
     */
    private static String MYCTTS_Token;
    /**
     * Created on first use by whichever request method runs first and reused by the rest of the
     * chain; onDestroy stops it only if it exists.
     */
    private RequestQueue requestQueue;
    /**
     * These three hold the values of the last paper entry seen in userTestname and are passed to
     * DoPapersActivity.
     */
    private String paperId;
    private String recordId;
    private String recordStatus;
    private TextView SelectPapers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_test);
        myApp = (MyApp) getApplicationContext();
        // Must be loaded here, before the add button can be tapped, because every request header
        // copies this value.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        type_test = getIntent().getStringExtra("type_test");
        textView3 = (TextView) findViewById(R.id.textView3);
        back = (ImageView) findViewById(R.id.back);
        textName = (EditText) findViewById(R.id.text_name);
        tetSm = (EditText) findViewById(R.id.tet_sm);
        addbtn = (Button) findViewById(R.id.addbtn);
        // Picks the heading for the mistake flow; any other type_test, including none, gets the
        // self-test heading.
        if (type_test != null && "mistake".equals(type_test)) {
            textView3.setText("错题新增");
        } else {
            textView3.setText("自测新增");
        }
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot queue another creation request; it is made
                // clickable again by the warning's cancel action or by the success branch of
                // getTestId.
                addbtn.setClickable(false);
                String testname = textName.getText().toString();
                String description = tetSm.getText().toString();
                // A name of only spaces counts as empty, since it is trimmed before the length
                // check; the description may be empty.
                if (testname.trim().length()==0){
                    LemonHello.getWarningHello("警告", "必须填写测试名称").addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            addbtn.setClickable(true);
                            helloView.hide();
                        }
                    })).show(SelfTest.this);
                }else {
                    Toast.makeText(SelfTest.this, " 请耐心等待10秒左右。。。",Toast.LENGTH_SHORT).show();
                    getTestId(testname,description);
                }
            }
        });
        back.setOnClickListener(this);
    }
    /**
     * Only the back view is routed here; finishing the activity ends the flow without sending
     * anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue only if a request ever created it.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * 新建自测
     * @param testname
     * @param description
     */
    private void getTestId(String testname, String description) {
        // Each request method makes the queue itself if needed, so any of them can be the first to
        // run.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        Map<String, String> pamas = new HashMap<>();
        pamas.put("testName", testname);
        pamas.put("description", description);
        // Only an exact "mistake" sends MISTAKE_TEST; every other value sends SELF_TEST.
        if (type_test != null && "mistake".equals(type_test)) {
            pamas.put("selfType", "MISTAKE_TEST");
        }else {
            pamas.put("selfType", "SELF_TEST");
        }
        // Passing a non-null JSON body makes Volley send this as a POST.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                myApp.getnetworkIp() + "/witwin-ctts-web/selfTests?",
                new JSONObject(pamas),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final JSONObject data = response.optJSONObject("responseBody");
                        String responseStatus = response.optString("responseStatus");
                        // Only "failed" is treated as an error; any other status, including a
                        // missing one, falls through to read testId from responseBody.
                        if ("failed".equals(responseStatus)){
                            String errorcode = response.optString("errorCode");
                            // Both error dialogs finish the activity when closed, so the disabled
                            // add button is never re-enabled on this path.
                            if ("duplicate_test_name".equals(errorcode)){
                                LemonHello.getErrorHello("创建失败", "重复的名称").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide();
                                        finish();
                                    }
                                })).show(SelfTest.this);
                            }else {
                                LemonHello.getErrorHello("创建失败", "未知错误").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide();
                                        finish();
                                    }
                                })).show(SelfTest.this);
                            }
                        }else {
                            String id = data.optString("testId");
                            // The new id feeds the next step: a self-test opens Automatic_volume
                            // directly, a mistake test starts the mistake-paper chain.
                            if ("selftest".equals(type_test)){
                                Intent i= new Intent(SelfTest.this, Automatic_volume.class);
                                i.putExtra("testid", id);
                                startActivity(i);
                                finish();
                            }else if ("mistake".equals(type_test)){
                                getmistake(id);
                            }
                            // Also runs in the mistake branch, right after getmistake is queued,
                            // so the button becomes clickable again while that chain is still
                            // pending.
                            addbtn.setClickable(true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LemonHello.getErrorHello("创建失败", "对不起，请检查网络连接或退出重试，谢谢。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                                finish();
                            }
                        })).show(SelfTest.this);
                    }
                }
        ) {
            // Overridden on every request in this class so each one carries the mobile user agent
            // and the stored token.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // Timeout 50000 ms, one retry, multiplier 1.0; Volley grows the timeout by the multiplier,
        // so the retry waits 100000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * 错题重新安排的接口，获取错题id并随机抽取50个
     */
    private void getmistake(final String id) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Read from local storage on each call and appended to the query string as stored.
        String studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // A null body makes this a GET; pageSize=999 asks for up to 999 mistakes from self-tests
        // in a single page.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                myApp.getnetworkIp() + "/witwin-ctts-web/mistakeCollections?pageStart=1&pageSize=999&sourceType=SELF_TEST&studentId=" + studentID,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final JSONObject data = response.optJSONObject("responseBody");
                        String responseStatus = response.optString("responseStatus");
                        // Any status other than "succeed" shows the same "not enough mistakes"
                        // dialog as an empty list, and closing either dialog finishes the
                        // activity.
                        if ("succeed".equals(responseStatus)) {
                            int total = data.optInt("total");
                            if (total == 0) {
                                LemonHello.getErrorHello("错题数目不足", "先进行自测安排。").addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        finish();
                                        helloView.hide();
                                    }
                                })).show(SelfTest.this);
                            } else {
                                final JSONArray result = data.optJSONArray("result");
                                    // Sized to the entries actually returned, not to total; optInt
                                    // gives 0 for an entry with no mistakeId.
                                    mislong = new int[result.length()];
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject object = result.optJSONObject(i);
                                        try {
                                            int mistakeId = object.optInt("mistakeId");
                                            mislong[i] = mistakeId;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                // 从mislong中随机抽取50个数据
                                int fiftyMis[] = getRandomFromArray(mislong, 50);
                                // With fewer than 50 ids the sampler returns the whole array
                                // unchanged, e.g. 30 mistakes give a 30-item paper; with 120 ids,
                                // 50 distinct positions are chosen at random.
                                postCreateMistake(fiftyMis,id);
                            }
                        } else {
                            LemonHello.getErrorHello("错题数目不足", "先进行自测安排。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    finish();
                                    helloView.hide();
                                }
                            })).show(SelfTest.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the other failure dialogs, closing this one only hides it and
                        // leaves the activity open.
                        LemonHello.getErrorHello("创建失败", "对不起，请检查网络连接或退出重试，谢谢。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        })).show(SelfTest.this);
                    }
                }
        ) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * 用选出的错题id创建错题试卷
     */
    private void postCreateMistake(int[] fiftyMis,final String id) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        JSONArray myjson = null;
        try {
            // Arrays.toString yields text such as "[12, 7, 33]", which is also valid JSON array
            // text, so it parses straight into a JSONArray; an empty array gives "[]".
            myjson = new JSONArray(Arrays.toString(fiftyMis));
            Map<String, Object> params = new HashMap<>();
            // The map holds Object values so JSONObject nests mistakeIds as a real array rather
            // than a quoted string.
            params.put("mistakeIds", myjson);
            JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                    myApp.getnetworkIp() + "/witwin-ctts-web/mistakeCollections/selfTest/" + id + "/createMistakeCollectionPaperForAPP?",
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            String responseStatus = response.optString("responseStatus");
                            if ("succeed".equals(responseStatus)) {
                                // Reuses the same test id, because the paper just built belongs to
                                // that test.
                                userTestname(id);
                            } else {
                                LemonHello.getErrorHello("错题试卷创建失败", "对不起，请检查网络连接或退出重试，谢谢。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide();
                                    }
                                })).show(SelfTest.this);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LemonHello.getErrorHello("错题试卷创建失败", "对不起，请检查网络连接或退出重试，谢谢。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide();
                                }
                            })).show(SelfTest.this);
                        }
                    }
            ) {
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", "mobile");
                    headers.put("CTTS-Token", MYCTTS_Token);
                    return headers;
                }
            };
            tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requestQueue.add(tokenRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void userTestname(final String testid) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // GET of every paper under the test, which after postCreateMistake is expected to contain
        // the new mistake paper.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                myApp.getnetworkIp() + "/witwin-ctts-web/selfTests/" + testid + "/testPapers?pageStart=1&pageSize=999&currentPage=1",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        final JSONObject data = response.optJSONObject("responseBody");
                        String responseStatus = response.optString("responseStatus");
                        // The failure dialog returns before responseBody is read.
                        if("failed".equals(responseStatus)){
                            LemonHello.getErrorHello("进入做题界面失败", "对不起，请返回错题集列表查看，谢谢。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    helloView.hide();
                                }
                            })).show(SelfTest.this);
                            return;
                        }
                        final JSONArray result = data.optJSONArray("result");
                        // Each pass overwrites the three fields, so after the loop they hold the
                        // last entry's values.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject itemObj = result.optJSONObject(i);
                            try {
                                paperId = itemObj.optString("paperId");
                                recordId = itemObj.optString("recordId");
                                recordStatus = itemObj.optString("recordStatus");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Only a test with exactly one paper opens DoPapersActivity, and then the
                        // fields hold that one entry; zero or several papers leave this screen
                        // open with no message.
                        if (result.length() == 1) {
                            Intent intent = new Intent(SelfTest.this, DoPapersActivity.class);
                            intent.putExtra("testid", testid);
                            intent.putExtra("paperid", paperId);
                            intent.putExtra("recordId", recordId);
                            intent.putExtra("recordStatus", recordStatus);
                            startActivity(intent);
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logs the Volley error to standard output before showing the dialog.
                        System.out.println(error);
                        LemonHello.getErrorHello("进入做题界面失败", "对不起，请返回错题集列表查看，谢谢。").addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        })).show(SelfTest.this);
                    }
                }
        ) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * Picks count distinct positions of a at random and returns their values in the order drawn,
     * or returns a itself when count is negative or larger than a.length.
     */
    public int[] getRandomFromArray(int[] a, int count) {
        // out starts as the input array, so for an out-of-range count the caller gets the same
        // array object back, not a copy.
        int[] out = a;
        int[] result = new int[count];//存放生成的随机数
        // Flags are kept by position, not by value, so equal ids at two positions can both be
        // chosen.
        boolean[] taken = new boolean[a.length];//存放标志，每取出一个数做标志。该数不再取出，防止重复
        Random r = new Random();
        // This bound makes the loop finish: it needs count distinct positions, and there are at
        // least that many.
        if (count <= out.length && count >= 0) {
            for (int i = 0; i < count; ) {
                // Rejection sampling: an index already taken is drawn again without advancing i.
                // For a of length 5 and count 3, draws 2, 2, 0, 4 give a[2], a[0], a[4].
                int index = r.nextInt(out.length);
                if (!taken[index]) {
                    result[i] = out[index];
                    taken[index] = true;
                    i++;
                }
            }
            // Only a valid count replaces the returned array with the sample; when count equals
            // a.length the result is a random ordering of all of a.
            out = result;
        }
        return out;
    }
}
