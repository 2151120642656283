/*
 * A ViewPager whose two touch entry points call the parent implementation and, if it throws
 * IllegalArgumentException, print the stack trace and return false. That event is then neither
 * intercepted nor consumed, instead of crashing, while every other exception still propagates.
 */
package zwhy.com.xiaoyunyun.Tools.RewriteView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 兼容的ViewPager：试卷的每一页里有列表和输入框，多指触摸时 ViewPager 会抛出
 * "pointerIndex out of range"，这里吞掉该异常，其余行为与 ViewPager 相同。
 */
public class CompatibleViewPager extends ViewPager {

    public CompatibleViewPager(Context context) {
        super(context);
    }

    public CompatibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
