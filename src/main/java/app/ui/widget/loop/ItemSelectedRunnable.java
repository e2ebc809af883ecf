/*
 * Reports loopView.getSelectedItem() to loopView.onItemSelectedListener, which must be set before
 * this runs.
 */
package app.ui.widget.loop;

import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;

/**
 * 条目选中的回调的 {@link Runnable}
 */
public final class ItemSelectedRunnable implements Runnable {

    public final LoopView loopView;

    public ItemSelectedRunnable(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {

        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());

    }

}
