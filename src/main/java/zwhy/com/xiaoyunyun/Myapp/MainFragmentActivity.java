/*
 * Hosts a home tab and a Q&A tab in one container. It picks the student or teacher home from an
 * intent extra and switches tabs by hiding one fragment and showing the other. The choice is kept
 * in a static field and also passed to Data.setSorT.
 */
package zwhy.com.xiaoyunyun.Myapp;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.IMActivity.TribePeopleFragment;
import zwhy.com.xiaoyunyun.Tools.Data;

/**
 * 首页：学生显示学生首页，老师显示老师首页；底部标签在首页和问答（问题群组）之间切换
 */
public class MainFragmentActivity extends AppCompatActivity implements View.OnClickListener {
	// true 学生，false 老师
	public static boolean SorT;
	private static final String TAG_HOME = "home";
	private static final String TAG_QA = "qa";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_fragment);
		// Only the exact string "true" selects the student home; a missing or different extra
		// falls through to the teacher home.
		SorT = "true".equals(getIntent().getStringExtra("SorT"));
		Data.setSorT(SorT);
		// After recreation the fragment manager restores the home fragment on its own, so adding
		// it again here would stack a duplicate.
		if (savedInstanceState == null) {
			Fragment home = SorT ? new StuMainFragment() : teacherHome();
			getFragmentManager().beginTransaction().add(R.id.main_container, home, TAG_HOME).commit();
		}
		findViewById(R.id.main_tab_home).setOnClickListener(this);
		findViewById(R.id.main_tab_qa).setOnClickListener(this);
	}

	private Fragment teacherHome() {
		return new TeaMainFragment();
	}

	// 切换标签：显示所选页面，隐藏另一页；问答页第一次选中时创建
	@Override
	public void onClick(View v) {
		// Both fragments are found by tag on each click, and the Q&A one is null until its tab is
		// first chosen.
		Fragment home = getFragmentManager().findFragmentByTag(TAG_HOME);
		Fragment qa = getFragmentManager().findFragmentByTag(TAG_QA);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		switch (v.getId()) {
			case R.id.main_tab_home:
				if (qa != null) {
					ft.hide(qa);
				}
				ft.show(home);
				break;
			case R.id.main_tab_qa:
				ft.hide(home);
				// Hiding rather than removing keeps each fragment's views and state across tab
				// switches.
				if (qa == null) {
					ft.add(R.id.main_container, new TribePeopleFragment(), TAG_QA);
				} else {
					ft.show(qa);
				}
				break;
		}
		ft.commit();
	}
}
