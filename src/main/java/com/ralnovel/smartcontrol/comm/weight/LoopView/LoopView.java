/*
 * A vertical wheel picker View. It draws VISIBLE_COUNT rows around a centered selected row and
 * moves them by touch. Drag moves change totalScrollY directly. On release, the GestureDetector's
 * FlingGestureListener may start a FlingRunnable; otherwise smoothScroll schedules a
 * SmoothScrollRunnable toward the nearest row. Both run through schedule on a LoopMessageHandler
 * every SCROLL_PERIOD_MS, and notifyItemSelected posts an ItemSelectedRunnable for the listener.
 * The row shown at the center is initPosition plus the number of whole rows scrolled.
 */
package com.ralnovel.smartcontrol.comm.weight.LoopView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.ui.widget.loop.FlingGestureListener;
import app.ui.widget.loop.FlingRunnable;
import app.ui.widget.loop.ItemSelectedRunnable;
import app.ui.widget.loop.LoopMessageHandler;
import app.ui.widget.loop.OnItemSelectedListener;
import app.ui.widget.loop.SmoothScrollRunnable;

/**
 * 滚轮选择器：拖动、惯性滚动后对齐到一行，再通过 ItemSelectedRunnable 回调选中的位置。
 * totalScrollY 是相对 initPosition 行的滚动像素，向上滚为正。
 */
public class LoopView extends View {

    public enum ScrollAction {
        //惯性滚动结束
        FLING,
        //拖动松手
        DRAG
    }

    //可见行数（奇数，中间一行为选中行）
    public static final int VISIBLE_COUNT = 5;
    //滚动任务的间隔
    public static final long SCROLL_PERIOD_MS = 10L;

    public Handler handler;
    public GestureDetector gestureDetector;
    public OnItemSelectedListener onItemSelectedListener;
    public List<String> items = new ArrayList<>();
    public int totalScrollY;
    /**
     * When false, indices and drags are clamped to the list. When true, indices wrap modulo the
     * item count.
     */
    public boolean loopEnabled = false;
    /**
     * Row height is spacingMultiplier times maxTextHeight, so text fills about half of each row.
     */
    public float spacingMultiplier = 2.0F;
    public int maxTextHeight;
    public int initPosition;
    public Paint textPaint;
    public Paint centerTextPaint;
    public Paint dividerPaint;
    //当前的滚动任务（FlingRunnable 或 SmoothScrollRunnable），每10ms执行一次
    public Runnable scrollTask;
    /**
     * The previous event's raw screen Y. Using raw values keeps move deltas independent of where
     * the view itself sits.
     */
    public float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new LoopMessageHandler(this);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        // With long press off, a finger held still before it moves can still end in a scroll or a
        // fling.
        gestureDetector.setIsLongpressEnabled(false);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        textPaint.setColor(0xFFAFAFAF);
        // The copy keeps the size and alignment; only the color differs.
        centerTextPaint = new Paint(textPaint);
        centerTextPaint.setColor(0xFF313131);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xFFD5D5D5);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Takes the larger of line height and text size, rounded up. With ascent -17 and descent
        // 4.5 it gives 22, which makes a default row 44 px.
        maxTextHeight = (int) Math.ceil(Math.max(fm.descent - fm.ascent, textPaint.getTextSize()));
    }

    public float getItemHeight() {
        return spacingMultiplier * maxTextHeight;
    }

    public void setItems(List<String> items) {
        // The scroll offset is kept. If the list shrinks, getSelectedItem and the drag bounds
        // clamp to it.
        this.items = items;
        invalidate();
    }

    /**
     * 不回调监听，直接停在该位置
     */
    public void setInitPosition(int position) {
        // The running task is cancelled first, so a fling in progress cannot keep moving away from
        // the new row.
        cancelScrollTask();
        initPosition = position;
        totalScrollY = 0;
        invalidate();
    }

    /**
     * 移动到该位置，不回调监听
     */
    public void setCurrentPosition(int position) {
        setInitPosition(position);
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * 中间一行对应的条目位置
     */
    public int getSelectedItem() {
        int size = items.size();
        // For example, initPosition 4, row height 44 and totalScrollY 50 give round(1.14) = 1,
        // which is index 5.
        int index = initPosition + Math.round(totalScrollY / getItemHeight());
        if (size == 0) {
            return 0;
        }
        if (loopEnabled) {
            // Adding size before the second modulo keeps negative indices in range: -1 with size
            // 10 gives 9.
            return (index % size + size) % size;
        }
        // Without looping, the result is clamped, so 12 in a list of 10 gives 9.
        return Math.max(0, Math.min(size - 1, index));
    }

    public void startFling(float velocityY) {
        cancelScrollTask();
        schedule(new FlingRunnable(this, velocityY));
    }

    /**
     * 滚到最近的一行，结束后回调选中
     */
    public void smoothScroll(ScrollAction action) {
        cancelScrollTask();
        // The target is the pixel offset of the nearest row. totalScrollY 50 with row height 44
        // gives 44, so the smooth scroll covers -6 px.
        int target = (int) (Math.round(totalScrollY / getItemHeight()) * getItemHeight());
        schedule(new SmoothScrollRunnable(this, target - totalScrollY));
    }

    /**
     * The wrapper reposts itself only while it is still scrollTask. A cancelScrollTask, or a new
     * schedule, made inside run therefore ends the chain.
     */
    public void schedule(final Runnable runnable) {
        scrollTask = new Runnable() {
            @Override
            public void run() {
                runnable.run();
                // runnable 调用 cancelScrollTask 后不再继续
                if (scrollTask == this) {
                    handler.postDelayed(this, SCROLL_PERIOD_MS);
                }
            }
        };
        // The first step runs after one period, not at once.
        handler.postDelayed(scrollTask, SCROLL_PERIOD_MS);
    }

    public void cancelScrollTask() {
        if (scrollTask != null) {
            handler.removeCallbacks(scrollTask);
            scrollTask = null;
        }
    }

    public void notifyItemSelected() {
        if (onItemSelectedListener != null) {
            // The listener is called through a post, so it runs after the current handler message
            // has finished.
            handler.post(new ItemSelectedRunnable(this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows, such as 5 * 44 = 220 px, but resolveSize keeps the height within the
        // parent's limits.
        int height = (int) (VISIBLE_COUNT * getItemHeight());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = items.size();
        if (size == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2F;
        // 选中行上下的分隔线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves the baseline so that text is centered vertically on each row's y.
        float baselineOffset = -(fm.ascent + fm.descent) / 2;
        // floor keeps the row count right for negative scrolls: -10 px gives -1, not 0.
        int first = (int) Math.floor(totalScrollY / itemHeight);
        // half is 3, one row more than the two on each side of the center. The partly visible rows
        // at the edges are therefore drawn while scrolling, seven rows in all.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = first - half; i <= first + half; i++) {
            int index = initPosition + i;
            if (loopEnabled) {
                index = (index % size + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // At totalScrollY 0, row 0 sits on centerY and row 1 sits one row height below it.
            float y = centerY + i * itemHeight - totalScrollY;
            // Only the row within half a row of the center, the one between the dividers, uses the
            // dark paint.
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerTextPaint : textPaint;
            canvas.drawText(items.get(index), getWidth() / 2F, y + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            // Returning false lets touches on an empty picker reach the parent.
            return false;
        }
        // 抬手时如果是快速滑动，FlingGestureListener 已经开始惯性滚动
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or snap at the current offset, so the drag continues
                // from there.
                cancelScrollTask();
                lastY = event.getRawY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the picker is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up increases the offset: a raw Y going from 500 to 480 adds
                // 20.
                totalScrollY += (int) (lastY - event.getRawY());
                lastY = event.getRawY();
                if (!loopEnabled) {
                    // 不循环时不能拖出第一行和最后一行
                    int top = (int) ((0 - initPosition) * getItemHeight());
                    int bottom = (int) ((items.size() - 1 - initPosition) * getItemHeight());
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release that did not fling snaps to the nearest row. That snap is also what
                // reports the selection after a slow drag.
                if (!flung) {
                    smoothScroll(ScrollAction.DRAG);
                }
                break;
        }
        return true;
    }
}
