/*
 * Receives each complete JSON message text that BluetoothController passes on.
 */
package app.bluetooth;

/**
 * 监听Json数据监听接口
 */
public interface MessageListener {
    void onMessage(String json);
}
