/*
 * Replaces the chat page's title bar with a view built from the hosting activity's intent extras.
 * getCustomTitleView inflates the layout and sets the title text. It then wires three taps: back
 * finishes the chat activity, members passes the tribeMembers extra on unchanged, and solved hands
 * over the qaGroupId extra.
 */
package zwhy.com.xiaoyunyun.ShareModule.IMActivity.sample;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.ShareModule.IMActivity.TribeMembersList;
import zwhy.com.xiaoyunyun.ShareModule.IMActivity.TribePeopleFragment;

/**
 * 自定义聊天界面：标题栏显示问题描述，“成员”查看本群成员（TribeMembersList），
 * “关闭问题”把问题标为已解决（TribePeopleFragment.QAGroupsolved）。
 * 问题群组列表打开聊天界面时传入 QDescription、qaGroupId、tribeMembers
 */
public class ChattingUICustomSample extends IMChattingPageUI {

    public ChattingUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomTitleView(final Fragment fragment, final Context context, LayoutInflater inflater) {
        // Inflated against a throwaway LinearLayout without attaching, so the layout root's
        // parameters are resolved while the SDK decides where the view is placed.
        View view = inflater.inflate(R.layout.im_chatting_title, new LinearLayout(context), false);
        // The intent is captured once here. The click handlers read their extras from it at tap
        // time, not when the title is built.
        final Intent chat = fragment.getActivity().getIntent();
        ImageView back = (ImageView) view.findViewById(R.id.back);
        TextView title = (TextView) view.findViewById(R.id.textView3);
        TextView members = (TextView) view.findViewById(R.id.chat_members);
        TextView solved = (TextView) view.findViewById(R.id.chat_solved);
        // A missing QDescription extra gives setText(null), which shows an empty title.
        title.setText(chat.getStringExtra("QDescription"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().finish();
            }
        });
        members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TribeMembersList.class);
                intent.putExtra("tribeMembers", chat.getStringExtra("tribeMembers"));
                context.startActivity(intent);
            }
        });
        solved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TribePeopleFragment.QAGroupsolved(chat.getStringExtra("qaGroupId"));
            }
        });
        return view;
    }
}
