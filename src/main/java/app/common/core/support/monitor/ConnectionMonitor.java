/*
 * Turns ACL connect and disconnect broadcasts, from any device, into Callback events on the main
 * thread. The constructor registers the receiver right away. A disconnect starts a ten-second
 * timer, and a connect stops it, reporting onReconnect if a disconnect came before it and
 * onConnected otherwise. release must be called exactly once, because unregisterReceiver throws
 * when the receiver is no longer registered.
 */
package app.common.core.support.monitor;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * 监听系统蓝牙连接（ACL）的连上与断开：断开后10秒内没有重新连上则超时
 */
public class ConnectionMonitor {

    public static final long TIMEOUT_MS = 10000L;

    public interface Callback {
        void onConnected();

        void onDisconnected();

        void onReconnect();

        void onTimeout();
    }

    public Context context;
    public Callback callback;
    //断开后置为true，重新连上时回调onReconnect
    public boolean disconnected = false;
    /**
     * Both the receiver and the timeout task run on the main looper, so they never race on
     * disconnected or callback.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs only when no connect arrives within TIMEOUT_MS of the latest disconnect.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onTimeout();
            }
        }
    };

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                disconnected = true;
                // Removing the task before posting restarts the window. Two disconnects 5 s apart
                // time out 10 s after the second one.
                handler.removeCallbacks(timeoutTask);
                handler.postDelayed(timeoutTask, TIMEOUT_MS);
                if (callback != null) {
                    callback.onDisconnected();
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                handler.removeCallbacks(timeoutTask);
                // Read before the reset, so that disconnect, connect, connect reports onReconnect
                // and then onConnected.
                boolean reconnect = disconnected;
                disconnected = false;
                if (callback != null) {
                    if (reconnect) {
                        callback.onReconnect();
                    } else {
                        callback.onConnected();
                    }
                }
            }
        }
    };

    public ConnectionMonitor(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Events that arrive before a callback is set still update disconnected and the timer, but
     * report nothing.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 注销广播并取消等待
     */
    public void release() {
        // Removing the task first means onTimeout cannot fire after release.
        handler.removeCallbacks(timeoutTask);
        context.unregisterReceiver(receiver);
    }
}
