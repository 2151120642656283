/*
 * Shows one rotation record's operation requirements as a pull-to-refresh list, loaded from the
 * server's summary endpoint. onCreate reads the stored token and the intent's recordId, and
 * initview sets up the list and starts the first load through addData. addData sends a GET with
 * the token header, turns each element of responseBody.result into a Bean_Rotation added to
 * Recordlist, and attaches a new adapter that opens CaseRecordActicity for the tapped requirement.
 * Pulling down, or a new intent, runs onRefresh, which empties Recordlist and loads again.
 * Load-more fetches nothing and only closes the footer after a delay.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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

import zwhy.com.xiaoyunyun.Adapter.RotationAdapter.OperationRecordsSummaryadapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class OperationRecordsSummary extends AppCompatActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * addData appends to this list and onRefresh clears it. Each adapter built in addData is given
     * this same list object.
     */
    List<Bean_Rotation> Recordlist = new ArrayList<>();
    private OperationRecordsSummaryadapter operationRecordsSummaryadapter;
    private Context mcontext;
    /**
     * The field is static, so every instance of this activity shares it, and each onCreate
     * overwrites it with the stored token.
     */
    private static String MYCTTS_Token;
    private String studentID;
    private ImageView back;
    private Button choose;
    private PopupWindow mPopWindow;
    MyApp myApp;
    private String record;
    private TextView textView3;
    private String recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.activity_caserecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID= CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext=this;
        record = Data.getRecord();
        Intent intent = getIntent();
        // Used as a path segment of the summary URL and passed on unchanged to the detail screen
        // when an item is tapped.
        recordId = intent.getStringExtra("recordId");
        initview();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the recordId already held; the extras of the new intent are not read.
        onRefresh();
    }

    private void initview() {
        textView3 = (TextView) findViewById(R.id.textView3);
        back = (ImageView) findViewById(R.id.back);
        choose = (Button) findViewById(R.id.choose);
        choose.setVisibility(View.GONE);
        this.mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The spinner shown here stays until a response path in addData calls
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        // Footer text shown while a load-more is in progress.
        mPullLoadMoreRecyclerView.setFooterViewText("正在刷新。。。");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        textView3.setText("操作要求记录");
        // The first load runs here without a clear, since Recordlist starts empty; later loads go
        // through onRefresh.
        addData();
        back.setOnClickListener(this);
    }

    private void showPopupWindow() {
        View contentView = ((LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_recordlayout, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow = new PopupWindow();
        mPopWindow.setContentView(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
        //popupWindow点击圈外部消失
        contentView.findViewById(R.id.memu1).setOnClickListener(this);
        contentView.findViewById(R.id.memu2).setOnClickListener(this);
        contentView.findViewById(R.id.memu3).setOnClickListener(this);
        contentView.findViewById(R.id.memu4).setOnClickListener(this);
    }

    /**
    添加最后Recordrecord列表数据
     */
    private void addData() {
        // With recordId "42" this builds the base address plus
        // "/webappv2/studentClinicalRotationRecords/42/studentOperationRecords/summary?", with
        // nothing after the question mark.
        String url = myApp.getnetworkIp() + "/webappv2/studentClinicalRotationRecords/"+recordId+"/studentOperationRecords/summary?";
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network or HTTP failure the list is left as it was, which is empty
                        // after a refresh, and the spinner is stopped.
                        System.out.println(e);
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(mcontext, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            // Any status other than "failed", including a missing one, is treated
                            // as success. On "failed" the list is left untouched, the refresh
                            // indicator is stopped and a message is shown.
                            if ("failed".equals(Status)) {
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                Toast.makeText(mcontext, "加载失败", Toast.LENGTH_SHORT).show();
                            } else {
                                // If responseBody or result is missing, these opt calls return
                                // null and the next call throws; the catch below only logs it, so
                                // setPullLoadMoreCompleted is not reached on that path.
                                JSONObject data = resp.optJSONObject("responseBody");
                                JSONArray result = data.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    // The bean is parsed from the current item. The per-item fields
                                    // set next are the ones the adapter shows.
                                    Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Rotation.class);
                                    bean.requirementId = itemObj.optString("phaseScheduleOperationRequirementId");
                                    bean.text1 = itemObj.optString("requiredOperationName");
                                    String requirementLevel = itemObj.optString("requirementLevel");
                                    // "optional" maps to the higher-requirement label and
                                    // "required" to the basic-requirement label; any other value
                                    // leaves text3 as the parser set it.
                                    if ("optional".equals(requirementLevel)) {
                                        bean.text3 = "较高要求";
                                    } else if ("required".equals(requirementLevel)) {
                                        bean.text3 = "基本要求";
                                    }
                                    // The amounts are kept as strings; optString gives an empty
                                    // string for a missing key.
                                    bean.text4 = itemObj.optString("requiredAmount");
                                    bean.approvedRecordsNum = itemObj.optString("approvedOperationRecordsNum");
                                    bean.rejectedRecordsNum = itemObj.optString("rejectedOperationRecordsNum");
                                    bean.waitingApprovalRecordsNum = itemObj.optString("waitingApprovalOperationRecordsNum");
                                    Recordlist.add(bean);
                                }
                                // A new adapter replaces the old one after every successful load,
                                // so the click listener is attached again each time.
                                operationRecordsSummaryadapter = new OperationRecordsSummaryadapter(OperationRecordsSummary.this, Recordlist);
                                mPullLoadMoreRecyclerView.setAdapter(operationRecordsSummaryadapter);
                                operationRecordsSummaryadapter.setOnItemClickListener(new OperationRecordsSummaryadapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        // The position indexes the adapter's list, which is
                                        // Recordlist. The requirementId of that row and the
                                        // screen's recordId go to the detail screen.
                                        Bean_Rotation selected = mDatas.get(postion);
                                        Intent intent = new Intent();
                                        intent.setClass(OperationRecordsSummary.this, CaseRecordActicity.class);
                                        intent.putExtra("requirementId", selected.requirementId);
                                        intent.putExtra("recordId", recordId);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {

                                    }
                                });
                                // Stops the refresh indicator on this success path.
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the reload start from an empty list; without it each refresh would
        // append a second copy of every row.
        Recordlist.clear();
        // the adapter only exists after the first successful load
        if (operationRecordsSummaryadapter != null) {
            operationRecordsSummaryadapter.notifyDataSetChanged();
        }
        addData();
    }

    @Override
    public void onLoadMore() {
        // Load-more fetches no data, so the list only changes through onRefresh.
        getData();
    }

    private void getData() {
        // The Handler is bound to the thread calling onLoadMore. After 1000 ms the footer is
        // closed on the UI thread.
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
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.choose:
                // mPopWindow is assigned only in showPopupWindow, which has to run before this
                // case is hit.
                mPopWindow.showAsDropDown(choose);
                break;
            case R.id.memu1:
                // The four menu cases only show a toast with the label and close the popup; the
                // list is not filtered.
                Toast.makeText(mcontext,"通过", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
            case R.id.memu2:
                Toast.makeText(mcontext,"待审核", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
            case R.id.memu3:
                Toast.makeText(mcontext,"未通过", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
            case R.id.memu4:
                Toast.makeText(mcontext,"**请求", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
        }
    }
}
