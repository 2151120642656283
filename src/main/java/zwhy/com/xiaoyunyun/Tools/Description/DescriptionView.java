/*
 * Compound view that pairs a length-limited EditText with a "current/max" character counter. The
 * styled attributes fill the fields first, then the layout is inflated, the counter watcher
 * attached, and initData pushes every field into the child views through the public setters. The
 * counter text is rewritten after each edit and by setContent. onMeasure fixes the height from the
 * text size and the maximum line count, not from the children.
 */
package zwhy.com.xiaoyunyun.Tools.Description;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.ScreenUtils;

/**
 * 课程描述组件
 */
public class DescriptionView extends LinearLayout {
    /**
     * Must be a DesEditText in the inflated layout, because initView casts to that type.
     */
    private EditText mDescriptionEt;//描述编辑框
    private TextView mTextNumberTv;//字数统计
    private String mHint;//提示文字
    private int mTextMaxNum = 255;//最大字数
    private int mTextMaxLines = 2;//默认最大行数
    private int mTextSize = 16;//文字大小（sp）
    private boolean isShowText = true;//是否显示文字长度统计

    public DescriptionView(Context context) {
        this(context, null);
    }

    public DescriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute indices used below: 0 hint, 1 maximum characters, 2 counter visibility, 3 text
        // size, 4 maximum lines; absent values keep the field defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DescriptionView);
        mHint = typedArray.getString(0);
        mTextMaxNum = typedArray.getInteger(1, mTextMaxNum);
        mTextMaxLines = typedArray.getInteger(4, mTextMaxLines);
        mTextSize = typedArray.getInteger(3, mTextSize);
        isShowText = typedArray.getBoolean(2, isShowText);
        typedArray.recycle();

        // Inflation and lookup must come before setListener and initData, which both touch the
        // child views.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_description_view, this);
        initView(view);
        setListener();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        mDescriptionEt = (DesEditText) view.findViewById(R.id.et_description);
        mTextNumberTv = (TextView) view.findViewById(R.id.tv_text_number);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        mDescriptionEt.addTextChangedListener(new DescriptionTextWatch() {
            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the counter from the current length, for example "12/255" with the
                // default limit.
                mTextNumberTv.setText(s.length() + "/" + (mTextMaxNum));
            }
        });
    }

    private void initData() {
        setHint(mHint);
        setMaxNumber(mTextMaxNum);
        setMaxLines(mTextMaxLines);
        setTextSize(mTextSize);
        showTextNumber(isShowText);
    }

    /**
     * 设置描述的提示文字
     */
    public void setHint(String hint) {
        mDescriptionEt.setHint(hint);
    }

    /**
     * 设置描述信息,最大的字数限制
     */
    public void setMaxNumber(int maxNumber) {
        mTextMaxNum = maxNumber;
        // Replaces any existing filters, so the length limit is the only input filter; input
        // beyond maxNumber is cut off.
        mDescriptionEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNumber)});
        mTextNumberTv.setText("0/" + maxNumber);
    }

    /**
     * 设置最大显示行数
     */
    public void setMaxLines(int maxLines) {
        mDescriptionEt.setMaxLines(maxLines);
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(int textSize) {
        // The int goes to TextView.setTextSize(float), which treats it as sp.
        mDescriptionEt.setTextSize(textSize);
    }

    /**
     * 是否显示字数统计
     */
    public void showTextNumber(boolean isShow) {
        if (isShow) {
            mTextNumberTv.setVisibility(VISIBLE);
        } else {
            mTextNumberTv.setVisibility(GONE);
        }
    }

    /**
     * 设置内容（传入类型为String）
     */
    public void setContent(String content) {
        mDescriptionEt.setText(content);

        int number = getContentNumber();
        mTextNumberTv.setText(number + "/" + (mTextMaxNum));
    }

    /**
     * 获得描述信息
     */
    public String getContent() {
        return mDescriptionEt.getText().toString();
    }

    /**
     * 获得现有字数
     */
    public int getContentNumber() {
        return mDescriptionEt.getText().length();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Also disables the inner EditText, since disabling the layout alone does not stop typing
        // in the child.
        mDescriptionEt.setEnabled(enabled);
    }

    /**
     * 计算所需View的高度
     */
    private int getViewHeight() {
        //借助Paint计算
        Paint mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Line height as ceil(descent - top) at mTextSize; for example 18.4 becomes 19.
        int textHeight = (int) Math.ceil(fm.descent - fm.top);

        //多加两行的高度
        return textHeight * (mTextMaxLines + 2);
    }

    /**
     * 高度取决于最大行数和文字大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Still called so the children get measured before the height is overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = ScreenUtils.dp2px(getContext(),getViewHeight());

        // Ignores heightMeasureSpec entirely; width follows the parent's spec size.
        this.setMeasuredDimension(width, height);
    }

    /**
     * 自定义TextWatch
     */
    private class DescriptionTextWatch implements TextWatcher {
        /**
         * Empty TextWatcher so callers override only afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
