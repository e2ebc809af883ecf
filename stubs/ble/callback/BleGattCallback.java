// Stand-in for the Bluetooth LE library's connection callback (ble.callback.BleGattCallback); no registry serves the library.
package ble.callback;

import android.bluetooth.BluetoothGatt;

import ble.data.BleDevice;
import ble.error.BleError;

/**
 * 连接回调，全部在主线程调用；gatt 在替身里为 null
 */
public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleError exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** isActiveDisConnected: true 为本机主动断开，false 为设备断开或离开范围 */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
