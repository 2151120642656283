/*
 * Stand-in for the chat service's SDK (com.alibaba.mobileim), a cloud service that is not rebuilt:
 * its page adapter for fragments, which the app subclasses (AddCourseActivity) as a plain
 * FragmentPagerAdapter. Called members only.
 */
package com.alibaba.mobileim.ui.atmessage.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class FragmentAdapter extends FragmentPagerAdapter {
    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
