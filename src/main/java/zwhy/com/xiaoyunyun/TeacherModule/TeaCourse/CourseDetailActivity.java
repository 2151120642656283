/*
 * Lets a teacher create, view and edit one course plan. The screen switches among three modes,
 * whose enum names are stored in mStatus. onCreate loads the token and user id from local storage,
 * reads the starting mode from the intent and wires the views. initData then fills the course-type
 * choices, fetches categories in the background, and shows either a blank editable form (CREATE)
 * or a passed-in Bean_Course, read-only (NORMAL). The save button turns NORMAL into EDIT; in
 * CREATE or EDIT it validates the form and sends it by POST or PUT, and the shared mCallBack
 * stores the returned course, after which changeUI goes back to NORMAL. Leaving the screen always
 * reports whether a save was attempted.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaCourse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_Course;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.ChooseSubjectActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.TeaAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Description.DescriptionView;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyGsonUtils;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.RowHelper.AutoCompleteNormalRow;
import zwhy.com.xiaoyunyun.Tools.RowHelper.NormalRow;

/**
 * 教师模块，课程详情
 */

public class CourseDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBackIm;
    private TextView mTitleTv, mSaveTv;
    private NormalRow mCourseNameNr, mCourseAttachmentNr;

    private AutoCompleteNormalRow mCourseTypeNr, mCourseCategoryNr;

    /**
     * Server-side type code sent on save; it is replaced by a pick in the type row, converted by
     * CommonTools.transformCourseType, or by the stored type in bindDatas.
     */
    private String mCourseType = "for_classroom_course";//课程类型

    private NormalRow mCourseSubjectNr, mCoursewareNr, mCoursePreviousQuestionNr, mCourseAfterQuestionNr;
    private NormalRow mCourseToolsNr, mCourseCaseNr;
    private DescriptionView mCourseDescriptionDv;
    /**
     * Only mPrivateRb is read when saving; isPublic is derived as its negation.
     */
    private RadioButton mPrivateRb, mPublicRb;//是否公开 RadioButton private/public
    /**
     * Holds the rows that open child screens with this course's id. It is hidden in CREATE and
     * shown once a course is bound or the create success dialog is confirmed.
     */
    private LinearLayout mEditMoreLayout;
    //课程科目id
    private Long mCourseSubjectId = 0L;

    /**
     * Display names for the type row, in the order given to setDataList, so a click position
     * indexes this list.
     */
    private List<String> mCourseTypeList;
    private List<String> mCourseCategoryNameList;
    /**
     * Parallel to mCourseCategoryNameList: both are cleared and refilled together for each
     * response, so index i holds the id of the i-th name.
     */
    private List<Long> mCourseCategoryIdList;
    /**
     * 0 means no category chosen; createOrEditCourse rejects any value <= 0.
     */
    private Long mCourseCategoryId = 0L;
    /**
     * Set by showProgressDialog only in CREATE or EDIT; dismissProgressDialog tolerates it being
     * null.
     */
    private Dialog mDialog;

    private boolean isPublic = false;//课程是否公开

    /**
     * Holds an enum name, not the enum itself, and is compared with equals everywhere. onCreate
     * replaces this default with the "status" intent extra.
     */
    private String mStatus = CourseDetailStatus.CREATE.name();
    //创建、编辑、课程详情、三种状态

    public enum CourseDetailStatus {
        /**
         * CREATE is a blank editable form, NORMAL a read-only view of an existing course, and EDIT
         * the editable state entered from NORMAL through the save button. changeUI returns both
         * CREATE and EDIT to NORMAL after a successful save.
         */
        CREATE, EDIT, NORMAL
    }

    /**
     * The token goes into every request; the user id is sent as ownerId and compared with the
     * course owner before editing is allowed.
     */
    private String mToken, mUserId;

    /**
     * Filled from the passed course by bindDatas; createOrEditCourse refreshes the name, category
     * name and description from the views before sending.
     */
    private String mCourseName, mCourseSubjectName, mCourseCategoryName, mCourseDescription;
    /**
     * 选择科目的请求码
     */
    private final static int FROM_CREATE_COURSE_ACTIVITY = 0x1111;

    /**
     * Set from the intent in NORMAL and replaced by the server's copy after each successful save.
     * Every child-screen launcher reads owner and status from it.
     */
    private Bean_Course mFromCourse;
    /**
     * Used in the PUT path and the child-screen extras; stays 0 until a course is bound or
     * returned by a create.
     */
    private long mCourseId;

    //记录是否创建或者修改了教学案方便刷新
    private boolean needRefresh = false;

    /**
     * Supplies the server base address through getnetworkIp for both request URLs.
     */
    private MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        myApp = (MyApp) getApplicationContext();
        // Token and user id must be loaded before initData, which starts the category request with
        // mToken right away.
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mUserId = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");

        // Must be read before initData, which branches on it; initData handles only CREATE and
        // NORMAL.
        mStatus = getIntent().getStringExtra("status");
        initView();
        setListener();

        initData();
    }

    private void initView() {

        // setListener and initData use these fields right after, so every lookup must happen
        // first.
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mBackIm = (ImageView) findViewById(R.id.im_back);
        mSaveTv = (TextView) findViewById(R.id.tv_save);
        mCourseNameNr = (NormalRow) findViewById(R.id.nr_course_name);
        mCourseTypeNr = (AutoCompleteNormalRow) findViewById(R.id.nr_course_type);
        mCourseSubjectNr = (NormalRow) findViewById(R.id.nr_course_subject);
        mCourseCategoryNr = (AutoCompleteNormalRow) findViewById(R.id.nr_course_category);
        mCourseDescriptionDv = (DescriptionView) findViewById(R.id.dv_course_description);
        mPrivateRb = (RadioButton) findViewById(R.id.rb_private);
        mPublicRb = (RadioButton) findViewById(R.id.rb_public);
        mEditMoreLayout = (LinearLayout) findViewById(R.id.layout_edit_more);
        mCourseAttachmentNr = (NormalRow) findViewById(R.id.nr_course_attachment);
        mCoursewareNr = (NormalRow) findViewById(R.id.nr_courseware);
        mCoursePreviousQuestionNr = (NormalRow) findViewById(R.id.nr_course_before_question);
        mCourseAfterQuestionNr = (NormalRow) findViewById(R.id.nr_course_after_question);
        mCourseToolsNr = (NormalRow) findViewById(R.id.nr_course_tools);
        mCourseCaseNr = (NormalRow) findViewById(R.id.nr_course_case);
    }

    private void setListener() {
        mBackIm.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mCourseSubjectNr.setOnClickListener(this);
        mCourseAttachmentNr.setOnClickListener(this);
        mCoursewareNr.setOnClickListener(this);
        mCoursePreviousQuestionNr.setOnClickListener(this);
        mCourseAfterQuestionNr.setOnClickListener(this);
        mCourseToolsNr.setOnClickListener(this);
        mCourseCaseNr.setOnClickListener(this);

        // Converts the picked display name into the type code stored for saving; bindDatas applies
        // the same helper to a stored code to get the hint text.
        mCourseTypeNr.setOnItemClickListener(new AutoCompleteNormalRow.OnRowItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCourseTypeList because that same list was given to the row
                // in initData.
                String type = mCourseTypeList.get(position);
                mCourseType = CommonTools.transformCourseType(type);
            }
        });
        mCourseCategoryNr.setOnItemClickListener(new AutoCompleteNormalRow.OnRowItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is taken by the same position as the name, so both lists must stay in the
                // same order.
                mCourseCategoryId = mCourseCategoryIdList.get(position);
            }
        });
    }

    private void initData() {

        mCourseTypeList = new ArrayList<>();
        mCourseTypeList.add("理论课程");
        mCourseTypeList.add("网络课程");
        mCourseTypeList.add("实训课程");
        mCourseTypeList.add("教学查房");
        mCourseTypeList.add("病例讨论");

        // The type list is fixed and local, so it is set at once, unlike the categories below.
        mCourseTypeNr.setDataList(mCourseTypeList);
        mCourseCategoryIdList = new ArrayList<>();
        mCourseCategoryNameList = new ArrayList<>();
        // Asynchronous: the category row has no list until the response handler posts it on the UI
        // thread.
        getCourseCategoryList();

        if (mStatus.equals(CourseDetailStatus.CREATE.name())) {
            //是创建课程界面
            mSaveTv.setText("保存");
            // CREATE starts with an empty editable form, private selected, and the extra section
            // hidden.
            mTitleTv.setText("创建教案");
            setEditable(true);
            mEditMoreLayout.setVisibility(View.GONE);
            mPrivateRb.setChecked(true);
            mCourseTypeNr.setHint("理论课程");
        } else if (mStatus.equals(CourseDetailStatus.NORMAL.name())) {
            //是从列表判断进入课程详情界面
            mFromCourse = (Bean_Course) getIntent().getSerializableExtra("fromCourse");
            // In NORMAL the save button acts as an edit button. It is hidden when the course
            // status is released, so such a course cannot enter EDIT here.
            mSaveTv.setText("修改");
            if ("released".equals(mFromCourse.getCourseStatus())) {
                mSaveTv.setVisibility(View.GONE);
            }
            mTitleTv.setText("教案详情");
            mEditMoreLayout.setVisibility(View.VISIBLE);
            // Fields are filled before setEditable(false) locks them.
            bindDatas();

            setEditable(false);
        }
    }

    private void bindDatas() {
        // Copies the course into the snapshot fields first, then pushes those into the views.
        mCourseId = mFromCourse.getCourseId();

        mCourseName = mFromCourse.getCourseName();

        mCourseType = mFromCourse.getCourseType();
        mCourseSubjectName = mFromCourse.getSubjectName();
        // The subject id arrives as a string. An empty or null one leaves mCourseSubjectId at 0,
        // which the save check then rejects with the "choose subject" toast.
        if (!TextUtils.isEmpty(mFromCourse.getSubjectId())) {
            mCourseSubjectId = Long.valueOf(mFromCourse.getSubjectId());
        }
        mCourseCategoryName = mFromCourse.getCategoryName();
        mCourseCategoryId = mFromCourse.getCategoryId();
        mCourseDescription = mFromCourse.getDescription();
        isPublic = mFromCourse.isPublic();

        mCourseNameNr.setContent(mCourseName);
        // The stored type is shown as a hint, not as content, after being turned back into display
        // text.
        mCourseTypeNr.setHint(CommonTools.transformCourseType(mCourseType));
        mCourseSubjectNr.setContent(mCourseSubjectName);
        mCourseCategoryNr.setContent(mCourseCategoryName);
        mCourseDescriptionDv.setContent(mCourseDescription);

        // Exactly one of the pair is checked, so isPublic can later be read back from mPrivateRb
        // alone.
        if (isPublic) {
            mPublicRb.setChecked(true);
        } else {
            mPrivateRb.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                // Only EDIT asks for confirmation; CREATE and NORMAL close at once. Every exit
                // sets the result before finishing, so the caller always receives the refresh
                // flag.
                if (mStatus.equals(CourseDetailStatus.EDIT.name())) {
                    DialogTools.showAlertDialog(this, "当前处于修改状态，确认不保存修改直接返回吗？",
                            true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button leaves; any other choice keeps the
                                    // unsaved edits on screen.
                                    if (which == dialog.BUTTON_POSITIVE) {
                                        setBackResult();
                                        finish();
                                    }
                                }
                            });
                } else {
                    setBackResult();
                    finish();
                }
                break;
            case R.id.tv_save:
                if (mStatus.equals(CourseDetailStatus.CREATE.name())) {
                    // Set as soon as save is pressed in CREATE or EDIT, before createOrEditCourse
                    // validates the form.
                    needRefresh = true;
                    createOrEditCourse();
                } else if (mStatus.equals(CourseDetailStatus.NORMAL.name())) {
                    // Compares the stored user id string with the owner id turned into a string,
                    // e.g. user "42" and owner 42 match. Only the owner may switch to EDIT.
                    if (mFromCourse != null && !TextUtils.equals(mUserId, "" + mFromCourse.getOwnerId())) {
                        DialogTools.showAlertDialog(this, "您不是该教案的拥有者，不能修改该教案内容");
                    } else {
                        mTitleTv.setText("修改教案");
                        mSaveTv.setText("保存");
                        setEditable(true);
                        // With the mode changed, the next save click takes the EDIT branch and
                        // sends a PUT.
                        mStatus = CourseDetailStatus.EDIT.name();
                    }
                } else if (mStatus.equals(CourseDetailStatus.EDIT.name())) {
                    needRefresh = true;
                    createOrEditCourse();
                }
                break;
            case R.id.nr_course_subject:
                switchToChooseSubject();
                break;
            case R.id.nr_course_attachment:
                switchToAttachment();
                break;
            case R.id.nr_courseware:
                switchToStandardCourse();
                break;
            case R.id.nr_course_before_question:
                switchToPreviousCourseQuestion();
                break;
            case R.id.nr_course_after_question:
                switchToHomeworkCourseQuestion();
                break;
            case R.id.nr_course_tools:
                switchToCourseTrainingAid();
                break;
            case R.id.nr_course_case:
                switchToTypicalCase();
                break;
            default:
                break;
        }
    }

    private void switchToAttachment() {
        Intent intent = new Intent(CourseDetailActivity.this, TeaAttachmentActivity.class);
        // Passes courseId as a String plus the simple class name as origin, while the other
        // launchers pass the long id.
        intent.putExtra("courseId", "" + mCourseId);
        intent.putExtra("ownerId", mFromCourse.getOwnerId());
        intent.putExtra("from", getClass().getSimpleName());
        intent.putExtra("courseStatus", mFromCourse.getCourseStatus());
        startActivity(intent);
    }

    private void switchToTypicalCase() {
        // Like the other launchers, this reads owner and status from mFromCourse, so it is
        // reachable only after a course is bound or saved, once the extra section is visible.
        Intent intent = new Intent(this, TypicalCaseActivity.class);
        intent.putExtra("courseId", mCourseId);
        intent.putExtra("ownerId", mFromCourse.getOwnerId());
        intent.putExtra("courseStatus", mFromCourse.getCourseStatus());
        startActivity(intent);
    }

    private void switchToStandardCourse() {
        Intent intent = new Intent(this, StandardCourseActivity.class);
        intent.putExtra("courseId", mCourseId);
        intent.putExtra("ownerId", mFromCourse.getOwnerId());
        intent.putExtra("courseStatus", mFromCourse.getCourseStatus());
        startActivity(intent);
    }

    private void switchToCourseTrainingAid() {
        Intent intent = new Intent(this, CourseTrainingAidActivity.class);
        intent.putExtra("courseId", mCourseId);
        intent.putExtra("ownerId", mFromCourse.getOwnerId());
        intent.putExtra("courseStatus", mFromCourse.getCourseStatus());
        startActivity(intent);
    }

    private void switchToPreviousCourseQuestion() {
        Intent intent = new Intent(this, TeaPreviousQuestionActivity.class);
        intent.putExtra("courseId", mCourseId);
        intent.putExtra("ownerId", mFromCourse.getOwnerId());
        intent.putExtra("courseStatus", mFromCourse.getCourseStatus());
        startActivity(intent);
    }

    private void switchToHomeworkCourseQuestion() {
        Intent intent = new Intent(this, TeaHomeworkQuestionActivity.class);
        intent.putExtra("courseId", mCourseId);
        intent.putExtra("ownerId", mFromCourse.getOwnerId());
        intent.putExtra("courseStatus", mFromCourse.getCourseStatus());
        startActivity(intent);
    }

    private void setEditable(boolean edit) {
        // Locks or unlocks every user-editable control together; the child-screen rows are not
        // affected.
        mCourseNameNr.setEditable(edit);
        mCourseTypeNr.setEditable(edit);
        mCourseSubjectNr.setEditable(edit);
        mCourseCategoryNr.setEditable(edit);
        mCourseDescriptionDv.setEnabled(edit);
        mPrivateRb.setEnabled(edit);
        mPublicRb.setEnabled(edit);
    }

    private void getCourseCategoryList() {
        // Requests up to 200 categories in a single page.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseCategories?pageSize=200";
        MyHttpUtils.get(url, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On a network failure the same request is issued again from the callback,
                // repeating until one gets a response.
                getCourseCategoryList();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp background thread, so only the adapter update below is posted
                // to the UI thread.
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject body = jsonObject.optJSONObject("responseBody");

                    JSONArray categoryArray = body.optJSONArray("result");
                    // Both lists are cleared before refilling so that a repeated response doesn't
                    // append duplicates and the index pairing still holds.
                    mCourseCategoryNameList.clear();
                    mCourseCategoryIdList.clear();
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject singleCategory = categoryArray.optJSONObject(i);
                        // optLong gives 0 for a missing categoryId, and 0 fails the save check.
                        long categoryId = singleCategory.optLong("categoryId");
                        String categoryName = singleCategory.optString("categoryName");
                        mCourseCategoryNameList.add(categoryName);
                        mCourseCategoryIdList.add(categoryId);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCourseCategoryNr.setDataList(mCourseCategoryNameList);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void switchToChooseSubject() {
        Intent intent = new Intent(CourseDetailActivity.this, ChooseSubjectActivity.class);
        // The chosen subject comes back in onActivityResult under this request code.
        startActivityForResult(intent, FROM_CREATE_COURSE_ACTIVITY);
    }


    /**
     * Validates in order: name, then subject, then category. The first failure shows a toast and
     * nothing is sent; otherwise the JSON body goes by POST in CREATE or by PUT to courses/{id} in
     * EDIT, and mCallBack handles both.
     */
    private void createOrEditCourse() {

        mCourseName = mCourseNameNr.getContent();
        mCourseCategoryName = mCourseCategoryNr.getContent();
        mCourseDescription = mCourseDescriptionDv.getContent();
        // isPublic is true whenever the private button is not checked.
        isPublic = !mPrivateRb.isChecked();
        if (TextUtils.isEmpty(mCourseName)) {
            Toast.makeText(CourseDetailActivity.this, "教案名不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (mCourseSubjectId <= 0) {
            Toast.makeText(CourseDetailActivity.this, "请选择科目", Toast.LENGTH_SHORT).show();
            return;
        } else if (mCourseCategoryId <= 0) {
            Toast.makeText(CourseDetailActivity.this, "请选择分类", Toast.LENGTH_SHORT).show();
            return;
        } else {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("courseName", mCourseName);
                jsonBody.put("subjectId", mCourseSubjectId);//科目ID，从科目列表选
                jsonBody.put("categoryId", mCourseCategoryId);//分类ID，从分类列表选
                // Every save, edits included, sends the in_design status.
                jsonBody.put("courseStatus", "in_design");//教案发布状态（设计中，已发布），新建肯定时设计中
                jsonBody.put("description", mCourseDescription);
                jsonBody.put("ownerId", mUserId);
                jsonBody.put("isPublic", isPublic);
                jsonBody.put("courseType", mCourseType);

                Log.e("test", "jsonBody:" + jsonBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = MyHttpUtils.getRequestBody(jsonBody);

            // Shown before the request is queued; mCallBack, changeUI and catchErrorCode dismiss
            // it on every outcome.
            showProgressDialog();

            String url = myApp.getnetworkIp() + "/witwin-ctts-web/courses";
            if (mStatus.equals(CourseDetailStatus.CREATE.name())) {
                MyHttpUtils.post(url, mToken, requestBody, mCallBack);
            } else if (mStatus.equals(CourseDetailStatus.EDIT.name()) && !TextUtils.isEmpty(String.valueOf(mCourseId))) {
                // The id becomes the last path segment, e.g. id 17 gives .../courses/17.
                url = url + "/" + mCourseId;
                MyHttpUtils.put(url, mToken, requestBody, mCallBack);
            }
            Log.e("test", "url；" + url);
        }
    }

    /**
     * Shared by the create POST and the edit PUT; both run on OkHttp's background thread.
     */
    private Callback mCallBack = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure only closes the dialog; the mode stays CREATE or EDIT, so the user
            // can press save again.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String json = response.body().string();
            Log.e("test", "json:" + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String responseStatus = jsonObject.optString("responseStatus");
                String errorCode = jsonObject.optString("errorCode");
                if ("succeed".equals(responseStatus)) {
                    // The server's copy replaces mFromCourse, so the child screens get the new id,
                    // owner and status.
                    Bean_Course bean_course = MyGsonUtils.fromJsonToObject(jsonObject.optJSONObject("responseBody").toString(), Bean_Course.class);
                    mFromCourse = bean_course;
                    mCourseId = bean_course.getCourseId();
                    changeUI();
                } else {
                    Log.e("test", "errorCode:" + errorCode);
                    // Any status other than succeed passes the server code on. A JSON parse error
                    // passes an empty code, which ends in the generic message.
                    catchErrorCode(errorCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                catchErrorCode("");
            }
        }
    };

    /**
     * 创建课程、修改课程成功，走这里改变UI
     */
    private void changeUI() {
        // Posted to the UI thread because it is called from the OkHttp callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // The branch reads mStatus before the reset to NORMAL below; the dialog button
                // handlers run later, after that reset.
                if (mStatus.equals(CourseDetailStatus.CREATE.name())) {
                    DialogTools.showAlertDialogWithOne(CourseDetailActivity.this, "创建成功",
                            "教案创建成功，你现在可以完善教案信息", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The extra section appears only when this success dialog's
                                    // button is pressed.
                                    mSaveTv.setText("修改");
                                    mEditMoreLayout.setVisibility(View.VISIBLE);
                                }
                            });
                } else if (mStatus.equals(CourseDetailStatus.EDIT.name())) {
                    DialogTools.showAlertDialogWithOne(CourseDetailActivity.this, "修改成功",
                            "教案修改成功", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSaveTv.setText("修改");
                                }
                            });
                }
                // Runs right after the dialog is shown, not in its handler, so the form is already
                // locked while the dialog is open.
                mStatus = CourseDetailStatus.NORMAL.name();
                setEditable(false);
                mTitleTv.setText("教案详情");
            }
        });

    }

    /**
     * 捕获错误代码，展示相应的错误提示
     *
     * @param errorCode
     */
    private void catchErrorCode(String errorCode) {
        // Maps known server codes to messages; any other code, including the empty one from a
        // parse error, shows the generic message. The mode is unchanged, so the fields stay
        // editable for another try.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if ("duplicate_course_info".equals(errorCode)) {
                    DialogTools.showAlertDialog(CourseDetailActivity.this, "创建失败", " 该教案名已存在，请修改教案名称");
                } else if ("user_not_found".equals(errorCode)) {
                    DialogTools.showAlertDialog(CourseDetailActivity.this, "创建失败", "  没有该用户");
                } else if ("subject_not_found".equals(errorCode)) {
                    DialogTools.showAlertDialog(CourseDetailActivity.this, "创建失败", "  没有该科目");
                } else if ("course_category_not_found".equals(errorCode)) {
                    DialogTools.showAlertDialog(CourseDetailActivity.this, "创建失败", "  没有该分类");
                } else {
                    DialogTools.showAlertDialog(CourseDetailActivity.this, "创建失败", "  未知错误");
                }
            }
        });

    }

    private void showProgressDialog() {
        // In NORMAL no new dialog is created; saves are only started from CREATE or EDIT.
        if (mStatus.equals(CourseDetailStatus.CREATE.name())) {
            mDialog = DialogTools.showProgressDialog(this, "正在创建教案..", false);
        } else if (mStatus.equals(CourseDetailStatus.EDIT.name())) {
            mDialog = DialogTools.showProgressDialog(this, "正在修改教案..", false);
        }
    }

    private void dismissProgressDialog() {
        // The checks let every callback path call this without error even when no dialog is open.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled subject choice keeps the previous subject.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CREATE_COURSE_ACTIVITY:
                    mCourseSubjectNr.setContent(data.getStringExtra("courseSubjectName"));
                    // A missing id extra yields 0, which the save check rejects.
                    mCourseSubjectId = data.getLongExtra("courseSubjectId", 0L);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back icon. Inside the listener, CourseDetailActivity.super is needed to
        // reach the activity's own onBackPressed, because this there refers to the anonymous
        // class.
        if (mStatus.equals(CourseDetailStatus.EDIT.name())) {
            DialogTools.showAlertDialog(this, "当前处于修改状态，确认不保存修改直接返回吗？",
                    true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == dialog.BUTTON_POSITIVE) {
                                setBackResult();
                                CourseDetailActivity.super.onBackPressed();
                            }
                        }
                    });
        } else {
            setBackResult();
            super.onBackPressed();
        }
    }

    private void setBackResult() {
        Intent intent = new Intent();
        intent.putExtra("refresh", needRefresh);
        // The result is RESULT_OK on every exit; the refresh extra tells the caller whether a
        // create or edit save was attempted here.
        setResult(RESULT_OK, intent);
    }
}
