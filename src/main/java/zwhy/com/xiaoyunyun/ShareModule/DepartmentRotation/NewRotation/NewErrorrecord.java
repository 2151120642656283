/*
 * Activity with a form that creates a new student malpractice record for a clinical rotation
 * record, or edits an existing one, and saves it to the server. onCreate reads the token and the
 * intent extras. In edit mode (extra "put" equal to "1") it fills the form from the JSON record it
 * was handed. It also starts loading the department list that the department popup shows. Every
 * tap goes through onClick, which opens the date picker, the department popup or the attachment
 * screen, or saves the form. A new record is POSTed with OkHttpUtils and an edited one is PUT with
 * Volley. Success in either case returns to CaseRecordActicity. accidentDepartmentID, mFileIds and
 * the save button's clickable flag are shared between the click handlers and the network
 * callbacks.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Adapter.RotationAdapter.NewErrorrecordAdapter;
import zwhy.com.xiaoyunyun.Bean.AttachmentFile;
import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Bean.Bean_Tests;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.CaseRecordActicity;
import zwhy.com.xiaoyunyun.TeacherModule.AddAttachmentFragment.BaseAddFragment;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.AddAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DividerItemDecoration;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class NewErrorrecord extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    private Context mcontext;
    private Button recordHistory;
    private Button save;
    private EditText accidentType;
    private EditText accidentLevel;
    private EditText description;
    private EditText lesson;
    private EditText rootCause;
    private EditText reviewerComments;
    private EditText departmentHead;
    private EditText departmentHeadComments;
    private TextView accidentTime;
    private TextView accidentDepartmentName;
    /**
     * Last value chosen in the date picker, formatted with mFormatter; the same text is written
     * into accidentTime, which the save methods read back.
     */
    private String pickedTime;

    private PopupWindow mPopWindow;
    private NewErrorrecordAdapter newErrorrecordAdapter;

    private RelativeLayout mAddOthers;
    /**
     * Request code for AddAttachmentActivity; onActivityResult handles a result only when its
     * request code matches this.
     */
    private static final int RESULT_FROM_ADD_ATTACHMENT = 0x3F2;
    private TextView mAddFileCounts;
    /**
     * Attachments uploaded through the attachment screen during this visit; clearFile deletes them
     * on the server and empties the list.
     */
    private List<AttachmentFile> mAttachmentFiles;
    /**
     * IDs sent as "fileId" on save. Null, or an empty array, means no fileId is written. It is set
     * either by getFileIds or from the record passed in for editing.
     */
    private JSONArray mFileIds;
    /**
     * Holds the bracketed form in putErrorrecord (for example "[17]") and the comma-joined form
     * built at save time (for example "12,15").
     */
    private String mFileId;
    /**
     * Created on the first putsave and reused after that; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    /**
     * Record parsed from the intent in edit mode. putsave writes the edited fields into this same
     * object and sends all of it, so keys the form does not touch keep the values they arrived
     * with.
     */
    private JSONObject jsonRecord;
    private String strjsonRecord;
    /**
     * "1" selects edit mode, both in onCreate and when save is tapped; any other value, null
     * included, creates a new record.
     */
    private String ifput;
    /**
     * Set from the passed record in edit mode or by a popup selection, and sent as
     * accidentDepartmentId by both save paths.
     */
    private String accidentDepartmentID;
    private String requirementId;
    /**
     * Produces minute-precision text such as the picker result; the save methods hand that text to
     * CommonTools.transfoStringDate.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * ID of the record being edited, read from the passed JSON and appended to the PUT URL.
     */
    private String studentMalpracticeRecordId;
    /**
     * Replaced by a new PopupWindow on every showPopupWindow call.
     */
    private PopupWindow mPopupWindow;//弹窗
    List<Bean_Rotation> classlist = new ArrayList<>();

    /**
     * Rotation record ID from the intent. Creating a record sends it as
     * studentClinicalRotationRecordId, and every return to CaseRecordActicity passes it back.
     */
    private String recordId;
    private String recordId2;
    /**
     * Loaded from local storage in onCreate and sent as the CTTS-Token header on every request
     * made here.
     */
    private static String MYCTTS_Token;
    private String studentID;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_errorrecord);
        // myApp supplies the base server address, so it must be set before getuserGroups or any
        // save builds a URL.
        myApp=(MyApp) getApplicationContext();
        MYCTTS_Token= CommonTools.loadDataFromLocalXML(this,"CTTS-Token");
        studentID= CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        mcontext=this;
        Intent intent=getIntent();
        recordId=intent.getStringExtra("recordId");
        requirementId=intent.getStringExtra("requirementId");
        strjsonRecord=intent.getStringExtra("jsonRecord");
        ifput=intent.getStringExtra("put");
        // initview must run before putErrorrecord, which writes into the views that initview looks
        // up.
        initview();
        if("1".equals(ifput)){
            putErrorrecord();
        }
        // Departments load asynchronously into departmentList. The popup reads that list when it
        // is opened, so it shows items only after this response has arrived.
        getuserGroups();

    }

    /**
     * Parses the passed record, keeps its record ID and department ID for the PUT, and copies its
     * values into the form.
     */
    private void putErrorrecord() {
        try {
            jsonRecord=new JSONObject(strjsonRecord);
            studentMalpracticeRecordId= jsonRecord.optString("studentMalpracticeRecordId");
            accidentDepartmentID=jsonRecord.optString("accidentDepartmentId");
            String straccidentType=jsonRecord.optString("accidentType");
            String straccidentLevel=jsonRecord.optString("accidentLevel");
            String straccidentDepartmentName=jsonRecord.optString("accidentDepartmentName");
            // optLong gives 0 when accidentTime is missing, and that 0 is still passed to
            // CommonTools.transfoLongDate.
            Long accidenttime=jsonRecord.optLong("accidentTime");
            String straccidentTime=CommonTools.transfoLongDate(accidenttime);
            String strdescription=jsonRecord.optString("description");
            String strrootCause=jsonRecord.optString("rootCause");
            String strlesson=jsonRecord.optString("lesson");
            String strreviewerComments=jsonRecord.optString("reviewerComments");
            String strdepartmentHead=jsonRecord.optString("departmentHead");
            String strdepartmentHeadComments=jsonRecord.optString("departmentHeadComments");
            String strfileIds=jsonRecord.optString("fileId");
            // optString returns "" for a missing key and the text "null" for a JSON null, so both
            // are treated as having no attachment.
            if(!"".equals(strfileIds)&& !"null".equals(strfileIds)) {
                // A single stored ID such as "17" becomes "[17]", which JSONArray parses as a
                // one-element array, matching the label that reports one attachment.
                mFileId="["+strfileIds+"]";
                mFileIds=new JSONArray(mFileId);
                mAddFileCounts.setText("已添加附件数1");}
            else{
                mAddFileCounts.setText("无附件");
                mFileIds=null;
            }
            accidentType.setText(straccidentType);
            accidentLevel.setText(straccidentLevel);
            accidentDepartmentName.setText(straccidentDepartmentName);
            accidentTime.setText(straccidentTime);
            CommonTools.ifNULL(description,strdescription);
            CommonTools.ifNULL(rootCause,strrootCause);
            CommonTools.ifNULL(lesson,strlesson);
            CommonTools.ifNULL(reviewerComments,strreviewerComments);
            CommonTools.ifNULL(departmentHead,strdepartmentHead);
            CommonTools.ifNULL(departmentHeadComments,strdepartmentHeadComments);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up every view and routes all six clickable views to onClick. It also creates
     * mAttachmentFiles, which clearFile and onActivityResult rely on.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordHistory = (Button) findViewById(R.id.record_history);
        save = (Button) findViewById(R.id.save);
        accidentType = (EditText) findViewById(R.id.accidentType);
        accidentLevel = (EditText) findViewById(R.id.accidentLevel);
        accidentDepartmentName = (TextView) findViewById(R.id.accidentDepartmentName);
        accidentTime = (TextView) findViewById(R.id.accidentTime);
        description = (EditText) findViewById(R.id.description);
        rootCause = (EditText) findViewById(R.id.rootCause);
        lesson = (EditText) findViewById(R.id.lesson);
        reviewerComments = (EditText) findViewById(R.id.reviewerComments);
        departmentHead = (EditText) findViewById(R.id.departmentHead);
        departmentHeadComments = (EditText) findViewById(R.id.departmentHeadComments);
        mAddOthers = (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts = (TextView) findViewById(R.id.add_file_count);
        mAttachmentFiles = new ArrayList<>();
        back.setOnClickListener(this);
        accidentDepartmentName.setOnClickListener(this);
        recordHistory.setOnClickListener(this);
        accidentTime.setOnClickListener(this);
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
                // Save stays disabled until a response, a network error or the required-field
                // dialog turns it back on, so a second tap cannot send a duplicate request while
                // one is in flight.
                save.setClickable(false);
                if("1".equals(ifput)){
                    putsave();
                }else{
                postsave();}
                break;
            case R.id.record_history:
                Intent intent=new Intent();
                intent.setClass(this,CaseRecordActicity.class);
                intent.putExtra("recordId",recordId);
                startActivity(intent);
                // This screen finishes after opening the history, so back navigation from there
                // does not return to the form.
                finish();
                break;
            case R.id.add_others:
                // Deletes the files from any earlier pick first, so after a new pick the list
                // holds only the files returned by this launch.
                clearFile();
                // MAX_PHOTO_SELECT_NUM is a static field, so the limit of one also applies to
                // later uses of BaseAddFragment after this screen.
                BaseAddFragment.MAX_PHOTO_SELECT_NUM = 1;
                startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
                break;
            case R.id.accidentTime:
                // The picker always opens at the current time, whatever accidentTime already
                // shows.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .build()
                        .show();
                break;
            case R.id.accidentDepartmentName:
                // showPopupWindow must run first because it creates the mPopupWindow that is shown
                // here.
                showPopupWindow();
                mPopupWindow.showAsDropDown(accidentDepartmentName);
                break;

        }
    }

    /**
     * A new popup and adapter are built on every click, over the current contents of
     * departmentList.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.selectlist2, null);
        RecyclerView select_recycler = (RecyclerView) contentView.findViewById(R.id.select_recycler);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // This transparent drawable replaces the BitmapDrawable set above. Together with focusable
        // and outside-touchable, a tap outside the popup closes it.
        mPopupWindow.setBackgroundDrawable(dw);
        //初始化recyclerview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        select_recycler.setLayoutManager(linearLayoutManager);
        select_recycler.setFocusable(true);
        newErrorrecordAdapter = new NewErrorrecordAdapter(NewErrorrecord.this, departmentList);
        select_recycler.setAdapter(newErrorrecordAdapter);
        select_recycler.setClickable(true);
        select_recycler.addItemDecoration(new DividerItemDecoration(
                mcontext, LinearLayoutManager.VERTICAL));
        newErrorrecordAdapter.setOnItemClickListener(new NewErrorrecordAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int postion, List<Bean_Tests> mDatas) {
                // mDatas is the list the adapter was built with, so postion indexes departmentList
                // as it was when the popup opened.
                Bean_Tests department=mDatas.get(postion);
                // Items without a groupId are ignored and the popup stays open; a valid pick sets
                // both the shown name and the ID that save sends.
                if(department.groupId!=null){
                    accidentDepartmentName.setText(department.groupName);
                    accidentDepartmentID = department.groupId;
                    mPopupWindow.dismiss();
                }

            }

            @Override
            public void OnItemLongClick(View view, int postion) {

            }
        });
    }
    /**
     * Sends a DELETE to files/{id} for each uploaded attachment. The results are only logged, and
     * the local list and mFileIds are cleared at once without waiting for the deletes. When the
     * list is empty, only the label is cleared and mFileIds keeps its value, for example the ID
     * loaded in edit mode.
     */
    private void clearFile() {
        mAddFileCounts.setText("");

        if (mAttachmentFiles.size() > 0) {
            for (AttachmentFile file : mAttachmentFiles) {
                int id = file.getFileId();
                MyOkHttpClient.builder().
                        delete(myApp.getnetworkIp()+"/witwin-ctts-web/files/" + id).enqueue(new CallBack() {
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
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }).build();
            }
            mAttachmentFiles.clear();
            mFileIds = null;
        }
    }
    /**
     * Validates the form, builds a flat JSON body from the fields and POSTs it as a new record; on
     * success it returns to CaseRecordActicity.
     */
    private void postsave() {
        String straccidentType=accidentType.getText().toString();
        String straccidentLevel=accidentLevel.getText().toString();
        String straccidentTime=accidentTime.getText().toString();
        String strtdescription=description.getText().toString();
        String strrootCause=rootCause.getText().toString();
        String strlesson=lesson.getText().toString();
        String strreviewerComments=reviewerComments.getText().toString();
        String strdepartmentHead=departmentHead.getText().toString();
        String strdepartmentHeadComments=departmentHeadComments.getText().toString();
        // Type, level and time are required. The literal text "null" counts as empty, the same as
        // "".
        if("".equals(straccidentType)||"null".equals(straccidentType)||"".equals(straccidentLevel)||"null".equals(straccidentLevel)||"".equals(straccidentTime)||"null".equals(straccidentTime)){
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            // Dismissing the warning turns save back on, since onClick disabled it
                            // before validation.
                            save.setClickable(true);
                            helloView.hide();

                        }
                    }))
                    .show(this);
        }else{
            Long longaccidentTime = CommonTools.transfoStringDate(straccidentTime);
            Map<String, String> params = new HashMap<>();
            params.put("studentClinicalRotationRecordId",recordId);
            params.put("accidentType",straccidentType);
            params.put("accidentLevel",straccidentLevel);
            params.put("accidentDepartmentId",accidentDepartmentID);
            params.put("accidentTime",String.valueOf(longaccidentTime)); 
            params.put("description",strtdescription);
            params.put("rootCause",strrootCause);
            params.put("lesson",strlesson);
            params.put("reviewerComments",strreviewerComments);
            params.put("departmentHead",strdepartmentHead);
            params.put("departmentHeadComments",strdepartmentHeadComments);
            params.put("requirementId",requirementId);
            // Turns the ID array into a comma list: [12,15] loses its brackets to give "12,15",
            // and ["12","15"] also loses its quotes to give the same "12,15".
            if (mFileIds != null && !"[]".equals(mFileIds.toString())) {
                String joinedFileIds = mFileIds.toString();
                joinedFileIds = joinedFileIds.replaceAll("[\\[\\]]", "");
                joinedFileIds = joinedFileIds.replaceAll("\"", "");
                mFileId = joinedFileIds;
                params.put("fileId", mFileId);
                Log.e("test", joinedFileIds + "");
            }
            // Every map entry becomes a string member of the JSON body, accidentTime included, as
            // the text of the parsed long.
            JSONObject paramsjosn= new JSONObject(params);
            final String strparams=paramsjosn.toString();
            StringBuffer sb=new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/webappv2/studentMalpracticeRecords?");
            final String url=sb.toString();
            OkHttpUtils
                    .postString()
                    .url(url)
                    .addHeader("User-Agent","mobile")
                    .addHeader("CTTS-Token",MYCTTS_Token)
                    .mediaType(okhttp3.MediaType.parse("application/json; charset=utf-8"))
                    .content(strparams)
                    .build()
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(Call call, Exception e,int id)
                        {
                            // Turning save back on lets the user retry after a network failure.
                            save.setClickable(true);
                            Toast.makeText(NewErrorrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                            System.out.println("aaaaaaaaaaaaaaa" +e.toString());
                        }
                        @Override
                        public void onResponse(String response,int id)
                        {
                            try {
                                // Save is turned back on before the body is parsed, so a malformed
                                // response still leaves the button usable.
                                save.setClickable(true);
                                JSONObject resp = new JSONObject(response);
                                String Status = resp.optString("responseStatus");
                                // A "failed" status shows a short message; the user can tap save
                                // again.
                                if("failed".equals(Status)){
                                    Toast.makeText(NewErrorrecord.this,"添加失败",Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    LemonHello.getSuccessHello("恭喜", "添加成功" )
                                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                                @Override
                                                public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                    // Confirming the success dialog opens the rotation
                                                    // record's history and closes this form.
                                                    Intent intent = new Intent();
                                                    intent.setClass(NewErrorrecord.this, CaseRecordActicity.class);
                                                    intent.putExtra("recordId",recordId);
                                                    startActivity(intent);
                                                    finish();
                                                    helloView.hide();
                                                }
                                            }))
                                            .show(NewErrorrecord.this);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
    /**
     * Edit-mode save: validates the same required fields, writes the edited values into jsonRecord
     * and PUTs the whole object to the record's URL with Volley.
     */
    private void putsave() {
        String straccidentType=accidentType.getText().toString();
        String straccidentLevel=accidentLevel.getText().toString();
        String straccidentTime=accidentTime.getText().toString();
        String strtdescription=description.getText().toString();
        String strrootCause=rootCause.getText().toString();
        String strlesson=lesson.getText().toString();
        String strreviewerComments=reviewerComments.getText().toString();
        String strdepartmentHead=departmentHead.getText().toString();
        String strdepartmentHeadComments=departmentHeadComments.getText().toString();
        if("".equals(straccidentType)||"null".equals(straccidentType)||"".equals(straccidentLevel)||"null".equals(straccidentLevel)||"".equals(straccidentTime)||"null".equals(straccidentTime)){
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                            save.setClickable(true);
                            helloView.hide();
                        }
                    }))
                    .show(this);
        }else{
            Long longaccidentTime = CommonTools.transfoStringDate(straccidentTime);
            // requirementId and studentClinicalRotationRecordId are not written here, so they keep
            // whatever the passed record held.
            try {
                jsonRecord.put("accidentType", straccidentType);
                jsonRecord.put("accidentLevel",straccidentLevel);
                jsonRecord.put("accidentDepartmentId",accidentDepartmentID);
                jsonRecord.put("accidentTime", longaccidentTime);
                jsonRecord.put("description",strtdescription);
                jsonRecord.put("rootCause",strrootCause);
                jsonRecord.put("lesson",strlesson);
                jsonRecord.put("reviewerComments",strreviewerComments);
                jsonRecord.put("departmentHead",strdepartmentHead);
                jsonRecord.put("departmentHeadComments",strdepartmentHeadComments);
                // Same comma joining as in postsave. When mFileIds is null, the record's original
                // fileId key is left as it was.
                if (mFileIds != null && !"[]".equals(mFileIds.toString())) {
                    String joinedFileIds = mFileIds.toString();
                    joinedFileIds = joinedFileIds.replaceAll("[\\[\\]]", "");
                    joinedFileIds = joinedFileIds.replaceAll("\"", "");
                    mFileId = joinedFileIds;
                    jsonRecord.put("fileId", mFileId);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            StringBuffer sb=new StringBuffer();
            sb.append(myApp.getnetworkIp());
            sb.append("/webappv2/studentMalpracticeRecords/");
            sb.append(studentMalpracticeRecordId);
            sb.append("?");
            String url=sb.toString();
            // Only one queue is created per activity; later saves reuse it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            // JsonObjectRequest sends jsonRecord as the JSON body and parses the reply as a
            // JSONObject. A reply that is not JSON reaches the error listener.
            JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                    Request.Method.PUT, url, jsonRecord, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    save.setClickable(true);
                    String Status = response.optString("responseStatus");
                    // A "failed" status shows a warning dialog and stays on the form with save
                    // turned back on.
                    if ("failed".equals(Status)) {
                        String errorcode = response.optString("errorCode");
                        LemonHello.getWarningHello("提示", "")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        helloView.hide();
                                    }
                                }))
                                .show(NewErrorrecord.this);
                    } else {
                        LemonHello.getSuccessHello("恭喜", "修改成功")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                        Intent intent = new Intent();
                                        intent.setClass(NewErrorrecord.this, CaseRecordActicity.class);
                                        intent.putExtra("recordId",recordId);
                                        startActivity(intent);
                                        finish();
                                        helloView.hide();
                                    }
                                }))
                                .show(NewErrorrecord.this);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    save.setClickable(true);
                    Toast.makeText(NewErrorrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", "mobile");
                    headers.put("CTTS-Token", MYCTTS_Token);
                    return headers;
                }
            };
            // 5000 ms timeout, one retry, backoff 1.0. The retry's timeout grows by timeout ×
            // backoff, giving 5000 + 5000 = 10000 ms, so one save can make at most two attempts.
            tokenRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
            requestQueue.add(tokenRequest);
        }
    }
    /**
     * Collects the attachment IDs in list order, for example files with IDs 4 and 9 give [4,9],
     * and hands that list to CommonTools.fromListToJOSNArray.
     */
    private JSONArray getFileIds(List<AttachmentFile> attachmentFiles) {
        List<Integer> attachmentIds = new ArrayList<>();
        for (AttachmentFile attachmentFile : attachmentFiles) {
            int id = attachmentFile.getFileId();
            attachmentIds.add(id);
        }
        return CommonTools.fromListToJOSNArray(attachmentIds);
    }
    @Override
    protected void onDestroy() {
        // Stopping the queue keeps it from dispatching any PUT still waiting once the activity is
        // gone.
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
                    // The returned files are appended; because clearFile emptied the list before
                    // the launch, it normally holds only this pick.
                    List<AttachmentFile> responseFileList = (List<AttachmentFile>) data.getSerializableExtra("responseFileList");
                    mAttachmentFiles.addAll(responseFileList);
                    Log.e("test", "responseFiels:" + mAttachmentFiles + "...................................");
                    if (mAttachmentFiles.size() != 0) {
                        mAddFileCounts.setText("已添加附件数" + mAttachmentFiles.size());
                        // mFileIds is rebuilt from the whole list, replacing any ID loaded from
                        // the record in edit mode.
                        mFileIds = getFileIds(mAttachmentFiles);
                    } else
                        mAddFileCounts.setText("");
                }
                break;
        }
    }
    private  SlideDateTimeListener listener= new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date)
        {

            // The formatted text is what both save methods validate and convert back to a long.
            pickedTime = mFormatter.format(date);
            accidentTime.setText(pickedTime);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel()
        {
            // Cancelling leaves accidentTime and pickedTime unchanged.
            Toast.makeText(NewErrorrecord.this,
                    "Canceled", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Appended to by getuserGroups and read by showPopupWindow. getuserGroups is called only from
     * onCreate, so this list is filled once per activity.
     */
    private List<Bean_Tests> departmentList=new ArrayList<>();
    /**
     * Application object that supplies the base network address for every URL built here.
     */
    MyApp myApp;
    /**
     * GETs all department-type user groups and appends each one to departmentList with its groupId
     * and groupName.
     */
    public void getuserGroups() {

        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/userGroups");
        // pageSize=999 requests the departments as one page, so no paging is done here.
        sb.append("?groupType=department_type&pageSize=999");
        String url=sb.toString();
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent","mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {}
                    @Override
                    public void onResponse(String response,int id)
                    {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            String strdata=resp.optString("responseBody");
                            // optString returns "null" when responseBody is a JSON null, which
                            // means there are no departments to show.
                            if("null".equals(strdata)){
                                Toast.makeText(NewErrorrecord.this,"目前没有相关的科室",Toast.LENGTH_SHORT).show();
                            }else{
                                // optString of a nested object returns its JSON text, so it is
                                // parsed again to reach "result".
                                JSONObject data=new JSONObject(strdata);
                                // If "result" is missing, optJSONArray returns null and the loop's
                                // length call throws. The generic catch handles it and the list
                                // stays unchanged.
                                JSONArray result=data.optJSONArray("result");
                                for(int i=0;i<result.length();i++){
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_Tests department=ParseJSONTools.getInstance().fromJsonToJava(itemObj,Bean_Tests.class);
                                    // getString throws when groupId or groupName is missing. That
                                    // stops the loop, but the departments added before that point
                                    // remain in the list.
                                    department.groupId= itemObj.getString("groupId");
                                    department.groupName=itemObj.getString("groupName");
                                    departmentList.add(department);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e){
                            e.printStackTrace();
                        }}});

    }
}
