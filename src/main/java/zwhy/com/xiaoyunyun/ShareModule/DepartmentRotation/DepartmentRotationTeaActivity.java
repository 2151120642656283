/*
 * Shows a mentor's paged list of student clinical rotation records, lets the mentor filter it by
 * rotation status, and lets the mentor start or complete a rotation or assign it a different
 * teacher. The list is fetched 15 records at a time with OkHttpUtils through addData, which
 * appends rows to the static list_rotation. On page 1 it builds a new adapter; on later pages it
 * notifies the inserted rows. Pull-to-refresh and each filter choice first reset paging through
 * setRefresh. The static check-in, check-out and teacher-assignment methods rely on the context,
 * app object and token that onCreate stores, so onCreate must run first. Teacher reassignment is a
 * chain: teacherAssignments stores the record, shows a teacher popup, and the chosen teacher goes
 * to massUpdate, which can then continue into check-in.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.LeaveAdapter.SelsectTeacherAdapter;
import zwhy.com.xiaoyunyun.Adapter.RotationAdapter.DepartmentRotationTeaAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.DividerItemDecoration;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * One instance serves both as the click listener for the back button, the filter button and the
 * menu entries, and as the list's refresh and load-more listener, so onClick, onRefresh and
 * onLoadMore all run on this activity.
 */
public class DepartmentRotationTeaActivity extends AppCompatActivity implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener  {
    private ImageView back;
    private TextView textView3;
    private Button choose;
    /**
     * Root layout used as the anchor when the teacher popup is shown centered. It is static
     * because the static teacher-assignment path has to reach it.
     */
    private static LinearLayout mlin;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private DepartmentRotationTeaAdapter departmentRotationTeaAdapter;
    /**
     * Rows shown by the adapter. Being static, the list outlives a single activity instance, which
     * is why initview clears it before the first load. Each page appends to it and setRefresh
     * empties it.
     */
    private static List<Bean_Rotation> list_rotation= new ArrayList<>();
    /**
     * Teachers offered in the reassignment popup. It is cleared and refilled on every non-empty
     * teacherAssignments response and handed to each new SelsectTeacherAdapter.
     */
    private static List<Bean_Leave> teacherlist = new ArrayList<>();
    private static PopupWindow mPopupWindow;
    private static SelsectTeacherAdapter mselectAdapter;
    /**
     * Set in onCreate to the current activity. The static methods use it to create the Volley
     * queue, inflate the teacher popup and show LemonHello dialogs. The success handlers also cast
     * it back to this activity to call updateAdapter.
     */
    private static  Context mcontext;
    /**
     * Page currently loaded, starting at 1. The value 1 also tells onResponse to build a new
     * adapter instead of notifying inserted rows.
     */
    private int times=1;
    /**
     * Incremented by every addData call. A response whose captured number is no longer the latest
     * is dropped, so an older request cannot add rows after a newer load has started.
     */
    private int loadGeneration;
    private int mCount = 1;
    /**
     * Page count computed from the last successful response, never below 1. getData stops
     * requesting pages once times reaches it.
     */
    private int yetotal;
    private String state;
    private PopupWindow mPopWindow;
    private String teacherid;
    static MyApp myApp;
    private static String c;
    /**
     * Session token read from local storage in onCreate and sent as the CTTS-Token header by every
     * request in this class.
     */
    private static String MYCTTS_Token;
    /**
     * Button, record id and mentor id saved by teacherAssignments. After a teacher is picked in
     * the popup, massUpdate and the check-in it can continue into still know which record and
     * button to act on.
     */
    private static Button Buttonstate;
    private static String studentClinicalRotationRecordId;
    private static String mymentorId;
    /**
     * Index in list_rotation of the last tapped row, or -1 when none. The check-in and check-out
     * success dialogs update only that row. It is volatile, so the value written by the tap
     * handler is visible to later dialog callbacks.
     */
    public static volatile int mSelectedNum = -1;
    /**
     * One Volley queue, created lazily by whichever of the three PUT methods runs first and then
     * reused by all of them.
     */
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_departmentrotation);
        myApp = (MyApp) getApplicationContext();
        // The token is read before initview because initview starts the first page request, which
        // sends it as a header.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        teacherid = CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        // The static request methods need this set before they can create their queue or show
        // dialogs.
        mcontext=this;
        // Cleared so that a row index left over from an earlier instance cannot be applied to the
        // freshly loaded list.
        mSelectedNum = -1;//重置筛选数字

        initview();
    }
    public void updateAdapter(final int num) {
        // Posts the row refresh to the main thread, where RecyclerView notifications must run. It
        // does nothing if no adapter exists yet, for example before the first page has arrived. It
        // is called with mSelectedNum after a check-in or check-out, so only that row is rebound.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(departmentRotationTeaAdapter!=null){
                    departmentRotationTeaAdapter.notifyItemChanged(num);
                }

            }
        });
    }
    /**
     * Status filter sent with every page request. Empty means all records; otherwise it is one of
     * not_start, in_department or off_department, chosen from the popup. Load-more pages reuse it
     * so they match page 1.
     */
    private String rotationStatus;
    private void initview() {
        mlin = (LinearLayout)findViewById(R.id.mlin);
        back = (ImageView)findViewById(R.id.back);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView3.setText("科室轮转");
        choose = (Button)findViewById(R.id.choose);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh spinner right away; the first addData response ends it through
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在刷新。。。");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // Starts with no filter and an empty shared list, then requests page 1. times is still 1,
        // so the response will create the adapter.
        rotationStatus = "";
        list_rotation.clear();
        addData(1,rotationStatus);
        //初始化弹框
        showPopupWindow();
        back.setOnClickListener(this);
        choose.setOnClickListener(this);
    }
    /**
     * Builds the filter popup once and routes its four menu entries to onClick. It is only shown
     * when the choose button is pressed. Focusable and outside-touchable with a transparent
     * background drawable, a tap outside dismisses it.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(mcontext).inflate(
                R.layout.popup_record_tea, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow=new PopupWindow();
        mPopWindow.setContentView(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
        contentView.findViewById(R.id.memu0).setOnClickListener(this);
        contentView.findViewById(R.id.memu1).setOnClickListener(this);
        contentView.findViewById(R.id.memu2).setOnClickListener(this);
        contentView.findViewById(R.id.memu3).setOnClickListener(this);
    }

    /**
     * Requests one page of 15 records for the id stored under CTTS-Studentid, sent as mentorId and
     * filtered by rotationStatus, and appends the parsed rows. Callers set paging state first:
     * refresh and filter paths call setRefresh and pass page 1, and getData passes the page it has
     * just advanced times to. For example, page 2 of in-department records sends
     * pageStart=2&pageSize=15&mentorId=id&rotationStatus=in_department.
     */
    private void addData(int pageStart,String rotationStatus) {
        String studentID = CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords?pageStart=");
        sb.append(pageStart);
        sb.append("&pageSize=15&mentorId=");
        sb.append(studentID);
        sb.append("&rotationStatus=");
        sb.append(rotationStatus);
        String url = sb.toString();
        // Captured per request, so the response handler can tell whether a newer addData call has
        // since replaced it.
        final int generation = ++loadGeneration;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back a failed load-more so the next one retries the same page. If
                        // times had advanced to 3 and page 3 fails, times returns to 2. A failed
                        // page 1 leaves times at 1.
                        if (pageStart > 1 && times == pageStart) {
                            times = pageStart - 1;
                        }
                        // Ends the loading indicator, so the list can be pulled again after the
                        // failure toast.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(DepartmentRotationTeaActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Ignores a stale response. For instance, if a filter is chosen while a
                        // load-more request is in flight, the later call raised loadGeneration and
                        // the older page is dropped.
                        if (generation != loadGeneration) {
                            return;
                        }
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            // Any status other than "failed", including a missing one, is treated
                            // as success.
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                int total = data.optInt("total");

                                // Rounds the page count up from total. A total of 31 gives 31/15 =
                                // 2 with a remainder, so 3 pages; 30 gives exactly 2; any total of
                                // 15 or less, including 0, gives 1.
                                if (total>15){
                                    if (total%15==0){
                                        yetotal = total/15;
                                    }else{
                                        yetotal = total/15+1;
                                    }
                                }else{
                                    yetotal =1;
                                }


                                for (int i = 0; i < result.length(); i++) {


                                    JSONObject itemObj = result.optJSONObject(i);
                                    // Each bean comes from ParseJSONTools and is then filled field
                                    // by field from the item. The whole item object is kept as
                                    // well, so it can be handed to RecordActiciy on tap.
                                    Bean_Rotation rotation = ParseJSONTools.getInstance().fromJsonToJava(data,Bean_Rotation.class);
                                    rotation.studentClinicalRotationRecords=itemObj;
                                    rotation.recordId=itemObj.optString("studentClinicalRotationRecordId");
                                    rotation.mentorId = itemObj.optString("mentorId");
                                    rotation.supervisorId= itemObj.optString("supervisorId");
                                    rotation.mentorFullName=itemObj.optString("mentorFullName");
                                    rotation.studentname = itemObj.optString("studentFullName");
                                    rotation.userGroupName = itemObj.optString("userGroupName");
                                    rotation.Rotationstate=itemObj.optString("rotationStatus");
                                    // optLong yields 0 when a time is absent, so 0 shows the
                                    // not-filled text instead of a converted date.
                                    Long checkInTime =itemObj.optLong("checkInTime");
                                    Long checkOutTime =itemObj.optLong("checkOutTime");
                                    if (checkInTime==0){
                                        rotation.checkInTime ="未填写";
                                    }else{
                                        rotation.checkInTime = CommonTools.transfoLongTDate(checkInTime);
                                    }
                                    if (checkOutTime==0){
                                        rotation.checkOutTime ="未填写";
                                    }else{
                                        rotation.checkOutTime = CommonTools.transfoLongTDate(checkOutTime);
                                    }

                                    rotation.teachingDepartmentId= itemObj.optString("teachingDepartmentId");

                                    list_rotation.add(rotation);
                                }
                                    // On page 1 a new adapter is bound to the shared list. This
                                    // also happens after a refresh or filter change, because
                                    // setRefresh sets times back to 1.
                                    if (times==1){

                                        departmentRotationTeaAdapter = new DepartmentRotationTeaAdapter(DepartmentRotationTeaActivity.this, list_rotation);

                                        mPullLoadMoreRecyclerView.setAdapter(departmentRotationTeaAdapter);
                                    }else {
                                        // Notifies only the rows just appended. If the list held
                                        // 15 rows and 15 more arrived, the range starts at 30 - 15
                                        // = 15 with a count of 15.
                                        departmentRotationTeaAdapter.notifyItemRangeInserted(list_rotation.size()-result.length(), result.length());
                                    }
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                                // Registered again on every successful response, so the current
                                // adapter always has the tap handler, including a freshly built
                                // one.
                                departmentRotationTeaAdapter.setOnItemClickListener(new DepartmentRotationTeaAdapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        // Remembered so that a later check-in or check-out success
                                        // can update this row in place.
                                        mSelectedNum = postion;//记录筛选数字
                                        Bean_Rotation selected = mDatas.get(postion);
                                        Data.setmentorFullName(selected.mentorFullName);
                                        // Stores the mentor name and an empty status in the shared
                                        // Data holder before RecordActiciy starts.
                                        Data.setRotationstate("");

                                        Intent intent = new Intent(DepartmentRotationTeaActivity.this
                                                , RecordActiciy.class);
                                        intent.putExtra("recordId", selected.recordId);
                                        intent.putExtra("mentorId", selected.mentorId);
                                        intent.putExtra("Rotationstate",selected.Rotationstate);
                                        intent.putExtra("userGroupName",selected.userGroupName);
                                        intent.putExtra("studentFullName",selected.studentname);
                                        // String.valueOf turns the stored JSONObject into its JSON
                                        // text, because the extra is passed as a string.
                                        intent.putExtra("studentClinicalRotationRecords",String.valueOf(selected.studentClinicalRotationRecords));

                                        startActivity(intent);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {

                                    }

                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on every path, including parse failures, so the loading
                        // indicator always stops once a response has been handled.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                    }
                });
    }
    @Override
    public void onClick(View view) {
        // Back finishes the activity and choose opens the filter popup below the button. Each menu
        // entry dismisses the popup, resets the list and paging with setRefresh, sets its status
        // filter and loads page 1.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.choose:
                mPopWindow.showAsDropDown(choose);
                break;
            case R.id.memu0:
                mPopWindow.dismiss();
                setRefresh();
                // The first entry clears the filter, so the request sends an empty rotationStatus
                // and returns records of every status.
                rotationStatus = "";
                addData(1, rotationStatus);
                break;
            case R.id.memu1:
                mPopWindow.dismiss();
                setRefresh();
                rotationStatus = "not_start";
                addData(1, rotationStatus);
                break;
            case R.id.memu2:
                mPopWindow.dismiss();
                setRefresh();
                rotationStatus = "in_department";
                addData(1, rotationStatus);
                break;
            case R.id.memu3:
                mPopWindow.dismiss();
                setRefresh();
                rotationStatus = "off_department";
                addData(1, rotationStatus);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh always resets the filter to all records, even if a menu entry had
        // narrowed it.
        setRefresh();
        rotationStatus = "";
        addData(1, rotationStatus);
    }

    /**
     * Prepares for a page-1 load. It empties the shared list, sets times back to 1 so the next
     * response builds a fresh adapter, and notifies the current adapter so it stops showing the
     * removed rows.
     */
    private void setRefresh() {
        list_rotation.clear();
        // 重新从第一页开始分页
        times = 1;
        if (departmentRotationTeaAdapter != null) {
            departmentRotationTeaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more goes through getData, which checks the page count before calling addData.
        getData();
    }



    private void getData() {
        // Waits one second before deciding. The Handler is created on the main thread, so the
        // delayed Runnable already runs there and runOnUiThread executes it directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DepartmentRotationTeaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                    public void run() {
                            // Advances only while pages remain. With yetotal 3, pages 2 and 3 are
                            // fetched; after that, the no-more-content toast is shown instead.
                            if (times < yetotal) {
                                times++;
                                addData(times, rotationStatus);
                            } else {
                                Toast.makeText(DepartmentRotationTeaActivity.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                            }
                            // Ends the load-more indicator at once. When a page was requested,
                            // addData's callback ends it again after the response.
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 1000);
    }
//开始入科
    public static void startStudentClinicalRotation(String recordId,Button state){
        // Starts (checks in) the given rotation record with a PUT carrying an empty JSON body and
        // reports the outcome in a LemonHello dialog. It is static, so a caller needs only the
        // record id and the button that triggered it. mcontext, myApp and MYCTTS_Token must
        // already be set by onCreate.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        sb.append("/startStudentClinicalRotation");
        String url = sb.toString();
        // The queue is created on first use and kept for every later PUT in this class.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mcontext);
        }
        JSONObject jsonob= new JSONObject();
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                jsonob,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response=="+response);
                        String responseStatus = response.optString("responseStatus");
                        // Only "succeed" counts as success here; any other or missing status falls
                        // to the error dialogs.
                        if ("succeed".equals(responseStatus)) {
                            LemonHello.getSuccessHello("恭喜", "入科成功")
                                    .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            // Once the user confirms, the action button is hidden
                                            // so the same record cannot be checked in again from
                                            // that row.
                                            state.setVisibility(View.GONE);
                                            lemonHelloView.hide();
                                            //刷新数据
                                            if (mSelectedNum != -1) {
                                                // Changes the tapped row's status locally to
                                                // in_department and rebinds just that row, so the
                                                // list shows the new state without reloading the
                                                // page.
                                                list_rotation.get(mSelectedNum).Rotationstate = "in_department";
                                                ((DepartmentRotationTeaActivity) mcontext).updateAdapter(mSelectedNum);
                                            }
                                        }
                                    }))
                                    .show(mcontext);
                        } else {
                            String errorcode = response.optString("errorCode");
                                // This error code gets its own message about the check-in and
                                // check-out times; every other failure code gets a general
                                // message.
                                if ("invalid_check_in_time_or_check_out_time".equals(errorcode)){
                                    LemonHello.getInformationHello("抱歉", "请到网页端验证入科时间和出科时间")
                                            .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {

                                                    lemonHelloView.hide();
                                                }
                                            }))
                                            .show(mcontext);

                                }else {
                                    LemonHello.getInformationHello("抱歉", "请到网页端验证入科信息是否有问题。")
                                            .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                    lemonHelloView.hide();
                                                }
                                            }))
                                            .show(mcontext);
                                }


                            System.out.println("responseStatus");
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network failures and timeouts are only printed. No dialog appears and the
                    // button stays visible.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 错误信息处理
                        System.out.println("error");

                    }
                }
        ) {  //给请求对象设置请求头信息
            // Every request sends the same two headers: the mobile user agent and the stored
            // session token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;

            }


        };
        // Volley waits 5000 ms, retries once, and adds the timeout times the multiplier 1.0 before
        // retrying, so the retry waits 10000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);

    }
//出科
    public static void completeStudentClinicalRotation(String recordId,Button state){
        // Completes (checks out) the given rotation record. It works like
        // startStudentClinicalRotation but calls the complete endpoint and marks the row
        // off_department on success.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        sb.append("/completeStudentClinicalRotation");
        String url = sb.toString();
        // Shares the lazily created queue with the other PUT methods.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mcontext);
        }
        JSONObject jsonob= new JSONObject();
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                jsonob,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String responseStatus = response.optString("responseStatus");
                        // Only "succeed" is treated as success; the failure branch below uses the
                        // same error-code check as check-in.
                        if ("succeed".equals(responseStatus)) {
                            LemonHello.getSuccessHello("恭喜", "出科成功")
                                    .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            // The button is hidden once the success dialog is
                                            // confirmed.
                                            state.setVisibility(View.GONE);
                                            lemonHelloView.hide();
                                            //刷新数据
                                            if (mSelectedNum != -1) {
                                                // Only the tapped row is updated and rebound.
                                                // Nothing changes when no row index has been
                                                // recorded.
                                                list_rotation.get(mSelectedNum).Rotationstate = "off_department";
                                                ((DepartmentRotationTeaActivity) mcontext).updateAdapter(mSelectedNum);
                                            }
                                        }
                                    }))
                                    .show(mcontext);
                        } else {
                            String errorcode = response.optString("errorCode");
                            if ("invalid_check_in_time_or_check_out_time".equals(errorcode)){
                                LemonHello.getInformationHello("抱歉", "请到网页端验证入科时间和出科时间")
                                        .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {

                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(mcontext);

                            }else {
                                LemonHello.getInformationHello("抱歉", "请到网页端验证入科信息是否有问题。")
                                        .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(mcontext);
                            }
                            System.out.println("responseStatus");
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network failures are only printed, with no dialog.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 错误信息处理
                        System.out.println("error");

                    }
                }
        ) {  //给请求对象设置请求头信息
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;

            }


        };
        // Same timeout and single-retry settings as check-in.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);

    }




    //获取带教老师列表
    public static void teacherAssignments(String recordId,Button state,String teachingDepartmentId,String mentorId) {

        //赋值
        studentClinicalRotationRecordId = recordId;
        // Saves the record, mentor id and button for massUpdate, then fetches the teacher
        // assignments for the record's teaching department and shows them in a centered popup.
        // Because the ids live in statics, starting a new assignment before a teacher is chosen
        // replaces the record that massUpdate will update.
        mymentorId=mentorId;
        Buttonstate=state;
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/teacherAssignments/dropdown?teachingDepartmentId=");
        sb.append(teachingDepartmentId);
        // A page size of 999 lets a single request return the whole department list; there is no
        // paging here.
        sb.append("&pageSize=999");
        String url = sb.toString();
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only printed, so no popup appears.
                        System.out.println(e);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            JSONObject data = resp.optJSONObject("responseBody");
                            int total = data.optInt("total");
                            // An empty department shows a dialog asking the user to contact an
                            // administrator instead of an empty popup.
                            if (total == 0) {
                                LemonHello.getInformationHello("抱歉", "未找到匹配的带教老师，请联系管理员")
                                        .addAction(new LemonHelloAction("知道了", new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(mcontext);
                            } else {
                                JSONArray result = data.optJSONArray("result");

                                // Cleared before refilling, so repeated opens do not accumulate
                                // teachers from earlier departments.
                                teacherlist.clear();
                                for (int i = 0; i < result.length(); i++) {


                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Leave teacher = ParseJSONTools.getInstance().fromJsonToJava(itemObj,Bean_Leave.class);
                                    // getString throws when userId is missing. The exception is
                                    // caught below and the popup is then not shown.
                                    teacher.userId = itemObj.getString("userId");
                                    teacher.fullName = itemObj.optString("fullName");

                                    teacherlist.add(teacher);
                                }
                                // The popup is rebuilt each time, so it reflects the freshly
                                // filled teacherlist, and it is shown centered over the root
                                // layout.
                                showTeaPopupWindow();
                                mPopupWindow.showAtLocation(mlin, Gravity.CENTER,0,0);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a new popup on every call around a vertical list of teacherlist, with a fresh adapter
     * and divider, and replaces the static mPopupWindow. Picking a teacher dismisses the popup and
     * passes that teacher's userId to massUpdate.
     */
    private static void showTeaPopupWindow() {
        View contentView = LayoutInflater.from(mcontext).inflate(
                R.layout.selectlist2, null);

        RecyclerView select_recycler = (RecyclerView) contentView.findViewById(R.id.select_recycler);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable settings let a tap outside the list close the popup
        // without assigning anyone.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(dw);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        select_recycler.setLayoutManager(linearLayoutManager);
        select_recycler.setFocusable(true);
        mselectAdapter = new SelsectTeacherAdapter(mcontext, teacherlist);
        select_recycler.setAdapter(mselectAdapter);
        select_recycler.setClickable(true);
        select_recycler.addItemDecoration(new DividerItemDecoration(mcontext, LinearLayoutManager.VERTICAL));
        mselectAdapter.setOnItemClickListener(new SelsectTeacherAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                mPopupWindow.dismiss();
                Bean_Leave selected = mDatas.get(postion);
                massUpdate(selected.userId);
            }

            @Override
            public void OnItemLongClick(View view, int postion) {

            }
        });
    }


    /**
     * 修改带教老师
     */
    private static void massUpdate(String userId) {

        // Assigns the chosen teacher to the record saved by teacherAssignments with a PUT to the
        // massUpdate endpoint. On success the dialog offers to continue straight into check-in for
        // that same record, using the saved button.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mcontext);
        }
        //访问网络
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/massUpdate");
        String url = sb.toString();
        // The JSON body has two string fields: studentClinicalRotationRecordId holds the saved
        // record id and mentorId holds the chosen teacher's userId.
        Map<String, String> pamas = new HashMap<>();
        pamas.put("studentClinicalRotationRecordId",studentClinicalRotationRecordId);
        pamas.put("mentorId",userId);
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                new JSONObject(pamas),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {



                        String Status = response.optString("responseStatus");
                        // Only "failed" counts as failure here. Any other status, including a
                        // missing one, shows the success dialog.
                        if ("failed".equals(Status)) {
                            response.optString("errorCode");
                            LemonHello.getWarningHello("提示", "修改带教老师失败")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            lemonHelloView.hide();
                                        }
                                    }))
                                    .show(mcontext);

                        }else{

                            LemonHello.getSuccessHello("恭喜", "修改带教老师成功")
                                    .addAction(new LemonHelloAction("继续入科", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            lemonHelloView.hide();
                                            // Continuing chains into check-in with the saved
                                            // record id and button. On success that call hides the
                                            // button and updates the row at mSelectedNum.
                                            startStudentClinicalRotation(studentClinicalRotationRecordId,Buttonstate);
                                        }
                                    }))
                                    .addAction(new LemonHelloAction("放弃入科", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            // Giving up only closes the dialog; the teacher change
                                            // made on the server stays in place.
                                            lemonHelloView.hide();
                                        }
                                    }))
                                    .show(mcontext);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error shows the same warning as a failed status.
                        LemonHello.getWarningHello("提示", "修改带教老师失败")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        lemonHelloView.hide();
                                    }
                                }))
                                .show(mcontext);
                    }
                }
        ) {  //给请求对象设置请求头信息
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;

            }


        };
        // Uses the same 5000 ms timeout with one retry as the check-in and check-out requests.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                1.0f));
        requestQueue.add(tokenRequest);

    }

}
