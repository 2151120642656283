/*
 * Stand-in for the chat service's SDK (see com.alibaba.mobileim.YWAPI): a tribe's (group's) chat page.
 * The hosted chat itself is not rebuilt, so this is a plain screen: the title bar the app's customisation
 * gives (the advice bound to CHATTING_FRAGMENT_UI_POINTCUT), or a plain one, and a note in place of the
 * messages.
 */
package com.alibaba.mobileim.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;

public class WxChattingActvity extends FragmentActivity {
    public static final String EXTRA_TRIBE_ID = "extraTribeId";
    public static final String EXTRA_USER_ID = "extraUserId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChattingFragment()).commitNow();
        }
    }

    /** The chat page; it is the place (Pointcut) the app's customisation works on. */
    public static class ChattingFragment extends Fragment implements Pointcut {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout page = new LinearLayout(getActivity());
            page.setOrientation(LinearLayout.VERTICAL);
            long tribeId = getActivity().getIntent().getLongExtra(EXTRA_TRIBE_ID, 0);
            IMChattingPageUI ui = (IMChattingPageUI) AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
            View title = ui == null ? null : ui.getCustomTitleView(this, getActivity(), inflater);
            if (title == null) {
                TextView plain = new TextView(getActivity());
                plain.setText("群聊 " + tribeId);
                plain.setPadding(24, 24, 24, 24);
                title = plain;
            }
            if (title.getLayoutParams() == null) {
                title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            page.addView(title);
            TextView note = new TextView(getActivity());
            note.setText("聊天服务未接入（群 " + tribeId + "）");
            note.setGravity(Gravity.CENTER);
            page.addView(note, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            return page;
        }
    }
}
