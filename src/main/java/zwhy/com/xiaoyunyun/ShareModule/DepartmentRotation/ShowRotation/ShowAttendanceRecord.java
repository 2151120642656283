/*
 * Shows an attendance record screen: onCreate loads the stored token and student id, and initview
 * hides the review area when the shared sort flag is set and wires the back and update buttons.
 * The update button only shows a toast; nothing is loaded or sent.
 */
package zwhy.com.xiaoyunyun.ShareModule.DepartmentRotation.ShowRotation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Rotation;
import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;
import zwhy.com.xiaoyunyun.Tools.Data;

public class ShowAttendanceRecord extends AppCompatActivity implements View.OnClickListener{


    private Context mcontext;
    private ImageView back;
    private Button recordupdate;
    private PopupWindow mPopWindow;

    private TextView time;
    private TextView Patientid;
    private TextView patientName;
    private TextView MainDiagnosis;
    private TextView secondaryDiagnosis;
    private TextView GuidanceOpinion;
    private LinearLayout reviewLin;

    List<Bean_Rotation> classlist = new ArrayList<>();
    /**
     * Static, so it is shared by all instances and rewritten on each onCreate.
     */
    private static String MYCTTS_Token;
    MyApp myApp;
    private String studentID;

    private boolean sort;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.activity_showattendancerecord);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        studentID= CommonTools.loadDataFromLocalXML(this, "CTTS-Studentid");
        mcontext=this;
        initview();
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.back);
        reviewLin = (LinearLayout) findViewById(R.id.reviewLin);

        // Same flag the other record screens use; when true the review area is hidden.
        sort = Data.getSorT();
        if (sort) {
            reviewLin.setVisibility(View.GONE);
        }
        back.setOnClickListener(this);

        recordupdate = (Button) findViewById(R.id.record_update);
        // The update button stays visible in both modes, unlike the review area.
        recordupdate.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.record_update:
                Toast.makeText(mcontext,"学生是修改，老师没审批是保存，审批了没有", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
