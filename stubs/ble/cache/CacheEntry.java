// Stand-in for the Bluetooth LE library's connection cache entry (ble.cache.CacheEntry); no registry serves the library.
package ble.cache;

import ble.BleManager;
import ble.callback.BleGattCallback;
import ble.callback.BleReadCallback;
import ble.data.BleDevice;
import ble.hub.FanHub;

/**
 * 一条连接：设备、连接回调、订阅回调和对端的集线器
 */
public class CacheEntry {
    public BleDevice device;
    public BleGattCallback gattCallback;
    public BleReadCallback readCallback;
    /**
     * This stub ties the connection to a simulated FanHub instead of a live GATT link.
     */
    public FanHub hub;
    /** 链路上最后一个包的时间（uptimeMillis），写包与通知按顺序排在它后面 */
    public long busyUntil;

    public CacheEntry(BleDevice device, BleGattCallback gattCallback, FanHub hub) {
        this.device = device;
        this.gattCallback = gattCallback;
        this.hub = hub;
    }

    /** 断开这条连接（LruMap 挤出时也调用） */
    public void release() {
        BleManager.getInstance().close(this, true);
    }

    @Override
    public String toString() {
        return device.getKey();
    }
}
