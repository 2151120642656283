/*
 * Shows a form for one research record tied to a clinical rotation record, used both to create a
 * record and to edit one handed over from a history screen. onCreate reads the token, the rotation
 * record id and an optional JSON record from the intent. When the put extra is "1", the record's
 * fields fill the form and saving sends the edited JSON object with a Volley PUT; otherwise the
 * form goes out as a new JSON body with an OkHttpUtils POST. Dates come from two slide pickers,
 * and attachment ids come back from a picker activity and are sent as one comma-joined fileId
 * string. After a successful save, confirming the dialog opens CaseRecordActicity with the same
 * rotation record id and closes this screen.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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
 * 科研记录的页面，可以增加，可以修改
 */

public class NewScientificrecord extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private Button recordHistory,save;
    private Context mcontext;
    /**
     * recordId is sent as studentClinicalRotationRecordId on save and handed back to
     * CaseRecordActicity on every way out except back.
     */
    private String recordId,requirementId;
    private String studentResearchRecordId;//传过来的科研记录ID

    private EditText researchTask,topicHead,playRole,description;
    private TextView  researchStartTime,researchEndTime;

    private String ifput;//判断是put 还是post0是post1是put

    /**
     * Only putScientificrecord sets this, so it exists only in edit mode. putsave writes the
     * edited fields into this same object, so any keys it was loaded with that the form does not
     * overwrite go back to the server unchanged.
     */
    private JSONObject jsonRecord;
    private String strjsonRecord;



    /**
     * Request code that onActivityResult matches to recognise results from AddAttachmentActivity.
     */
    private static final int RESULT_FROM_ADD_ATTACHMENT = 1010;
    private RelativeLayout mAddOthers;
    private TextView mAddFileCounts;
    /**
     * Holds the files returned by the attachment picker on this screen. It starts empty even in
     * edit mode, so an attachment loaded from an existing record is tracked only through mFileIds.
     */
    private List<AttachmentFile> mAttachmentFiles;
    private PopupWindow mPopWindow;

    /**
     * Ids to attach on save, such as [12,15]. While this is null or empty, no fileId is written by
     * either save path.
     */
    private JSONArray mFileIds;
    private String mFileId;

    private String starttime;
    private String endtime;
    /**
     * Dates are kept to the day. Both save paths append " 00:00" before handing the text to
     * CommonTools.transfoStringDate.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Static, so it is shared by every instance and reloaded on each onCreate. It is sent as the
     * CTTS-Token header of both the PUT and the POST.
     */
    private static String MYCTTS_Token;

    private RequestQueue requestQueue;
    private String studentID;
    MyApp myApp;

    List<Bean_Rotation> classlist = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_scientificrecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID=CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        mcontext=this;
        Intent intent=getIntent();
        recordId=intent.getStringExtra("recordId");//传递的病案记录ID
        requirementId=intent.getStringExtra("requirementId");//传递的要求Id
        strjsonRecord=intent.getStringExtra("jsonRecord");//从科研记录历史传过来的一条记录
        ifput=intent.getStringExtra("put");//判断是否为put方法
        // The views must be bound before putScientificrecord runs, because it writes the loaded
        // values straight into them.
        initview();
        // Any value other than "1", including a missing extra, leaves the screen in create mode,
        // and save then posts.
        if("1".equals(ifput)){
            putScientificrecord();//从病案记录历史传过来的需要更改的记录
        }
        // The second pass looks up the same views again, sets the listeners again, and replaces
        // mAttachmentFiles with a new empty list.
        initview();
    }

    /**
     * Parses the record passed in from the history screen and copies its fields into the form. It
     * keeps the parsed object in jsonRecord and the record id in studentResearchRecordId, because
     * putsave needs both.
     */
    private void putScientificrecord() {
        try {
            jsonRecord=new JSONObject(strjsonRecord);
            studentResearchRecordId=jsonRecord.optString("studentResearchRecordId");
            String strresearchTask=jsonRecord.optString("researchTask");
            String strtopicHead=jsonRecord.optString("topicHead");
            String strplayRole=jsonRecord.optString("playRole");
            // optLong yields 0 when a key is missing, and that 0 is still passed to
            // transfoLongTDate for display.
            Long  researchStarttime=jsonRecord.optLong("researchStartTime");
            Long  researchendTime=jsonRecord.optLong("researchEndTime");
            String strresearchStartTime= CommonTools.transfoLongTDate(researchStarttime);
            String strresearchEndTime= CommonTools.transfoLongTDate(researchendTime);
            String strdescription=jsonRecord.optString("description");
            String strfileIds=jsonRecord.optString("fileId");
            // optString gives "" for a missing key and the text "null" for a JSON null, so both
            // cases mean there is no attachment.
            if("".equals(strfileIds)||"null".equals(strfileIds)){
                mAddFileCounts.setText("无附件");
                mFileIds=null;
            }else {
                // The stored id is wrapped in brackets so it parses as an array, for example "7"
                // becomes "[7]" and then the array [7]. The label always reports one file here.
                mFileId="["+strfileIds+"]";
                mFileIds=new JSONArray(mFileId);
                mAddFileCounts.setText("已添加附件数1");
            }

            researchTask.setText(strresearchTask);
            topicHead.setText(strtopicHead);
            playRole.setText(strplayRole);
            researchStartTime.setText(strresearchStartTime);
            researchEndTime.setText(strresearchEndTime);
            CommonTools.ifNULL(description,strdescription);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initview() {
        back= (ImageView) findViewById(R.id.back);
        recordHistory= (Button) findViewById(R.id.record_history);
        save= (Button) findViewById(R.id.save);
        researchTask= (EditText) findViewById(R.id.researchTask);
        topicHead= (EditText) findViewById(R.id.topicHead);
        playRole= (EditText) findViewById(R.id.playRole);
        researchStartTime= (TextView) findViewById(R.id.researchStartTime);
        researchEndTime= (TextView) findViewById(R.id.researchEndTime);
        description= (EditText) findViewById(R.id.description);

        mAddOthers= (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts= (TextView) findViewById(R.id.add_file_count);
        mAttachmentFiles=new ArrayList<>();

        back.setOnClickListener(this);
        recordHistory.setOnClickListener(this);
        researchStartTime.setOnClickListener(this);
        researchEndTime.setOnClickListener(this);
        mAddOthers.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.save:
                String startTime=researchStartTime.getText().toString();
                String endTime=researchEndTime.getText().toString();
                // Both dates must be present before the order check, because transfoStringDate is
                // only given text of the form picked date plus " 00:00".
                if(TextUtils.isEmpty(startTime)||TextUtils.isEmpty(endTime)){
                    Toast.makeText(this,"开始或者结束时间不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The check uses >=, so picking the same day for start and end is rejected as well
                // as an end date before the start.
                if(CommonTools.transfoStringDate(startTime+" 00:00")>=CommonTools.transfoStringDate(endTime+" 00:00")){
                    Toast.makeText(this,"开始时间必须小于结束时间",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blocks double submission while a save is in flight. Every outcome of putsave and
                // postsave sets the button clickable again, including the required-field dialog.
                save.setClickable(false);
                if("1".equals(ifput)){
                    putsave();
                }else {
                    postsave();
                }
                break;
            case R.id.record_history:
                Intent intent=new Intent();
                intent.setClass(this,CaseRecordActicity.class);
                intent.putExtra("recordId",recordId);
                startActivity(intent);
                // This screen closes, so going back from the history screen does not return to
                // this form.
                finish();
                break;
            case R.id.add_others:
                // Deletes any attachments already uploaded from this screen before the picker
                // opens, so a new pick replaces them instead of adding to them.
                clearFile();
                // MAX_PHOTO_SELECT_NUM is static, so this limit of one file is shared state, not a
                // setting for this screen only.
                BaseAddFragment.MAX_PHOTO_SELECT_NUM= 1;
                startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
                break;
            case R.id.researchStartTime:
                // The picker always opens on today's date, not on the date already shown in the
                // field.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
            case R.id.researchEndTime:
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener2)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
        }
    }
    //直接清空文件
    private void clearFile() {
        // The label is blanked on every call, even when there is nothing to delete.
        mAddFileCounts.setText("");
        // When the list is empty, nothing is deleted and mFileIds is left as it is. An attachment
        // loaded in edit mode therefore survives, even though the label is now blank.
        if (mAttachmentFiles.size() > 0) {
            for (AttachmentFile file : mAttachmentFiles){
                int fileId= file.getFileId();
                // Each DELETE is queued and not awaited. Results are only logged, and the list and
                // mFileIds are cleared right after the loop whatever the server answers.
                MyOkHttpClient.builder()
                        .delete(myApp.getnetworkIp()+ "/witwin-ctts-web/files/"+fileId)
                        .enqueue(new CallBack(){
                            @Override
                            public void onSuccess(String response) throws JSONException {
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

    /**
     * Saves an edited record with a Volley PUT to
     * studentResearchRecords/{studentResearchRecordId}. It is only reached when ifput is "1",
     * which is also the only case where putScientificrecord has filled jsonRecord.
     */
    private void putsave() {
        final String strresearchTask=researchTask.getText().toString();
        final String strtopicHead=topicHead.getText().toString();
        final String strplayRole=playRole.getText().toString();
        final String strresearchStartTime=researchStartTime.getText().toString();
        final String strresearchEndTime=researchEndTime.getText().toString();
        final String strdescription=description.getText().toString();
        // Every field except description must pass CommonTools.ifStringNotNull. On failure, the
        // button becomes clickable again only when the user dismisses the dialog.
        if(!CommonTools.ifStringNotNull(strresearchTask)||!CommonTools.ifStringNotNull(strtopicHead)||!CommonTools.ifStringNotNull(strplayRole)||!CommonTools.ifStringNotNull(strresearchStartTime)||!CommonTools.ifStringNotNull(strresearchEndTime)){
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            save.setClickable(true);
                            helloView.hide();
                        }
                    }))
                    .show(NewScientificrecord.this);
            return;
        }
        // The same millisecond values are used by the order check in onClick. Here they are sent
        // as decimal strings, not as JSON numbers.
        Long longstrresearchStartTime=CommonTools.transfoStringDate(strresearchStartTime+" 00:00");
        Long longstrresearchEndTime=CommonTools.transfoStringDate(strresearchEndTime+" 00:00");

        try {
            // These puts overwrite the keys in the loaded record. Everything else it carried, such
            // as studentResearchRecordId, is sent back as it was.
            jsonRecord.put("studentClinicalRotationRecordId",recordId);
            jsonRecord.put("researchTask", strresearchTask);
            jsonRecord.put("topicHead", strtopicHead);
            jsonRecord.put("playRole", strplayRole);
            jsonRecord.put("researchStartTime", String.valueOf(longstrresearchStartTime));
            jsonRecord.put("researchEndTime", String.valueOf(longstrresearchEndTime));
            jsonRecord.put("description", strdescription);
            // Flattens the id array into the comma-joined form the server receives. For example,
            // [12,15] becomes "12,15", and ["7"] loses its quotes and becomes "7".
            if(mFileIds!=null&&!"[]".equals(mFileIds.toString())){
                String fielid=mFileIds.toString();
                fielid=fielid.replaceAll("[\\[\\]]", "");
                fielid=fielid.replaceAll("\"","");
                mFileId=fielid;
                Log.e("test",mFileId+"");
                jsonRecord.put("fileId", mFileId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentResearchRecords/");
        sb.append(studentResearchRecordId);
        String url=sb.toString();
        // The queue is created on the first PUT and reused by later PUTs. onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);//新建一个请求队列
        }
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT,url,jsonRecord,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        save.setClickable(true);
                        String Status=response.optString("responseStatus");
                        // The server reports failure in the body with responseStatus "failed"
                        // rather than through an HTTP error. Any other status, including a missing
                        // one, counts as success.
                        if("failed".equals(Status)){
                            String errorCode=response.optString("errorCode");
                            LemonHello.getWarningHello("提示","")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            helloView.hide();
                                        }
                                    }))
                                    .show(NewScientificrecord.this);

                        }else{
                            LemonHello.getSuccessHello("恭喜","修改成功")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                            Intent intent=new Intent();
                                            intent.setClass(NewScientificrecord.this,CaseRecordActicity.class);
                                            intent.putExtra("recordId",recordId);
                                            startActivity(intent);
                                            finish();
                                            helloView.hide();
                                        }
                                    }))
                                    .show(NewScientificrecord.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                save.setClickable(true);
                Toast.makeText(NewScientificrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }){
            //修改请求头
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // Each attempt waits up to 500 × 1000 = 500000 ms, that is 500 seconds, before Volley's
        // default retry count and backoff multiplier apply.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(tokenRequest);
    }

    /**
     * Creates a new record by POSTing the form as a JSON body. It uses OkHttpUtils instead of the
     * Volley queue, so onDestroy does not stop this request.
     */
    private void postsave(){

        String strresearchTask=researchTask.getText().toString();
        String strtopicHead=topicHead.getText().toString();
        String strplayRole=playRole.getText().toString();
        String strresearchStartTime=researchStartTime.getText().toString();
        String strresearchEndTime=researchEndTime.getText().toString();
        String strdescription=description.getText().toString();
        // Applies the same required-field rule as putsave. Description may be empty here too.
        if(!CommonTools.ifStringNotNull(strresearchTask)||!CommonTools.ifStringNotNull(strtopicHead)||!CommonTools.ifStringNotNull(strplayRole)||!CommonTools.ifStringNotNull(strresearchStartTime)||!CommonTools.ifStringNotNull(strresearchEndTime)){
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            save.setClickable(true);
                            helloView.hide();
                        }
                    }))
                    .show(NewScientificrecord.this);
            return;
        }

        Long longstrresearchStartTime=CommonTools.transfoStringDate(strresearchStartTime+" 00:00");
        Long longstrresearchEndTime=CommonTools.transfoStringDate(strresearchEndTime+" 00:00");

        // Building the body from a String map means every value, including both times, is sent as
        // a JSON string.
        Map<String, String> params = new HashMap<String, String>();//创建一个 map 用于传递参数
        params.put("studentClinicalRotationRecordId",recordId);
        params.put("researchTask", strresearchTask);
        params.put("topicHead", strtopicHead);
        params.put("playRole", strplayRole);
        params.put("researchStartTime", String.valueOf(longstrresearchStartTime));
        params.put("researchEndTime", String.valueOf(longstrresearchEndTime));
        params.put("description", strdescription);
        // Converts ids picked on this screen the same way putsave does, for example [12,15] to
        // "12,15". The fileId key is left out entirely when there are none.
        if(mFileIds!=null&&!"[]".equals(mFileIds.toString())){
            String fielid=mFileIds.toString();
            fielid=fielid.replaceAll("[\\[\\]]", "");
            fielid=fielid.replaceAll("\"","");
            mFileId=fielid;
            Log.e("test",mFileId+"");
            params.put("fileId", mFileId);
        }

        //创建json对象, 报文 {key1:value1,key2:values2,key3:value3,...,keyn:valuen}
        JSONObject paramsjosn = new JSONObject(params);
        String strparams=paramsjosn.toString();
        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentResearchRecords?");
        String url=sb.toString();
        // The body is sent with a JSON media type and carries the same User-Agent and CTTS-Token
        // headers as the PUT.
        OkHttpUtils.postString()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(strparams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        save.setClickable(true);
                        Toast.makeText(NewScientificrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaaaaaaaaaaaaa" + e.toString());
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The button is re-enabled before parsing, so a response that is not
                            // valid JSON still leaves the form usable.
                            save.setClickable(true);
                            JSONObject json = new JSONObject(response);
                            String Status= json.optString("responseStatus");
                            // Only a status other than "failed" shows the success dialog and
                            // leaves the screen. On "failed" the button is re-enabled, a short
                            // message is shown and the user stays on the form.
                            if(!"failed".equals(Status)){
                                LemonHello.getSuccessHello("恭喜","添加成功")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                Intent intent=new Intent();
                                                intent.setClass(NewScientificrecord.this,CaseRecordActicity.class);
                                                intent.putExtra("recordId",recordId);
                                                startActivity(intent);
                                                finish();
                                                helloView.hide();
                                            }
                                        }))
                                        .show(NewScientificrecord.this);
                            }else{
                                Toast.makeText(NewScientificrecord.this, "添加失败", Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Collects each file's integer id in list order and lets CommonTools build the array. For
     * example, files with ids 12 and 15 give [12,15], which the save paths later flatten to
     * "12,15".
     */
    private JSONArray getFileIds(List<AttachmentFile> files) {
        List<Integer> tempIds = new ArrayList<>();
        for(AttachmentFile item: files) {
            int id = item.getFileId();
            tempIds.add(id);
        }
        return CommonTools.fromListToJOSNArray(tempIds);
    }

    /**
     * Writes the picked start day into the field in yyyy/MM/dd form, which drops the picked time
     * of day. The text is also copied to starttime.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            starttime= mFormatter.format(date);
            researchStartTime.setText(starttime);
        }

        @Override
        public void onDateTimeCancel() {
            // Cancelling only shows a toast, and the field keeps its previous value.
            Toast.makeText(NewScientificrecord.this,"Canceled",Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Does the same as the start listener for the end field, copying the text to endtime.
     */
    private SlideDateTimeListener listener2 = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            endtime= mFormatter.format(date);
            researchEndTime.setText(endtime);
        }
        @Override
        public void onDateTimeCancel() {
            Toast.makeText(NewScientificrecord.this,"Canceled",Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        // The queue exists only if a PUT was sent. Stopping it halts its dispatch, but the OkHttp
        // POST and the attachment deletes are not covered by this.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Receives the files uploaded by AddAttachmentActivity. The list is read from the
     * responseFileList extra, and only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FROM_ADD_ATTACHMENT:
                if (resultCode == RESULT_OK) {
                    List<AttachmentFile> responseFiels = (List<AttachmentFile>) data.getSerializableExtra("responseFileList");
                    // clearFile emptied the list just before the picker opened, so after addAll
                    // the list normally holds only the files from this pick.
                    mAttachmentFiles.addAll(responseFiels);
                    Log.e("test","responseFiels:"+mAttachmentFiles+"...................................");

                    if (mAttachmentFiles.size() != 0) {
                        mAddFileCounts.setText("已添加附件数" + mAttachmentFiles.size());
                        // mFileIds is rebuilt from the whole list. It therefore replaces any id
                        // loaded from an edited record, and the next save sends only the new ids.
                        mFileIds = getFileIds(mAttachmentFiles);
                    } else {
                        // With no files returned, the label is blanked and mFileIds keeps whatever
                        // value it had before.
                        mAddFileCounts.setText("");
                    }
                }
                break;
        }
    }
}
