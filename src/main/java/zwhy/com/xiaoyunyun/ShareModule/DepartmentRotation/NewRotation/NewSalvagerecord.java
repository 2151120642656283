/*
 * Shows a form for entering or editing one rescue record within a clinical rotation and sends it
 * to the server. onCreate reads the token and student id from local storage and the record ids and
 * "put" flag from the intent. When the flag is "1", the form is prefilled from a JSON record
 * passed in, and saving sends a PUT through Volley to that record; otherwise saving POSTs a new
 * record through OkHttpUtils. The teacher list is fetched at start, so the doctor row offers names
 * backed by a parallel list of user ids. Attachments picked in another activity are held as file
 * ids and joined into one comma-separated string when saving.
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
import android.widget.AdapterView;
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
import zwhy.com.xiaoyunyun.Bean.Bean_Leave;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.RowHelper.AutoCompleteNormalRow;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * One onClick handles every tappable view (back, history, time, attachments, save) by switching on
 * the view id, so a new button needs both a listener in initview and a case there.
 */
public class NewSalvagerecord extends AppCompatActivity implements View.OnClickListener{

    private ImageView back;
    private Button recordHistory;//历史
    private Button save;//保存

    private EditText diseaseName;
    private EditText patientName;
    private EditText caseNo;
    private EditText outcome;
    private TextView rescueTime;
    private EditText description;

    /**
     * Sent as "studentClinicalRotationRecordId" in both save payloads and passed on to the history
     * screen, so it must be present in the starting intent.
     */
    private String recordId;
    private String requirementId;
    private String recordId2;
    /**
     * Only the exact string "1" puts the screen into edit mode; a missing extra means create mode.
     */
    private String ifput;
    /**
     * Raw JSON text of the record being edited; it is parsed only in edit mode.
     */
    private String strjsonRecord;
    private String pickedTime;
    /**
     * Read from the edited record and used as the last path segment of the PUT URL.
     */
    private String studentRescueRecordId;
    private PopupWindow mPopWindow;
    /**
     * Shows teacher names; the matching user id is kept in doctorId, not in the row itself.
     */
    private AutoCompleteNormalRow doctorFullName;//关联的医生
    private String doctorId;
    private String studentID;
    /**
     * Parsed once in putSalvagerecord and then changed in place as the PUT body, so record fields
     * the form does not show are sent back unchanged.
     */
    private JSONObject jsonRecord;//待修改的记录
    private RequestQueue requestQueue;
    private RelativeLayout mAddOthers;//添加附件
    private TextView mAddFileCounts;//附件数目
    private List<AttachmentFile> mAttachmentFiles;
    /**
     * Null means no attachment ids to send. It is filled either from the edited record's "fileId"
     * or from the files returned by the picker.
     */
    private JSONArray mFileIds;
    private String mFileId;
    /**
     * Request code that onActivityResult matches to recognise results from the attachment picker.
     */
    private static final int RESULT_FROM_ADD_ATTACHMENT = 1010;//添加附件回调
    private Context mcontext;
    /**
     * Static, so it is shared by every instance of this screen and overwritten by each onCreate.
     */
    private static String MYCTTS_Token;
    MyApp myApp;

    //学生病例编号
    private String studentMedicalCaseRecordId;

    /**
     * Formats the picked time into the text shown in rescueTime. Both save methods later read that
     * text back and convert it with CommonTools.transfoStringDate.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    //科室列表
    List<Bean_Rotation> classlist = new ArrayList<>();

    //教师对应的userId
    private List<String> mdoctorFullNameIdList = new ArrayList<>();

    List<String> teacherlist = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView; Android rejects the request
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// hide title bar
        setContentView(R.layout.activity_new_salvagerecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        recordId = intent.getStringExtra("recordId");
        requirementId = intent.getStringExtra("requirementId");
        strjsonRecord = intent.getStringExtra("jsonRecord");
        ifput = intent.getStringExtra("put");
        initview();
        if ("1".equals(ifput)){
            putSalvagerecord();
        }
        getTeacher();
    }

    /**
     * Fills the form from strjsonRecord and keeps the parsed object for putsave. If parsing fails,
     * the exception is only printed, so views set before the failure keep their values and the
     * rest stay empty.
     */
    private void putSalvagerecord() {
        try {
            jsonRecord = new JSONObject(strjsonRecord);
            studentRescueRecordId = jsonRecord.optString("studentRescueRecordId");
            String strdiseaseName = jsonRecord.optString("diseaseName");
            String strpatientName = jsonRecord.optString("patientName");
            String strcaseNo = jsonRecord.optString("caseNo");
            String stroutcome = jsonRecord.optString("outcome");
            // optLong yields 0 when the key is missing or not numeric, and that 0 is still
            // converted and shown as a time.
            Long rescuetime = jsonRecord.optLong("rescueTime");
            String strrescueTime = CommonTools.transfoLongDate(rescuetime);
            String strdescription = jsonRecord.optString("description");
            String strdoctorFullName = jsonRecord.optString("doctorFullName");
            String strfileIds = jsonRecord.optString("fileId");
            // optString turns a JSON null into the text "null", so both the empty string and
            // "null" count as having no attachments.
            if ("".equals(strfileIds) || "null".equals(strfileIds)){
                mAddFileCounts.setText("无附件");
                mFileIds = null;
            }else {
                // The stored "fileId" is a plain comma-separated list, so wrapping it in brackets
                // makes it parse as a JSON array, e.g. "12,15" becomes [12,15]. The label then
                // shows the number of ids.
                mFileId = "["+strfileIds+"]";
                mFileIds = new JSONArray(mFileId);
                mAddFileCounts.setText("已添加附件数" + mFileIds.length());
            }
            // Copied from the record so that saving without picking a doctor again keeps the
            // existing one.
            doctorId = jsonRecord.optString("doctorId");
            diseaseName.setText(strdiseaseName);
            patientName.setText(strpatientName);
            caseNo.setText(strcaseNo);
            // A JSON null doctor name arrives as "null" and must not be shown as a name, so the
            // row is blanked and given its prompt instead.
            if (TextUtils.isEmpty(strdoctorFullName)||"null".equals(strdoctorFullName)){
                doctorFullName.setContent("");
                doctorFullName.setHint("点击选择");
            }else {
                doctorFullName.setContent(strdoctorFullName);
            }

            outcome.setText(stroutcome);
            rescueTime.setText(strrescueTime);
            description.setText(strdescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and registers the listeners. It must run before anything else in the screen
     * touches a view field.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordHistory = (Button) findViewById(R.id.record_history);
        save = (Button) findViewById(R.id.save);

        diseaseName = (EditText) findViewById(R.id.diseaseName);
        patientName = (EditText) findViewById(R.id.patientName);
        caseNo = (EditText) findViewById(R.id.caseNo);
        outcome = (EditText) findViewById(R.id.outcome);
        rescueTime = (TextView) findViewById(R.id.rescueTime);
        description = (EditText) findViewById(R.id.description);
        //添加附件
        mAddOthers = (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts = (TextView) findViewById(R.id.add_file_count);

        doctorFullName = (AutoCompleteNormalRow) findViewById(R.id.doctorFullName);
        doctorFullName.setHint("点击选择");
        // Starts empty; it holds only files uploaded through the picker in this session, not ids
        // loaded from an edited record.
        mAttachmentFiles = new ArrayList<>();
        //选择关联的医生
        doctorFullName.setOnItemClickListener(poplistener);

        back.setOnClickListener(this);
        recordHistory.setOnClickListener(this);
        rescueTime.setOnClickListener(this);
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
                // Disabled to stop double submission. It is re-enabled in each network success and
                // error callback, but after a failed validation only when the user taps the
                // warning dialog's button.
                save.setClickable(false);
                if ("1".equals(ifput)){
                    putsave();
                }else {
                    postsave();
                }

                break;
            // Opens the record list for the same recordId and closes this form, so anything typed
            // here is lost.
            case R.id.record_history:
                Intent intent = new Intent();
                intent.setClass(NewSalvagerecord.this,CaseRecordActicity.class);
                intent.putExtra("recordId",recordId);
                startActivity(intent);
                finish();
                break;
            case R.id.add_others:
                // clearFile runs before the picker opens, so a new pick replaces the earlier
                // uploads instead of adding to them.
                clearFile();
                // Sets the static MAX_PHOTO_SELECT_NUM on BaseAddFragment to 1; being static, it
                // keeps that value for any later screen that reads it.
                BaseAddFragment.MAX_PHOTO_SELECT_NUM = 1;
                startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
                break;
            case R.id.rescueTime:
                // The picker always opens at the current time, not at the time already shown, and
                // its result arrives in listener.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
            default:
                break;
        }
    }


    /**
     * Maps the tapped position to a user id. This holds only while the row's list and
     * mdoctorFullNameIdList share the same order, as getTeacher builds them.
     */
    private AutoCompleteNormalRow.OnRowItemClickListener poplistener = new AutoCompleteNormalRow.OnRowItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            doctorId = mdoctorFullNameIdList.get(position);
        }
    };
    /**
     * On confirm, the chosen time is written into rescueTime as formatted text. On cancel, only a
     * toast appears and the previous text stays.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            pickedTime = mFormatter.format(date);
            rescueTime.setText(pickedTime);
        }

        @Override
        public void onDateTimeCancel() {
            Toast.makeText(NewSalvagerecord.this,
                    "Canceled", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Fetches active teachers in a single page of up to 999 and appends each name and user id to
     * the two parallel lists. It is called once from onCreate, so the lists are never cleared
     * before being filled.
     */
    public void getTeacher(){



        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/users/teachers?");
        sb.append("pageSize" + "=" + "999&");
        sb.append("accountStatus" + "=" + "active");
        String url = sb.toString();
        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token",MYCTTS_Token)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int i)
                    {
                        // Errors are only printed; the doctor row then has no choices, and
                        // doctorId stays null unless an edited record supplied it.
                        System.out.println(e);
                    }

                    @Override
                    public void onResponse(String response, int i)
                    {
                        try {
                            JSONObject resp = new JSONObject(response);
                            JSONObject body = resp.optJSONObject("responseBody");
                            // If "responseBody" is absent, body is null and the resulting
                            // exception is caught below.
                            JSONArray result = body.optJSONArray("result");
                            // A missing "result" array makes result null here; the
                            // NullPointerException is caught by the general catch, and no names
                            // reach the row.
                            for (int item = 0; item < result.length(); item++) {
                                //获取教师数据
                                JSONObject itemObj = result.optJSONObject(item);
                                // After the generic mapping, userId and fullName are set
                                // explicitly. getString throws when "userId" is missing, which
                                // stops the loop before setDataList runs, so teachers added so far
                                // sit in the lists but are never shown.
                                Bean_Leave bean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Leave.class);
                                bean.userId = itemObj.getString("userId");
                                bean.fullName = itemObj.optString("fullName");
                                mdoctorFullNameIdList.add(bean.userId);
                                teacherlist.add(bean.fullName);
                            }
                            // The row gets the whole name list only after every item has been
                            // parsed.
                            doctorFullName.setDataList(teacherlist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * Sends a DELETE to the server for each file uploaded in this session, then empties the local
     * list and resets mFileIds. The deletes are asynchronous and their results are only logged;
     * the label is blanked even when there is nothing to delete.
     */
    private void clearFile() {
        mAddFileCounts.setText("");
        if (mAttachmentFiles.size() > 0) {
            for (AttachmentFile mAttachmentFile : mAttachmentFiles) {
                int fileId = mAttachmentFile.getFileId();
                MyOkHttpClient.builder().delete(myApp.getnetworkIp() +"/witwin-ctts-web/files/" + fileId)
                        .enqueue(new CallBack() {
                            @Override
                            public void onSuccess(String responseBody) throws JSONException {
                                Log.e("test", "附件删除成功。。。。。。。。。。。。");
                            }

                            @Override
                            public void onSuccessFailure(String response) throws JSONException {
                                super.onSuccessFailure(response);
                                Log.e("test", "附件删除失败。。。。。。。。。。。。" + response);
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
     * Create path: requires disease name, patient name, case number, rescue time and outcome
     * (description is optional), builds a flat map of strings, and POSTs it as a JSON body.
     */
    private void postsave(){


        String strdiseaseName = diseaseName.getText().toString();
        String strpatientName = patientName.getText().toString();
        String strcaseNo = caseNo.getText().toString();
        String stroutcome = outcome.getText().toString();
        String strrescueTime = rescueTime.getText().toString();
        String strdescription = description.getText().toString();
        if (CommonTools.ifStringNotNull(strdiseaseName)&&CommonTools.ifStringNotNull(strpatientName)
                &&CommonTools.ifStringNotNull(strcaseNo)&&CommonTools.ifStringNotNull(strrescueTime)
                &&CommonTools.ifStringNotNull(stroutcome))
        {
            // Converts the shown time text back to a long so the server receives a numeric
            // timestamp.
            Long longrescueTime = CommonTools.transfoStringDate(strrescueTime);
            Map<String,String> params = new HashMap<String,String>();
            params.put("studentClinicalRotationRecordId",recordId);
            params.put("diseaseName", strdiseaseName);
            params.put("patientName", strpatientName);
            params.put("caseNo", strcaseNo);
            params.put("outcome", stroutcome);
            // Sent as the string form of the long here, while putsave puts the numeric value into
            // its body.
            params.put("rescueTime", String.valueOf(longrescueTime));
            params.put("description", strdescription);
            params.put("doctorId", doctorId);
            // Turns the JSON array into a plain comma-separated list: [12,15] becomes "12,15", and
            // ["7"] becomes 7 once the brackets and quotes are stripped. An empty array sends no
            // "fileId" key.
            if (mFileIds != null) {
                if (!"[]".equals(mFileIds.toString())) {
                    String joinedFileIds = mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"", "");
                    mFileId = joinedFileIds;
                    params.put("fileId", mFileId);
                    Log.e("test", "" + joinedFileIds);
                }
            }
            JSONObject paramsjosn = new JSONObject(params);
            String strparams = paramsjosn.toString();

            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/webappv2/studentRescueRecords?");
            String url = sb.toString();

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
                        public void onError(Call call, Exception e, int i)
                        {
                            System.out.println("aaaaaaaaaaaaaaa"+e.toString());
                            save.setClickable(true);
                            Toast.makeText(NewSalvagerecord.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int i)
                        {
                            try {
                                save.setClickable(true);
                                JSONObject resp = new JSONObject(response);
                                String Status = resp.optString("responseStatus");
                                // Anything other than "failed" counts as success, including a
                                // response with no "responseStatus", because optString then
                                // returns "".
                                if (!"failed".equals(Status)){
                                    // The success dialog's button opens the record list for the
                                    // same recordId and closes this form.
                                    LemonHello.getSuccessHello("恭喜","添加成功")
                                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                    Intent intent = new Intent();
                                                    intent.setClass(NewSalvagerecord.this,CaseRecordActicity.class);
                                                    intent.putExtra("recordId",recordId);
                                                    startActivity(intent);
                                                    finish();
                                                    lemonHelloView.hide();
                                                }
                                            }))
                                            .show(NewSalvagerecord.this);

                                }else {
                                    Toast.makeText(NewSalvagerecord.this, "添加失败", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else {
            // Shown when any required field is empty; nothing is sent, and the save button stays
            // disabled until the user taps the dialog's button.
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                            save.setClickable(true);
                            view.hide();
                        }
                    }))
                    .show(this);

        }
    }
    /**
     * Edit path: applies the same required-field check, writes the form values into jsonRecord,
     * and PUTs the whole object to the record's own URL through Volley.
     */
    private void putsave(){

        String strdiseaseName = diseaseName.getText().toString();
        String strpatientName = patientName.getText().toString();
        String strcaseNo = caseNo.getText().toString();
        String stroutcome = outcome.getText().toString();
        String strrescueTime = rescueTime.getText().toString();
        String strdescription = description.getText().toString();
        if (CommonTools.ifStringNotNull(strdiseaseName)&&CommonTools.ifStringNotNull(strpatientName)
                &&CommonTools.ifStringNotNull(strcaseNo)&&CommonTools.ifStringNotNull(strrescueTime)
                &&CommonTools.ifStringNotNull(stroutcome))
        {

        Long longrescueTime = CommonTools.transfoStringDate(strrescueTime);

        try {
            // Each put replaces the value loaded from the original record, while keys not written
            // here go back exactly as they were received.
            jsonRecord.put("studentClinicalRotationRecordId",recordId);
            jsonRecord.put("diseaseName", strdiseaseName);
            jsonRecord.put("patientName", strpatientName);
            jsonRecord.put("caseNo", strcaseNo);
            jsonRecord.put("outcome", stroutcome);
            jsonRecord.put("rescueTime", longrescueTime);
            jsonRecord.put("description", strdescription);
            jsonRecord.put("doctorId", doctorId);
            // When no attachment ids are held, the "fileId" from the original record stays in
            // jsonRecord and is sent unchanged.
            if (mFileIds != null) {
                if (!"[]".equals(mFileIds.toString())) {
                    String joinedFileIds = mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"", "");
                    mFileId = joinedFileIds;
                    jsonRecord.put("fileId", mFileId);
                    Log.e("test", "" + joinedFileIds);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentRescueRecords/");
        sb.append(studentRescueRecordId);
        sb.append("?");
        String url = sb.toString();

        // Created on first use and reused for later saves; onDestroy stops it.
        if (requestQueue == null) {// 获取请求队列
            requestQueue = Volley.newRequestQueue(this);
        }

        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT, url, jsonRecord,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        save.setClickable(true);
                        String Status = response.optString("responseStatus");
                            // A "failed" status shows a warning with an empty message and keeps
                            // the user on the form to try again.
                            if ("failed".equals(Status)){
                                response.optString("errorCode");
                                LemonHello.getWarningHello("提示", "")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewSalvagerecord.this);
                            }else {
                                // Any other status counts as success; its dialog button returns to
                                // the record list for this recordId and closes the form.
                                LemonHello.getSuccessHello("恭喜","修改成功")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                Intent intent = new Intent();
                                                intent.setClass(NewSalvagerecord.this,CaseRecordActicity.class);
                                                intent.putExtra("recordId",recordId);
                                                startActivity(intent);
                                                finish();
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewSalvagerecord.this);
                            }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        save.setClickable(true);
                        Toast.makeText(NewSalvagerecord.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Adds the same user-agent and token headers that the OkHttp requests in this class
            // send.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
            // Timeout is 5000 * 100 = 500000 ms with one retry. Volley adds timeout × multiplier
            // on each retry, so with 1.0 the retry waits 1000000 ms.
            tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000 * 100, 1, 1.0f));
            requestQueue.add(tokenRequest);
        }else {
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView view, LemonHelloInfo helloInfo, LemonHelloAction action) {
                            save.setClickable(true);
                            view.hide();
                        }
                    }))
                    .show(this);

        }
    }


    /**
     * Collects the file ids in list order; CommonTools then converts that list into the JSONArray
     * stored in mFileIds.
     */
    private JSONArray getFileIds(List<AttachmentFile> fileList) {
        List<Integer> list = new ArrayList<>();
        Integer id;
        for (AttachmentFile file : fileList) {
            id = file.getFileId();
            list.add(id);
        }
        return CommonTools.fromListToJOSNArray(list);
    }
    /**
     * Stopping the queue halts its dispatchers, so queued Volley requests are no longer processed
     * once the screen is gone.
     */
    @Override
    protected void onDestroy() {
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
                    // The picker returns its uploaded files as a serializable list under
                    // "responseFileList"; the cast to List<AttachmentFile> is unchecked.
                    mAttachmentFiles.addAll((List<AttachmentFile>) data.getSerializableExtra("responseFileList"));
                    Log.e("test", "responseFiels:" + mAttachmentFiles + "...................................");
                    if (mAttachmentFiles.size() != 0) {
                        mAddFileCounts.setText("已添加附件数" + mAttachmentFiles.size());
                        mFileIds = getFileIds(mAttachmentFiles);
                    } else {
                        mAddFileCounts.setText("");
                    }
                }
                break;
            default:
                break;
        }
    }
}
