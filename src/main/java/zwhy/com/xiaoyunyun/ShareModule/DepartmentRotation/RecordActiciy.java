/*
 * Shows one student's rotation in a department: a title built from the student's name, the group
 * name, ten record-category counts, and tappable rows that open detail screens. onCreate copies
 * the launching intent's extras into fields, then initview finds the views and attaches listeners,
 * and only then are the counts parsed. The parser writes into TextViews that initview looks up, so
 * it must run second. A tap on a category row stores a category key through Data.setRecord and
 * starts a screen with recordId. The summary row picks its screen from MainFragmentActivity.SorT
 * and the rotation state.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MainFragmentActivity;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.ActivityRecordsSummary;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.CaseRecordsSummary;
import zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation.OperationRecordsSummary;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * Acts as the click listener for the back button, all ten category rows and the summary row, and
 * routes every tap through one switch on the view id.
 */
public class RecordActiciy extends AppCompatActivity implements View.OnClickListener{
    private ImageView back;
    private TextView textView3;
    private TextView txtDepartmentname;
    private LinearLayout CaseRecord;
    private LinearLayout OperationRecord;
    private LinearLayout ActivityRecord;
    private LinearLayout TeachingRecord;
    private LinearLayout ScientificRecord;
    private LinearLayout AwardRecord;
    private LinearLayout PaperRecord;
    private LinearLayout SalvageRecord;
    private LinearLayout DiagnosticRecord;
    private LinearLayout ErrorRecord;
    private LinearLayout summary;

    private TextView txtStudentMedicalCaseRecordsNum;
    private TextView txtStudentOperationRecordsNum;
    private TextView txtStudentActivityRecordsNum;
    private TextView txtStudentTutoringRecordsNum;
    private TextView txtStudentResearchRecordsNum;
    private TextView txtStudentAwardRecordsNum;
    private TextView txtStudentEssayPaperRecordsNum;
    private TextView txtStudentRescueRecordsNum;
    private TextView txtStudentTreatmentRecordsNum;
    private TextView txtStudentMalpracticeRecordsNum;
    /**
     * Static, so one value is shared by every instance and can be set from outside this class;
     * onResume clears it whenever it finds it set.
     */
    public static boolean FLAG=false;
    private String recordId;
    private String mentorId;
    private String studentFullName;
    private String userGroupName;
    /**
     * Rotation state from the intent; the code compares it with "not_start", "canceled",
     * "off_department" and "in_department", and any other value, including null, matches none of
     * them.
     */
    private String Rotationstate;
    /**
     * Raw JSON text holding the per-category counts, taken from the
     * "studentClinicalRotationRecords" extra and parsed once in onCreate.
     */
    private String ClinicalRotationRecords;
    private Boolean sort;
    private String UserFullName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordacticiy);
        sort = Data.getSorT();
        UserFullName = CommonTools.loadDataFromLocalXML(this, " CTTS-UserFullName");
        Intent intent=getIntent();
        // getStringExtra returns null for any extra the caller did not put, and these fields keep
        // that null.
        recordId=intent.getStringExtra("recordId");
        mentorId=intent.getStringExtra("mentorId");
        studentFullName=intent.getStringExtra("studentFullName");
        userGroupName=intent.getStringExtra("userGroupName");
        Rotationstate=intent.getStringExtra("Rotationstate");
        ClinicalRotationRecords=intent.getStringExtra("studentClinicalRotationRecords");
        // initview must run before the count parser, which calls setText on the TextViews it looks
        // up.
        initview();
        studentClinicalRotationRecords();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resets the shared flag; no view is refreshed here, so the counts shown stay as
        // parsed in onCreate.
        if(FLAG){
            FLAG=false;
        }
    }

    private void studentClinicalRotationRecords() {
        try {
            // Parses the JSON text passed by the caller; malformed text throws JSONException here,
            // before any TextView is written.
            JSONObject jsonClinicalRotationRecords=new JSONObject(ClinicalRotationRecords);
            // optString returns "" for a missing key, so an absent count leaves that TextView
            // empty. A numeric value comes back as its decimal text, so 3 becomes "3".
            String  studentMedicalCaseRecordsNum=jsonClinicalRotationRecords.optString("studentMedicalCaseRecordsNum");
            String  studentOperationRecordsNum=jsonClinicalRotationRecords.optString("studentOperationRecordsNum");
            String  studentActivityRecordsNum=jsonClinicalRotationRecords.optString("studentActivityRecordsNum");
            String  studentTutoringRecordsNum=jsonClinicalRotationRecords.optString("studentTutoringRecordsNum");
            String  studentResearchRecordsNum=jsonClinicalRotationRecords.optString("studentResearchRecordsNum");
            String  studentAwardRecordsNum=jsonClinicalRotationRecords.optString("studentAwardRecordsNum");
            String  studentEssayPaperRecordsNum=jsonClinicalRotationRecords.optString("studentEssayPaperRecordsNum");
            String  studentRescueRecordsNum=jsonClinicalRotationRecords.optString("studentRescueRecordsNum");
            String  studentTreatmentRecordsNum=jsonClinicalRotationRecords.optString("studentTreatmentRecordsNum");
            String  studentMalpracticeRecordsNum=jsonClinicalRotationRecords.optString("studentMalpracticeRecordsNum");


            // The ten setText calls throw no JSONException, so after a successful parse either
            // every count is written or, on a parse failure, none is.
            txtStudentMedicalCaseRecordsNum.setText(studentMedicalCaseRecordsNum);
            txtStudentOperationRecordsNum.setText(studentOperationRecordsNum);
            txtStudentActivityRecordsNum.setText(studentActivityRecordsNum);
            txtStudentTutoringRecordsNum.setText(studentTutoringRecordsNum);
            txtStudentResearchRecordsNum.setText(studentResearchRecordsNum);
            txtStudentAwardRecordsNum.setText(studentAwardRecordsNum);
            txtStudentEssayPaperRecordsNum.setText(studentEssayPaperRecordsNum);
            txtStudentRescueRecordsNum.setText(studentRescueRecordsNum);
            txtStudentTreatmentRecordsNum.setText(studentTreatmentRecordsNum);
            txtStudentMalpracticeRecordsNum.setText(studentMalpracticeRecordsNum);



        } catch (JSONException e) {
            // On a parse failure the error is only logged, and every count keeps the text its
            // layout gave it.
            e.printStackTrace();
        }
    }

    private void initview() {
        back= (ImageView) findViewById(R.id.back);
        textView3= (TextView) findViewById(R.id.textView3);
        // The title is the student's name with a fixed suffix appended by string concatenation, so
        // a null name appears as the text "null".
        textView3.setText(studentFullName+"科室轮转");
        txtDepartmentname= (TextView) findViewById(R.id.txt_departmentname);
        CaseRecord= (LinearLayout) findViewById(R.id.Case_record);
        OperationRecord= (LinearLayout) findViewById(R.id.Operation_record);
        ActivityRecord= (LinearLayout) findViewById(R.id.Activity_record);
        TeachingRecord= (LinearLayout) findViewById(R.id.Teaching_record);
        ScientificRecord= (LinearLayout) findViewById(R.id.Scientific_record);
        AwardRecord= (LinearLayout) findViewById(R.id.Award_record);
        PaperRecord= (LinearLayout) findViewById(R.id.Paper_record);
        SalvageRecord= (LinearLayout) findViewById(R.id.Salvage_record);
        DiagnosticRecord= (LinearLayout) findViewById(R.id.Diagnostic_record);
        ErrorRecord= (LinearLayout) findViewById(R.id.Error_record);

        txtStudentMedicalCaseRecordsNum= (TextView) findViewById(R.id.txt_studentMedicalCaseRecordsNum);//病例记录
        txtStudentOperationRecordsNum= (TextView) findViewById(R.id.txt_studentOperationRecordsNum);//手术操作记录
        txtStudentActivityRecordsNum= (TextView) findViewById(R.id.txt_studentActivityRecordsNum);//活动记录
        txtStudentTutoringRecordsNum= (TextView) findViewById(R.id.txt_studentTutoringRecordsNum);//教学记录
        txtStudentResearchRecordsNum= (TextView) findViewById(R.id.txt_studentResearchRecordsNum);//科研记录
        txtStudentAwardRecordsNum= (TextView) findViewById(R.id.txt_studentAwardRecordsNum);//奖励
        txtStudentEssayPaperRecordsNum= (TextView) findViewById(R.id.txt_studentEssayPaperRecordsNum);//论文
        txtStudentRescueRecordsNum= (TextView) findViewById(R.id.txt_studentRescueRecordsNum);//抢救
        txtStudentTreatmentRecordsNum= (TextView) findViewById(R.id.txt_studentTreatmentRecordsNum);//疑难
        txtStudentMalpracticeRecordsNum= (TextView) findViewById(R.id.txt_studentMalpracticeRecordsNum);//差错

        summary= (LinearLayout) findViewById(R.id.summary);

        // The department line shows the userGroupName extra as passed.
        txtDepartmentname.setText(userGroupName);

        // The summary row is hidden for rotations that have not started or were cancelled. Its
        // listener is still attached below, but a GONE view receives no taps.
        if("not_start".equals(Rotationstate)||"canceled".equals(Rotationstate)){
            summary.setVisibility(View.GONE);
        }

        back.setOnClickListener(this);
        CaseRecord.setOnClickListener(this);
        OperationRecord.setOnClickListener(this);
        ActivityRecord.setOnClickListener(this);
        TeachingRecord.setOnClickListener(this);
        ScientificRecord.setOnClickListener(this);
        AwardRecord.setOnClickListener(this);
        PaperRecord.setOnClickListener(this);
        SalvageRecord.setOnClickListener(this);
        DiagnosticRecord.setOnClickListener(this);
        ErrorRecord.setOnClickListener(this);
        summary.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case starts its screen with recordId as an extra. Each category case first records
        // its category key through Data.setRecord.
        switch (v.getId()){
            case R.id.back://返回键
                finish();
                break;
            case R.id.Case_record://病例记录
                // The category key is stored before startActivity, so it is already in place when
                // the next screen is created.
                Data.setRecord("CaseRecord");
                Intent intent=new Intent();
                    intent.setClass(RecordActiciy.this,CaseRecordsSummary.class);
                    intent.putExtra("recordId",recordId);
                    // Only the case-record screen also receives mentorId; every other branch
                    // passes recordId alone.
                    intent.putExtra("mentorId",mentorId);
                    startActivity(intent);

                break;
            case R.id.Operation_record://手术操作
                Data.setRecord("Operationrecord");
                Intent intentOperationRecord=new Intent();
                intentOperationRecord.setClass(RecordActiciy.this,OperationRecordsSummary.class);
                intentOperationRecord.putExtra("recordId",recordId);
                startActivity(intentOperationRecord);

                break;
            case R.id.Activity_record://活动参与
                Data.setRecord("Activityrecord");
                Intent intentActivityRecord=new Intent();
                intentActivityRecord.setClass(RecordActiciy.this,ActivityRecordsSummary.class);
                intentActivityRecord.putExtra("recordId",recordId);
                startActivity(intentActivityRecord);
                break;
            case R.id.Teaching_record://教学记录
                Data.setRecord("Teachingrecord");
                Intent intentTeachingRecord=new Intent();
                // Teaching, research, award, paper, rescue, diagnostic and error rows all open
                // CaseRecordActicity with identical extras. Their intents differ only in the key
                // passed to Data.setRecord just before.
                intentTeachingRecord.setClass(RecordActiciy.this,CaseRecordActicity.class);
                intentTeachingRecord.putExtra("recordId",recordId);
                startActivity(intentTeachingRecord);
                break;
            case R.id.Scientific_record://科研进展
                Data.setRecord("Scientificrecord");
                Intent intentScientificRecord=new Intent();
                intentScientificRecord.setClass(RecordActiciy.this,CaseRecordActicity.class);
                intentScientificRecord.putExtra("recordId",recordId);
                startActivity(intentScientificRecord);
                break;
            case R.id.Award_record://奖励记录
                Data.setRecord("Awardrecord");
                Intent intentAwardRecord=new Intent();
                intentAwardRecord.setClass(RecordActiciy.this,CaseRecordActicity.class);
                intentAwardRecord.putExtra("recordId",recordId);
                startActivity(intentAwardRecord);
                break;
            case R.id.Paper_record://论文记录
                Data.setRecord("Paperrecord");
                Intent intentPaperRecord=new Intent();
                intentPaperRecord.setClass(RecordActiciy.this,CaseRecordActicity.class);
                intentPaperRecord.putExtra("recordId",recordId);
                startActivity(intentPaperRecord);
                break;
            case R.id.Salvage_record://急救记录
                Data.setRecord("Salvagerecord");
                Intent intentSalvageRecord=new Intent();
                intentSalvageRecord.setClass(RecordActiciy.this,CaseRecordActicity.class);
                intentSalvageRecord.putExtra("recordId",recordId);
                startActivity(intentSalvageRecord);
                break;
            case R.id.Diagnostic_record://疑难病例
                Data.setRecord("Diagnosticrecord");
                Intent intentDiagnosticRecord=new Intent();
                intentDiagnosticRecord.setClass(RecordActiciy.this,CaseRecordActicity.class);
                intentDiagnosticRecord.putExtra("recordId",recordId);
                startActivity(intentDiagnosticRecord);

                break;
            case R.id.Error_record://差错记录
                Data.setRecord("Errorrecord");
                Intent intentErrorRecord=new Intent();
                intentErrorRecord.setClass(RecordActiciy.this,CaseRecordActicity.class);
                intentErrorRecord.putExtra("recordId",recordId);
                startActivity(intentErrorRecord);

                break;
            case R.id.summary://出科评价
                // When SorT is true the destination depends on the rotation state. When it is
                // false the summary screen opens for any state.
                if(MainFragmentActivity.SorT) {
                    // An "off_department" rotation opens the view-only summary screen.
                    if ("off_department".equals(Rotationstate)) {
                        Intent intentcasummary = new Intent();
                        intentcasummary.setClass(RecordActiciy.this, SummaryShowActivity.class);
                        intentcasummary.putExtra("recordId", recordId);
                        startActivity(intentcasummary);

                    } else if ("in_department".equals(Rotationstate)) {
                        Intent intentcasummary = new Intent();
                        intentcasummary.setClass(RecordActiciy.this, SummaryActivity.class);
                        intentcasummary.putExtra("recordId", recordId);
                        startActivity(intentcasummary);
                    }
                }else{
                    // This branch ignores Rotationstate and always opens the summary screen with
                    // recordId.
                    Intent intentcasummary = new Intent();
                    intentcasummary.setClass(RecordActiciy.this, SummaryShowTeaActivity.class);
                    intentcasummary.putExtra("recordId", recordId);

                    startActivity(intentcasummary);
                }
                break;
        }
    }
}
