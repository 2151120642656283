/*
 * Shows a teacher's profile, lets the user edit it, and saves it to the server. The profile
 * arrives as a JSON string in the launching intent. onCreate binds the views and builds two
 * popups, then starts an asynchronous fetch that fills the title list. It then parses the intent
 * JSON into user plus the raw JSONObject data and fills the views from user. Pickers for title
 * type, title and tutor status, and a department screen opened for a result, write back into user,
 * mytitleId and the on-screen labels. On save, onClick validates the fields, writes them into data
 * and calls putEdit. putEdit first sends a separate teaching-record update when the tutor-status
 * label changed, then PUTs the whole data object and closes the screen unless the response reports
 * failure.
 */
package zwhy.com.xiaoyunyun.ShareModule.PersonalCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import zwhy.com.xiaoyunyun.Adapter.others.StringitemAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_Group;
import zwhy.com.xiaoyunyun.Bean.Bean_User;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DividerItemDecoration;
import zwhy.com.xiaoyunyun.Tools.IDCard;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;
import zwhy.com.xiaoyunyun.Tools.Validator;

/**
 * 编辑界面老师角色
 */

public class PersonalEditTeaActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView back;
    private Context mcontext;
    private Button hold;
    private EditText username, userNo, major, ContactNumber, MailBox, IDNumber;
    private TextView TitleType, Title, ProfessionalDoctor, BelongDepartments;
    private RelativeLayout Educational, BankCard;
    /**
     * mytitleId is set only when a title is picked in the title popup. startDate and endDate come
     * from the teaching record and are sent back unchanged by updateTeacherStatus.
     */
    private String mytitleId, endDate, startDate;
    private RequestQueue requestQueue;
    /**
     * Request code used when starting the department screen and matched again in onActivityResult.
     */
    private static final int BACKCODE = 9;
    /**
     * The title popup is built lazily on the first tap of the Title label. mPopupWindow1 and
     * mPopupWindow2 are built eagerly in initview.
     */
    private PopupWindow mPopupWindow;
    private RadioGroup Gender;
    private RadioButton GenderTrue, GenderFalse;
    private PopupWindow mPopupWindow1;
    private PopupWindow mPopupWindow2;
    private PersonalEditTeaAdapter personalEditTeaAdapter;

    /**
     * The profile JSON from the intent, kept whole. The save handler overwrites the edited keys in
     * place, and putEdit sends the entire object as the request body, so keys this screen does not
     * edit go back to the server as they came. It stays null if parsing in getint fails.
     */
    private JSONObject data = null;
    /**
     * Static, so every instance of this activity shares it; it is reloaded from local storage in
     * each onCreate and read by the header overrides of both Volley requests and the titles
     * request.
     */
    private static String MYCTTS_Token;
    private Bean_User user;
    /**
     * list holds every title returned by gettitles. showList is the subset whose type matches
     * user.titletype; the title adapter is constructed over this same showList instance, so it is
     * refilled in place rather than replaced.
     */
    private List<Bean_User> list = new ArrayList<>();
    private List<Bean_User> showList = new ArrayList<>();
    /**
     * Labels for the tutor-status popup; the list index passed to onItemClick indexes straight
     * into this list, so the order here is the order shown.
     */
    private List<String> teacherType = new ArrayList<>();
    MyApp myApp;
    /**
     * Holds the tutor-status label shown when the profile was loaded. putEdit compares the current
     * label against it to decide whether the teaching record must be updated.
     */
    private String tempTeacherStatus = "暂无";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initview has to run before getint, because setviewUI writes into the views that initview
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_edit2);
        MyApp.getInstance().addActivity(this);
        mcontext = this;
        myApp = (MyApp) getApplicationContext();
        // The same stored token is attached as the CTTS-Token header on the titles request, the
        // profile PUT and the teaching-record PUT.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        initview();
        // Only queues the titles request; the list fills later when the response arrives, so
        // tapping Title too early finds nothing to show.
        gettitles();
        Intent intent = getIntent();
        getint(intent);

    }

    /**
     * Kept from the teaching record so updateTeacherStatus can resend them unchanged.
     */
    private String description;
    private String career;

    /**
     * Reads the "data" extra, builds user from it, copies each field explicitly with optString,
     * and then calls setviewUI. Any exception skips everything after the failing statement,
     * including setviewUI, and leaves the views unfilled.
     */
    private void getint(Intent intent) {

        String strdata = intent.getStringExtra("data");
        try {
            data = new JSONObject(strdata);
            user = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_User.class);
            // optString yields "" for a missing key but the text "null" for a JSON null value,
            // which is why setviewUI compares against "null" rather than checking for empty.
            user.fullname = data.optString("fullName");
            user.gender = data.optString("gender");
            user.userNo = data.optString("userNo");
            user.grade = data.optString("grade");
            user.email = data.optString("email");
            user.identificationNo = data.optString("identificationNo");
            user.personalPhone = data.optString("personalPhoneNo");
            user.major = data.optString("major");
            user.titleName = data.optString("titleName");
            user.titletype = data.optString("titleType");
            user.isDoctor = data.optBoolean("isDoctor");
            user.bankCardNumber = data.optString("bankCardNumber");
            user.bankOutlets = data.optString("bankOutlets");
            user.groups = data.optString("groups");
            user.schoolName = data.optString("schoolName");
            user.educationType = data.optString("educationType");
            user.educationalSystem = data.optString("educationalSystem");
            user.degreeType = data.optString("degreeType");
            user.degree = data.optString("degree");
            user.source = data.optString("source");
            //用户带回来的那个
            JSONObject teachingRecord = data.optJSONObject("teachingRecord");
            // A profile with no teachingRecord gets an empty object here, so every record field
            // below becomes "" instead of throwing.
            if (teachingRecord == null) {
                teachingRecord = new JSONObject();
            }
            // user.recordId and user.teacherType are needed later to address and rebuild the
            // teaching record in updateTeacherStatus.
            user.career = teachingRecord.optString("career");
            user.teacherType = teachingRecord.optString("teacherType");
            user.recordId = teachingRecord.optString("recordId");
            user.teacherStatus = teachingRecord.optString("teacherStatus");
            description = teachingRecord.optString("description");
            career = teachingRecord.optString("career");
            startDate = teachingRecord.optString("startDate");
            endDate = teachingRecord.optString("endDate");

            setviewUI();


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and registers this activity as click handler for back, save and the four
     * picker labels. The gender radios have no listener; their checked state is read only at save
     * time.
     */
    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        hold = (Button) findViewById(R.id.hold);
        username = (EditText) findViewById(R.id.username);
        Gender = (RadioGroup) findViewById(R.id.Gender);
        GenderTrue = (RadioButton) findViewById(R.id.Gender_True);
        GenderFalse = (RadioButton) findViewById(R.id.Gender_False);
        userNo = (EditText) findViewById(R.id.userNo);
        major = (EditText) findViewById(R.id.major);
        ContactNumber = (EditText) findViewById(R.id.Contact_number);
        MailBox = (EditText) findViewById(R.id.Mail_box);
        IDNumber = (EditText) findViewById(R.id.ID_number);
        TitleType = (TextView) findViewById(R.id.Title_Type);
        Title = (TextView) findViewById(R.id.Title);
        ProfessionalDoctor = (TextView) findViewById(R.id.Professional_doctor);
        BelongDepartments = (TextView) findViewById(R.id.belong_departments);
        Educational = (RelativeLayout) findViewById(R.id.Educational);
        BankCard = (RelativeLayout) findViewById(R.id.Bank_card);

        back.setOnClickListener(this);
        hold.setOnClickListener(this);

        Title.setOnClickListener(this);
        TitleType.setOnClickListener(this);
        ProfessionalDoctor.setOnClickListener(this);
        BelongDepartments.setOnClickListener(this);
        // Both eager popups are built here, so they exist before any click can reach onClick.
        initPopupWindow1();
        initPopupWindow2();
    }

    //展示加载已经有的数据
    private void setviewUI() {
        username.setText(user.fullname);
        // "male" checks the first radio, the text "null" clears both, and any other value checks
        // the female radio. For example, a missing gender key gives "" and lands in the last
        // branch.
        if ("male".equals(user.gender)) {
            GenderTrue.setChecked(true);
        } else if ("null".equals(user.gender)) {
            GenderFalse.setChecked(false);
            GenderTrue.setChecked(false);
        } else {
            GenderFalse.setChecked(true);
        }

        if ("null".equals(user.userNo)) {
            userNo.setText("暂无");
        } else {
            userNo.setText(user.userNo);
        }

        if ("null".equals(user.major)) {
            major.setText("暂无");
        } else {
            major.setText(user.major);
        }

        if ("null".equals(user.personalPhone)) {
            ContactNumber.setText("暂无");
        } else {
            ContactNumber.setText(user.personalPhone);
        }

        // Maps the server's status code to its Chinese label. An unrecognised non-empty code
        // leaves tempTeacherStatus at its current value, initially "暂无". For example,
        // "intern_tutor" becomes "实习生导师", and putEdit later compares the label against this saved
        // value.
        if (!"null".equals(user.teacherStatus) && !TextUtils.isEmpty(user.teacherStatus)) {
            //老师状态英文转中文
            if ("doctor_tutor".equals(user.teacherStatus)) {
                tempTeacherStatus="博士生导师";
            } else if("master_tutor".equals(user.teacherStatus)) {
                tempTeacherStatus="硕士生导师";
            }else if("standardized_training_tutor".equals(user.teacherStatus)) {
                tempTeacherStatus="规培生导师";
            }  else if("intern_tutor".equals(user.teacherStatus)) {
                tempTeacherStatus="实习生导师";
            }else if("training_director".equals(user.teacherStatus)) {
                tempTeacherStatus="教学主任";
            }else if("training_assistant".equals(user.teacherStatus)) {
                tempTeacherStatus="科室秘书";
            }else if("discipline_director".equals(user.teacherStatus)) {
                tempTeacherStatus="基地负责人";
            }
        } else {
            tempTeacherStatus="暂无";
        }
        ProfessionalDoctor.setText(tempTeacherStatus);

        // groups holds a JSON array string of group objects. The getLong and getString calls throw
        // on a missing key. Because the catch sits outside the loop, the groups parsed before the
        // failure are kept and later ones are dropped.
        if ("null".equals(user.groups)) {
            BelongDepartments.setText("暂无");
        } else {

        /*
         * 获取 list集合
         */
            List<Bean_Group> groupList = new ArrayList<>();
            try {

                // When the key was absent, groups is "", parsing throws, groupList stays empty,
                // and the label ends up as "".
                JSONArray result = new JSONArray(user.groups);

                for (int i = 0; i < result.length(); i++) {
                    JSONObject object = result.optJSONObject(i);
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
            // Joins the group names with commas and trims the trailing comma. For example, two
            // groups A and B give "A," then "A,B", and an empty list leaves "".
            StringBuffer sb = new StringBuffer();
            int len = groupList.size();
            for (int i = 0; i < len; i++) {
                sb.append(groupList.get(i).getGroupName() + ",");
            }
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
            BelongDepartments.setText(sb.toString());
        }
        // The email is shown without the "null" substitution the other fields get.
        MailBox.setText(user.email);
        if ("null".equals(user.identificationNo)) {
            IDNumber.setText("暂无");
        } else {
            IDNumber.setText(user.identificationNo);
        }
        // Unknown or empty title types leave TitleType at the text it had before.
        setTitleTypeC(user.titletype);

        CommonTools.ifNULL(Title, user.titleName);
    }

    //英文转中文
    private void setTitleTypeC(String titletype) {

        if ("administrative".equals(titletype)) {
            TitleType.setText("行政类");
        } else if ("school".equals(titletype)) {
            TitleType.setText("学校类");
        } else if ("engineering".equals(titletype)) {
            TitleType.setText("工程类");
        } else if ("medicine".equals(titletype)) {
            TitleType.setText("医学类");
        }
    }

    //职称类型中文转英文
    private String getTitleTypeC2E(String text) {
        if ("暂无".equals(text) || "null".equals(text)) {
            return "";
        } else if ("行政类".equals(text)) {
            return "administrative";
        } else if ("学校类".equals(text)) {
            return "school";
        } else if ("工程类".equals(text)) {
            return "engineering";
        } else if ("医学类".equals(text)) {
            return "medicine";
        } else {
            return "";
        }
    }

    //老师状态中文转英文
    private String getTeacherTypeC2E(String text) {
        if ("暂无".equals(text) || "null".equals(text)) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            switch (text) {
                case "博士生导师":
                    sb.append("doctor_tutor");
                    break;
                case "硕士生导师":
                    sb.append("master_tutor");
                    break;
                case "规培生导师":
                    sb.append("standardized_training_tutor");
                    break;
                case "实习生导师":
                    sb.append("intern_tutor");
                    break;
                case "教学主任":
                    sb.append("training_director");
                    break;
                case "教学秘书":
                case "科室秘书":
                    sb.append("training_assistant");
                    break;
                case "基地负责人":
                    sb.append("discipline_director");
                    break;
            }
            return sb.toString();
        }
    }

    /**
     * Only an exact placeholder match is blanked, so a field left showing "暂无" is saved as "" and
     * an empty name then fails the required check.
     */
    private String getStr(String str) {
        return "暂无".equals(str) ? "" : str;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.Title_Type:
                mPopupWindow1.showAsDropDown(TitleType);
                break;
            case R.id.Title:
                //职称
                showPopupWindow();
                if (showList.size() > 0) {
                    mPopupWindow.showAtLocation(TitleType, Gravity.CENTER, 0, 0);
                } else {
                    Toast.makeText(mcontext, "该职称类型没有对应的职称", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.Professional_doctor:
                //专业导师
                mPopupWindow2.showAtLocation(TitleType, Gravity.CENTER, 0, 0);
                break;

            // Checks run in a fixed order: name required, phone via Validator.isMobile, email via
            // Validator.isEmail, then the ID number. The first failure shows a dialog and stops,
            // and only a full pass reaches putEdit.
            case R.id.hold:


                String userName = username.getText().toString();
                String struserNo = userNo.getText().toString();
                String strmajor = major.getText().toString();
                String strContactNumber = ContactNumber.getText().toString();
                String strMailBox = MailBox.getText().toString();
                String strIDNumber = IDNumber.getText().toString();

                // Placeholders become "" here, before validation, so the checks and the saved JSON
                // never see "暂无".
                userName = getStr(userName);
                struserNo = getStr(struserNo);
                strmajor = getStr(strmajor);
                strContactNumber = getStr(strContactNumber);
                strMailBox = getStr(strMailBox);
                strIDNumber = getStr(strIDNumber);


                if ("".equals(userName)) {
                    LemonHello.getWarningHello("提示", "必须填写用户名称")
                            .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                @Override
                                public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                    lemonHelloView.hide();
                                }
                            }))
                            .show(this);
                } else {
                    //判断联系方式 和邮箱
                    if (Validator.isMobile(strContactNumber)) {
                        System.out.println("手机真确");
                        if (Validator.isEmail(strMailBox)) {
                            System.out.println("邮箱真确");
                            //判断身份证号码
                            String idcard = "-1";
                            try {
                                idcard = IDCard.IDCardValidate(strIDNumber);
                                if (!"".equals(strIDNumber) && !"".equals(idcard)) {
                                    LemonHello.getWarningHello(idcard, "必须填写正确的身份证号")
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
                            try {
                                //赋值
                                //先弄用户名和性别
                                if (GenderFalse.isChecked()) {
                                    data.put("gender", "female");
                                } else if (GenderTrue.isChecked()) {
                                    data.put("gender", "male");
                                }
                                data.put("fullName", userName);
                                data.put("userNo", struserNo);
                                data.put("major", strmajor);
                                data.put("personalPhoneNo", strContactNumber);
                                data.put("email", strMailBox);
                                //处理后拼接进去
                                if ("".equals(idcard)) {
                                    data.put("identificationNo", strIDNumber);
                                } else if ("".equals(strIDNumber)) {
                                    data.put("identificationNo", "");
                                }
                                // mytitleId stays null until a title is picked, and org.json's put
                                // with a null value removes the key, so titleId is sent only after
                                // a pick.
                                data.put("titleId", mytitleId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            putEdit();

                        } else {
                            LemonHello.getWarningHello("提示", "必须填写正确的邮箱信息")
                                    .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                        @Override
                                        public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                            lemonHelloView.hide();
                                        }
                                    }))
                                    .show(this);
                            return;
                        }
                    } else {
                        LemonHello.getWarningHello("提示", "必须填写正确的手机号")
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


                break;
            case R.id.belong_departments:
                // Hands the current groups JSON to the department screen; the reply is handled
                // under BACKCODE in onActivityResult.
                Intent intent = new Intent(this, RoomBelongListActivity.class);
                intent.putExtra("isTeacher", true);
                if (user != null && user.groups != null) {
                    intent.putExtra("groups", user.groups);
                }
                startActivityForResult(intent, BACKCODE);
                break;

            //职称类型
            case R.id.professionaltitletype0:
                mPopupWindow1.dismiss();
                TitleType.setText("行政类");
                user.titletype = getTitleTypeC2E("行政类");
                break;
            case R.id.professionaltitletype1:
                mPopupWindow1.dismiss();
                TitleType.setText("学校类");
                user.titletype = getTitleTypeC2E("学校类");
                break;
            case R.id.professionaltitletype2:
                mPopupWindow1.dismiss();
                TitleType.setText("工程类");
                user.titletype = getTitleTypeC2E("工程类");
                break;
            case R.id.professionaltitletype3:
                mPopupWindow1.dismiss();
                TitleType.setText("医学类");
                user.titletype = getTitleTypeC2E("医学类");
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case BACKCODE:
                    //改变result
                    int num = data.getIntExtra("num", 0);
                    user.groups = data.getStringExtra("data");
                    // The new selection updates user and the label only; the profile JSON sent by
                    // putEdit is not changed here.
                    if (num == 0) {
                        BelongDepartments.setText("暂无");
                    } else {

        /*
         * 获取 list集合
         */
                        List<Bean_Group> groupList = new ArrayList<>();
                        try {

                            JSONArray result = new JSONArray(user.groups);

                            for (int i = 0; i < result.length(); i++) {
                                JSONObject object = result.optJSONObject(i);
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
                        StringBuffer sb = new StringBuffer();
                        int len = groupList.size();
                        for (int i = 0; i < len; i++) {
                            sb.append(groupList.get(i).getGroupName() + ",");
                        }
                        if (sb.length() > 0) {
                            sb = sb.deleteCharAt(sb.length() - 1);
                        }
                        BelongDepartments.setText(sb.toString());
                    }
                    break;
            }
        }
    }

    //编辑状态学生或者老师状态
    private void putEdit() {
        String statusLabel = ProfessionalDoctor.getText().toString();
        // A label equal to the one shown at load time means the status was not changed, so no
        // record request is sent.
        if(!tempTeacherStatus.equals(statusLabel)){
            updateTeacherStatus(getTeacherTypeC2E(statusLabel));
        }

        // The stored user id builds the profile URL and is also sent as userId in
        // updateTeacherStatus.
        String id = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        String url = myApp.getnetworkIp()+ "/witwin-ctts-web/users/" + id;
        String strdata = String.valueOf(data);
        // The queue is created lazily and shared with updateTeacherStatus, whichever of the two
        // runs first.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.PUT,
                url, data,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        JSONObject obj = response.optJSONObject("responseBody");
                        String Status = response.optString("responseStatus");

                        // Only two error codes get a dialog. Other failures leave the screen open
                        // without any message, and network errors show a short message.
                        if ("failed".equals(Status)) {
                            String error = response.optString("errorCode");
                            if ("invalid_identificationNo".equals(error)) {
                                LemonHello.getWarningHello("提示", "必须填写身份证信息")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(PersonalEditTeaActivity.this);
                            }
                            if ("duplicate_email".equals(error)) {
                                LemonHello.getWarningHello("提示", "该邮箱已经被绑定过了")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                                                lemonHelloView.hide();
                                            }
                                        }))
                                        .show(PersonalEditTeaActivity.this);
                            }
                        } else {

                            // Any responseStatus other than "failed", including a missing one,
                            // counts as success and closes the screen.
                            PersonalEditTeaActivity.this.finish();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mcontext, "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
        // Volley's DefaultRetryPolicy arguments are initial timeout in milliseconds, retry count
        // and backoff multiplier, so this waits 500 seconds, retries once, and keeps the same
        // timeout for the retry.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * On the first call it builds the popup, the recycler and an adapter over showList; later
     * calls reuse them. Every call then refilters showList from list for the current
     * user.titletype and resizes the popup.
     */
    private void showPopupWindow() {
        if (mPopupWindow == null) {
            //加载布局
            View contentView = LayoutInflater
                    .from(this)
                    .inflate(R.layout.personal_title, null);
            RecyclerView select_recycler = (RecyclerView) contentView.findViewById(R.id.select_recycler);
            //创建popupwindow
            mPopupWindow = new PopupWindow(contentView);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置PopupWindow中的属性
            mPopupWindow = new PopupWindow();
            mPopupWindow.setContentView(contentView);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Being focusable and touchable outside, with a background drawable set, lets a tap
            // outside or the back key dismiss the popup.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mPopupWindow.setBackgroundDrawable(dw);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext, OrientationHelper.VERTICAL, false);
            select_recycler.setLayoutManager(linearLayoutManager);

            select_recycler.setFocusable(true);
            personalEditTeaAdapter = new PersonalEditTeaAdapter(this, showList);
            select_recycler.setAdapter(personalEditTeaAdapter);

            select_recycler.setClickable(true);
            select_recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            //监听
            personalEditTeaAdapter.setOnItemClickListener(new PersonalEditTeaAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int postion, List<Bean_User> mDatas) {

                    Bean_User title = mDatas.get(postion);

                    // The chosen title's id is kept for the save handler, which writes it as
                    // titleId; the popup closes right after.
                    mytitleId = title.titleId;
                    Title.setText(title.titleName);
                    mPopupWindow.dismiss();
                }

                @Override
                public void OnItemLongClick(View view, int postion) {


                }
            });
        }

        //先清空一下集合
        showList.clear();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            // Exact string match on the type code. For example, user.titletype "medicine" keeps
            // only titles whose titleType is "medicine", and a "" type keeps only titles with an
            // empty type.
            if (user.titletype.equals(list.get(i).getTitletype())) {
                showList.add(list.get(i));
            }
        }
        // The adapter holds this same showList, so the in-place clear and add followed by a notify
        // is enough to refresh it.
        personalEditTeaAdapter.notifyDataSetChanged();

        // More than five titles caps the height at 200 dp so the list scrolls; five or fewer let
        // the popup wrap its content.
        if (showList.size() > 5) {
            mPopupWindow.setHeight(ScreenUtils.dp2px(mcontext, 200));
        } else {
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }


    /**
     * Requests a page size of 999 so one page carries every title, then appends each result to
     * list. Errors are only printed, which leaves list empty, and the Title tap then shows its
     * toast.
     */
    public void gettitles() {

        String url = myApp.getnetworkIp()+ "/witwin-ctts-web/titles?pageSize=999";
        OkHttpUtils.get().url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("......" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            // A failed status adds nothing to list.
                            if ("failed".equals(Status)) {

                            } else {
                                JSONObject responseBody = resp.optJSONObject("responseBody");
                                // A response missing responseBody or result throws inside the loop
                                // setup; the generic catch swallows it.
                                JSONArray result = responseBody.optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject itemObj = result.optJSONObject(i);
                                    Bean_User titleBean = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_User.class);
                                    titleBean.titleId = itemObj.optString("titleId");
                                    titleBean.titleName = itemObj.optString("titleName");
                                    titleBean.titletype = itemObj.optString("titleType");
                                    list.add(titleBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // These labels are added right away in this call, not in the callback, so they exist
        // before any response. Their order is the order of the tutor-status popup.
        teacherType.add("博士生导师");
        teacherType.add("硕士生导师");
        teacherType.add("规培生导师");
        teacherType.add("实习生导师");
        teacherType.add("教学主任");
        teacherType.add("教学秘书");
        teacherType.add("基地负责人");
    }

    /**
     * Builds the title-type popup. Its four item views send clicks to onClick, where the
     * professionaltitletype cases set the label and user.titletype.
     */
    private void initPopupWindow1() {

        View contentView = ((LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_professionaltitletype, null);
        mPopupWindow1 = new PopupWindow(contentView);
        mPopupWindow1.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow1 = new PopupWindow();
        mPopupWindow1.setContentView(contentView);
        mPopupWindow1.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow1.setFocusable(true);
        mPopupWindow1.setOutsideTouchable(true);
        mPopupWindow1.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow1.setBackgroundDrawable(dw);
        contentView.findViewById(R.id.professionaltitletype0).setOnClickListener(this);
        contentView.findViewById(R.id.professionaltitletype1).setOnClickListener(this);
        contentView.findViewById(R.id.professionaltitletype2).setOnClickListener(this);
        contentView.findViewById(R.id.professionaltitletype3).setOnClickListener(this);

    }

    /**
     * Builds the tutor-status popup as a list over teacherType. A tap goes to onItemClick, which
     * only changes the label; the status itself is sent later by putEdit.
     */
    private void initPopupWindow2() {

        View contentView = ((LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_list, null);
        mPopupWindow2 = new PopupWindow(contentView);
        mPopupWindow2.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow2 = new PopupWindow();
        mPopupWindow2.setContentView(contentView);
        mPopupWindow2.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow2.setFocusable(true);
        mPopupWindow2.setOutsideTouchable(true);
        mPopupWindow2.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow2.setBackgroundDrawable(dw);
        ListView lv = (ListView) contentView.findViewById(R.id.lv);
        StringitemAdapter adapter = new StringitemAdapter(mcontext, teacherType);
        adapter.setOnItemClick(onItemClick);
        lv.setAdapter(adapter);

    }

    /**
     * Sends the whole teaching record with the new status, because the other fields come from the
     * values kept in getint. A failed response or request error shows a short message.
     */
    private void updateTeacherStatus(String teacherStatus) {
        // Shares the lazily created queue with putEdit.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mcontext);
        }
        StringBuffer sb = new StringBuffer();
        sb.append(myApp.getnetworkIp());
        sb.append("/witwin-ctts-web/teachingRecords/" + user.recordId);
        String url = sb.toString();

        // Rebuilds the whole record from the values kept in getint, so only teacherStatus differs
        // from what was loaded. A label with no mapping sends "" as the status.
        Map<String, String> pamas = new HashMap<>();
        pamas.put("recordId", user.recordId);
        //老师id就是你的id
        pamas.put("userId", CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid"));
        pamas.put("description", description);
        pamas.put("career", career);
        pamas.put("teacherType", user.teacherType);
        pamas.put("teacherStatus", teacherStatus);
        pamas.put("startDate", startDate);
        pamas.put("endDate", endDate);
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                Request.Method.PUT, url, new JSONObject(pamas),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        JSONObject obj = response.optJSONObject("responseBody");
                        String Status = response.optString("responseStatus");
                        if ("failed".equals(Status)) {
                            // Uses the application context for the toast, so the message can still
                            // show after this screen has closed on a successful profile save.
                            Toast.makeText(myApp, "导师状态保存失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(myApp, "导师状态保存失败", Toast.LENGTH_SHORT).show();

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
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));

        requestQueue.add(tokenRequest);

    }

    /**
     * Sets the tutor-status label from the tapped index into teacherType and closes the popup;
     * putEdit later compares this label with tempTeacherStatus.
     */
    StringitemAdapter.onItemClick onItemClick=new StringitemAdapter.onItemClick() {
        @Override
        public void onclick(int index) {
            ProfessionalDoctor.setText(teacherType.get(index));
            mPopupWindow2.dismiss();
        }
    };

}
