/*
 * Renders a form row with a required mark, a label and an AutoCompleteTextView whose drop-down
 * lists the strings given to setDataList. The constructor inflates the layout into this view, then
 * reads the label, hint and required flag from the BaseRow attributes, finds the child views and
 * wires them. That order matters because initData needs both the attribute values and the views.
 * The chosen value is kept in the field's hint, not its text: picking an item or calling
 * setContent sets the hint, and getContent reads it back.
 */
package zwhy.com.xiaoyunyun.Tools.RowHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.R;

public class AutoCompleteNormalRow extends LinearLayout {

    protected TextView mNeedInputTv;    // "*"
    protected TextView mLabelTv;        // label

    protected AutoCompleteTextView mAutoCompleteTextView;   // 输入框


    private boolean isNeedInput;        // 是否显示 "*"

    private String mLabel;              // label
    private String mHint;               // 默认提示

    private ArrayAdapter<String> mAdapter;
    /**
     * This list is the one the ArrayAdapter wraps. It is only changed in place, so the adapter
     * keeps seeing the current items.
     */
    private List<String> mDataList;

    private OnRowItemClickListener mListener;

    public AutoCompleteNormalRow(Context context) {
        this(context,null);
    }

    public AutoCompleteNormalRow(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AutoCompleteNormalRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_auto_row, this);

        initResource(context, attrs);
        initView(view);
        initData();
    }

    protected void initResource(Context context, AttributeSet attrs) {
        // Attributes are read by index into the BaseRow styleable, using the same indices
        // NormalRow reads for label, required flag and hint.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseRow);

        // getString returns null when the attribute is absent, so mLabel and mHint can be null.
        mLabel = typedArray.getString(0);
        mHint = typedArray.getString(5);
        isNeedInput = typedArray.getBoolean(1, false);

        // The TypedArray is recycled only after all values have been copied out, since it must not
        // be read after recycle.
        typedArray.recycle();
    }

    protected void initView(View view) {
        mNeedInputTv = (TextView) view.findViewById(R.id.need_input);
        mLabelTv = (TextView) view.findViewById(R.id.txt_label);
        mAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.txt_content_tv);

    }

    protected void initData() {
        mDataList = new ArrayList<>();

        // A null or empty hint leaves the hint from the layout unchanged.
        if (!TextUtils.isEmpty(mHint)) {
            setHint(mHint);
        }

        mLabelTv.setText(mLabel);

        mAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1,mDataList);

        mAutoCompleteTextView.setAdapter(mAdapter);
        // A tap hides the soft keyboard and opens the drop-down, so the user can pick an item
        // without typing.
        mAutoCompleteTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputWindow();
                mAutoCompleteTextView.showDropDown();
            }
        });
        setNeedInput(isNeedInput);
        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked item becomes the hint, which is what getContent returns. The listener
                // gets its index in mDataList, not its place in the typed-filter drop-down.
                String item = (String) parent.getItemAtPosition(position);
                setContent(item);

                if (mListener!=null){
                    // indexOf returns the first match, so duplicate strings in the list all report
                    // the index of the first one.
                    mListener.onItemClick(parent, view, mDataList.indexOf(item), id);
                }
            }
        });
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

    // 设置默认label
    public void setLabel(String label) {
        this.mLabel = label;
        mLabelTv.setText(label);
    }

    // 设置默认内容
    public void setHint(String hint) {
        mAutoCompleteTextView.setHint(hint);
    }

    // 获取当前内容
    public String getContent() {
        CharSequence hint = mAutoCompleteTextView.getHint();
        // A missing hint returns "" rather than null.
        return hint == null ? "" : hint.toString();
    }

    // 设置内容
    public void setContent(String content){
        mAutoCompleteTextView.setHint(content);
    }

    // 设置是否可编辑
    public void setEditable(boolean isEditable) {
        // Enabling also forces the required mark on and stores isNeedInput as true, whatever it
        // was before. Disabling hides the mark but leaves the stored flag unchanged.
        mAutoCompleteTextView.setEnabled(isEditable);
        if (isEditable) {
            setNeedInput(isEditable);
        } else {
            mNeedInputTv.setVisibility(INVISIBLE);
        }
    }

    // 设置item列表
    public void setDataList(List<String> list){
        // The items are copied into the existing list rather than replacing it, because the
        // adapter holds this list. A null argument throws from addAll.
        mDataList.clear();
        mDataList.addAll(list);
        // mAdapter is only null before initData has run.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnRowItemClickListener listener){
        mListener = listener;
    }

    public interface OnRowItemClickListener{
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    // 隐藏键盘
    private void hideInputWindow(){

        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard for this view's window. Nothing happens if the input method
            // service is unavailable.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void setContentCenter(){
        mAutoCompleteTextView.setGravity(Gravity.CENTER);
    }
}
