/*
 * Maps three message codes, posted by the loop runnables, to LoopView work: redraw, smooth scroll
 * as a FLING action, and the item-selected notice. The Handler binds to the creating thread's
 * Looper, so this work runs on that thread. Other codes are ignored.
 */
package app.ui.widget.loop;

import android.os.Handler;
import android.os.Message;

import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;

public final class LoopMessageHandler extends Handler {

    //更新LoopView
    final static int WHAT_INVALIDATE_LOOP_VIEW = 1000;

    //自动滚动到指定的位置
    final static int WHAT_SMOOTH_SCROLL = 2000;

    //选择条目
    final static int WHAT_ITEM_SELECTED = 3000;

    public final LoopView loopView;

    public LoopMessageHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

            case WHAT_INVALIDATE_LOOP_VIEW:
                loopView.invalidate();
                break;
            case WHAT_SMOOTH_SCROLL:
                loopView.smoothScroll(LoopView.ScrollAction.FLING);
                break;
            case WHAT_ITEM_SELECTED:
                loopView.notifyItemSelected();
                break;

        }

    }

}
