// Stand-in for the Bluetooth LE library's write callback (ble.callback.BleWriteCallback); no registry serves the library.
package ble.callback;

import ble.error.BleError;

/**
 * 写数据回调，全部在主线程调用
 */
public abstract class BleWriteCallback {
    /** 每写完一个 20 字节的包一次，current 从 1 数到 total */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleError exception);
}
