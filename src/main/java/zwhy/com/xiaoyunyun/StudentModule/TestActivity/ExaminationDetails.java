/*
 * Shows one exam's details, all taken from the launching Intent's extras. onCreate copies them
 * into string fields through getbundle, then initview binds those fields to text views and wires
 * the click handlers. The time-block row and the station row each check their count first. A zero
 * count shows a toast; otherwise the row opens TimeNumList or StationsNumList with the matching
 * extras. The back icon closes the screen.
 */
package zwhy.com.xiaoyunyun.StudentModule.TestActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zwhy.com.xiaoyunyun.R;

/**
 * 考试详情
 */
public class ExaminationDetails extends AppCompatActivity implements View.OnClickListener {
    private TextView edit01, edit02, edit03, edit04, totalScore, QuestionScore, TimeBlocksNum, StationsNum;
    private TextView edit07;
    private ImageView back;
    private RelativeLayout rel1, rel2;
    private String testName, subjectName, room, testTime, totalscore, totalQuestionScore, description,
            selectedOSCEStationNum, testTimeBlockNum, timeBlocks, selectedStations;
    private int testId;//考试id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_examination_details);
        Bundle bundle = this.getIntent().getExtras();
        // getbundle must run before initview, since initview copies the fields that getbundle
        // fills into the text views; swapped, every label would be set from null.
        getbundle(bundle);
        initview();
    }

    /**
     * Copies the extras into fields; the two counts stay strings and are parsed only when a row is
     * tapped.
     */
    private void getbundle(Bundle bundle) {
        testId = bundle.getInt("testId");
        testName = bundle.getString("testName");
        subjectName = bundle.getString("subjectName");
        String roomName = bundle.getString("roomName");
        String testRoomName = bundle.getString("testRoomName");
        // roomName takes precedence over testRoomName. For example, roomName "null" with
        // testRoomName "A1" gives an empty room, not "A1", because the else-if is skipped. If both
        // extras are absent, room keeps its previous value, which is null on a fresh instance.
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
        totalscore = bundle.getString("totalScore");
        totalQuestionScore = bundle.getString("totalQuestionScore");
        description = bundle.getString("description");
        // A literal "null" description becomes a single space rather than empty text.
        if ("null".equals(description)) {
            description = " ";
        }
        selectedOSCEStationNum = bundle.getString("selectedOSCEStationNum");
        testTimeBlockNum = bundle.getString("testTimeBlockNum");
        // The block data comes from the key testTimeBlock, while testTimeBlockNum holds only the
        // count shown in the label.
        timeBlocks = bundle.getString("testTimeBlock");
        selectedStations = bundle.getString("selectedStations");
    }

    private void initview() {
        edit01 = (TextView) findViewById(R.id.edit01);
        edit02 = (TextView) findViewById(R.id.edit02);
        edit03 = (TextView) findViewById(R.id.edit03);
        edit04 = (TextView) findViewById(R.id.edit04);
        totalScore = (TextView) findViewById(R.id.totalScore);
        QuestionScore = (TextView) findViewById(R.id.totalQuestionScore);
        edit07 = (TextView) findViewById(R.id.edit07);
        TimeBlocksNum = (TextView) findViewById(R.id.TimeBlocksNum);
        StationsNum = (TextView) findViewById(R.id.StationsNum);

        //监听
        back = (ImageView) findViewById(R.id.back);
        rel2 = (RelativeLayout) findViewById(R.id.rel2);
        rel1 = (RelativeLayout) findViewById(R.id.rel1);
        rel1.setOnClickListener(this);
        rel2.setOnClickListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //设置显示内容
        edit01.setText(testName);
        edit02.setText(subjectName);
        edit03.setText(room);
        edit04.setText(testTime);
        totalScore.setText(totalscore);
        QuestionScore.setText(totalQuestionScore);
        edit07.setText(description);
        TimeBlocksNum.setText(testTimeBlockNum);
        StationsNum.setText(selectedOSCEStationNum);
        // The count labels and their enclosing rows rel1 and rel2 share this activity's onClick,
        // so tapping either one opens the same list.
        TimeBlocksNum.setOnClickListener(this);
        StationsNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TimeBlocksNum:
            case R.id.rel1:
                // testTimeBlockNum must be a decimal integer string. "0" shows a toast, while, for
                // example, "3" opens TimeNumList with the raw block data, the exam id and a from
                // extra.
                if (Integer.valueOf(testTimeBlockNum) == 0) {
                    //没有时间段列表内容.-->
                    Toast.makeText(this, "没有时间段内容", Toast.LENGTH_SHORT).show();
                } else {
                    Intent timeIntent = new Intent(ExaminationDetails.this, TimeNumList.class);
                    timeIntent.putExtra("timenum", timeBlocks);
                    timeIntent.putExtra("testId", testId);
                    // from carries the simple class name, here "ExaminationDetails".
                    timeIntent.putExtra("from", ExaminationDetails.class.getSimpleName());
                    startActivity(timeIntent);
                }

                break;
            case R.id.StationsNum:
            case R.id.rel2:

                // Opening the station list needs two checks: a nonzero count, then station data
                // that is neither null nor the literal "null". A count of "2" with data "null"
                // gives the second toast instead of opening StationsNumList.
                if (Integer.valueOf(selectedOSCEStationNum) == 0) {
                    //没有站点内容.-->
                    Toast.makeText(this, "没有站点内容", Toast.LENGTH_SHORT).show();
                } else {
                    if ("null".equals(selectedStations) || selectedStations == null) {
                        Toast.makeText(this, "没有详细的站点内容", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent stationsIntent = new Intent(ExaminationDetails.this, StationsNumList.class);
                        stationsIntent.putExtra("selectedStations", selectedStations);
                        startActivity(stationsIntent);
                    }
                }
                break;
        }
    }
}
