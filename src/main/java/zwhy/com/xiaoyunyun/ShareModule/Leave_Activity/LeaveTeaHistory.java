/*
 * Shows a teacher's leave requests, loaded from the server ten at a time, with a popup filter by
 * approval status, a search box by applicant name, and tap-through to a detail screen. getAction
 * builds the query and queues a Volley request, and its response handler parses each item into a
 * Bean_Leave. On page 1 the handler rebuilds the adapter; on later pages it appends rows and
 * notifies only the inserted range. The fields times (current page), yetotal (page count),
 * approvalStatus and stredit are shared by every caller. Each reload path clears the list and sets
 * times to 1 before asking for page 1, and onLoadMore raises times before asking for the next
 * page.
 */
package zwhy.com.xiaoyunyun.ShareModule.Leave_Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.LeaveAdapter.TeaLeaveHistoryAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * 老师端请假列表
 * 点击进入详情页面
 */

public class LeaveTeaHistory extends AppCompatActivity implements View.OnClickListener ,
                                            PullLoadMoreRecyclerView.PullLoadMoreListener{

    private ImageView back;//返回
    private TextView textView4;
    private Button choose;//筛选
    /**
     * Query string built by the most recent getAction call.
     */
    private String query;
    /**
     * Static application object, read by getAction for the server address.
     */
    static MyApp myApp;
    /**
     * Token read once in onCreate and sent in the headers of every request.
     */
    private static String MYCTTS_Token;
    private PopupWindow mPopWindow;
    /**
     * Static context used to inflate the popup and show filter toasts; onDestroy clears it only
     * while it still points at this activity.
     */
    static Context mContext;
    private EditText Editsearchbar;
    private String stredit;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private List<Bean_Leave> list = new ArrayList<Bean_Leave>();
    private TeaLeaveHistoryAdapter teaLeaveHistoryAdapter;
    private String approvalStatus;
    /**
     * Item count reported by the most recent response.
     */
    private int total;
    /**
     * Page count derived from total with a page size of 10: total 25 gives 25/10+1 = 3, total 30
     * gives 3, and any total up to 10 (including 0) gives 1.
     */
    private int yetotal;
    /**
     * 1-based number of the page last requested; a value of 1 makes the response replace the list
     * instead of appending.
     */
    private int times = 1;//从第一页 开始计算
    /**
     * One static queue for the whole class, created on the first getAction call.
     */
    private static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_tea_history);
        myApp = (MyApp) this.getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        // Must be set before showPopupWindow, which inflates its layout through this context.
        mContext = this;

        back = (ImageView)findViewById(R.id.back);
        textView4 = (TextView)findViewById(R.id.textView4);
        choose = (Button)findViewById(R.id.choose);
        Editsearchbar = (EditText)findViewById(R.id.searchbar_img);
        textView4.setText("请假列表");

        Editsearchbar.setCursorVisible(false);//光标不可见
        Editsearchbar.addTextChangedListener(textlister);

        back.setOnClickListener(this);
        choose.setOnClickListener(this);

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);

        //获取RecyclerView对象
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        // Shows the refresh indicator while the first page loads.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);

        // Empty strings mean no status filter and no name filter, so the first request returns
        // every request assigned to this reviewer.
        approvalStatus ="";
        stredit = "";
        getAction(1,approvalStatus,"");

        // The popup is built once here, so the filter button can show it later; its three menu
        // items route their clicks to onClick.
        showPopupWindow();
    }

    /** 描述：监听editext的改变，筛选
     */
    private TextWatcher textlister = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Clearing the box drops both filters and reloads page 1 unfiltered.
            if (editable.length() == 0) {
                stredit = "";
                approvalStatus = "";
                times = 1;
                // The list is emptied and the adapter notified before the request, so old rows
                // vanish at once rather than when the response arrives.
                list.clear();
                if (teaLeaveHistoryAdapter != null) {
                    teaLeaveHistoryAdapter.notifyDataSetChanged();
                }
                getAction(1,"","");
            } else {
                // Each edit starts a new page-1 search by name and clears any status filter chosen
                // from the popup.
                stredit = editable.toString();
                approvalStatus = "";
                times = 1;
                System.out.println("edit3=" + editable.toString());
                list.clear();
                if (teaLeaveHistoryAdapter != null) {
                    teaLeaveHistoryAdapter.notifyDataSetChanged();
                }
                getAction(1, "", stredit);
            }
        }
    };

    /**
     *描述：获取列表数据
     * pageStart
     */
    public void getAction(int pageStart,String approvalStatus, String stredit){

        // The parameters approvalStatus and stredit shadow the fields of the same names, so the
        // query uses only the values passed in. pageStart is the 1-based page and is compared with
        // times in the error handler.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        //老师的id 作为reviewerId
        String studentID = CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");

        // Each value is URI-encoded; empty filters are still sent as empty parameters. Page size
        // is fixed at 10, matching the page-count arithmetic in the response handler.
        StringBuffer queryBuilder = new StringBuffer();
        queryBuilder.append("reviewerId="+ Uri.encode(studentID)).append("&pageSize="+ 10).
                append("&pageStart=" +pageStart ).append("&approvalStatus="+ Uri.encode(approvalStatus)).
                append("&fullName="+ Uri.encode(stredit));
        query = queryBuilder.toString();

        // With a null body, Volley sends this as a GET to the server address plus the
        // leave-request path and query.
        JsonObjectRequest jsonTokenRequest = new JsonObjectRequest(myApp.getnetworkIp() +
                "/witwin-ctts-web/attendance/leaveRequests?" + query, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The handler reads only responseBody.total and responseBody.result.
                JSONObject res = response.optJSONObject("responseBody");
                total = res.optInt("total");
                if (total > 10){
                    if (total%10 == 0){
                        yetotal = total/10;
                    }else{
                        yetotal = total/10+1;
                    }
                }else{
                    yetotal = 1;
                }
                // A page-1 response always replaces the list contents, so the new data is never
                // appended to stale rows.
                if(times == 1) {
                    list.clear();
                }
                // Size before appending, used for the range notification: 10 existing rows plus 10
                // new ones gives notifyItemRangeInserted(10, 10).
                final int oldSize = list.size();
                JSONArray jsonResult = res.optJSONArray("result");
                for (int i = 0; i < jsonResult.length(); i++) {
                    JSONObject itemObj = jsonResult.optJSONObject(i);
                    // Parsing errors are caught per item, so an item that fails is skipped and the
                    // rest of the page is still added.
                    try {
                        Bean_Leave bl = ParseJSONTools.getInstance().
                                fromJsonToJava(itemObj, Bean_Leave.class);

                        // These fields are set explicitly after the generic parse, so their values
                        // come straight from the JSON keys below.
                        bl.leaveRequestId = itemObj.optString("leaveRequestId");
                        bl.approvalStatus = itemObj.optString("approvalStatus");
                        bl.leaveType = itemObj.optString("leaveType");
                        Long time = itemObj.optLong("createdTime");
                        Long timestart = itemObj.optLong("leaveTimeStart");
                        Long timeend = itemObj.optLong("leaveTimeEnd");

                        // Raw millisecond times are kept next to the formatted strings built on
                        // the following lines.
                        bl.longTimeStart = timestart;//这里需要把long的time 传递回去
                        bl.longTimeEnd = timeend;
                        bl.leaveTimeEnd = CommonTools.transfoLongDate(timeend);
                        bl.leaveTimeStart = CommonTools.transfoLongDate(timestart);
                        bl.leaveReason = itemObj.optString("leaveReason");
                        bl.reviewerComments = itemObj.optString("reviewerComments");//|审批意见
                        JSONObject jsonUser = itemObj.optJSONObject("user");
                        bl.leavestudent = jsonUser.optString("fullName");//申请人姓名
                        bl.userId = jsonUser.optString("userId");

                        // The file object is optional; fileUrl is filled only when it is present.
                        JSONObject jefile = itemObj.optJSONObject("file");
                        bl.file = jefile;
                        if (jefile != null) {
                            bl.fileUrl = bl.file.optString("fileUrl");
                        }


                        JSONArray jarraLeaveRecords = itemObj.optJSONArray("leaveRecords");
                        System.out.println("leaveRecords.length()" + jarraLeaveRecords.length());

                        //拼接所有节次名称
                        if (jarraLeaveRecords.length() > 0) {
                            String Allitemname = "";
                            for (int j = 0; j < jarraLeaveRecords.length(); j++) {
                                JSONObject record = jarraLeaveRecords.optJSONObject(j);
                                String itemname = record.optString("itemName");
                                Allitemname = Allitemname + "," + itemname;
                            }
                            bl.leaveRecords = Allitemname;
                        }
                        bl.createdTime = CommonTools.transfoLongDate(time);//创建时间
                        // Reviewer data is optional; the teacher fields stay as parsed when it is
                        // missing.
                        JSONObject reviewer = itemObj.optJSONObject("reviewer");//老师的信息
                        if (reviewer != null) {
                            bl.teachername = reviewer.optString("fullName");
                            bl.TeacherId = reviewer.optString("userId");
                        }


                        list.add(bl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Page 1 gets a fresh adapter over the same list instance; later pages reuse that
                // adapter, which already holds the grown list.
                if (times == 1) {
                    teaLeaveHistoryAdapter = new TeaLeaveHistoryAdapter(LeaveTeaHistory.this, list);
                    mPullLoadMoreRecyclerView.setAdapter(teaLeaveHistoryAdapter);
                }else{
                    teaLeaveHistoryAdapter.notifyItemRangeInserted(oldSize, list.size() - oldSize);
                }
                //设置 加载结束 方法 继续加载
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();

                /*设置recyclerview 条目点击事件*/
                teaLeaveHistoryAdapter.setOnItemClickListener(new TeaLeaveHistoryAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int postion, List<Bean_Leave> mDatas) {
                        Bean_Leave bl = mDatas.get(postion);

                        String leaveType = bl.leaveType;
                        // The server code is turned into its display label before being handed to
                        // the detail screen.
                        leaveType = getleaveType(leaveType);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("leaveRequestId",bl.leaveRequestId);
                        bundle.putString("leavestudent",bl.leavestudent);
                        bundle.putString("userId",bl.userId);
                        bundle.putString("approvalStatus",bl.approvalStatus);
                        bundle.putString("leaveTimeStart",bl.leaveTimeStart);
                        bundle.putString("leaveTimeEnd",bl.leaveTimeEnd);
                        bundle.putString("leaveType",leaveType);
                        bundle.putString("leaveRecords",bl.leaveRecords);
                        bundle.putString("leaveReason",bl.leaveReason);
                        bundle.putString("fileUrl",bl.fileUrl);

                        intent.putExtras(bundle);

                        // The detail screen receives only the string extras bundled above.
                        intent.setClass(LeaveTeaHistory.this,LeaveTeaDetails.class);
                        startActivity(intent);

                    }
                    @Override
                    public void OnItemLongClick(View view, int postion) {

                    }
                });


                System.out.println("response==" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);
                // A failed load-more for the page times had just advanced to steps times back by
                // one, so the next scroll asks for that page again. A failed page 1 leaves times
                // at 1.
                if (pageStart > 1 && times == pageStart) {
                    times--;
                }
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(LeaveTeaHistory.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }){
            // Every request carries the client marker and the stored token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };

        // 5000 ms timeout, with Volley's default retry count and backoff multiplier.
        jsonTokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonTokenRequest);

    }

    /**
     * Maps the four known type codes to their labels; any other value, including null, is returned
     * unchanged.
     */
    public static String getleaveType(String leaveType){
        if ("MATERNITY_LEAVE".equals(leaveType)) {//产假
            leaveType = "产假";
        }else if("PERSONAL_LEAVE".equals(leaveType)){//事假
            leaveType = "事假";
        }

        if ("SICK_LEAVE".equals(leaveType)) {//病假
            leaveType = "病假";
        }
        if ("DAY_OFF".equals(leaveType)) {//休假
            leaveType = "休假";
        }
        return  leaveType;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back://返回
                finish();
                break;
            case R.id.choose://筛选
               // Opens the filter menu below the filter button.
               mPopWindow.showAsDropDown(choose);
                break;
            // Each menu item sets its status filter, clears the name search and reloads page 1.
            // The notify runs right after the request is queued, so the list shows empty until the
            // response arrives.
            case R.id.memu1:
                list.clear();
                Toast.makeText(mContext, "加载已通过请假申请", Toast.LENGTH_SHORT).show();
                approvalStatus ="approved";
                stredit = "";
                times = 1;
                getAction(1,approvalStatus, "");
                teaLeaveHistoryAdapter.notifyDataSetChanged();
                mPopWindow.dismiss();
                break;
            case R.id.memu2:
                list.clear();
                Toast.makeText(mContext, "加载未通过请假申请", Toast.LENGTH_SHORT).show();
                approvalStatus ="rejected";
                stredit = "";
                times = 1;
                getAction(1, approvalStatus, "");
                teaLeaveHistoryAdapter.notifyDataSetChanged();
                mPopWindow.dismiss();
                break;
            case R.id.memu3:
                list.clear();
                Toast.makeText(mContext, "加载待审批请假申请", Toast.LENGTH_SHORT).show();
                approvalStatus ="waiting_approval";
                stredit = "";
                times = 1;
                getAction(1, approvalStatus, "");
                teaLeaveHistoryAdapter.notifyDataSetChanged();
                mPopWindow.dismiss();

                break;
            default:
                break;
        }
    }

    /**
     * 创建PopupWindow  筛选图标
     */
    private void showPopupWindow() {
        // The inflated menu layout becomes the popup's content below, and its three items are
        // wired to onClick at the end of this method.
        View contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popuplayout_leave,
                null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // The popup kept in mPopWindow is this second instance, with the same content and
        // wrap-content size.
        mPopWindow = new PopupWindow();
        mPopWindow.setContentView(contentView);

        mPopWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Being focusable and outside-touchable lets the menu close on an outside touch or the
        // back key.
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        // A transparent background drawable is set so the outside-touchable popup can be
        // dismissed by touching outside it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置SelectPicPopupWindow弹出窗体的背景
        mPopWindow.setBackgroundDrawable(dw);

        contentView.findViewById(R.id.memu1).setOnClickListener(this);
        contentView.findViewById(R.id.memu2).setOnClickListener(this);
        contentView.findViewById(R.id.memu3).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the static context only if no other instance has replaced it since.
        if (mContext == this) {
            mContext = null;
        }
    }

    @Override
    protected void onRestart() {
        // On returning to this screen, for example from the detail page, both filters are cleared
        // and page 1 is reloaded so status changes show up.
        super.onRestart();
        approvalStatus = "";
        stredit = "";
        Editsearchbar.setText("");
        setRefresh();
        getAction(1, approvalStatus, "");
        System.out.println("onRestart");
    }

    @Override
    public void onRefresh() {
        Log.e("wxl","onRefresh");
        approvalStatus = "";
        stredit = "";
        Editsearchbar.setText("");
        setRefresh();
        getAction(1, approvalStatus, stredit);
    }

    @Override
    public void onLoadMore() {
        // After a 1500 ms delay, the next page is requested only while pages remain: times 2 with
        // yetotal 3 requests page 3, while times 3 shows the no-more toast. The completion call
        // runs at once, while the request is still in flight.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (times < yetotal ) {
                    times ++;
                    getAction(times, approvalStatus, stredit);
                } else {
                    Toast.makeText(LeaveTeaHistory.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                }
                //设置加载更多结束  设置这个方法 表示加载完毕 才可以下次滑动 继续加载
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);
    }

    /**
     * Shared reset for refresh paths: empties the list, refreshes any existing adapter, and sets
     * times back to page 1 before the caller asks for it.
     */
    private void setRefresh(){
        list.clear();
        if (teaLeaveHistoryAdapter != null) {
            teaLeaveHistoryAdapter.notifyDataSetChanged();
        }
        times = 1;//回归到第一页
    }
}
