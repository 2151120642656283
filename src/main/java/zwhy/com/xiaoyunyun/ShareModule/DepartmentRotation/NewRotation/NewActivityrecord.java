/*
 * Lets a student create a new activity record for a rotation, or edit an existing one, then save
 * it to the server. The intent supplies recordId and requirementId. When the "put" extra is "1",
 * it also supplies the existing record as JSON, and that JSON fills the form. Attachments chosen
 * in AddAttachmentActivity come back as file lists and are turned into an id array, mFileIds.
 * Saving flattens that array into a comma-separated fileId and either POSTs a new record through
 * OkHttpUtils or PUTs the edited JSON through Volley, both with the CTTS-Token header. On success
 * it opens ActivityRecordsSummary with recordId and finishes.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ActivityRecordsSummary;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * All clickable views in the layout register this activity as their listener, so onClick
 * dispatches on the view id.
 */
public class NewActivityrecord extends AppCompatActivity implements View.OnClickListener{
    /**
     * Request code passed to startActivityForResult; onActivityResult matches on it to know the
     * result holds uploaded attachment files.
     */
    private static final int RESULT_FROM_ADD_ATTACHMENT = 1010;
    private ImageView back;
    private Button recordHistory;
    private EditText activityName;
    private EditText organizerFullName;
    private EditText duration;
    private TextView activityTime;
    private EditText description;
    private Button save;
    private RelativeLayout mAddOthers;//添加其他附件的布局
    private TextView mAddFileCounts;//展示添加的其他附件的数量
    /**
     * The date picker writes its result into activityTime in this pattern, and the save methods
     * pass that same text to CommonTools.transfoStringDate to get milliseconds.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private PopupWindow mPopWindow;
    private RequestQueue requestQueue;
    /**
     * Static, so every instance shares the token most recently loaded in onCreate; both save paths
     * send it as the CTTS-Token header.
     */
    private static String MYCTTS_Token;;
    private String studentID;
    private Context mcontext;
    List<Bean_Rotation> classlist = new ArrayList<>();
    private String requirementId;
    private String recordId;
    private String recordId2;
    private String ifput;
    MyApp myApp;
    private String pickedTime;
    /**
     * Files uploaded during this screen's life; clearFile deletes them on the server before a new
     * selection, and onActivityResult refills the list.
     */
    private List<AttachmentFile> mAttachmentFiles;//存放添加其他附件后、后台返回的附件信息
    /**
     * Holds the ids as text: "[12,15]" while loading an existing record, then the bare "12,15"
     * form built at save time.
     */
    private String mFileId;//存放其他附件的ID  ()
    /**
     * Array form of the attachment ids; null means no attachments, and both save paths add fileId
     * only when this is non-null and not "[]".
     */
    private JSONArray mFileIds;//存放其他附件的ID  [,]
    private String strjsonRecord;
    /**
     * Parsed copy of the record being edited; putsave overwrites the form fields in it and sends
     * the whole object, so fields this screen does not show go back to the server unchanged.
     */
    private JSONObject jsonRecord;
    /**
     * Id of the edited record, read from jsonRecord; putsave appends it to the PUT URL.
     */
    private String studentActivityRecordId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_activityrecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext=this;
        Intent intent = getIntent();
            recordId = intent.getStringExtra("recordId");
            requirementId = intent.getStringExtra("requirementId");
            strjsonRecord = intent.getStringExtra("jsonRecord");
            ifput = intent.getStringExtra("put");
            // The views must be bound before putActivityrecord writes the record's values into
            // them.
            initview();
            // Only the exact string "1" switches to edit mode; a missing or different extra leaves
            // an empty form and a POST save.
            if ("1".equals(ifput)){
                putActivityrecord();
            }
    }
    //若如果是修改请求，则把数据填充好
    private void putActivityrecord() {
        try {
            jsonRecord = new JSONObject(strjsonRecord);
            studentActivityRecordId = jsonRecord.optString("studentActivityRecordId");
            String stractivityName = jsonRecord.optString("activityName");
            String strorganizerFullName = jsonRecord.optString("organizerFullName");
            // Android's optString returns the text "null" for a JSON null, so a null organizer
            // would otherwise be shown literally; the placeholder is shown instead.
            if ("null".equals(strorganizerFullName)){
                strorganizerFullName = "暂无";
            }
            String strduration = jsonRecord.optString("duration");
            // optLong yields 0 when the key is missing, and that 0 is still formatted into the
            // time field.
            Long activitytime = jsonRecord.optLong("activityTime");
            String stractivityTime = CommonTools.transfoLongDate(activitytime);
            String strdescription = jsonRecord.optString("description");
            String strfileIds = jsonRecord.optString("fileId");
            // The server stores attachment ids as a comma list, for example "12,15". Wrapping it
            // gives "[12,15]", which parses to a two-element array and shows "已添加附件数2".
            if (!"".equals(strfileIds)&&!"null".equals(strfileIds)){
                mFileId = "["+strfileIds+"]";
                mFileIds = new JSONArray(mFileId);
                mAddFileCounts.setText("已添加附件数" + mFileIds.length());
            }else {
                mAddFileCounts.setText("无附件");
                // With no ids, mFileIds stays null, so putsave leaves the record's original fileId
                // value untouched.
                mFileIds = null;
            }
            activityName.setText(stractivityName);
            organizerFullName.setText(strorganizerFullName);
            duration.setText(strduration);
            activityTime.setText(stractivityTime);
            description.setText(strdescription);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initview(){
        back = (ImageView) findViewById(R.id.back);
        recordHistory = (Button) findViewById(R.id.record_history);
        activityName = (EditText) findViewById(R.id.activityName);
        organizerFullName = (EditText) findViewById(R.id.organizerFullName);
        duration = (EditText) findViewById(R.id.duration);
        activityTime = (TextView) findViewById(R.id.activityTime);
        description = (EditText) findViewById(R.id.description);
        save = (Button) findViewById(R.id.save);
        mAddOthers = (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts = (TextView) findViewById(R.id.add_file_count);
        // Created here so clearFile and onActivityResult can use the list before any attachment
        // has been added.
        mAttachmentFiles = new ArrayList<>();
        back.setOnClickListener(this);
        activityTime.setOnClickListener(this);
        recordHistory.setOnClickListener(this);
        mAddOthers.setOnClickListener(this);
        save.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // Blocks repeat taps while a save is in flight. Every outcome turns it back on:
                // the network error, the server response, or the required-field dialog's button.
                save.setClickable(false);
                if ("1".equals(ifput)){
                    putsave();
                }else {
                    postsave();
                }
                break;
            case R.id.record_history:
                Intent intent = new Intent();
                // Leaves for the summary and finishes without saving, so any unsaved input is
                // lost.
                intent.setClass(this,ActivityRecordsSummary.class);
                intent.putExtra("recordId",recordId);
                startActivity(intent);
                finish();
                break;
            case R.id.activityTime:
                // The picker always opens at the current moment, not at the time already shown in
                // the field.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
            case R.id.add_others://添加其他附件
                // A new selection replaces the old one, so files uploaded earlier in this session
                // are deleted on the server before the picker opens.
                clearFile();
                // A static field on BaseAddFragment; it is set just before launching so the
                // attachment screen reads it as its selection limit.
                BaseAddFragment.MAX_PHOTO_SELECT_NUM = 1;
                startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
                break;
            default:
                break;
        }
    }
    //重新添加附件前删除已上传的附件
    private void clearFile(){
        mAddFileCounts.setText("");
        // Runs only for files added in this session. mFileIds is reset only inside this branch, so
        // ids loaded by putActivityrecord survive when nothing was uploaded here.
        if (mAttachmentFiles.size()>0){
            for (AttachmentFile mAttachmentFile :mAttachmentFiles){
                int fileId = mAttachmentFile.getFileId();
                // Each delete is queued without waiting for the result; a failure is only logged
                // and does not stop the local list from being cleared.
                MyOkHttpClient.builder()
                        .delete(myApp.getnetworkIp()+"/witwin-ctts-web/files/"+fileId)
                        .enqueue(new CallBack() {

                            @Override
                            public void onSuccess(String responseBody) throws JSONException {
                                Log.e("test","附件删除成功。。。。。。。。。。。。");

                            }
                            @Override
                            public void onSuccessFailure(String response) throws JSONException {
                                super.onSuccessFailure(response);
                                Log.e("test","附件删除失败。。。。。。。。。。。。"+response);
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                e.printStackTrace();
                            }
                        }).build();
            }
            mAttachmentFiles.clear();
            mFileIds = null;
        }

    }
    //新建活动记录并保存
    private void postsave() {
        final String stractivityName = activityName.getText().toString();
        final String strorganizerFullName = organizerFullName.getText().toString();
        final String strduration = duration.getText().toString();
        final String stractivityTime = activityTime.getText().toString();
        final String strdescription = description.getText().toString();
        //判断空性
        if (CommonTools.ifStringNotNull(stractivityName) && CommonTools.ifStringNotNull(strorganizerFullName) &&
                CommonTools.ifStringNotNull(strduration) && CommonTools.ifStringNotNull(stractivityTime)){
            // Turns the "yyyy/MM/dd HH:mm" text shown in the field back into milliseconds for the
            // server.
            Long longactivityTime = CommonTools.transfoStringDate(stractivityTime);
            Map<String, String> params = new HashMap<String, String>();//封装请求参数；
            params.put("studentClinicalRotationRecordId", recordId);
            params.put("phaseScheduleActivityRequirementId", requirementId);
            params.put("activityName", stractivityName);
            params.put("organizerFullName", strorganizerFullName);
            // In the POST body every value is a string because the map is String to String,
            // whereas putsave stores the time as a number.
            params.put("activityTime", String.valueOf(longactivityTime));
            params.put("duration", strduration);
            params.put("description", strdescription);
            // For mFileIds [12,15], toString gives "[12,15]". Removing brackets and quotes gives
            // "12,15", the comma form the server returns on load.
            if (mFileIds!=null&&!"[]".equals(mFileIds.toString())){
                mFileId = mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"","");
                params.put("fileId", mFileId);
            }
            JSONObject paramsjosn = new JSONObject(params);
            final String strparams = paramsjosn.toString();
            final StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            // The URL ends in "?" with no query; all data travels in the JSON body.
            sb.append("/webappv2/studentActivityRecords?");
            final String url = sb.toString();
            OkHttpUtils.postString()//
                    .url(url)
                    .addHeader("User-Agent", "mobile")
                    .addHeader("CTTS-Token", MYCTTS_Token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(strparams)
                    .build()//
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport error leaves the record unsaved; the button is enabled
                            // again so the user can retry.
                            save.setClickable(true);
                            Toast.makeText(NewActivityrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                save.setClickable(true);
                                JSONObject obj = new JSONObject(response);
                                String Status = obj.optString("responseStatus");
                                // Only the literal status "failed" counts as failure; any other
                                // value, including a missing field, shows the success dialog.
                                if ("failed".equals(Status)){
                                    Toast.makeText(NewActivityrecord.this, "添加失败", Toast.LENGTH_SHORT).show();
                                }else {
                                    LemonHello.getSuccessHello("恭喜","添加成功")
                                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                    // Navigation happens only when the user taps the
                                                    // dialog button, not as soon as the response
                                                    // arrives.
                                                    Intent intent=new Intent();
                                                    intent.setClass(NewActivityrecord.this,ActivityRecordsSummary.class);
                                                    intent.putExtra("recordId",recordId);
                                                    startActivity(intent);
                                                    finish();
                                                    lemonHelloView.hide();
                                                }
                                            }))
                                            .show(NewActivityrecord.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else{
            // The save button stays disabled until the user dismisses this warning.
            LemonHello.getInformationHello("警告","带星号的为必填填写，请检查必填项")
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
    //修改活动记录并保存
    private void putsave() {
        final String stractivityName = activityName.getText().toString();
        final String strorganizerFullName = organizerFullName.getText().toString();
        final String strduration = duration.getText().toString();
        final String stractivityTime = activityTime.getText().toString();
        final String strdescription = description.getText().toString();
        //判断空性
        if (CommonTools.ifStringNotNull(stractivityName) && CommonTools.ifStringNotNull(strorganizerFullName) &&
                CommonTools.ifStringNotNull(strduration) && CommonTools.ifStringNotNull(stractivityTime)){
            Long longactivityTime = CommonTools.transfoStringDate(stractivityTime);
            try {
                // Writes into the parsed record in place, which relies on putActivityrecord having
                // set jsonRecord when the screen opened in edit mode.
                jsonRecord.put("studentClinicalRotationRecordId", recordId);
                jsonRecord.put("phaseScheduleActivityRequirementId", requirementId);
                jsonRecord.put("activityName", stractivityName);
                jsonRecord.put("organizerFullName", strorganizerFullName);
                jsonRecord.put("duration", strduration);
                // Stored as a JSON number here, unlike the string used in postsave.
                jsonRecord.put("activityTime", longactivityTime);
                jsonRecord.put("description", strdescription);
                // Same flattening as in postsave; when there are no new ids, the original fileId
                // already in jsonRecord is sent as it was.
                if (mFileIds!=null&&!"[]".equals(mFileIds.toString())){
                    mFileId = mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"","");
                    jsonRecord.put("fileId", mFileId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            // The record id goes into the path, for example "/webappv2/studentActivityRecords/" +
            // id + "?".
            sb.append("/webappv2/studentActivityRecords/");
            sb.append(studentActivityRecordId);
            sb.append("?");
            String url = sb.toString();
            // Created lazily on the first edit save, reused by later saves, and stopped in
            // onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url,  jsonRecord,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            save.setClickable(true);
                            String Status = response.optString("responseStatus");
                            if ("failed".equals(Status)){
                                response.optString("errorCode");
                                // A failed status shows a warning and keeps the user on the screen
                                // to try again.
                                LemonHello.getWarningHello("提示","")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewActivityrecord.this);
                            }else {
                                LemonHello.getSuccessHello("恭喜","修改成功")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                Intent intent=new Intent();
                                                intent.setClass(NewActivityrecord.this,ActivityRecordsSummary.class);
                                                intent.putExtra("recordId",recordId);
                                                startActivity(intent);
                                                finish();
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewActivityrecord.this);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    save.setClickable(true);
                    Toast.makeText(NewActivityrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", "mobile");
                    headers.put("CTTS-Token", MYCTTS_Token);
                    return headers;
                }
            };
            //设置请求时间
            tokenRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            500*1000,
                            1,
                            1.0f
                    )
            );
            requestQueue.add(tokenRequest);
        }else{
            LemonHello.getInformationHello("警告","带星号的为必填填写，请检查必填项")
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
    //设置时间监听
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date)
        {
            // The picked Date is formatted with mFormatter; this text is exactly what the save
            // methods parse back into milliseconds.
            pickedTime = mFormatter.format(date);
            activityTime.setText(pickedTime);

        }
        // Optional cancel listener
        @Override
        public void onDateTimeCancel()
        {
            // Cancelling only shows a toast; the time field keeps its previous text.
            Toast.makeText(NewActivityrecord.this,
                    "Canceled", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * 将附件的集合转换成附件的IDS的JSONArray
     *
     * @param fileList 附件集合
     * @return JSONArray
     */
    private JSONArray getFileIds(List<AttachmentFile> fileList){
        // Collects each file's id in list order; for files with ids 12 and 15, CommonTools builds
        // the array [12,15].
        List<Integer> list = new ArrayList<>();
        for (AttachmentFile file :fileList){
            int id = file.getFileId();
            list.add(id);
        }
        return CommonTools.fromListToJOSNArray(list);
    }
    @Override
    protected void onDestroy() {
        // Stopping the queue halts Volley's dispatchers, so a pending PUT does not deliver
        // callbacks after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FROM_ADD_ATTACHMENT:
                if (resultCode == RESULT_OK) {
                    //取得返回的文件信息
                    mAttachmentFiles.addAll((List<AttachmentFile>) data.getSerializableExtra("responseFileList"));
                    Log.e("test", "responseFiels:" + mAttachmentFiles + "...................................");
                    // With two returned files, the label shows "已添加附件数2" and mFileIds becomes
                    // their two ids.
                    if (mAttachmentFiles.size() != 0) {
                        mAddFileCounts.setText("已添加附件数" + mAttachmentFiles.size());
                        mFileIds = getFileIds(mAttachmentFiles);
                    }else {
                        // With an empty result the label is cleared and mFileIds keeps whatever
                        // clearFile left: null, or ids loaded from the edited record.
                        mAddFileCounts.setText("");
                    }
                }
                break;
        }
    }
}
