/*
 * Lets a user create a medical case record for a rotation record, or edit a stored one, and then
 * opens the case record summary list. onCreate reads the intent extras. When the "put" extra is
 * "1", putCaseRecords parses the stored record JSON into the form and keeps its id for a later
 * PUT. getTeacher loads teacher names and ids into two lists in the same order, so the
 * autocomplete row's selection index can be turned into doctorId. The date picker writes the case
 * time text, and the attachment picker returns files whose ids go into mFileIds. Save checks the
 * required fields, then sends a POST through OkHttpUtils or a PUT through Volley, and on success
 * moves to CaseRecordsSummary.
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
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.CaseRecordsSummary;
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
 * 创建病历摘要
 */
public class NewCaseRecordActicity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Login token read from local storage in onCreate and sent as the CTTS-Token header on every
     * request this screen makes; it is static, so all instances share the last value loaded.
     */
    private static String MYCTTS_Token;
    private ImageView back;
    private Button casebtn;//跳转病历摘要
    private RequestQueue requestQueue;
    private Context mcontext;
    /**
     * Pattern for the text the date picker writes into caseTime; on save that same text is handed
     * to CommonTools.transfoStringDate to get the millisecond value sent to the server.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private EditText patientName;// 病人姓名
    private EditText caseNo;// 病历号
    private TextView caseTime;// 就诊时间
    private Button save;// 保存
    private EditText principalDiagnosis;// 主要诊断
    private EditText secondaryDiagnosis;// 次要诊断
    private String casetime;
    List<Bean_Rotation> classlist = new ArrayList<>();
    /**
     * Teacher full names shown in the autocomplete row, filled by getTeacher in the same order as
     * mdoctorFullNameIdList so that one index points at the same teacher in both lists.
     */
    List<String> teacherlist = new ArrayList<>();
    /**
     * Teacher user ids kept parallel to teacherlist; poplistener reads from it by position.
     */
    private List<String> mdoctorFullNameIdList = new ArrayList<>();
    private AutoCompleteNormalRow doctorFullName; // 主治医生fullName
    private PopupWindow mPopWindow;
    private String requirementId;//分阶段需求ID
    private String studentID; //学生Id
    private String recordId;  //轮转记录ID
    private String studentMedicalCaseRecordId; //编辑需要的记录ID
    private String doctorId; //主治医生写id
    /**
     * Edit-mode flag from the intent: "1" fills the form from jsonRecord and saves with PUT, and
     * any other value, including null, saves with POST.
     */
    private String ifput; //判断是post还是put
    private String strjsonRecord;
    /**
     * Parsed stored record; putsave writes the edited fields into this same object and uses it as
     * the PUT body, so keys the form does not touch are sent back as they were read.
     */
    private JSONObject jsonRecord;
    //添加附件
    private RelativeLayout mAddOthers;
    private TextView mAddFileCounts;
    private static final int RESULT_FROM_ADD_ATTACHMENT = 1010;
    /**
     * Files returned by the attachment picker during this screen's life; clearFile deletes them on
     * the server and empties the list before a new pick.
     */
    private List<AttachmentFile> mAttachmentFiles;
    /**
     * Attachment ids to send as "fileId". They are set from the stored record, from the picker
     * result, or null when there is nothing to send.
     */
    private JSONArray mFileIds;
    /**
     * Comma-joined form of the attachment ids. The stored value is wrapped in brackets to parse
     * it, and the joined text is put into the request on save.
     */
    private String mFileId;
    MyApp myApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newcaserecord);

        // The application object supplies the server base address that every URL here starts with.
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        recordId = intent.getStringExtra("recordId");
        requirementId = intent.getStringExtra("requirementId");
        ifput = intent.getStringExtra("put"); //是否是put请求
        strjsonRecord = intent.getStringExtra("jsonRecord");
        // Views must be bound before putCaseRecords runs, because it writes straight into them.
        initview();

        if ("1".equals(ifput)) {
            putCaseRecords(); //获取Json的内容
        }

        // Asynchronous: the form is usable before the teacher list arrives, and until then the
        // doctor row has no choices.
        getTeacher(); //获取老师

    }

    /**
     * Despite its name this sends nothing. It reads the stored record JSON and fills the form and
     * the doctorId and mFileIds state that putsave later sends.
     */
    private void putCaseRecords() {
        String strpatientName;
        String strcaseNo;
        String strcaseTime;
        String strreviewStatus;
        String strprincipalDiagnosis;
        String strsecondaryDiagnosis;
        String strdoctorFullName;
        String strfileIds;
        try {
            jsonRecord = new JSONObject(strjsonRecord);
            studentMedicalCaseRecordId = jsonRecord.optString("studentMedicalCaseRecordId");
            strpatientName = jsonRecord.optString("patientName");
            strcaseNo = jsonRecord.optString("caseNo");
            // The stored caseTime is a millisecond number, which CommonTools.transfoLongDate turns
            // into the text shown in the time field.
            strcaseTime = CommonTools.transfoLongDate(jsonRecord.optLong("caseTime"));
            strreviewStatus = jsonRecord.optString("reviewStatus");
            strprincipalDiagnosis = jsonRecord.optString("principalDiagnosis");
            strsecondaryDiagnosis = jsonRecord.optString("secondaryDiagnosis");
            strdoctorFullName = jsonRecord.optString("doctorFullName");
            strfileIds = jsonRecord.optString("fileId");
            // Both an empty string and the literal text "null" count as no attachment. Otherwise
            // the stored comma-joined ids are wrapped in brackets and parsed back into an array,
            // e.g. "12,15" becomes [12,15].
            if(!"".equals(strfileIds) && !"null".equals(strfileIds)){
                mFileId = "[" + strfileIds + "]";
                mFileIds  = new JSONArray(mFileId);
                mAddFileCounts.setText("已添加附件数1");
            }else {
                mAddFileCounts.setText("无附件");
                mFileIds = null;
            }

            // Keeping the stored doctorId means a PUT resends the current doctor when the user
            // does not pick a new one.
            doctorId = jsonRecord.optString("doctorId");
            patientName.setText(strpatientName);
            caseNo.setText(strcaseNo);
            caseTime.setText(strcaseTime);
            // A stored full name that is empty or the text "null" leaves the doctor row blank.
            if(strdoctorFullName != null && !TextUtils.isEmpty(strdoctorFullName) && !"null".equals(strdoctorFullName)){
                doctorFullName.setContent(strdoctorFullName);
            }else {
                doctorFullName.setContent("");
            }

            principalDiagnosis.setText(strprincipalDiagnosis);
            secondaryDiagnosis.setText(strsecondaryDiagnosis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 控件初始化
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        casebtn = (Button) findViewById(R.id.casebtn);
        patientName = (EditText) findViewById(R.id.patient_name);
        caseNo = (EditText) findViewById(R.id.caseNo);
        caseTime = (TextView) findViewById(R.id.caseTime);
        principalDiagnosis = (EditText) findViewById(R.id.principalDiagnosis);
        secondaryDiagnosis = (EditText) findViewById(R.id.secondaryDiagnosis);
        save = (Button) findViewById(R.id.save);
        doctorFullName = (AutoCompleteNormalRow) findViewById(R.id.doctorFullName);
        // The doctor is chosen from the list getTeacher fills; the chosen index is mapped to an id
        // by poplistener.
        doctorFullName.setHint("点击选择");

        //添加附件
        mAddOthers = (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts = (TextView) findViewById(R.id.add_file_count);
        mAttachmentFiles = new ArrayList<>();

        doctorFullName.setOnItemClickListener(poplistener);

        back.setOnClickListener(this);
        casebtn.setOnClickListener(this);
        caseTime.setOnClickListener(this);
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
                // Blocks a double submit while the request runs. Dismissing the required-field
                // warning turns it back on, and so does a failed POST and any PUT result.
                save.setClickable(false);
                if ("1".equals(ifput)) {
                    putsave();
                } else {
                    postsave();
                }
                break;

            // Any files picked earlier in this screen are deleted on the server first, then the
            // picker opens limited to one file. MAX_PHOTO_SELECT_NUM is set on the class, so the
            // limit also holds wherever else BaseAddFragment reads it.
            case R.id.add_others:
                clearFile();
                BaseAddFragment.MAX_PHOTO_SELECT_NUM = 1;
                startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
                break;

            // Opens the summary list for the same rotation record and closes this screen, dropping
            // any unsaved input.
            case R.id.casebtn:
                Intent intent = new Intent();
                intent.setClass(this, CaseRecordsSummary.class);
                intent.putExtra("recordId", recordId);
                startActivity(intent);
                finish();
                break;

            // The picker always starts at the current time, even in edit mode where a stored time
            // is already shown.
            case R.id.caseTime:
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();

                break;

        }
    }

    /**
     * Sends one asynchronous DELETE per file picked in this screen, with results only logged, then
     * empties the list and nulls mFileIds. When nothing was picked here the list is empty and
     * mFileIds, which may hold the stored record's id, is left as it is; the count text is cleared
     * in both cases.
     */
    private void clearFile() {
        mAddFileCounts.setText("");
        if (mAttachmentFiles.size() > 0) {
            for (AttachmentFile file : mAttachmentFiles) {
                int fileId = file.getFileId();
                MyOkHttpClient.builder()
                        .delete(myApp.getnetworkIp() + "/witwin-ctts-web/files/" + fileId)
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
                        })
                        .build();
            }

            mAttachmentFiles.clear();
            mFileIds = null;

        }
    }

    /**
     * Creates a new record. The five text fields are read, the time text is converted to
     * milliseconds, and every value goes as a string into a JSON body that is POSTed with the
     * mobile User-Agent and token headers.
     */
    private void postsave() {
        String strpatientName = patientName.getText().toString();
        String strcaseNo = caseNo.getText().toString();
        String strcasetime = caseTime.getText().toString();
        String strprincipalDiagnosis = principalDiagnosis.getText().toString();
        String strsecondaryDiagnosis = secondaryDiagnosis.getText().toString();
        // All five text fields must pass CommonTools.ifStringNotNull, otherwise the required-field
        // warning is shown. The doctor and the attachment are not part of this check.
        if (CommonTools.ifStringNotNull(strpatientName) && CommonTools.ifStringNotNull(strcaseNo)
                && CommonTools.ifStringNotNull(strcasetime) && CommonTools.ifStringNotNull(strprincipalDiagnosis)
                && CommonTools.ifStringNotNull(strsecondaryDiagnosis)) {
            // Turns the "yyyy/MM/dd HH:mm" text from the picker or the stored record into a
            // millisecond value, sent below as its decimal string.
            Long longcasetime = CommonTools.transfoStringDate(strcasetime);
            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/webappv2/studentMedicalCaseRecords?");
            String url = sb.toString();
            Map<String, String> params = new HashMap<>();
            params.put("studentClinicalRotationRecordId",recordId);
            params.put("phaseScheduleMedicalCaseRequirementId",requirementId);
            params.put("patientName",strpatientName);
            params.put("caseNo",strcaseNo);
            params.put("caseTime",String.valueOf(longcasetime));
            params.put("principalDiagnosis",strprincipalDiagnosis);
            params.put("secondaryDiagnosis",strsecondaryDiagnosis);
            // doctorId stays null when no teacher was picked and no stored record supplied one.
            params.put("doctorId",doctorId);
            // An empty array is treated like no attachment, so no "fileId" key is sent.
            if(mFileIds != null && !"[]".equals(mFileIds.toString())){
                // Removes the brackets and any quotes from the array text, so [12,15] is sent as
                // "12,15", the same comma-joined form putCaseRecords parses back.
                String joinedFileIds = mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"","");
                mFileId = joinedFileIds;
                params.put("fileId",mFileId);
                Log.e("test",joinedFileIds+"");
            }
            JSONObject paramsjosn = new JSONObject(params);
            String strparams = paramsjosn.toString();
            OkHttpUtils.postString().url(url).addHeader("User-Agent", "mobile").addHeader("CTTS-Token", MYCTTS_Token).mediaType(MediaType.parse("application/json; charset=utf-8")).content(strparams).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    System.out.println("aaaaaaaaaaaaaaa" + e.toString());
                    save.setClickable(true);
                    Toast.makeText(NewCaseRecordActicity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String Status = jsonObject.optString("responseStatus");
                        // Any response whose responseStatus is not "failed", including one without
                        // that key, is treated as success.
                        if (!"failed".equals(Status)) {
                            LemonHello.getSuccessHello("恭喜", "添加成功")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            // Confirming the success dialog opens the summary list
                                            // for this rotation record and closes this screen; the
                                            // save button stays disabled until then.
                                            Intent intent2 = new Intent();
                                            intent2.setClass(NewCaseRecordActicity.this, CaseRecordsSummary.class);
                                            intent2.putExtra("recordId", recordId);
                                            startActivity(intent2);
                                            finish();
                                            lemonHelloView.hide();
                                        }
                                    }))
                                    .show(NewCaseRecordActicity.this);
                        } else {
                            save.setClickable(true);
                            Toast.makeText(NewCaseRecordActicity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

        } else {
            // The warning's only action turns the save button back on, since onClick disabled it
            // before validation.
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
     * Saves edits to an existing record. It runs the same required-field check as postsave, writes
     * the values into the parsed jsonRecord and sends it with a Volley PUT to the record's own
     * URL.
     */
    private void putsave() {
        String strpatientName = patientName.getText().toString();
        String strcaseNo = caseNo.getText().toString();
        String strcaseTime = caseTime.getText().toString();
        String strprincipalDiagnosis = principalDiagnosis.getText().toString();
        String strsecondaryDiagnosis = secondaryDiagnosis.getText().toString();
        if (CommonTools.ifStringNotNull(strpatientName) && CommonTools.ifStringNotNull(strcaseNo)
                && CommonTools.ifStringNotNull(strcaseTime) && CommonTools.ifStringNotNull(strprincipalDiagnosis)
                && CommonTools.ifStringNotNull(strsecondaryDiagnosis)) {
            Long longcasetime = CommonTools.transfoStringDate(strcaseTime);
            try {
                jsonRecord.put("studentClinicalRotationRecordId",recordId);
                jsonRecord.put("phaseScheduleMedicalCaseRequirementId",requirementId);
                jsonRecord.put("patientName",strpatientName);
                jsonRecord.put("caseNo",strcaseNo);
                // Unlike the POST body, caseTime goes into the PUT body as a number, not as a
                // string.
                jsonRecord.put("caseTime",longcasetime);
                jsonRecord.put("principalDiagnosis",strprincipalDiagnosis);
                jsonRecord.put("secondaryDiagnosis",strsecondaryDiagnosis);
                jsonRecord.put("doctorId",doctorId);
                // When there are no new ids, the record keeps whatever "fileId" value it was
                // loaded with.
                if(mFileIds != null && !"[]".equals(mFileIds.toString())){
                    String joinedFileIds = mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"","");
                    mFileId = joinedFileIds;
                    jsonRecord.put("fileId",mFileId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/webappv2/studentMedicalCaseRecords/");
            // The target id comes from the stored record parsed in putCaseRecords.
            sb.append(studentMedicalCaseRecordId);
            sb.append("?");
            String url = sb.toString();
            System.out.println("rul=="+url);
            // The queue is created on the first PUT, reused for later saves and stopped in
            // onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                    Request.Method.PUT, url,jsonRecord,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Every server response turns the save button back on, whether or not
                            // the server reports a failure.
                            save.setClickable(true);
                            String Status = response.optString("responseStatus");
                            // A "failed" status only shows a dialog and keeps the user on this
                            // screen with their input.
                            if ("failed".equals(Status)) {
                                String ErrorCode = response.optString("errorCode");
                                LemonHello.getWarningHello("提示", "")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewCaseRecordActicity.this);

                            } else {
                                // On success, confirming the dialog opens the summary list for
                                // this rotation record and closes this screen.
                                LemonHello.getSuccessHello("恭喜", "修改成功")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                Intent intent2 = new Intent();
                                                intent2.setClass(NewCaseRecordActicity.this, CaseRecordsSummary.class);
                                                intent2.putExtra("recordId", recordId);
                                                startActivity(intent2);
                                                finish();
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewCaseRecordActicity.this);

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            save.setClickable(true);
                            Toast.makeText(NewCaseRecordActicity.this, "保存失败", Toast.LENGTH_SHORT).show();

                        }

                    }) {
                // Volley takes its headers from this override, so the token is attached to the
                // first attempt and to the retry.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", "mobile");
                    headers.put("CTTS-Token", MYCTTS_Token);
                    return headers;
                }

            };
            // Timeout of 500000 ms with one retry and a backoff multiplier of 1.0. Volley grows
            // the timeout by itself times the multiplier, so the retry waits up to 1000000 ms.
            tokenRequest
                    .setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
            requestQueue.add(tokenRequest);
        } else {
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
     * Writes the picked date and time into the time field in mFormatter's pattern; save reads the
     * field text, not the casetime field.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            casetime = mFormatter.format(date);
            caseTime.setText(casetime);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {
            Toast.makeText(NewCaseRecordActicity.this, "Canceled", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 获得选择老师的id
     */
    private AutoCompleteNormalRow.OnRowItemClickListener poplistener = new AutoCompleteNormalRow.OnRowItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            doctorId = mdoctorFullNameIdList.get(i);
        }
    };

    // 获取老师
    public void getTeacher() {
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/users/teachers?pageSize=999&accountStatus=active");
        final String url = sb.toString();
        OkHttpUtils.get().url(url).addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the trace is printed and the doctor row keeps an
                        // empty list.
                        System.out.println(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonOBJresBody = jsonObject.optJSONObject("responseBody");
                            JSONArray result = jsonOBJresBody.optJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject itemObj = result.optJSONObject(i);
                                Bean_Leave teacher = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_Leave.class);
                                // getString throws when userId is missing. The loop then stops in
                                // the catch below, and setDataList is not reached, so the row gets
                                // none of the names read so far.
                                teacher.userId = itemObj.getString("userId");
                                teacher.fullName = itemObj.optString("fullName");
                                mdoctorFullNameIdList.add(teacher.userId);
                                teacherlist.add(teacher.fullName);
                            }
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
     * 获得附件列表的id
     */
    private JSONArray getFileIds(List<AttachmentFile> fileList) {
        List<Integer> list = new ArrayList<>();
        for (AttachmentFile attachmentFile : fileList
                ) {
            int id = attachmentFile.getFileId();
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
                    List<AttachmentFile> responseFileList = (List<AttachmentFile>) data.getSerializableExtra("responseFileList");
                    mAttachmentFiles.addAll(responseFileList);
                    Log.e("test", "responseFiels:" + mAttachmentFiles + "...................................");
                    // An empty result blanks the count label and leaves mFileIds unchanged.
                    if (mAttachmentFiles.size() != 0) {
                        mAddFileCounts.setText("已添加附件数" + mAttachmentFiles.size());
                        mFileIds = getFileIds(mAttachmentFiles);
                    } else {
                        mAddFileCounts.setText("");
                    }
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley queue created for PUT saves; requests sent through OkHttpUtils or
        // MyOkHttpClient are not affected here.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
