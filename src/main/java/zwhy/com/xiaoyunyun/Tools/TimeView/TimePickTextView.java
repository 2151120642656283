/*
 * A text view that opens a 24-hour SlideDateTimePicker on each tap and hands it the listener given
 * through setTimeListener. Taps do nothing until a listener is set. The context passed to the
 * constructor must be an AppCompatActivity, because its support fragment manager hosts the picker.
 * setTimeFormat separately shows any Date as text in a chosen pattern.
 */
package zwhy.com.xiaoyunyun.Tools.TimeView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimePickTextView extends AppCompatTextView {
    /**
     * Null until setTimeListener is called; the click handler reads it on every tap, so a listener
     * set after construction still takes effect.
     */
    private SlideDateTimeListener mListener;

    public TimePickTextView(final Context context) {
        this(context, null);
    }

    public TimePickTextView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickTextView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TimePickTextView.this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The cast throws ClassCastException at tap time if the view was built with a
                    // context that is not an AppCompatActivity.
                    SlideDateTimePicker mTimePicker1 = new SlideDateTimePicker.Builder(((AppCompatActivity) context).getSupportFragmentManager())
                            .setIs24HourTime(true)
                            .setListener(mListener)
                            .build();
                    mTimePicker1.show();
                }
            }
        });
    }

    public void setTimeListener(SlideDateTimeListener listener) {
       mListener = listener;
    }
    
    /**
     * pattern is a SimpleDateFormat pattern; for example, "HH:mm" shows nine-oh-five as 09:05. An
     * invalid pattern throws IllegalArgumentException.
     */
    public void setTimeFormat(Date date, String pattern) {
        // Uses the default locale, and a new formatter is built on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        setText(simpleDateFormat.format(date));
    }
}
