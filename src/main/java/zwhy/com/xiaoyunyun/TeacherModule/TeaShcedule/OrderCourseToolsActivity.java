/*
 * Lets a teacher reserve a quantity of one teaching aid for a course schedule. The caller passes a
 * serializable CourseTools under "courseTools" and the schedule id under "scheduleId". initData
 * shows the aid's name, total and remaining count and caps the order at the remaining count. save
 * validates the typed number and posts modelId and amount to the schedule's appointment endpoint;
 * only a "succeed" response opens a dialog whose button returns RESULT_OK and closes the screen.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.CourseTools;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.RowHelper.NormalRow;

public class OrderCourseToolsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mSaveTv;
    private NormalRow mCourseToolNameNr;
    private NormalRow mCourseTotalNumNr;
    private NormalRow mCourseLeftNumNr;
    private NormalRow mCourseOrderNum;
    private NormalRow mCourseUsedState;
    /**
     * Remaining count at load time and the upper bound checked in save; it is not refreshed while
     * the screen stays open.
     */
    private int maxNumber;
    private int mOrderNumber;
    private CourseTools mCourseTools;
    private String mScheduleId, mToken;
    private MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_course_tools);
        myApp = (MyApp) getApplicationContext();
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        // initData dereferences this, so starting the activity without the "courseTools" extra
        // ends in a NullPointerException.
        mCourseTools = (CourseTools) getIntent().getSerializableExtra("courseTools");
        mScheduleId = getIntent().getStringExtra("scheduleId");
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mBackIv = findViewById(R.id.back_iv);
        mSaveTv = findViewById(R.id.save_tv);
        mCourseToolNameNr = findViewById(R.id.nr_coursetools_name);
        mCourseTotalNumNr = findViewById(R.id.nr_coursetools_total_number);
        mCourseLeftNumNr = findViewById(R.id.nr_coursetools_left_number);
        mCourseOrderNum = findViewById(R.id.nr_coursetools_order_number);
        mCourseUsedState = findViewById(R.id.nr_coursetools_used_status);
    }

    private void setListener() {
        mBackIv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mCourseUsedState.setOnClickListener(this);
    }

    private void initData() {
        mCourseToolNameNr.setContent(mCourseTools.getCourseToolName());
        mCourseTotalNumNr.setContent("" + mCourseTools.getCourseToolTotalNum());  //整型转化为字符串
        mCourseLeftNumNr.setContent("" + mCourseTools.getCourseToolLeftNum());
        maxNumber = mCourseTools.getCourseToolLeftNum();
        mCourseOrderNum.setHint("请输入不超过" + maxNumber + "的预约数量");
        // Digits only, so Integer.valueOf normally parses the input. A value past
        // Integer.MAX_VALUE throws NumberFormatException, which save reports as too many.
        mCourseOrderNum.setInputType(InputType.TYPE_CLASS_NUMBER); //设置inputType为number
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.save_tv:
                save();
                break;
            case R.id.nr_coursetools_used_status: //使用状态
                Toast.makeText(this, "功能待开发", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: empty text, then parsing, then the remaining-count bound, and only
     * input passing all three is sent.
     */
    private void save() {
        String orderNum = mCourseOrderNum.getContent();
        // Empty input is refused here, before Integer.valueOf would throw on it.
        if ("".equals(orderNum)) {
            Toast.makeText(this, "请输入要预约的数目", Toast.LENGTH_SHORT).show();
        } else {
            try {
                mOrderNumber = Integer.valueOf(orderNum);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "您输入的数目超过可预约数目，无法预约", Toast.LENGTH_SHORT).show();
                return;
            }
            // Inclusive bound: with 5 left, 5 is posted and 6 is refused; 0 passes both checks and
            // is posted too.
            if (mOrderNumber > maxNumber) {
                Toast.makeText(this, "您输入的数目超过可预约数目，无法预约", Toast.LENGTH_SHORT).show();
            } else {  //预约数目<=最大数量
                // The schedule id from the intent becomes a path segment of the appointment URL.
                String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mScheduleId + "/trainingAidItems/appointment";
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("modelId", mCourseTools.getModelId());
                    jsonObject.put("amount", mOrderNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = MyHttpUtils.getRequestBody(jsonObject);
                // Callbacks run off the UI thread, and only the success path posts back through
                // runOnUiThread. A network failure, a parse error or any other responseStatus is
                // only logged or ignored, leaving the screen as it is with no message.
                MyHttpUtils.post(url, mToken, body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json = response.body().string();
                        Log.e("test", "json:" + json);
                        try {
                            String responseStatus = new JSONObject(json).optString("responseStatus");
                            if ("succeed".equals(responseStatus)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    private void showDialog() {
        DialogTools.showAlertDialogWithOne(this, "预约教具成功", false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RESULT_OK is set before finish so that the starting activity receives
                        // it.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
