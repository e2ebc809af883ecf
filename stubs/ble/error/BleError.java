// Stand-in for the Bluetooth LE library's error type (ble.error.BleError); no registry serves the library.
package ble.error;

/**
 * 蓝牙操作失败的原因
 */
public class BleError {
    public static final int CODE_TIMEOUT = 100;
    public static final int CODE_CONNECT = 101;
    public static final int CODE_OTHER = 102;

    public int code;
    public String description;

    public BleError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleError{code=" + code + ", description='" + description + "'}";
    }
}
