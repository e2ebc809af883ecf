/*
 * GestureDetector listener that passes only the vertical fling speed to loopView.startFling. It
 * returns true so the detector treats the fling as consumed.
 */
package app.ui.widget.loop;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;

public final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final LoopView loopView;

    public FlingGestureListener(LoopView loopView) {
        this.loopView = loopView;
    }

    /**
     * 动作监听器由OnTouchEvent提供
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        //抬起手之后自动滚动
        loopView.startFling(velocityY);

        return true;
    }

}
