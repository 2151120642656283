/*
 * Builds a fixed title bar in code: a back arrow on the left, a single-line title centred on the
 * whole bar and a text button on the right, all in white. The constructor adds the three
 * TextViews, then fills the title and right text from the layout's android:title and
 * android:subtitle; the setters and click hooks afterwards only touch those same views.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;

/**
 * 标题栏：左侧返回、居中主标题、右侧按钮（文字）
 * <p>
 * 布局中可用 android:title 设主标题，android:subtitle 设右侧文字；未设背景时为标题蓝。
 */
public class Toolbar extends RelativeLayout {

    private TextView mLeftView;
    private TextView mMainTitle;
    private TextView mRightView;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Shared horizontal padding for the two side views; the value goes through
        // ScreenUtils.dp2px.
        int padding = ScreenUtils.dp2px(context, 12);
        // The super constructor has already applied any android:background from the layout, so the
        // default blue is used only when none was given.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.titleBlue));
        }
        setMinimumHeight(ScreenUtils.dp2px(context, 48));

        mLeftView = new TextView(context);
        mLeftView.setText("〈");
        mLeftView.setTextColor(Color.WHITE);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mLeftView.setGravity(Gravity.CENTER);
        mLeftView.setPadding(padding, 0, padding, 0);
        // Full bar height plus padding makes the arrow's tap area taller and wider than the glyph
        // itself.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftView, leftParams);

        mMainTitle = new TextView(context);
        mMainTitle.setTextColor(Color.WHITE);
        mMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMainTitle.setGravity(Gravity.CENTER);
        mMainTitle.setSingleLine(true);
        mMainTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams mainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the side views, so the title stays centred
        // when only one side has text.
        mainParams.addRule(CENTER_IN_PARENT);
        addView(mMainTitle, mainParams);

        // With no subtitle attribute the right view is empty but still visible and keeps its
        // padding; hideRightTitle removes it from layout.
        mRightView = new TextView(context);
        mRightView.setTextColor(Color.WHITE);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightView.setGravity(Gravity.CENTER);
        mRightView.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightView, rightParams);

        if (attrs != null) {
            // Each attribute is read with its own one-element array, so index 0 is always the
            // requested one; each TypedArray is recycled right after use.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
            CharSequence title = a.getText(0);
            a.recycle();
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.subtitle});
            CharSequence right = a.getText(0);
            a.recycle();
            if (title != null) {
                mMainTitle.setText(title);
            }
            if (right != null) {
                mRightView.setText(right);
            }
        }
    }

    public void setMainTitle(String title) {
        mMainTitle.setText(title);
    }

    public TextView getMainTitleTextView() {
        return mMainTitle;
    }

    public void setMainClickListener(View.OnClickListener listener) {
        mMainTitle.setOnClickListener(listener);
    }

    /**
     * 设置右侧文字（不改变其显示/隐藏状态）
     */
    public Toolbar setRightTitle(String title) {
        mRightView.setText(title);
        return this;
    }

    public void hideRightTitle() {
        mRightView.setVisibility(View.GONE);
    }

    /**
     * Returned as a plain View, so callers can set visibility or listeners but need a cast to
     * change the text.
     */
    public View getRightView() {
        return mRightView;
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }
}
