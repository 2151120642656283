/*
 * Callback for a date-time picker: subclasses must handle the chosen Date, while cancelling does
 * nothing unless overridden.
 */
package zwhy.com.xiaoyunyun.Tools.TimeView;

import java.util.Date;

public abstract class SlideDateTimeListener {
    /**
     * 确认监听
     *
     * @param date
     */
    public abstract void onDateTimeSet(Date date);

    /**
     * 取消监听
     */
    public void onDateTimeCancel() {
        // no-op
    }
}
