/*
 * Holds one static preset index shared by every screen in the process. highlightPreset sets it,
 * and unregister sets it back to -1.
 */
package com.ralnovel.smartcontrol.ui;

/**
 * 控制界面当前高亮（生效）的预设位置，-1 表示没有
 */
public class ActivityHelper {

    public static int selectedPosition = -1;

    public static void highlightPreset(int position) {
        selectedPosition = position;
    }

    public static int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 控制界面关闭时清除
     */
    public static void unregister() {
        selectedPosition = -1;
    }
}
