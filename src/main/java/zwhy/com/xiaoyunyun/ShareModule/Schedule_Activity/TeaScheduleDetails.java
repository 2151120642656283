/*
 * Shows one course schedule to a teacher and lets the teacher who created it edit a planning
 * schedule, start a released one, or complete a started one. initData fills the rows from a
 * serialized Bean_class in the launching intent, and the label and action of the top-right button
 * follow mCourseStatus. In a planning schedule, the first press enters edit mode: changeStatus
 * unlocks the time and place fields, and the room and category lists are fetched so that a
 * dropdown position maps to an id. A second press runs changeScheduleInfo, which checks the input
 * and sends a PUT. Start and complete send POST requests and take the new status from the server's
 * reply on the UI thread. When the screen is left outside edit mode, the current status and list
 * position are returned as the activity result.
 */
package zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.CourseToolsActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.TeaHomeworkQuestionActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaCourse.TeaPreviousQuestionActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.ChooseSubjectActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.EnrollStudentActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.TeaAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.RowHelper.AutoCompleteNormalRow;
import zwhy.com.xiaoyunyun.Tools.RowHelper.NormalRow;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.TimePickTextView;
import zwhy.com.xiaoyunyun.Tools.net.mynet.CallBack;
import zwhy.com.xiaoyunyun.Tools.net.mynet.IStatus;
import zwhy.com.xiaoyunyun.Tools.net.mynet.MyOkHttpClient;

public class TeaScheduleDetails extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so every instance of this activity shares it. onCreate reloads it each time, before
     * any click can send a request with it.
     */
    private static String mToken;
    private ImageView mBack;
    private TextView mEditTv;
    private NormalRow mCourseStatusNr;
    private NormalRow mCourseNameNr;
    private NormalRow mCourseSubjectNr;
    private AutoCompleteNormalRow mCourseCategoryNr;
    private TimePickTextView mCourseStartTimeTv;
    private TimePickTextView mCourseEndTimeTv;
    private AutoCompleteNormalRow mCoursePlaceNr;
    private EditText mCourseDescriptionEt;
    private NormalRow mCourseAttachmentNr;
    private NormalRow mEnrollStudentsNr;
    private NormalRow mBeforeCourseQuestionsNr;
    private NormalRow mAfterCourseQuestionsNr;
    private NormalRow mCourseToolsNr;

    private String mCourseId;
    private String mScheduleId;
    /**
     * Current lifecycle status string. The code branches on "planning", "released", "started" and
     * "completed". The start and complete callbacks write it from OkHttp's thread, the UI reads
     * it, and reCallStatus returns it to the caller.
     */
    private volatile String mCourseStatus;
    private String mCourseName;
    private String mCourseSubjectName;
    private String mCourseCategoryName;
    private String mCoursePlaceName;
    private String mCourseDescription;
    /**
     * True from the first edit press on a planning schedule until a save succeeds. The back paths
     * and the edit button read it to choose between asking, leaving and saving.
     */
    private boolean mIsEditable;
    /**
     * Epoch milliseconds of the chosen start and end. They stay null until edit mode seeds them
     * from the bean or a picker sets them, and changeScheduleInfo sends them as startTime and
     * endTime.
     */
    private Long mCourseStartDate;
    private Long mCourseEndDate;
    private long mChooseCourseSubjectId; // 课目id
    private long mChooseCourseCategoryId;
    /**
     * Room id sent as classroomId. Entering edit mode seeds it from the bean's roomId, and a place
     * dropdown pick replaces it with the id at the picked position.
     */
    private long mChooseCoursePlaceId;
    private String mUserId;

    private String mCourseStartTime;
    private String mCourseEndTime;

    /**
     * Id lists that run parallel to the name lists given to the place and category dropdowns, so
     * index i of an id list belongs to entry i of the matching dropdown.
     */
    private List<Long> mCoursePlaceIdList;
    private List<Long> mCourseCategoryIdList;
    private String mChooseCourseStartTime;
    private String mChooseCourseEndTime;
    private String mChooseCourseSubjectName;
    private String mChooseCourseCategoryName;
    private String mChooseCoursePlaceName;
    private String mChangedCourseDescription;

    /**
     * Request code for the subject chooser. onActivityResult only acts on results that carry this
     * code.
     */
    private static final int FROM_TEA_COURSE_DETAIL = 0x1001;
    /**
     * Set only for schedules that are not required. Otherwise it stays null when passed to
     * EnrollStudentActivity.
     */
    private String mEnrollEndTime;
    private Bean_class bo;
    /**
     * Position of this schedule in the caller's list. It is read from the bundle and handed back
     * unchanged by reCallStatus.
     */
    private int mPosition;
    MyApp myApp;
    /**
     * Progress dialog for the edit PUT. mWaitDialog below is the separate one for start and
     * complete.
     */
    private Dialog mDialog;
    private TextView mCourseTimeNeedInput;
    private Dialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_course_details);
        myApp = (MyApp) getApplicationContext();
        // Token and user id are read before the views are wired, so that the edit button's creator
        // check and every request have them.
        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mUserId = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        // initView must run first, because setListener and initData both use the view fields it
        // assigns.
        initView();
        setListener();
        initData();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mEditTv = (TextView) findViewById(R.id.edit_course);
        mCourseStatusNr = (NormalRow) findViewById(R.id.course_status);
        mCourseNameNr = (NormalRow) findViewById(R.id.course_name);
        mCourseSubjectNr = (NormalRow) findViewById(R.id.course_subject);
        mCourseCategoryNr = (AutoCompleteNormalRow) findViewById(R.id.course_category);
        mCoursePlaceNr = (AutoCompleteNormalRow) findViewById(R.id.course_place);
        mCourseDescriptionEt = (EditText) findViewById(R.id.course_description);
        mCourseAttachmentNr = (NormalRow) findViewById(R.id.course_attachment);
        mEnrollStudentsNr = (NormalRow) findViewById(R.id.enroll_students);
        mBeforeCourseQuestionsNr = (NormalRow) findViewById(R.id.before_course_questions);
        mAfterCourseQuestionsNr = (NormalRow) findViewById(R.id.after_course_questions);
        mCourseToolsNr = (NormalRow) findViewById(R.id.course_tools);
        mCourseStartTimeTv = (TimePickTextView) findViewById(R.id.course_start_time);
        mCourseEndTimeTv = (TimePickTextView) findViewById(R.id.course_end_time);
        mCourseTimeNeedInput = (TextView) findViewById(R.id.course_time_need_input);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mCourseSubjectNr.setOnClickListener(this);
        mCourseAttachmentNr.setOnClickListener(this);
        mEnrollStudentsNr.setOnClickListener(this);
        mBeforeCourseQuestionsNr.setOnClickListener(this);
        mAfterCourseQuestionsNr.setOnClickListener(this);
        mCourseToolsNr.setOnClickListener(this);
        // The picker stores the chosen time in milliseconds and shows the text with the same
        // "yy.MM.dd  HH:mm" pattern initData uses, so the label and the value that gets sent
        // change together.
        mCourseStartTimeTv.setTimeListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mCourseStartDate = date.getTime();
                mCourseStartTimeTv.setTimeFormat(date, "yy.MM.dd  HH:mm");
            }
        });
        mCourseEndTimeTv.setTimeListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mCourseEndDate = date.getTime();
                mCourseEndTimeTv.setTimeFormat(date, "yy.MM.dd  HH:mm");
            }
        });

        mCoursePlaceNr.setOnItemClickListener(new AutoCompleteNormalRow.OnRowItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCoursePlaceIdList. This holds only while that list was
                // filled in the same order as the names getPlaceDatas passed to setDataList.
                mChooseCoursePlaceId = mCoursePlaceIdList.get(position);
            }
        });
        mCourseCategoryNr.setOnItemClickListener(new AutoCompleteNormalRow.OnRowItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id at the picked position is always stored. Position 0 also clears the row's
                // text, so picking the first entry stores its id but shows nothing.
                mChooseCourseCategoryId = mCourseCategoryIdList.get(position);
                if (position == 0)
                    mCourseCategoryNr.setContent("");
            }
        });
    }

    private void initData() {
        // The caller must supply a bundle under "bundle" that holds a serializable "Bean_class"
        // and an int "position". A missing bundle makes the next line throw a
        // NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
         bo = (Bean_class) bundle.getSerializable("Bean_class");
        //获取Bean_class中的参数
        mPosition = bundle.getInt("position");
        mScheduleId = bo.scheduleId;
        mCourseId = bo.courseId;
        mCourseStatus = bo.scheduleStatus;
        mCourseName = bo.courseName;
        mCourseSubjectName = bo.subjectName;
        mCourseCategoryName = bo.courseCategoryName;
        // Converts the bean's "yyyy/MM/dd HH:mm" strings into the two-digit-year "yy.MM.dd  HH:mm"
        // form that the time pickers also write.
        mCourseStartTime = CommonTools.transfoStringToString(bo.courseStartTime, "yyyy/MM/dd HH:mm", "yy.MM.dd  HH:mm");
        mCourseEndTime = CommonTools.transfoStringToString(bo.courseEndTime, "yyyy/MM/dd HH:mm", "yy.MM.dd  HH:mm");
        mCoursePlaceName = bo.classroomName;
        mCourseDescription = bo.courseDescription;
        // The enroll end time is kept only for optional schedules.
        if (!bo.required) {
            mEnrollEndTime = bo.enrollEndTime;
        }
        mCourseStatusNr.setContent(CommonTools.transformCourseStatus(mCourseStatus));
        mCourseNameNr.setContent(mCourseName);
        // The server sends the literal string "null" for an absent subject, so that case shows the
        // hint "其它" instead of content.
        if ("null".equals(mCourseSubjectName)) {
            mCourseSubjectNr.setHint("其它");
        } else {
            mCourseSubjectNr.setContent(mCourseSubjectName);
        }
        // nullCheck turns "" or "null" into "其它". The category is shown as a hint, not as content.
        mCourseCategoryNr.setHint(nullCheck(mCourseCategoryName));
        mCourseStartTimeTv.setText(mCourseStartTime);
        mCourseEndTimeTv.setText(mCourseEndTime);
        mCoursePlaceNr.setHint(mCoursePlaceName);
        // An empty description and the literal "null" both show the hint "暂无" and leave the text
        // empty.
        if (TextUtils.isEmpty(mCourseDescription) || "null".equals(mCourseDescription)) {
            mCourseDescriptionEt.setHint("暂无");
        } else {
            mCourseDescriptionEt.setText(mCourseDescription);
        }
        // Both lists start empty and stay empty until edit mode fetches data, so a pick that comes
        // earlier has no id to look up.
        mCoursePlaceIdList = new ArrayList<>();
        mCourseCategoryIdList = new ArrayList<>();
        // The screen opens read-only. The button label then follows the status; a status outside
        // the four leaves the layout's own label.
        changeStatus(false);
        if ("planning".equals(mCourseStatus)) {
            mEditTv.setText("修改");
        } else if ("released".equals(mCourseStatus)) {
            mEditTv.setText("开始上课");
        } else if ("started".equals(mCourseStatus)) {
            mEditTv.setText("结束课程");
        } else if ("completed".equals(mCourseStatus)) {
            mEditTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // In edit mode, leaving needs confirmation. Otherwise the result is set before
                // finishing, so the caller gets the latest status.
                if (mIsEditable) {
                    showExitDialog();
                } else {
                    reCallStatus();
                    finish();
                }
                break;

            case R.id.edit_course:
                //判读是否是自己的课程
                if (!(TextUtils.equals(bo.teacherId, mUserId))) {
                    DialogTools.showAlertDialog(this, "您不是该课程的创建者，不能修改该课程信息");
                    return;
                }
                // A planning schedule uses this button twice: the first press enters edit mode and
                // the second saves.
                if ("planning".equals(mCourseStatus)) { // 修改课程
                    if (!mIsEditable) {
                        // The dates and room id are seeded from the bean, so a save without
                        // touching the pickers or the place still passes the null checks in
                        // changeScheduleInfo.
                        mCourseStartDate = CommonTools.transfoStringDate(bo.courseStartTime);
                        mCourseEndDate = CommonTools.transfoStringDate(bo.courseEndTime);
                        mChooseCoursePlaceId = Long.valueOf(bo.roomId);
                        mEditTv.setText("保存");
                        // Both lists load asynchronously and arrive later on the UI thread.
                        // mIsEditable and changeStatus switch at once, without waiting for them.
                        getCategoryDatas();
                        getPlaceDatas();
                        mIsEditable = true;
                        changeStatus(true);
                    } else {
                        changeScheduleInfo();
                    }
                } else if ("released".equals(mCourseStatus)) { // 开始上课
                    DialogTools.showAlertDialog(this, "开始上课", "是否确认开始上课?", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消是 -2  确认是 -1
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                showDialog();
                                // POST to courseSchedules/{id}/start. Only a reply whose
                                // responseStatus is "succeed" changes the status and label; any
                                // other reply just closes the wait dialog.
                                String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mScheduleId + "/start";
                                MyHttpUtils.post(url, mToken, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        e.printStackTrace();
                                        dismissDialog();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(TeaScheduleDetails.this, "开始课程失败。。请检查网络", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The body is read before the dialog closes. A
                                        // JSONException is only printed, which leaves the status
                                        // and label as they were.
                                        String json = response.body().string();
                                        dismissDialog();
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String responsStatus = jsonObject.optString("responseStatus");
                                            if ("succeed".equals(responsStatus)) {
                                                jsonObject = jsonObject.optJSONObject("responseBody");
                                                // The new status comes from
                                                // responseBody.scheduleStatus rather than being
                                                // assumed, while the label is set to the end-course
                                                // text directly.
                                                mCourseStatus = jsonObject.optString("scheduleStatus");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mCourseStatusNr.setContent(CommonTools.transformCourseStatus(mCourseStatus));
                                                        mEditTv.setText("结束课程");
                                                        Toast.makeText(TeaScheduleDetails.this, "开始课程成功", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                            }
                        }
                    });
                } else if ("started".equals(mCourseStatus)) { // 结束课程
                    DialogTools.showAlertDialog(this, "结束课程", "是否确认结束课程?", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消是 -2  确认是 -1
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                showDialog();
                                // Same flow as start, sent to /complete. On success the label is
                                // cleared, and a later press then reaches the completed branch.
                                String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mScheduleId + "/complete";
                                MyHttpUtils.post(url, mToken, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        e.printStackTrace();
                                        dismissDialog();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(TeaScheduleDetails.this, "结束课程失败。。请检查网络", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        Log.e("test", "结束课程。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。");
                                        String json = response.body().string();
                                        dismissDialog();
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String responsStatus = jsonObject.optString("responseStatus");
                                            if ("succeed".equals(responsStatus)) {
                                                jsonObject = jsonObject.optJSONObject("responseBody");
                                                mCourseStatus = jsonObject.optString("scheduleStatus");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mCourseStatusNr.setContent(CommonTools.transformCourseStatus(mCourseStatus));
                                                        mEditTv.setText("");
                                                        Toast.makeText(TeaScheduleDetails.this, "结束课程成功", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                            }
                        }
                    });
                } else if ("completed".equals(mCourseStatus)) {
                    // A completed schedule has no further action, so the button is disabled.
                    mEditTv.setEnabled(false);
                }
                break;

            case R.id.course_subject:
                // Each navigation row opens its own screen. changeStatus disables these rows while
                // editing, so they only respond in view mode.
                switchToChooseSubject();
                break;
            case R.id.course_attachment:
                switchToCourseAttachment();
                break;
            case R.id.enroll_students:
                switchToEnrollStudents();
                break;
            case R.id.before_course_questions:
                switchToBeforeCourseQuestion();
                break;
            case R.id.after_course_questions:
                switchToAfterCourseQuestion();
                break;
            case R.id.course_tools:
                switchToCourseTools();
                break;
            default:
                break;
        }
    }

    /**
     * Status, name, subject and category stay locked in both modes. Times and place follow the
     * flag, and the navigation rows take the opposite state, so a teacher cannot leave through
     * them mid-edit. The required-input marker is visible only while editing.
     */
    private void changeStatus(boolean isEditable) {
        mCourseStatusNr.setEditable(false);
        mCourseNameNr.setEditable(false);
        mCourseSubjectNr.setEnabled(false);
        mCourseCategoryNr.setEditable(false);
        mCourseStartTimeTv.setEnabled(isEditable);
        mCourseEndTimeTv.setEnabled(isEditable);
        mCoursePlaceNr.setEditable(isEditable);
        mCourseAttachmentNr.setEnabled(!isEditable);
        mEnrollStudentsNr.setEnabled(!isEditable);
        mBeforeCourseQuestionsNr.setEnabled(!isEditable);
        mAfterCourseQuestionsNr.setEnabled(!isEditable);
        mCourseToolsNr.setEnabled(!isEditable);
        if (isEditable) {
            mCourseTimeNeedInput.setVisibility(View.VISIBLE);
        } else {
            mCourseTimeNeedInput.setVisibility(View.INVISIBLE);
        }
    }

    private void changeScheduleInfo() {
        // Checks run in order, and the first one that fails shows a toast and sends nothing.
        final Long currentTime = System.currentTimeMillis();
        String courseStartTime = mCourseStartTimeTv.getText().toString();
        String courseEndTime = mCourseEndTimeTv.getText().toString();
        String coursePlace = mCoursePlaceNr.getContent().toString();
        // -1 marks a missing room. It stays -1 only when mChooseCoursePlaceId is negative, so the
        // place check mostly rests on the row text being non-empty.
        Long coursePlaceId = -1L;
        if (mChooseCoursePlaceId >= 0) {
            coursePlaceId = mChooseCoursePlaceId;
        }
        if ("".equals(courseStartTime) || mCourseStartDate == null || "".equals(courseEndTime) || mCourseEndDate == null) {
            Toast.makeText(this, "修改失败，课程开始或结束时间不能为空", Toast.LENGTH_SHORT).show();
        } else if (mCourseStartDate < currentTime) {
            Toast.makeText(this, "课程开始时间早于当前时间，请重新设置", Toast.LENGTH_SHORT).show();
        } else if (mCourseStartDate > mCourseEndDate) {
            Toast.makeText(this, "课程结束时间早于开始时间，请重新设置", Toast.LENGTH_SHORT).show();
        } else if ("".equals(coursePlace) || coursePlaceId == -1) {
            Toast.makeText(this, "修改失败，上课地点不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Fields the form cannot change are copied from the bean, so the PUT carries the whole
            // schedule. The register window is included only for optional schedules. A
            // JSONException is printed, and the request is still sent with whatever was already
            // put.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("courseId", mCourseId);
                jsonObject.put("teacherId", bo.teacherId);
                jsonObject.put("startTime", mCourseStartDate);
                jsonObject.put("endTime", mCourseEndDate);
                jsonObject.put("scheduleType", bo.scheduleType);
                jsonObject.put("capacity", bo.capacity);
                jsonObject.put("classroomId", mChooseCoursePlaceId);
                if (!bo.required) {
                    jsonObject.put("registerStartTime", bo.registerStartTime);
                    jsonObject.put("registerEndTime", bo.registerEndTime);
                }
                jsonObject.put("live", bo.live);
                jsonObject.put("credit", bo.credit);
                jsonObject.put("required", bo.required);
                Log.e("test", jsonObject.toString() + "............................");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // PUT to courseSchedules/{id}. onRequestStart shows the progress dialog, and
            // onRequestFinish closes it and reacts to the status on the UI thread.
            String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mScheduleId;
            MyOkHttpClient.builder()
                    .put(url, jsonObject.toString())
                    .status(new IStatus() {
                        @Override
                        public void onRequestStart() {
                            mDialog = DialogTools.showProgressDialog(TeaScheduleDetails.this, "正在修改课程", false);
                        }

                        @Override
                        public void onRequestFinish(final ResponseStatus status, final String errorMessage) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogTools.dismissDialog(mDialog);
                                    // Success leaves edit mode and restores the edit label. For
                                    // SUCCESS_FAILURE, only "duplicate_room_in_course_schedule"
                                    // gets a message. With any other error the dialog closes and
                                    // edit mode stays.
                                    if (status == ResponseStatus.SUCCESS) {
                                        Toast.makeText(MyApp.getContext(), "课程修改成功", Toast.LENGTH_SHORT).show();
                                        mIsEditable = false;
                                        mEditTv.setText("修改");
                                        changeStatus(false);
                                    } else if (status == ResponseStatus.SUCCESS_FAILURE) {
                                        if ("duplicate_room_in_course_schedule".equals(errorMessage)) {
                                            Toast.makeText(MyApp.getContext(), "修改失败，该教室在课程时间段已被预约使用", Toast.LENGTH_LONG).show();
                                        }
                                    } else if (status == ResponseStatus.FAILURE) {
                                        Toast.makeText(MyApp.getContext(), "课程修改失败，请检查网络", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    })
                    .enqueue(new CallBack() {
                        @Override
                        public void onSuccess(String responseBody) throws JSONException {

                        }
                    })
                    .build();

        }
    }

    private void getPlaceDatas() {
        // Fetches the room list with an empty roomName filter and a pageSize of 999, then fills
        // the place dropdown.
        MyHttpUtils.get(myApp.getnetworkIp() + "/witwin-ctts-web/rooms?roomName=&pageSize=999", mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // OkHttp calls back off the main thread; the failure is told on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TeaScheduleDetails.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.optJSONObject("responseBody").optJSONArray("result");
                    // Names and ids are added in the same loop step, so index i of placeList and
                    // placeIdList describe the same room.
                    final List<String> placeList = new ArrayList<>();
                    final List<Long> placeIdList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        long roomId = jsonObject.optInt("roomId");
                        String coursePlaceName = jsonObject.optString("roomName");
                        placeIdList.add(roomId);
                        placeList.add(coursePlaceName);
                    }
                    // The shared id list and the dropdown are only touched on the UI thread, after
                    // the whole reply has been parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ids and names are swapped together on the UI thread, so index i
                            // still links a name to its id.
                            mCoursePlaceIdList.clear();
                            mCoursePlaceIdList.addAll(placeIdList);
                            mCoursePlaceNr.setDataList(placeList);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCategoryDatas() {
        // Fetches up to a pageSize of 200 course categories for the category dropdown.
        String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseCategories?pageSize=200";
        MyHttpUtils.get(url, mToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // OkHttp calls back off the main thread; the failure is told on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TeaScheduleDetails.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.optJSONObject("responseBody").optJSONArray("result");
                    // Names and ids are added together, so position i in the dropdown maps to
                    // categoryIdList[i].
                    final List<String> list = new ArrayList<>();
                    final List<Long> categoryIdList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        long categoryId = jsonObject.optLong("categoryId");
                        String categoryName = jsonObject.optString("categoryName");
                        list.add(categoryName);
                        categoryIdList.add(categoryId);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first keeps the ids aligned with the new names when edit
                            // mode is entered again.
                            mCourseCategoryIdList.clear();
                            mCourseCategoryIdList.addAll(categoryIdList);
                            mCourseCategoryNr.setDataList(list);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 选择课目
    private void switchToChooseSubject() {
        Intent intent = new Intent(this, ChooseSubjectActivity.class);
        // Opened for a result. The chosen subject comes back through onActivityResult under
        // FROM_TEA_COURSE_DETAIL.
        startActivityForResult(intent, FROM_TEA_COURSE_DETAIL);
    }

    // 课程附件
    private void switchToCourseAttachment() {
        Intent intent = new Intent(this, TeaAttachmentActivity.class);
        intent.putExtra("courseId", mCourseId);
        // The simple class name is passed as "from" so the attachment screen can tell which screen
        // opened it.
        intent.putExtra("from", TeaScheduleDetails.class.getSimpleName());
        startActivity(intent);
    }

    // 报名学生
    private void switchToEnrollStudents() {
        // Passes the bean, the current status (which may have changed after start or complete),
        // the enroll end time (null for required schedules) and the user id.
        EnrollStudentActivity.start(this, bo, mCourseStatus, mEnrollEndTime, mUserId);
    }

    // 课前习题
    private void switchToBeforeCourseQuestion() {
        Intent intent = new Intent(TeaScheduleDetails.this, TeaPreviousQuestionActivity.class);
        // mCourseId is parsed with Long.valueOf, which throws NumberFormatException if it is not
        // numeric.
        intent.putExtra("courseId",Long.valueOf(mCourseId));
        intent.putExtra("from", "fromSchedule");
        startActivity(intent);
    }

    // 课后习题
    private void switchToAfterCourseQuestion() {
        Intent intent = new Intent(TeaScheduleDetails.this, TeaHomeworkQuestionActivity.class);
        // Same extras as the pre-class questions: the parsed course id and "fromSchedule".
        intent.putExtra("courseId",Long.valueOf(mCourseId));
        intent.putExtra("from", "fromSchedule");
        startActivity(intent);
    }

    // 课程工具
    private void switchToCourseTools() {
        Intent intent = new Intent(this, CourseToolsActivity.class);
        // The tools screen is keyed by schedule id, unlike the question screens, which use the
        // course id.
        intent.putExtra("scheduleId", mScheduleId);
        startActivity(intent);
    }

    private String transformStatus(String status) {
        String finalStatus = "";
        if ("completed".equals(status)) {// 已完成
            finalStatus = "已完成";
        } else if ("released".equals(status)) {// 已发布
            finalStatus = "已发布";
        } else if ("started".equals(status)) {// 正在上课
            finalStatus = "正在上课";
        } else if ("planning".equals(status)) {// 计划中
            finalStatus = "计划中";
        } else if ("已完成".equals(status)) {// 已完成
            finalStatus = "completed";
        } else if ("已发布".equals(status)) {// 已发布
            finalStatus = "released";
        } else if ("正在上课".equals(status)) {// 正在上课
            finalStatus = "started";
        } else if ("计划中".equals(status)) {// 计划中
            finalStatus = "planning";
        }
        return finalStatus;
    }

    private String nullCheck(String content) {
        // Maps both "" and "null" to "其它". For example, "null" gives "其它", and any other text
        // comes back unchanged.
        return "".equals(content) || "null".equals(content) ? "其它" : content;
    }

    private String nullChange(String content) {
        return "其它".equals(content) || "null".equals(content) ? "" : content;
    }

    private void showDialog() {
        // One wait dialog covers the start and complete requests. It is not cancelable, so it
        // stays until dismissDialog closes it.
        mWaitDialog = DialogTools.showProgressDialog(this, "", false);
    }

    private void dismissDialog() {
        // Checking for null and visibility makes a call that comes before showDialog, or a
        // repeated call, do nothing.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }


    private void reCallStatus() {
        // Returns RESULT_OK with the current status and the list position, so the caller can
        // refresh that one row.
        Intent intent = new Intent();
        intent.putExtra("status", mCourseStatus);
        intent.putExtra("position", mPosition);
        setResult(RESULT_OK, intent);
    }

    /**
     * 返回键调用
     */
    @Override
    public void onBackPressed() {
        // Mirrors the back icon: edit mode asks for confirmation, and otherwise the result is set
        // before the default back handling finishes the activity.
        if (mIsEditable) {
            showExitDialog();
        } else {
            reCallStatus();
            super.onBackPressed();
        }
    }

    /**
     * 显示返回键操作弹框
     */
    private void showExitDialog() {
        // Only the positive button finishes the activity and drops the unsaved edits. Cancel keeps
        // edit mode and the entered values.
        DialogTools.showAlertDialog(this, "当前正处于修改状态，确定不保存数据，直接返回吗？", true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the subject chooser is used. The name is shown, and the id defaults
        // to 0 when the extra is absent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_TEA_COURSE_DETAIL:
                    mCourseSubjectNr.setContent(data.getStringExtra("courseSubjectName"));
                    mChooseCourseSubjectId = data.getLongExtra("courseSubjectId", 0);
                    break;
                default:
                    break;
            }
        }
    }
}
