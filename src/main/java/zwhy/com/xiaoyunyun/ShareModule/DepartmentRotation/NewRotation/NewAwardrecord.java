/*
 * Lets a student create a new award record for a clinical rotation record, or edit an existing
 * one, with an optional attachment and a picked award time. onCreate reads the stored token, the
 * student ID and the intent extras. When the "put" extra is "1" it fills the form from the passed
 * JSON record, and Save then sends a PUT through Volley; otherwise Save sends a POST through
 * OkHttpUtils. Attachments come back from AddAttachmentActivity through onActivityResult into
 * mAttachmentFiles and mFileIds, and both save paths flatten those IDs into a comma-separated
 * "fileId" value. Save is disabled on tap and made clickable again by each response handler, each
 * error handler and the validation dialog's button; after a successful save the user goes to
 * CaseRecordActicity with the same recordId and this screen finishes.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation;

import android.annotation.SuppressLint;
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * Activity acting as its own click listener; onClick dispatches on the view ID of the back, save,
 * history, attachment and award-time views registered in initview.
 */
public class NewAwardrecord extends AppCompatActivity implements View.OnClickListener {
    // 来自添加附件的返回结果
    private static final int RESULT_FROM_ADD_ATTACHMENT = 1010;
    private ImageView back;
    private Button recordHistory;
    private Button save;
    private EditText awardTitle;
    private EditText awardLevel;
    private TextView awardTime;
    private EditText description;
    /**
     * Raw "put" extra. Only the exact string "1" selects edit mode; null or any other value means
     * create mode, both at load time and when Save is tapped.
     */
    private String ifput;
    /*
    添加附件
     */
    private  TextView mAddFileCounts;
    private RelativeLayout mAddOthers;
    /**
     * Attachment IDs as a JSON array, or null when there are none. The save paths send them only
     * when the array is non-null and its text is not "[]".
     */
    private JSONArray mFileIds;
    private PopupWindow mPopWindow;
    /**
     * Files returned by the attachment screen. clearFile asks the server to delete them before a
     * new pick, so the list holds at most the latest selection.
     */
    private List<AttachmentFile> mAttachmentFiles;
    private String studentID;//学生ID
    /**
     * Rotation record ID. It is sent as studentClinicalRotationRecordId and handed back to
     * CaseRecordActicity after saving or when opening the history.
     */
    private String recordId;
    private String recordId2;
    private String requirementId;
    /**
     * Parsed record, set only in edit mode. putsave writes the form fields into this same object
     * and sends all of it, so server fields that are not on the form go back unchanged.
     */
    private JSONObject jsonRecord;
    private String strjsonRecord;
    /**
     * ID of the award record being edited; it forms the last path segment of the PUT URL.
     */
    private String studentAwardRecordId;
    private String mFileId;
    private RequestQueue requestQueue;
    /**
     * Produces the awardTime text as four-digit year, month and day separated by slashes, then a
     * 24-hour hour and minute; the save paths convert that text back to a long.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    List< Bean_Rotation> classlist = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; each onCreate reloads it from local storage
     * before any request can use it.
     */
    private  static  String MYCTTS_Token;
    private String pickedTime;
    private Context mcontext;
    MyApp myApp;
    /**
     * Order matters: stored values and extras are read first, then views are bound, and only after
     * that can the form be filled in edit mode.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_awardrecord);
        myApp= (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        mcontext=this;
        Intent intent = getIntent();
        recordId = intent.getStringExtra("recordId");
        requirementId = intent.getStringExtra("requirementId");
        strjsonRecord = intent.getStringExtra("jsonRecord");
        ifput=intent.getStringExtra("put");
        // Must run before putAwardrecord, which writes into the views bound here.
        initview();
        /*
        设置界面，区分post，put
         */
      if("1".equals(ifput)){
          putAwardrecord();
      }
    }

    /**
     * Edit-mode setup: parses the record passed as the "jsonRecord" extra and copies its values
     * into the form. It also sets studentAwardRecordId and mFileIds, which putsave needs later.
     */
    private void putAwardrecord() {
        try {
            jsonRecord = new JSONObject(strjsonRecord);
            studentAwardRecordId=jsonRecord.optString("studentAwardRecordId");
            String strawardTitle=jsonRecord.optString("awardTitle");
            String strawardLevel=jsonRecord.optString("awardLevel");
            // optLong gives 0 when the key is missing or not numeric, and that 0 is still
            // formatted and shown.
            Long awardtime = jsonRecord.optLong("awardTime");
            String strawardTime = CommonTools.transfoLongDate(awardtime);
            String strdescription=jsonRecord.optString("description");
            String strfileIds=jsonRecord.optString("fileId");
            //附件信息
            if("".equals(strfileIds)||"null".equals(strfileIds)){
               //  无附件数量
                mAddFileCounts.setText("无附件");
                mFileIds=null;
            }else{
                //  有附件数量
                mFileId= "["+ strfileIds +"]";
                mFileIds= new JSONArray(mFileId);
                mAddFileCounts.setText("已添加附件数1");
            }
            //出现在布局上
            awardTitle.setText(strawardTitle);
            awardLevel.setText(strawardLevel);
            awardTime.setText(strawardTime);
            description.setText(strdescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongViewCast")
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordHistory = (Button) findViewById(R.id.record_history);
        save = (Button) findViewById(R.id.save);
        awardTitle = (EditText) findViewById(R.id.awardTitle);
        awardLevel = (EditText) findViewById(R.id.awardLevel);
        awardTime = (TextView) findViewById(R.id.awardTime);
        description = (EditText) findViewById(R.id.description);
        /*
        附件添加
         */
        mAddOthers= (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts= (TextView) findViewById(R.id.add_file_count);
        mAttachmentFiles=new ArrayList<>();
        back.setOnClickListener(this);
        recordHistory.setOnClickListener(this);
        awardTime.setOnClickListener(this);
        mAddOthers.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
              finish();
                break;
            case R.id.save:
               // Disabled so repeated taps cannot send duplicate records; each outcome of postsave
               // and putsave makes it clickable again.
               save.setClickable(false);
                if("1".equals(ifput)){
                    putsave();
                }else{
                    postsave();
                }
                break;
            case R.id.record_history:
                Intent intent = new Intent();
                intent.setClass(this, CaseRecordActicity.class);
                intent.putExtra("recordId",recordId);
                startActivity(intent);
                // The history screen replaces this form; unsaved input is dropped.
                finish();
                break;
            case R.id.add_others:
                // A new pick replaces the old one: files uploaded earlier in this session are
                // deleted on the server first.
                clearFile();
                // Static setting on BaseAddFragment, so it also limits every later user of that
                // fragment to one file.
                BaseAddFragment.MAX_PHOTO_SELECT_NUM = 1;
                startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
                break;
            case R.id.awardTime:
                // The picker always opens at the current time, not at the time already shown in
                // the field.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
        }
    }
    /**
     * 删除已上传的附件并清空附件列表。
     */
    private void clearFile() {
        // Only files picked in this session are in mAttachmentFiles. An ID loaded from the record
        // in edit mode lives only in mFileIds, so it is neither deleted nor cleared when the list
        // is empty.
        int fileId1=0;
        mAddFileCounts.setText("");
        if (mAttachmentFiles.size() > 0) {
            for (AttachmentFile file:mAttachmentFiles) {
                 fileId1= file.getFileId();
                // Each deletion is sent without waiting for it; outcomes are only logged, and the
                // list is cleared at once whatever the server answers.
                MyOkHttpClient.builder()
                        .delete(myApp.getnetworkIp()+"/witwin-ctts-web/files/"+fileId1)
                        .enqueue(new CallBack() {
                            @Override
                            public void onSuccess(String successCode) throws JSONException {
                                Log.e("test","附件删除成功。。。。。。。。。。。。");
                            }
                            @Override
                            public void onSuccessFailure(String failureCode) throws JSONException {
                                super.onSuccessFailure(failureCode);
                                Log.e("test","附件删除失败。。。。。。。。。。。。"+ failureCode);
                            }
                            @Override
                            public void onFailure(Throwable e) {
                                e.printStackTrace();
                            }
                        })
                        .build();
            }
            mAttachmentFiles.clear();
            mFileIds = null;
        }
    }
    /**
     * Create path. It validates the form, builds a JSON body whose values are all strings, and
     * posts it with the token header; the response handler decides between the success dialog and
     * a failure toast.
     */
    private void postsave() {
        String  strawardTitle= awardTitle.getText().toString();
        String  strawardLevel = awardLevel.getText().toString();
        String  strawardTime = awardTime.getText().toString();
        String  strdescription = description.getText().toString();
        // Title, level and time are required; description may be empty. On failure the warning
        // dialog re-enables Save only when its button is tapped.
        if (CommonTools.ifStringNotNull(strawardTitle)&&CommonTools.ifStringNotNull(strawardLevel)&&CommonTools.ifStringNotNull(strawardTime)){
            String  strrequirementId = requirementId;
            Long longstrawardTime= CommonTools.transfoStringDate(strawardTime);
            //设置参数
            Map<String,String> params = new HashMap<>();
            params.put("studentClinicalRotationRecordId",recordId);
            params.put("awardTitle",strawardTitle);
            params.put("awardLevel",strawardLevel);
            // The award time travels as a string here, for example "1700000000000", while the PUT
            // path sends it as a number.
            params.put("awardTime",String.valueOf(longstrawardTime));
            params.put("description",strdescription);
            params.put("requirementId",strrequirementId);
            if (mFileIds != null && !"[]".equals(mFileIds.toString())) {
                // Strips the brackets and any quotes from the array text, so [12,15] becomes
                // "12,15" and ["12"] becomes "12".
                String joinedFileIds= mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"","");
                mFileId = joinedFileIds ;
                Log.e("test", ""+joinedFileIds);
                params.put("fileId", mFileId);
            }
            // Built from a Map of strings, so every JSON value is a string; keys mapped to null,
            // such as a missing requirementId, are written as JSON null.
            JSONObject paramsjosn = new JSONObject(params);
            String strparams = paramsjosn.toString();
            //设置URL
            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            // The trailing "?" carries no query parameters; all the data goes in the JSON body.
            sb.append("/webappv2/studentAwardRecords?");
            String url = sb.toString();
            OkHttpUtils.postString()
                    .url(url)
                    .addHeader("User-Agent","mobile")
                    .addHeader("CTTS-Token", MYCTTS_Token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(strparams)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // Network or HTTP error: a short message is shown and the button
                            // becomes usable again.
                            save.setClickable(true);
                            Toast.makeText(NewAwardrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                            System.out.println("aaaaaaaaaaaaaaa"+ e.toString());
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            try {
                                save.setClickable(true);
                                // 响应实体转换为jsonObject
                                JSONObject jsonObject = new JSONObject(response);
                                // 获取响应状态
                                String Status = jsonObject.optString("responseStatus");
                              // Any status other than "failed", including a missing one (optString
                              // gives ""), counts as success. On "failed" a short message is shown,
                              // and the button is already usable again.
                              if(!"failed".equals(Status)){
                                  LemonHello.getSuccessHello("恭喜", "添加成功")
                                          .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                              @Override
                                              public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                  Intent intent = new Intent();
                                                  intent.setClass(NewAwardrecord.this, CaseRecordActicity.class);
                                                  intent.putExtra("recordId",recordId);
                                                  startActivity(intent);
                                                  finish();
                                                  lemonHelloView.hide();
                } }))
                      .show(NewAwardrecord.this);

                }else{
                    Toast.makeText(NewAwardrecord.this, "添加失败", Toast.LENGTH_SHORT).show();
                }
                } catch (JSONException e) {
                                e.printStackTrace();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    ;

        }else{
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                            save.setClickable(true);
                            lemonHelloView.hide();
                        } }))
                    .show(NewAwardrecord.this);
        }

    }

    /**
     * Edit path. It writes the form values into jsonRecord and sends it as a PUT to the record's
     * own URL through a Volley queue, with the token and user-agent headers added by getHeaders.
     */
    private void putsave() {
        String  strawardTitle= awardTitle.getText().toString();
        String  strawardLevel = awardLevel.getText().toString();
        String  strawardTime = awardTime.getText().toString();
        String  strdescription = description.getText().toString();
        if (CommonTools.ifStringNotNull(strawardTitle)&&CommonTools.ifStringNotNull(strawardLevel)&&CommonTools.ifStringNotNull(strawardTime)){
            Long longstrawardTime= CommonTools.transfoStringDate(strawardTime);
            try {
                // Mutates the shared jsonRecord, so a second save overwrites the same keys. When
                // no attachment was picked, fileId keeps whatever value the record already had.
                jsonRecord.put("studentClinicalRotationRecordId",recordId);
                jsonRecord.put("awardTitle",strawardTitle);
                jsonRecord.put("awardLevel",strawardLevel);
                // Stored as a number, unlike the string value used by postsave.
                jsonRecord.put("awardTime",longstrawardTime);
                jsonRecord.put("description",strdescription);
                if (mFileIds != null && !"[]".equals(mFileIds.toString())) {
                    String joinedFileIds= mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"","");
                    mFileId = joinedFileIds ;
                    Log.e("test", ""+joinedFileIds);
                    jsonRecord.put("fileId", mFileId);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            //设置URL
            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/webappv2/studentAwardRecords/");
            sb.append(studentAwardRecordId);
            sb.append("?");
            String url = sb.toString();
            // volley请求
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest( Request.Method.PUT,url, jsonRecord,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // 解析返回的数据
                            save.setClickable(true);
                            String Status = response.optString("responseStatus");
                            // Only the exact status "failed" counts as failure; any other value,
                            // including a missing status, leads to the success dialog.
                            if("failed".equals(Status)){
                                response.optString("errorCode");
                                LemonHello.getWarningHello("提示", "")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            } }))
                                        .show(NewAwardrecord.this);
                }         else{
                                LemonHello.getSuccessHello("恭喜", "修改成功" )
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                Intent intent = new Intent();
                                                intent.setClass(NewAwardrecord.this, CaseRecordActicity.class);
                                                intent.putExtra("recordId",recordId);
                                                startActivity(intent);
                                                finish();
                                                lemonHelloView.hide();
                                            } }))
                                        .show(NewAwardrecord.this);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same as for POST: re-enables the button and shows a short message.
                    save.setClickable(true);
                    Toast.makeText(NewAwardrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent","mobile");
                    headers.put("CTTS-Token",MYCTTS_Token);
                    return headers;
                }
            };
            // Volley policy: a 50,000 ms timeout, one retry, and a backoff multiplier of 1.0, so
            // the retry waits just as long.
            tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requestQueue.add(tokenRequest);
        }else{
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                            save.setClickable(true);
                            lemonHelloView.hide();
                        } }))
                    .show(NewAwardrecord.this);
        }

    }
    /**
     * 取出所选附件的文件ID
     *
     * @param fileList 数据源
     * @return fileids
     */
    private JSONArray getFileIds(List<AttachmentFile> fileList) {
        // Keeps the list order, so the IDs reach the server in the order the files were returned.
        List<Integer> list = new ArrayList<>();
        for (AttachmentFile file : fileList) {
            int id = file.getFileId();
            list.add(id);
        }
        return CommonTools.fromListToJOSNArray(list);
    }
    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so requests still queued are not processed after the
        // screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FROM_ADD_ATTACHMENT:
                if (resultCode == RESULT_OK) {
                    // Appends, but clearFile emptied the list before the picker was launched, so
                    // it normally holds only the new selection.
                    mAttachmentFiles.addAll((List<AttachmentFile>) data.getSerializableExtra("responseFileList"));
                    Log.e("test", "responseFiels:" + mAttachmentFiles + "...................................");
                    // An empty returned list leaves mFileIds as clearFile set it, so no fileId is
                    // added on save.
                    if(mAttachmentFiles.size()!=0){
                        mAddFileCounts.setText("已添加附件数"+ mAttachmentFiles.size());
                        mFileIds = getFileIds(mAttachmentFiles);
                    }else{
                        mAddFileCounts.setText("");
                    }
                }
                break;
        }
    }
    /**
     * Receives the picker's result and writes the chosen time into the awardTime view, which the
     * save paths then read and validate.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // Kept in pickedTime as well, though both save paths read the text back from the view.
            pickedTime = mFormatter.format(date);
            awardTime.setText(pickedTime);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
            Toast.makeText(NewAwardrecord.this, "Canceled",
                    Toast.LENGTH_SHORT).show();
        }

    };
}
