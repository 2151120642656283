/*
 * Shows the logged-in user's profile and links to screens that edit parts of it. onCreate reads
 * the saved token and binds the views. Each onResume requests the user record by the saved id,
 * keeps the response body in data and its parsed form in user, loads the avatar with Glide and
 * fills the text views through setviewUI. onClick forwards data or fields of user to other
 * screens, and those clicks do nothing until a response has arrived. Both the back key and the
 * back image return to the main screen, and logout clears the stored login before opening the
 * login screen.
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

//个人中心模块
public class PersonalCenterActivity extends AppCompatActivity implements View.OnClickListener {

    private Button LogOut, edit;
    private Context mcontext;
    private ImageView back;
    private ImageView Headportrait;
    private RelativeLayout updateimg;
    /**
     * Static, so every instance of this activity shares one token; onCreate reloads it from local
     * storage before the request header or the avatar URL uses it.
     */
    private static String MYCTTS_Token;
    MyApp myApp;
    private TextView username;
    private TextView Gender;
    private TextView userNo;
    private TextView grade;
    private TextView major;
    private TextView ContactNumber;
    private TextView MailBox;
    private TextView IDNumber;
    private TextView TitleType;
    private TextView Title;
    private TextView ProfessionalDoctor;
    private RelativeLayout Educational;//学历信息
    private RelativeLayout BankCard;//银行卡
    /**
     * Full avatar address built in getUsertype; it stays null until the first successful response.
     */
    private String imgurl;
    private TextView ClassRoom;
    /**
     * Raw responseBody of the latest profile response; it stays null until one succeeds, so the
     * edit click does nothing before then.
     */
    private JSONObject data = null;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_center);

        MyApp.getInstance().addActivity(this);

        mcontext = this;

        // Held for getnetworkIp, which supplies the server base for both the profile request and
        // the avatar URL.
        myApp = (MyApp) getApplicationContext();

        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");

        initview();

    }

    //UI初始化
    private void initview() {

        this.back = (ImageView) this.findViewById(R.id.back); //返回

        this.updateimg = (RelativeLayout) this.findViewById(R.id.updateimg);//修改头像

        this.edit = (Button) this.findViewById(R.id.edit);//编辑

        this.Headportrait = (ImageView) this.findViewById(R.id.Headportrait); // 头像

        this.username = (TextView) this.findViewById(R.id.username);// 姓名

        this.Gender = (TextView) this.findViewById(R.id.Gender);// 性别

        this.userNo = (TextView) this.findViewById(R.id.userNo); //学号

        this.grade = (TextView) this.findViewById(R.id.grade); //年级

        this.major = (TextView) this.findViewById(R.id.major); //专业

        this.ContactNumber = (TextView) this.findViewById(R.id.Contact_number); //联系电话

        this.MailBox = (TextView) this.findViewById(R.id.Mail_box);//邮箱

        this.IDNumber = (TextView) this.findViewById(R.id.ID_number);//身份证号

        this.TitleType = (TextView) this.findViewById(R.id.Title_Type);//学院类型

        this.Title = (TextView) this.findViewById(R.id.Title); //学院
        this.ClassRoom = (TextView) this.findViewById(R.id.classroom);

        this.ProfessionalDoctor = (TextView) this.findViewById(R.id.Professional_doctor);//是否专业大夫

        this.Educational = (RelativeLayout) this.findViewById(R.id.Educational);// 教育信息

        this.BankCard = (RelativeLayout) this.findViewById(R.id.Bank_card);//银行卡

        this.LogOut = (Button) this.findViewById(R.id.Log_out);//退出登录

        this.back.setOnClickListener(this);

        this.edit.setOnClickListener(this);

        this.updateimg.setOnClickListener(this);

        this.Headportrait.setOnClickListener(this);

        this.Educational.setOnClickListener(this);

        this.BankCard.setOnClickListener(this);

        this.LogOut.setOnClickListener(this);

        // Every clickable view routes to onClick, which branches on the view id.
        this.ClassRoom.setOnClickListener(this);


    }

    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the key-down half of the back key is handled here. It opens the main screen with
        // extra SorT set to "true" and finishes this one, the same as the back image in onClick.
        // Returning true consumes the event, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(PersonalCenterActivity.this, MainFragmentActivity.class);
            intent.putExtra("SorT", "true");
            startActivity(intent);

            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.back:

                Intent intent = new Intent(this, MainFragmentActivity.class);
                intent.putExtra("SorT", "true");
                startActivity(intent);

                finish();
                break;

            case R.id.edit:
                // String.valueOf turns the JSON object into its text so it can travel as a string
                // extra. Without a loaded profile there is nothing to pass, so the click is
                // ignored.
                if (data == null) {
                    break;
                }
                Intent intent1 = new Intent();
                intent1.setClass(this, PersonalEditActivity.class);
                intent1.putExtra("data", String.valueOf(data));
                startActivity(intent1);

                break;

            case R.id.updateimg: //修改头像

                Intent intent5 = new Intent();
                intent5.setClass(this, UpdateImgActivity.class);
                startActivity(intent5);
                break;

            case R.id.Headportrait: //显示大头像

                // This checks for "null" anywhere in the address. When no picture object was ever
                // received, fileurl is still null, and the concatenation yields an address
                // containing "null?CTTS-Token=". That case is caught here and leads to the toast
                // instead of the large view.
                if (imgurl != null && imgurl.indexOf("null") == -1) {
                    if (imgurl != null && !TextUtils.isEmpty(imgurl)) {
                        ImageViewActivity.startImageViewActivity(mcontext, imgurl);
                        break;
                    }
                }
                Toast.makeText(mcontext, "您还没有设置头像呢", Toast.LENGTH_SHORT).show();
                break;


            case R.id.Educational: //学历信息
                // The education and bank screens receive fields of user, which is set only after a
                // successful response.
                if (user == null) {
                    break;
                }

                Intent intent3 = new Intent();
                intent3.setClass(this, EducationalActivity.class);
                intent3.putExtra("data", String.valueOf(data));
                intent3.putExtra("educationType", user.educationType);
                intent3.putExtra("schoolName", user.schoolName);
                intent3.putExtra("schoolId", user.schoolId);
                intent3.putExtra("educationalSystem", user.educationalSystem);
                intent3.putExtra("degreeType", user.degreeType);
                intent3.putExtra("degree", user.degree);
                intent3.putExtra("source", user.source);
                startActivity(intent3);
                break;

            case R.id.Bank_card: //银行卡
                if (user == null) {
                    break;
                }

                Intent intent2 = new Intent();
                intent2.setClass(this, BankCardActivity.class);
                intent2.putExtra("data", String.valueOf(data));
                intent2.putExtra("bankCardNumber", user.bankCardNumber);
                intent2.putExtra("bankOutlets", user.bankOutlets);
                startActivity(intent2);
                break;

            case R.id.Log_out://退出登录

                // Marks the stored session as not existing and clears the saved username and
                // password keys. finish then closes this screen once the login screen is started.
                CommonTools.saveDataToLocalXML(this, "CTTS-isExists", "false");
                CommonTools.saveDataToLocalXML(this, "CTTS-username", null);
                CommonTools.saveDataToLocalXML(this, "CTTS-userSwd", null);

                Intent intent4 = new Intent();
                intent4.setClass(this, LoginActivity.class);
                startActivity(intent4);

                finish();

                break;

            default:
                break;
        }
    }

    /**
     * Kept across responses: if a later response has no picture object, the previous value is
     * reused when imgurl is rebuilt.
     */
    private String fileurl;

    @Override

    protected void onResume() {
        super.onResume();

        // Runs each time the activity comes back to the foreground, not only after creation, so
        // the profile is requested again when a screen started from onClick is closed.
        getUsertype();

    }

    //请求用户的个人信息
    private void getUsertype() {
        // The id saved locally under CTTS-Studentid becomes the last path segment of the request
        // URL.
        String id = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");

        String url = myApp.getnetworkIp() + "/witwin-ctts-web/users/" + id;
        OkHttpUtils.get().url(url)
                .addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build().execute(new StringCallback() {
            // Errors are ignored, so the screen keeps whatever it last displayed.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject resp = new JSONObject(response);
                    String Status = resp.optString("responseStatus");
                    // A "failed" status leaves data, user and the views unchanged.
                    if ("failed".equals(Status)) {

                    } else {

                        // Kept in the field so the click handlers can forward the same JSON text
                        // to other screens.
                        data = resp.optJSONObject("responseBody");

                        // user is assigned only here. The clicks that read user (Educational,
                        // Bank_card) depend on at least one successful response.
                        user = ParseJSONTools.getInstance().fromJsonToJava(data, Bean_User.class);
                        //数据解析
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
                        // optBoolean gives false when isDoctor is missing or cannot be read as a
                        // boolean, so such users show 不是.
                        user.isDoctor = data.optBoolean("isDoctor");
                        user.bankCardNumber = data.optString("bankCardNumber");
                        user.bankOutlets = data.optString("bankOutlets");
                        // Kept as raw JSON text; setviewUI parses it into groups later.
                        user.groups = data.optString("groups");
                        user.schoolName = data.optString("schoolName");
                        user.schoolId = data.optString("schoolId");
                        user.educationType = data.optString("educationType");
                        user.educationalSystem = data.optString("educationalSystem");
                        user.degreeType = data.optString("degreeType");
                        user.degree = data.optString("degree");
                        user.source = data.optString("source");

                        JSONObject flie = data.optJSONObject("picture");


                        if (flie != null) {
                            fileurl = flie.optString("fileUrl");
                        }
                        // The token travels as a query parameter because the Glide request below
                        // is built from a plain URL string without custom headers.
                        imgurl = myApp.getnetworkIp() + fileurl + "?CTTS-Token=" + MYCTTS_Token;

                        // Memory caching stays on, the source data is cached on disk, and a
                        // 0.1-scale thumbnail loads first. The cross drawable is shown if loading
                        // fails.
                        Glide.with(PersonalCenterActivity.this).load(imgurl)
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .error(R.drawable.witwin_chacha_x)
                                .centerCrop()//设置图片居中显示
                                .thumbnail(0.1f).into(Headportrait);

                        // Runs after user is fully filled, since every field read there comes from
                        // the assignments above.
                        setviewUI();//界面的操作


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any other exception thrown while filling user or the views is also caught
                    // here. Views set before the exception keep their new text.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parsed profile of the current user; null until the first successful response.
     */
    private Bean_User user;

    //UI界面操作
    private void setviewUI() {
        //用户名
        username.setText(user.fullname);
        //性别
        if ("male".equals(user.gender)) {
            // Only the exact text "male" gives 男, and the literal text "null" gives 暂无. Any other
            // value, including an empty string, shows 女.
            Gender.setText("男");
        } else if ("null".equals(user.gender)) {
            Gender.setText("暂无");
        } else {
            Gender.setText("女");
        }
        //学号
        if ("null".equals(user.userNo)) {
            // These checks compare against the text "null" because Android's org.json optString
            // turns a JSON null into that string. An empty string is shown as it is.
            userNo.setText("暂无");//无数据
        } else {
            userNo.setText(user.userNo);
        }
        //年级
        if ("null".equals(user.grade)) {
            grade.setText("暂无");
        } else {
            grade.setText(user.grade);
        }
        //专业
        if ("null".equals(user.major)) {
            major.setText("暂无");
        } else {
            major.setText(user.major);
        }
        //联系电话
        if ("null".equals(user.personalPhone)) {
            ContactNumber.setText("暂无");
        } else {
            // Masks indexes 3 through 8, so an 11-digit number such as 13812345678 shows as
            // 138******78.
            HideNumber(ContactNumber, user.personalPhone, 8);  //**展示
        }
        //班级信息

        if ("null".equals(user.groups)) {
            ClassRoom.setText("暂无");
        } else {
            // Each array entry must carry every key read below. getLong and getString throw on a
            // missing key, which ends the loop and keeps only the groups added before it.
            List<Bean_Group> groupList = new ArrayList<Bean_Group>();
            try {
                // An empty or malformed groups string throws here, which leaves the list empty and
                // the class view blank.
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

            // A comma follows each name, so groups A and B give "A,B,". The trailing comma is then
            // removed, giving "A,B".
            StringBuffer sb = new StringBuffer();
            int len = groupList.size();
            for (int i = 0; i < len; i++) {
                sb.append(groupList.get(i).getGroupName() + ",");
            }
            // 去掉末尾的逗号
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
            }
            ClassRoom.setText(sb.toString());
        }
        //邮箱
        if ("null".equals(user.email)) {
            MailBox.setText("暂无");
        } else {
            MailBox.setText(user.email);
        }
        //身份证号
        if (!"null".equals(user.identificationNo) && !TextUtils.isEmpty(user.identificationNo)) {
            // Masks indexes 3 through 12, so an 18-character ID keeps its first 3 and last 5
            // characters with 10 asterisks between. Unlike the phone number, an empty value here
            // also shows 暂无.
            HideNumber(IDNumber, user.identificationNo, 12);
        } else {
            IDNumber.setText("暂无");
        }
        //学院类型
        setTitleType(user.titletype);
        //学院
        if ("null".equals(user.titleName)) {
            Title.setText("暂无");
        } else {
            Title.setText(user.titleName);
        }
        //是否专业大夫
        if (user.isDoctor) {
            ProfessionalDoctor.setText("是");
        } else {
            ProfessionalDoctor.setText("不是");
        }
    }

    /**
     * Replaces each character from index 3 through lastnum inclusive with an asterisk and keeps
     * the rest. With lastnum 8, "1234567" becomes "123****", because indexes past the end are
     * never reached.
     */
    public static void HideNumber(TextView textview, String number, int lastnum) {
        // A value that is empty or at most 6 characters long is never written, so the view keeps
        // its previous text.
        if (!TextUtils.isEmpty(number) && number.length() > 6) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < number.length(); i++) {
                char c = number.charAt(i);
                if (i >= 3 && i <= lastnum) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            textview.setText(sb.toString());
        }
    }


    //学院类型
    private void setTitleType(String titletype) {

        // Values other than these four leave TitleType with its previous text.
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


}
