/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): the customisation of a chat page's
 * look. The stand-in chat page (ui.WxChattingActvity) shows the title view the app makes here.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public class IMChattingPageUI extends BaseAdvice {

    public IMChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    /** The chat page's own title bar, or null for the SDK's plain one. */
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }
}
