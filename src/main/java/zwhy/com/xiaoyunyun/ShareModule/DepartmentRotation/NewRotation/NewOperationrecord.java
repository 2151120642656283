/*
 * Form screen for adding or editing a student's surgery record in a department rotation. onCreate
 * reads the stored token and the intent extras; when the "put" extra is "1", putOperationrecord
 * fills the form from the passed JSON record and Save sends a Volley PUT, otherwise Save sends an
 * OkHttpUtils JSON POST. The result comes from a popup and the time from SlideDateTimePicker.
 * Attachments come back from AddAttachmentActivity, their ids are kept in mFileIds, and they are
 * sent as one comma-joined "fileId" string. Both save paths share the Save button's clickability,
 * mFileIds and the result field, and on success open OperationRecordsSummary with recordId and
 * finish.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.AttachmentFile;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.OperationRecordsSummary;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * 科室轮转新增手术记录
 */

public class NewOperationrecord extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for AddAttachmentActivity, matched again in onActivityResult.
     */
    private static final int RESULT_FROM_ADD_ATTACHMENT = 1010;

    /** 获取网络链接的全局变量 */
    MyApp myApp;
    private ImageView back;
    private Button recordHistory;
    private TextView Result;
    private EditText patientName;
    private EditText PatientId;
    private TextView operationTime;
    private EditText analysis;
    private EditText description;
    private Button save;

    private RequestQueue requestQueue;
    private PopupWindow mPopWindow;
    /**
     * Formats picked times as year/month/day hour:minute; that text is what the save methods later
     * pass to CommonTools.transfoStringDate.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private String pickedTime;
    private RelativeLayout mAddOthers;
    private TextView mAddFileCounts;
    /**
     * Loaded in onCreate and sent as the CTTS-Token header by both the POST and the PUT request.
     */
    private static String MYCTTS_Token;
    private String recordId2;
    private Context mcontext;
    /**
     * Attachments returned by AddAttachmentActivity; onActivityResult appends to it and clearFile
     * empties it after queuing server deletions.
     */
    private List<AttachmentFile> mAttachmentFiles;
    /**
     * Ids of the attached files, or null for none. Set from the record's fileId in edit mode,
     * rebuilt from mAttachmentFiles after picking, and reset by clearFile.
     */
    private JSONArray mFileIds;
    private String mFileId;
    /**
     * Server value "success" or "failure", chosen from the Result label at save time; if the label
     * is neither, the previous value stays.
     */
    private String result;
    /**
     * Passed back to OperationRecordsSummary whenever this screen hands over to it.
     */
    private String recordId;
    private String requirementId;
    /**
     * "1" means edit mode: the form is pre-filled and Save sends a PUT instead of a POST.
     */
    private String ifput;
    private String strjsonRecord;
    /**
     * Parsed record being edited; putsave writes the form values into this same object and sends
     * it as the PUT body.
     */
    private JSONObject jsonRecord;
    /**
     * Identifies the record in the PUT URL.
     */
    private String studentOperationRecordId;
    private String studentID;

    List<Bean_Rotation> classlist = new ArrayList<>();

    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // pickedTime holds the same text that is shown in operationTime.
            pickedTime = mFormatter.format(date);
            operationTime.setText(pickedTime);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
            // Cancelling leaves operationTime as it was.
            Toast.makeText(NewOperationrecord.this, "Canceled", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_operationrecord);
        myApp = (MyApp)getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        recordId= intent.getStringExtra("recordId");
        requirementId = intent.getStringExtra("requirementId");
        strjsonRecord = intent.getStringExtra("jsonRecord");
        ifput = intent.getStringExtra("put");
        // Must run before putOperationrecord, which writes into the views found here.
        initview();
        if ("1".equals(ifput)){
            putOperationrecord(); //从修改按钮进来
        }
    }

    /**
     * Fills the form from the "jsonRecord" extra and sets studentOperationRecordId and mFileIds
     * for a later putsave.
     */
    private void putOperationrecord() {
        try {
            jsonRecord = new JSONObject(strjsonRecord);
            studentOperationRecordId= jsonRecord.optString("studentOperationRecordId");
            String resultLabel = jsonRecord.optString("result");
            // Any result other than "success", including a missing one, is shown as 失败.
            if ("success".equals(resultLabel)){
                resultLabel="成功";
            }else {
                resultLabel="失败";
            }
            String strpatientName = jsonRecord.optString("patientName");
            String strcaseNo = jsonRecord.optString("caseNo");
            // optLong gives 0 when operationTime is missing, and that is still formatted and
            // shown.
            Long operationtime = jsonRecord.optLong("operationTime");
            String stroperationTime = CommonTools.transfoLongDate(operationtime);
            String strdescription = jsonRecord.optString("description");
            String stranalysis = jsonRecord.optString("analysis");
            String strfileIds = jsonRecord.optString("fileId");
            // optString returns "null" for a JSON null, so both empty and null mean no attachment.
            if ("".equals(strfileIds)||"null".equals(strfileIds)){
                mAddFileCounts.setText("无附件");
                mFileIds =null;
            }else {
                // Wrapping the stored id in brackets makes a JSON array, e.g. fileId "37" gives
                // "[37]" and an array with one entry; putsave turns it back into "37".
                mFileId = "["+strfileIds+"]";
                mFileIds = new JSONArray(mFileId);
                mAddFileCounts.setText("已添加附件1");
            }

            Result.setText(resultLabel);
            patientName.setText(strpatientName);
            PatientId.setText(strcaseNo);
            operationTime.setText(stroperationTime);
            analysis.setText(stranalysis);
            CommonTools.ifNULL(description,strdescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordHistory = (Button) findViewById(R.id.record_history);
        Result = (TextView) findViewById(R.id.Result);
        patientName = (EditText) findViewById(R.id.patient_name);
        PatientId = (EditText) findViewById(R.id.Patient_id);
        operationTime = (TextView) findViewById(R.id.operationTime);
        analysis = (EditText) findViewById(R.id.analysis);
        description = (EditText) findViewById(R.id.description);
        mAddOthers = (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts = (TextView) findViewById(R.id.add_file_count);
        mAttachmentFiles = new ArrayList<>();
        save = (Button) findViewById(R.id.save);
        // The result popup is built once here; its two buttons report back to this activity's
        // onClick.
        showPopupWindow();

        back.setOnClickListener(this);
        Result.setOnClickListener(this);
        recordHistory.setOnClickListener(this);
        operationTime.setOnClickListener(this);
        mAddOthers.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /**
     * Builds the success/failed popup that the Result label opens in onClick.
     */
    private void showPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mcontext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.popup_newoperationrecord, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);


        mPopWindow = new PopupWindow();
        mPopWindow.setContentView(contentView);
        mPopWindow.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);

        // Focusable, outside-touchable and a transparent background together let a touch outside
        // the popup close it.
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
        // These clicks reach onClick as R.id.success and R.id.failed, which set the Result label.
        contentView.findViewById(R.id.success).setOnClickListener(this);
        contentView.findViewById(R.id.failed).setOnClickListener(this);
    }


    /**
     * Single click handler for the screen and for the popup buttons, switched on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://退出页面
                finish();
                break;
            case R.id.save:
                // Disabled against double submission. It is re-enabled by the required-field
                // warning, by a PUT response and by a failed save. A successful POST finishes the
                // activity instead.
                save.setClickable(false);
                //保存操作记录
                if ("1".equals(ifput)){
                    putsave();
                }else {
                    postsave();
                }
                break;
            // Opens the summary for this rotation record and finishes this form, dropping any
            // unsaved input.
            case R.id.record_history://手术记录汇总
                Intent intent = new Intent();
                intent.setClass(this, OperationRecordsSummary.class);
                intent.putExtra("recordId",recordId);
                startActivity(intent);
                finish();
                break;
            case R.id.add_others://新增其他
                // Any files attached earlier are deleted on the server before a new pick, so only
                // the newly picked file is kept.
                clearFile();
                // This is a static field, so the limit of 1 also holds for any later screen that
                // reads it.
                BaseAddFragment.MAX_PHOTO_SELECT_NUM = 1;
                startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
                break;
            case R.id.Result://手术结果
                // Shows the popup just below the Result label.
                mPopWindow.showAsDropDown(Result);
                break;
            case R.id.operationTime://手术时间
                // The picker always starts at the current time; the choice arrives through
                // listener.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
            case R.id.success:
                // These exact labels are what postsave and putsave turn into "success" and
                // "failure".
                Result.setText("成功");
                mPopWindow.dismiss();
                break;
            case R.id.failed:
                Result.setText("失败");
                mPopWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /* 清空文件 */
    private void clearFile() {
        mAddFileCounts.setText("");

        if (mAttachmentFiles.size() > 0) {
            for (AttachmentFile mAttachmentFile : mAttachmentFiles) {
                int fileId = mAttachmentFile.getFileId();
                // One DELETE per attachment to .../witwin-ctts-web/files/<id>; the callbacks only
                // log the outcome.
                MyOkHttpClient.builder()
                        .delete(myApp.getnetworkIp()+"/witwin-ctts-web/files/"+fileId)
                        .enqueue(new CallBack() {
                            @Override
                            public void onSuccess(String responseBody) throws JSONException {
                                Log.e("test", "附件删除成功。。。。。。。。。。。。");
                            }

                            @Override
                            public void onSuccessFailure(String response) throws JSONException {
                                super.onSuccessFailure(response);
                                Log.e("test", "附件删除失败。。。。。。。。。。。。"+response);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                e.printStackTrace();
                            }
                        }).build();
            }
            // Cleared right after the deletions are queued, without waiting for their responses.
            mAttachmentFiles.clear();
            mFileIds = null;
        }
    }

    /**
     * 保存操作记录
     */
    private void postsave() {
        String strResult = Result.getText().toString();
        String strpatientName = patientName.getText().toString();
        String strPatientId = PatientId.getText().toString();
        String stroperationTime = operationTime.getText().toString();
        String stranalysis = analysis.getText().toString();
        String strdescription = description.getText().toString();
        if ("成功".equals(strResult)){
            result="success";
        }else if ("失败".equals(strResult)){
            result="failure";
        }

        // Result, patient name, case number, time and analysis must all pass
        // CommonTools.ifStringNotNull. Description is never checked.
        if (CommonTools.ifStringNotNull(strResult)&&CommonTools.ifStringNotNull(strpatientName)&&CommonTools.ifStringNotNull(strPatientId)&&
                CommonTools.ifStringNotNull(stroperationTime)&&CommonTools.ifStringNotNull(stranalysis)){

            // Operation time is sent as a long taken from the displayed text.
            Long longoperationTime = CommonTools.transfoStringDate(stroperationTime);
            // All values go in as strings, so operationTime is a quoted string in this body,
            // unlike the number putsave sends.
            Map<String, String> params = new HashMap<>();
            params.put("studentClinicalRotationRecordId", recordId);
            params.put("phaseScheduleOperationRequirementId", requirementId);
            params.put("patientName",strpatientName );
            params.put("caseNo",strPatientId );
            params.put("operationTime", String.valueOf(longoperationTime));
            params.put("result",result );
            params.put("analysis",stranalysis );
            params.put("description", strdescription);

            // Ids are sent as one plain string: [12,15] prints as "[12,15]", then brackets are
            // removed to "12,15"; for string entries such as ["12"] the quotes are removed too.
            if (mFileIds!=null&&!"[]".equals(mFileIds.toString())){
                String joinedFileIds = mFileIds.toString().replaceAll("[\\[\\]]",""); //去除中括号
                mFileId = joinedFileIds.replaceAll("\"",""); //去除双引号
                params.put("fileId", mFileId);
                Log.e("test",""+mFileId);
            }

            JSONObject paramsjosn = new JSONObject(params);
            String strparams = paramsjosn.toString();

            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            // The URL ends with "?" and carries no query; the data travels as the JSON body.
            sb.append("/webappv2/studentOperationRecords?");
            String url = sb.toString();

            // JSON POST carrying the mobile User-Agent and the stored token.
            OkHttpUtils.postString()
                    .url(url)
                    .addHeader("User-Agent", "mobile")
                    .addHeader("CTTS-Token",MYCTTS_Token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(strparams)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network errors re-enable Save so the user can retry.
                            System.out.println("aaaaaaaaaaaaaaa"+e.toString());
                            save.setClickable(true);
                            Toast.makeText(NewOperationrecord.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String Status = obj.optString("responseStatus");
                                // Any responseStatus other than "failed", including a missing one,
                                // counts as success. On "failed" a message is shown and save is
                                // enabled again.
                                if (!"failed".equals(Status)){
                                    // The user has to tap the dialog button before moving on to
                                    // the summary screen.
                                    LemonHello.getSuccessHello("恭喜", "添加成功")
                                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                    Intent intent2 = new Intent();
                                                    intent2.setClass(NewOperationrecord.this, OperationRecordsSummary.class);
                                                    intent2.putExtra("recordId",recordId);
                                                    startActivity(intent2);
                                                    finish();
                                                    lemonHelloView.hide();
                                                }
                                            }))
                                            .show(NewOperationrecord.this);
                                }else {
                                    save.setClickable(true);
                                    Toast.makeText(NewOperationrecord.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

        }else{
            // Save is re-enabled only when the user dismisses this warning.
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                            save.setClickable(true);
                            lemonHelloView.hide();
                        }
                    }))
                    .show(this);
        }
    }

    /**
     * 修改操作记录
     */
    private void putsave() {
        String strResult = Result.getText().toString();
        String strpatientName = patientName.getText().toString();
        String strPatientId = PatientId.getText().toString();
        String stroperationTime = operationTime.getText().toString();
        String stranalysis = analysis.getText().toString();
        String strdescription = description.getText().toString();
        if ("成功".equals(strResult)){
            result="success";
        }else if ("失败".equals(strResult)){
            result="failure";
        }

        if (CommonTools.ifStringNotNull(strResult)&&CommonTools.ifStringNotNull(strpatientName)&&CommonTools.ifStringNotNull(strPatientId)&&
                CommonTools.ifStringNotNull(stroperationTime)&&CommonTools.ifStringNotNull(stranalysis)){
            // Same required fields and result mapping as postsave.
            Long longoperationTime = CommonTools.transfoStringDate(stroperationTime);

            try {
                jsonRecord.put("studentClinicalRotationRecordId", recordId);
                jsonRecord.put("phaseScheduleOperationRequirementId", requirementId);
                jsonRecord.put("patientName",strpatientName );
                jsonRecord.put("caseNo",strPatientId );
                // Put as a long, so this body carries operationTime as a JSON number.
                jsonRecord.put("operationTime", longoperationTime);
                jsonRecord.put("result",result );
                jsonRecord.put("analysis",stranalysis );
                jsonRecord.put("description", strdescription);

                // With no attachments, fileId keeps whatever value the loaded record had.
                if (mFileIds!=null&&!"[]".equals(mFileIds.toString())){
                    String joinedFileIds = mFileIds.toString().replaceAll("[\\[\\]]",""); //去除中括号
                    mFileId = joinedFileIds.replaceAll("\"",""); //去除双引号
                    jsonRecord.put("fileId", mFileId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/webappv2/studentOperationRecords/");
            // Gives .../webappv2/studentOperationRecords/<studentOperationRecordId>.
            sb.append(studentOperationRecordId);
            String url = sb.toString();

            // The queue is created once, reused for later saves, and stopped in onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                    Request.Method.PUT,
                    url,
                    jsonRecord,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response)  {

                            // Re-enabled before the status is read, so Save is usable again on
                            // both outcomes.
                            save.setClickable(true);
                            String Status = response.optString("responseStatus");
                            // A "failed" status shows a warning with no message text; the form
                            // stays open for another try.
                            if ("failed".equals(Status)){
                                response.optString("errorCode");
                                LemonHello.getWarningHello("提示", "")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewOperationrecord.this);
                            }else {
                                LemonHello.getSuccessHello("恭喜", "修改成功")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                Intent intent = new Intent();
                                                intent.setClass(NewOperationrecord.this, OperationRecordsSummary.class);
                                                intent.putExtra("recordId",recordId);
                                                startActivity(intent);
                                                finish();
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewOperationrecord.this);
                            }


                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            save.setClickable(true);
                            Toast.makeText(NewOperationrecord.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                // Adds the same User-Agent and token headers that the POST path sends.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", "mobile");
                    headers.put("CTTS-Token",MYCTTS_Token);
                    return headers;
                }

            };

            // 5 s timeout with one retry and backoff 1.0, so a slow PUT may be sent twice, each
            // try waiting 5 s.
            tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
            requestQueue.add(tokenRequest);
        }else{
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                            save.setClickable(true);
                            lemonHelloView.hide();
                        }
                    }))
                    .show(this);
        }
    }


    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending requests from being processed after the activity is
        // gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /* 得到文件ID */
    private JSONArray getFileIds(List<AttachmentFile> fileList) {
        List<Integer> list = new ArrayList<>();
        for (AttachmentFile file : fileList) {
            int id = file.getFileId();
            list.add(id);
        }
        return CommonTools.fromListToJOSNArray(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FROM_ADD_ATTACHMENT:
                if (resultCode == RESULT_OK) {
                    // Appends to the list rather than replacing it; the previous list was emptied
                    // by clearFile before the picker opened.
                    mAttachmentFiles.addAll((List<AttachmentFile>) data.getSerializableExtra("responseFileList"));
                    Log.e("test", "responseFiels:" + mAttachmentFiles + "...................................");
                    if (mAttachmentFiles.size() != 0) {
                        // Label shows the count, e.g. two files give "已添加附件数2", and mFileIds is
                        // rebuilt from the whole list.
                        mAddFileCounts.setText("已添加附件数" + mAttachmentFiles.size());
                        mFileIds = getFileIds(mAttachmentFiles);
                    } else {
                        // An empty list clears the label but leaves mFileIds as it was.
                        mAddFileCounts.setText("");
                    }
                }
                break;
        }
    }


}
