/*
 * Shows the student summary, mentor feedback and supervisor feedback of one clinical rotation
 * record in three read-only text fields. onCreate binds the views in initview before it starts the
 * request, because the response handler writes into those fields. The request is a GET to the
 * app's network address plus the record path and the recordId from the launching Intent. It is
 * sent with the locally stored CTTS-Token and a mobile User-Agent header. A successful body is
 * parsed for the three strings, which are kept in the Old fields and shown through ifNULL; the
 * back image just finishes the activity.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class SummaryShowActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private EditText studentSummary;
    private EditText mentorFeedback;
    private EditText supervisorFeedback;

    private MyApp myApp;
    private String MYCTTS_Token;
    private String recordId;
    private String OldstudentSummary;
    private String OldmentorFeedback;
    private String OldsupervisorFeedback;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summaryshow);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(SummaryShowActivity.this, "CTTS-Token");
        // There is no default value here. If the Intent lacks the extra, recordId is null and
        // StringBuffer appends the text "null" to the URL.
        recordId=getIntent().getStringExtra("recordId");
        initview();
        studentClinicalRotationRecords();
    }

    private void studentClinicalRotationRecords() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(myApp.getnetworkIp());
        stringBuffer.append("/webappv2/studentClinicalRotationRecords/");
        stringBuffer.append(recordId);
        String url = stringBuffer.toString();
        OkHttpUtils.get()//
                .url(url)//
                .addHeader("User-Agent", "mobile")//
                .addHeader("CTTS-Token", MYCTTS_Token)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are logged and the user is told; the fields keep whatever the layout shows.
                        System.out.println(e);
                        Toast.makeText(SummaryShowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            // A failed status gets no handling, so the fields keep their layout
                            // text and no message is shown.
                            if ("failed".equals(Status)) {

                            } else {
                                // If responseBody is absent, data is null and the next line
                                // throws. The generic catch below prints the error and no field
                                // changes.
                                JSONObject data = resp.optJSONObject("responseBody");
                                // optString returns an empty string for a missing key and the text
                                // "null" for a JSON null, which is why ifNULL tests for that
                                // literal.
                                OldstudentSummary = data.optString("studentSummary");
                                OldmentorFeedback = data.optString("mentorFeedback");
                                OldsupervisorFeedback = data.optString("supervisorFeedback");

                                ifNULL(studentSummary,OldstudentSummary);
                                ifNULL(mentorFeedback,OldmentorFeedback);
                                ifNULL(supervisorFeedback,OldsupervisorFeedback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        studentSummary = (EditText) findViewById(R.id.studentSummary);
        mentorFeedback = (EditText) findViewById(R.id.mentorFeedback);
        supervisorFeedback = (EditText) findViewById(R.id.supervisorFeedback);

        //禁止获取焦点，只读显示
         studentSummary.setFocusable(false);
         mentorFeedback.setFocusable(false);
        supervisorFeedback.setFocusable(false);
        back.setOnClickListener(this);


    }

    /**
     * Puts 暂无 in place of the literal "null". An empty string is shown as is, leaving the field
     * blank.
     */
    private void ifNULL(EditText tv, String data) {
        if ("null".equals(data)) {
            tv.setText("暂无");
        } else {
            tv.setText(data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
