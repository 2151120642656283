/*
 * A full-width dialog for editing a course training aid's purpose and its comment. The constructor
 * inflates the layout, looks up the views, makes the negative button dismiss the dialog, and fills
 * the purpose row with two Chinese options. The caller then supplies the confirm action through
 * setPositiveListener and moves values in and out with setUseFor/getUseFor and
 * setComment/getComment. Purposes are passed in and out as TrainingAidModelUseFor constant names
 * and are shown to the user as labels.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zwhy.com.xiaoyunyun.Bean.CourseTrainingAid;
import zwhy.com.xiaoyunyun.R;
import zwhy.com.xiaoyunyun.Tools.RowHelper.AutoCompleteNormalRow;

/**
 * @Description 课件对应的弹出框
 */

public class CourseTrainingAidDialog extends AppCompatDialog {

    private AutoCompleteNormalRow mUseForRow;
    private TextView mCommentTv;
    private TextView mPositiveTv;
    private TextView mNegativeTv;
    List<String> mRowList;

    public CourseTrainingAidDialog(Context context) {
        this(context,0);
    }

    public CourseTrainingAidDialog(Context context, int theme) {
        super(context, theme);
        // setContentView must run before the findViewById calls below, or those calls return null.
        setContentView(R.layout.dialog_course_training_aid);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度设置为铺满屏幕
        mUseForRow = (AutoCompleteNormalRow) findViewById(R.id.use_for);
        mUseForRow.setContentCenter();
        mCommentTv = (TextView) findViewById(R.id.comment);
        mPositiveTv = (TextView) findViewById(R.id.tv_positive);
        mNegativeTv = (TextView) findViewById(R.id.tv_negative);
        // Tapping outside closes the dialog, just as the negative button does.
        setCanceledOnTouchOutside(true);
        setListener();
        initData();
    }

    private void initData() {
        mRowList = new ArrayList<>();
        mRowList.add("示教");
        mRowList.add("学生练习");
        mUseForRow.setDataList(mRowList);
    }

    private void setListener() {
        mNegativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * The positive button does nothing, not even dismiss, until a listener is set here; the
     * listener must close the dialog itself if needed.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        mPositiveTv.setOnClickListener(listener);
    }

    //设置用途
    public void setUseFor(String mUseFor) {
        // Empty input, or a name other than for_teach or for_student, leaves the row's current
        // content unchanged.
        if (!TextUtils.isEmpty(mUseFor)) {
            if (TextUtils.equals(mUseFor, CourseTrainingAid.TrainingAidModelUseFor.for_teach.name())) {
                mUseForRow.setContent("示教");
            } else if (TextUtils.equals(mUseFor, CourseTrainingAid.TrainingAidModelUseFor.for_student.name())) {
                mUseForRow.setContent("学生练习");
            }
        }
    }

    //获取用途
    public String getUseFor() {
        // Defaults to for_teach, so empty or unrecognized row content still returns for_teach.
        String mUseFor = CourseTrainingAid.TrainingAidModelUseFor.for_teach.name();
        if (TextUtils.equals(mUseForRow.getContent(), "示教")) {
            mUseFor = CourseTrainingAid.TrainingAidModelUseFor.for_teach.name();
        } else if (TextUtils.equals(mUseForRow.getContent(), "学生练习")) {
            mUseFor = CourseTrainingAid.TrainingAidModelUseFor.for_student.name();
        }
        return mUseFor;
    }

    /**
     * 设置备注
     *
     * @param comment 备注内容
     */
    public void setComment(String comment) {
        mCommentTv.setText(comment);
    }


    /**
     * 获取输入的备注
     *
     * @return
     */
    public String getComment() {
        return mCommentTv.getText().toString();
    }

}
