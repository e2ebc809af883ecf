/*
 * Callback that receives the position of the selected loop item.
 */
package app.ui.widget.loop;

public interface OnItemSelectedListener {

    /**
     * 当条目被选中的时候
     */
    void onItemSelected(int position);

}
