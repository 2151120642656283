/*
 * Single-score dialog: a full-width dialog with one score field and a positive view whose click
 * handling the caller supplies, reading the entered value back through getScore.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import zwhy.com.xiaoyunyun.R;

/**
 * 添加试卷中普通试题的单独弹出对话框
 */

public class AddQuestionTypeADialog extends AppCompatDialog
{
    private TextView mPositiveTv;
    private EditText mScoreEt;

    public AddQuestionTypeADialog(Context context) {
        // A theme id of 0 lets the dialog fall back to its default theme.
        this(context,0);
    }

    public AddQuestionTypeADialog(Context context,int theme){
        super(context,theme);
        setContentView(R.layout.dialog_add_question_type_a);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        setCanceledOnTouchOutside(true);
        mScoreEt = (EditText) findViewById(R.id.et_score);
        mPositiveTv = (TextView) findViewById(R.id.tv_positive);
    }

    public void setScore(float score)
    {
        // Non-positive scores show an empty field, so 0 means unset: 2.5 shows "2.5", while 0 or
        // -1 shows nothing.
        if (score <= 0)
            mScoreEt.setText("");
        else mScoreEt.setText("" + score);
    }

    public float getScore()
    {
        // An empty field, or text that is not a number such as a lone ".", reads as 0, which
        // callers reject.
        try {
            return TextUtils.isEmpty(mScoreEt.getText().toString()) ? 0.0f : Float.valueOf(mScoreEt.getText().toString());
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public void setPositiveListener(View.OnClickListener listener)
    {
        // Nothing here dismisses the dialog, so the listener must close it itself.
        mPositiveTv.setOnClickListener(listener);
    }
}
