// Stand-in for the Bluetooth LE library's scanned device (ble.data.BleDevice); no registry serves the library.
package ble.data;

/**
 * 扫描到的设备：名称、MAC、信号强度和广播数据
 */
public class BleDevice {
    public String name;
    public String mac;
    public int rssi;
    public byte[] scanRecord;

    public BleDevice(String name, String mac, int rssi, byte[] scanRecord) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /** 名称 + MAC，连接缓存与列表都用它区分设备 */
    public String getKey() {
        return name + mac;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
