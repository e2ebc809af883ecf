// Stand-in for the Bluetooth LE library's notification callback (ble.callback.BleReadCallback); no registry serves the library.
package ble.callback;

import ble.error.BleError;

/**
 * 订阅通知的回调，全部在主线程调用
 */
public abstract class BleReadCallback {
    /** 订阅成功 */
    public abstract void onSuccess();

    public abstract void onFailure(BleError exception);

    /** 每个通知包（最多 20 字节）一次 */
    public abstract void onDataReceived(byte[] data);
}
