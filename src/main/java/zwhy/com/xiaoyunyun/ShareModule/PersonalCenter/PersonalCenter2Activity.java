/*
 * Shows the signed-in teacher's profile and links to the edit, avatar, "more details" and login
 * screens. onCreate reads the stored token and binds the views. Each onResume runs getUsertype,
 * which fetches the user record over HTTP, copies its fields into a Bean_User, starts the avatar
 * load with Glide and then calls setviewUI. setviewUI turns server codes into Chinese labels and
 * shows 暂无 for values that arrive as the text "null". The fetched JSON (data) and user are shared
 * with onClick, which passes them on to other screens or does nothing if the first load has not
 * succeeded yet.
 */
package zwhy.com.xiaoyunyun.ShareModule.PersonalCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_Group;
import zwhy.com.xiaoyunyun.Bean.Bean_User;
import zwhy.com.xiaoyunyun.Myapp.LoginActivity;
import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.ImageViewActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * 教师端的个人中心
 */

public class PersonalCenter2Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Application object; its getnetworkIp() supplies the server base address used for both the
     * API URL and the avatar URL.
     */
    MyApp myApp;
    /**
     * Read from local storage in onCreate, then sent as the CTTS-Token header and also appended as
     * a query parameter to the avatar URL.
     */
    private static String MYCTTS_Token;
    private Bean_User user;
    /**
     * Raw responseBody from the last successful fetch. It stays null until a response arrives, and
     * the edit button checks for that.
     */
    private JSONObject data = null;

    //从服务器获取的用户姓名和头像信息
    private String fullname;
    /**
     * Server-relative avatar path. It is set only when the response has a picture object, so
     * otherwise it keeps its earlier value, initially null. It is also handed back to
     * MainFragmentActivity on exit.
     */
    private String fileurl;
    /**
     * Full avatar URL built in getUsertype; the avatar click handler opens it only when it is
     * non-null and has no "null" text in it.
     */
    private String imgurl;

    private Context mcontext;

    private Button edit;//编辑
    private ImageView back;//返回
    private RelativeLayout updateimg;//更换头像
    private ImageView Headportrait;//头像
    private TextView username;
    private TextView Gender;
    private TextView Jobnumber;
    private TextView major;
    private TextView ContactNumber;
    private TextView Department;
    private TextView MailBox;
    private TextView IDNumber;
    private TextView TitleType;
    private TextView Title;
    private TextView ProfessionalDoctor;
    private Button LogOut;
    private RelativeLayout More;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center2);
        //加入Activity集合
        MyApp.getInstance().addActivity(this);
        mcontext = this;
        // The application context is cast to MyApp, so the manifest must declare MyApp as the
        // application class, or this cast fails.
        myApp = (MyApp) getApplicationContext();
        //获取token值
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        // Only binds views and listeners here; profile data is loaded in onResume, which runs
        // after onCreate and again on every return to this screen.
        initview();
    }


    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        edit = (Button) findViewById(R.id.edit);
        updateimg = (RelativeLayout) findViewById(R.id.updateimg);

        Headportrait = (ImageView) findViewById(R.id.Headportrait);
        username = (TextView) findViewById(R.id.username);
        Gender = (TextView) findViewById(R.id.Gender);
        Jobnumber = (TextView) findViewById(R.id.Jobnumber);
        Department = (TextView) findViewById(R.id.Department);
        major = (TextView) findViewById(R.id.major);
        ContactNumber = (TextView) findViewById(R.id.Contact_number);
        MailBox = (TextView) findViewById(R.id.Mail_box);
        IDNumber = (TextView) findViewById(R.id.ID_number);
        TitleType = (TextView) findViewById(R.id.Title_Type);
        Title = (TextView) findViewById(R.id.Title);
        ProfessionalDoctor = (TextView) findViewById(R.id.Professional_doctor);
        More = (RelativeLayout) findViewById(R.id.More);
        LogOut = (Button) findViewById(R.id.Log_out);


        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        updateimg.setOnClickListener(this);
        Headportrait.setOnClickListener(this);
        More.setOnClickListener(this);
        LogOut.setOnClickListener(this);

    }

    /**
     * Fetches the current user's record by the stored id. A failed request is ignored in onError,
     * so the screen keeps whatever it last showed. Any exception while parsing or filling the
     * views is caught and printed, and the views already set keep their values.
     */
    private void getUsertype() {
        //获取当前用户的个人信息
        String id = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // The id stored under CTTS-Studentid is used even on this teacher screen. The URL is base
        // address + "/witwin-ctts-web/users/" + id.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/users/" + id;

        OkHttpUtils.get()
                .url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            // Anything other than "failed" counts as success, including a missing
                            // responseStatus, which optString returns as "".
                            if (!"failed".equals(Status)) {
                                data = resp.optJSONObject("responseBody");
                                // The bean is first built by the generic JSON mapper, then the
                                // fields below are overwritten one by one from the same object.
                                user = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_User.class);
                                user.fullname = data.optString("fullName");
                                fullname = user.fullname;
                                user.gender = data.optString("gender");
                                user.Jobnumber = data.optString("userNo");
                                user.email = data.optString("email");
                                user.identificationNo = data.optString("identificationNo");
                                user.personalPhone = data.optString("personalPhoneNo");
                                user.major = data.optString("major");
                                user.titleName = data.optString("titleName");
                                user.titletype = data.optString("titleType");
                                user.isDoctor = data.optBoolean("isDoctor");
                                user.bankCardNumber = data.optString("bankCardNumber");
                                user.bankOutlets = data.optString("bankOutlets");
                                // groups holds the JSON array as text; setviewUI parses it again
                                // to list the group names.
                                user.groups = data.optString("groups");
                                user.schoolName = data.optString("schoolName");
                                user.source = data.optString("source");
                                user.educationType = data.optString("educationType");
                                user.educationalSystem = data.optString("educationalSystem");
                                user.degreeType = data.optString("degreeType");
                                user.degree = data.optString("degree");
                                user.description = data.optString("description");
                                JSONObject picture = data.optJSONObject("picture");
                                //头像路径
                                if (picture != null) {
                                    fileurl = picture.optString("fileUrl");
                                }
                                // If fileurl is still null, concatenation yields e.g. base +
                                // "null?CTTS-Token=…", and the avatar click then shows the "no
                                // avatar" toast instead of opening it.
                                imgurl = myApp.getnetworkIp() + fileurl +
                                        "?CTTS-Token=" + MYCTTS_Token;
                                //从服务器获取图片
                                Glide.with(PersonalCenter2Activity.this).load(imgurl)
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .error(R.drawable.witwin_chacha_x)
                                        .centerCrop()
                                        .thumbnail(0.1f)
                                        .into(Headportrait);

                                JSONObject teachingRecord = data.optJSONObject("teachingRecord");
                                if (teachingRecord != null) {
                                    user.career = teachingRecord.optString("career");
                                    user.teacherType = teachingRecord.optString("teacherType");
                                    user.teacherStatus = teachingRecord.optString("teacherStatus");
                                    // startDate and endDate come as millisecond longs and are
                                    // turned into display strings. A missing key gives optLong's
                                    // 0.
                                    user.startDate = CommonTools.transfoLongTDate(teachingRecord.optLong("startDate"));
                                    user.endDate = CommonTools.transfoLongTDate(teachingRecord.optLong("endDate"));
                                } else {
                                    // No teaching record: the fields read as server nulls, shown as 暂无.
                                    user.career = "null";
                                    user.teacherType = "null";
                                    user.teacherStatus = "null";
                                    user.startDate = "null";
                                    user.endDate = "null";
                                }

                                // Called only after user has been filled in, since setviewUI reads
                                // user without a null check.
                                setviewUI();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Fills every text view from user. Each field follows the same rule: the text "null" shows 暂无
     * and any other value is shown or mapped to a label.
     */
    private void setviewUI() {
        username.setText(user.fullname);
        // Only "male" gives 男 and only "null" gives 暂无. Every other value, including an empty
        // string, shows 女.
        if ("male".equals(user.gender)) {
            Gender.setText("男");
        } else {
            if ("null".equals(user.gender)) {
                Gender.setText("暂无");
            } else {
                Gender.setText("女");
            }
        }

        if ("null".equals(user.userNo)) {
            Jobnumber.setText("暂无");
        } else {
            Jobnumber.setText(user.userNo);
        }
        if ("null".equals(user.major)) {
            major.setText("暂无");
        } else {
            major.setText(user.major);
        }
        if ("null".equals(user.personalPhone)) {
            ContactNumber.setText("暂无");
        } else {
            // Masks indices 3 through 8 of the phone number.
            HideNumber(ContactNumber, user.personalPhone, 8);
        }

        //取出班级数据
        if ("null".equals(user.groups)) {
            Department.setText("暂无");
        } else {
            // Rebuilds group beans from the array text. A missing key makes getLong/getString
            // throw, which stops the loop, so only the groups read before that point are listed.
            List<Bean_Group> groupList = new ArrayList<>();
            try {
                JSONArray result=new JSONArray(user.groups);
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

            // Joins the group names with commas. For groups "A" and "B" the buffer becomes "A,B,"
            // and then "A,B" after the trailing comma is removed.
            StringBuffer sb = new StringBuffer();
            int len = groupList.size();
            for (int i = 0; i < len; i++) {

                sb.append(groupList.get(i).getGroupName() + ",");

            }
            //去掉末尾的逗号
            if (sb.length() > 0) {
                // Guarded by the length check, so an empty array "[]" gives empty text instead of
                // failing on index -1.
                sb = sb.deleteCharAt(sb.length() -1);
            }
            Department.setText(sb.toString());
        }

        if ("null".equals(user.email)) {
            MailBox.setText("暂无");
        } else {
            MailBox.setText(user.email);
        }
        //身份证号码第4位到第13位用*代替
        if (("null".equals(user.identificationNo)) || (TextUtils.isEmpty(user.identificationNo))) {
            IDNumber.setText("暂无");
        } else {
            // With lastnum 12, indices 3–12 (ten characters) become '*'; an 18-character ID keeps
            // its first 3 and last 5 characters.
            HideNumber(IDNumber, user.identificationNo, 12);
        }

        // Unlike the other fields, there is no 暂无 case here. An unknown or "null" type leaves the
        // view's text unchanged.
        setTitleType(user.titletype);
        if ("null".equals(user.titleName)) {
            Title.setText("暂无");
        } else {
            Title.setText(user.titleName);
        }
        if ("null".equals(user.teacherStatus)) {
            ProfessionalDoctor.setText("暂无");
        } else {

            // Maps tutor and role codes to labels. An unrecognised code leaves the text as it was.
            if ("doctor_tutor".equals(user.teacherStatus)) {
                ProfessionalDoctor.setText("博士生导师");
            } else if ("master_tutor".equals(user.teacherStatus)) {
                ProfessionalDoctor.setText("硕士生导师");
            } else if ("standardized_training_tutor".equals(user.teacherStatus)) {
                ProfessionalDoctor.setText("规培生导师");
            } else if ("intern_tutor".equals(user.teacherStatus)) {
                ProfessionalDoctor.setText("实习生导师");
            } else if ("training_director".equals(user.teacherStatus)) {
                ProfessionalDoctor.setText("教学主任");
            } else if ("training_assistant".equals(user.teacherStatus)) {
                ProfessionalDoctor.setText("科室秘书");
            } else if ("discipline_director".equals(user.teacherStatus)) {
                ProfessionalDoctor.setText("基地负责人");
            }
        }
    }

    /**
     * 保留前三位，下标3到lastnum的字符用*代替（长度不超过6时不处理）
     */
    private void HideNumber(TextView textview, String number, int lastnum) {
        // Example: "12345678901" with lastnum 8 becomes "123******01". Null, empty, or
        // 6-or-fewer-character input returns without calling setText, so the view keeps its
        // earlier text.
        if (!TextUtils.isEmpty(number)) {
            if (number.length() > 6) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < number.length(); i++) {
                    char c = number.charAt(i);
                    // The upper bound is inclusive, and indices past the string's end are simply
                    // never reached, so a short number is masked only up to its last character.
                    if (i >= 3 && i <= lastnum) {
                        sb.append('*');
                    } else {
                        sb.append(c);
                    }
                }
                textview.setText(sb.toString());
            }
        }
    }

    /**
     * 判断职称的类别
     */
    private void setTitleType(String titletype) {
        // Only these four codes set the text; any other value leaves the TitleType view as it was.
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

    @Override
    public void onClick(View view) {

        // Each case that leaves the profile passes data along as text. edit and More do nothing
        // until the first successful fetch has set data or user.
        switch (view.getId()) {
            case R.id.back:
                //返回按钮
                Intent backIntent = new Intent(this, MainFragmentActivity.class);
                // MainFragmentActivity receives the latest name and avatar path; both are null if
                // no fetch has succeeded.
                backIntent.putExtra("fullname", fullname);
                backIntent.putExtra("fileurl", fileurl);
                backIntent.putExtra("SorT", "false");
                startActivity(backIntent);
                finish();
                break;
            case R.id.edit://编辑
                if (data == null) {
                    break;
                }
                // data + "" turns the JSONObject into its JSON text.
                Intent editIntent = new Intent();
                editIntent.setClass(this, PersonalEditTeaActivity.class);
                // The receiver always gets a String.
                editIntent.putExtra("data", data + "");
                startActivity(editIntent);
                break;
            case R.id.updateimg:
                Intent updateImgIntent = new Intent();
                updateImgIntent.setClass(this, UpdateImgActivity.class);
                startActivity(updateImgIntent);
                break;
            case R.id.Headportrait:
                // Blocks both a missing URL and one built without a picture path, whose text then
                // contains "null".
                if (imgurl != null && imgurl.indexOf("null") == -1 && imgurl != null && !TextUtils.isEmpty(imgurl)) {
                    ImageViewActivity.startImageViewActivity(mcontext, imgurl);
                } else {
                    Toast.makeText(mcontext, "您还没有设置头像呢", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.More:
                //更多
                if (user == null) {
                    // user is set in the same success branch as data, so this check also means
                    // data is non-null below.
                    break;
                }
                Intent moreIntent = new Intent();
                moreIntent.setClass(this, StudentMoreActivity.class);
                // Sends the whole record plus the extracted fields. When there is no
                // teachingRecord, career, teacherType and the dates arrive as "null".
                moreIntent.putExtra("data", data + "");
                moreIntent.putExtra("degree", user.degree);
                moreIntent.putExtra("educationType", user.educationType);
                moreIntent.putExtra("schoolName", user.schoolName);
                moreIntent.putExtra("source", user.source);

                moreIntent.putExtra("career", user.career);
                moreIntent.putExtra("teacherType", user.teacherType);
                moreIntent.putExtra("startDate", user.startDate);
                moreIntent.putExtra("endDate", user.endDate);
                moreIntent.putExtra("description", user.description);
                startActivity(moreIntent);
                break;
            case R.id.Log_out:
                //退出登陆
                CommonTools.saveDataToLocalXML(this, "CTTS-isExists", "false");
                // Clears the stored login flag, user name and password before opening the login
                // screen. This activity is finished, so back does not return to it.
                CommonTools.saveDataToLocalXML(this, "CTTS-username", null);
                CommonTools.saveDataToLocalXML(this, "CTTS-userSwd", null);
                Intent logoutIntent = new Intent();
                logoutIntent.setClass(this, LoginActivity.class);
                startActivity(logoutIntent);
                finish();
                break;
        }
    }


    /**
     * Fetching on every resume means changes made in the edit or avatar screens show up when the
     * user comes back here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUsertype();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles the hardware back key the same way as the back button. Returning true consumes
        // the event, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent backIntent = new Intent(this, MainFragmentActivity.class);
            backIntent.putExtra("fullname", fullname);
            backIntent.putExtra("fileurl", fileurl);
            backIntent.putExtra("SorT", "false");
            startActivity(backIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
