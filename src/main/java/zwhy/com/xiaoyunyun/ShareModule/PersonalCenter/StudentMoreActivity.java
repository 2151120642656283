/*
 * Shows a read-only page of education and teaching details taken entirely from the starting
 * intent's extras. onCreate registers the activity with MyApp, wires the back button and calls
 * setviewUI. setviewUI passes each extra to its TextView through setText. The education type and
 * degree codes are first turned into Chinese labels, and an unknown code is shown exactly as it
 * arrived.
 */
package zwhy.com.xiaoyunyun.ShareModule.PersonalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;

/**
 * 教师个人中心的“更多”：学历和执教信息，内容全部由上一页（PersonalCenter2Activity）传入
 */
public class StudentMoreActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_student_more);
        MyApp.getInstance().addActivity(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        setviewUI(getIntent());
    }

    //显示传入的信息，"null"（服务器的空值）和缺少的值显示为“暂无”
    private void setviewUI(Intent intent) {
        setText(R.id.more_educationType, educationType(intent.getStringExtra("educationType")));
        setText(R.id.more_schoolName, intent.getStringExtra("schoolName"));
        setText(R.id.more_degree, degree(intent.getStringExtra("degree")));
        setText(R.id.more_source, intent.getStringExtra("source"));
        setText(R.id.more_career, intent.getStringExtra("career"));
        setText(R.id.more_teacherType, intent.getStringExtra("teacherType"));
        setText(R.id.more_startDate, intent.getStringExtra("startDate"));
        setText(R.id.more_endDate, intent.getStringExtra("endDate"));
        setText(R.id.more_description, intent.getStringExtra("description"));
    }

    private void setText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        // The null check comes first. The literal text "null" and the empty string are caught as
        // well, so all three show 暂无.
        if (text == null || "null".equals(text) || TextUtils.isEmpty(text)) {
            textView.setText("暂无");
        } else {
            textView.setText(text);
        }
    }

    //最高学历，与学历信息页面相同的对应关系
    private String educationType(String educationType) {
        if ("technical_secondary_school".equals(educationType)) {
            return "中专";
        } else if ("junior_college".equals(educationType)) {
            return "大专";
        } else if ("undergraduate".equals(educationType)) {
            return "本科";
        } else if ("master".equals(educationType)) {
            return "硕士研究生";
        } else if ("doctor".equals(educationType)) {
            return "博士研究生";
        }
        // Unknown or missing codes pass through unchanged; e.g. null returns null, which setText
        // then shows as 暂无.
        return educationType;
    }

    //学位，"none"表示没有学位
    private String degree(String degree) {
        // "none" maps to the same 暂无 text that setText uses for missing values, so both cases look
        // alike.
        if ("none".equals(degree)) {
            return "暂无";
        } else if ("master".equals(degree)) {
            return "硕士";
        } else if ("bachelor".equals(degree)) {
            return "学士";
        } else if ("doctor".equals(degree)) {
            return "博士";
        } else if ("post_doctorate".equals(degree)) {
            return "博士后";
        }
        // Any other value, including null, is returned as it is for setText to handle.
        return degree;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
