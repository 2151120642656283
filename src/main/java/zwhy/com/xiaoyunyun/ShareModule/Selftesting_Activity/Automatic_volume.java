/*
 * Lets the user fill a self-test paper automatically: it loads knowledge point, subject and
 * question category lists from the server, lets the user pick at most one item of each from a
 * drop-down, and posts the picks with a question count to the server. onCreate reads the token and
 * the test id, binds the views, then gettask queues the three list requests after a two-second
 * wait on a background thread. Each list response fills its own list field and may clear that
 * list's availability flag; onClick opens showPopupWindow over the matching list, and the picked
 * item's id is stored in one of the my* fields. The save button checks the input and calls
 * Creatpaper, whose reply either leads back to SelftestingActivity or re-enables the button. All
 * requests share one lazily created Volley queue, which onDestroy stops.
 */
package zwhy.com.xiaoyunyun.ShareModule.Selftesting_Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.SelfTestAdapter.AutomaticVolumeAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DividerItemDecoration;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.UIHelper;

/**
 * 自动创建题目界面
 */

public class Automatic_volume extends AppCompatActivity implements View.OnClickListener{
    private ImageView back;
    private LinearLayout klin,clin,slin;
    private EditText questionamount;//题目数量
    private TextView zdSave,subjectId,categoryId;//保存,题目科目,题目分类
    private Button clearall;//置空
    /**
     * These three lists are filled only by the matching response listener and are only appended
     * to, never cleared. gettask runs once per onCreate, so each list holds one server load. The
     * list object itself is handed to the adapter in showPopupWindow.
     */
    private List<Bean_Tests> str_knowledgePoint =new ArrayList<Bean_Tests>();//存放知识点的L
    private List<Bean_Tests> str_subject =new ArrayList<Bean_Tests>();//数放科目的L
    private List<Bean_Tests> str_category =new ArrayList<Bean_Tests>();//存放分类的L
    private Boolean Status = false;
    private TextView knowledgePointId;//知识点名称
    private RequestQueue requestQueue;
    /**
     * The three my* ids are set by the popup item click listener and reset to null by the clear
     * button; null means nothing picked. onClick requires at least one of them to be non-null
     * before it calls Creatpaper.
     */
    private String myknowledgePointId;//知识点ID
    private String mysubjectId;//科目ID
    private String mycategoryId;//分类ID
    private PopupWindow mPopupWindow;//选项弹窗
    private AutomaticVolumeAdapter automaticVolumeAdapter;
    int fromYDelta;
    //创建时的testid
    private String testid;
    /**
     * Each flag starts true and is set false only when the matching response body is the string
     * "null". onClick opens that list's popup while the flag is true, so a tap before the response
     * arrives opens a popup over a list that is still empty. An error response leaves the flag
     * true.
     */
    private boolean nullsubject = true;
    private boolean nullcategory = true;
    private boolean nullknowledgePoint = true;
    MyApp myApp;
    //令牌
    private static String MYCTTS_Token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automatic_volume);
        myApp= (MyApp) getApplicationContext();
        // Read before gettask queues anything, because the getHeaders overrides read this field
        // when each request is sent.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        //获取上个界面传回的测试ID
        testid =getIntent().getStringExtra("testid");
        initview();
        gettask();//获取知识点，科目，分类的数据
    }

    /**
     * Shows the loading dialog, then on a background thread waits two seconds and queues the three
     * list requests. Queuing returns at once, so doInBackground returns true unless interrupted
     * before its try ends (exceptions are only printed) and onPostExecute does nothing. The
     * results arrive later in the Volley listeners, which Volley delivers on the main thread, in
     * whatever order the server answers.
     */
    private void gettask() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                UIHelper.showDialogForLoading(Automatic_volume.this, "正在加载...", false);

            }
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // The sleep only delays when the requests are queued; the loading dialog stays
                    // up throughout and is hidden by the knowledge point listeners.
                    Thread.sleep(2000);
                    //请求知识点列表
                    getknowledgePoint();
                    //请求科目列表
                    getsubject();
                    //请求题目分类列表
                    getcategory();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            @Override
            protected void onPostExecute(Boolean isSuccess) {
                if (isSuccess) {
                }
            }
        }.execute();
    }

    //请求题目分类列表
    private void getcategory() {
        // Each request method creates the shared queue on first use, so whichever runs first makes
        // it and the others reuse it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Automatic_volume.this);
        }
        // One page is requested with pageSize=999, so up to 999 categories are loaded; no further
        // pages are fetched.
        String cattegoryUrl=myApp.getnetworkIp()+"/witwin-ctts-web/questionCategories?pageSize=999";
        // A null body makes JsonObjectRequest send a GET.
        JsonRequest<JSONObject> tokenRequest= new JsonObjectRequest(cattegoryUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString turns a JSON null in responseBody into the string "null", the
                        // case tested here. A missing key gives "", which fails in the JSONObject
                        // constructor below and lands in the catch.
                        String strdata =response.optString("responseBody");
                        if ("null".equals(strdata)){
                            nullcategory = false;
                        }else{
                            // The body is itself a JSON string holding a result array. Each item
                            // is converted by ParseJSONTools, then its id and name are set from
                            // the item with getString, which throws if the key is missing; the
                            // catch then ends the loop, keeping the items added so far. A missing
                            // result array also ends in the catch, leaving the list empty.
                            try {
                                JSONObject object=new JSONObject(strdata);
                                JSONArray result = object.optJSONArray("result");
                                for(int i=0;i<result.length();i++){
                                    JSONObject objItem = result.optJSONObject(i);//获得第i个位置的json对象
                                    Bean_Tests category = ParseJSONTools.getInstance().fromJsonToJava(objItem,Bean_Tests.class);
                                    category.categoryId =objItem.getString("categoryId");
                                    category.categoryName =objItem.getString("categoryName");
                                    str_category.add(category);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a dialog is shown; nullcategory stays true, so the picker still
                // opens over an empty list.
                LemonHello.getErrorHello("发生错误", "题目分类加载失败")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        })).show(Automatic_volume.this);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");//判断是手机还是网页
                headers.put("CTTS-Token", MYCTTS_Token);// 传用户令牌
                return headers;
            }
        };
        // Timeout 500000 ms, one retry, backoff multiplier 1.0. DefaultRetryPolicy adds timeout ×
        // multiplier on retry, so the second attempt waits 500000 + 500000 × 1.0 = 1000000 ms, and
        // up to 1500 s can pass before the error listener runs.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    //请求科目列表
    private void getsubject() {
        // Same flow as getcategory, filling str_subject and nullsubject from the subject drop-down
        // endpoint.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Automatic_volume.this);
        }
        // This URL has no pageSize, so whatever the endpoint returns in one response is used.
        String subjectUrl =myApp.getnetworkIp()+"/witwin-ctts-web/subjects/dropDownSubjects";

        JsonRequest<JSONObject> tokenRequest= new JsonObjectRequest(subjectUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String strdata =response.optString("responseBody");
                        if ("null".equals(strdata)){
                            nullsubject = false;
                        }else{
                            // Parsed exactly as in getcategory, with subjectId and subjectName
                            // read by getString.
                            try {
                                JSONObject object=new JSONObject(strdata);
                                JSONArray result = object.optJSONArray("result");
                                for(int i=0;i<result.length();i++){
                                    JSONObject objItem = result.optJSONObject(i);//获得第i个位置的json对象
                                    Bean_Tests subject = ParseJSONTools.getInstance().fromJsonToJava(objItem,Bean_Tests.class);
                                    subject.subjectId =objItem.getString("subjectId");
                                    subject.subjectName =objItem.getString("subjectName");
                                    str_subject.add(subject);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LemonHello.getErrorHello("发生错误", "题目科目创建失败")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        })).show(Automatic_volume.this);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");//判断是手机还是网页
                headers.put("CTTS-Token", MYCTTS_Token);// 传用户令牌
                return headers;
            }
        };
        // Same retry policy as getcategory: up to 1500 s over two attempts.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    //请求知识点列表
    private void getknowledgePoint() {
        // Same flow as getcategory, filling str_knowledgePoint and nullknowledgePoint; the request
        // itself goes to the simpleList endpoint.
        String knowledgePointUrl=myApp.getnetworkIp()+"/witwin-ctts-web/knowledgePoints?pageSize=999";
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Automatic_volume.this);
        }
        JsonRequest<JSONObject> tokenRequest= new JsonObjectRequest(myApp.getnetworkIp()+"/witwin-ctts-web/knowledgePoints/simpleList?", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String strdata =response.optString("responseBody");
                        if ("null".equals(strdata)){
                            nullknowledgePoint = false;
                        }else{
                            // Parsed exactly as in getcategory, with knowledgePointId and
                            // knowledgePointName read by getString.
                            try {
                                JSONObject object=new JSONObject(strdata);
                                JSONArray result = object.optJSONArray("result");
                                for(int i=0;i<result.length();i++){
                                    JSONObject objItem = result.optJSONObject(i);//获得第i个位置的json对象
                                    Bean_Tests knowledgePoint = ParseJSONTools.getInstance().fromJsonToJava(objItem,Bean_Tests.class);
                                    knowledgePoint.knowledgePointId =objItem.getString("knowledgePointId");
                                    knowledgePoint.knowledgePointName =objItem.getString("knowledgePointName");
                                    str_knowledgePoint.add(knowledgePoint);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        // The loading dialog opened in gettask is hidden here and in the error
                        // listener below. It depends only on the knowledge point list request,
                        // whatever the other two requests do.
                        UIHelper.hideDialogForLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hiding the dialog first keeps it from staying over the screen after this request
                // fails.
                UIHelper.hideDialogForLoading();
                LemonHello.getErrorHello("发生错误", "知识点加载失败")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        })).show(Automatic_volume.this);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");//判断是手机还是网页
                headers.put("CTTS-Token", MYCTTS_Token);// 传用户令牌
                return headers;
            }
        };
        // Same retry policy as getcategory: up to 1500 s over two attempts.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * Binds the views and routes all six clickable ones to onClick. Must run before gettask so the
     * listeners and labels exist when responses arrive.
     */
    private void initview() {
        back   = (ImageView) findViewById(R.id.back);
        klin  = (LinearLayout) findViewById(R.id.klin);
        clin  = (LinearLayout) findViewById(R.id.clin);
        slin  = (LinearLayout) findViewById(R.id.slin);
        zdSave = (TextView) findViewById(R.id.zd_save);
        clearall   = (Button) findViewById(R.id.clearall);
        knowledgePointId = (TextView) findViewById(R.id.knowledgePointId);//知识点
        subjectId = (TextView) findViewById(R.id.subjectId);//科目
        categoryId = (TextView) findViewById(R.id.categoryId);//分类
        questionamount = (EditText) findViewById(R.id.questionAmount);//题目数量
        back.setOnClickListener(Automatic_volume.this);
        zdSave.setOnClickListener(Automatic_volume.this);
        clearall.setOnClickListener(Automatic_volume.this);
        knowledgePointId.setOnClickListener(Automatic_volume.this);
        subjectId.setOnClickListener(Automatic_volume.this);
        categoryId.setOnClickListener(Automatic_volume.this);
    }
    //创建自动试卷
    private void Creatpaper(String testid) {
        // Posts the picked ids, the trimmed count and useFor as a JSON body; a non-null body makes
        // JsonObjectRequest use POST. The caller has already shown the loading dialog and disabled
        // the save button. Every outcome hides the dialog; the failure dialogs re-enable the
        // button when closed, while success finishes the activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Automatic_volume.this);
        }
        final String amount =questionamount.getText().toString().trim();
        String simpleurl =myApp.getnetworkIp()+"/witwin-ctts-web/selfTests/"+testid+"/simpleAutoCreateTestPaper?";
        Map<String,String> pamas = new HashMap<>();
        pamas.put("knowledgePointId",myknowledgePointId);
        // The count goes out as the trimmed string; onClick checked only that it isn't empty, so
        // text such as "abc" is sent unchanged.
        pamas.put("questionAmount",amount);
        pamas.put("questionCategoryId",mycategoryId);
        pamas.put("subjectId",mysubjectId);
        pamas.put("useFor","FOR_PRIVATE");
        JsonRequest<JSONObject> tokenRequest= new JsonObjectRequest(simpleurl, new JSONObject(pamas),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        response.optJSONObject("responseBody");
                        final String responseStatus = response.optString("responseStatus");
                        String errorCode = response.optString("errorCode");
                        // Only the exact status "succeed" counts as success; any other value,
                        // including a missing one (optString gives ""), takes the failure branch.
                        if ("succeed".equals(responseStatus)) {
                            UIHelper.hideDialogForLoading();
                            LemonHello.getSuccessHello("恭喜！","创建成功了")
                                    .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            // Confirming success opens SelftestingActivity and
                                            // finishes this one, so the save button is never
                                            // re-enabled on this path.
                                            Intent intent = new Intent(Automatic_volume.this,SelftestingActivity.class);
                                            startActivity(intent);
                                            lemonHelloView.hide();
                                            Automatic_volume.this.finish();
                                        }
                                    })).show(Automatic_volume.this);
                        } else{
                            // Only question_not_found is replaced with a readable message; other
                            // codes are shown as received, and a missing code shows empty text.
                            if ("question_not_found".equals(errorCode)){
                                errorCode="题库数量不足";
                            }
                            UIHelper.hideDialogForLoading();
                            LemonHello.getErrorHello("创建失败",errorCode)
                                    .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            zdSave.setClickable(true);
                                            helloView.hide();
                                        }
                                    })).show(Automatic_volume.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or a non-2xx reply ends here; the dialog's close action
                // re-enables saving so the user can retry.
                UIHelper.hideDialogForLoading();
                LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                zdSave.setClickable(true);
                                helloView.hide();
                            }
                        })).show(Automatic_volume.this);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");//判断是手机还是网页
                headers.put("CTTS-Token", MYCTTS_Token);// 传用户令牌
                return headers;
            }

        };
        // Same retry policy as the list requests: up to 1500 s over two attempts, during which the
        // loading dialog stays up.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * Builds a new PopupWindow on every call and stores it in mPopupWindow, which onClick then
     * shows; this must run before showAsDropDown or the previous popup would be shown. A new
     * adapter and divider are attached to the freshly inflated RecyclerView each time.
     */
    private void showPopupWindow(LinearLayout Rview, List<Bean_Tests> str_tests) {
        View contentView = LayoutInflater.from(Automatic_volume.this).inflate(R.layout.selectlist2, null);
        RecyclerView select_recycler = (RecyclerView) contentView.findViewById(R.id.select_recycler);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable and a background drawable lets a tap outside
        // the popup, or the back key, dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        //这里实例化适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        select_recycler.setLayoutManager(linearLayoutManager);
        select_recycler.setFocusable(true);
        automaticVolumeAdapter = new AutomaticVolumeAdapter(this,str_tests);
        select_recycler.setAdapter(automaticVolumeAdapter);
        select_recycler.setClickable(true);
        select_recycler.addItemDecoration(new DividerItemDecoration(Automatic_volume.this, LinearLayoutManager.VERTICAL));//加上分割线
        automaticVolumeAdapter.setOnItemClickListener(new AutomaticVolumeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int postion, List<Bean_Tests> mDatas) {
                // The list type is read from the item itself: the first of knowledgePointId,
                // subjectId and categoryId that is non-null decides which label and my* id are
                // set. Picking again overwrites the earlier choice; an item with none of the three
                // ids leaves the popup open.
                Bean_Tests item = mDatas.get(postion);
                if (item.knowledgePointId!=null){
                    knowledgePointId.setText(item.knowledgePointName);
                    myknowledgePointId = item.knowledgePointId;
                    mPopupWindow.dismiss();
                }else if (item.subjectId!=null){
                    subjectId.setText(item.subjectName);
                    mysubjectId = item.subjectId;
                    mPopupWindow.dismiss();
                }else if (item.categoryId!=null){
                    categoryId.setText(item.categoryName);
                    mycategoryId = item.categoryId;
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public void OnItemLongClick(View view, int postion) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view among the six set up in initview.
        switch (v.getId()){
            case R.id.back://返回
                finish();
                break;
            // Each picker replaces mPopupWindow through showPopupWindow and shows it just below
            // its label, or shows a toast when the server returned "null" for that list.
            case R.id.knowledgePointId://选择知识点
                if (nullknowledgePoint) {
                    showPopupWindow(klin, str_knowledgePoint);
                    mPopupWindow.showAsDropDown(knowledgePointId);//选项在knowledgePointId的下方弹出
                }else {
                    Toast.makeText(Automatic_volume.this,"目前没有相关的知识点选项",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.subjectId://选择科目
                if (nullsubject){
                    showPopupWindow(slin, str_subject);
                    mPopupWindow.showAsDropDown(subjectId);
                }else {
                    Toast.makeText(Automatic_volume.this,"目前没有相关的科目选项",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.categoryId://选择分类
                if (nullcategory) {
                    showPopupWindow(clin, str_category);
                    mPopupWindow.showAsDropDown(categoryId);
                }else {
                    Toast.makeText(Automatic_volume.this,"目前没有相关的题目分类选项",Toast.LENGTH_SHORT).show();
                }
                break;
            // Clears the three picks and their labels; the typed question count is kept.
            case R.id.clearall://重置
                knowledgePointId.setText("");
                subjectId.setText("");
                categoryId.setText("");
                myknowledgePointId = null;
                mysubjectId = null;
                mycategoryId = null;
                break;
            case R.id.zd_save://创建
                // Disabled first so repeated taps can't send a second request; every warning and
                // failure dialog re-enables it when closed.
                zdSave.setClickable(false);
                // Only emptiness of the trimmed text is checked here, matching how it is read in
                // Creatpaper.
                if (questionamount.getText().toString().trim().length()!=0){
                    // At least one of the three ids must be picked; any that aren't go to
                    // Creatpaper as null.
                    if (myknowledgePointId!=null||mysubjectId!=null||mycategoryId!=null){
                        UIHelper.showDialogForLoading(Automatic_volume.this, "正在创建...", false);
                        Creatpaper(testid);
                    }else{
                        LemonHello.getWarningHello("创建失败","请至少选择填写一项")
                                .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        zdSave.setClickable(true);
                                        helloView.hide();
                                    }
                                })).show(this);
                    }
                }else {
                    LemonHello.getWarningHello("创建失败","题目数量必填")
                            .addAction(new LemonHelloAction("确定", new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    zdSave.setClickable(true);
                                    helloView.hide();
                                }
                            })).show(this);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only if a request method has run; stopping it halts the dispatcher
        // threads that Volley.newRequestQueue started.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
