/*
 * Per-question score dialog: setDataList copies the given CourseQuestion references into mList,
 * the RecyclerView shows one row per question, and each row's text watcher writes the typed score
 * straight back into its question object. Because the objects are shared, edits show up in the
 * caller's questions too, and getList returns the live list. Before accepting, callers can use
 * hasNullPoint to find rows still at zero or below.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Adapter.base.BaseAdapter;
import zwhy.com.xiaoyunyun.Bean.CourseQuestion;
import zwhy.com.xiaoyunyun.R;

/**
 *  添加试卷时为列表中各试题设置分数的弹出对话框
 */

public class AddQuestionTypeBDialog extends AppCompatDialog
{
    //列表展示类型B
    private RecyclerView mRecyclerView;
    private TypeBAdapter mAdapter;
    private TextView mPositiveTv;
    /**
     * Holders read rows straight from this list, so it is refilled in place rather than replaced.
     */
    List<CourseQuestion> mList = new ArrayList<>();

    public AddQuestionTypeBDialog(Context context) {
        this(context,0);
    }
    public AddQuestionTypeBDialog(Context context,int theme) {
        super(context,theme);
        setContentView(R.layout.dialog_add_question_type_b);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        setCanceledOnTouchOutside(true);
        initView();
    }
    private void initView()
    {
        mPositiveTv = (TextView) findViewById(R.id.tv_positive);
        //列表
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view1);
        //线性列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TypeBAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setPositiveListener(View.OnClickListener listener)
    {
        mPositiveTv.setOnClickListener(listener);
    }

    public void setDataList(List<CourseQuestion> list)
    {
        mList.clear();
        mList.addAll(list);
        // Replaces all rows at once; an empty list leaves the dialog with no rows.
        mAdapter.notifyDataSetChanged();
    }

    public boolean hasNullPoint()
    {
        // Scans every row: true if any score is zero or negative, e.g. scores 2, 0, 5 give true;
        // an empty list gives false.
        boolean isNull = false;
        for (CourseQuestion question : mList)
        {
            if (question.getScore() <= 0)
                isNull = true;
        }
        return isNull;
    }

    public List<CourseQuestion> getList()
    {
        return mList;
    }

    /****************************************适配器****************************************/

    private class TypeBAdapter extends BaseAdapter<CourseQuestion>
    {
        public TypeBAdapter(List<CourseQuestion> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_add_question_type_b_dialog, parent, false);
            return new TypeBHolder(view);
        }
    }

    private class TypeBHolder extends BaseAdapter.BaseHolder<CourseQuestion>
    {
        private TextView mNumTv;
        private TextView mTitleTv;
        private EditText mScoreEt;
        private TextWatcher mScoreWatcher;
        public TypeBHolder(View itemView) {
            super(itemView);
            mNumTv = (TextView) itemView.findViewById(R.id.tv_num);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_question_title);
            mScoreEt = (EditText) itemView.findViewById(R.id.et_score);

        }

        @Override
        protected void bind(int position) {
            // Each bind looks the question up by position, since this holder is reused for
            // different rows.
            final CourseQuestion question = mList.get(position);
            mNumTv.setText("" + (position + 1));
            mTitleTv.setText(question.getQuestionTitle());
            // The old watcher must go before setText, or setting this row's text would fire it and
            // overwrite the score of the question the holder showed before.
            if (mScoreWatcher != null)
                mScoreEt.removeTextChangedListener(mScoreWatcher);
            // A zero score shows as an empty field, so unscored rows look blank rather than "0.0".
            if (question.getScore() == 0.0f)
                mScoreEt.setText("");
            else mScoreEt.setText("" + question.getScore());
            //分数监听
            mScoreWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty or unparsable text, such as a lone ".", stores 0, which hasNullPoint
                    // then flags.
                    if (TextUtils.isEmpty(mScoreEt.getText().toString()))
                        question.setScore(0.0f);
                    else {
                        try {
                            question.setScore(Float.parseFloat(mScoreEt.getText().toString()));
                        } catch (NumberFormatException e) {
                            question.setScore(0.0f);
                        }
                    }
                }
            };
            mScoreEt.addTextChangedListener(mScoreWatcher);
        }
    }
}
