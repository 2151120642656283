/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): its pager adapter, a plain
 * FragmentPagerAdapter of the support library; subclasses give the pages and titles.
 */
package com.alibaba.mobileim.ui.atmessage.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class FragmentAdapter extends FragmentPagerAdapter {

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
