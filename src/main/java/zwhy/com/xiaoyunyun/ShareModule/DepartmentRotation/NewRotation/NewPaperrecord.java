/*
 * Lets a student create a new paper record under a clinical rotation record, or edit an existing
 * one, and send it to the server. onCreate reads the stored token and the intent extras, binds the
 * views and builds two dropdowns, then fills the form from the passed JSON when the "put" extra is
 * "1". The form shows Chinese labels; at save time getstrpaperType and getstrarticleType turn them
 * back into server codes, and the save either POSTs a new record through OkHttpUtils or PUTs the
 * edited JSON through Volley. Attachments are chosen in AddAttachmentActivity, and their ids are
 * kept as a JSON array that each save joins into a comma-separated fileId.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.NewRotation;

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

public class NewPaperrecord extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult for the attachment picker and matched again in
     * onActivityResult.
     */
    private static final int RESULT_FROM_ADD_ATTACHMENT = 1010;
    private ImageView back;
    private Button recordHistory,save;
    private EditText paperTitle,authorRank,publishedJournal,description;
    private TextView paperType, articleType, Publicationtime,mAddFileCounts;
    private RelativeLayout mAddOthers;
    /**
     * The rotation record this paper belongs to. It is sent as studentClinicalRotationRecordId and
     * handed back to CaseRecordActicity after saving.
     */
    private String recordId;
    private String requirementId;
    /**
     * STRpaperType and STRarticleType hold server codes, not labels. Only getstrpaperType and
     * getstrarticleType set them, and they do so at save time.
     */
    private String STRpaperType;
    private String STRarticleType;
    /**
     * In edit mode this holds a bracketed id string for parsing. At save time it holds the
     * comma-joined ids that go out as fileId.
     */
    private String mFileId;
    /**
     * ifput equal to "1" selects edit mode, and strjsonRecord is the raw JSON of the record to
     * edit.
     */
    private String ifput,strjsonRecord;
    private String studentEssayPaperRecordId;
    /**
     * Attachment ids as a JSON array. A null value means no attachment, and both saves then leave
     * fileId out or unchanged.
     */
    private JSONArray mFileIds;
    /**
     * Parsed in putPaperrecord and reused as the PUT body, so any field the save does not
     * overwrite goes back to the server as it was loaded.
     */
    private JSONObject jsonRecord;
    private String pickedTime;
    /**
     * Files added on this screen. clearFile deletes each of them on the server before a new pick.
     */
    private List<AttachmentFile> mAttachmentFiles;
    private Context mcontext;
    /**
     * mPopWindow is the paper-type dropdown and mPopWindow2 the article-type dropdown.
     */
    private PopupWindow mPopWindow,mPopWindow2;
    /**
     * Format of the text the date picker writes into the time label, which the save later passes
     * to CommonTools.transfoStringDate.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Created lazily by putsave and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private String studentID;
    /**
     * Static, but reloaded from local storage on each onCreate and sent as the CTTS-Token header
     * by both saves.
     */
    private static String MYCTTS_Token;
   List<Bean_Rotation> classlist = new ArrayList<>();
    MyApp myApp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_paperrecord);
myApp= (MyApp) getApplicationContext();
        // Token and student id are read from local storage under these keys.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext = this;
        //获取从别的界面传过来的数据
        Intent intent=getIntent();
        recordId=intent.getStringExtra("recordId");
        requirementId=intent.getStringExtra("requirementId");
        strjsonRecord=intent.getStringExtra("jsonRecord");
        ifput=intent.getStringExtra("put");
        //初始化控件
        initview();
        //put为"1"时进入修改模式
        if ("1".equals(ifput)){
            // Runs after initview because it writes into the views that initview binds.
            putPaperrecord();
        }


    }

    /**
     * 用传入的已有记录填充界面，以供修改
     */
    private void putPaperrecord() {
        // A JSONException is only printed. Because the field texts are set at the end, a parse
        // failure leaves the form empty.
        try {
            jsonRecord=new JSONObject(strjsonRecord);
            // Kept for building the PUT url in putsave.
            studentEssayPaperRecordId = jsonRecord.optString("studentEssayPaperRecordId");
            String strpaperTitle=jsonRecord.optString("paperTitle");
            String strpaperType=jsonRecord.optString("paperType");
            // Reverse of getstrpaperType: it turns a server code into the label the dropdown uses.
            // An unknown code is shown unchanged; for example "SCI" stays "SCI".
            if ("CORE_JOURNAL".equals(strpaperType)){
                strpaperType="核心期刊";
            }else if ("NON_CORE_JOURNAL".equals(strpaperType)){
                strpaperType="非核心期刊";
            }else if ("UNPUBLISHED".equals(strpaperType)){
                strpaperType="未发表";
            }else if ("SCI".equals(strpaperType)){
                strpaperType="SCI";
            }else if ("NATIONAL_CONFERENCE".equals(strpaperType)){
                strpaperType="全国（级）会议交流";
            }else if ("PROVINCIAL_CONFERENCE".equals(strpaperType)){
                strpaperType="省市（级）会议交流";
            }else if ("HOSPITAL_CONFERENCE".equals(strpaperType)){
                strpaperType="院（级）会议交流";
            }
            // Same mapping for the article type. The label must match getstrarticleType exactly,
            // or the save cannot map it back.
            String strarticleType=jsonRecord.optString("articleType");
            if ("THESIS".equals(strarticleType)){
                strarticleType="论文";
            }else if ("REVIEWS".equals(strarticleType)){
                strarticleType="综述";
            }else if ("MEDICAL_CASE".equals(strarticleType)){
                strarticleType="个案";
            }else if ("TRANSLATION".equals(strarticleType)){
                strarticleType="译文";
            }
            // optLong yields 0 when the key is missing, and CommonTools.transfoLongDate turns the
            // value into the label text.
            Long Publicationtime=jsonRecord.optLong("publishedTime");
            String strPublicationtime=CommonTools.transfoLongDate(Publicationtime);
            String strauthorRank=jsonRecord.optString("authorRank");
            String strpublishedJournal=jsonRecord.optString("publishedJournal");
            String strdescription=jsonRecord.optString("description");
            // optString gives "" for a missing key and "null" for a JSON null, so both count as
            // having no attachment. Wrapping adds brackets so a stored "12" parses as [12].
            String strfileIds=jsonRecord.optString("fileId");
            if(!"".equals(strfileIds)&&!"null".equals(strfileIds)){
                mFileId ="["+strfileIds+"]";
                mFileIds=new JSONArray(mFileId);
                // The count is fixed at 1 because the picker is limited to one file by the
                // add_others branch of onClick.
                mAddFileCounts.setText("已添加附件数1");
            }else {
                mAddFileCounts.setText("无附件");
                mFileIds =null;
            }

            //显示修改之前的信息

            paperTitle.setText(strpaperTitle);
            paperType.setText(strpaperType);
            articleType.setText(strarticleType);
            // "this." is needed because the local Long named Publicationtime shadows the field.
            this.Publicationtime.setText(strPublicationtime);
            authorRank.setText(strauthorRank);
            publishedJournal.setText(strpublishedJournal);
            description.setText(strdescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化控件
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        recordHistory= (Button) findViewById(R.id.record_history);
        save= (Button) findViewById(R.id.save);
        paperTitle= (EditText) findViewById(R.id.paperTitle);
        paperType= (TextView) findViewById(R.id.paperType);
        articleType= (TextView) findViewById(R.id.articleType);
        authorRank= (EditText) findViewById(R.id.authorRank);
        publishedJournal= (EditText) findViewById(R.id.publishedJournal);
        Publicationtime= (TextView) findViewById(R.id.Publicationtime);
        description= (EditText) findViewById(R.id.description);
        mAddOthers = (RelativeLayout) findViewById(R.id.add_others);
        mAddFileCounts = (TextView) findViewById(R.id.add_file_count);
        // Created here so clearFile and onActivityResult can use it without null checks.
        mAttachmentFiles = new ArrayList<>();

        //下拉列表
        showPopupWindowpaperType();
        // Both dropdowns are built once here and shown later by onClick. Their item views report
        // clicks to this same activity listener.
        showPopupWindowarticleType();
        // Every control reports to the single onClick switch below.
        back.setOnClickListener(this);
        paperType.setOnClickListener(this);
        articleType.setOnClickListener(this);
        recordHistory.setOnClickListener(this);
        Publicationtime.setOnClickListener(this);
        mAddOthers.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /**
     * Builds, but does not show, the article-type dropdown. Each of its four items is handled in
     * onClick, which sets the label and dismisses the popup.
     */
    private void showPopupWindowarticleType() {
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_articletype, null);
        //创建PopupWindow实例
        mPopWindow2 = new PopupWindow();
        mPopWindow2.setContentView(contentView);
        mPopWindow2.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the dropdown close it.
        mPopWindow2.setFocusable(true);
        mPopWindow2.setOutsideTouchable(true);
        mPopWindow2.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow2.setBackgroundDrawable(dw);
        contentView.findViewById(R.id.THESIS).setOnClickListener(this);
        contentView.findViewById(R.id.REVIEWS).setOnClickListener(this);
        contentView.findViewById(R.id.MEDICAL_CASE).setOnClickListener(this);
        contentView.findViewById(R.id.TRANSLATION).setOnClickListener(this);

    }

    /**
     * Builds the paper-type dropdown in the same way, with seven items handled in onClick.
     */
    private void showPopupWindowpaperType() {
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_papertype, null);
        //创建PopupWindow实例
        mPopWindow = new PopupWindow();
        mPopWindow.setContentView(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
        contentView.findViewById(R.id.CORE_JOURNAL).setOnClickListener(this);
        contentView.findViewById(R.id.NON_CORE_JOURNAL).setOnClickListener(this);
        contentView.findViewById(R.id.UNPUBLISHED).setOnClickListener(this);
        contentView.findViewById(R.id.SCI).setOnClickListener(this);
        contentView.findViewById(R.id.NATIONAL_CONFERENCE).setOnClickListener(this);
        contentView.findViewById(R.id.PROVINCIAL_CONFERENCE).setOnClickListener(this);
        contentView.findViewById(R.id.HOSPITAL_CONFERENCE).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
    // One dispatcher serves the toolbar buttons, the attachment row, the time label and the items
    // of both dropdowns.
    switch (view.getId()){
        case R.id.back:
            finish();
            break;
        case R.id.save://保存
            // Save stays disabled until a response, a network error or the warning dialog turns it
            // back on, which blocks double submission.
            save.setClickable(false);
            if("1".equals(ifput)){
                putsave();
            }else {
                postsave();
            }
            break;
        case R.id.record_history:
            // Opens the record list for the same rotation record and closes this form, dropping
            // any unsaved input.
            intent=new Intent();
            intent.setClass(this,CaseRecordActicity.class);
            intent.putExtra("recordId",recordId);
            startActivity(intent);
            finish();
            break;

      case R.id.add_others:
            // Deletes the files picked earlier before the new pick, so each pick replaces the
            // previous attachment.
            clearFile();
            // Sets the shared static limit to one file before AddAttachmentActivity is launched.
            BaseAddFragment.MAX_PHOTO_SELECT_NUM = 1;
            startActivityForResult(new Intent(this, AddAttachmentActivity.class), RESULT_FROM_ADD_ATTACHMENT);
            break;

        case R.id.paperType:
            mPopWindow.showAsDropDown(paperType);
            break;
        case R.id.articleType:
            mPopWindow2.showAsDropDown(articleType);
            break;
        case R.id.Publicationtime:
            // The picker opens at the current time, and its result arrives in the listener field
            // at the end of the class.
            SlideDateTimePicker timePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(new Date())
                    .build();
            timePicker.show();
            break;
        // These label strings must equal the ones in getstrarticleType and getstrpaperType, since
        // the save maps labels back to codes by exact match.
        case R.id.THESIS:
            articleType.setText("论文");
            mPopWindow2.dismiss();
            break;
        case R.id.REVIEWS:
            articleType.setText("综述");
            mPopWindow2.dismiss();
            break;
        case R.id.MEDICAL_CASE:
            articleType.setText("个案");
            mPopWindow2.dismiss();
            break;
        case R.id.TRANSLATION:
            articleType.setText("译文");
            mPopWindow2.dismiss();
            break;
        case R.id.CORE_JOURNAL:
            paperType.setText("核心期刊");
            mPopWindow.dismiss();
            break;
        case R.id.NON_CORE_JOURNAL:
            paperType.setText("非核心期刊");
            mPopWindow.dismiss();
            break;
        case R.id.UNPUBLISHED:
            paperType.setText("未发表");
            mPopWindow.dismiss();
            break;
        case R.id.SCI:
            paperType.setText("SCI");
            mPopWindow.dismiss();
            break;
        case R.id.NATIONAL_CONFERENCE:
            paperType.setText("全国（级）会议交流");
            mPopWindow.dismiss();
            break;
        case R.id.PROVINCIAL_CONFERENCE:
            paperType.setText("省市（级）会议交流");
            mPopWindow.dismiss();
            break;
        case R.id.HOSPITAL_CONFERENCE:
            paperType.setText("院（级）会议交流");
            mPopWindow.dismiss();
            break;
        default:
            break;
    }

    }
    /**
     * 清空附件
     */
    private void clearFile() {
        // The count label is cleared even when there is nothing to delete.
        mAddFileCounts.setText("");
        // With an empty list nothing is deleted and mFileIds is kept, so in edit mode an
        // attachment id loaded from the record stays.
        if (mAttachmentFiles.size() > 0) {
            //调用删除附件接口
            for (AttachmentFile mAttachmentFile : mAttachmentFiles) {
                int fileId = mAttachmentFile.getFileId();
                // Each delete runs asynchronously and its result is only logged. The list is
                // cleared right after the requests are queued, without waiting for them.
                MyOkHttpClient.builder()
                        .delete(myApp.getnetworkIp()+"/witwin-ctts-web/files/" + fileId)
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
                        })
                        .build();
            }
            //清空集合
            mAttachmentFiles.clear();
            // Null makes both saves skip the fileId step.
            mFileIds = null;
        }
    }


    /***
     * 新增论文记录
     */

    private void postsave(){
        // Reads the form as plain text. The two type labels are then mapped into STRpaperType and
        // STRarticleType.
        String strpaperTitle=paperTitle.getText().toString();
        String strpaperType=paperType.getText().toString();
        getstrpaperType(strpaperType);
        String strarticleType=articleType.getText().toString();
        getstrarticleType(strarticleType);
        String strPublicationtime=Publicationtime.getText().toString();
        String strauthorRank=authorRank.getText().toString();
        String strpublishedJournal=publishedJournal.getText().toString();
        String strdescription=description.getText().toString();
        // Validation checks the mapped codes, not the labels. The warning appears when
        // CommonTools.ifStringNotNull returns false for the title, either type code, or the time
        // text. Save is re-enabled only when the dialog is dismissed.
        if(!CommonTools.ifStringNotNull(strpaperTitle)||!CommonTools.ifStringNotNull(STRpaperType)||
                !CommonTools.ifStringNotNull(STRarticleType)||!CommonTools.ifStringNotNull(strPublicationtime)) {
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                            save.setClickable(true);
                            lemonHelloView.hide();
                        }
                    })).show(this);
            return;
        }

        // The label holds either the picker's yyyy/MM/dd HH:mm text or, in edit mode, the
        // transfoLongDate output.
        Long longPublicationtime=  CommonTools.transfoStringDate(strPublicationtime);
        Map<String,String> params = new HashMap<>();
        // Every value is sent as a string, including publishedTime, which is the decimal form of
        // the Long.
        params.put("studentClinicalRotationRecordId",recordId);
        params.put("paperTitle",strpaperTitle);
        params.put("paperType",STRpaperType);
        params.put("articleType",STRarticleType);
        params.put("publishedTime", String.valueOf(longPublicationtime));
        params.put("authorRank",strauthorRank);
        params.put("publishedJournal",strpublishedJournal);
        params.put("description",strdescription);
        params.put("requirementId",requirementId);
        // Joining example: the array [3,7] prints as "[3,7]", and removing the brackets and quotes
        // leaves "3,7". An array of strings such as ["3"] becomes "3".
        if (mFileIds != null && !"[]".equals(mFileIds.toString())) {
            //把JSON数组转成逗号分隔的附件id
            String joinedFileIds = mFileIds.toString();
            joinedFileIds = joinedFileIds.replaceAll("[\\[\\]]", "");
            joinedFileIds = joinedFileIds.replaceAll("\"", "");
            mFileId = joinedFileIds;
            params.put("fileId",mFileId);
        }
        // The body is the params map as a JSON object, whose key order is not fixed.
        JSONObject paramsjosn=new JSONObject(params);
        String strparams=paramsjosn.toString();

        // The url ends in "?" and carries no query; all data goes in the JSON body.
        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentEssayPaperRecords?");
        String url=sb.toString();
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token",MYCTTS_Token )
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(strparams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("aaaaaaaaaaaaaaa"+e.toString());
                        // Save is turned back on so the user can retry after a network error.
                        save.setClickable(true);
                        Toast.makeText(NewPaperrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            save.setClickable(true);
                            // Only a responseStatus of "failed" counts as failure; any other
                            // value, or a missing one, is treated as success.
                            JSONObject jsonObject = new JSONObject(response);
                            String Status = jsonObject.optString("responseStatus");
                            // A "failed" status shows a short message. Save has already been
                            // re-enabled above, so the user can try again.
                            if ("failed".equals(Status)){
                                Toast.makeText(NewPaperrecord.this, "添加失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // On confirmation the success dialog opens the record list for
                            // recordId and closes this form.
                            LemonHello.getSuccessHello("恭喜","添加成功")
                                    .addAction(new LemonHelloAction("知道了",Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            Intent intent=new Intent();
                                            intent.setClass(NewPaperrecord.this,CaseRecordActicity.class);
                                            intent.putExtra("recordId",recordId);
                                            startActivity(intent);
                                            finish();
                                            lemonHelloView.hide();
                                        }
                                    })).show(NewPaperrecord.this);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Maps an article-type label to its code; for example "综述" becomes "REVIEWS". An empty label
     * gives "", which fails validation, and any other text leaves STRarticleType as it was.
     */
    private void getstrarticleType(String strarticleType) {
        if ("论文".equals(strarticleType)){
            STRarticleType="THESIS";
        }else if ("综述".equals(strarticleType)){
            STRarticleType="REVIEWS";
        }else if ("个案".equals(strarticleType)){
            STRarticleType="MEDICAL_CASE";
        }else if ("译文".equals(strarticleType)){
            STRarticleType="TRANSLATION";
        }else if ("".equals(strarticleType)){
            STRarticleType="";
        }
    }

    /**
     * Maps a paper-type label to its code; for example "未发表" becomes "UNPUBLISHED". The empty and
     * unmatched cases behave as in getstrarticleType.
     */
    private void getstrpaperType(String strpaperType) {
        if ("核心期刊".equals(strpaperType)){
            STRpaperType="CORE_JOURNAL";
        }else if ("非核心期刊".equals(strpaperType)){
            STRpaperType="NON_CORE_JOURNAL";
        }else if ("未发表".equals(strpaperType)){
            STRpaperType="UNPUBLISHED";
        }else if ("SCI".equals(strpaperType)){
            STRpaperType="SCI";
        }else if ("全国（级）会议交流".equals(strpaperType)){
            STRpaperType="NATIONAL_CONFERENCE";
        }else if ("省市（级）会议交流".equals(strpaperType)){
            STRpaperType="PROVINCIAL_CONFERENCE";
        }else if ("院（级）会议交流".equals(strpaperType)){
            STRpaperType="HOSPITAL_CONFERENCE";
        }else if ("".equals(strpaperType)){
            STRpaperType="";
        }
    }

    /***
     * 修改已有论文记录
     */
    private void putsave() {
        String strpaperTitle=paperTitle.getText().toString();
        String strpaperType=paperType.getText().toString();
        getstrpaperType(strpaperType);
        String strarticleType=articleType.getText().toString();
        getstrarticleType(strarticleType);
        String strPublicationtime=Publicationtime.getText().toString();
        String strauthorRank=authorRank.getText().toString();
        String strpublishedJournal=publishedJournal.getText().toString();
        String strdescription=description.getText().toString();
        // Same required-field check as in postsave. The dialog turns Save back on and stops the
        // update.
        if(!CommonTools.ifStringNotNull(strpaperTitle)||!CommonTools.ifStringNotNull(STRpaperType)||
                !CommonTools.ifStringNotNull(STRarticleType)||!CommonTools.ifStringNotNull(strPublicationtime)) {
            LemonHello.getInformationHello("警告", "带星号的为必填填写，请检查必填项")
                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                        @Override
                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                            save.setClickable(true);
                            lemonHelloView.hide();
                        }
                    })).show(this);
            return;
        }

        Long longPublicationtime=  CommonTools.transfoStringDate(strPublicationtime);
        try {
            // Writes into the loaded record, so its other keys, such as studentEssayPaperRecordId,
            // are sent back unchanged. Unlike the POST, publishedTime goes out as a number here.
            jsonRecord.put("studentClinicalRotationRecordId",recordId);
            jsonRecord.put("paperTitle",strpaperTitle);
            jsonRecord.put("paperType",STRpaperType);
            jsonRecord.put("articleType",STRarticleType);
            jsonRecord.put("publishedTime",longPublicationtime);
            jsonRecord.put("authorRank",strauthorRank);
            jsonRecord.put("publishedJournal",strpublishedJournal);
            jsonRecord.put("description",strdescription);
            // When there are no ids, the fileId loaded from the record stays in the body as it
            // was.
            if (mFileIds != null && !"[]".equals(mFileIds.toString())) {
                //把JSON数组转成逗号分隔的附件id
                String joinedFileIds = mFileIds.toString();
                joinedFileIds = joinedFileIds.replaceAll("[\\[\\]]", "");
                joinedFileIds = joinedFileIds.replaceAll("\"", "");
                mFileId = joinedFileIds;
                jsonRecord.put("fileId",mFileId);
                Log.e("test",mFileId+"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The record id read in putPaperrecord picks which record the PUT replaces.
        StringBuffer sb=new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/webappv2/studentEssayPaperRecords/");
        sb.append(studentEssayPaperRecordId);
        sb.append("?");
        String url=sb.toString();

        // One queue is reused across repeated saves.
        if ( requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Volley sends jsonRecord as the JSON body and delivers both listeners on the main thread,
        // so they can touch the views directly.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT,
                url,
                jsonRecord,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        save.setClickable(true);
                        String Status = response.optString("responseStatus");
                        // On "failed" a warning dialog is shown and the form stays open for
                        // another try.
                        if ("failed".equals(Status)){
                            response.optString("errorCode");
                            LemonHello.getWarningHello("提示","")
                                    .addAction(new LemonHelloAction("知道了",Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            lemonHelloView.hide();
                                        }
                                    })).show(NewPaperrecord.this);
                        }
                        else {
                            // On success, confirming the dialog opens the record list for recordId
                            // and closes this form.
                            LemonHello.getSuccessHello("恭喜","修改成功")
                                    .addAction(new LemonHelloAction("知道了",Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            Intent intent=new Intent();
                                            intent.setClass(NewPaperrecord.this,CaseRecordActicity.class);
                                            intent.putExtra("recordId",recordId);
                                            startActivity(intent);
                                            finish();
                                            lemonHelloView.hide();
                                        }
                                    })).show(NewPaperrecord.this);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        save.setClickable(true);
                        Toast.makeText(NewPaperrecord.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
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
        // Each attempt may take up to 50000 ms, with Volley's default number of retries and
        // backoff multiplier.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //json请求加入请求消息队列
        requestQueue.add(tokenRequest);


    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen goes away; the queue exists only if
        // putsave has run.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * 从附件页面回来的回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_FROM_ADD_ATTACHMENT:
                if (resultCode == RESULT_OK) {
                    // Appends to the list. Because clearFile emptied it before the picker opened,
                    // it now holds only this pick.
                    mAttachmentFiles.addAll((List<AttachmentFile>) data.getSerializableExtra("responseFileList"));
                    Log.e("test", "responseFiels:" + mAttachmentFiles + "...................................");
                    // An empty result clears the label but leaves mFileIds as it was.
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
    /**
     * Collects each file's integer id in list order and converts the list to a JSONArray through
     * CommonTools.
     */
    private JSONArray getFileIds(List<AttachmentFile> fileList) {
        List<Integer> list = new ArrayList<>();
        for (AttachmentFile file : fileList) {
            int id = file.getFileId();
            list.add(id);
        }
        return CommonTools.fromListToJOSNArray(list);
    }


    /**
     * Writes the chosen time into the label, which validation and CommonTools.transfoStringDate
     * read at save time.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            pickedTime = mFormatter.format(date);
            Publicationtime.setText(pickedTime);
        }

        @Override
        public void onDateTimeCancel() {
            // Cancelling only shows a toast and leaves the label's previous text.
            Toast.makeText(NewPaperrecord.this,
                    "Canceled", Toast.LENGTH_SHORT).show();
        }
    };



}
