/*
 * Shows a student's activity-requirement summary for one rotation record, fetched over HTTP and
 * rendered in a pull-to-refresh list. onCreate reads the saved token and the "recordId" extra, and
 * initview wires the list before addData starts the first request. The request callback parses
 * each result row into a Bean_Rotation in RecordList and then sets a new adapter on that list. A
 * pull-down calls onRefresh, which empties RecordList and runs addData again; a pull-up only stops
 * the loading footer after a delay. Tapping a row opens CaseRecordActicity for that requirement.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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

import zwhy.com.xiaoyunyun.Adapter.RotationAdapter.ActivityRecordsSummaryadapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * Acts as the list's own pull listener and as the click handler for the back button and the popup
 * menu entries.
 */
public class ActivityRecordsSummary extends AppCompatActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener ,View.OnClickListener{

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private ActivityRecordsSummaryadapter activityRecordsSummaryadapter;
    private RecyclerView mRecyclerView;
    private TextView textView3;
    private ImageView back;
    private Button choose;
    private Context mcontext;
    private PopupWindow mPopWindow;
    private String record;
    /**
     * Static, so it is shared by every instance of this screen, but each onCreate reloads it from
     * local storage before any request is sent.
     */
    private static String MYCTTS_Token;
    private String studentID;
    private String recordId;
    MyApp myApp;
    /**
     * addData appends to this list and onRefresh empties it; the adapter holds the same list, so
     * both changes show up in the rows.
     */
    List<Bean_Rotation> RecordList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_caserecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        record = Data.getRecord();
        // If the extra is missing this is null, and the string concatenation in addData then puts
        // the text "null" into the URL path.
        recordId = getIntent().getStringExtra("recordId");
        initview();
    }
    private void initview() {
        textView3 = (TextView)findViewById(R.id.textView3);
        back = (ImageView)findViewById(R.id.back);
        choose = (Button)findViewById(R.id.choose);
        choose.setVisibility(View.GONE);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The spinner is shown at once because addData runs at the end of this method; the request
        // callbacks turn it off.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在刷新。。。");
        mPullLoadMoreRecyclerView.setLinearLayout();
        // From here on, pull-down gestures call onRefresh and pull-up gestures call onLoadMore.
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        textView3.setText("活动要求记录");
        addData();

        back.setOnClickListener(this);
    }

    /**
     * Builds a drop-down whose four entries route to onClick. The window from the first
     * constructor is replaced by the one created next, so only the second window's settings apply.
     */
    private void showPopupWindow() {
        View contentView = ((LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_recordlayout, null);
        // 一个自定义的布局，作为显示的内容
        mPopWindow = new PopupWindow(contentView);
        // 宽度,自己根据需求设定
        mPopWindow.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
        // 高度,自己根据需求设定
        mPopWindow.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow = new PopupWindow();
        mPopWindow.setContentView(contentView);
        // 宽度,自己根据需求设定
        mPopWindow.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
        // 高度,自己根据需求设定
        mPopWindow.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable means a tap outside the popup, or the back key,
        // dismisses it.
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        // A fully transparent background. A background drawable is needed for outside touches to
        // dismiss the popup on older platform versions.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
//        将代表pop的布局中的控件注册
        contentView.findViewById(R.id.memu1).setOnClickListener(this);
        contentView.findViewById(R.id.memu2).setOnClickListener(this);
        contentView.findViewById(R.id.memu3).setOnClickListener(this);
        contentView.findViewById(R.id.memu4).setOnClickListener(this);

    }

    private void addData() {

        // One request asks for up to 999 rows on page 1, and no later page is ever requested, so
        // the list is complete after this single call.
        String url = myApp.getnetworkIp()+"/webappv2/studentClinicalRotationRecords/"+recordId+"/studentActivityRecords/summary?pageStart=1&pageSize=999&currentPage=1";
        OkHttpUtils.get().url(url).addHeader("User-Agent", "mobile").addHeader("CTTS-Token", MYCTTS_Token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the spinner on a network failure as well; otherwise the refresh indicator
                // would keep running.
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(mcontext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject resp = new JSONObject(response);
                    String Status = resp.optString("responseStatus");
                    // Anything other than the exact text "failed" counts as success, including a
                    // missing field, for which optString returns "".
                    if (!"failed".equals(Status)) {
                        JSONObject data = resp.optJSONObject("responseBody");
                        // If responseBody or result is absent, the next dereference throws; the
                        // generic catch absorbs it and the finally block still ends the spinner.
                        JSONArray result = data.optJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject itemObj = result.optJSONObject(i);
                            // The parser fills the bean first, and the lines after it overwrite
                            // the display fields with values read directly from the row.
                            Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Rotation.class);
                            bean.requirementId = itemObj.optString("phaseScheduleActivityRequirementId");
                            final String requiredActivityType = itemObj.optString("requiredActivityType");
                            // Maps the three known activity codes to labels, e.g.
                            // "case_discussion" becomes 病例讨论; any other code leaves text1 as the
                            // parsed bean had it.
                            if ("director_inspection".equals(requiredActivityType)){
                                bean.text1 = "主任查房";
                            }else if ("case_discussion".equals(requiredActivityType)){
                                bean.text1 = "病例讨论";
                            }else if ("academic_event".equals(requiredActivityType)){
                                bean.text1 = "学术活动";
                            }
                            // The counts stay strings; a missing key yields "" rather than "0".
                            bean.text2 = itemObj.optString("activityRecordsNum");
                            bean.approvedRecordsNum = itemObj.optString("approvedActivityRecordsNum");
                            bean.rejectedRecordsNum = itemObj.optString("rejectedActivityRecordsNum");
                            bean.waitingApprovalRecordsNum = itemObj.optString("waitingApprovalActivityRecordsNum");
                            RecordList.add(bean);
                        }
                        // A fresh adapter is created on every successful load, always over the
                        // same RecordList.
                        activityRecordsSummaryadapter = new ActivityRecordsSummaryadapter(ActivityRecordsSummary.this, RecordList);
                        mPullLoadMoreRecyclerView.setAdapter(activityRecordsSummaryadapter);
                        activityRecordsSummaryadapter.setOnItemClickListener(new ActivityRecordsSummaryadapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                // postion indexes the list the adapter passes in, which is
                                // RecordList itself.
                                final Bean_Rotation selected = mDatas.get(postion);

                                final Intent intent = new Intent();
                                intent.setClass(ActivityRecordsSummary.this, CaseRecordActicity.class);
                                // The detail screen receives both the requirement row id and the
                                // rotation record id.
                                intent.putExtra("requirementId",selected.requirementId);
                                intent.putExtra("recordId",recordId);
                                startActivity(intent);
                            }

                            @Override
                            public void OnItemLongClick(View view, int postion) {

                            }
                        });

                    } else {
                        Toast.makeText(mcontext, "加载失败", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Ends the refresh indicator whatever the response held.
                    mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // The list must be cleared before reloading, because addData appends; without this, a
        // second load would show every row twice.
        RecordList.clear();
        // the adapter only exists after a successful load
        if (activityRecordsSummaryadapter != null) {
            activityRecordsSummaryadapter.notifyDataSetChanged();
        }
        addData();

    }

    @Override
    public void onLoadMore() {
        // Pull-up loads nothing more, since addData already fetched everything in one page.
        getData();
    }
    private void getData() {
        // The Handler is created on the UI thread, so after 1000 ms the runnable already runs
        // there and only closes the load-more footer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityRecordsSummary.this.runOnUiThread(new Runnable() {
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
        // Back closes the screen; each menu entry only shows its label as a toast and then
        // dismisses the popup.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.choose:
                mPopWindow.showAsDropDown(choose);
                break;
            case R.id.memu1:
                Toast.makeText(mcontext, "通过", Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
            case R.id.memu2:
                Toast.makeText(mcontext,"待审核",Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
            case R.id.memu3:
                Toast.makeText(mcontext,"未通过",Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;
            case R.id.memu4:
                Toast.makeText(mcontext,"**请求",Toast.LENGTH_SHORT).show();
                mPopWindow.dismiss();
                break;

            default:
                break;
        }

    }
}
