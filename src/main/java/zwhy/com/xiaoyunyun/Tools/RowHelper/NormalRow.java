/*
 * Renders a labelled form row that shows either an editable EditText or a read-only TextView with
 * an optional switch icon, depending on the clickable flag. The constructor inflates the layout
 * into this view, reads the label, hint, text size and flags from the BaseRow attributes, finds
 * the views and then applies that state in initData. setClick derives isEditable, which then
 * steers setHint, setTextSize, getContent and setContent to whichever field is visible. setClick
 * must therefore run before those calls for them to reach the right view.
 */
package zwhy.com.xiaoyunyun.Tools.RowHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;

public class NormalRow extends LinearLayout{

    protected TextView mNeedInputTv;    // "*"
    protected TextView mLabelTv;        // label

    protected EditText mContentEt;      // 输入框
    protected TextView mContentTv;      // 输出框

    protected ImageView mSwitchIm;      // 点击变化图标

    private String mLabel;              // label
    /**
     * initResource always overwrites this default with the hint attribute, which is null when the
     * attribute is absent.
     */
    private String mHint = "暂无";      // 默认内容
    private int mTextSize = 17;         // 文本大小

    private boolean isNeedInput = false;    // 是否显示 "*"
    private boolean isClickable = false;    // 点击是否有输入框
    /**
     * setClick sets this flag to the opposite of the clickable flag. It decides which of the two
     * content views the other methods use.
     */
    private boolean isEditable = true;      // 是否可以编辑(输入框可用)
    private boolean isEnable = true;        // 是否可用
    private boolean showSwitchIm = true;

    public NormalRow(Context context) {
        this(context,null);
    }

    public NormalRow(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NormalRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_row, this);

        initResource(context, attrs);
        initView(view);
        initData();

    }

    protected void initResource(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseRow);

        mLabel = typedArray.getString(0);
        isNeedInput = typedArray.getBoolean(1, false);

        mHint = typedArray.getString(5);

        // getDimension yields pixels, converted back to sp here. Without the attribute, 17 stays
        // and becomes 17 sp in setTextSize.
        mTextSize = Math.round(typedArray.getDimension(6, sp2px(context, mTextSize)) / sp2px(context, 1));

        // The flags are read from indices 3, 4 and 2. An absent enabled flag keeps its default of
        // true, and an absent switch-icon flag defaults to showing the icon.
        isClickable = typedArray.getBoolean(3,false);

        isEnable = typedArray.getBoolean(4,isEnable);

        showSwitchIm = typedArray.getBoolean(2,true);

        typedArray.recycle();
    }

    protected void initView(View view) {
        mNeedInputTv = (TextView) view.findViewById(R.id.need_input);
        mLabelTv = (TextView) view.findViewById(R.id.txt_label);
        mContentEt = (EditText) view.findViewById(R.id.txt_content_et);
        mContentTv = (TextView) view.findViewById(R.id.txt_content_tv);
        mSwitchIm = (ImageView) view.findViewById(R.id.im_switch);
    }


    protected void initData() {

        // setClick must come first, because it fixes isEditable, which setHint and setTextSize
        // below read.
        setClick(isClickable);
        setNeedInput(isNeedInput);

        // An editable row always gets setHint, even with a null hint. A clickable row with no hint
        // attribute keeps whatever hint setClick already gave its TextView.
        if (mHint != null || isEditable) {
            setHint(mHint);
        }

        // A missing label (null) passes this check and is set; a TextView shows null text as
        // empty.
        if (!"".equals(mLabel)){
            setLabel(mLabel);
        }

        mContentTv.setEnabled(isEnable);
        mContentEt.setEnabled(isEnable);

        setTextSize(mTextSize);
    }

    // 设置是否显示*,为true，显示，反之相反
    public void setNeedInput(boolean needInput) {
        this.isNeedInput = needInput;
        if (isNeedInput) {
            mNeedInputTv.setVisibility(VISIBLE);
        } else {
            mNeedInputTv.setVisibility(INVISIBLE);
        }
    }

    // 设置是否可编辑
    public void setEditable(boolean isEditable) {
        // The row's own setEnabled runs only while it is in click mode. In edit mode only the
        // EditText and the mark change.
        if (!this.isEditable){
            setEnabled(isEditable);
        }
        // Re-enabling restores the mark from the stored isNeedInput flag. Disabling hides the mark
        // without clearing that flag.
        if (isEditable) {
            setNeedInput(this.isNeedInput);
        } else {
            mNeedInputTv.setVisibility(INVISIBLE);
        }
        mContentEt.setEnabled(isEditable);
    }

    // 设置点击事件，输出框切换显示
    public void setClick(boolean clickable){
        this.isClickable = clickable;
        // Click mode sets isEditable to false first, so the following setHint("") clears the
        // TextView's hint rather than the EditText's.
        if (isClickable){
            this.isEditable = false;
            setHint("");
            mContentEt.setVisibility(GONE);
            mContentTv.setVisibility(VISIBLE);
            if (showSwitchIm){
                mSwitchIm.setVisibility(VISIBLE);
            }else{
                mSwitchIm.setVisibility(INVISIBLE);
                // Without the icon, the TextView instead gets the text_hint string, replacing the
                // "" just set.
                mContentTv.setHint(R.string.text_hint);
            }
        }else{
            // Leaving click mode hides the TextView but does not clear its text.
            this.isEditable = true;
            mContentEt.setVisibility(VISIBLE);
            mContentTv.setVisibility(GONE);
            mSwitchIm.setVisibility(INVISIBLE);
        }
    }

    public void switchStyle(int style){
        switch (style){
            default:
                return;
        }
    }

    // 设置默认label
    public void setLabel(String label) {
        this.mLabel = label;
        mLabelTv.setText(label);
    }

    // 设置提示内容
    public void setHint(String hint) {
        if (isEditable){
            mContentEt.setHint(hint);
        }else{
            mContentTv.setHint(hint);
        }
    }

    /**
     * setTextSize(float) takes sp, so one value sizes both the active content field and the label.
     */
    public void setTextSize(int sp){
        if (isEditable){
            mContentEt.setTextSize(sp);
        }else{
            mContentTv.setTextSize(sp);
        }

        mLabelTv.setTextSize(sp);
    }

    // 获取内容
    public String getContent(){
        // Content is read from whichever field isEditable selects. Text in the hidden field is
        // ignored.
        return isEditable ? mContentEt.getText().toString() : mContentTv.getText().toString();
    }

    public void setInputType(int type){
        mContentEt.setInputType(type);
    }

    // 设置内容
    public void setContent(String content){
        if (isEditable){
            mContentEt.setText(content);
        }else{
            mContentTv.setText(content);
        }
    }

    /**
     * Shows or hides the icon directly, whatever the click mode. setClick reads showSwitchIm, so
     * the choice also applies the next time click mode is entered.
     */
    public void setSwitchImVisible(boolean show){
        showSwitchIm = show;
        if (showSwitchIm){
            mSwitchIm.setVisibility(VISIBLE);
        }else{
            mSwitchIm.setVisibility(INVISIBLE);
        }
    }

    private float sp2px(Context context, int spValue) {
        // For example, 17 sp at a scaled density of 2 gives 34 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }


}
