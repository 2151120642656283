/*
 * Shows a user's education record and lets them edit and resubmit it. onCreate reads the record's
 * codes and the raw record JSON from Intent extras, turns the codes into Chinese labels on a
 * read-only panel, and starts loading a school list in the background. The Edit button swaps in an
 * edit form that ShowNewLin fills from the same codes. Each field then opens a popup whose option
 * rows report back through onClick, which stores the chosen code. Save writes the chosen codes
 * into the record JSON and, after a confirmation dialog, putEdit sends it to the server with a PUT
 * request.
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
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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

import zwhy.com.xiaoyunyun.Adapter.CourseAdapter.EducationalAdapter;
import zwhy.com.xiaoyunyun.Bean.Bean_User;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DividerItemDecoration;
import zwhy.com.xiaoyunyun.Tools.ParseJSONTools;

/**
 * The activity is its own click listener for the screen's buttons and for the option rows inside
 * every popup, so a single onClick switch on view id handles both.
 */
public class EducationalActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    /**
     * Holds only the popup opened most recently; each showPopupWindow* method replaces it, and the
     * option handlers in onClick dismiss whatever it currently holds.
     */
    private PopupWindow mPopupWindow;
    private Context mcontext;
    /**
     * Labels on the read-only panel, filled once in initview from the Intent codes.
     */
    private TextView HighestEducation;
    private TextView schoolName;
    private TextView educationalSystem;
    private TextView degreeType;
    private TextView degree;
    private TextView job;
    /**
     * Controls on the edit form; only newjob accepts typed text, and the other fields open popups
     * when tapped.
     */
    private TextView newHighestEducation;
    private TextView newschoolName;
    private TextView neweducationalSystem;
    private TextView newdegreeType;
    private TextView newdegree;
    private EditText newjob;
    /**
     * Record JSON parsed from the "data" extra; save overwrites six of its keys, and it becomes
     * the PUT body.
     */
    private JSONObject data;
    /**
     * Raw codes from the Intent. initview and ShowNewLin compare them with literal strings, where
     * the text "null" (or "none" for degree) marks an empty value.
     */
    private String educationType;
    private String strschoolName;
    private String streducationalSystem;
    private String strdegreeType;
    private String strdegree;
    private Button edit;
    private LinearLayout newLin;
    /**
     * Codes the user picked; ShowNewLin seeds them from the originals, popup choices replace them,
     * and save copies them into data.
     */
    private String myneweducationalSystem;
    private String mynewdegreeType;
    private String mynewdegree;
    private Button save;
    private ScrollView scorll;
    /**
     * Job text from the "source" extra, shown as-is unless it is the text "null".
     */
    private String source;
    MyApp myApp;
    /**
     * Static, so every instance of this activity sends the token that the most recent onCreate
     * loaded.
     */
    private static String MYCTTS_Token;
    private String mynewHighestEducation;
    /**
     * Created on the first call to putEdit and reused for later saves.
     */
    private RequestQueue requestQueue;
    private EducationalAdapter educationalAdapter;
    /**
     * School list filled by getschool and handed to each adapter that showPopupWindowSchool
     * creates.
     */
    private List<Bean_User> list = new ArrayList<>();
    /**
     * School id from the Intent; ShowNewLin copies it into mynewschoolId only when a school name
     * is present.
     */
    private String schoolId;
    /**
     * School id that save sends; set by ShowNewLin or by a tap in the school popup.
     */
    private String mynewschoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educational);
        // Hands this activity to MyApp.addActivity.
        MyApp.getInstance().addActivity(this);
        mcontext = this;
        myApp = (MyApp) EducationalActivity.this.getApplicationContext();
        // Reads the token from local storage under the key "CTTS-Token"; it is sent as a header by
        // both network calls.
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(EducationalActivity.this, "CTTS-Token");
        Intent intent = getIntent();
        // The extras must be read before initview runs, because initview turns them into labels
        // straight away.
        educationType = intent.getStringExtra("educationType");
        strschoolName = intent.getStringExtra("schoolName");
        schoolId = intent.getStringExtra("schoolId");
        streducationalSystem = intent.getStringExtra("educationalSystem");
        strdegreeType = intent.getStringExtra("degreeType");
        strdegree = intent.getStringExtra("degree");
        source = intent.getStringExtra("source");
        // Parses the full record JSON, which save later edits and sends.
        getint(intent);
        initview();
        // Runs last and returns at once. The school list fills only when the response arrives, so
        // the school popup can show fewer entries, or none, if it opens sooner.
        getschool();
    }

    /**
     * Turns the "data" extra into a JSONObject. On a JSONException the stack trace is printed and
     * data keeps its earlier value, which is null the first time.
     */
    private void getint(Intent intent) {
        String strdata = intent.getStringExtra("data");
        try {
            data = new JSONObject(strdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initview() {
        back = findViewById(R.id.back);
        edit = findViewById(R.id.edit);
        scorll = findViewById(R.id.scorll);
        newLin = findViewById(R.id.new_lin);
        // The edit form stays hidden until the Edit button is pressed.
        newLin.setVisibility(View.GONE);
        HighestEducation = findViewById(R.id.Highest_education);
        schoolName = findViewById(R.id.schoolName);
        educationalSystem = findViewById(R.id.educationalSystem);
        degreeType = findViewById(R.id.degreeType);
        degree = findViewById(R.id.degree);
        job = findViewById(R.id.job);
        newHighestEducation = findViewById(R.id.newHighest_education);
        newschoolName = findViewById(R.id.newschoolName);
        neweducationalSystem = findViewById(R.id.neweducationalSystem);
        newdegreeType = findViewById(R.id.newdegreeType);
        newdegree = findViewById(R.id.newdegree);
        newjob = findViewById(R.id.newjob);
        save = findViewById(R.id.save);
        // Each code is matched as an exact string. If a code matches no branch, the label keeps
        // the text from the layout; for example "junior_college" shows 大专.
        if ("null".equals(educationType)) {
            HighestEducation.setText("暂无");
        } else if ("technical_secondary_school".equals(educationType)) {
            HighestEducation.setText("中专");
        } else if ("junior_college".equals(educationType)) {
            HighestEducation.setText("大专");
        } else if ("undergraduate".equals(educationType)) {
            HighestEducation.setText("本科");
        } else if ("master".equals(educationType)) {
            HighestEducation.setText("硕士研究生");
        } else if ("doctor".equals(educationType)) {
            HighestEducation.setText("博士研究生");
        }

        // Any school name other than the text "null" is shown unchanged.
        if ("null".equals(strschoolName)) {
            schoolName.setText("暂无");
        } else {
            schoolName.setText(strschoolName);
        }
        if ("null".equals(streducationalSystem)) {
            educationalSystem.setText("暂无");
        } else if ("full_time".equals(streducationalSystem)) {
            educationalSystem.setText("全日制");
        } else if ("part_time".equals(streducationalSystem)) {
            educationalSystem.setText("非全日制");
        }
        if ("null".equals(strdegreeType)) {
            degreeType.setText("暂无");
        } else if ("specialty".equals(strdegreeType)) {
            degreeType.setText("专业型");
        } else if ("sience".equals(strdegreeType)) {
            degreeType.setText("科学型");
        }
        // Degree marks an empty value with "none", unlike the other fields, which use "null".
        if ("none".equals(strdegree)) {
            degree.setText("暂无");
        } else if ("master".equals(strdegree)) {
            degree.setText("硕士");
        } else if ("bachelor".equals(strdegree)) {
            degree.setText("学士");
        } else if ("doctor".equals(strdegree)) {
            degree.setText("博士");
        } else if ("post_doctorate".equals(strdegree)) {
            degree.setText("博士后");
        }
        if ("null".equals(source)) {
            job.setText("暂无");
        } else {
            job.setText(source);
        }
        // Only these eight views are wired here; the popup option rows get their listeners when
        // each popup is built.
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        newHighestEducation.setOnClickListener(this);
        newschoolName.setOnClickListener(this);
        neweducationalSystem.setOnClickListener(this);
        newdegreeType.setOnClickListener(this);
        newdegree.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The popup option ids can reach this switch because each popup
        // method registers this activity on its rows.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The job text is read only at save time; unlike the other fields, nothing tracks
                // it while the user types.
                String strnewjob = newjob.getText().toString();
                System.out.println("newjob=" + strnewjob);
                // The my* codes are written in whatever state they are in. If a code is still
                // null, org.json's put removes that key from data instead of storing a value.
                try {
                    data.put("educationType", mynewHighestEducation);
                    data.put("schoolId", mynewschoolId);
                    data.put("educationalSystem", myneweducationalSystem);
                    data.put("degreeType", mynewdegreeType);
                    data.put("degree", mynewdegree);
                    data.put("source", strnewjob);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The edits are already in data at this point. Only the 确定 action calls putEdit;
                // 再看一眼 just closes the dialog, so the user can change fields and press save again.
                LemonHello.getInformationHello("必须填写所有带*号的项目", "请确定您已经完成填写信息")
                        .addAction(new LemonHelloAction("确定", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                EducationalActivity.this.putEdit();
                                helloView.hide();
                            }
                        }))
                        .addAction(new LemonHelloAction("再看一眼", Color.BLUE, new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .show(this);
                break;

            // Hides the read-only panel, shows the form, and seeds the form from the original
            // codes.
            case R.id.edit:
                scorll.setVisibility(View.GONE);
                newLin.setVisibility(View.VISIBLE);
                ShowNewLin();
                break;
            // Each field builds a new popup into mPopupWindow and then anchors it below that
            // field.
            case R.id.newHighest_education:
                showPopupWindow();
                mPopupWindow.showAsDropDown(newHighestEducation);
                break;
            case R.id.newschoolName:
                showPopupWindowSchool();
                mPopupWindow.showAsDropDown(newschoolName);
                break;
            case R.id.neweducationalSystem:
                showPopupWindow2();
                mPopupWindow.showAsDropDown(neweducationalSystem);
                break;
            case R.id.newdegreeType:
                showPopupWindow3();
                mPopupWindow.showAsDropDown(newdegreeType);
                break;
            case R.id.newdegree:
                showPopupWindow4();
                mPopupWindow.showAsDropDown(newdegree);
                break;
            // Degree options. The stored codes are the same strings that initview and ShowNewLin
            // recognise, so a saved choice shows correctly when the screen opens again.
            case R.id.linmaster2:
                newdegree.setText("硕士");
                mynewdegree = "master";
                mPopupWindow.dismiss();
                break;
            case R.id.linbachelor:
                newdegree.setText("学士");
                mynewdegree = "bachelor";
                mPopupWindow.dismiss();
                break;
            case R.id.lindoctor2:
                newdegree.setText("博士");
                mynewdegree = "doctor";
                mPopupWindow.dismiss();
                break;
            case R.id.linpost_doctorate:
                newdegree.setText("博士后");
                mynewdegree = "post_doctorate";
                mPopupWindow.dismiss();
                break;
            // Degree-type options; "sience" is kept exactly as written here and in the matching
            // branches of initview and ShowNewLin.
            case R.id.linspecialty:
                newdegreeType.setText("专业型");
                mynewdegreeType = "specialty";
                mPopupWindow.dismiss();
                break;
            case R.id.linsience:
                newdegreeType.setText("科学型");
                mynewdegreeType = "sience";
                mPopupWindow.dismiss();
                break;
            // Educational-system options, stored as "full_time" or "part_time".
            case R.id.linfull_time:
                neweducationalSystem.setText("全日制");
                myneweducationalSystem = "full_time";
                mPopupWindow.dismiss();
                break;
            case R.id.linpart_time:
                neweducationalSystem.setText("非全日制");
                myneweducationalSystem = "part_time";
                mPopupWindow.dismiss();
                break;
            // Highest-education options. linmaster and linmaster2 are separate rows in two
            // different popups, and both store the code "master", but in different fields.
            case R.id.lintechnical_secondary_school:
                newHighestEducation.setText("中专");
                mynewHighestEducation = "technical_secondary_school";
                mPopupWindow.dismiss();
                break;
            case R.id.linjunior_college:
                newHighestEducation.setText("大专");
                mynewHighestEducation = "junior_college";
                mPopupWindow.dismiss();
                break;
            case R.id.linundergraduate:
                newHighestEducation.setText("本科");
                mynewHighestEducation = "undergraduate";
                mPopupWindow.dismiss();
                break;
            case R.id.linmaster:
                newHighestEducation.setText("硕士研究生");
                mynewHighestEducation = "master";
                mPopupWindow.dismiss();
                break;
            case R.id.lindoctor:
                newHighestEducation.setText("博士研究生");
                mynewHighestEducation = "doctor";
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Seeds the edit form from the original codes, so saving without changes sends the same values
     * back. An empty marker becomes an empty string, and an unrecognised code leaves the matching
     * my* field unchanged, which is null on the first Edit.
     */
    private void ShowNewLin() {
        if ("null".equals(educationType)) {
            newHighestEducation.setText("暂无");
            mynewHighestEducation = "";
        } else if ("technical_secondary_school".equals(educationType)) {
            newHighestEducation.setText("中专");
            mynewHighestEducation = educationType;
        } else if ("junior_college".equals(educationType)) {
            newHighestEducation.setText("大专");
            mynewHighestEducation = educationType;
        } else if ("undergraduate".equals(educationType)) {
            newHighestEducation.setText("本科");
            mynewHighestEducation = educationType;
        } else if ("master".equals(educationType)) {
            newHighestEducation.setText("硕士研究生");
            mynewHighestEducation = educationType;
        } else if ("doctor".equals(educationType)) {
            newHighestEducation.setText("博士研究生");
            mynewHighestEducation = educationType;
        }

        // The school id follows the name check. If the name is the text "null", an empty id is
        // sent even when a schoolId extra exists.
        if ("null".equals(strschoolName)) {
            newschoolName.setText("暂无");
            mynewschoolId = "";
        } else {
            newschoolName.setText(strschoolName);
            mynewschoolId = schoolId;
        }
        if ("null".equals(streducationalSystem)) {
            neweducationalSystem.setText("暂无");
            myneweducationalSystem = "";
        } else if ("full_time".equals(streducationalSystem)) {
            neweducationalSystem.setText("全日制");
            myneweducationalSystem = streducationalSystem;
        } else if ("part_time".equals(streducationalSystem)) {
            neweducationalSystem.setText("非全日制");
            myneweducationalSystem = streducationalSystem;
        }
        if ("null".equals(strdegreeType)) {
            newdegreeType.setText("暂无");
            mynewdegreeType = "";
        } else if ("specialty".equals(strdegreeType)) {
            newdegreeType.setText("专业型");
            mynewdegreeType = strdegreeType;
        } else if ("sience".equals(strdegreeType)) {
            newdegreeType.setText("科学型");
            mynewdegreeType = strdegreeType;
        }
        if ("none".equals(strdegree)) {
            newdegree.setText("暂无");
            mynewdegree = "";
        } else if ("master".equals(strdegree)) {
            newdegree.setText("硕士");
            mynewdegree = strdegree;
        } else if ("bachelor".equals(strdegree)) {
            newdegree.setText("学士");
            mynewdegree = strdegree;
        } else if ("doctor".equals(strdegree)) {
            newdegree.setText("博士");
            mynewdegree = strdegree;
        } else if ("post_doctorate".equals(strdegree)) {
            newdegree.setText("博士后");
            mynewdegree = strdegree;
        }
        // When source is the text "null" the field starts with 暂无, and save sends whatever text
        // the field then holds.
        if ("null".equals(source)) {
            newjob.setText("暂无");
        } else {
            newjob.setText(source);
        }

    }

    /**
     * Builds the school picker as a RecyclerView over list. Tapping a row records that school's id
     * and shows its name.
     */
    private void showPopupWindowSchool() {
        /**
         *
         * 学校
         *
         */
        View contentView = LayoutInflater.from(this).inflate(R.layout.personal_title, null);
        RecyclerView select_recycler = contentView.findViewById(R.id.select_recycler);

        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The window stored in mPopupWindow is the one built here, sized to wrap its content.
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //popupWindow可以获取焦点
        mPopupWindow.setFocusable(true);
        //popupWindow范围外可触摸
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.update();

        //透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background replaces the BitmapDrawable set earlier, so the popup keeps the
        // dismiss-on-outside-touch behaviour without a visible frame.
        mPopupWindow.setBackgroundDrawable(dw);

        // The dismiss listener is empty; dismissing the popup changes no field.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Lays the schools out as a vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext, LinearLayout.VERTICAL, false);
        select_recycler.setLayoutManager(linearLayoutManager);
        select_recycler.setFocusable(true);
        // A new adapter is built each time the popup opens, over the same list object that
        // getschool appends to.
        educationalAdapter = new EducationalAdapter(this, list);
        select_recycler.setAdapter(educationalAdapter);
        select_recycler.setClickable(true);
        select_recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter reports taps with its own data list. The code indexes into it, so position 3
        // picks the fourth school loaded from the server.
        educationalAdapter.setOnItemClickListener(new EducationalAdapter.OnItemClickListener() {
            /* RecyclerView.Adapter.setOnItemClickListener(),OnItemClick()都是自定义的,
                RecyclerView本身没有setOnItemClickListener(),OnItemClick()*/
            @Override
            public void OnItemClick(View view, int postion, List<Bean_User> mDatas) {

                Bean_User school = mDatas.get(postion);

                // Only the id and the display name change here; the id is what save sends.
                mynewschoolId = school.schoolId;
                newschoolName.setText(school.schoolName);
                mPopupWindow.dismiss();
            }
            @Override
            public void OnItemLongClick(View view, int postion) {

            }
        });
    }

    /**
     * Builds the degree popup with four option rows (硕士, 学士, 博士, 博士后). Each row's click is handled
     * by onClick under its view id.
     */
    private void showPopupWindow4() {
        /**
         *
         *学位
         *
         */
        View contentView = LayoutInflater.from(this).inflate(R.layout.degree_popwindoes, null);
        LinearLayout linmaster = contentView.findViewById(R.id.linmaster2);
        LinearLayout linbachelor = contentView.findViewById(R.id.linbachelor);
        LinearLayout lindoctor = contentView.findViewById(R.id.lindoctor2);
        LinearLayout linpostDoctorate= contentView.findViewById(R.id.linpost_doctorate);
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //popupWindow可以获取焦点
        mPopupWindow.setFocusable(true);
        //popupWindow范围外可触摸
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.update();

        //透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(dw);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        linmaster.setOnClickListener(this);
        linbachelor.setOnClickListener(this);
        lindoctor.setOnClickListener(this);
        linpostDoctorate.setOnClickListener(this);
    }

    /**
     * 提交修改后的学历信息
     */
    private void putEdit() {
        // Reads the student id from local storage under "CTTS-Studentid" and builds the target
        // URL. For example, an id of "42" gives the base address followed by
        // "/witwin-ctts-web/users/42".
        String id = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/users/" + id;
        // Creates the queue only on the first save; repeated saves reuse it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Sends the whole data object, including the six keys written at save, as the PUT body.
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the exact value "failed" counts as failure; any other status,
                        // including a missing one, is treated as success.
                        String Status = response.optString("responseStatus");
                        // The "invalid_identificationNo" error code gets its own message. Any other
                        // failure code shows a general failure message and leaves the screen open.
                        if ("failed".equals(Status)) {
                            String error = response.optString("errorCode");
                            if ("invalid_identificationNo".equals(error)) {
                                LemonHello.getWarningHello("必须填写身份证信息", "请先返回上一页，点击编辑按钮，补全身份信息")
                                        .addAction(new LemonHelloAction("知道了", Color.BLUE, new LemonHelloActionDelegate() {
                                            @Override
                                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                                helloView.hide();
                                            }
                                        }))

                                        .show(EducationalActivity.this);
                            } else {
                                Toast.makeText(mcontext, "学历信息修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On success the screen closes, and the user returns to the previous
                            // screen.
                            Toast.makeText(mcontext, "学历信息修改成功了", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are printed and reported with a message; the
                        // screen stays open.
                        System.out.println("................."+error.toString());
                        Toast.makeText(mcontext, "学历信息保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                }){
            // Every attempt carries the mobile User-Agent and the token loaded in onCreate.
            @Override
            public Map<String,String> getHeaders()throws AuthFailureError {
                HashMap<String,String>headers = new HashMap<>();
                headers.put("User-Agent","mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };

        // The first timeout is 500000 ms, with one retry. Volley grows the timeout by timeout
        // times the multiplier, so with 1.0 the retry waits about 1000000 ms, and the PUT can be
        // sent up to twice.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000,1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    /**
     * Builds the highest-education popup with five option rows (中专 to 博士研究生). onClick stores each
     * choice in mynewHighestEducation.
     */
    private void showPopupWindow() {
        /**
         *
         * 最高学历
         *
         */
        View contentView = LayoutInflater.from(this).inflate(R.layout.highest_education_popwindoes, null);
        LinearLayout lintechnicalSecondarySchool = contentView.findViewById(R.id.lintechnical_secondary_school);
        LinearLayout linjuniorCollege = contentView.findViewById(R.id.linjunior_college);
        LinearLayout linundergraduate = contentView.findViewById(R.id.linundergraduate);
        LinearLayout linmaster = contentView.findViewById(R.id.linmaster);
        LinearLayout lindoctor = contentView.findViewById(R.id.lindoctor);
        // The window kept in mPopupWindow is the one created below; the settings that follow match
        // the school popup.
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //popupWindow可以获取焦点
        mPopupWindow.setFocusable(true);
        //popupWindow范围外可触摸
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.update();

        //透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(dw);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Each row's id selects its case in onClick, which sets the label, stores the code and
        // dismisses the popup.
        lintechnicalSecondarySchool.setOnClickListener(this);
        linjuniorCollege.setOnClickListener(this);
        linundergraduate.setOnClickListener(this);
        linmaster.setOnClickListener(this);
        lindoctor.setOnClickListener(this);

    }


    /**
     * Builds the educational-system popup with two rows; the choice goes to myneweducationalSystem
     * as "full_time" or "part_time".
     */
    private void showPopupWindow2() {
        /**
         *
         *
         * 学制
         *
         */
        View contentView = LayoutInflater.from(this).inflate(R.layout.educational_system_popwindoes, null);
        LinearLayout linfullTime = contentView.findViewById(R.id.linfull_time);
        LinearLayout linpartTime = contentView.findViewById(R.id.linpart_time);

        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //popupWindow可以获取焦点
        mPopupWindow.setFocusable(true);
        //popupWindow范围外可触摸
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.update();

        //透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(dw);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // These rows lead to the linfull_time and linpart_time cases in onClick.
        linfullTime.setOnClickListener(this);
        linpartTime.setOnClickListener(this);

    }

    /**
     * Builds the degree-type popup with two rows; the choice goes to mynewdegreeType as
     * "specialty" or "sience".
     */
    private void showPopupWindow3() {
        /**
         *
         *
         *学位类别
         *
         */
        View contentView = LayoutInflater.from(this).inflate(R.layout.degree_type_popwindoes, null);
        LinearLayout linspecialty = contentView.findViewById(R.id.linspecialty);
        LinearLayout linsience = contentView.findViewById(R.id.linsience);
        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //popupWindow可以获取焦点
        mPopupWindow.setFocusable(true);
        //popupWindow范围外可触摸
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.update();

        //透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(dw);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // These rows lead to the linspecialty and linsience cases in onClick.
        linspecialty.setOnClickListener(this);
        linsience.setOnClickListener(this);

    }

    /**
     * Fetches the school list with a GET request that asks for one page of up to 200 entries and
     * sends the same User-Agent and token headers as putEdit. It appends each school to list.
     */
    public void getschool() {
        String url = myApp.getnetworkIp()+"/witwin-ctts-web/schools?pageSize=200";
        OkHttpUtils.get().url(url).addHeader("User-Agent", "mobile")
                .addHeader("CTTS-Token", MYCTTS_Token)
                .build()
                .execute(new StringCallback() {
                    // Load failures are reported with a message, and the school popup then opens empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mcontext, "学校列表加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject itemObj;
                        try {
                            // Any status other than "failed" counts as success, and the entries
                            // are then read from responseBody.result.
                            JSONObject resp = new JSONObject(response);
                            String Status = resp.optString("responseStatus");
                            if(!"failed".equals(Status)){
                                // If responseBody or result is missing, the next call throws; the
                                // generic catch below handles it and prints the trace, and list
                                // keeps whatever was added before.
                                JSONArray result = resp.optJSONObject("responseBody").optJSONArray("result");
                                for (int i = 0; i < result.length(); i++) {
                                    itemObj = result.optJSONObject(i);
                                    // ParseJSONTools maps the item to a Bean_User, and the name
                                    // and id are then set from the item directly, so they come
                                    // from its "schoolName" and "schoolId" keys.
                                    Bean_User school = ParseJSONTools.getInstance().fromJsonToJava(itemObj, Bean_User.class);
                                    school.schoolName = itemObj.optString("schoolName");
                                    school.schoolId = itemObj.optString("schoolId");
                                    // Schools are appended in the order the server returns them;
                                    // that order is also the position order used by the school
                                    // popup's click handler.
                                    list.add(school);
                                }
                            }
                        } catch (JSONException e) {
                            // A response body that is not valid JSON ends here; the trace is
                            // printed and the list is left unchanged.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
