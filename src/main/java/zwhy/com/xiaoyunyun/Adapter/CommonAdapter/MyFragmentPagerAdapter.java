/*
 * Serves ViewPager pages from a caller-supplied list: page n is fragments.get(n), and the page
 * count is the list size.
 */
package zwhy.com.xiaoyunyun.Adapter.CommonAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器：每页一个Fragment，按列表顺序显示
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, so its contents decide the pages whenever the pager asks for them.
     */
    private ArrayList<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
