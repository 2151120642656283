package zwhy.com.xiaoyunyun.Myapp;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * 首页：学生显示学生首页，老师显示老师首页
 */
public class MainFragmentActivity extends AppCompatActivity {
	// true 学生，false 老师
	public static boolean SorT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_fragment);
		SorT = "true".equals(getIntent().getStringExtra("SorT"));
		Data.setSorT(SorT);
		if (savedInstanceState == null) {
			Fragment home = SorT ? new StuMainFragment() : teacherHome();
			getFragmentManager().beginTransaction().add(R.id.main_container, home).commit();
		}
	}

	private Fragment teacherHome() {
		// teacher's home (issue 12)
		return new StuMainFragment();
	}
}
