/*
 * Shows an online exam's details, all taken from the launching Intent's extras. onCreate reads
 * them into fields through getbundle, and initview then puts them into text views, so the two
 * calls must stay in that order. The only interaction is the back icon, which finishes the
 * activity.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;

/**
 * 考试详情
 * 数据全部由传递的bundle决定
 */
public class OnlineDetails extends AppCompatActivity {
    private String testName, subjectName, room, testTime, testClearance, testDuration,
            testPapersNum, testfullName, description;
    private TextView edit01, edit03, edit04, wintime, testnub, testAllTime, teachers, edit07;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_details);
        Bundle bundle = this.getIntent().getExtras();
        getbundle(bundle);
        initview();
    }

    private void getbundle(Bundle bundle) {
        testName = bundle.getString("testName");
        subjectName = bundle.getString("subjectName");
        String roomName = bundle.getString("roomName");
        String testRoomName = bundle.getString("testRoomName");
        // roomName takes precedence even when it is the literal "null", which yields an empty
        // room. testRoomName is used only when roomName is absent; with neither extra, room stays
        // null.
        if (roomName != null) {
            if ("null".equals(roomName)) {
                room = "";
            } else {
                room = roomName;
            }
        } else if (testRoomName != null) {
            if ("null".equals(testRoomName)) {
                room = "";
            } else {
                room = testRoomName;
            }
        }
        testTime = bundle.getString("testTime");
        testClearance = bundle.getString("testClearance");
        testDuration = bundle.getString("testDuration");
        testPapersNum = bundle.getString("testPapersNum");
        // testfullName is shown in the teachers view, testClearance in wintime and testPapersNum
        // in testnub. All of them are displayed exactly as received.
        testfullName = bundle.getString("testfullName");
        description = bundle.getString("description");

        // Only description maps the literal "null" to a single space; any other extra holding
        // "null", such as testDuration, is shown as that text.
        if ("null".equals(description)) {
            description = " ";
        }
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        edit01 = (TextView) findViewById(R.id.edit01);
        edit03 = (TextView) findViewById(R.id.edit03);
        edit04 = (TextView) findViewById(R.id.edit04);
        wintime = (TextView) findViewById(R.id.wintime);
        testAllTime = (TextView) findViewById(R.id.testAllTime);
        testnub = (TextView) findViewById(R.id.testnub);
        teachers = (TextView) findViewById(R.id.teachers);
        edit07 = (TextView) findViewById(R.id.edit07);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        edit01.setText(testName);
        edit03.setText(room);
        edit04.setText(testTime);
        wintime.setText(testClearance);
        testAllTime.setText(testDuration);
        testnub.setText(testPapersNum);
        teachers.setText(testfullName);
        edit07.setText(description);
    }
}
