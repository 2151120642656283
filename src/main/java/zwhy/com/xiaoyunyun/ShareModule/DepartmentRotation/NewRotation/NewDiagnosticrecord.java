/*
 * Lets a student add a new treatment record to a clinical rotation record, or edit an existing
 * one, by choosing a disease, a visit time, a description and attachments. onCreate reads the
 * login token and student id from local storage and the record data from the intent. When the
 * "put" extra is "1", it fills the views from the passed JSON record, and Save sends a Volley PUT.
 * Otherwise Save sends an OkHttpUtils POST. The disease and the attachments come back through
 * onActivityResult, which stores them in diseaseICDIdmy and mFileIds, the shared state both save
 * paths read.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import zwhy.com.xiaoyunyun.Adapter.RotationAdapter.NewDiagnosticrecordAdapter;
import zwhy.com.xiaoyunyun.Bean.AttachmentFile;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.DiseaseICDName;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DividerItemDecoration;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

/**
 * Tapping Save turns the button off, and each outcome of putsave or postsave turns it back on.
 * These outcomes are a response, a network error, or closing the required-field dialog.
 */
public class NewDiagnosticrecord extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for AddAttachmentActivity. The disease picker uses the literal 111 instead.
     */
    private static final int RESULT_FROM_ADD_ATTACHMENT = 1010;

    private ImageView back;
    private Button recordHistory;
    private Button save;
    private TextView diseaseICDName;
    private TextView visitTime;
    private EditText description;
    /**
     * Rotation record id from the intent. It is sent as studentClinicalRotationRecordId and passed
     * on to CaseRecordActicity when leaving this screen.
     */
    private String recordId;
    private String requirementId;
    private String recordId2;
    /**
     * Id of the chosen disease. It is set from the record in edit mode or by the picker result,
     * and save is refused while CommonTools.ifStringNotNull rejects it.
     */
    private String diseaseICDIdmy;
    /**
     * Set only in edit mode, from the passed record. putsave appends it to the PUT URL.
     */
    private String studentTreatmentRecordId;
    /**
     * Record parsed in edit mode. putsave writes its changes into this same object and sends it,
     * so any key it does not overwrite goes back unchanged.
     */
    private JSONObject jsonRecord;
    private TextView mAddFileCounts;

    private RelativeLayout mAddOthers;
    private PopupWindow mPopWindow;
    private RequestQueue requestQueue;
    MyApp myApp;
    /**
     * Attachment ids to send. Null or [] means no fileId is added to the request.
     */
    private JSONArray mFileIds;
    /**
     * Static, so every instance shares the token last read in onCreate.
     */
    private static String MYCTTS_Token;
    private String strjsonRecord;
    private String studentID;
    private String pickedTime;
    /**
     * "1" selects edit mode (PUT). Any other value, including null, selects create mode (POST).
     */
    private  String ifput;
    private List<Bean_Rotation> Diagnosticlist = new ArrayList<Bean_Rotation>();
    private NewDiagnosticrecordAdapter newDiagnosticrecordAdapter;
    /**
     * Pattern for the visit time written into the visitTime view. On save, that text is passed to
     * CommonTools.transfoStringDate.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Files returned by AddAttachmentActivity. clearFile deletes them on the server and empties
     * the list before a new selection.
     */
    private List<AttachmentFile> mAttachmentFiles;
    private String mFileId;
    private Context mcontext;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_new_diagnosticrecord);
        myApp = (MyApp) getApplicationContext();
        // Read before any request is built, because both save paths send it as the CTTS-Token
        // header.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        Intent intent = getIntent();
        recordId = intent.getStringExtra("recordId");
        requirementId = intent.getStringExtra("requirementId");
        strjsonRecord=intent.getStringExtra("jsonRecord");
        ifput=intent.getStringExtra("put");
        // The views must be bound first, since putDiagnosticrecord writes into them.
        initview();
       if("1".equals(ifput)) {
           putDiagnosticrecord();
       }
    }

    /**
     * Fills the form from the intent's jsonRecord. optLong gives 0 for a missing visitTime, and
     * that 0 is still formatted by CommonTools.transfoLongDate.
     */
    private void putDiagnosticrecord() {
        try {
            jsonRecord = new JSONObject(strjsonRecord);
            studentTreatmentRecordId = jsonRecord.optString("studentTreatmentRecordId");
            diseaseICDIdmy = jsonRecord.optString("diseaseICDId");
            String strdiseaseICDName = jsonRecord.optString("diseaseICDName");
            Long visittime = jsonRecord.optLong("visitTime");
            String strvisitTime = CommonTools.transfoLongDate(visittime);
            String strdescription = jsonRecord.optString("description");
            String strfileIds = jsonRecord.optString("fileId");
            // Android's optString returns "" for a missing key and the text "null" for a JSON
            // null. Both cases show the no-attachment label and leave mFileIds null.
            if(!"".equals(strfileIds)) {
                if("null".equals(strfileIds)) {
                    mAddFileCounts.setText("无附件");
                    mFileIds = null;

                }else {
                    // The stored value is a bare id or list, so wrapping it in brackets makes it
                    // parse as an array: "42" becomes [42]. The label shows how many ids the
                    // array holds.
                    mFileId= "[" + strfileIds + "]";
                    // Throws JSONException if the bracketed text is not a valid array. The catch
                    // then skips the name, time and description lines below, because they come
                    // after this one.
                    mFileIds=new JSONArray(mFileId);
                    mAddFileCounts.setText("已添加附件数" + mFileIds.length());
                }
            }else{
                mAddFileCounts.setText("无附件");
                mFileIds = null;
            }
            // These views are filled only after the attachment handling succeeds.
            diseaseICDName.setText(strdiseaseICDName);
            visitTime.setText(strvisitTime);
            description.setText(strdescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Binds views and listeners and creates mAttachmentFiles. It must run before clearFile or
     * onActivityResult touch that list.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordHistory = (Button) findViewById(R.id.record_history);
        save = (Button) findViewById(R.id.save);
        diseaseICDName = (TextView) findViewById(R.id.diseaseICDName);
        visitTime = (TextView) findViewById(R.id.visitTime);
        description = (EditText) findViewById(R.id.description);
        mAddOthers = (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts = (TextView) findViewById(R.id.add_file_count);
        mAttachmentFiles = new ArrayList<AttachmentFile>();
        back.setOnClickListener(this);
        recordHistory.setOnClickListener(this);
        diseaseICDName.setOnClickListener(this);
        visitTime.setOnClickListener(this);
        mAddOthers.setOnClickListener(this);
        save.setOnClickListener(this);
    }


    /**
     * Builds a popup whose RecyclerView lists Diagnosticlist through NewDiagnosticrecordAdapter.
     * This method only configures the window and does not display it.
     */
    private void showPopupWindowdiseaseICDName() {
        // 加载弹出框的布局
        View contentView = ((LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.selectlist2, null);
        RecyclerView select_recycler = (RecyclerView) contentView.findViewById(R.id.select_recycler);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window kept in mPopWindow is this second instance, which gets the content view and
        // size set again below.
        mPopWindow = new PopupWindow();
        mPopWindow.setContentView(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        // A background drawable is set together with outside-touchable, so a tap outside the popup
        // can dismiss it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //给RecyclerView设置布局管理器
        select_recycler.setLayoutManager(linearLayoutManager);
        select_recycler.setFocusable(true);
        newDiagnosticrecordAdapter = new NewDiagnosticrecordAdapter(this, Diagnosticlist);
        select_recycler.setAdapter(newDiagnosticrecordAdapter);
        select_recycler.setClickable(true);
        select_recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.save:
                 // Turned off before sending, so a second tap cannot start a duplicate request
                 // while one is pending.
                 save.setClickable(false);
                if("1".equals(ifput)){
                    putsave();
                }else{
                   postsave();
                }

                break;
            // Opens the case record list for the same rotation record and closes this form without
            // saving.
            case R.id.record_history:
                Intent intent = new Intent();
                intent.setClass(this, CaseRecordActicity.class);
                intent.putExtra("recordId", recordId);
                startActivity(intent);
                finish();
                break;
            case R.id.add_others:
                // Earlier uploads are deleted first, so a new selection replaces them instead of
                // adding to them.
                clearFile();
                // A static field, so the one-file limit stays in place for every later use of
                // BaseAddFragment.
                BaseAddFragment.MAX_PHOTO_SELECT_NUM = 1;
                startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
                break;
            case R.id.diseaseICDName:
                Intent intent1=new Intent(this, DiseaseICDName.class);//直接跳到选择疾病
                // The picker's answer is accepted in onActivityResult only when it returns result
                // code 102.
                startActivityForResult(intent1,111);
                break;
            case R.id.visitTime:
                // The picker always opens at the current date and time, not at the value already
                // in the field.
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
     * A chosen date replaces the visitTime text. A cancel leaves the field unchanged and shows a
     * toast.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            pickedTime = mFormatter.format(date);
            visitTime.setText(pickedTime);
        }

        @Override
        public void onDateTimeCancel() {
            Toast.makeText(NewDiagnosticrecord.this,
                    "Canceled", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Sends one DELETE per uploaded file to /witwin-ctts-web/files/{id}. The results are only
     * logged, and the list is cleared without waiting for them.
     */
    private void clearFile() {
        // The label is cleared even when the list is empty. In edit mode the list starts empty, so
        // mFileIds from the record survives this call.
        mAddFileCounts.setText("");
        if (mAttachmentFiles.size()>0) {
            for (AttachmentFile mAttachmentFile : mAttachmentFiles) {
                int fileId = mAttachmentFile.getFileId();
                MyOkHttpClient.builder()
                        .delete(myApp.getnetworkIp() + "/witwin-ctts-web/files/" +fileId)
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
            mAttachmentFiles.clear();
            mFileIds = null;
        }
    }

    /**
     * Create path. It posts a JSON body of rotation record id, disease id, visit time in
     * milliseconds as a string, description and an optional fileId.
     */
    private void postsave() {
        String strvisittime = visitTime.getText().toString();
        String strdescription = description.getText().toString();
        // Both the visit time text and the chosen disease id must pass CommonTools.ifStringNotNull.
        // If either fails, no request is sent and the required-field warning is shown.
        if(CommonTools.ifStringNotNull(strvisittime)&&CommonTools.ifStringNotNull(diseaseICDIdmy)){
            Long longvisitTime = CommonTools.transfoStringDate(strvisittime);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("studentClinicalRotationRecordId", recordId);
            params.put("diseaseICDId", diseaseICDIdmy);
            params.put("visitTime", String.valueOf(longvisitTime));
            params.put("description", strdescription);
            // No fileId key is sent when there are no attachments.
            if (mFileIds == null || "[]".equals(mFileIds.toString())) {
                ;
            } else {
                // Removes brackets and quotes from the array text, giving a comma-separated list.
                // For example, [12,15] becomes "12,15", and ["7"] becomes "7".
                String joinedFileIds = mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"", "");
                mFileId= joinedFileIds;
                params.put("fileId", mFileId);
                Log.e("test",""+joinedFileIds);
            } JSONObject paramsjosn = new JSONObject(params);

        String strparams = paramsjosn.toString();
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentTreatmentRecords?");
        // The URL ends with a bare "?". All data goes in the JSON body.
        String url = sb.toString();

        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(strparams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure turns the button back on, so the user can retry.
                        save.setClickable(true);
                        Toast.makeText(NewDiagnosticrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                        System.out.println("aaaaaaaaaaaaaaa" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jb = null;
                            save.setClickable(true);
                            jb = new JSONObject(response);
                            // Only "failed" counts as failure. A missing responseStatus gives ""
                            // and takes the success branch.
                            String Status = jb.optString("responseStatus");
                            // A "failed" status shows a warning dialog. The button has already been
                            // turned back on above.
                            if ("failed".equals(Status)) {
                                LemonHello.getWarningHello("提示", "添加失败")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewDiagnosticrecord.this);
                            } else {
                                // Closing the success dialog opens the case record list for
                                // recordId and finishes this activity.
                                LemonHello.getSuccessHello("恭喜", "添加成功")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                Intent intent=new Intent();
                                                intent.setClass(NewDiagnosticrecord.this, CaseRecordActicity.class);
                                                intent.putExtra("recordId",recordId);
                                                startActivity(intent);

                                                finish();
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewDiagnosticrecord.this);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

        }else{
            // On this path the button is turned back on only when the user closes the dialog.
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
     * Edit path. It updates jsonRecord in place and PUTs the whole object, including keys that
     * came from the original record, such as diseaseICDName. Here visitTime is sent as a number,
     * while postsave sends it as a string.
     */
    private void putsave() {
        String strvisittime = visitTime.getText().toString();
        String strdescription = description.getText().toString();
        if(CommonTools.ifStringNotNull(strvisittime)&&CommonTools.ifStringNotNull(diseaseICDIdmy)) {
            Long longvisitTime = CommonTools.transfoStringDate(strvisittime);
            try {
                jsonRecord.put("studentClinicalRotationRecordId", recordId);
                jsonRecord.put("diseaseICDId", diseaseICDIdmy);
                jsonRecord.put("visitTime", longvisitTime);
                jsonRecord.put("description", strdescription);
                // When there are no new ids, jsonRecord keeps its original fileId value, including
                // a JSON null.
                if (mFileIds == null || "[]".equals(mFileIds.toString())) {
                    ;
                } else {
                    String joinedFileIds = mFileIds.toString().replaceAll("[\\[\\]]", "").replaceAll("\"", "");
                    mFileId= joinedFileIds;
                    jsonRecord.put("fileId", mFileId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuffer sb = new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/webappv2/studentTreatmentRecords/");
            sb.append(studentTreatmentRecordId);
            sb.append("?");
            String url = sb.toString();
            // The queue is created once on the first PUT and reused. onDestroy stops it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.PUT, url, jsonRecord,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            save.setClickable(true);
                            String Status = response.optString("responseStatus");
                            // As in postsave, any status other than "failed" is treated as
                            // success. The warning dialog here has an empty message.
                            if ("failed".equals(Status)) {
                                String errorCode = response.optString("errorCode");
                                LemonHello.getWarningHello("提示", "")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewDiagnosticrecord.this);

                            } else {
                                LemonHello.getSuccessHello("恭喜", "修改成功")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                Intent intent=new Intent();
                                                intent.setClass(NewDiagnosticrecord.this, CaseRecordActicity.class);
                                                intent.putExtra("recordId",recordId);
                                                startActivity(intent);
                                                finish();
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(NewDiagnosticrecord.this);

                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    save.setClickable(true);
                    Toast.makeText(NewDiagnosticrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", "mobile");
                    headers.put("CTTS-Token", MYCTTS_Token);
                    return headers;
                }
            };
            // The first attempt times out after 500000 ms, and one retry is allowed. Volley adds
            // timeout × multiplier on retry, so with 1.0 the retry waits 1000000 ms.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                    1,
                    1.0f));
            requestQueue.add(jsonRequest);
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

    /**
     * Collects each file's int id in list order and converts the list with
     * CommonTools.fromListToJOSNArray. The result becomes mFileIds.
     */
    private JSONArray getFileIds(List<AttachmentFile> fileList) {
        List<Integer> fileIds = new ArrayList<>();
        for (AttachmentFile mAttachmentFile : fileList) {
            int fileId = mAttachmentFile.getFileId();
            fileIds.add(fileId);
        }
        return CommonTools.fromListToJOSNArray(fileIds);
    }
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
            case 111://选择疾病类型后回调
                // The picker must return 102. Any other result leaves the disease id and its text
                // unchanged.
                if (resultCode == 102 && 111 == requestCode) {
                    diseaseICDName.setText(data.getStringExtra("diseaseICDName"));
                    diseaseICDIdmy = data.getStringExtra("diseaseICDId");
                }
                break;
            case RESULT_FROM_ADD_ATTACHMENT://添加附件回调
                // If the user backs out, the files deleted by clearFile are not restored, and
                // mFileIds stays null.
                if (resultCode == RESULT_OK) {
                    // The list was emptied by clearFile before launch, so after this append it
                    // holds only the newly returned files.
                    mAttachmentFiles.addAll((List<AttachmentFile>) data.getSerializableExtra("responseFileList"));
                    Log.e("test", "responseFiels:" + mAttachmentFiles+"...................................");
                    // An empty batch clears the label but leaves mFileIds as it was. That is null
                    // after clearFile emptied a non-empty list, or the record's ids in edit mode.
                    if (mAttachmentFiles.size() == 0) {
                        mAddFileCounts.setText("");
                    } else {
                        mAddFileCounts.setText("已添加附件数" + mAttachmentFiles.size());
                        mFileIds = getFileIds(mAttachmentFiles);
                    }
                }
                break;
        }
    }


}
