/*
 * Callback fired when the centered wheel index changes. oldIndex is -1 on the first report.
 */
package app.ui.widget.wheel;

/**
 * 监听滚轮选择项更改事件。
 */
public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldIndex, int newIndex);
}
