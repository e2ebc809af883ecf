/*
 * Reads Wi-Fi state from two separate system services. isConnected checks the active network
 * through ConnectivityManager, and getSsid reads the connection info from WifiManager. getSsid
 * does not check isConnected itself.
 */
package app.bluetooth.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前Wi-Fi连接的状态与名称
 */
public class WifiUtils {

    /**
     * 当前是否连着Wi-Fi
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is active but is mobile data, or is not yet connected, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前Wi-Fi的SSID，去掉系统加的引号；取不到时为空字符串
     */
    public static String getSsid(Context context) {
        // The WifiManager is taken from the application context, not from the context passed in.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        // For example, "\"Home\"" becomes "Home". Quote marks inside the name are removed as well.
        return info.getSSID().replace("\"", "");
    }
}
