/*
 * Check box for one option of a question that allows several answers, carrying the option's index
 * so handlers can tell which options were ticked; both constructors apply the same text style and
 * layout.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import zwhy.com.xiaoyunyun.R;

/**
 * 自定义可以重复选择的类
 */

public class ChoiceTypeBView extends AppCompatCheckBox
{
    /**
     * 选项序号的位置
     */
    private int mChoicePosition;

    /**
     * Without an index the option position stays 0.
     */
    public ChoiceTypeBView(Context context) {
        super(context);
        // Text size 14 in sp, the unit setTextSize uses by default.
        setTextSize(14);
        setTextColor(getContext().getColor(R.color.H1));
        // LinearLayout params suit a LinearLayout parent: full width, 10dp left and 3dp top and
        // bottom margins, converted to pixels by dp2px.
        LinearLayout.LayoutParams lp = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils.dp2px(getContext(),10);
        lp.topMargin = ScreenUtils.dp2px(getContext(),3);
        lp.bottomMargin=ScreenUtils.dp2px(getContext(),3);
        setLayoutParams(lp);
    }

    public ChoiceTypeBView(Context context, int choicePosition)
    {
        super(context);
        mChoicePosition = choicePosition;
        setTextSize(14);
        setTextColor(getContext().getColor(R.color.H1));
        LinearLayout.LayoutParams lp = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils.dp2px(getContext(),10);
        lp.topMargin = ScreenUtils.dp2px(getContext(),3);
        lp.bottomMargin=ScreenUtils.dp2px(getContext(),3);
        setLayoutParams(lp);
    }

    /**
     * 获取当前选项序号的角标
     */
    public int getChoicePosition()
    {
        return mChoicePosition;
    }
}
