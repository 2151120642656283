/*
 * Shows a profile editing form filled from a JSON string passed in the starting intent, and sends
 * the edited profile back to the server in a PUT request. On creation it loads a stored token,
 * binds the views and starts an asynchronous fetch of the title list into the shared list field.
 * It then parses the intent JSON into both the data object and a Bean_User and fills the views.
 * The data object doubles as the request body: the save handler overwrites its fields in place, so
 * the server receives the received fields plus the edits. Class choices return through
 * onActivityResult and replace user.groups, while a title picked from a popup over the fetched
 * list sets mytitleId.
 */
package zwhy.com.xiaoyunyun.ShareModule.PersonalCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.text.ParseException;
import java.util.ArrayList;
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

import zwhy.com.xiaoyunyun.Adapter.CourseAdapter.PersonalEditTeaAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Group;
import zwhy.com.xiaoyunyun.Bean.Bean_User;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DividerItemDecoration;
import zwhy.com.xiaoyunyun.Tools.IDCard;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.Validator;

/**
 * 功能描述：修改个人资料
 */

public class PersonalEditActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mcontext;
    private ImageView back;
    private Button hold;
    private EditText username,Mail_box,ID_number,userNo,grade,major,Contact_number;
    private RadioGroup ProfessionalDoctor;
    private RadioGroup Gender;
    private RadioButton GenderTrue,GenderFalse;
    private RadioButton RBtnTrue,RBtnFalse;
    /**
     * Id of the title picked in the popup; it stays null until an item is picked and is written
     * into the body as titleId on every save (Android's JSONObject.put with a null value removes
     * the key).
     */
    private String mytitleId;
    /**
     * Created lazily on the first save and reused for later saves from this screen.
     */
    private RequestQueue requestQueue;
    private RelativeLayout Educational;
    private RelativeLayout BankCard;
    MyApp myApp;
    private TextView textView4,ClassRoom;
    private TextView TitleType;//职称类型
    private TextView Title;//职称
    /**
     * Read once in onCreate from local storage and sent as a header by both the title fetch and
     * the save request; being static it is shared by every instance of this screen.
     */
    private static String MYCTTS_Token;
    /**
     * Request code for the class picking screen, matched again in onActivityResult.
     */
    private static final int BACKCODE = 0x9;
    /**
     * Filled by getint; stays null if parsing the intent extra fails, which is why the class click
     * checks it before reading groups.
     */
    private Bean_User user;
    /**
     * The profile JSON received in the intent, kept so that putEdit can send it back with the
     * edited fields put into it.
     */
    private JSONObject data=null;
    private PersonalEditTeaAdapter personalEditTeaAdapter;
    /**
     * Title entries appended by the gettitles callback; the popup adapter is handed this same list
     * object.
     */
    private List<Bean_User> list = new ArrayList<>();
    /**
     * Rebuilt by showPopupWindow each time the title view is clicked.
     */
    private PopupWindow mPopupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_edit);
        MyApp.getInstance().addActivity(this);
        mcontext=this;
        myApp=(MyApp) getApplicationContext();
        // The token must be loaded before gettitles runs, because its request headers read
        // MYCTTS_Token.
        MYCTTS_Token= CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        // Views are bound before getint, since setviewUI writes into them.
        initview();
        // The title fetch is only started here; its entries arrive later, so the list can still be
        // empty when the form first appears.
        gettitles();
        Intent intent=getIntent();
        getint(intent);
    }

        /*接收个人页面数据，进行解析*/
    private void getint(Intent intent) {
        // If the extra is missing or not valid JSON, the catch blocks below only log the error,
        // setviewUI is skipped and the fields stay blank.
        String strdata = intent.getStringExtra("data");
        try {
            data=new JSONObject(strdata);
            // A generic mapping runs first, then each field is set explicitly, because several
            // JSON keys differ from the field names (fullName, personalPhoneNo, titleType).
            user=ParseJSONTools.getInstance().fromJsonToJava(data,Bean_User.class);
            // For a key holding JSON null, optString gives the text "null", which setviewUI tests
            // for; an absent key gives an empty string instead.
            user.fullname = data.optString("fullName");
            user.gender=data.optString("gender");
            user.userNo=data.optString("userNo");
            user.grade=data.optString("grade");
            user.email=data.optString("email");
            user.identificationNo=data.optString("identificationNo");
            user.personalPhone=data.optString("personalPhoneNo");
            user.major=data.optString("major");
            user.titleName=data.optString("titleName");
            user.titletype=data.optString("titleType");
            // optBoolean gives false when the key is absent, so the "no" button gets checked.
            user.isDoctor=data.optBoolean("isDoctor");
            user.bankCardNumber=data.optString("bankCardNumber");
            user.bankOutlets=data.optString("bankOutlets");
            user.groups=data.optString("groups");
            user.schoolName =data.optString("schoolName");
            user.educationType=data.optString("educationType");
            user.educationalSystem=data.optString("educationalSystem");
            user.degreeType=data.optString("degreeType");
            user.degree=data.optString("degree");
            user.source=data.optString("source");
            // Runs only once parsing has succeeded, so setviewUI can read every user field without
            // null checks on user.
            setviewUI();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
        /*初始化控件*/
    private void initview() {
        back=(ImageView)findViewById(R.id.back);
        hold=(Button)findViewById(R.id.hold);
        username=(EditText)findViewById(R.id.username);
        Gender=(RadioGroup)findViewById(R.id.Gender);
        GenderTrue=(RadioButton)findViewById(R.id.Gender_True);
        GenderFalse=(RadioButton)findViewById(R.id.Gender_False);
        userNo=(EditText)findViewById(R.id.userNo);
        grade=(EditText)findViewById(R.id.grade);
        major=(EditText)findViewById(R.id.major);
        Contact_number=(EditText)findViewById(R.id.Contact_number);
        Mail_box=(EditText)findViewById(R.id.Mail_box);
        ID_number=(EditText)findViewById(R.id.ID_number);
        TitleType=(TextView)findViewById(R.id.Title_Type);
        Title=(TextView)findViewById(R.id.Title);
        ProfessionalDoctor=(RadioGroup)findViewById(R.id.Professional_doctor);
        RBtnTrue=(RadioButton)findViewById(R.id.RBtn_True);
        RBtnFalse=(RadioButton)findViewById(R.id.RBtn_False);
        Educational=(RelativeLayout)findViewById(R.id.Educational);
        BankCard=(RelativeLayout)findViewById(R.id.Bank_card);
        ClassRoom=(TextView)findViewById(R.id.classroom);
        back.setOnClickListener(this);
        hold.setOnClickListener(this);
        Title.setOnClickListener(this);
        ClassRoom.setOnClickListener(this);
        

    }
        /*拿到集合，初始化界面内容*/
    private void setviewUI() {
        username.setText(user.fullname);
        // "male" checks GenderTrue and "null" leaves both buttons unchecked; any other value,
        // including the empty string from a missing key, checks GenderFalse.
        if ("male".equals(user.gender)){
            GenderTrue.setChecked(true);
        }else if ("null".equals(user.gender)){
            GenderFalse.setChecked(false);
            GenderTrue.setChecked(false);
        }else {
            GenderFalse.setChecked(true);
        }
        // Each text field shows the placeholder when the server sent null; getStr turns the
        // placeholder back into an empty string before saving.
        if ("null".equals(user.userNo)){
            userNo.setText("暂无");
        }else {
            userNo.setText(user.userNo);
        }
        if ("null".equals(user.grade)){
            grade.setText("暂无");
        }else {
            grade.setText(user.grade);
        }
        if ("null".equals(user.major)){
            major.setText("暂无");
        }else {
            major.setText(user.major);
        }
        if ("null".equals(user.personalPhone)){
            Contact_number.setText("暂无");
        }else {
            Contact_number.setText(user.personalPhone);
        }
        // The email is set without the placeholder test applied to the other fields.
        Mail_box.setText(user.email);
        if ("null".equals(user.identificationNo)){
            ID_number.setText("暂无");
        }else {
            ID_number.setText(user.identificationNo);
        }
        // groups holds a JSON array string; the group names are joined with commas, so groups
        // named A and B show as "A,B".
        if ("null".equals(user.groups)){
            ClassRoom.setText("暂无");
        }else {
            List<Bean_Group> groupList = new ArrayList<Bean_Group>();
            try {
                JSONArray result=new JSONArray(user.groups);
                JSONObject object;
                // getLong and getString throw when a key is missing; the loop then stops, and the
                // groups added before that point are still shown.
                for (int i = 0; i < result.length(); i++) {
                    object = result.optJSONObject(i);
                    Bean_Group group = new Bean_Group();
                    group.setGroupId(object.getLong("groupId"));
                    group.setManagerId(object.getString("managerId"));
                    group.setMembersNum(object.getString("membersNum"));
                    group.setGroupName(object.getString("groupName"));

                    group.setGroupType(object.getString("groupType"));
                    group.setDescription(object.getString("description"));
                    group.setManagerName(object.getString("managerName"));
                    group.setCreatedBy(object.getString("createdBy"));
                    group.setCreatedTime(object.getString("createdTime"));
                    group.setMembers(object.getString("members"));

                    groupList.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StringBuffer sb=new StringBuffer();
            int len = groupList.size();
            for (int i = 0; i < len; i++) {
                sb.append(groupList.get(i).getGroupName()+ ",");
            }
            // Removes the trailing comma; with no parsed groups the label is set to an empty
            // string.
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
            ClassRoom.setText(sb.toString());
        }
        setTitleType(user.titletype);
        // An absent title name, the text "null" or an empty string all show the placeholder.
        if (user.titleName!=null&&!"null".equals(user.titleName)&&!TextUtils.isEmpty(user.titleName)){
            Title.setText(user.titleName);
        }else {
            Title.setText("暂无");
        }
        
        // With isDoctor false, including the default for a missing key, the "no" button is
        // checked.
        if (user.isDoctor){
            RBtnTrue.setChecked(true);
        }else{
            RBtnFalse.setChecked(true);
        }

    }
    //转换职称类型
    private void setTitleType(String titletype) {
        // Only these four type codes get a label; any other value leaves the label text as it was.
        if ("administrative".equals(titletype)){
            TitleType.setText("行政类");
        }else if ("school".equals(titletype)){
            TitleType.setText("学校类");
        }else if ("engineering".equals(titletype)){
            TitleType.setText("工程类");
        }else if ("medicine".equals(titletype)){
            TitleType.setText("医学类");
        }
    }
    //把占位文字“暂无”转为空字符串，供提交使用
    private String getStr(String str){
        // Only an exact match is cleared, for example the placeholder gives "", while any other
        // text, even one containing the placeholder, is returned unchanged.
        if ("暂无".equals(str)){
            str="";
        }
        return str;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back://退出本界面
                finish();
                break;
            case R.id.classroom://班级
                // The class screen receives the current groups JSON and returns a new selection
                // under BACKCODE.
                Intent it = new Intent(this, RoomBelongListActivity.class);//跳转到所属班级界面
                it.putExtra("isTeacher", false);//默认为学生界面
                if (user!=null&&user.groups!=null){
                    it.putExtra("groups", user.groups);//先填充之前的groups字段
                }
                startActivityForResult(it,BACKCODE);//等待班级页面结果返回
                break;

            case R.id.Title://职称选择—–弹出
             /*调用弹出的popwindow*/
                showPopupWindow();
                mPopupWindow.showAsDropDown(TitleType);

                break;
            case R.id.hold:
                // The save path reads every text field, clears placeholders, then checks name,
                // phone, email and ID number in that order; the first failure shows a dialog and
                // returns without sending anything.
                String userName = username.getText().toString();
                String struserNo = userNo.getText().toString();
                String strgrade = grade.getText().toString();
                String strmajor = major.getText().toString();
                String strContactNumber = Contact_number.getText().toString();
                String strMailBox = Mail_box.getText().toString();
                String strIDNumber = ID_number.getText().toString();

                userName = getStr(userName);
                struserNo = getStr(struserNo);
                strgrade = getStr(strgrade);
                strmajor = getStr(strmajor);
                strContactNumber = getStr(strContactNumber);
                strMailBox = getStr(strMailBox);
                strIDNumber = getStr(strIDNumber);
                if ("".equals(userName)){
                    LemonHello.getWarningHello("提示","必须填写用户名称")
                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                    lemonHelloView.hide();
                                }
                            }))
                            .show(this);
                    return;
                }
                // Phone and email validity is decided entirely by Validator; an empty field goes
                // through the same checks as any other value.
                if (Validator.isMobile(strContactNumber)) {
                    System.out.println("手机正确");
                    if(Validator.isEmail(strMailBox)){
                        System.out.println("邮箱真确");
                        // The "-1" start value only matters if IDCardValidate throws. A non-empty
                        // number is then refused with a warning.
                        String idcard = "-1";
                        try {
                            // An empty result from IDCardValidate counts as valid; any other
                            // result becomes the title of the warning dialog.
                            idcard = IDCard.IDCardValidate(strIDNumber);
                            // An empty ID number is accepted whatever the validator returned, so
                            // the field is optional.
                            if ("".equals(strIDNumber)||"".equals(idcard)){
                            }else {
                                LemonHello.getWarningHello(idcard,"必须填写正确的身份证号")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(this);
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            if (!"".equals(strIDNumber)) {
                                LemonHello.getWarningHello("提示", "必须填写正确的身份证号")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(this);
                                return;
                            }
                        }

                        // The edits are written into the data object in place, so fields the form
                        // does not show are sent back unchanged.
                        try {//添加——传入编辑记录
                            // With neither gender button checked, the gender received in the
                            // intent stays in the body.
                            if (GenderFalse.isChecked()){
                                data.put("gender", "female");
                            }else if (GenderTrue.isChecked()){
                                data.put("gender", "male");
                            }
                            if (RBtnTrue.isChecked()){
                                data.put("isDoctor", true);
                            }else {
                                data.put("isDoctor", false);
                            }
                            data.put("fullName",userName);
                            data.put("userNo",struserNo);
                            data.put("grade",strgrade);
                            data.put("major",strmajor);
                            data.put("personalPhoneNo",strContactNumber);
                            data.put("email",strMailBox);
                            data.put("titleId",mytitleId);
                            // By this point either the number validated (idcard empty) or the
                            // field is empty, so one of these branches always runs and
                            // identificationNo is set to the entered number or to an empty string.
                            if ("".equals(idcard)){
                                data.put("identificationNo",strIDNumber);
                            }else if ("".equals(strIDNumber)){
                                data.put("identificationNo","");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        putEdit();
                    }else {
                        LemonHello.getWarningHello("提示","必须填写正确的邮箱信息")
                                .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                    @Override
                                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                        lemonHelloView.hide();
                                    }
                                }))
                                .show(this);
                        return;
                    }
                }else{
                    LemonHello.getWarningHello("提示","必须填写正确的手机号").addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                lemonHelloView.hide();
                            }
                        }))
                        .show(this);
                    return;
                }

                break;
        }
    }
    /*接收所属班级界面返回结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and the class label keeps its text.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BACKCODE:
                    // A missing count counts as 0 and shows the placeholder. The returned groups
                    // JSON replaces user.groups, as on the teacher's screen.
                    int num = data.getIntExtra("num",0);
                    // data here is the result intent parameter, which hides the data field; the
                    // returned groups JSON replaces user.groups for the next class screen launch.
                    user.groups = data.getStringExtra("data");
                    if(num==0){
                        ClassRoom.setText("暂无");
                    }else{
                        /*更新班级显示*/
                        List<Bean_Group> groupList = new ArrayList<Bean_Group>();
                        try {
                            JSONArray result=new JSONArray(user.groups);
                            JSONObject object;
                            // Same parsing and comma joining as in setviewUI, for example groups A
                            // and B show as "A,B".
                            for (int i = 0; i < result.length(); i++) {
                                object = result.optJSONObject(i);
                                Bean_Group group = new Bean_Group();
                                group.setGroupId(object.getLong("groupId"));
                                group.setManagerId(object.getString("managerId"));
                                group.setMembersNum(object.getString("membersNum"));
                                group.setGroupName(object.getString("groupName"));

                                group.setGroupType(object.getString("groupType"));
                                group.setDescription(object.getString("description"));
                                group.setManagerName(object.getString("managerName"));
                                group.setCreatedBy(object.getString("createdBy"));
                                group.setCreatedTime(object.getString("createdTime"));
                                group.setMembers(object.getString("members"));

                                groupList.add(group);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StringBuffer sb=new StringBuffer();
                        int len = groupList.size();
                        for (int i = 0; i < len; i++) {
                            sb.append(groupList.get(i).getGroupName()+ ",");
                        }
                        if (sb.length() > 0) {
                            sb = sb.deleteCharAt(sb.length() - 1);
                        }
                        ClassRoom.setText(sb.toString());
                    }
                    
                    break;
            }
        }
    }

        /*更新资料提交服务器*/
    private void putEdit() {
        // The user id loaded from local storage is the last path segment of the update URL.
        String id=CommonTools.loadDataFromLocalXML(this,"CTTS-Studentid");
        String url=myApp.getnetworkIp()+"/witwin-ctts-web/users/"+id;

        String s = String.valueOf(data);
        // The queue is created on the first save and reused afterwards.
        if (requestQueue==null){
            requestQueue = Volley.newRequestQueue(this);
        }
        // The body is the data field as edited by onClick.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT,url,
                data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject responseBody = response.optJSONObject("responseBody");
                        String Status = response.optString("responseStatus");
                        // Only two error codes get a dialog. Any other failure leaves the screen
                        // open with no message; a network error shows a toast.
                        if ("failed".equals(Status)){
                            String error = response.optString("errorCode");
                            if ("invalid_identificationNo".equals(error)){
                                LemonHello.getWarningHello("提示","必须填写身份证信息")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(PersonalEditActivity.this);
                            }
                            if ("duplicate_email".equals(error)){
                                LemonHello.getWarningHello("提示","该邮箱已经被绑定过了")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(PersonalEditActivity.this);
                            }
                        }else {
                            System.out.println("c成功");
                            // On success the screen closes without setting a result for its
                            // caller.
                            finish();
                        }
                    }
                }   ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mcontext, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String,String> headers = new HashMap<>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // Timeout 500000 ms with one retry and backoff multiplier 1.0, so the retry waits 500000 +
        // 500000 × 1.0 = 1000000 ms.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }
    /*定义PopWindows*/
    private void showPopupWindow(){

        // The inflated layout holds the RecyclerView that lists the fetched titles.
        View contentView = LayoutInflater.from(this).inflate(R.layout.personal_title, null);
        RecyclerView select_recycler=(RecyclerView)contentView.findViewById(R.id.select_recycler);
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside touchable with a background set, so a tap outside the popup or the
        // back key dismisses it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        // The transparent background replaces the bitmap background set above.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        select_recycler.setLayoutManager(linearLayoutManager);
        select_recycler.setFocusable(true);
        // The adapter is given the shared list, so it shows whatever titles gettitles has added by
        // the time the popup opens; if the fetch failed or is still running, the popup is empty.
        personalEditTeaAdapter = new PersonalEditTeaAdapter(this, list);
        select_recycler.setAdapter(personalEditTeaAdapter);
        select_recycler.setClickable(true);
        select_recycler.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        personalEditTeaAdapter.setOnItemClickListener(new PersonalEditTeaAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int postion, List<Bean_User> mDatas) {
                // postion indexes the list the adapter passes in, which is the shared title list.
                Bean_User chosenTitle = mDatas.get(postion);
                // The chosen id is kept in mytitleId and only the name is shown. The submit step
                // sends it as titleId.
                mytitleId = chosenTitle.titleId;
                Title.setText(chosenTitle.titleName);
                mPopupWindow.dismiss();
            }

            @Override
            public void OnItemLongClick(View view, int postion) {

            }
        });


    }
        /*获取职称列表*/
    public void gettitles(){
        // pageSize=999 asks for up to 999 titles in a single page.
        String url=myApp.getnetworkIp()+"/witwin-ctts-web/titles?pageSize=999";
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("User-Agent","mobile")
                .addHeader("CTTS-Token",MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed fetch is only logged; the list stays empty and the title popup
                        // shows no items.
                        System.out.println("......"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resp=new JSONObject(response);
                            JSONObject responseBody = resp.optJSONObject("responseBody");
                            String Status = resp.optString("responseStatus");
                            // Any status other than "failed", including a missing one, is treated
                            // as success.
                            if (!"failed".equals(Status)) {
                                // A missing responseBody or result makes the next step throw,
                                // which the generic catch below logs; entries added before that
                                // remain in the list.
                                JSONArray result = responseBody.optJSONArray("result");
                                for(int i=0;i<result.length();i++){
                                    JSONObject itemObj=result.optJSONObject(i);
                                    Bean_User titleUser=ParseJSONTools.getInstance().fromJsonToJava(itemObj,Bean_User.class);
                                    titleUser.titleId=itemObj.optString("titleId");
                                    titleUser.titleName=itemObj.optString("titleName");
                                    // Entries are appended; gettitles runs only from onCreate, so
                                    // each instance's list is filled once.
                                    list.add(titleUser);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
