/*
 * Lets the user enter a hospital address and name, checks both, and stores them at the head of the
 * saved hospital list. It then reopens the login screen. Storage goes through ListDataSave under
 * the "javaBean" key.
 */
package zwhy.com.xiaoyunyun.Myapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Bean.Bean_Ipuser;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ListDataSave;

/**
 * 设置医院地址：网站首页二维码中的地址（http://host:port?organizationCode=CODE）和医院名称
 */
public class LoginHelpActivity extends AppCompatActivity implements View.OnClickListener {
	private EditText hospitalUrl;
	private EditText hospitalName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_help);
		hospitalUrl = (EditText) findViewById(R.id.hospital_url);
		hospitalName = (EditText) findViewById(R.id.hospital_name);
		ImageView back = (ImageView) findViewById(R.id.back);
		Button save = (Button) findViewById(R.id.save);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			String url = hospitalUrl.getText().toString().trim();
			String name = hospitalName.getText().toString().trim();
			// 地址必须带有 ?organizationCode=CODE，登录界面按此取出医院代码
			if (!url.matches("https?://[^?]+\\?[^=]+=[^=&]+")) {
				Toast.makeText(this, "请输入网站首页二维码中的地址", Toast.LENGTH_SHORT).show();
				break;
			}
			// The input was trimmed, so a name made only of spaces is also refused.
			if ("".equals(name)) {
				Toast.makeText(this, "请输入医院名称", Toast.LENGTH_SHORT).show();
				break;
			}
			saveHospital(url, name);
			// 重新打开登录界面，显示欢迎语
			Intent intent = new Intent(this, LoginActivity.class);
			// If a login screen is already in the task, CLEAR_TOP removes the screens above it and
			// recreates it, rather than stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	// 当前医院放在第一位，其余的保留在后面
	private void saveHospital(String url, String name) {
		Gson gson = new Gson();
		ListDataSave dataSave = new ListDataSave(getApplicationContext(), "baiyu");
		// The stored list is written to JSON and read back with a TypeToken so that its items come
		// out typed as Bean_Ipuser.
		List<Bean_Ipuser> saved = gson.fromJson(gson.toJson(dataSave.getDataList("javaBean")),
				new TypeToken<List<Bean_Ipuser>>() {
				}.getType());
		List<Bean_Ipuser> list = new ArrayList<Bean_Ipuser>();
		Bean_Ipuser current = new Bean_Ipuser();
		current.seturl(url);
		current.setorganizationName(name);
		list.add(current);
		// Older entries keep their order, and any entry whose url equals the new one is dropped.
		// Saving B over [A, B, C] gives [B-new, A, C].
		for (Bean_Ipuser ip : saved) {
			if (!url.equals(ip.geturl())) {
				list.add(ip);
			}
		}
		dataSave.setDataList("javaBean", list);
	}
}
