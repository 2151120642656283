/*
 * Wraps a DialogFragment that shows a date picker and a time picker in one alert dialog. The
 * builder collects the fragment manager, listener, start date and 12/24-hour mode; show copies
 * them into a new Fragment, replacing a null date with the current time, and shows it under TAG.
 * The fragment reports the picked moment, with seconds zeroed, or a cancel to the listener, and a
 * null listener is allowed because every callback is guarded.
 */
package zwhy.com.xiaoyunyun.Tools.TimeView;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import zwhy.com.xiaoyunyun.R;

/**
 * 日期时间选择对话框：日期 + 时间（时、分），“确定”后通过 SlideDateTimeListener.onDateTimeSet 返回，
 * “取消”或返回键时调用 onDateTimeCancel。
 * <p>
 * 用法：new SlideDateTimePicker.Builder(fm).setListener(l).setInitialDate(date).setIs24HourTime(true).build().show();
 */
public class SlideDateTimePicker {

    public static final String TAG = "tagSlideDateTimeDialogFragment";

    private final FragmentManager mFragmentManager;
    private final SlideDateTimeListener mListener;
    private final Date mInitialDate;
    private final boolean mIs24HourTime;

    private SlideDateTimePicker(Builder builder) {
        mFragmentManager = builder.fm;
        mListener = builder.listener;
        mInitialDate = builder.initialDate;
        mIs24HourTime = builder.is24HourTime;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Settings go into plain fields rather than an arguments Bundle; they survive rotation
        // because onCreate retains the fragment instance.
        Fragment fragment = new Fragment();
        fragment.listener = mListener;
        fragment.initialDate = mInitialDate == null ? new Date() : mInitialDate;
        fragment.is24HourTime = mIs24HourTime;
        fragment.show(mFragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fm;
        private SlideDateTimeListener listener;
        private Date initialDate;
        /**
         * Defaults to false, so without setIs24HourTime the time picker shows 12-hour mode.
         */
        private boolean is24HourTime;

        public Builder(FragmentManager fm) {
            this.fm = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * 对话框本体（保留实例，旋转屏幕后监听仍在）
     */
    public static class Fragment extends DialogFragment {
        SlideDateTimeListener listener;
        Date initialDate = new Date();
        boolean is24HourTime;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this object, and with it the listener and settings fields, alive across
            // configuration changes.
            setRetainInstance(true);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.slide_date_time_picker, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(initialDate);
            // Calendar.MONTH is zero-based like DatePicker's month, so it passes straight through;
            // no change listener is needed because the values are read on confirm.
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), null);
            timePicker.setIs24HourView(is24HourTime);
            // HOUR_OF_DAY gives 0 to 23, the range setCurrentHour takes in both display modes.
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            return new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing focus makes a value still being typed into a picker field
                            // get committed before it is read.
                            datePicker.clearFocus();
                            timePicker.clearFocus();
                            Calendar c = Calendar.getInstance();
                            // clear() zeroes every field first, so no seconds or milliseconds from
                            // the current time remain; hour 14 and minute 5 give 14:05:00.000.
                            c.clear();
                            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                            if (listener != null) {
                                listener.onDateTimeSet(c.getTime());
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Button presses dismiss the dialog rather than cancel it, so onCancel
                            // below does not report this a second time.
                            if (listener != null) {
                                listener.onDateTimeCancel();
                            }
                        }
                    })
                    .create();
        }

        /**
         * Runs when the dialog is cancelled, for example by the back key.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (listener != null) {
                listener.onDateTimeCancel();
            }
        }

        @Override
        public void onDestroyView() {
            // 保留实例时避免对话框随视图一起被销毁后不再显示
            if (getDialog() != null && getRetainInstance()) {
                getDialog().setDismissMessage(null);
            }
            super.onDestroyView();
        }
    }
}
