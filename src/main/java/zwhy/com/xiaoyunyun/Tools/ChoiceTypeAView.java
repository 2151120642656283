/*
 * Radio button for one option of a single-answer question, carrying the option's index so handlers
 * can tell which option was picked; both constructors apply the same text style and layout.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import zwhy.com.xiaoyunyun.R;

/**
 * 自定义不能重复选择的类
 */

public class ChoiceTypeAView extends AppCompatRadioButton
{
    /**
     * 选项序号的位置
     */
    private int mChoicePosition;

    /**
     * Without an index the option position stays 0.
     */
    public ChoiceTypeAView(Context context) {
        super(context);
        // Text size 14 in sp, the unit setTextSize uses by default.
        setTextSize(14);
        setTextColor(getContext().getColor(R.color.H1));
        // LinearLayout params suit a LinearLayout parent such as a RadioGroup: full width, 10dp
        // left and 3dp top and bottom margins, converted to pixels by dp2px.
        LinearLayout.LayoutParams lp = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils.dp2px(getContext(),10);
        lp.topMargin = ScreenUtils.dp2px(getContext(),3);
        lp.bottomMargin=ScreenUtils.dp2px(getContext(),3);
        setLayoutParams(lp);
    }

    public ChoiceTypeAView(Context context, int choicePosition)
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
