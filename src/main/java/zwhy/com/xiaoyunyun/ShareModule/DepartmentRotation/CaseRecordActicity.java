/*
 * Shows one category of a student's rotation records as a pull-to-refresh list, fetched from the
 * server and opened or added through screens chosen per category. The category string from
 * Data.getRecord() drives every step: setTextRecord picks the title and the loader, setItemName
 * picks the row captions, gotoShow picks the detail screen and addNewRotation picks the creation
 * screen. Each loader sends one GET carrying the stored token, turns every element of
 * responseBody.result into a Bean_Rotation appended to Recordlist, and installs a new
 * PublicRecordadapter over that list. A refresh, whether pulled or caused by onNewIntent, must
 * clear Recordlist before reloading, because the loaders only append.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.RotationAdapter.PublicRecordadapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewActivityrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewAwardrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewCaseRecordActicity;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewDiagnosticrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewErrorrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewOperationrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewPaperrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewSalvagerecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewScientificrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation.NewTeachingrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowActivityrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowAttendanceRecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowAwardrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowDiagnosticrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowErrorrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowOperationrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowPaperrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowRecordActiciy;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowSalvagerecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowScientificrecord;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ShowTeachingrecord;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * 记录列表
 */
public class CaseRecordActicity extends AppCompatActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    /**
     * The pull-to-refresh container. Its inner RecyclerView is taken from it in initview, and
     * every loader and showLoadFailed calls setPullLoadMoreCompleted on it to stop the spinner.
     */
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private ImageView back;
    private Button choose;
    /**
     * Replaced by each successful load. It stays null until the first response is parsed, which is
     * why setRefresh checks it before notifying.
     */
    private PublicRecordadapter publicRecordadapter;
    /**
     * Static, so one value is shared by every instance of this activity. onCreate reloads it from
     * local storage under "CTTS-Token", and each request sends it as the CTTS-Token header.
     */
    private static String MYCTTS_Token;
    /**
     * The category key, read once in onCreate from Data.getRecord() and compared against fixed
     * strings such as "CaseRecord" or "Errorrecord". A value that matches none of them leaves the
     * title unchanged and loads nothing. Tapping the add button or a row then opens no screen.
     */
    private String record;
    /**
     * Assigned only in showPopupWindow. The memu1 to memu4 views that dismiss it in onClick get
     * this activity as their listener only there, after the window exists.
     */
    private PopupWindow mPopWindow;
    private Context mcontext;
    /**
     * From the launching Intent's "recordId" extra. Every loader sends it as
     * studentClinicalRotationRecordId, and it is forwarded to every detail and creation screen.
     */
    private String recordId;
    /**
     * From the "requirementId" extra. Only the case, operation and activity loaders put it into
     * the URL, but addNewRotation forwards it for every category.
     */
    private String requirementId;
    /**
     * From the "mentorId" extra. Only gotoShow forwards it, and not for the attendance branch.
     */
    private String mentorId;
    private TextView textView3;
    private String studentID;
    MyApp myApp;
    /**
     * Backing list for the adapter. Each loader builds PublicRecordadapter around this same list
     * object, so clearing it in setRefresh and notifying empties the visible rows at once. The
     * loaders only add to it and never clear it themselves.
     */
    List<Bean_Rotation> Recordlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The token, student id, category and extras are all read before initview. initview calls
        // setTextRecord, which starts the first request, so record, recordId, requirementId and
        // MYCTTS_Token must already be set.
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this call
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_caserecord);
        // MyApp supplies the server base address through getnetworkIp, which each loader puts at
        // the start of its request URL.
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        // Data.getRecord() is read only here, so a change to it after startup has no effect on
        // this instance, not even through a refresh.
        record = Data.getRecord();
        Intent intent = getIntent();
        // getStringExtra returns null when an extra is absent. StringBuffer.append then writes the
        // text "null" into the URL, so a missing recordId still produces a request rather than an
        // exception.
        recordId = intent.getStringExtra("recordId");
        requirementId = intent.getStringExtra("requirementId");
        mentorId = intent.getStringExtra("mentorId");
        initview();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an Intent is delivered to an instance that is already running. The list is
        // reloaded through onRefresh, but the new Intent's extras are not read, so recordId,
        // requirementId and mentorId keep the values from onCreate.
        super.onNewIntent(intent);
        onRefresh();
    }

    private void initview() {
        // Binds the views, configures the list and then starts the first load through
        // setTextRecord. The loader's callback calls setAdapter on the container configured here.
        textView3 = (TextView) findViewById(R.id.textView3);
        back = (ImageView) findViewById(R.id.back);
        choose = (Button) findViewById(R.id.choose);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        // The inner RecyclerView is kept only to turn on its vertical scrollbar. Adapters are
        // always set through the container so that its refresh and footer state stay in step.
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The spinner is shown at once, so the first load looks like a refresh. Every loader path
        // ends it with setPullLoadMoreCompleted, either after filling the list or in
        // showLoadFailed.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在刷新。。。");
        // A vertical linear layout is used, so each Bean_Rotation is drawn as one full-width row.
        mPullLoadMoreRecyclerView.setLinearLayout();
        // Registers this activity for both gestures. A pull calls onRefresh, which reloads
        // everything; a scroll to the bottom calls onLoadMore, which fetches nothing.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        setTextRecord();
        // Only the rotation state "in_department" keeps the add button visible. Any other value,
        // including null, hides it. Calling equals on the constant means a null state does not
        // throw.
        String recordstate = Data.getRotationstate();
        //判断记录权限是否开启
        if (!"in_department".equals(recordstate)) {
            choose.setVisibility(View.GONE);
        }
        // One onClick handles back, choose and the title. textView3 has no case in the switch, so
        // tapping the title has no effect.
        back.setOnClickListener(this);
        choose.setOnClickListener(this);
        textView3.setOnClickListener(this);
    }

    private void setTextRecord() {
        // Starts at most one loader, chosen from record, and sets the matching title first.
        // Because onRefresh calls this again, each refresh also resets the title to the same text.
        if ("CaseRecord".equals(record)) {
            textView3.setText("病例记录");
            loadCaseRecords();
        } else if ("Operationrecord".equals(record)) {
            textView3.setText("操作记录");
            loadOperationRecords();
        } else if ("Activityrecord".equals(record)) {
            textView3.setText("活动记录");
            loadActivityRecords();
        } else if ("AttendanceRecord".equals(record)) {
        } else if ("Teachingrecord".equals(record)) {
            textView3.setText("教学记录");
            loadTeachingRecords();
        } else if ("Scientificrecord".equals(record)) {
            textView3.setText("科研记录");
            loadScientificRecords();
        } else if ("Awardrecord".equals(record)) {
            textView3.setText("获奖记录");
            loadAwardRecords();
        } else if ("Paperrecord".equals(record)) {
            textView3.setText("论文记录");
            loadPaperRecords();
        } else if ("Salvagerecord".equals(record)) {
            textView3.setText("抢救记录");
            loadSalvageRecords();
        } else if ("Diagnosticrecord".equals(record)) {
            textView3.setText("出诊记录");
            loadDiagnosticRecords();
        } else if ("Errorrecord".equals(record)) {
            textView3.setText("差错记录");
            loadErrorRecords();
        }
    }

    /**
     * 弹出窗口
     */
    private void showPopupWindow() {
        // Inflates the status menu layout and routes its four entries back to onClick. The window
        // is given a wrap-content size, focus, dismissal on outside touches and a transparent
        // background.
        View contentView = LayoutInflater.from(mcontext).inflate(R.layout.popup_recordlayout, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //创建弹出框内容布局，new出PopupWindow
        mPopWindow = new PopupWindow();
        //设置显示的View
        mPopWindow.setContentView(contentView);
        //设置宽高
        mPopWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置焦点，true获取焦点，false反之
        mPopWindow.setFocusable(true);
        //设置点击外部可消失
        mPopWindow.setOutsideTouchable(true);
        //设置此方法来表示更新视图
        mPopWindow.update();
        //面板得背景色
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //实例化一个ColorDrawable染色为透明
        //设置背景
        mPopWindow.setBackgroundDrawable(dw);
        // These four registrations are the only way memu1 to memu4 reach onClick, so mPopWindow
        // has been assigned whenever those cases run.
        contentView.findViewById(R.id.memu1).setOnClickListener(this);
        contentView.findViewById(R.id.memu2).setOnClickListener(this);
        contentView.findViewById(R.id.memu3).setOnClickListener(this);
        contentView.findViewById(R.id.memu4).setOnClickListener(this);

    }

    /**
     * 病例记录数据
     */
    private void loadCaseRecords() {
        // Fetches medical-case records for one rotation and one requirement. With base B, recordId
        // "12" and requirementId "7", the URL is
        // B/webappv2/studentMedicalCaseRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=12&phaseScheduleMedicalCaseRequirementId=7.
        // The ids are appended as they are, without URL encoding.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentMedicalCaseRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        sb.append("&phaseScheduleMedicalCaseRequirementId=");
        sb.append(requirementId);
        String url = sb.toString();
        // The request is asynchronous. This method returns before any row exists, and all list
        // changes happen in the callback below.
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failure. showLoadFailed stops the spinner and shows the
                        // retry toast, and Recordlist is left as it was, so after a refresh the
                        // list stays empty.
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any responseStatus other than "failed" is treated as success, including
                        // a missing one, for which optString gives "". A missing responseBody or
                        // result leaves data or result null, and the NullPointerException that
                        // follows is caught by the generic catch, which also calls showLoadFailed.
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                // Each array element becomes one row, and an empty array still
                                // installs an adapter, giving an empty list. optJSONObject gives
                                // null for an element that is not an object, and the first
                                // optString call on it then throws. The rest of that response goes
                                // to showLoadFailed, while the rows added before it remain in
                                // Recordlist.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    // The bean object comes from ParseJSONTools applied to the
                                    // response body data. The following lines set its display
                                    // fields from itemObj, and JsonRecord keeps itemObj whole so
                                    // that gotoShow can pass it to the detail screen.
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    // setItemName fills ptext1 to ptext4, the captions paired one
                                    // to one with text1 to text4. For case records these are
                                    // patient name, case number, reviewer and case time.
                                    setItemName(bean);
                                    bean.text1 = itemObj.optString("patientName");
                                    bean.text2 = itemObj.optString("caseNo");
                                    bean.text3 = itemObj.optString("reviewerFullName");
                                    // optLong returns 0 when caseTime is missing or not numeric,
                                    // and that 0 is still passed to CommonTools.transfoLongDate
                                    // for display.
                                    Long caseTime = itemObj.optLong("caseTime");
                                    bean.text4 = CommonTools.transfoLongDate(caseTime);
                                    // The raw reviewStatus string is stored as it is, and the
                                    // adapter reads it from state.
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);
                                }
                                // The new adapter wraps the same Recordlist, so it shows every row
                                // collected so far. setAdapter replaces any adapter installed by
                                // an earlier load.
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                // A tap passes the adapter's list and the position. The chosen
                                // row's JsonRecord goes to gotoShow, which picks the screen from
                                // record, not from the row.
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        // The bean is looked up in the list the adapter reports,
                                        // which is the same Recordlist object, so the position
                                        // matches what is on screen.
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {

                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });

    }

    private void loadOperationRecords() {
        // Same request and parse flow as loadCaseRecords, against studentOperationRecords and
        // filtered by phaseScheduleOperationRequirementId. The rows show result, patient, case
        // number and operation time.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentOperationRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        sb.append("&phaseScheduleOperationRequirementId=");
        sb.append(requirementId);
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failure handling is the same as in loadCaseRecords: the spinner stops
                        // and a toast appears, and the list is not touched.
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    setItemName(bean);
                                    // Only the exact string "success" counts as success.
                                    // "SUCCESS", an empty value or a missing result field are all
                                    // shown as 失败 (failure).
                                    String operationResult = itemObj.optString("result");
                                    if ("success".equals(operationResult)) {
                                        bean.text1 = "成功";
                                    } else {
                                        bean.text1 = "失败";
                                    }
                                    // Patient name and case number take the second and third slots
                                    // here, one place later than in the case list, to match the
                                    // captions set in setItemName.
                                    bean.text2 = itemObj.optString("patientName");
                                    bean.text3 = itemObj.optString("caseNo");
                                    // operationTime is formatted the same way as caseTime, and a
                                    // missing value is read as 0.
                                    Long operationTime = itemObj.optLong("operationTime");
                                    bean.text4 = CommonTools.transfoLongDate(operationTime);
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);
                                }
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });

    }

    private void loadActivityRecords() {
        // Same flow against studentActivityRecords with phaseScheduleActivityRequirementId. The
        // rows show activity name, organizer, duration and activity time.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentActivityRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        sb.append("&phaseScheduleActivityRequirementId=");
        sb.append(requirementId);
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    setItemName(bean);
                                    // optString returns "" when activityName is missing, so the
                                    // row shows an empty value next to its caption rather than
                                    // failing.
                                    bean.text1 = itemObj.optString("activityName");
                                    bean.text2 = itemObj.optString("organizerFullName");
                                    // On Android, optString turns a JSON null into the text
                                    // "null", so an activity with no organizer would otherwise
                                    // show that word. It is replaced with 暂无 (none). A missing key
                                    // gives "" instead and shows as blank.
                                    if ("null".equals(bean.text2)) {
                                        bean.text2 = "暂无";
                                    }
                                    // duration is shown exactly as the server sends it. A numeric
                                    // value is converted to its string form by optString, with no
                                    // unit added.
                                    bean.text3 = itemObj.optString("duration");
                                    Long activityTime = itemObj.optLong("activityTime");
                                    bean.text4 = CommonTools.transfoLongDate(activityTime);
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);
                                }
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);

                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });
    }

    /**
     * 教学记录
     */
    private void loadTeachingRecords() {
        // Teaching records are filtered only by the rotation record id; requirementId is not sent.
        // The rows show project, audience, head count and the start---end period.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentTutoringRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    setItemName(bean);
                                    bean.text1 = itemObj.optString("tutoringProject");
                                    bean.text2 = itemObj.optString("tutoringObject");
                                    // headCount is taken as text, so a numeric count such as 5 is
                                    // shown as "5" with no conversion.
                                    bean.text3 = itemObj.optString("headCount");
                                    Long tutoringEndTime = itemObj.optLong("tutoringEndTime");
                                    Long tutoringStartTime = itemObj.optLong("tutoringStartTime");
                                    // The two timestamps are formatted separately and joined with
                                    // "---". If the start formats as A and the end as B, the row
                                    // shows "A---B". A missing end time is read as 0 and still
                                    // formatted.
                                    bean.text4 = CommonTools.transfoLongDate(tutoringStartTime) + "---" + CommonTools.transfoLongDate(tutoringEndTime);
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);

                                }
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {

                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });
    }

    /**
     * 科研记录
     */
    private void loadScientificRecords() {
        // Research records, filtered only by the rotation record id. The rows show task, topic
        // head, role and start date.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentResearchRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    setItemName(bean);
                                    // researchTask fills the first slot, which setItemName
                                    // captions as 题目 (title).
                                    bean.text1 = itemObj.optString("researchTask");
                                    bean.text2 = itemObj.optString("topicHead");
                                    bean.text3 = itemObj.optString("playRole");
                                    Long researchStartTime = itemObj.optLong("researchStartTime");
                                    Long researchEndTime = itemObj.optLong("researchEndTime");
                                    // text4 shows only the date formatted from researchStartTime.
                                    bean.text4 = CommonTools.transfoLongDate(researchStartTime);
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);
                                }
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });
    }

    /**
     * 获奖记录
     */
    private void loadAwardRecords() {
        // Award records, filtered only by the rotation record id. The rows show title, level,
        // reviewer and award time.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentAwardRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    setItemName(bean);
                                    bean.text1 = itemObj.optString("awardTitle");
                                    // awardLevel is shown as the raw server value.
                                    // loadPaperRecords, by contrast, maps its level codes to
                                    // Chinese labels.
                                    bean.text2 = itemObj.optString("awardLevel");
                                    bean.text3 = itemObj.optString("reviewerFullName");
                                    Long awardTime = itemObj.optLong("awardTime");
                                    bean.text4 = CommonTools.transfoLongDate(awardTime);
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);

                                }
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });
    }

    /**
     * 论文记录
     */
    private void loadPaperRecords() {
        // Paper records, filtered only by the rotation record id. Two server codes are translated
        // into Chinese labels before display; the title is shown as received and the publish date
        // is formatted.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentEssayPaperRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    setItemName(bean);
                                    bean.text1 = itemObj.optString("paperTitle");
                                    // paperType is mapped to a journal or conference level. For
                                    // example, "CORE_JOURNAL" becomes 核心期刊 (core journal) and
                                    // "SCI" stays SCI. A code outside these seven, or a missing
                                    // field, leaves text2 unset by this loop.
                                    String paperType = itemObj.optString("paperType");
                                    if ("CORE_JOURNAL".equals(paperType)) {
                                        bean.text2 = "核心期刊";
                                    } else if ("NON_CORE_JOURNAL".equals(paperType)) {
                                        bean.text2 = "非核心期刊";
                                    } else if ("UNPUBLISHED".equals(paperType)) {
                                        bean.text2 = "未发表";
                                    } else if ("SCI".equals(paperType)) {
                                        bean.text2 = "SCI";
                                    } else if ("NATIONAL_CONFERENCE".equals(paperType)) {
                                        bean.text2 = "全国（级）会议交流";
                                    } else if ("PROVINCIAL_CONFERENCE".equals(paperType)) {
                                        bean.text2 = "省市（级）会议交流";
                                    } else if ("HOSPITAL_CONFERENCE".equals(paperType)) {
                                        bean.text2 = "院（级）会议交流";
                                    }
                                    // articleType maps four codes to thesis, review, case report
                                    // and translation. Any other code leaves text3 unset by this
                                    // loop.
                                    String articleType = itemObj.optString("articleType");
                                    if ("THESIS".equals(articleType)) {
                                        bean.text3 = "论文";
                                    } else if ("REVIEWS".equals(articleType)) {
                                        bean.text3 = "综述";
                                    } else if ("MEDICAL_CASE".equals(articleType)) {
                                        bean.text3 = "个案";
                                    } else if ("TRANSLATION".equals(articleType)) {
                                        bean.text3 = "译文";
                                    }
                                    // publishedTime goes through the same long-to-date formatting
                                    // as the other loaders, and a missing value is read as 0.
                                    Long publishedTime = itemObj.optLong("publishedTime");
                                    bean.text4 = CommonTools.transfoLongDate(publishedTime);
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);
                                }
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });
    }

    /**
     * 抢救记录
     */
    private void loadSalvageRecords() {
        // Rescue records, filtered only by the rotation record id. The rows show disease, patient,
        // outcome and rescue time.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentRescueRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    setItemName(bean);
                                    bean.text1 = itemObj.optString("diseaseName");
                                    bean.text2 = itemObj.optString("patientName");
                                    // outcome is shown as the raw server string, with no mapping
                                    // like the one used for paper codes.
                                    bean.text3 = itemObj.optString("outcome");
                                    Long rescueTime = itemObj.optLong("rescueTime");
                                    bean.text4 = CommonTools.transfoLongDate(rescueTime);
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);

                                }
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });
    }

    /**
     * 出诊记录
     */
    private void loadDiagnosticRecords() {
        // Treatment-visit records, filtered only by the rotation record id. Only three values are
        // filled: disease name, reviewer and visit time.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentTreatmentRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Unlike the other loaders, this one also prints the exception to standard
                        // output before the shared failure handling.
                        System.out.println(e);
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    setItemName(bean);
                                    // text3 is not filled for this category, and setItemName gives
                                    // it an empty caption, so the third slot has no caption text.
                                    bean.text1 = itemObj.optString("diseaseICDName");
                                    bean.text2 = itemObj.optString("reviewerFullName");
                                    Long visitTime = itemObj.optLong("visitTime");
                                    bean.text4 = CommonTools.transfoLongDate(visitTime);
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);

                                }
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });
    }

    /**
     * 差错记录
     */
    private void loadErrorRecords() {
        // Malpractice records, filtered only by the rotation record id. The rows show accident
        // type, accident level, reviewer comments and accident time.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentMalpracticeRecords?pageStart=1&pageSize=999&studentClinicalRotationRecordId=");
        sb.append(recordId);
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    bean.JsonRecord = itemObj;
                                    setItemName(bean);
                                    bean.text1 = itemObj.optString("accidentType");
                                    bean.text2 = itemObj.optString("accidentLevel");
                                    // reviewerComments is free text placed in the third slot, so a
                                    // long comment appears in full wherever the adapter shows
                                    // text3.
                                    bean.text3 = itemObj.optString("reviewerComments");
                                    Long accidentTime = itemObj.optLong("accidentTime");
                                    bean.text4 = CommonTools.transfoLongDate(accidentTime);
                                    bean.state = itemObj.optString("reviewStatus");
                                    Recordlist.add(bean);

                                }
                                publicRecordadapter = new PublicRecordadapter(CaseRecordActicity.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(publicRecordadapter);
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                publicRecordadapter.setOnItemClickListener(new PublicRecordadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        Bean_Rotation selected = mDatas.get(postion);
                                        gotoShow(selected.JsonRecord);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                showLoadFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }

                    }
                });
    }

    private void gotoShow(JSONObject jsonRecord) {
        // Opens the detail screen for the current category. The tapped item is passed as JSON text
        // under "jsonRecord", together with recordId, and mentorId for every branch except
        // attendance. String.valueOf calls the JSONObject's toString, and a null record becomes
        // the string "null". If record matches no branch, no screen is started.
        if ("CaseRecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowRecordActiciy.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("mentorId", mentorId);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            startActivity(intent);
        } else if ("Operationrecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowOperationrecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("mentorId", mentorId);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            startActivity(intent);
        } else if ("Activityrecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowActivityrecord.class);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            intent.putExtra("recordId", recordId);
            intent.putExtra("mentorId", mentorId);
            startActivity(intent);
        } else if ("AttendanceRecord".equals(record)) {
            // This branch sends no mentorId, so the attendance screen receives only the record
            // JSON and recordId.
            Intent intent = new Intent(CaseRecordActicity.this, ShowAttendanceRecord.class);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            intent.putExtra("recordId", recordId);
            startActivity(intent);
        } else if ("Teachingrecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowTeachingrecord.class);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            intent.putExtra("mentorId", mentorId);
            intent.putExtra("recordId", recordId);
            startActivity(intent);
        } else if ("Scientificrecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowScientificrecord.class);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            intent.putExtra("mentorId", mentorId);
            intent.putExtra("recordId", recordId);
            startActivity(intent);
        } else if ("Awardrecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowAwardrecord.class);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            intent.putExtra("mentorId", mentorId);
            intent.putExtra("recordId", recordId);
            startActivity(intent);
        } else if ("Paperrecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowPaperrecord.class);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            intent.putExtra("mentorId", mentorId);
            intent.putExtra("recordId", recordId);
            startActivity(intent);
        } else if ("Salvagerecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowSalvagerecord.class);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            intent.putExtra("mentorId", mentorId);
            intent.putExtra("recordId", recordId);
            startActivity(intent);
        } else if ("Diagnosticrecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowDiagnosticrecord.class);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            intent.putExtra("mentorId", mentorId);
            intent.putExtra("recordId", recordId);
            startActivity(intent);
        } else if ("Errorrecord".equals(record)) {
            Intent intent = new Intent(CaseRecordActicity.this, ShowErrorrecord.class);
            intent.putExtra("jsonRecord", String.valueOf(jsonRecord));
            intent.putExtra("mentorId", mentorId);
            intent.putExtra("recordId", recordId);
            startActivity(intent);
        }
    }

    /**
     * 名字
     */
    private void setItemName(Bean_Rotation bean) {
        // Sets a row's four captions from record alone, so every row in one list gets the same
        // captions. They pair one to one with the text1 to text4 values each loader fills, so a
        // change to a loader's slot order needs the same change here.
        if ("CaseRecord".equals(record)) {
            bean.ptext1 = "病人姓名：";
            bean.ptext2 = "病案号：";
            bean.ptext3 = "带教老师：";
            bean.ptext4 = "病案时间:";
        } else if ("Operationrecord".equals(record)) {
            bean.ptext1 = "操作结果:";
            bean.ptext2 = "病人姓名:";
            bean.ptext3 = "病案号:";
            bean.ptext4 = "操作时间:";
        } else if ("Activityrecord".equals(record)) {
            bean.ptext1 = "活动名称:";
            bean.ptext2 = "主讲人:";
            bean.ptext3 = "活动时长:";
            bean.ptext4 = "活动时间:";
        } else if ("AttendanceRecord".equals(record)) {
            bean.ptext1 = "考勤:";
            bean.ptext2 = "考勤:";
            bean.ptext3 = "考勤:";
            bean.ptext4 = "考勤:";
        } else if ("Teachingrecord".equals(record)) {
            bean.ptext1 = "教学项目:";
            bean.ptext2 = "带教对象:";
            bean.ptext3 = "人数:";
            bean.ptext4 = "开始/结束时间:";
        } else if ("Scientificrecord".equals(record)) {
            bean.ptext1 = "题目:";
            bean.ptext2 = "课题负责人:";
            bean.ptext3 = "参与角色:";
            bean.ptext4 = "活动时间:";
        } else if ("Awardrecord".equals(record)) {
            bean.ptext1 = "获奖名称:";
            bean.ptext2 = "获奖级别:";
            bean.ptext3 = "带教老师:";
            bean.ptext4 = "获奖时间:";
        } else if ("Paperrecord".equals(record)) {
            bean.ptext1 = "论文题目:";
            bean.ptext2 = "论文级别:";
            bean.ptext3 = "论文列别:";
            bean.ptext4 = "发表时间:";
        } else if ("Salvagerecord".equals(record)) {
            bean.ptext1 = "疾病名称:";
            bean.ptext2 = "病人姓名:";
            bean.ptext3 = "归转情况:";
            bean.ptext4 = "抢救时间:";
        } else if ("Diagnosticrecord".equals(record)) {
            bean.ptext1 = "疾病种类:";
            bean.ptext2 = "带教老师:";
            // The empty caption goes with loadDiagnosticRecords, which leaves text3 unset, so that
            // slot shows no caption.
            bean.ptext3 = "";
            bean.ptext4 = "出诊时间:";
        } else if ("Errorrecord".equals(record)) {
            bean.ptext1 = "类别:";
            bean.ptext2 = "差错等级:";
            bean.ptext3 = "院领导:";
            bean.ptext4 = "发生时间:";
        }
    }

    /**
     * Runs on the pull gesture and from onNewIntent. Clearing must come first because the loaders
     * only append: a list of 3 rows refreshed without setRefresh would show 6, with each record
     * twice.
     */
    @Override
    public void onRefresh() {
        //用于刷新数据
        setRefresh();
        setTextRecord();

    }

    @Override
    public void onLoadMore() {
        // There is nothing more to fetch, because each loader asks only for pageStart=1 with
        // pageSize=999 in a single request. The Handler is created on the main thread, so after
        // 1.5 seconds the Runnable can safely show the toast and stop the footer spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CaseRecordActicity.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                // Without this call the footer spinner started by the load-more gesture would keep
                // running, since no request is made that could end it.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        }, 1500);
    }

    /**
     * 刷新重新加载数据列表
     */
    private void setRefresh() {
        // Empties the shared list and, once an adapter exists, notifies it so the old rows
        // disappear while the new request runs. Before the first successful load there is no
        // adapter yet, and clearing the list is enough.
        Recordlist.clear();
        if (publicRecordadapter != null) {
            publicRecordadapter.notifyDataSetChanged();
        }
    }

    private void showLoadFailed() {
        // The spinner is stopped before the toast, so a failed load never leaves the list stuck in
        // its loading state. Rows already shown are not removed here.
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        Toast.makeText(mcontext, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * 模拟加载！
     */
    private void getData() {
        // Waits one second on a main-looper Handler, then stops the spinner. runOnUiThread runs
        // its block immediately, because the Handler already delivers on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // One dispatcher handles the back button, the add button and the four popup entries. The
        // choose button is the only way to reach addNewRotation, and it is hidden unless the
        // rotation state is "in_department".
        switch (view.getId()) {
            case R.id.back:
                // finish closes only this screen, so the list is rebuilt from the server the next
                // time it opens.
                this.finish();
                break;
            case R.id.choose:
                addNewRotation();
                break;
            case R.id.memu1:
                // Each popup entry shows the chosen status name as a toast and then closes the
                // popup.
                Toast.makeText(mcontext, "通过", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
            case R.id.memu2:
                Toast.makeText(mcontext, "待审核", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
            case R.id.memu3:
                Toast.makeText(mcontext, "未通过", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
            case R.id.memu4:
                Toast.makeText(mcontext, "**请求", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;

        }
    }

    /**
     * 添加新的实习记录
     */
    private void addNewRotation() {
        // Opens the creation screen for the current category, passing recordId and requirementId
        // in every branch. This list reloads on a pull or through onNewIntent, so a new record
        // appears here after one of those.
        if ("CaseRecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewCaseRecordActicity.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        } else if ("Operationrecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewOperationrecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        } else if ("Activityrecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewActivityrecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        } else if ("AttendanceRecord".equals(record)) {
        } else if ("Teachingrecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewTeachingrecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        } else if ("Scientificrecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewScientificrecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        } else if ("Awardrecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewAwardrecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        } else if ("Paperrecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewPaperrecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        } else if ("Salvagerecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewSalvagerecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        } else if ("Diagnosticrecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewDiagnosticrecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        } else if ("Errorrecord".equals(record)) {
            Intent intent = new Intent();
            intent.setClass(CaseRecordActicity.this, NewErrorrecord.class);
            intent.putExtra("recordId", recordId);
            intent.putExtra("requirementId", requirementId);
            startActivity(intent);
        }
    }
}
