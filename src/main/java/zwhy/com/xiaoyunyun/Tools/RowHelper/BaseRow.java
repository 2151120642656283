/*
 * Abstract base for row views. The three-argument constructor inflates the layout from the
 * subclass's getLayoutId into this view, then calls initResource, initView and initData in that
 * order, each empty by default. These hooks run inside the superclass constructor, so subclass
 * field initialisers have not yet run when they are called.
 */
package zwhy.com.xiaoyunyun.Tools.RowHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 行控件的基类
 */

public abstract class BaseRow extends LinearLayout {


    public BaseRow(Context context) {
        this(context,null);
    }

    public BaseRow(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BaseRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int layoutId = getLayoutId();

        View view = LayoutInflater.from(context).inflate(layoutId, this);

        initResource(context, attrs);
        initView(view);
        initData();
    }

    protected void initResource(Context context, AttributeSet attrs) {

    }

    protected void initView(View view) {

    }

    protected void initData() {

    }

    /**
     * Must return a valid layout resource, because it is inflated before any hook runs.
     */
    protected abstract int getLayoutId();
}
