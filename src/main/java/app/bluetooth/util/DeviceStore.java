/*
 * Saves a hub's MAC address under one fixed preferences key, replacing whatever was saved there
 * before.
 */
package app.bluetooth.util;

import android.content.Context;

/**
 * 记住最近一次恢复出厂设置或进入配对模式的集线器
 */
public class DeviceStore {

    public static final String DEVICE_KEY = "lastDevice";

    public static void saveDevice(Context context, String mac) {
        PreferenceUtils.put(context, DEVICE_KEY, mac);
    }
}
