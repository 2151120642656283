/*
 * Shows a student's medical-case requirement summary for one rotation record in a pull-to-refresh
 * list. onCreate takes the token from local storage and "recordId" and "mentorId" from the
 * launching intent, and initview sets up the list and starts the first addData request. Each
 * result row becomes a Bean_Rotation whose text fields hold the disease type, a case-type label, a
 * requirement-level label and the required amount. A pull-down, or a new intent delivered to this
 * activity, clears Recordlist and reloads it. Tapping a row opens CaseRecordActicity with the
 * requirement, record and mentor ids.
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

import zwhy.com.xiaoyunyun.Adapter.RotationAdapter.CaseRecordsSummaryadapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * Serves as the list's pull listener and as the click handler for the back button and the popup
 * menu entries.
 */
public class CaseRecordsSummary extends AppCompatActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener,View.OnClickListener{
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private CaseRecordsSummaryadapter caseRecordsSummaryadapter;
    private TextView textView3;
    private ImageView back;
    private Button choose;
    private Context mcontext;
    private PopupWindow mPopWindow;
    private String record;
    private static String MYCTTS_Token;
    private String studentID;
    List<Bean_Rotation> Recordlist = new ArrayList<>();
    private String recordId;
    /**
     * Not used in any request here; it is only passed on to the detail screen when a row is
     * tapped.
     */
    private String  mentorId;

    MyApp myApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_caserecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        record = Data.getRecord();
        Intent intent = getIntent();
        recordId = intent.getStringExtra("recordId");
        // Either extra may be null if the caller omitted it; recordId then appears in the URL as
        // the text "null".
        mentorId = intent.getStringExtra("mentorId");
        initview();
    }
    /**
     * Reloads the list, but it neither calls setIntent nor reads the new extras, so the reload
     * keeps the recordId and mentorId read in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onRefresh();
    }
    private void initview() {
        textView3 = (TextView)findViewById(R.id.textView3);
        back = (ImageView)findViewById(R.id.back);
        choose = (Button)findViewById(R.id.choose);
        choose.setVisibility(View.GONE);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The indicator is shown immediately because addData is called at the end of this method.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在刷新。。。");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        textView3.setText("病例要求记录");
        addData();

        back.setOnClickListener(this);
    }

    /**
     * Builds the drop-down menu whose four entries route to onClick. The second PopupWindow
     * replaces the first, so only the second window's settings take effect.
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
        // Focusable together with outside-touchable lets an outside tap or the back key dismiss
        // the popup.
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        // A fully transparent background. A background drawable is required on older platform
        // versions for outside touches to dismiss the popup.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
//        将代表pop的布局中的控件注册
        contentView.findViewById(R.id.memu1).setOnClickListener(this);
        contentView.findViewById(R.id.memu2).setOnClickListener(this);
        contentView.findViewById(R.id.memu3).setOnClickListener(this);
        contentView.findViewById(R.id.memu4).setOnClickListener(this);

    }

    private void addData() {
        // The query string after "?" is empty, so whatever the server returns for that path is
        // shown in full, with no paging.
        String url = myApp.getnetworkIp()+"/webappv2/studentClinicalRotationRecords/"+recordId+"/studentMedicalCaseRecords/summary?";
        OkHttpUtils.get().url(url).addHeader("User-Agent", "mobile").addHeader("CTTS-Token", MYCTTS_Token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Prints the failure, stops the spinner and shows a toast; the existing list is
                // left as it was.
                System.out.println(e);
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                Toast.makeText(mcontext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject resp = new JSONObject(response);
                    String Status = resp.optString("responseStatus");
                    // Only the exact text "failed" counts as failure; a missing status gives ""
                    // and is processed as success.
                    if (!"failed".equals(Status)) {
                        JSONObject data = resp.optJSONObject("responseBody");
                        JSONArray result = data.optJSONArray("result");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject itemObj = result.optJSONObject(i);
                            Bean_Rotation bean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Rotation.class);
                            // The row's requirement id, later handed to CaseRecordActicity when
                            // the row is tapped.
                            bean.requirementId = itemObj.optString("phaseScheduleMedicalCaseRequirementId");
                            // Shown as-is, with no mapping; a JSON null becomes the text "null".
                            bean.text1 = itemObj.optString("requiredDiseaseType");
                            final String requiredCaseType = itemObj.optString("requiredCaseType");
                            if ("standard_case".equals(requiredCaseType)){
                                bean.text2 = "书写规范住院大病历";
                            }else if ("learning_case".equals(requiredCaseType)||"null".equals(requiredCaseType)||"".equals(requiredCaseType)){
                                bean.text2= "学习病历";
                            }else if ("new_case".equals(requiredCaseType)){
                                bean.text2 = "新收病人";
                            }
                            final String requirementLevel = itemObj.optString("requirementLevel");
                            // Labels the level, e.g. "required" gives 必选 and a null or missing
                            // level gives 可选; any other code leaves text3 unchanged.
                            if ("optional".equals(requirementLevel)){
                                bean.text3="较高要求";
                            }else if ("required".equals(requirementLevel)){
                                bean.text3="必选";
                            }else if ("null".equals(requirementLevel)||"".equals(requirementLevel)){
                                bean.text3="可选";
                            }
                            // The required amount and the three status counts stay strings, e.g.
                            // "5" and "2"; a missing key yields "".
                            bean.text4 = itemObj.optString("requiredAmount");
                            bean.approvedRecordsNum = itemObj.optString("approvedMedicalCaseRecordsNum");
                            bean.rejectedRecordsNum = itemObj.optString("rejectedMedicalCaseRecordsNum");
                            bean.waitingApprovalRecordsNum = itemObj.optString("waitingApprovalMedicalCaseRecordsNum");
                            Recordlist.add(bean);
                        }
                        // A new adapter is built over the same Recordlist on every successful
                        // load.
                        caseRecordsSummaryadapter = new CaseRecordsSummaryadapter(CaseRecordsSummary.this, Recordlist);
                        mPullLoadMoreRecyclerView.setAdapter(caseRecordsSummaryadapter);
                        caseRecordsSummaryadapter.setOnItemClickListener(new CaseRecordsSummaryadapter.OnItemClickListener() {
                            @Override
                            public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                final Bean_Rotation selected = mDatas.get(postion);

                                final Intent intent = new Intent();
                                intent.setClass(CaseRecordsSummary.this, CaseRecordActicity.class);
                                // The row's requirement id, the record id and the mentor id all go
                                // to the detail screen.
                                intent.putExtra("requirementId",selected.requirementId);
                                intent.putExtra("recordId",recordId);
                                intent.putExtra("mentorId",mentorId);
                                startActivity(intent);
                            }

                            @Override
                            public void OnItemLongClick(View view, int postion) {

                            }
                        });

                        // Both the success and the "failed" branches end the spinner here.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    } else {
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(mcontext, "加载失败", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // Parse errors, including a missing responseBody or result array, are only
                    // printed.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // Cleared first because addData appends; otherwise every reload would duplicate the rows.
        Recordlist.clear();
        // the adapter only exists after a successful load
        if (caseRecordsSummaryadapter != null) {
            // The adapter exists only after a successful load, hence the null check.
            caseRecordsSummaryadapter.notifyDataSetChanged();
        }
        addData();

    }

    @Override
    public void onLoadMore() {
        // No further data is fetched, because the single request already returns the whole
        // summary.
        getData();
    }
    private void getData() {
        // A Handler created on the UI thread posts to the main looper, so after 1000 ms the inner
        // runnable runs on that thread and only closes the load-more footer.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CaseRecordsSummary.this.runOnUiThread(new Runnable() {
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
        // Back finishes the activity; each menu entry only toasts its label and dismisses the
        // popup.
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
