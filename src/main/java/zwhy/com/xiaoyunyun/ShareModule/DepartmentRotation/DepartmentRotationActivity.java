/*
 * Shows a student's clinical rotation records in a pull-to-refresh list that pages 15 records at a
 * time from the server, optionally filtered by a rotation status picked from a drop-down popup.
 * initview builds the list and popup and loads page 1. onRefresh and the popup items reset state
 * through setRefresh and reload page 1, while onLoadMore waits a second and asks for the next page
 * while times is below yetotal. Every request shares list_rotation (the adapter's backing list),
 * times (last page asked for), yetotal (page count from the last response) and rotationStatus (the
 * filter sent with each request). Tapping an item stores the mentor name and status in Data and
 * opens RecordActiciy with the record's fields.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

import zwhy.com.xiaoyunyun.Adapter.RotationAdapter.DepartmentRotationAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

public class DepartmentRotationActivity extends AppCompatActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private Context mcontext;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView mRecyclerView;
    private DepartmentRotationAdapter departmentRotationAdapter;
    private ImageView back;
    private TextView textView3;
    private Button choose;
    /**
     * rotationStatus is sent as the rotationStatus query parameter; the empty string asks for
     * every status.
     */
    private String state, rotationStatus;
    private PopupWindow mPopWindow;
    /**
     * Page count from the last response: total divided by 15, rounded up, and never less than 1.
     */
    private int yetotal;
    /**
     * Grows page by page as responses arrive and is cleared only by setRefresh; the adapter holds
     * this same list, so it must not be replaced, only cleared and appended to.
     */
    private List<Bean_Rotation> list_rotation = new ArrayList<>();
    /**
     * Number of the last page requested; 1 tells the next successful response to build a fresh
     * adapter instead of notifying an insert.
     */
    private int times = 1;
    /**
     * Static, so every instance shares the token last loaded in onCreate.
     */
    private static String MYCTTS_Token;
    MyApp myApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departmentrotation);
        // The cast requires the application class to be MyApp, which supplies the server address
        // used in every URL.
        myApp = (MyApp) getApplicationContext();
        // Read once here and sent as the CTTS-Token header on every request.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mcontext = this;
        initview();
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("科室轮转");
        choose = (Button) findViewById(R.id.choose);
        choose.setOnClickListener(this);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        //是否显示滚动条
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // The refresh indicator stays visible until the first response or error calls
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        //刷新时文字
        mPullLoadMoreRecyclerView.setFooterViewText("正在刷新。。。");
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        // Must be set before the first request, or string concatenation would put "null" in the
        // URL.
        rotationStatus = "";//All
        // Built once here so the choose button only has to show it.
        showPopupWindow();
        studentClinicalRotationRecords(1);

        back.setOnClickListener(this);
    }

    /**
     * Fetches one page and appends its records to list_rotation without clearing it; callers that
     * start over run setRefresh first and pass 1.
     */
    private void studentClinicalRotationRecords(int pageStart) {
        String studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // For example page 2 with no filter gives
        // .../webappv2/studentClinicalRotationRecords?pageStart=2&pageSize=15&studentId=<id>&rotationStatus=
        // .
        String url = myApp.getnetworkIp() + "/webappv2/studentClinicalRotationRecords" + "?pageStart=" + pageStart + "&pageSize=15" + "&studentId=" + studentID + "&rotationStatus=" + rotationStatus;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e);
                        // A failed load-more gives its page back, so the next pull asks for it again.
                        if (pageStart > 1 && times == pageStart) {
                            // Example: a load-more raised times from 2 to 3 and page 3 failed, so
                            // times drops back to 2 and the next onLoadMore asks for page 3 again.
                            times = pageStart - 1;
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        Toast.makeText(mcontext, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            // Any status other than "failed", including a missing one (optString
                            // gives ""), is handled as success.
                            String Status = resp.optString("responseStatus");//响应状态
                            if (!"failed".equals(Status)) {
                                JSONObject data = resp.optJSONObject("responseBody");
                                // If responseBody is absent, data is null and the next line
                                // throws; the catch below tells the user and the indicator is
                                // stopped after it.
                                JSONArray result = data.optJSONArray("result");//对象
                                int total = data.optInt("total");
                                // Rounds up: total 31 gives 31/15 = 2 plus 1 for the remainder, so
                                // 3 pages; total 30 gives exactly 2; total 0 to 15 gives 1.
                                if (total > 15) {
                                    if (total % 15 == 0) {
                                        yetotal = total / 15;
                                    } else {
                                        yetotal = total / 15 + 1;
                                    }
                                } else {
                                    yetotal = 1;
                                }

                                // If result is absent, result.length() throws and the general
                                // catch below shows the failure toast.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Rotation rotation = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_Rotation.class);
                                    rotation.studentClinicalRotationRecords = itemObj;
                                    rotation.recordId = itemObj.optString("studentClinicalRotationRecordId");//轮转记录ID
                                    rotation.mentorId = itemObj.optString("mentorId");//老师ID
                                    rotation.mentorFullName = itemObj.optString("mentorFullName");//老师名称
                                    rotation.userGroupName = itemObj.optString("userGroupName");//科室名称
                                    rotation.Rotationstate = itemObj.optString("rotationStatus");
                                    rotation.studentFullName = itemObj.optString("studentFullName");//学生名称
                                    // optLong gives 0 when the key is missing, so a missing time
                                    // and a stored 0 both show as 未填写.
                                    Long checkInTime = itemObj.optLong("checkInTime");
                                    Long checkOutTime = itemObj.optLong("checkOutTime");
                                    if (checkInTime == 0) {
                                        rotation.checkInTime = "未填写";
                                    } else {
                                        rotation.checkInTime = CommonTools.transfoLongTDate(checkInTime);
                                    }
                                    if (checkOutTime == 0) {
                                        rotation.checkOutTime = "未填写";
                                    } else {
                                        rotation.checkOutTime = CommonTools.transfoLongTDate(checkOutTime);
                                    }
                                    list_rotation.add(rotation);
                                }

                                // Page 1 wraps list_rotation in a new adapter; later pages report
                                // only the appended range, e.g. 15 rows already shown plus 15 new
                                // gives notifyItemRangeInserted(15, 15).
                                if (times == 1) {
                                    departmentRotationAdapter = new DepartmentRotationAdapter(DepartmentRotationActivity.this, list_rotation);
                                    mPullLoadMoreRecyclerView.setAdapter(departmentRotationAdapter);
                                } else {
                                    departmentRotationAdapter.notifyItemRangeInserted(list_rotation.size() - result.length(), result.length());
                                }
                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                                //点击事件
                                departmentRotationAdapter.setOnItemClickListener(new DepartmentRotationAdapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(View view, int postion, List<Bean_Rotation> mDatas) {
                                        // mDatas is the adapter's list, so postion indexes the
                                        // same row the user tapped.
                                        Bean_Rotation selected = mDatas.get(postion);
                                        Data.setmentorFullName(selected.mentorFullName);
                                        Data.setRotationstate(selected.Rotationstate);
                                        Intent intent = new Intent(DepartmentRotationActivity.this, RecordActiciy.class);
                                        intent.putExtra("recordId", selected.recordId);
                                        intent.putExtra("userGroupName", selected.userGroupName);
                                        intent.putExtra("studentFullName", selected.studentFullName);
                                        intent.putExtra("Rotationstate", selected.Rotationstate);
                                        // The whole record JSON is passed as its string form, so
                                        // the receiving activity has to parse it again.
                                        intent.putExtra("studentClinicalRotationRecords", String.valueOf(selected.studentClinicalRotationRecords));
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void OnItemLongClick(View view, int postion) {
                                    }
                                });

                                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            } else {
                                Toast.makeText(mcontext, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mcontext, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mcontext, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Handles the back arrow, the filter button and the four filter items inside the popup,
        // all registered to this activity.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.choose:
                // Opens the filter list just below the button.
                mPopWindow.showAsDropDown(choose);
                break;
            // Each filter item dismisses the popup, clears the list and resets times to 1 through
            // setRefresh, sets its status and reloads page 1; doing setRefresh first makes the
            // page-1 response build a fresh adapter over the emptied list.
            case R.id.memu0:
                mPopWindow.dismiss();
                setRefresh();
                rotationStatus = "";//All
                studentClinicalRotationRecords(1);
                break;
            case R.id.memu1:
                mPopWindow.dismiss();
                setRefresh();
                rotationStatus = "not_start";//未开始
                studentClinicalRotationRecords(1);
                break;
            case R.id.memu2:
                mPopWindow.dismiss();
                setRefresh();
                rotationStatus = "in_department";//轮转中
                studentClinicalRotationRecords(1);
                break;
            case R.id.memu3:
                mPopWindow.dismiss();
                setRefresh();
                rotationStatus = "off_department";//已完成
                studentClinicalRotationRecords(1);
                break;
            default:
                break;


        }
    }

    /**
     * Inflates the filter menu into a focusable popup that closes on a touch outside it and routes
     * its four items to onClick.
     */
    private void showPopupWindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View contentView = mLayoutInflater.inflate(R.layout.popup_record_tea, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopWindow = new PopupWindow();
        mPopWindow.setContentView(contentView);
        // 设置弹窗的宽和高
        mPopWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹窗可获得焦点
        mPopWindow.setFocusable(true);
        // 设置弹窗点击窗口空白处可关闭
        mPopWindow.setOutsideTouchable(true);
        // 刷新窗口
        mPopWindow.update();
        // A transparent background, so only the inflated layout's own look shows.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置背景颜色
        mPopWindow.setBackgroundDrawable(dw);
        contentView.findViewById(R.id.memu0).setOnClickListener(this);
        contentView.findViewById(R.id.memu1).setOnClickListener(this);
        contentView.findViewById(R.id.memu2).setOnClickListener(this);
        contentView.findViewById(R.id.memu3).setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh keeps the current rotationStatus and starts again from page 1.
        setRefresh();
        studentClinicalRotationRecords(1);

    }

    /**
     * Clears the shared list and resets the page counter, and notifies the adapter if one exists,
     * so the old rows vanish while page 1 loads.
     */
    private void setRefresh() {
        list_rotation.clear();
        times = 1;
        if (departmentRotationAdapter != null) {
            departmentRotationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    /**
     * Runs the next-page decision after a one-second delay.
     */
    private void getData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: yetotal 3 and times 1 requests page 2; with times already 3
                        // only the no-more toast shows. times rises before the response, which is
                        // why onError lowers it again.
                        if (times < yetotal) {
                            times = times + 1;
                            studentClinicalRotationRecords(times);
                        } else {
                            Toast.makeText(DepartmentRotationActivity.this, "已经没有更多的内容了！", Toast.LENGTH_SHORT).show();
                        }
                        // Stops the loading footer here too, since no request is made when there
                        // are no more pages.
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();


                    }
                });
            }
        }, 1000);
    }
}
