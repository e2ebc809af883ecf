/*
 * Advances a fling by one step per run: it turns velocity into a move of loopView.totalScrollY,
 * bounces off the list ends when looping is off, slows the velocity by 20 and asks
 * loopView.handler to redraw. Once the speed is 20 or lower, it cancels the scroll task and asks
 * the handler for a smooth scroll instead.
 */
package app.ui.widget.loop;

import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;

/**
 * Runnable to start an Fling
 */
public final class FlingRunnable implements Runnable {


    public final LoopView loopView;

    //手指抬起时候的速度
    public final float initialVelocity;
    //执行过程中变化的速度
    public float velocity;

    public FlingRunnable(LoopView loopView, float initialVelocity) {
        this.loopView = loopView;
        this.initialVelocity = initialVelocity;
        //默认速度为int的最大值
        velocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {

        //默认的moveY值只执行一次，后续moveY有执行过程中变化的velocity来决定
        if (velocity == Integer.MAX_VALUE) {

            // First run only: the starting speed is capped at 2000 in either direction. For
            // example, -3500 becomes -2000 and 1500 stays 1500.
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0) {
                    velocity = 2000F;
                } else {
                    velocity = -2000F;
                }
            } else {
                velocity = initialVelocity;
            }

        }

        //速度小于20，滚动停止时整体的一个补位操作
        if (Math.abs(velocity) >= 0F && Math.abs(velocity) <= 20F) {

            loopView.cancelScrollTask();
            loopView.handler.sendEmptyMessage(LoopMessageHandler.WHAT_SMOOTH_SCROLL);
            return;

        }

        // Example: velocity 1500 moves totalScrollY by 15. Any speed below 100 moves 0 but still
        // slows down.
        int moveY = (int) (velocity * 10F / 1000F);

        //修改数据
        loopView.totalScrollY -= moveY;

        if (!loopView.loopEnabled) {

            float itemHeight = loopView.spacingMultiplier * loopView.maxTextHeight;

            //滚动的最顶端
            if (loopView.totalScrollY <= (int) ((0 - loopView.initPosition) * itemHeight)) {
                // Clamps at the first item and sets velocity to 40. The decrement below turns that
                // into 20, so the next run stops and smooth-scrolls.
                velocity = 40F;
                loopView.totalScrollY = (int) ((0 - loopView.initPosition) * itemHeight);
            } else if (loopView.totalScrollY >= (int) ((loopView.items.size() - 1 - loopView.initPosition) * itemHeight)) {
                //滚动的最低端
                loopView.totalScrollY = (int) ((loopView.items.size() - 1 - loopView.initPosition) * itemHeight);
                // Mirror of the top case: clamps at the last item, and the next run stops.
                velocity = -40F;
            }

        }

        //每次减速20
        if (velocity < 0F) {
            velocity = velocity + 20F;
        } else {
            velocity = velocity - 20F;
        }

        loopView.handler.sendEmptyMessage(LoopMessageHandler.WHAT_INVALIDATE_LOOP_VIEW);

    }

}
