/*
 * A RecyclerView whose rows can be swiped sideways to reveal their second child.
 * onInterceptTouchEvent picks the row under ACTION_DOWN, closes any other row left open, and
 * claims the gesture once it is fast or mostly horizontal. onTouchEvent then scrolls that row
 * between 0 and the width of the hidden child. On ACTION_UP the Scroller settles the row fully
 * open or closed, driven frame by frame in computeScroll. The layout manager must be a
 * LinearLayoutManager, and a touched row must be a ViewGroup.
 */
package com.ralnovel.smartcontrol.comm.weight;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

public class SlideRecyclerView extends RecyclerView {
    /**
     * The smallest horizontal travel, in pixels, before a drag counts as a swipe, taken from
     * ViewConfiguration.
     */
    public int touchSlop;
    /**
     * Adapter position of the row under the last ACTION_DOWN, or -1 (AdapterView.INVALID_POSITION)
     * when no row was hit; it is reset after each handled swipe release.
     */
    public int touchedPosition;
    /**
     * Set once the interceptor claims a gesture; onTouchEvent moves the row only while this is
     * true.
     */
    public boolean sliding;
    /**
     * downX and downY record where the gesture began, and lastX is the x of the previous move,
     * used to compute each move's delta.
     */
    public float downX, lastX, downY;
    /**
     * The farthest the row may scroll: the width of its second child, or -1 when the row does not
     * have exactly two children, which disables sliding.
     */
    public int maxScroll;
    /**
     * The row being swiped, kept between gestures so it can be closed when another row is touched.
     */
    public ViewGroup slidingItem;

    public VelocityTracker velocityTracker;
    public Scroller scroller;
    /**
     * A reused hit rectangle, so pointToPosition does not allocate a new one on every touch.
     */
    public Rect rect;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Returns the tracker to its pool and nulls it, so the next trackVelocity obtains a fresh one;
     * a second call does nothing.
     */
    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The framework calls this while drawing; on each frame slidingItem moves to the Scroller's
     * current x and the view invalidates again until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            slidingItem.scrollTo(scroller.getCurrX(),
                    scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Closes the current row at once, with no animation, if it is open.
     */
    public void resetScroll() {
        if (slidingItem != null && slidingItem.getScrollX() != 0) {
            slidingItem.scrollTo(0, 0);
        }
    }

    public final void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    /**
     * Maps a point in this view's coordinates to an adapter position. Visible children are
     * hit-tested from the last-drawn child back, and the first visible item's position is added to
     * the hit child's index; for example, first visible 10 and a hit on child 2 give 12. Returns
     * -1 when no child contains the point.
     */
    public int pointToPosition(int x, int y) {
        int firstPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Rect frame = rect;

        if (frame == null) {
            rect = new Rect();
            frame = rect;
        }

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstPosition + i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // Every intercepted event feeds the tracker, so ACTION_MOVE can read the velocity.
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 如果down时候屏幕上有item需要滚动
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                // The start point is recorded and sliding is cleared, so a new touch does not
                // inherit the previous gesture's state.
                downX = x;
                lastX = downX;
                downY = y;
                sliding = false;

                touchedPosition = pointToPosition(x, y);
                if (touchedPosition != AdapterView.INVALID_POSITION) {
                    View lastSlidingItem = slidingItem;
                    // The adapter position is turned back into a child index by subtracting the
                    // first visible position, the inverse of pointToPosition. If a different row
                    // from last time is touched and the old one is still open, the old one snaps
                    // shut, so only one row stays open.
                    slidingItem = (ViewGroup) getChildAt(touchedPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                    if (lastSlidingItem != null) {
                        if (slidingItem != lastSlidingItem) {
                            if (lastSlidingItem.getScrollX() != 0) {
                                lastSlidingItem.scrollTo(0, 0);
                            }
                        }
                    }

                    // Only a row with exactly two children can slide, and its second child's width
                    // is the full open distance: a 180 px child lets scrollX run from 0 to 180.
                    if (slidingItem.getChildCount() != 2) {
                        maxScroll = -1;
                    } else {
                        //noinspection SuspiciousNameCombination
                        maxScroll = slidingItem.getChildAt(1).getWidth();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // 通过速度拦截ontouch事件
                velocityTracker.computeCurrentVelocity(1000);
                // Velocities are in pixels per second, since the unit passed is 1000 ms. A
                // horizontal fling faster than 600 px/s that also beats the vertical speed claims
                // the gesture at once, even before touchSlop is crossed.
                float xv = velocityTracker.getXVelocity();
                float yv = velocityTracker.getYVelocity();
                if (Math.abs(xv) > 600 && Math.abs(xv) > Math.abs(yv)) {
                    sliding = true;
                    return true;
                }

                // 不是通过速度而是通过down以后的move事件
                if ((Math.abs(x - downX) < touchSlop) || (Math.abs(x - downX) <= Math.abs(y - downY))) {
                    break;
                }

                // Reached only when the move since down passes touchSlop and dx beats dy: with
                // slop 16, dx 20 and dy 5 claim the swipe, while dx 20 and dy 25 leave it to
                // vertical scrolling.
                sliding = true;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // An UP seen here means no swipe was claimed, so the tracker is released.
                recycleVelocityTracker();
                break;
            }
        }
        // Falling through lets RecyclerView's own interception, such as for vertical scrolling,
        // decide.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Handles the event only during a claimed swipe on a real row; otherwise an open row is
        // closed and normal RecyclerView handling runs.
        if (sliding && touchedPosition != AdapterView.INVALID_POSITION) {
            float x = ev.getX();

            trackVelocity(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    if (maxScroll != -1) {
                        // delta is positive when the finger moves left, which opens the row. A
                        // step is applied only if it keeps scrollX within (0, maxScroll]. A step
                        // that would overshoot is dropped whole rather than clamped: with scrollX
                        // 170, max 180 and delta 15, it is ignored. lastX still advances, so the
                        // next delta starts from here.
                        float delta = lastX - x;
                        boolean belowMax = slidingItem.getScrollX() + delta <= maxScroll;
                        boolean aboveZero = slidingItem.getScrollX() + delta > 0;
                        if (belowMax && aboveZero) {
                            slidingItem.scrollBy((int) (delta), 0);
                        }

                        lastX = x;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (maxScroll != -1) {
                        // On release, velocity wins over position: a leftward fling faster than
                        // 600 px/s opens the row fully, and a rightward one of at least 600 px/s
                        // closes it. Otherwise the row opens if at least half open; with max 180
                        // the midpoint is 90, so scrollX 95 opens and 80 closes. The duration
                        // equals the distance left, one millisecond per pixel.
                        int scrollX = slidingItem.getScrollX();
                        velocityTracker.computeCurrentVelocity(1000);
                        if (velocityTracker.getXVelocity() < -600) {
                            scroller.startScroll(scrollX, 0, maxScroll - scrollX,
                                    0, Math.abs(maxScroll - scrollX));
                        } else if (velocityTracker.getXVelocity() >= 600) {
                            scroller.startScroll(scrollX, 0, -scrollX,
                                    0, Math.abs(scrollX));
                        } else if (scrollX >= maxScroll / 2) {
                            scroller.startScroll(scrollX, 0, maxScroll - scrollX,
                                    0, Math.abs(maxScroll - scrollX));
                        } else {
                            scroller.startScroll(scrollX, 0, -scrollX,
                                    0, Math.abs(scrollX));
                        }

                        // invalidate starts the computeScroll loop that plays the Scroller's
                        // animation.
                        invalidate();
                    }

                    // The swipe state is reset after every release, so the next gesture starts
                    // clean.
                    maxScroll = -1;
                    sliding = false;
                    touchedPosition = AdapterView.INVALID_POSITION;
                    recycleVelocityTracker();
                    break;
                }
            }
        } else {
            // A tap or vertical scroll closes any open row instantly before the list handles the
            // event.
            resetScroll();
            recycleVelocityTracker();
            return super.onTouchEvent(ev);
        }

        // Every event of a claimed swipe is consumed, so the list does not also scroll.
        return true;
    }

}
