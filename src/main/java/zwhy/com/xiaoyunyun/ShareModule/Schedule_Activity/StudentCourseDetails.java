/*
 * Shows the details of one course schedule handed over as a Bean_class extra, and lets the student
 * open its pre-class questions, homework and attachments, or rate a completed schedule. onCreate
 * loads the token and student id, copies the bean's fields through getData and then calls
 * initView, which fills the rows from those fields, so getData has to run first. Each navigation
 * method first calls isInSchedule, which shows a dialog and blocks when the bean's isInCourse flag
 * is false; the schedule status then decides which question screen may open. The rating bar stores
 * twice the chosen star value in mScore, and the score button posts it with OkHttp and reports the
 * answer on the UI thread.
 */
package zwhy.com.xiaoyunyun.ShareModule.Schedule_Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Bean.Bean_class;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.StudentModule.StuHomeworkQuestionActivity;
import zwhy.com.xiaoyunyun.StudentModule.StuPreviousQuestionActivity;
import zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule.TeaAttachmentActivity;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.DialogTools;
import zwhy.com.xiaoyunyun.Tools.EnumTransformTools;
import zwhy.com.xiaoyunyun.Tools.MyHttpUtils;
import zwhy.com.xiaoyunyun.Tools.RowHelper.NormalRow;

public class StudentCourseDetails extends AppCompatActivity implements View.OnClickListener {

    private NormalRow beforerel, afterrel, mCourseNameNr, mSubjectNr, mScheduleTypeNr, mCategoryNr, mTeacherNr,
            mStatus,
            mDescriptionNr;
    private ImageView back;
    private NormalRow coursestarttime;
    private NormalRow courseEndTime;
    private String mToken;
    private String mStudentId;
    private String courseName;
    private String subjectName;
    private String scheduleType;
    private String courseCategoryName;
    private NormalRow mAttachmentNr;
    private String mCourseId;
    private String mScheduleId;
    private String previewScore;
    /**
     * Starts as true but getData always overwrites it with the parsed bean value.
     */
    private Boolean previewSubmitted = true;
    private String previewTotalScore;
    private String homeworkScore;
    /**
     * Same as previewSubmitted: replaced in getData by the parsed bean value.
     */
    private Boolean homeworkSubmitted = true;
    private String homeworkTotalScore;
    private String starttime;
    private String endTime;
    private String teacherName;
    private String courseDescription;

    private RatingBar mRatingBar;
    /**
     * Twice the star rating picked by the user; stays 0 until the rating bar is touched.
     */
    private int mScore;
    private Button mScoreBtn;
    private LinearLayout mRatingLayout;
    private String scheduleStatus;
    /**
     * The bean from the intent; the navigation methods read its status and isInCourse flag
     * directly.
     */
    private Bean_class mSchedule;

    private MyApp myApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_course_details);

        myApp = (MyApp) getApplicationContext();

        mToken = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        mStudentId = CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");

        // LearningHistories stores the bean under this same "Bean_class" key.
        mSchedule = (Bean_class) getIntent().getSerializableExtra("Bean_class");

        getData(mSchedule);

        initView();
    }

    /**
     * Copies the bean into fields for initView, translating the schedule type into its display
     * text through EnumTransformTools.
     */
    private void getData(Bean_class bo) {

        courseName = bo.courseName;
        subjectName = bo.subjectName;
        scheduleType = EnumTransformTools.transformScheduleType(bo.scheduleType);
        scheduleStatus = bo.scheduleStatus;
        courseCategoryName = bo.courseCategoryName;

        starttime = bo.courseStartTime;
        endTime = bo.courseEndTime;
        teacherName = bo.teacherName;
        courseDescription = bo.courseDescription;
        // A description that came through as the text "null" is replaced with a fallback label.
        if ("null".equals(courseDescription)) {
            courseDescription = "其它";
        }

        mCourseId = bo.courseId;
        mScheduleId = bo.scheduleId;
        previewScore = bo.previewScore;

        // Boolean.parseBoolean gives true only for "true" in any letter case; an empty, "null" or
        // other string gives false.
        previewSubmitted = Boolean.parseBoolean(bo.previewSubmitted);

        previewTotalScore = bo.previewTotalScore;
        homeworkScore = bo.homeworkScore;

        homeworkSubmitted = Boolean.parseBoolean(bo.homeworkSubmitted);

        homeworkTotalScore = bo.homeworkTotalScore;
    }

    private void initView() {
        beforerel = (NormalRow) findViewById(R.id.rel1);
        afterrel = (NormalRow) findViewById(R.id.rel2);
        back = (ImageView) findViewById(R.id.back);

        mStatus = (NormalRow) findViewById(R.id.txt_course_state);
        mCourseNameNr = (NormalRow) findViewById(R.id.edit01);
        mSubjectNr = (NormalRow) findViewById(R.id.edit02);
        mScheduleTypeNr = (NormalRow) findViewById(R.id.edit03);
        mCategoryNr = (NormalRow) findViewById(R.id.edit04);

        coursestarttime = (NormalRow) findViewById(R.id.startTime);
        courseEndTime = (NormalRow) findViewById(R.id.courseEndTime);

        mTeacherNr = (NormalRow) findViewById(R.id.edit06);
        mDescriptionNr = (NormalRow) findViewById(R.id.edit07);
        mAttachmentNr = (NormalRow) findViewById(R.id.attachment_nr);
        mRatingLayout = (LinearLayout) findViewById(R.id.rating_layout);
        mRatingBar = (RatingBar) findViewById(R.id.rating_bar);
        mScoreBtn = (Button) findViewById(R.id.score_btn);

        // The rating area starts hidden and is shown just below when the status is completed.
        mRatingLayout.setVisibility(View.GONE);

        //如果是已完成状态，就可以评分
        if ("completed".equals(scheduleStatus)) {
            mRatingLayout.setVisibility(View.VISIBLE);
        }

        mScoreBtn.setOnClickListener(this);

        // Maps the four known status codes to their labels; any other status leaves the row with
        // its layout default.
        if("planning".equals(scheduleStatus)) {
            mStatus.setContent("计划中");
        }else if("released".equals(scheduleStatus)){
            mStatus.setContent("已发布");
        }else if("started".equals(scheduleStatus)){
            mStatus.setContent("已开始");
        }else if("completed".equals(scheduleStatus)){
            mStatus.setContent("已结束");
        }

        mCourseNameNr.setContent(courseName);
        mCourseNameNr.setEnabled(false);
        mSubjectNr.setContent(subjectName);
        mScheduleTypeNr.setContent(scheduleType);
        mCategoryNr.setContent(courseCategoryName);

        coursestarttime.setContent(starttime);
        courseEndTime.setContent(endTime);
        mTeacherNr.setContent(teacherName);
        mDescriptionNr.setContent(courseDescription);

        beforerel.setOnClickListener(this);
        afterrel.setOnClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAttachmentNr.setOnClickListener(this);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only user changes are recorded; for example 3.5 stars becomes 7, and the int
                // cast drops any remaining fraction.
                if (fromUser) {
                    mScore = (int) (rating * 2);
                    Log.e("test", "评分:" + mScore);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel1:
                switchToPreviousQuestion();
                break;
            case R.id.rel2:
                switchToHomeworkQuuestion(); //课后作业入口
                break;
            case R.id.attachment_nr:
                switchToCourseAttachment();
                break;

            case R.id.score_btn:
                // The score goes into the URL path, so pressing the button before rating posts 0.
                String url = myApp.getnetworkIp() + "/witwin-ctts-web/courseSchedules/" + mScheduleId + "/studentRecords/" + mStudentId + "/ratings/" + mScore;
                // OkHttp callbacks do not run on the main thread, which is why every dialog and
                // visibility change below goes through runOnUiThread.
                MyHttpUtils.post(url, mToken, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogTools.showAlertDialog(StudentCourseDetails.this, "评分失败", "    网络异常，请稍后重试");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The response body can be read only once, so it is kept in a string
                        // before parsing.
                        String json = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // optString returns an empty string when the key is absent, so a reply
                            // without responseStatus is handled as a failure.
                            final String status = jsonObject.optString("responseStatus");
                            final String errorCode = jsonObject.optString("errorCode");


                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ("succeed".equals(status)) {
                                        DialogTools.showAlertDialog(StudentCourseDetails.this, "评分成功");
                                        mRatingLayout.setVisibility(View.GONE);
                                    } else {
                                        Log.e("test", "errorCode:" + errorCode);
                                        // A duplicate rating also hides the rating area; any other
                                        // error code is only logged and the area stays visible so
                                        // the user can try again.
                                        if ("duplicate_rating_score".equals(errorCode)) {
                                            DialogTools.showAlertDialog(StudentCourseDetails.this, "评分失败", "    该课程已经评过分了");
                                            mRatingLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogTools.showAlertDialog(StudentCourseDetails.this, "评分失败", "    服务器返回异常，请稍后重试");
                                }
                            });
                        }
                    }
                });
                break;

        }
    }

    /**
     * Homework opens only when the schedule is completed; otherwise a toast explains why.
     */
    private void switchToHomeworkQuuestion() { // 课后作业入口
        if (isInSchedule()) {
            //已结束的状态
            if ("completed".equals(mSchedule.scheduleStatus)) {
                Intent intent = new Intent(this, StuHomeworkQuestionActivity.class);
                // Both ids are sent as Long, so they must be numeric strings or Long.valueOf
                // throws.
                intent.putExtra("courseId", Long.valueOf(mCourseId));
                intent.putExtra("scheduleId", Long.valueOf(mScheduleId));
                startActivity(intent);
            } else {
                Toast.makeText(this, "课程未结束，无法做课后作业", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void switchToPreviousQuestion() {
        if (isInSchedule()) {
            //课程已结束时无法做课前作业
            if (mSchedule.scheduleStatus.equals("completed")) {
                DialogTools.showAlertDialog(this, "该课程已结束，无法做课前作业");
            } else {
                Intent intent = new Intent(StudentCourseDetails.this, StuPreviousQuestionActivity.class);
                intent.putExtra("courseId", Long.valueOf(mCourseId));
                intent.putExtra("scheduleId", Long.valueOf(mScheduleId));
                startActivity(intent);
            }
        }
    }


    /**
     * Opens the attachment screen with the course id as a string and this class's simple name as
     * the "from" tag.
     */
    private void switchToCourseAttachment() {
        if (isInSchedule()) {
            Intent intent = new Intent(this, TeaAttachmentActivity.class);
            intent.putExtra("courseId", mCourseId);
            intent.putExtra("from", StudentCourseDetails.class.getSimpleName());
            startActivity(intent);
        }
    }

    /**
     * 是否是参与的课程
     *
     * @return true, 是参与的课程， false, 不是参与的课程
     */
    public boolean isInSchedule() {
        // Returns true for enrolled students; otherwise shows a one-button dialog and returns
        // false, and the caller then does nothing.
        boolean bIsInSchedule = true;
        if (!mSchedule.isInCourse) {
            DialogTools.showAlertDialogWithOne(this, "您未参与该课程，无法查看详细内容", true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            bIsInSchedule = false;
        }

        return bIsInSchedule;
    }


    private void dialog(String itemName, String totalScore) {
        DialogTools.showAlertDialog(this, "提示", "您的" + itemName + "已完成，\n您的得分为 " + totalScore + " \n详细结果请移步网页端查看", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
