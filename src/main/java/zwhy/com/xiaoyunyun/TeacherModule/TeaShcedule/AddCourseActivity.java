/*
 * Screen with two tabs, one for choosing an existing course and one for creating a new course. Its
 * single save button hands the work to whichever tab is currently shown. onCreate binds the views
 * first, then attaches the click listeners, then builds the fragments and adapter, because both
 * later steps use the views.
 */
package zwhy.com.xiaoyunyun.TeacherModule.TeaShcedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.ui.atmessage.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.TeacherModule.AddCourseFragment.ChooseCourseFragment;
import zwhy.com.xiaoyunyun.TeacherModule.AddCourseFragment.CreateCourseFragment;

public class AddCourseActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView       mForBack;
    private TextView    mSaveCourse;
    private TabLayout   mTabLayout;
    private ViewPager   mViewPager;

    private FragmentAdapter mAdapter;
    private List<Fragment> mFragmentList;
    private String[] mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_course);
        initView();
        initEvent();
        initData();
    }

    private void initView(){
        mForBack = (ImageView) findViewById(R.id.forback);
        mSaveCourse = (TextView) findViewById(R.id.save);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initData(){
        // Loaded before the adapter is built, since getPageTitle indexes this array by page
        // position, so it needs at least two entries.
        mTitles = getResources().getStringArray(R.array.add_course_title);
        initFragments();
        initAdapter();
    }

    private void initFragments(){
        mFragmentList = new ArrayList<>();
        ChooseCourseFragment chooseCourseFragment = new ChooseCourseFragment();
        CreateCourseFragment createCourseFragment = new CreateCourseFragment();
        // The list order fixes the tab positions: 0 is choose and 1 is create. saveCourse relies
        // on this.
        mFragmentList.add(chooseCourseFragment);
        mFragmentList.add(createCourseFragment);
    }

    private void initAdapter(){
        mAdapter = new FragmentAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragmentList.get(i);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
        // setupWithViewPager takes its tabs and their titles from this adapter.
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initEvent(){
        mForBack.setOnClickListener(this);
        mSaveCourse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save:
                saveCourse();
                break;
            case R.id.forback:
                finish();
                break;
        }
    }

    private void saveCourse(){
        // Page 0 goes to the choose fragment, and any other page goes to the create fragment.
        if(mViewPager.getCurrentItem() == 0){
            // The fragment is looked up in the fragment manager by the tag a FragmentPagerAdapter
            // gives it, "android:switcher:<pager id>:<position>", rather than taken from
            // mFragmentList. This way the instance actually attached to the pager is used.
            ChooseCourseFragment chooseCourseFragment = (ChooseCourseFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:"+R.id.view_pager+":0");
            chooseCourseFragment.saveCourse();
        } else {
            CreateCourseFragment createCourseFragment = (CreateCourseFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:"+R.id.view_pager+":1");
            createCourseFragment.saveCourse();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing the result to super lets the support FragmentActivity route results for requests
        // started by a fragment back to that fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is released here. After onDestroy the adapter's getCount and getItem can no
        // longer use it.
        mFragmentList.clear();
        mFragmentList = null;
    }
}
