// Stand-in for the Bluetooth LE library's scan callback (ble.callback.BleScanCallback); no registry serves the library.
package ble.callback;

import ble.data.BleDevice;

import java.util.List;

/**
 * 扫描回调，全部在主线程调用
 */
public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /** 每个新发现的设备一次 */
    public abstract void onScanning(BleDevice bleDevice);

    /** 每次收到广播，在 onScanning 之前 */
    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
