/*
 * Static helpers that build, show and return Android dialogs: progress spinners, message and
 * confirm alerts, a 24-hour date-time picker, course-aid and question-entry dialogs, and a
 * three-action LemonHello prompt for submitting a test. Each show method builds the dialog,
 * applies the given settings and calls show() before returning, so callers receive a dialog that
 * is already visible. They can keep that dialog and later pass it to dismissDialog. Shorter
 * overloads delegate with an empty title, which the builder methods treat as no title by checking
 * it with TextUtils.isEmpty.
 */
package zwhy.com.xiaoyunyun.Tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

import zwhy.com.xiaoyunyun.Bean.CourseQuestion;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimeListener;
import zwhy.com.xiaoyunyun.Tools.TimeView.SlideDateTimePicker;

/**
 * 对话框工具类
 */

public class DialogTools {

    /**
     * Shows an indeterminate spinner with the given message; nothing in this method ever closes
     * it, so the caller must dismiss the returned dialog, for example through dismissDialog.
     */
    public static Dialog showProgressDialog(Context context, String msg , boolean cancelable) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(msg);
        pd.setIndeterminate(true);
        pd.setCancelable(cancelable);
        pd.show();
        return pd;
    }

    /**
     * 显示对话框
     */
    public static AlertDialog showAlertDialog(Context context, String message) {
        // Passing an empty title makes the three-argument overload skip setTitle, so the alert
        // shows only the message and the single button.
        return showAlertDialog(context, "", message);
    }

    /**
     * Single-button alert whose button has no listener, so a tap just closes the dialog; because
     * it is cancelable, the back key also closes it.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(msg)
                .setPositiveButton("确定", null);

        // The title is set only when non-empty, so both null and "" give a dialog without a title
        // bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAlertDialogWithOne(Context context, String msg, boolean cancelalbe, DialogInterface.OnClickListener listener) {
        return showAlertDialogWithOne(context, "", msg, cancelalbe, listener);
    }

    /**
     * Same single button as the plain alert, but taps go to the caller's listener and
     * cancelability is the caller's choice; with cancelable false, the button is the only user
     * action that closes the dialog.
     */
    public static AlertDialog showAlertDialogWithOne(Context context, String title, String msg, boolean cancelalbe, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(cancelalbe)
                .setMessage(msg)
                .setPositiveButton("确定", listener);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        final AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * 显示确认对话框
     */
    public static AlertDialog showAlertDialog(Context context, String title, String msg, boolean cancelalbe,
                                              DialogInterface.OnClickListener listener) {
        // Both buttons report to the same listener, so it must tell them apart by its which
        // argument, DialogInterface.BUTTON_POSITIVE versus BUTTON_NEGATIVE.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setCancelable(cancelalbe)
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", listener);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        final AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    public static AlertDialog showAlertDialog(Context context, String msg, boolean cancelalbe,
                                              DialogInterface.OnClickListener listener) {
        return showAlertDialog(context, "", msg, cancelalbe, listener);
    }


    /**
     * 显示时间选择对话框
     */
    public static SlideDateTimePicker showDatePicker(FragmentManager fragmentManager,
                                                     final SlideDateTimeListener callBack){
        // The picker uses 24-hour time and reports the chosen value through callBack; it is shown
        // on the given FragmentManager before the method returns.
        SlideDateTimePicker dateTimePicker = new SlideDateTimePicker.Builder(fragmentManager)
                .setIs24HourTime(true)
                .setListener(callBack)
                .build();
        dateTimePicker.show();
        return dateTimePicker;
    }

    /**
     * 教学助手弹框
     */
    public static CourseTrainingAidDialog showAidDialog(Context context,String useFor,String comment) {
        // The values are passed in before show() is called, and the shown dialog is returned so
        // the caller can keep a handle to it.
        CourseTrainingAidDialog mAidDialog=new CourseTrainingAidDialog(context);
        mAidDialog.setUseFor(useFor);
        mAidDialog.setComment(comment);
        mAidDialog.show();
        return mAidDialog;
    }

    // A1 A2 A3 A4 X 选择题dialog
    public static AddQuestionTypeADialog showQuestionTypeADialog(Context context,float score){
        AddQuestionTypeADialog addQuestionTypeADialog =new AddQuestionTypeADialog(context);
        addQuestionTypeADialog.setScore(score);
        addQuestionTypeADialog.show();
        return addQuestionTypeADialog;
    }
    // B 选择题dialog
    public static AddQuestionTypeBDialog showQuestionTypeBDialog(Context context, List<CourseQuestion> dataList){
        AddQuestionTypeBDialog addQuestionTypeBDialog=new AddQuestionTypeBDialog(context);
        addQuestionTypeBDialog.setDataList(dataList);
        addQuestionTypeBDialog.show();
        return addQuestionTypeBDialog;
    }

    /**
     * Tolerates null and already hidden dialogs, so it can be called repeatedly or for a dialog
     * that was never created.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * The first action only forwards to the caller's delegate, and this code never hides the view
     * for it; the second action just hides the prompt so answering continues; the third hides the
     * prompt and finishes the activity.
     */
    public static void showSubmitPaperDialog(final Activity activity,LemonHelloActionDelegate delegate){
        LemonHello
                .getSuccessHello("结束测试", "确定提交后，系统将为您保存当前做题进度，并同步网络。并且不能再次答题。")
                .addAction(new LemonHelloAction("确定提交", delegate))
                .addAction(new LemonHelloAction("继续答题", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                        lemonHelloView.hide();
                    }
                }))
                .addAction(new LemonHelloAction("返回退出", Color.GRAY, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView lemonHelloView, LemonHelloInfo lemonHelloInfo, LemonHelloAction lemonHelloAction) {
                        lemonHelloView.hide();
                        activity.finish();
                    }
                }))
                .show(activity);
    }
}
