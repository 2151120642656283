/*
 * Collects a help request (a typed description, one or more departments and optional subjects) and
 * posts it as JSON to the server's QAGroup endpoint. Tapping the department or subject field opens
 * a picker activity for a result. onActivityResult parses the returned array text with picked into
 * id and name lists, and leaves them as they were if nothing usable comes back. submit checks the
 * description and the departments, then sends the lists with the stored token header. It blocks
 * the button until a reply arrives and closes the screen only on a "succeed" status.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zwhy.com.xiaoyunyun.Myapp.MyApp;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.CommonTools;

/**
 * 求助：描述问题，选择求助的科室（DepartmentList）和问题所属科目（SubjectList），
 * 在服务器上建立问题群组；科室的成员加入该群组
 */
public class TakeingHelpActivity extends AppCompatActivity implements View.OnClickListener {
    MyApp myApp;
    /**
     * Static, so it is shared by every instance. It is reloaded from local storage in each
     * onCreate and read later when the request headers are built.
     */
    private static String MYCTTS_Token;
    private ImageView back;
    private TextView textView3;
    private EditText description;
    private TextView departments;
    private TextView subjects;
    private Button submit;
    // 选中的科室和科目
    private List<String> depIds = new ArrayList<>();
    private List<String> depNames = new ArrayList<>();
    private List<String> subIds = new ArrayList<>();
    private List<String> subNames = new ArrayList<>();
    /**
     * Created on the first submit and reused for later ones. It is stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeing_help);
        myApp = (MyApp) getApplicationContext();
        MYCTTS_Token = CommonTools.loadDataFromLocalXML(this, "CTTS-Token");
        back = (ImageView) findViewById(R.id.back);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("求助");
        description = (EditText) findViewById(R.id.help_description);
        departments = (TextView) findViewById(R.id.help_departments);
        subjects = (TextView) findViewById(R.id.help_subjects);
        submit = (Button) findViewById(R.id.help_submit);
        back.setOnClickListener(this);
        departments.setOnClickListener(this);
        subjects.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.help_departments:
                startActivityForResult(new Intent(this, DepartmentList.class), 1002);
                break;
            case R.id.help_subjects:
                startActivityForResult(new Intent(this, SubjectList.class), 1003);
                break;
            case R.id.help_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回键返回 ""，保留原来的选择
        if (data == null || TextUtils.isEmpty(data.getStringExtra(resultCode == 1002 ? "depIds" : "subIds"))) {
            return;
        }
        // Ids and names are parsed separately from their two extras. The names are then shown
        // joined with "、", e.g. ["内科", "外科"] displays 内科、外科.
        if (resultCode == 1002) {
            depIds = picked(data.getStringExtra("depIds"));
            depNames = picked(data.getStringExtra("departementName"));
            departments.setText(TextUtils.join("、", depNames));
        } else if (resultCode == 1003) {
            subIds = picked(data.getStringExtra("subIds"));
            subNames = picked(data.getStringExtra("subjectName"));
            subjects.setText(TextUtils.join("、", subNames));
        }
    }

    /**
     * 选择界面返回的数组文字（如 "[12, null, 40]"）中选中的项：["12", "40"]
     */
    public static List<String> picked(String text) {
        List<String> list = new ArrayList<>();
        if (text == null || text.length() < 2) {
            return list;
        }
        for (String s : text.substring(1, text.length() - 1).split(", ")) {
            if (s.length() > 0 && !"null".equals(s)) {
                list.add(s);
            }
        }
        return list;
    }

    private void submit() {
        // Trimmed, so a description made only of spaces counts as empty.
        String desc = description.getText().toString().trim();
        if (desc.length() == 0) {
            Toast.makeText(this, "请描述您的问题", Toast.LENGTH_SHORT).show();
            return;
        }
        // Subjects are optional. With none picked, the title is an empty string and subjectIds is
        // an empty array.
        if (depIds.isEmpty()) {
            Toast.makeText(this, "请选择求助的科室", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // The question title is built from the subject names, e.g. 解剖、生理; the user types only
            // the description.
            body.put("questionTitle", TextUtils.join("、", subNames));
            body.put("questionDescription", desc);
            body.put("departmentIds", new JSONArray(depIds));
            body.put("subjectIds", new JSONArray(subIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Kept unclickable until the success or error listener runs, so repeated taps do not post
        // the same request twice. Both listeners make it clickable again.
        submit.setClickable(false);
        JsonRequest<JSONObject> tokenRequest = new JsonObjectRequest(Request.Method.POST,
                myApp.getnetworkIp() + "/witwin-ctts-web/QAGroup", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        submit.setClickable(true);
                        // Only a "succeed" status closes the screen. Any other status keeps the
                        // description and the selections so the user can send again.
                        if ("succeed".equals(response.optString("responseStatus"))) {
                            Toast.makeText(TakeingHelpActivity.this, "求助已发出", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(TakeingHelpActivity.this, "求助发送失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submit.setClickable(true);
                // Network and HTTP errors show a dialog whose single button only hides it. The
                // form stays filled in.
                LemonHello.getErrorHello("发生错误", "对不起，请检查网络连接或退出重试，谢谢。")
                        .addAction(new LemonHelloAction("关闭", new LemonHelloActionDelegate() {
                            @Override
                            public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                                helloView.hide();
                            }
                        }))
                        .show(TakeingHelpActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "mobile");
                headers.put("CTTS-Token", MYCTTS_Token);
                return headers;
            }
        };
        // 50-second timeout, at most one retry, and a backoff multiplier of 1.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(tokenRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if submit ran at least once, hence the null check.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
