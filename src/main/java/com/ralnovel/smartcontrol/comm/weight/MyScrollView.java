/*
 * A ScrollView that leaves touches to one chosen child view. When listView is set and a touch
 * lands inside that view's on-screen bounds, onInterceptTouchEvent returns false, so the child
 * keeps the whole gesture. Otherwise the normal scroll interception applies.
 */
package com.ralnovel.smartcontrol.comm.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public View listView;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断点击是否在list的范围内
     *
     * @param view
     * @param event
     * @return
     */
    public final boolean isTouchInside(View view, MotionEvent event) {
        // Raw screen coordinates are used so they match getLocationOnScreen. The comparisons are
        // strict, so a touch exactly on an edge counts as outside.
        float x = event.getRawX();
        float y = event.getRawY();
        final int location[] = new int[2];

        view.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bootom = top + view.getHeight();

        if ((left < x && x < right) && (top < y && y < bootom)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With listView still null, the check is skipped and this behaves like a plain ScrollView.
        if (listView != null && isTouchInside(listView, ev))
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    public View getListView() {
        return listView;
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    public MyScrollView(Context context) {
        super(context);
    }

}
