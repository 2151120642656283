/*
 * Lets a student view, save and finally submit the check-out summary text of one rotation record,
 * named by the recordId extra. onCreate reads the token from local storage, finds the views, and
 * then sends a GET for the record to prefill the editor. Save and submit both POST the editor text
 * as JSON to recordId-specific endpoints, with the same User-Agent and CTTS-Token headers. Submit
 * runs only after the user confirms in a dialog. When the server answers with errorCode
 * "student_check_out_summary_is_submit", either action shows a dialog instead of a plain failure
 * toast.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

public class SummaryActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView back;
    private EditText studentSummary;
    private Button saveCheckOutSummary;
    private Button submitCheckOutSummary;
    /**
     * Read once in onCreate and sent as the CTTS-Token header on the load, save and submit
     * requests.
     */
    private String MYCTTS_Token;
    private MyApp myApp;
    private String recordId;
    private String OldstudentSummary;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_write);
        // The application object supplies the base address that each request URL starts with.
        myApp= (MyApp) getApplicationContext();
        MYCTTS_Token= CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        recordId=getIntent().getStringExtra("recordId");
        // initview must run first, because the load callbacks write to the editor and disable the
        // buttons.
        initview();
        studentClinicalRotationRecords();
    }

    /**
     * Loads the record's current summary into the editor. On a network error the save and submit
     * buttons are disabled, so the unloaded field cannot overwrite the stored summary.
     */
    private void studentClinicalRotationRecords() {
        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        // The URL is built by plain appending, so a recordId of "42" gives base +
        // "/webappv2/studentClinicalRotationRecords/42"; recordId is not encoded.
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        String url=sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent","mobile")
                .addHeader("CTTS-Token",MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e);
                        saveCheckOutSummary.setEnabled(false);
                        submitCheckOutSummary.setEnabled(false);
                        Toast.makeText(SummaryActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp=new JSONObject(response);
                            String Status=resp.optString("responseStatus");
                            // Anything other than "failed" is treated as success, including a
                            // missing status, for which optString gives "".
                            if(!"failed".equals(Status)){
                                JSONObject data=resp.optJSONObject("responseBody");
                                OldstudentSummary=data.optString("studentSummary");//出科评价
                                // optString turns a JSON null into the text "null", which this
                                // check skips. The editor then keeps its layout text.
                                if(!"null".equals(OldstudentSummary)&&OldstudentSummary!=null){
                                    studentSummary.setText(OldstudentSummary);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e){
                            e.printStackTrace();
                        }


                    }
                });
    }

    private void initview() {
        back= (ImageView) findViewById(R.id.back);
        studentSummary= (EditText) findViewById(R.id.studentSummary);
        saveCheckOutSummary= (Button) findViewById(R.id.saveCheckOutSummary);
        submitCheckOutSummary= (Button) findViewById(R.id.submitCheckOutSummary);

        back.setOnClickListener(this);
        saveCheckOutSummary.setOnClickListener(this);
        submitCheckOutSummary.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.saveCheckOutSummary:
                savepost();
                break;
            case R.id.submitCheckOutSummary:
                // Shows a warning that a submitted summary cannot be changed. Only the first
                // action calls submitpost, and the second only closes the dialog.
                LemonHello.getInformationHello("警告", "出科评价提交,不可再次修改。\n请谨慎操作")
                        .addAction(new LemonHelloAction("继续提交", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                // submitpost only enqueues the request, so the dialog hides right
                                // away while the response arrives later.
                                submitpost();
                                helloView.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("我在想想", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .show(this);

                break;
        }
    }

    /**
     * Sends the editor text as a JSON body; for example, the text "done" becomes
     * {"studentSummary":"done"}, and empty text is sent as "". Only status "succeed" closes the
     * screen. On onError a toast is shown, and the screen stays open with the text intact.
     */
    private void submitpost() {
        final String mystudentSummary=studentSummary.getText().toString();
        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        sb.append("/submitCheckOutSummary");
        String url=sb.toString();
        Map<String,String> params=new HashMap<>();
        params.put("studentSummary",mystudentSummary);
        // Building the body through JSONObject escapes quotes and line breaks in the typed text.
        JSONObject paramsjosn=new JSONObject(params);
        String strparams=paramsjosn.toString();
        OkHttpUtils.postString().
                url(url).
                addHeader("User-Agent","mobile").
                addHeader("CTTS-Token", MYCTTS_Token).
                mediaType(MediaType.parse("application/json; charset=utf-8")).
                content(strparams).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e);
                        Toast.makeText(SummaryActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status=resp.optString("responseStatus");
                            if("succeed".equals(Status)){
                                // The toast uses the activity as context and is shown after finish
                                // is called, so it still appears while the screen closes.
                                finish();
                                Toast.makeText(SummaryActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                            }else {
                                String errorCode=resp.optString("errorCode");
                                // The server refuses because the summary was already submitted. A
                                // dialog explains this, and the screen stays open.
                                if("student_check_out_summary_is_submit".equals(errorCode)){
                                    LemonHello.getInformationHello("警告", "出科评价已经提交,不可重复提交")
                                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide();
                                                }
                                            }))
                                            .show(SummaryActivity.this);
                                }else{
                                    Toast.makeText(SummaryActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A response body that is not JSON is only logged, so the user gets no
                            // message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the same request as submitpost but posts to "/saveCheckOutSummary" with no
     * confirmation step. A success keeps the screen open, so the text can be saved again and
     * again.
     */
    private void savepost() {
        String mystudentSummary=studentSummary.getText().toString();
        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        sb.append("/saveCheckOutSummary");
        String url=sb.toString();
        Map<String,String> params=new HashMap<>();
        params.put("studentSummary",mystudentSummary);
        JSONObject paramsjosn=new JSONObject(params);
        String strparams=paramsjosn.toString();
        OkHttpUtils.postString().
                url(url).
                addHeader("User-Agent","mobile").
                addHeader("CTTS-Token", MYCTTS_Token).
                mediaType(MediaType.parse("application/json; charset=utf-8")).
                content(strparams).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println(e);
                        // A network failure leaves the editor text in place, so pressing save
                        // again resends it.
                        Toast.makeText(SummaryActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status=resp.optString("responseStatus");
                            if("succeed".equals(Status)){
                                Toast.makeText(SummaryActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                            }else {
                                String errorCode=resp.optString("errorCode");
                                // The record was already submitted, so saving is refused too. The
                                // dialog's message names saving instead of submitting.
                                if("student_check_out_summary_is_submit".equals(errorCode)){
                                    LemonHello.getInformationHello("警告", "出科评价已经提交,不可重复保存")
                                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                    helloView.hide();
                                                }
                                            }))
                                            .show(SummaryActivity.this);
                                }else{
                                    Toast.makeText(SummaryActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
