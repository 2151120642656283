/*
 * A horizontal view of hour, minute and second boxes separated by colons that counts down once per
 * second on the main thread. setTime validates and displays a remaining time, and start schedules
 * the tick Runnable. Each tick calls countDown, which decrements with borrowing, redraws through
 * show, and reports whether the tick should post itself again. stop and detaching from the window
 * both remove pending ticks, so no updates run after the view leaves the screen.
 */
package zwhy.com.xiaoyunyun.Tools.MySnapUpCountDownTimerView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 抢购式倒计时控件：时、分、秒三组两位数字，setTime 设定剩余时间后 start 每秒减一，到 00:00:00 停止
 */
public class SnapUpCountDownTimerView extends LinearLayout {
    private TextView tvHour, tvMinute, tvSecond;
    private int hour, minute, second;
    /**
     * The handler is bound to the main looper, so ticks run on the UI thread and may update the
     * TextViews directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself only while time remains, so the loop stops on its own at
            // 00:00:00.
            if (countDown()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SnapUpCountDownTimerView(Context context) {
        this(context, null);
    }

    public SnapUpCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Child order is hour, colon, minute, colon, second. The call to show() displays 00:00:00
        // before any setTime.
        tvHour = addNumber();
        addColon();
        tvMinute = addNumber();
        addColon();
        tvSecond = addNumber();
        show();
    }

    private TextView addNumber() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.parseColor("#2196F3"));
        // The boxes get 6dp of horizontal and 3dp of vertical padding, converted with the display
        // density. The colon padding below is 8 raw px.
        int p = (int) (6 * getResources().getDisplayMetrics().density);
        tv.setPadding(p, p / 2, p, p / 2);
        addView(tv);
        return tv;
    }

    private void addColon() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        tv.setText(":");
        tv.setPadding(8, 0, 8, 0);
        addView(tv);
    }

    /**
     * 设置剩余时间：时 0-99，分、秒 0-59
     */
    public void setTime(int hour, int minute, int second) {
        // Out-of-range values throw and leave the current time unchanged. Allowing an hour of up
        // to 99 keeps it within two digits.
        if (hour < 0 || hour > 99 || minute < 0 || minute > 59 || second < 0 || second > 59) {
            throw new IllegalArgumentException("Time format is error, please check out your code");
        }
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        show();
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Removing any pending tick first stops repeated start calls from running two chains that
        // would count twice per second. The first decrement happens one second after start.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        handler.removeCallbacks(tick);
    }

    /** 减一秒；返回是否还要继续 */
    private boolean countDown() {
        // The decrement borrows from the larger units: 01:00:00 becomes 00:59:59 and 00:01:00
        // becomes 00:00:59. At 00:00:00 nothing changes and false is returned, so starting at zero
        // redraws once and stops.
        if (second > 0) {
            second--;
        } else if (minute > 0) {
            minute--;
            second = 59;
        } else if (hour > 0) {
            hour--;
            minute = 59;
            second = 59;
        }
        show();
        return hour > 0 || minute > 0 || second > 0;
    }

    private void show() {
        // %02d pads each value to two digits, so 5 shows as 05.
        tvHour.setText(String.format("%02d", hour));
        tvMinute.setText(String.format("%02d", minute));
        tvSecond.setText(String.format("%02d", second));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are cancelled so the handler stops updating a view that has been removed.
        stop();
    }
}
