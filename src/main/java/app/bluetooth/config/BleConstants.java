/*
 * Holds the fixed service and characteristic UUIDs that the app uses to reach a hub over Bluetooth
 * LE.
 */
package app.bluetooth.config;

import java.util.UUID;

/**
 * 集线器串口服务与特征值（写命令、收通知用同一个特征值）
 */
public class BleConstants {
    public static final UUID serviceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID characteristicUuid = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
}
