/*
 * Draws a vertical wheel of text rows around a highlighted center band, and changes the selection
 * when the user drags or taps. Each touch move adds to a pixel offset. onDraw splits that offset
 * into whole rows plus a remainder, so the rows slide under the finger. On release, the offset
 * (or, for a tap, the touch position) is rounded to a row count and passed to select. select wraps
 * or clamps the index according to the loop flag, zeroes the offset and calls the listener only if
 * the index changed. Row height is 2.2 times the text size, so the measured height and the drag
 * threshold both scale with it.
 */
package com.pelvivel.chenming.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字项，拖动后停在最近的一项，点中心上/下方的项也可选中；
 * 选中项变化时回调 OnItemSelectedListener.onItemSelected(index)。
 * setNotLoop() 后首尾不相连。
 */
public class LoopView extends View {

    /**
     * This is the number of rows the measured height holds. For example, 16sp text at a
     * scaledDensity of 2 is 32px, so a row is 70.4px and the desired height is (int)(70.4 * 5) =
     * 352px plus padding.
     */
    private static final int ITEMS_VISIBLE = 5;

    /**
     * 期望宽度（px）；>0 时作为 wrap_content 的宽度
     */
    public int measuredWidth;

    private final List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private boolean loop = true;
    private int selectedIndex;
    private float textSize;
    private int centerColor = Color.TRANSPARENT;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint();
    private final Paint linePaint = new Paint();

    /* 拖动偏移（px，向上为正） */
    private float offset;
    private float downY;
    private float lastY;
    /**
     * Becomes true once the finger moves more than a quarter row away from downY, and stays true
     * for the rest of the gesture; ACTION_UP then rounds the offset instead of treating the touch
     * as a tap.
     */
    private boolean dragged;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
        linePaint.setColor(Color.parseColor("#d5d5d5"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * @param size 文字大小（sp）
     */
    public void setTextSize(float size) {
        // A size of 0 or below is ignored and the previous size stays. The layout is requested
        // again because row height, and so measured height, follow the text size.
        if (size > 0) {
            textSize = size * getResources().getDisplayMetrics().scaledDensity;
            textPaint.setTextSize(textSize);
            requestLayout();
            invalidate();
        }
    }

    /**
     * 中间选中行的背景色
     */
    public void setCenterColor(int color) {
        centerColor = color;
        invalidate();
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (selectedIndex >= this.items.size()) {
            selectedIndex = 0;
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
        invalidate();
    }

    /**
     * Out-of-range positions are ignored, which includes every position while the list is empty;
     * unlike select, this never calls the listener.
     */
    public void setInitPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            offset = 0;
            invalidate();
        }
    }

    private float itemHeight() {
        return textSize * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = measuredWidth > 0 ? measuredWidth : (int) (textSize * 8);
        int desiredHeight = (int) (itemHeight() * ITEMS_VISIBLE);
        setMeasuredDimension(resolveSize(desiredWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(desiredHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        centerPaint.setColor(centerColor);
        canvas.drawRect(left, centerY - h / 2, right, centerY + h / 2, centerPaint);
        canvas.drawLine(left, centerY - h / 2, right, centerY - h / 2, linePaint);
        canvas.drawLine(left, centerY + h / 2, right, centerY + h / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        // Splits the drag into whole rows plus a remainder between -h/2 and h/2. With h = 70.4 and
        // offset = 100, shift = 1 and rest = 29.6, so the row after selectedIndex sits on the
        // band, drawn 29.6px above center.
        int shift = Math.round(offset / h);
        float rest = offset - shift * h;
        // Seven rows are drawn, i from -3 to 3, so that a partly visible row at each edge still
        // appears while dragging.
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(selectedIndex + shift + i);
            if (index < 0) {
                continue;
            }
            String text = items.get(index);
            float y = centerY + i * h - rest;
            boolean center = i == 0;
            textPaint.setColor(center ? Color.parseColor("#333333") : Color.parseColor("#afafaf"));
            float textWidth = textPaint.measureText(text);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(text, (left + right - textWidth) / 2, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    /**
     * @return 第 position 行对应的项；不循环时越界返回 -1
     */
    private int indexAt(int position) {
        int size = items.size();
        if (size == 0) {
            return -1;
        }
        if (loop) {
            // Uses floor modulo so negative positions wrap as well: with 5 items, -1 gives ((-1 %
            // 5) + 5) % 5 = 4.
            return ((position % size) + size) % size;
        }
        return position >= 0 && position < size ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch goes to View's default handling, which also means select never
        // runs on an empty list.
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                lastY = event.getY();
                if (Math.abs(event.getY() - downY) > itemHeight() / 4) {
                    dragged = true;
                }
                offset += dy;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int steps;
                // A tap picks the row under the finger. In a 352px-high view with 70.4px rows, a
                // tap at y = 250 gives round(74 / 70.4) = 1, the row below center.
                if (dragged) {
                    steps = Math.round(offset / itemHeight());
                } else {
                    // 点击：选中被点的那一行
                    steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                }
                select(selectedIndex + steps);
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void select(int position) {
        offset = 0;
        int size = items.size();
        int index;
        if (loop) {
            index = ((position % size) + size) % size;
        } else {
            // Without looping the target is clamped, so a drag past either end stops on the first
            // or last item.
            index = Math.max(0, Math.min(size - 1, position));
        }
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        invalidate();
        // Releasing on the same row only snaps the offset back; the listener does not hear it.
        if (changed && listener != null) {
            listener.onItemSelected(index);
        }
    }
}
