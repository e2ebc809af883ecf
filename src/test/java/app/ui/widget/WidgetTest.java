/*
 * Robolectric tests that drive the picker wheels, the swipe-to-delete list and the update check.
 * Touch events carry explicit timestamps and are dispatched to a plain host Activity's decor view.
 * finger and tap are built on send, and frames draws the window while advancing the main looper,
 * so both handler-driven and frame-driven animations move forward. picked collects every position
 * the wheels report, and last() reads the newest one.
 */
package app.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnovel.smartcontrol.AppTest;
import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.been.UpdateBeen;
import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;
import com.ralnovel.smartcontrol.comm.weight.MyScrollView;
import com.ralnovel.smartcontrol.comm.weight.SlideRecyclerView;
import com.ralnovel.smartcontrol.comm.weight.weelview.Wheel3DView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.widget.loop.OnItemSelectedListener;
import app.ui.widget.wheel.OnWheelChangedListener;
import app.ui.widget.wheel.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wheels, the sliding list and the update check, driven by a finger's events. */
public class WidgetTest extends AppTest {
    Activity host;
    /**
     * Filled by the listeners of both wheel tests and read through last().
     */
    List<Integer> picked = new ArrayList<>();
    /**
     * Ten items whose text equals their index, so a reported position can be checked directly
     * against a digit.
     */
    List<String> items = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");

    @Before
    public void startHost() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loopViewReportsTheRowADragOrFlingEndsOn() {
        LoopView loop = new LoopView(host);
        loop.setItems(items);
        loop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                picked.add(position);
            }
        });
        host.setContentView(loop);
        // Setting the position reports nothing, so picked stays empty until the first gesture.
        loop.setCurrentPosition(4);
        // Lets layout run, so the view has a size and a screen position before any touch.
        idle(100);
        float h = loop.getItemHeight();

        // A slow 1.4-row drag upward does not fling. The offset of 1.4 rows rounds to one row, so
        // the picker snaps to row 5.
        finger(loop, -1.4f * h, 5, 500);
        assertEquals(Arrays.asList(5), picked);
        // After the snap, the offset is exactly one row height, truncated to int.
        assertEquals((int) h, loop.totalScrollY);
        // Dragging down 0.4 rows leaves 0.6 rows, which still rounds to one, so the result is 5
        // again.
        finger(loop, 0.4f * h, 5, 500);
        assertEquals(5, last());
        // A six-row flick with 10 ms steps flings. Without looping, it stops at the last item, 9.
        finger(loop, -6 * h, 5, 10);
        assertEquals(9, last());
        finger(loop, 6 * h, 5, 10);
        assertEquals(0, last());
    }

    @Test
    public void wheelInScrollViewReportsTheItemADragEndsOn() {
        MyScrollView scroll = new MyScrollView(host);
        LinearLayout content = new LinearLayout(host);
        content.setOrientation(LinearLayout.VERTICAL);
        Wheel3DView wheel = new Wheel3DView(host);
        View below = new View(host);
        content.addView(wheel);
        // The 3000 px view below makes the content taller than the screen, so the scroll view has
        // room to scroll.
        content.addView(below, ViewGroup.LayoutParams.MATCH_PARENT, 3000);
        scroll.addView(content);
        // Points the scroll view at the wheel. The checks below expect drags on the wheel to leave
        // the page still.
        scroll.setListView(wheel);
        host.setContentView(scroll);
        wheel.setEntries(items);
        wheel.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                picked.add(newValue);
            }
        });
        // Index 3 shows the text "3", as the next line checks.
        wheel.setCurrentIndex(3);
        assertEquals("3", wheel.getCurrentItem());
        idle(100);
        int h = wheel.itemHeight;

        // A drag of 1.6 rows from item 3 ends on 5; the scroll view keeps still.
        finger(wheel, -1.6f * h, 5, 500);
        assertEquals(5, last());
        // The scroller offset counts pixels from the first item, so item 5 sits at 5 row heights.
        assertEquals(5 * h, wheel.scroller.offset);
        assertEquals(0, scroll.getScrollY());
        // Dragging back 0.4 rows snaps back to 5; a drag below the wheel scrolls the page.
        finger(wheel, 0.4f * h, 5, 500);
        assertEquals(5 * h, wheel.scroller.offset);
        // Dragging the view below the wheel upward by 200 px scrolls the page down.
        finger(below, -200, 5, 500);
        assertTrue(scroll.getScrollY() > 0);
        assertEquals("5", wheel.getCurrentItem());

        // A finger landing on a fling stops it there and drags on from that point: two rows
        // down, taken slowly while frames are drawn, end two items before where it caught.
        scroll.scrollTo(0, 0);
        int[] at = new int[2];
        wheel.getLocationOnScreen(at);
        // The touch lands 60 px below the wheel's top, inside it.
        float x = at[0] + wheel.getWidth() / 2, y = at[1] + 60;
        long t = SystemClock.uptimeMillis();
        // A one-row flick lasting 50 ms starts a fling.
        send(t, t, MotionEvent.ACTION_DOWN, x, y);
        send(t, t + 20, MotionEvent.ACTION_MOVE, x, y - h / 2);
        send(t, t + 40, MotionEvent.ACTION_MOVE, x, y - h);
        send(t, t + 50, MotionEvent.ACTION_UP, x, y - h);
        // Only 48 ms of frames run, three draws, so the fling is still moving when the next DOWN
        // arrives.
        frames(48);
        t = SystemClock.uptimeMillis();
        send(t, t, MotionEvent.ACTION_DOWN, x, y);
        // Read right after the DOWN, this is the offset at which the fling was caught.
        int caught = wheel.scroller.offset;
        // Four half-row moves, 100 ms apart while frames run, carry the finger down two rows
        // slowly enough not to fling.
        for (int i = 1; i <= 4; i++) {
            frames(100);
            send(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + h * i / 2);
        }
        // Resting 500 ms before lifting lets the drag velocity fall, so the release snaps instead
        // of flinging.
        frames(500);
        send(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 2 * h);
        frames(2000);
        // The caught offset in rows, rounded, minus the two rows dragged back.
        assertEquals(Math.round(caught / (float) h) - 2, last());
    }

    @Test
    public void swipeRevealsDeleteOnOneRowAtATime() {
        final List<Integer> deleted = new ArrayList<>();
        SlideRecyclerView list = new SlideRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new BaseRecyclerAdapter<String>(host, R.layout.set_list_item, Arrays.asList("Summer", "Winter")) {
            @Override
            public void convert(ViewHolder holder, String item, final int position) {
                holder.setText(R.id.mTvName, item).setOnClickListener(R.id.mTvName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which row's delete button took the tap.
                        deleted.add(position);
                    }
                });
            }
        });
        host.setContentView(list);
        idle(100);
        ViewGroup summer = (ViewGroup) list.getChildAt(0);
        ViewGroup winter = (ViewGroup) list.getChildAt(1);
        View delete = summer.findViewById(R.id.tv_delete);
        // A positive width confirms that the rows were laid out before any swipe.
        int width = delete.getWidth();
        assertTrue(width > 0);

        // A slow drag past half the button opens the row, and the button takes a tap.
        finger(summer, -0.6f * width, 0, 5, 500);
        assertEquals(width, summer.getScrollX());
        // Row-local coordinates at the center of the delete button, which sits in the right-hand
        // width pixels of the row.
        tap(summer, summer.getWidth() - width / 2, summer.getHeight() / 2);
        assertEquals(Arrays.asList(0), deleted);
        // A quick short flick opens another row and closes the first.
        finger(winter, -0.4f * width, 0, 3, 10);
        assertEquals(width, winter.getScrollX());
        assertEquals(0, summer.getScrollX());
        // A slow drag short of half snaps back shut.
        finger(summer, -0.3f * width, 0, 5, 500);
        assertEquals(0, summer.getScrollX());
        assertEquals(0, winter.getScrollX());
    }

    @Test
    public void updateIsOnlyForANewerVersionCode() {
        UpdateBeen update = new UpdateBeen();
        int installed = UpdateBeen.getAppVersionCode();
        // An equal version code means no update.
        update.VersionCode = installed;
        assertFalse(update.hasUpdate());
        update.VersionCode = installed + 1;
        assertTrue(update.hasUpdate());
    }

    int last() {
        // Throws IndexOutOfBoundsException if nothing has been reported yet.
        return picked.get(picked.size() - 1);
    }

    void finger(View view, float dy, int moves, long stepMs) {
        // Vertical only: dx is 0, so the touch starts at the horizontal center.
        finger(view, 0, dy, moves, stepMs);
    }

    /**
     * A finger put down on `view` (3/4 across when moving sideways), moved by (dx, dy) in `moves`
     * steps `stepMs` apart and lifted; a slow one rests before lifting so it does not fling. Then
     * the screen runs its frames for two seconds.
     */
    void finger(View view, float dx, float dy, int moves, long stepMs) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Sideways swipes start three quarters of the way across, so that moving left stays inside
        // the view.
        float x = at[0] + (dx == 0 ? view.getWidth() / 2 : view.getWidth() * 3 / 4);
        // Touches start at half the height but never more than 60 px down, so tall views are
        // touched near their top.
        float y = at[1] + Math.min(view.getHeight() / 2, 60);
        long t = SystemClock.uptimeMillis();
        send(t, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= moves; i++) {
            // Moves in equal steps: dy -100 over 5 moves puts the finger at -20, -40, and so on,
            // down to -100.
            send(t, t + i * stepMs, MotionEvent.ACTION_MOVE, x + dx * i / moves, y + dy * i / moves);
        }
        // When stepMs is over 100, UP waits an extra 500 ms so the release reads as slow;
        // otherwise it follows 10 ms later, keeping the speed.
        send(t, t + moves * stepMs + (stepMs > 100 ? 500 : 10), MotionEvent.ACTION_UP, x + dx, y + dy);
        frames(2000);
    }

    void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        send(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        // A 50 ms press and release at the same point reads as a tap.
        send(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y);
        frames(100);
    }

    void send(long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        host.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event is not kept after dispatch, so it goes back to the pool.
        event.recycle();
    }

    /** Draws the window every 16 ms, as the screen would, so scroll animations advance. */
    void frames(long ms) {
        View root = host.getWindow().getDecorView();
        // Each side is at least 1 px, because createBitmap throws on a zero width or height before
        // the first layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // For example, 2000 ms gives 125 draws, each followed by 16 ms of looper time.
        for (long t = 0; t < ms; t += 16) {
            root.draw(canvas);
            idle(16);
        }
    }
}
