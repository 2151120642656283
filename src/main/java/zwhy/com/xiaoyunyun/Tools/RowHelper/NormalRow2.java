/*
 * A labelled form row that inflates its layout into itself and puts either an editable EditText or
 * a read-only TextView next to the label, along with a required-input marker and an optional
 * trailing image. The constructors read the label and flags from XML attributes, find the child
 * views, then apply those flags through setClick and setNeedInput. The isEditable flag, set by
 * setClick and switchStyle, decides which content view setHint, setTextSize, getContent and
 * setContent act on, so change the mode before calling them.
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

public class NormalRow2 extends LinearLayout{

    protected TextView mLabelTv;
    protected EditText mContentEt;
    protected TextView mNeedInputTv;
    protected TextView mContentTv;
    protected ImageView mSwitchIm;

    private boolean isNeedInput = false;
    private boolean isClickable = false;
    private boolean isEditable = true;
    private boolean showSwitchIm = true;
    private String mLabel;

    /**
     * Only setEditable reads this, and nothing in this class assigns it, so it stays 0 and
     * setEditable always runs its default branch.
     */
    private int style;

    public NormalRow2(Context context) {
        this(context, null);
    }

    public NormalRow2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalRow2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Passing this as root attaches the inflated children to the row itself. initView must run
        // before initData, which uses the child views and applies the values initResource stored.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_row,this);

        initResource(context, attrs);
        initView(view);
        initData();
    }

    protected void initResource(Context context,AttributeSet attrs){
        // Values are read by index within BaseRow: 0 is the label, 1 the need-input flag, 2
        // whether to show the switch image (default true) and 3 the clickable flag.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseRow);
        mLabel = typedArray.getString(0);
        isNeedInput = typedArray.getBoolean(1, false);
        isClickable = typedArray.getBoolean(3, false);
        showSwitchIm = typedArray.getBoolean(2, true);
        typedArray.recycle();
    }

    protected void initView(View view){
        mNeedInputTv = (TextView) view.findViewById(R.id.need_input);
        mLabelTv = (TextView) view.findViewById(R.id.txt_label);
        mContentEt = (EditText) view.findViewById(R.id.txt_content_et);
        mContentTv = (TextView) view.findViewById(R.id.txt_content_tv);
        mSwitchIm = (ImageView) view.findViewById(R.id.im_switch);
    }

    protected void initData(){
        mLabelTv.setText(mLabel);
        this.setClick(isClickable);
        this.setNeedInput(isNeedInput);
    }

    public void setNeedInput(boolean isNeedInput) {
        this.isNeedInput = isNeedInput;
        if(this.isNeedInput) {
            this.mNeedInputTv.setVisibility(VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the marker's space in the layout.
            this.mNeedInputTv.setVisibility(INVISIBLE);
        }
    }

    /**
     * Enables or disables the EditText and hides the marker when disabled, or restores it from the
     * stored isNeedInput when enabled; the isEditable field is left unchanged, so content calls
     * still pick their view by the last setClick or switchStyle.
     */
    public void setEditable(boolean isEditable){
        switch (style){
            default:
                if (isEditable) {
                    setNeedInput(isNeedInput);
                } else {
                    mNeedInputTv.setVisibility(INVISIBLE);
                }
                mContentEt.setEnabled(isEditable);
        }
    }

    /**
     * 控制是否可点击<br>
     * 如果可点击，则屏蔽输入框 并显示为textView
     */
    public void setClick(boolean isClickable) {
        this.isClickable = isClickable;
        if(this.isClickable){
            isEditable = false;
            // isEditable is cleared first so this empty hint goes to the TextView, not the
            // EditText.
            setHint("");
            mContentEt.setVisibility(View.GONE);
            mContentTv.setVisibility(View.VISIBLE);
            if(this.showSwitchIm){
                mSwitchIm.setVisibility(View.VISIBLE);
            }else{
                mSwitchIm.setVisibility(View.INVISIBLE);
            }
        }else{
            // Editable mode always hides the image, whatever showSwitchIm holds.
            isEditable = true;
            mContentEt.setVisibility(View.VISIBLE);
            mContentTv.setVisibility(View.GONE);
            mSwitchIm.setVisibility(INVISIBLE);
        }
    }

    /**
     * Case 0 does what setClick(true) does and case 1 what setClick(false) does, but neither
     * updates isClickable; case 3 shows the TextView with the text_hint string and always hides
     * the image; any other value changes nothing.
     */
    public void switchStyle(int style){
        switch (style){
            case 0://点击Style

                isEditable = false;
                setHint("");
                mContentEt.setVisibility(View.GONE);
                mContentTv.setVisibility(View.VISIBLE);
                if(this.showSwitchIm){
                    mSwitchIm.setVisibility(View.VISIBLE);
                }else{
                    mSwitchIm.setVisibility(View.INVISIBLE);
                }

                break;
            case 1://设置开关Style

                isEditable = true;
                mContentEt.setVisibility(View.VISIBLE);
                mContentTv.setVisibility(View.GONE);
                mSwitchIm.setVisibility(INVISIBLE);

                break;

            case 3://显示下拉样式
                isEditable = false;
                mContentEt.setVisibility(View.GONE);
                mContentTv.setVisibility(View.VISIBLE);
                mContentTv.setHint(R.string.text_hint);
                mSwitchIm.setVisibility(INVISIBLE);

                break;
        }
    }



    public void setLabel(String label) {
        this.mLabel = label;
        mLabelTv.setText(label);
    }

    public void setHint(String hint) {
        if(isEditable) {
            mContentEt.setHint(hint);
        }else {
            mContentTv.setHint(hint);
        }
    }

    public void setTextSize(int textSize){
        // The size is taken as sp and converted to pixels with the display's scaled density, e.g.
        // 14 at a scaled density of 2.0 gives 28px, then applied as pixels.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getContext().getResources().getDisplayMetrics());
        if(isEditable){
            mContentEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }else{
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public String getContent(){
        // Reads from whichever view the current mode shows, so text typed before switching to
        // click mode stays in the hidden EditText and is not returned.
        return isEditable ? mContentEt.getText().toString() : mContentTv.getText().toString();
    }

    public void setContent(String content){
        if(isEditable){
            mContentEt.setText(content);
        }else{
            mContentTv.setText(content);
        }
    }

    /**
     * Takes effect immediately even in editable mode, and the stored flag is reused by later
     * setClick(true) or switchStyle(0) calls.
     */
    public void setSwitchImVisible(boolean isShow) {
        this.showSwitchIm = isShow;
        if(this.showSwitchIm){
            mSwitchIm.setVisibility(View.VISIBLE);
        }else{
            mSwitchIm.setVisibility(View.INVISIBLE);
        }
    }

    private enum RowStyle{

        CLICK{

            public int  num = 0;
        },
        SWITCH{int num = 1;},
        SHOWDROP{int num = 2;}
    }
}
