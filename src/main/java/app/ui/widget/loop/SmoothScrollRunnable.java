/*
 * Eases loopView.totalScrollY by startOffset over repeated runs, moving a tenth of the remaining
 * distance each time and at least 1. Example: with 25 remaining it moves 2, leaving 23. When
 * nothing remains, it cancels the scroll task and asks the handler to report the selected item.
 */
package app.ui.widget.loop;

import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;

/**
 * Runnable to start a Scroll
 */
public final class SmoothScrollRunnable implements Runnable {

    public final LoopView loopView;
    public int startOffset;
    public int remaining;
    public int step;

    public SmoothScrollRunnable(LoopView loopView, int startOffset) {
        this.loopView = loopView;
        this.startOffset = startOffset;
        this.remaining = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {

        // Integer.MAX_VALUE marks the first run, before remaining is loaded.
        if (remaining == Integer.MAX_VALUE) {
            remaining = startOffset;
        }

        step = (int) (remaining * 0.1F);

        if (step == 0) {

            if (remaining < 0) {
                step = -1;
            } else {
                step = 1;
            }

        }


        if (Math.abs(remaining) <= 0) {

            loopView.cancelScrollTask();
            loopView.handler.sendEmptyMessage(LoopMessageHandler.WHAT_ITEM_SELECTED);

        } else {

            loopView.totalScrollY = loopView.totalScrollY + step;
            loopView.handler.sendEmptyMessage(LoopMessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
            remaining = remaining - step;

        }

    }

}
