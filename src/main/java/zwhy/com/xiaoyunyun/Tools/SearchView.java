/*
 * Compound view wrapping an AutoCompleteTextView and a search TextView. Suggestions come from one
 * list owned by an ArrayAdapter created in initData; setDataList swaps that list's contents in
 * place and notifies the adapter. After each edit the internal watcher toggles the search button
 * by text length, when allowed, and then forwards the text to one optional external listener.
 * Tapping the input asks the input method to show the keyboard.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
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

/**
 * 自定义SearchView（自动补全输入框、提示文字、搜索键）
 */
public class SearchView extends LinearLayout implements View.OnClickListener {
    private AutoCompleteTextView mAutoCompleTextViewAt;
    private TextView mSearchTv;
    private TextChangeListener mTextChangedListener;
    private String mHint;//提示文字
    private List<String> mDataList;//该自动补全提示框对应的列表
    private ArrayAdapter<String> mAdapter;//自动完成提示框
    /**
     * Not read or written by any method in this class.
     */
    private boolean mAutoMatch = false;
    /**
     * When false, afterTextChanged leaves the search button's visibility untouched.
     */
    private boolean isShowBtn = true;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 5 of the View styleable is read as the hint; a missing value leaves mHint null,
        // which setHint ignores.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.View);
        mHint = typedArray.getString(5);
        typedArray.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.layout_search,this);
        initView(view);
        initData();
    }

    private void initData(){
        mDataList = new ArrayList<>();
        // The adapter keeps a reference to mDataList, which is why setDataList edits that same
        // list instead of assigning a new one.
        mAdapter = new ArrayAdapter<>(getContext(),android.R.layout.simple_list_item_1,mDataList);
        mAutoCompleTextViewAt.setAdapter(mAdapter);

        setHint(mHint);
    }

    /**
     * 初始化view
     */
    private void initView(View view) {

        mAutoCompleTextViewAt = (AutoCompleteTextView)view.findViewById(R.id.actv_search);
        mSearchTv = (TextView)view.findViewById(R.id.tv_search);
        // Hidden until text is typed, see TextWatcherImpl.
        mSearchTv.setVisibility(GONE);
        mAutoCompleTextViewAt.setOnClickListener(this);
        // 文字改变监听器
        mAutoCompleTextViewAt.addTextChangedListener(new TextWatcherImpl());
    }

    // 搜索图标点击事件
    public void setSearchClickListener(OnClickListener listener) {
        // A null listener is ignored, so any earlier listener stays attached.
        if (listener != null) {
            mSearchTv.setOnClickListener(listener);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        if (listener != null){
            mAutoCompleTextViewAt.setOnItemClickListener(listener);
        }
    }

    /**
     * 文字改变监听器
     */
    private class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 有文字时显示搜索按钮
            if (isShowBtn){
                // For example, clearing the field to "" hides the button again, and one character
                // shows it.
                if (s.length() > 0) {
                    mSearchTv.setVisibility(VISIBLE);
                } else {
                    mSearchTv.setVisibility(GONE);
                }
            }
            // Runs after the visibility update, so the external listener sees the button state
            // already adjusted.
            if (mTextChangedListener != null) {
                mTextChangedListener.afterTextChanged(s);
            }
        }
    }

    /**
     * 暴露给外部的文本改变监听接口
     */
    public interface TextChangeListener {
        void afterTextChanged(Editable s);
    }

    /**
     * 外部设置监听方式
     */
    public void addTextChangedListener(TextChangeListener textWatcher) {
        // Only one external listener is kept; a later call replaces the earlier one, and null
        // removes it.
        mTextChangedListener = textWatcher;
    }


    public void setDataList(List<String> dataList){
        // A null list is ignored and keeps the current suggestions; an empty list clears them.
        if(dataList != null){
            mDataList.clear();
            mDataList.addAll(dataList);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获得输入框中的内容
     */
    public String getContent() {
        return mAutoCompleTextViewAt.getText().toString();
    }

    /**
     * 设置提示文字
     */
    public void setHint(String hint) {
        if (hint != null){
            mAutoCompleTextViewAt.setHint(hint);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the input field registers this class as its click listener.
            case R.id.actv_search:
                showInputWindow();
                break;
        }
    }

    /**
     *是否显示搜索键
     */
    public void setShowBtnFlag(boolean flag){
        isShowBtn = flag;
    }

    private void showInputWindow() {
        InputMethodManager imManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when it was not requested implicitly.
        imManager.showSoftInput(mAutoCompleTextViewAt, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputWindow() {
        InputMethodManager imManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            imManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }
}
