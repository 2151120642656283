/*
 * Loads one clinical rotation record for a teacher and lets that user save or submit feedback only
 * in the roles they hold on it. onCreate builds the views and then requests the record. The
 * response fills the four text fields, stores the mentor, supervisor and director ids, and counts
 * how many of them equal studentID. Focus listeners and both buttons gate each feedback field with
 * that same id check. Each save or submit request posts one role's text. Every successful reply
 * counts down saveCount or submitCount, and the reply that finds the count at 1 closes the screen.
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

/**
 *
 * 类名：SummaryShowTeaActivity
 * 描述：老师页面--此处特点：
 * 导师，主管，主任都可以进行评价。
 */

public class SummaryShowTeaActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView back;
    private Button save,submit;
    private MyApp myApp;
    /**
     * Text of the summary and the three feedback fields exactly as the record request returned
     * them; they are read from the response and written into the EditTexts once.
     */
    private String OldstudentSummary,OldmentorFeedback,OldsupervisorFeedback,OlddirectorFeedback;
    private EditText studentSummary,mentorFeedback,supervisorFeedback,directorFeedback;
    /**
     * Token sent as the CTTS-Token header on the GET and on all six POST requests.
     */
    private String MYCTTS_Token;
    /**
     * Id of the logged-in user, loaded under the key "CTTS-Studentid" and compared with each role
     * id to decide what this user may edit, save or submit.
     */
    private String studentID;
    /**
     * Role ids of the record; they start as empty strings so that equals calls made before the
     * record loads are never called on null.
     */
    private String mentorId="",supervisorId="",directorId="";
    private String recordId;
    /**
     * Number of roles this user holds on the record, set by the load response; each successful
     * submit reply lowers it until the last one closes the screen.
     */
    private int submitCount=0;
    /**
     * Same count as submitCount, kept apart so that save replies and submit replies count down
     * separately.
     */
    private int saveCount=0;


    /**
     * Reads the session token, user id and record id, then requests the record; the views must
     * exist first because the response callback writes into them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summaryteashow);

        initview();
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID =CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // The record id comes from the launching Intent extra "recordId" and becomes the path
        // segment of every request URL.
        recordId = getIntent().getStringExtra("recordId");

        initview();
        // Starts the asynchronous load; until its reply arrives the role ids stay empty and the
        // counters stay at zero.
        studentClinicalRotationRecords();

    }

    /**
     *
     * 方法名：studentClinicalRotationRecords
     * 描述：获取当前轮转记录
     */

    private void studentClinicalRotationRecords() {


        // Builds the GET URL from the configured server address, for example address +
        // "/webappv2/studentClinicalRotationRecords/" + recordId.
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);

        String url = sb.toString();
        // Sends the mobile User-Agent and the session token; the reply is handled by the callback
        // below.
        OkHttpUtils.get().url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only a load-failed toast is shown, so the fields
                        // stay empty and no role is granted.
                        System.out.println(e);
                        Toast.makeText(SummaryShowTeaActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {

                                JSONObject resp = new JSONObject(response);
                                // optString yields an empty string when responseStatus is absent,
                                // so a reply without that key still takes the success branch.
                                String Status = resp.optString("responseStatus");


                                // Any status other than "failed" counts as success; if
                                // responseBody is then missing, data is null and the exception is
                                // swallowed by the catch blocks, which leaves the fields unfilled.
                                if (!"failed".equals(Status)) {

                                    // The role ids read here are compared against studentID by the
                                    // focus listeners and by both buttons. Until this response
                                    // arrives, those ids are empty, so no role matches.
                                    JSONObject data = resp.optJSONObject("responseBody");

                                    // The original texts are kept in fields; org.json's optString
                                    // returns the text "null" for a JSON null, which ifNULL turns
                                    // into a hint.
                                    OldstudentSummary = data.optString("studentSummary");
                                    OldmentorFeedback = data.optString("mentorFeedback");
                                    OldsupervisorFeedback = data.optString("supervisorFeedback");
                                    OlddirectorFeedback = data.optString("directorFeedback");
                                    // These three ids drive every permission check in the focus
                                    // listeners, onClick and submitpost.
                                    mentorId =data.optString("mentorId");
                                    supervisorId = data.optString("supervisorId");
                                    directorId =data.optString("directorId");

                                    studentSummary.setText(OldstudentSummary);
                                    CommonTools.ifNULL(studentSummary, OldstudentSummary );
                                    // The three feedback fields go through the local ifNULL, which
                                    // sets either a hint or the text.
                                    ifNULL(mentorFeedback,OldmentorFeedback);
                                    ifNULL(supervisorFeedback,OldsupervisorFeedback);
                                    ifNULL(directorFeedback,OlddirectorFeedback);

                                    // Each matching role adds one to both counters, so a user who
                                    // is both mentor and supervisor gets saveCount = submitCount =
                                    // 2 and will send two requests per button press.
                                    if(mentorId.equals(studentID)){
                                        submitCount++;
                                        saveCount++;
                                    }
                                    if(supervisorId.equals(studentID)){
                                        submitCount++;
                                        saveCount++;
                                    }
                                    if(directorId.equals(studentID)){
                                        submitCount++;
                                        saveCount++;
                                    }
                                }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }


    /**
     *
     * 方法名：initview
     * 描述：view初始化
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        studentSummary = (EditText) findViewById(R.id.studentSummary);
        mentorFeedback = (EditText) findViewById(R.id.mentorFeedback);
        supervisorFeedback = (EditText) findViewById(R.id.supervisorFeedback);
        directorFeedback = (EditText) findViewById(R.id.directorFeedback);

        // The summary field holds focus at start and is disabled; the permission dialogs send
        // focus back to it, which takes focus away from the rejected field.
        studentSummary.requestFocus();
        studentSummary.setEnabled(false);
        // Each time the mentor field gains focus the user's id is checked against mentorId; a
        // mismatch shows a warning dialog instead of enabling the field.
        mentorFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(!mentorId.equals(studentID)){

                        LemonHello.getInformationHello("警告", "您没有权限填写该项")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        // Moving focus away means the field must gain focus again
                                        // to trigger the check again, so the warning repeats on
                                        // each attempt.
                                        studentSummary.requestFocus();
                                        helloView.hide();
                                    }
                                })).show(SummaryShowTeaActivity.this);

                    }else {
                        // Only a user whose id equals mentorId reaches this branch and can edit
                        // the mentor field.
                        mentorFeedback.setEnabled(true);
                    }
                }
            }
        });

        // Same gate as the mentor field, checked against supervisorId.
        supervisorFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(!supervisorId.equals(studentID)){
                        LemonHello.getInformationHello("警告", "您没有权限填写该项")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        studentSummary.requestFocus();
                                        helloView.hide();
                                    }
                                })).show(SummaryShowTeaActivity.this);
                    }else {
                        supervisorFeedback.setEnabled(true);
                    }
                }
            }
        });

        // Same gate again, checked against directorId.
        directorFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    if(!directorId.equals(studentID)){
                        LemonHello.getInformationHello("警告", "您没有权限填写该项")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        studentSummary.requestFocus();
                                        helloView.hide();
                                    }
                                })).show(SummaryShowTeaActivity.this);
                    }else {
                        directorFeedback.setEnabled(true);
                    }
                }
            }
        });

        save = (Button) findViewById(R.id.save);
        submit = (Button) findViewById(R.id.submit);


        // Back, save and submit all route through onClick, which switches on the view id.
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     *
     * 方法名：ifNULL
     * 描述：EditText设置HintorText
     */
    private void ifNULL(EditText editText, String string) {

        // The literal text "null" marks a missing value and becomes the hint "暂无"; any other
        // string, empty included, is set as the field's text.
        if("null".equals(string)){
            editText.setHint("暂无");
        }else{
            editText.setText(string);

        }
    }

    /**
     * Back closes the screen; save sends one save request per held role; submit hands off to
     * submitpost.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                String strmentorFeedback = mentorFeedback.getText().toString();
                String strsupervisorFeedback = supervisorFeedback.getText().toString();
                // The three role checks run separately, so a user holding two roles fires two
                // requests that each post their own field, and each reply counts saveCount down.
                if(mentorId.equals(studentID)){
                    saveMentorFeedback();
                }
                if(supervisorId.equals(studentID)){
                    saveSupervisorFeedback();
                }
                if(directorId.equals(studentID)){
                    saveDirectorFeedback();
                }

                // Only when the user holds none of the three roles is a dialog shown; its button
                // closes the screen.
                if(!mentorId.equals(studentID)&&!supervisorId.equals(studentID)&&!directorId.equals(studentID)){
                    LemonHello.getInformationHello("没有评价权限", "您不是该学生的带教老师和主管。")
                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                    // Closing here is the only way the save button ends the screen
                                    // without a network reply.
                                    finish();
                                    helloView.hide();
                                }
                            })).show(this);
                }
                break;

            case R.id.submit:
                // Submit uses the same per-role dispatch as save, but against the submit endpoints
                // and submitCount.
                submitpost();
                break;

        }
    }

    /**
     *
     * 方法名：submitpost
     * 描述：提交判断
     */
    private void submitpost() {



        // One submit request is sent for each role whose id equals studentID; the order of the
        // calls does not decide which reply arrives first.
        if(mentorId.equals(studentID)){
                submitMentorFeedback();
        }
        if(supervisorId.equals(studentID)){
            submitSupervisorFeedback();
        }
        if(directorId.equals(studentID)){
            submitDirectorFeedback();
        }
        // With no matching role nothing is sent, and the dialog's button closes the screen.
        if(!mentorId.equals(studentID)&&!supervisorId.equals(studentID)&&!directorId.equals(studentID)){
            LemonHello.getInformationHello("没有评价权限", "您不是该学生的带教老师和主管。")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            finish();
                            helloView.hide();
                        }
                    })).show(this);
        }
    }

    /**
     *
     * 方法名：submitDirectorFeedback
     * 描述：提交评价（主任）
     */
    private void submitDirectorFeedback() {
        // The director text is read when the button is pressed, so it includes any unsaved edits.
        String strdirectorFeedback = directorFeedback.getText().toString();

        // URL example: for recordId "42" this builds address +
        // "/webappv2/studentClinicalRotationRecords/42/submitDirectorFeedback".
        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        sb.append("/submitDirectorFeedback");

        String   url = sb.toString();
        // The body is the JSON object {"directorId": ..., "directorFeedback": ...} built from a
        // two-entry map.
        Map<String ,String> params = new HashMap<>();
        params.put("directorId",directorId);
        params.put("directorFeedback", strdirectorFeedback);
        JSONObject paramsjosn = new JSONObject(params);
        String strparams = paramsjosn.toString();
        // Posted as UTF-8 JSON with the same User-Agent and token headers as the load request.
        OkHttpUtils.postString().url(url).addHeader("User-Agent", "mobile").addHeader("CTTS-Token", MYCTTS_Token).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(strparams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure shows a toast and leaves submitCount as it was, so the screen
                // stays open.
                System.out.println(e);
                Toast.makeText(SummaryShowTeaActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    JSONObject resp = new JSONObject(response);
                    String Status = resp.optString("responseStatus");

                    // Only the exact status "succeed" counts toward closing the screen; any other
                    // status goes to the error branch.
                    if ("succeed".equals(Status)) {//成功
                        // The check and the decrement run under a class-level lock. Example: with
                        // submitCount 2, the first success lowers it to 1 and the second finds 1
                        // and calls finish.
                        synchronized (SummaryShowTeaActivity.class) {
                            if (submitCount == 1) {
                                finish();
                            } else {
                                submitCount--;
                            }
                        }
                        Toast.makeText(getApplicationContext(),"主任意见,保存成功",Toast.LENGTH_SHORT).show();

                    } else {
                        // The error code "director_feedback_is_submit" marks feedback that was
                        // already submitted and gets its own dialog; the screen stays open.
                        String errorCode = resp.optString("errorCode");
                        if("director_feedback_is_submit".equals(errorCode)){
                            LemonHello.getInformationHello("警告", "出科评价已经提交,不可重复提交")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(SummaryShowTeaActivity.this);
                        }else {
                            // Any other error code only shows a generic submit-failed toast.
                            Toast.makeText(SummaryShowTeaActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *
     * 方法名：submitSupervisorFeedback
     * 描述：提交评价（主管）
     */
    private void submitSupervisorFeedback() {

        // The supervisor text is read at press time and posted with supervisorId to the
        // submitSupervisorFeedback endpoint.
        String strsupervisorFeedback = supervisorFeedback.getText().toString();

        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        sb.append("/submitSupervisorFeedback");

        String   url = sb.toString();

        // Same two-key JSON body as the director case, with supervisor keys.
        Map<String ,String> params = new HashMap<>();
        params.put("supervisorId",supervisorId);
        params.put("supervisorFeedback", strsupervisorFeedback);
        JSONObject paramsjosn = new JSONObject(params);
        String strparams = paramsjosn.toString();
        OkHttpUtils.postString().url(url).addHeader("User-Agent", "mobile").addHeader("CTTS-Token", MYCTTS_Token).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(strparams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println(e);
                Toast.makeText(SummaryShowTeaActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    JSONObject resp = new JSONObject(response);
                    String Status = resp.optString("responseStatus");

                    // A successful reply shares submitCount with the other two submit requests, so
                    // the last success among them closes the screen.
                    if ("succeed".equals(Status)) {//成功
                        synchronized (SummaryShowTeaActivity.class) {
                            if (submitCount == 1) {
                                finish();
                            } else {
                                submitCount--;
                            }
                        }
                        Toast.makeText(getApplicationContext(),"主管意见,保存成功",Toast.LENGTH_SHORT).show();

                    } else {
                        String errorCode = resp.optString("errorCode");
                        // "supervisor_feedback_is_submit" means this role's feedback was already
                        // submitted; a warning dialog is shown and nothing else changes.
                        if("supervisor_feedback_is_submit".equals(errorCode)){
                            LemonHello.getInformationHello("警告", "出科评价已经提交,不可重复提交")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(SummaryShowTeaActivity.this);
                        }else {
                            Toast.makeText(SummaryShowTeaActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *
     * 方法名：submitMentorFeedback
     * 描述：提交评价（导师）
     */
    private void submitMentorFeedback() {

        // The mentor text is read at press time and posted with mentorId to the
        // submitMentorFeedback endpoint.
        String strmentorFeedback = mentorFeedback.getText().toString();

        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        sb.append("/submitMentorFeedback");

        String   url = sb.toString();
        Map<String ,String> params = new HashMap<>();
        params.put("mentorId",mentorId);
        params.put("mentorFeedback", strmentorFeedback);
        JSONObject paramsjosn = new JSONObject(params);
        String strparams = paramsjosn.toString();
        OkHttpUtils.postString().url(url).addHeader("User-Agent", "mobile").addHeader("CTTS-Token", MYCTTS_Token).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(strparams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println(e);
                Toast.makeText(SummaryShowTeaActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    JSONObject resp = new JSONObject(response);
                    String Status = resp.optString("responseStatus");

                    // A success here counts down submitCount like the other submit replies; at 1
                    // the screen closes.
                    if ("succeed".equals(Status)) {//成功
                        synchronized (SummaryShowTeaActivity.class) {
                            if (submitCount == 1) {
                                finish();
                            } else {
                                submitCount--;
                            }
                        }
                        Toast.makeText(getApplicationContext(),"指导老师意见,保存成功",Toast.LENGTH_SHORT).show();

                    } else {
                        String errorCode = resp.optString("errorCode");
                        // "mentor_feedback_is_submit" shows the already-submitted warning; other
                        // codes fall through to the toast.
                        if("mentor_feedback_is_submit".equals(errorCode)){
                            LemonHello.getInformationHello("警告", "出科评价已经提交,不可重复提交")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(SummaryShowTeaActivity.this);
                        }else {
                            Toast.makeText(SummaryShowTeaActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *
     * 方法名：saveDirectorFeedback
     * 描述：保存评价（主任）
     */
    private void saveDirectorFeedback() {

        // Saving posts the same director body as submitting, but to the saveDirectorFeedback
        // endpoint and counted against saveCount.
        String strdirectorFeedback = directorFeedback.getText().toString();

        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        // URL example: for recordId "42" this ends in
        // "/studentClinicalRotationRecords/42/saveDirectorFeedback".
        sb.append("/saveDirectorFeedback");
        String url = sb.toString();
        Map<String ,String> params = new HashMap<>();
        params.put("directorId",directorId);
        params.put("directorFeedback", strdirectorFeedback);
        JSONObject paramsjosn = new JSONObject(params);
        String strparams = paramsjosn.toString();

        OkHttpUtils.postString().url(url).addHeader("User-Agent", "mobile").addHeader("CTTS-Token", MYCTTS_Token).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(strparams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed save leaves saveCount as it was and keeps the screen open.
                System.out.println(e);
                Toast.makeText(SummaryShowTeaActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    JSONObject resp = new JSONObject(response);
                    String Status = resp.optString("responseStatus");

                    if ("succeed".equals(Status)) {//成功
                        synchronized (SummaryShowTeaActivity.class) {
                            // Example: a user who is only director has saveCount 1, so the first
                            // successful save closes the screen right away.
                            if (saveCount == 1) {
                                finish();
                            } else {
                                saveCount--;
                            }
                        }
                        Toast.makeText(SummaryShowTeaActivity.this,"主任意见保存成功",Toast.LENGTH_SHORT).show();

                    } else {
                        String errorCode = resp.optString("errorCode");
                        // The server can refuse a save with the same already-submitted code used
                        // by the submit endpoint, and the same warning dialog is shown.
                        if("director_feedback_is_submit".equals(errorCode)){
                            LemonHello.getInformationHello("警告", "出科评价已经提交,不可重复提交")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(SummaryShowTeaActivity.this);
                        }else {
                            Toast.makeText(SummaryShowTeaActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *
     * 方法名：saveSupervisorFeedback
     * 描述：保存评价（主管）
     */
    private void saveSupervisorFeedback() {

        // The supervisor text is read at press time and posted with supervisorId to the
        // saveSupervisorFeedback endpoint.
        String strsupervisorFeedback = supervisorFeedback.getText().toString();

        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        sb.append("/saveSupervisorFeedback");
        String url = sb.toString();
        Map<String ,String> params = new HashMap<>();
        params.put("supervisorId",supervisorId);
        params.put("supervisorFeedback", strsupervisorFeedback);
        JSONObject paramsjosn = new JSONObject(params);
        String strparams = paramsjosn.toString();
        OkHttpUtils.postString().url(url).addHeader("User-Agent", "mobile").addHeader("CTTS-Token", MYCTTS_Token).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(strparams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println(e);
                Toast.makeText(SummaryShowTeaActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    JSONObject resp = new JSONObject(response);
                    String Status = resp.optString("responseStatus");

                    // A successful reply counts down saveCount, which is shared with the mentor
                    // and director saves.
                    if ("succeed".equals(Status)) {//成功
                        synchronized (SummaryShowTeaActivity.class) {
                            if (saveCount == 1) {
                                 finish();
                            } else {
                                saveCount--;
                            }
                        }
                        Toast.makeText(SummaryShowTeaActivity.this,"主管意见保存成功",Toast.LENGTH_SHORT).show();

                    } else {
                        String errorCode = resp.optString("errorCode");
                        if("supervisor_feedback_is_submit".equals(errorCode)){
                            LemonHello.getInformationHello("警告", "出科评价已经提交,不可重复提交")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(SummaryShowTeaActivity.this);
                        }else {
                            // The error code is printed to standard output before the save-failed
                            // toast.
                            System.out.println("11111"+errorCode);
                            Toast.makeText(SummaryShowTeaActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *
     * 方法名：saveMentorFeedback
     * 描述：保存评价（导师）
     */
    private void saveMentorFeedback() {
        // The mentor text is read at press time and posted with mentorId to the saveMentorFeedback
        // endpoint.
        String strmentorFeedback = mentorFeedback.getText().toString();

        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentClinicalRotationRecords/");
        sb.append(recordId);
        sb.append("/saveMentorFeedback");

        String url = sb.toString();

        Map<String ,String> params = new HashMap<>();
        params.put("mentorId",mentorId);
        params.put("mentorFeedback", strmentorFeedback);
        JSONObject paramsjosn = new JSONObject(params);
        String strparams = paramsjosn.toString();


        OkHttpUtils.postString().url(url).addHeader("User-Agent", "mobile").addHeader("CTTS-Token", MYCTTS_Token).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(strparams).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println(e);
                Toast.makeText(SummaryShowTeaActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    JSONObject resp = new JSONObject(response);
                    String Status = resp.optString("responseStatus");

                    // A success counts down saveCount; the reply that finds it at 1 closes the
                    // screen, whichever role's save it is.
                    if ("succeed".equals(Status)) {//成功
                        synchronized (SummaryShowTeaActivity.class) {
                            if (saveCount == 1) {
                                finish();
                            } else {
                                saveCount--;
                            }
                        }
                        Toast.makeText(SummaryShowTeaActivity.this,"指导老师意见,保存成功",Toast.LENGTH_SHORT).show();

                    } else {
                        String errorCode = resp.optString("errorCode");
                        // An already-submitted mentor record shows the warning dialog, and the
                        // screen stays open for the user to leave with back.
                        if("mentor_feedback_is_submit".equals(errorCode)){
                            LemonHello.getInformationHello("警告", "出科评价已经提交,不可重复提交")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    })).show(SummaryShowTeaActivity.this);
                        }else {
                            Toast.makeText(SummaryShowTeaActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
