/*
 * Shows the details of an online test, read from the launching Intent's extras, and links onward
 * to two related lists. onCreate copies the extras into string fields through getbundle before
 * initview puts them into the text views, so that order must hold. Both onward screens are started
 * with only the scheduleId, through the activity's own onClick.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.TeaFragment.TestPapersNumber;

public class TeaonlineDetails extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private RelativeLayout rel1,rel2;
    /**
     * Text views filled once in initview; edit03 is declared but never bound.
     */
    private TextView edit01,teachers,testAllTime,edit03,edit04,edit07,wintime,testnub,jionpeople,stuGroup;
    private String testClearance,subjectName,testDuration,testTime,testName,testPapersNum,description,arrangeGroupsNum,
            testfullName,registeredStudentsNum,scheduleId,room;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaonline_details);
        Bundle bundle = getIntent().getExtras();
        getbundle(bundle);
        initview();
    }

    /**
     * The launching Intent must carry extras, because bundle is used without a null check; any key
     * that is absent reads as null.
     */
    private void getbundle(Bundle bundle) {
        scheduleId = bundle.getString("scheduleId");
        testName = bundle.getString("testName");
        subjectName = bundle.getString("subjectName");
        String roomName = bundle.getString("roomName");
        String testRoomName = bundle.getString("testRoomName");
        // roomName takes priority over testRoomName, and the literal text "null" from either
        // becomes an empty string; if both keys are absent, room stays null.
        if (roomName != null) {
            if ("null".equals(roomName)){
                room = "";
            }else {
                room = roomName;
            }
        }else if (testRoomName != null) {
            if ("null".equals(testRoomName)){
                room = "";
            }else {
                room = testRoomName;
            }
        }
        testTime = bundle.getString("testTime");
        testClearance = bundle.getString("testClearance");
        testDuration = bundle.getString("testDuration");
        testPapersNum = bundle.getString("testPapersNum");
        testfullName = bundle.getString("testfullName");
        registeredStudentsNum = bundle.getString("registeredStudentsNum");
        arrangeGroupsNum = bundle.getString("arrangeGroupsNum");
        description = bundle.getString("description");
        // Only the literal text "null" is replaced, here with a single space; a missing key leaves
        // description null.
        if ("null".equals(description)){
            description = " ";
        }
    }

    /**
     * Must run after getbundle, since it copies the already-filled fields into the views.
     */
    private void initview() {
        rel1 = (RelativeLayout) findViewById(R.id.rel1);
        rel2 = (RelativeLayout) findViewById(R.id.rel2);
        back = (ImageView) findViewById(R.id.back);
        edit01 = (TextView) findViewById(R.id.edit01);
        edit04 = (TextView) findViewById(R.id.edit04);
        wintime = (TextView) findViewById(R.id.wintime);
        testAllTime = (TextView) findViewById(R.id.testAllTime);
        testnub = (TextView) findViewById(R.id.testnub);
        jionpeople = (TextView) findViewById(R.id.jionpeople);
        stuGroup = (TextView) findViewById(R.id.stuGroup);
        teachers = (TextView) findViewById(R.id.teachers);
        edit07 = (TextView) findViewById(R.id.edit07);
        // The back icon closes this screen and returns to the caller.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both rows are routed to onClick below, which tells them apart by view id.
        rel1.setOnClickListener(this);
        rel2.setOnClickListener(this);
        edit01.setText(testName);
        edit04.setText(testTime);
        wintime.setText(testClearance);
        testAllTime.setText(testDuration);
        testnub.setText(testPapersNum);
        jionpeople.setText(registeredStudentsNum);
        stuGroup.setText(arrangeGroupsNum);
        teachers.setText(testfullName);
        edit07.setText(description);
    }

    @Override
    public void onClick(View v) {
        // Each branch hands the same scheduleId to the next screen, which is expected to load its
        // own data for that schedule.
        switch (v.getId()){
            case R.id.rel1://试卷份数
                Intent intent = new Intent(this, TestPapersNumber.class);
                intent.putExtra("scheduleId", scheduleId);
                startActivity(intent);
                break;
            case R.id.rel2://参考员
                Intent intent2 = new Intent(this, ReferenceStaffList.class);
                intent2.putExtra("scheduleId", scheduleId);
                startActivity(intent2);
                break;
        }
    }
}
