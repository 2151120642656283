/*
 * An EditText subclass with no added behaviour; its three constructors only pass their arguments
 * on, so it can be created in code or inflated from XML with or without a default style attribute.
 */
package zwhy.com.xiaoyunyun.Tools.Description;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 课程描述组件（DescriptionView）中的输入框
 */
public class DesEditText extends EditText {

    public DesEditText(Context context) {
        super(context);
    }

    public DesEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DesEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
