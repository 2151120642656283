/*
 * Provides a form screen for entering a tutoring record tied to a clinical rotation record, or for
 * editing an existing one when launched with the extra "put" equal to "1". In edit mode onCreate
 * builds the views first and then fills them from the JSON string passed as "jsonRecord", which
 * also supplies the record id used in the update URL. Pressing save checks the required fields and
 * the date order, then sends the same set of fields either as a Volley PUT (edit) or an
 * OkHttpUtils POST (new), both with the stored CTTS-Token header. Attachment ids picked through
 * AddAttachmentActivity are kept in mFileIds and sent as a comma-joined "fileId" string. A
 * successful save opens CaseRecordActicity with the same recordId and closes this screen.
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class NewTeachingrecord extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private Button recordHistory;
    private Button save;
    private Context mcontext;
    private EditText tutoringProject;
    private EditText tutoringObject;
    private EditText headCount;
    private TextView tutoringStartTime;
    private TextView tutoringEndTime;
    private EditText description;

    private RequestQueue requestQueue;
    /**
     * Static, so one value is shared by all instances of this activity; each onCreate reloads it
     * from local storage before any request can read it.
     */
    private static String MYCTTS_Token;

    private String studentID;
    private String starttime;
    private String endtime;
    private String recordId;
    /**
     * Picked dates are shown in this form, and the save methods read that same text back, append "
     * 00:00" and convert it to milliseconds.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd");
    List<Bean_Rotation> classlist = new ArrayList<>();
    private String recordId2;
    /**
     * Id of the record being edited, read from jsonRecord; only putsave uses it, as the last path
     * segment of the PUT URL.
     */
    private String studentTutoringRecordId;
    private JSONObject jsonRecord;
    private String strjsonRecord;
    /**
     * "1" selects edit mode, which means prefill in onCreate and PUT on save; any other value,
     * including a missing extra, means a new record sent by POST.
     */
    private String ifput;
    private String requirementId;
    private RelativeLayout mAddOthers;
    private PopupWindow mPopWindow;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int RESULT_FROM_ADD_ATTACHMENT = 1010;
    private TextView mAddFileCounts;
    /**
     * Holds first the bracketed id text built from an existing record, and later the comma-joined
     * id string put into the request body.
     */
    private String mFileId;
    /**
     * Ids of the attachments to send; while it is null no "fileId" key is added to the save
     * request.
     */
    private JSONArray mFileIds;

    /**
     * Files returned by AddAttachmentActivity; clearFile deletes each of them on the server before
     * a new pick is started.
     */
    private List<AttachmentFile> mAttachmentFiles;
    MyApp myApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_teachingrecord);
        myApp = (MyApp)getApplicationContext();
        // Token and student id come from local storage, not from the launching intent.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        recordId = intent.getStringExtra("recordId");
        requirementId = intent.getStringExtra("requirementId");
        strjsonRecord = intent.getStringExtra("jsonRecord");
        ifput = intent.getStringExtra("put");
        // initview must run before putTeachingrecord, because that method writes into the views
        // initview looks up.
        initview();
        if("1".equals(ifput)){
            putTeachingrecord();
        }
    }

    private void putTeachingrecord() {

        try {
            // Malformed jsonRecord text throws JSONException here; it is only printed and the form
            // stays empty.
            jsonRecord = new JSONObject(strjsonRecord);
            studentTutoringRecordId = jsonRecord.optString("studentTutoringRecordId");
            String strtutoringProject = jsonRecord.optString("tutoringProject");
            String strtutoringObject = jsonRecord.optString("tutoringObject");
            String strheadCount = jsonRecord.optString("headCount");
            // optLong yields 0 when the key is missing or not numeric, and that 0 is converted
            // like any other timestamp.
            Long tutoringStarttime = jsonRecord.optLong("tutoringStartTime");
            String strtutoringStartTime = CommonTools.transfoLongTDate(tutoringStarttime);
            Long tutoringEndtime =jsonRecord.optLong("tutoringEndTime");
            String strtutoringEndTime = CommonTools.transfoLongTDate(tutoringEndtime);
            String strdescription = jsonRecord.optString("description");
            String strfileIds = jsonRecord.optString("fileId");

            // A stored fileId of "37" becomes "[37]" and then a JSONArray holding 37, so a later
            // save sends "37" again unless a new pick replaces it.
            if(!"".equals(strfileIds)&&!"null".equals(strfileIds)){
                mFileId = "[" + strfileIds + "]";
                mFileIds = new JSONArray(mFileId);

                // The label always reports one attachment, whatever the parsed array holds.
                mAddFileCounts.setText("已添加附件数1");
            }else{
                mAddFileCounts.setText("无附件");
                mFileIds = null;
            }

            tutoringProject.setText(strtutoringProject);
            tutoringObject.setText(strtutoringObject);
            headCount.setText(strheadCount);
            tutoringStartTime.setText(strtutoringStartTime);
            tutoringEndTime.setText(strtutoringEndTime);
            CommonTools.ifNULL(description,strdescription);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up every view and registers this activity as click handler for the six clickable ones;
     * mAttachmentFiles is created here, so it exists before any click or activity result can use
     * it.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordHistory = (Button) findViewById(R.id.record_history);
        save = (Button) findViewById(R.id.save);
        tutoringProject = (EditText) findViewById(R.id.tutoringProject);
        tutoringObject = (EditText) findViewById(R.id.tutoringObject);
        headCount = (EditText) findViewById(R.id.headCount);
        tutoringStartTime = (TextView) findViewById(R.id.tutoringStartTime);
        tutoringEndTime = (TextView) findViewById(R.id.tutoringEndTime);
        description = (EditText) findViewById(R.id.description);
        mAddOthers = (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts = (TextView) findViewById(R.id.add_file_count);
        mAttachmentFiles = new ArrayList<>();

        back.setOnClickListener(this);
        recordHistory.setOnClickListener(this);
        tutoringStartTime.setOnClickListener(this);
        tutoringEndTime.setOnClickListener(this);
        mAddOthers.setOnClickListener(this);
        save.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The button stays disabled until the attempt ends: each validation dialog button,
                // each response handler and each error handler re-enable it.
                save.setClickable(false);
                if ("1".equals(ifput)) {
                    putsave();
                } else {
                    postsave();

                }
                break;
            case R.id.record_history:
                Intent intent = new Intent();
                intent.setClass(this, CaseRecordActicity.class);
                intent.putExtra("recordId", recordId);
                startActivity(intent);
                // The history screen replaces this one, so unsaved input is dropped.
                finish();
                break;
            case R.id.add_others://添加其他附件
                // Files from an earlier pick are deleted before the picker opens again, so each
                // pick replaces the attachments instead of adding to them.
                clearFile();
                // Sets the static selection limit to 1 just before the picker opens.
                BaseAddFragment.MAX_PHOTO_SELECT_NUM = 1;
                startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
                    break;
            case R.id.tutoringStartTime:
                // The picker always opens at the current date, not at the date already shown;
                // listener writes the chosen date into the start field.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
            case R.id.tutoringEndTime:
                // Same picker as for the start time, but listener2 writes into the end field.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener2)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
        }
    }

    /**
     * 清理添加的附件
     */
    private void clearFile() {
        // Clears the counter label first, even when there is nothing to delete.
        mAddFileCounts.setText("");
        // With an empty list no request is sent and mFileIds keeps its value, for example an id
        // loaded from an existing record.
        if (mAttachmentFiles.size() > 0) {
            for (AttachmentFile attachmentFile : mAttachmentFiles) {
                int fileId = attachmentFile.getFileId();
                // 删除附件
                MyOkHttpClient.builder()
                        .delete(myApp.getnetworkIp()+"/witwin-ctts-web/files/" + fileId)
                        .enqueue(new CallBack() {
                            @Override
                            public void onSuccess(String responseBody) {
                                Log.e("test","附件删除成功。。。。。。。。。。。。");
                            }

                            @Override
                            public void onSuccessFailure(String response) throws JSONException {
                                super.onSuccessFailure(response);
                                Log.e("test","附件删除失败。。。。。。。。。。。。" + response);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        })
                        .build();
            }
            mAttachmentFiles.clear();
            // Reset so a save made before a new pick returns sends no "fileId".
            mFileIds = null;
        }
    }

    /**
     *  查阅后做出的修改
     */
    private void putsave() {
            String strtutoringProject = tutoringProject.getText().toString();
            String strtutoringObject = tutoringObject.getText().toString();
            String strheadCount = headCount.getText().toString();
            String strtutoringStartTime = tutoringStartTime.getText().toString();
            String strtutoringEndTime = tutoringEndTime.getText().toString();
            String strdescription = description.getText().toString();
        // All fields except description are required; any one failing the check shows the warning
        // at the else branch instead of sending.
        if(CommonTools.ifStringNotNull(strtutoringProject)&&CommonTools.ifStringNotNull(strtutoringObject)
                &&CommonTools.ifStringNotNull(strheadCount)&&CommonTools.ifStringNotNull(strtutoringStartTime)
                &&CommonTools.ifStringNotNull(strtutoringEndTime)) {
            // Both dates get the same " 00:00" suffix before conversion, so only the day part
            // decides their order.
            Long longtutoringStartTime = CommonTools.transfoStringDate(strtutoringStartTime + " 00:00");
            Long longtutoringEndTime = CommonTools.transfoStringDate(strtutoringEndTime + " 00:00");

            // The >= test rejects an end date equal to the start as well as one before it; the
            // dialog button re-enables save.
            if (longtutoringStartTime >= longtutoringEndTime) {
                LemonHello.getInformationHello("警告", "开始时间不能在结束时间之后")
                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView view, LemonHelloInfo info, LemonHelloAction action) {
                                save.setClickable(true);
                                view.hide();
                            }
                        }))
                        .show(this);
            } else {

                // Times go out as millisecond strings, and the rotation record id links the entry
                // to its parent record.
                Map<String, Object> params = new HashMap<>();
                params.put("studentClinicalRotationRecordId", recordId);
                params.put("tutoringProject", strtutoringProject);
                params.put("tutoringObject", strtutoringObject);
                params.put("headCount", strheadCount);
                params.put("tutoringStartTime", String.valueOf(longtutoringStartTime));
                params.put("tutoringEndTime", String.valueOf(longtutoringEndTime));
                params.put("description", strdescription);

                // A JSONArray [12,15] prints as "[12,15]", and removing brackets and quotes leaves
                // "12,15"; an empty array "[]" skips the key entirely.
                if(mFileIds != null && !"[]".equals(mFileIds.toString())) {
                    String joinedFileIds = mFileIds.toString();
                    joinedFileIds = joinedFileIds.replaceAll("[\\[\\]]","");
                    joinedFileIds = joinedFileIds.replaceAll("\"","");
                    mFileId = joinedFileIds;

                    Log.e("test",mFileId + "");
                    params.put("fileId",mFileId);
                }
                JSONObject paramsjosn = new JSONObject(params);


                // The edited record's id becomes the last path segment, giving base +
                // "/webappv2/studentTutoringRecords/" + id + "?".
                StringBuffer sb = new StringBuffer();
                sb.append(myApp.getnetworkIp());
                sb.append("/webappv2/studentTutoringRecords/");
                sb.append(studentTutoringRecordId);
                sb.append("?");
                String url = sb.toString();

                // Created once and reused for later saves; onDestroy stops it.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(this);
                }
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, paramsjosn, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Re-enabled first, so both the failed and the success path allow another
                        // attempt.
                        save.setClickable(true);

                        // optString returns "" when the key is absent, so a response with no
                        // status is treated as success.
                        String Status = response.optString("responseStatus");
                        if (Status.equals("failed")) {
                            String errorCode = response.optString("errorCode");
                            // On "failed" only a warning dialog is shown and the form stays open
                            // for another try.
                            LemonHello.getWarningHello("提示", "")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView view, LemonHelloInfo info, LemonHelloAction action) {
                                            view.hide();
                                        }
                                    }))
                                    .show(NewTeachingrecord.this);

                        } else {
                            LemonHello.getSuccessHello("恭喜", "修改成功")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView view, LemonHelloInfo info, LemonHelloAction action) {
                                            // Dismissing the success dialog opens the record list
                                            // for the same rotation record and closes this form.
                                            Intent intent = new Intent();
                                            intent.setClass(NewTeachingrecord.this, CaseRecordActicity.class);
                                            intent.putExtra("recordId", recordId);
                                            startActivity(intent);
                                            finish();
                                            view.hide();
                                        }
                                    }))
                                    .show(NewTeachingrecord.this);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP errors only show a toast; the entered data stays in the
                        // form.
                        save.setClickable(true);
                        Toast.makeText(NewTeachingrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    // Every PUT carries these two headers; the token is the static value loaded in
                    // onCreate.
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("User-Agent", "mobile");
                        headers.put("CTTS-Token", MYCTTS_Token);
                        return headers;
                    }


                };

                // Allows a 500000 ms timeout with one retry and a backoff multiplier of 1.0.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
                requestQueue.add(jsonObjectRequest);

            }


        }else{
            // Shown when any required field is empty; the form stays as it was.
            LemonHello.getInformationHello("警告","带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView view, LemonHelloInfo info, LemonHelloAction action) {
                            save.setClickable(true);
                            view.hide();
                        }
                    }))
                    .show(this);
        }
    }


    /**
     * Creates a new record with the same checks and fields as putsave, but sends them by POST
     * through OkHttpUtils, with no record id in the URL.
     */
    private void postsave() {
            String strtutoringProject = tutoringProject.getText().toString();
            String strtutoringObject = tutoringObject.getText().toString();
            String strheadCount = headCount.getText().toString();
            String strtutoringStartTime = tutoringStartTime.getText().toString();
            String strtutoringEndTime = tutoringEndTime.getText().toString();
            String strdescription = description.getText().toString();
        if(CommonTools.ifStringNotNull(strtutoringProject)&&CommonTools.ifStringNotNull(strtutoringObject)
                &&CommonTools.ifStringNotNull(strheadCount)&&CommonTools.ifStringNotNull(strtutoringStartTime)
                &&CommonTools.ifStringNotNull(strtutoringEndTime)){
            // Same " 00:00" suffix as in putsave, so two dates on the same day count as equal and
            // are rejected below.
            Long longtutoringStartTime = CommonTools.transfoStringDate(strtutoringStartTime+" 00:00");
            Long longtutoringEndTime = CommonTools.transfoStringDate(strtutoringEndTime+" 00:00");

            if(longtutoringStartTime>=longtutoringEndTime){
                LemonHello.getInformationHello("警告", "开始时间不能在结束时间之后")
                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView view, LemonHelloInfo info, LemonHelloAction action) {
                                save.setClickable(true);
                                view.hide();
                            }
                        }))
                        .show(this);
            }
            else{
                Map<String, Object> params = new HashMap<>();
                params.put("studentClinicalRotationRecordId",recordId);
                params.put("tutoringProject", strtutoringProject);
                params.put("tutoringObject", strtutoringObject);
                params.put("headCount", strheadCount);
                params.put("tutoringStartTime", String.valueOf(longtutoringStartTime));
                params.put("tutoringEndTime", String.valueOf(longtutoringEndTime));
                params.put("description", strdescription);

                // Same joining as in putsave: [12,15] is sent as "fileId":"12,15".
                if(mFileIds!= null&&!"[]".equals(mFileIds.toString())){
                    String joinedFileIds = mFileIds.toString();
                    joinedFileIds = joinedFileIds.replaceAll("[\\[\\]]","");
                    joinedFileIds = joinedFileIds.replaceAll("\"","");
                    mFileId = joinedFileIds;
                    Log.e("test",mFileId + "");
                    params.put("fileId",mFileId);
                }
                JSONObject paramsjosn=new JSONObject(params);

                // The map is turned into JSON text here because postString sends the body as a raw
                // string with the JSON media type set below.
                String strparams = paramsjosn.toString();
                StringBuffer sb = new StringBuffer();
                sb.append(myApp.getnetworkIp());
                sb.append("/webappv2/studentTutoringRecords?");
                String url = sb.toString();

                // Headers match the Volley PUT, so both save paths reach the server with the same
                // token and User-Agent.
                OkHttpUtils.postString()
                        .url(url)
                        .addHeader("User-Agent", "mobile")
                        .addHeader("CTTS-Token", MYCTTS_Token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(strparams)
                        .build()

                        .execute(new StringCallback()
                        {

                            @Override
                            public void onError(Call call, Exception e, int id)
                            {
                                // Called on network failure; the form keeps its input and the
                                // button is usable again.
                                save.setClickable(true);
                                Toast.makeText(NewTeachingrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                                System.out.println("aaaaaaaaaaaaaaa"+e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id)
                            {
                                try {
                                    // Re-enabled before parsing, so a body that is not JSON still
                                    // leaves save usable.
                                    save.setClickable(true);
                                    JSONObject resp = new JSONObject(response);
                                    String Status = resp.optString("responseStatus");
                                    // Any status other than "failed", including a missing one,
                                    // counts as success.
                                    if (!Status.equals("failed")) {
                                        LemonHello.getSuccessHello("恭喜", "添加成功")
                                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                    @Override
                                                    public void onClick(LemonHelloView view, LemonHelloInfo info, LemonHelloAction action) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(NewTeachingrecord.this, CaseRecordActicity.class);
                                                        intent.putExtra("recordId", recordId);
                                                        startActivity(intent);
                                                        finish();
                                                        view.hide();
                                                    }
                                                }))
                                                .show(NewTeachingrecord.this);
                                    } else {
                                        // On failure the dialog only closes, so the user can
                                        // correct the input and save again.
                                        LemonHello.getWarningHello("提示", "添加失败")
                                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                    @Override
                                                    public void onClick(LemonHelloView view, LemonHelloInfo info, LemonHelloAction action) {
                                                        view.hide();
                                                    }
                                                }))
                                                .show(NewTeachingrecord.this);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }else{
            LemonHello.getInformationHello("警告","带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView view, LemonHelloInfo info, LemonHelloAction action) {
                            save.setClickable(true);
                            view.hide();
                        }
                    }))
                    .show(this);
        }
    }

    // 获取附件的id
    private JSONArray getFileIds(List<AttachmentFile> fileList) {
        // Copies each file's id in list order, so files with ids 12 and 15 become [12,15] in the
        // returned array.
        List<Integer> ids = new ArrayList<>();
        for (AttachmentFile attachmentFile : fileList) {
            int fileId = attachmentFile.getFileId();
            ids.add(fileId);
        }
        return CommonTools.fromListToJOSNArray(ids);
    }

    /**
     * Only the date part of the picked value is kept, because mFormatter drops the time of day.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            starttime = mFormatter.format(date);
            tutoringStartTime.setText(starttime);
        }

        @Override
        public void onDateTimeCancel() {
            Toast.makeText(NewTeachingrecord.this,
                    "Canceled",
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Same as listener, but the chosen date goes to the end field.
     */
    private SlideDateTimeListener listener2 = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            endtime = mFormatter.format(date);
            tutoringEndTime.setText(endtime);
        }

        @Override
        public void onDateTimeCancel() {
            Toast.makeText(NewTeachingrecord.this,
                    "Canceled",
                    Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        // The queue exists only if a PUT was sent; stopping it ends pending Volley requests along
        // with the activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Ignores results for any other request code.
            case RESULT_FROM_ADD_ATTACHMENT:
                if (resultCode == RESULT_OK) {
                    // clearFile emptied the list before the picker opened, so after addAll it
                    // holds only the newly returned files.
                    mAttachmentFiles.addAll((List<AttachmentFile>)data.getSerializableExtra("responseFileList"));
                    Log.e("test", "responseFiels:" + mAttachmentFiles+"...................................");

                    // The count and ids are rebuilt from the whole list; an empty result clears
                    // the label and leaves mFileIds as clearFile left it.
                    if (mAttachmentFiles.size() != 0) {
                        mAddFileCounts.setText("已添加附件数"+mAttachmentFiles.size());
                        mFileIds = getFileIds(mAttachmentFiles);
                    }else{
                        mAddFileCounts.setText("");
                    }
                }
                break;
        }
    }

}
