/*
 * Drives a WheelView's vertical position as one pixel offset. Touch moves change the offset
 * directly, while flings and snaps animate it through the inherited Scroller, and
 * WheelView.computeScroll calls updateScroll on each draw pass to apply the animation. Every
 * change goes through moveBy, which clamps the offset when the wheel is not cyclic and reports
 * index changes to the listener.
 */
package app.ui.widget.wheel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

public class WheelScroller extends Scroller {

    public final WheelView wheelView;

    // 上次触摸的Y坐标
    public float lastTouchY;
    public boolean scrolling;
    /**
     * Scroll distance in pixels. offset / itemHeight is the centered item, and the offset can be
     * negative when the wheel is cyclic.
     */
    public int offset;

    public OnWheelChangedListener listener;

    /**
     * Starts at -1, so the first valid index counts as a change.
     */
    public int lastIndex = -1;

    public WheelScroller(Context context, WheelView view) {
        super(context);
        this.wheelView = view;
    }

    public void updateScroll() {
        if (scrolling) {
            // computeScrollOffset advances the animation. When it ends, snapToItem may start a new
            // one, and an aligned offset ends the loop.
            scrolling = computeScrollOffset();
            int currY = getCurrY();
            moveBy(currY - offset);
            if (scrolling) {
                wheelView.postInvalidate();
            } else {
                snapToItem();
            }
        }
    }

    public final void moveBy(int delta) {
        offset += delta;
        if (!wheelView.isCyclic()) {
            // The non-cyclic range is 0 to (count - 1) * itemHeight. For example, 5 items of
            // height 100 give 0 to 400.
            int maxOffset = (wheelView.getItemSize() - 1) * wheelView.itemHeight;
            if (offset < 0) {
                offset = 0;
            } else if (offset > maxOffset) {
                offset = maxOffset;
            }
        }
        notifyIndexChanged();
    }

    /**
     * 滚动到某条
     *
     * @param index    索引
     * @param animated 是否启用动画
     */
    public void scrollToIndex(int index, boolean animated) {
        // Distance to the index's boundary. Example: index 3, itemHeight 100 and offset 120 give
        // 180. Animated scrolls take 400 ms.
        int delta = index * wheelView.itemHeight - offset;
        if (delta == 0) {
            return;
        }
        if (animated) {
            scrolling = true;
            startScroll(0, offset, 0, delta, 400);
            wheelView.invalidate();
        } else {
            moveBy(delta);
            wheelView.invalidate();
        }
    }

    public void stopScrolling() {
        scrolling = false;
        // Goes back to item 0. It is used when the entries or the cyclic flag change, and the
        // listener hears the resulting index change.
        offset = 0;
        notifyIndexChanged();
        forceFinished(true);
    }

    public int computeCurrentIndex() {
        int itemHeight = wheelView.itemHeight;
        int sc = wheelView.getItemSize();
        if (sc == 0) {
            return -1;
        }
        int index;
        if (offset < 0) {
            // Integer division truncates toward zero, so rounding subtracts half a height for
            // negative offsets. Example: itemHeight 100, 5 items and offset -160 give -2, which
            // becomes 3 after the wrap below.
            index = ((offset - itemHeight / 2) / itemHeight) % sc;
        } else {
            index = ((offset + itemHeight / 2) / itemHeight) % sc;
        }
        if (index < 0) {
            index += sc;
        }
        return index;
    }

    public int getScrolledItemCount() {
        int itemHeight = wheelView.itemHeight;
        if (itemHeight == 0) {
            return 0;
        } else {
            // Truncates toward zero, so offset -250 with height 100 gives -2 here and a remainder
            // of -50.
            return offset / itemHeight;
        }
    }

    public int getRemainderOffset() {
        int itemHeight = wheelView.itemHeight;
        if (itemHeight == 0) {
            return 0;
        } else {
            return offset % itemHeight;
        }
    }

    public void snapToItem() {
        int itemHeight = wheelView.itemHeight;
        int remainderOffset = offset % itemHeight;
        // Snaps to the nearer boundary. With itemHeight 100, remainder 30 scrolls -30, 70 scrolls
        // +30, -30 scrolls +30, and -70 scrolls -30. A remainder of 0 starts nothing.
        if (remainderOffset > 0 && remainderOffset < itemHeight / 2) {
            scrolling = true;
            startScroll(0, offset, 0, -remainderOffset, 400);
            wheelView.invalidate();
        } else if (remainderOffset >= itemHeight / 2) {
            scrolling = true;
            startScroll(0, offset, 0, itemHeight - remainderOffset, 400);
            wheelView.invalidate();
        } else if (remainderOffset < 0 && remainderOffset > -itemHeight / 2) {
            scrolling = true;
            startScroll(0, offset, 0, -remainderOffset, 400);
            wheelView.invalidate();
        } else if (remainderOffset <= -itemHeight / 2) {
            scrolling = true;
            startScroll(0, offset, 0, -itemHeight - remainderOffset, 400);
            wheelView.invalidate();
        }
    }

    public void notifyIndexChanged() {
        int oldIndex = lastIndex;
        int newIndex = computeCurrentIndex();
        if (oldIndex != newIndex) {
            this.lastIndex = newIndex;
            if (listener != null) {
                listener.onChanged(wheelView, oldIndex, newIndex);
            }
        }
    }

    public VelocityTracker velocityTracker;

    public boolean handleTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            // If we do not have velocity tracker
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Touching down stops any running fling or snap. Clearing scrolling keeps
                // updateScroll from snapping mid-drag.
                forceFinished(true);
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 触摸手指Y坐标
                float y = event.getY();
                // Y坐标的偏移量
                int moveStep = (int) (y - lastTouchY);
                if (moveStep != 0) {
                    // Negated so that dragging down lowers the offset and brings earlier items to
                    // the center.
                    moveBy(-moveStep);
                    wheelView.invalidate();
                }
                // 重新赋值
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > 0) {
                    scrolling = true;
                    // The fling bounds are unlimited here. moveBy does the clamping for non-cyclic
                    // wheels as updateScroll applies each step.
                    fling(0, offset, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    wheelView.invalidate();
                } else {
                    // 校正选中位置
                    snapToItem();
                }
                // 继续执行，回收VelocityTracker
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through to here too, so the tracker is recycled after every
                // gesture.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
