/*
 * Sends JSON text to a BLE device and rebuilds the device's notification chunks into JSON messages
 * for a MessageListener. Outgoing text is checked with isJson, converted to bytes through HexUtil
 * and written to the service and characteristic in BleConstants. startListening subscribes to the
 * same characteristic and, on the UI thread, appends each chunk to receiveBuffer until the whole
 * forms JSON, then passes it on through dispatchMessage and notifyListener. setDevice must run
 * before sendCommand or startListening because it sets bleManager, and setListener must run before
 * data arrives.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.util.HexUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import ble.BleManager;
import ble.callback.BleReadCallback;
import ble.callback.BleWriteCallback;
import ble.data.BleDevice;
import ble.error.BleError;
import app.bluetooth.config.BleConstants;

/**
 * 蓝牙通信控制：发送JSON命令并接收设备返回的数据
 */
public class BluetoothController {

    public MessageListener listener;
    public BleDevice       device;
    public Activity        activity;

    public BluetoothController(Activity activity) {
        this.activity = activity;
    }

    public BleManager bleManager;
    public static BluetoothController instance;
    /**
     * Created with the Looper of the constructing thread, and sendDelayed posts to it, so the
     * controller must be built on a thread that has a Looper, such as the UI thread.
     */
    public Handler handler=new Handler();
    /**
     * Collects notification chunks until they make a whole JSON message; replaced after each
     * dispatch.
     */
    public StringBuffer receiveBuffer=new StringBuffer();
    /***
     * 单例模式实例化
     */
    public static BluetoothController getInstance(Activity activity) {
        // Only the first call creates the instance; later calls return it unchanged, so the
        // Activity passed then is ignored and the first one keeps being used for runOnUiThread.
        synchronized (BluetoothController.class) {
            if (instance == null)
                instance = new BluetoothController(activity);
            return instance;
        }
    }

    public void setDevice(BleDevice device) {
        // Takes the shared BleManager singleton; until this runs bleManager is null, so
        // sendCommand returns early and startListening cannot subscribe.
        bleManager = null;
        this.device = device;
        bleManager = BleManager.getInstance();
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void sendCommand(final String msg, boolean direct) {
        // Text that Gson cannot read as a JSON object is dropped without a write or a log line.
        if(!isJson(msg)) {
            return;
        }
        Log.e( "******发送****", msg);
        // Also returns silently when setDevice has not run or the manager is not ready.
        if (bleManager == null || !bleManager.isReady())
            return;
        // The payload is the string run through stringToHex and then hexToBytes; for ASCII text
        // each character becomes one byte, e.g. "{}" gives "7b7d" and then the bytes 0x7B 0x7D.
        bleManager.write(device, BleConstants.serviceUuid.toString(),
                BleConstants.characteristicUuid.toString(), HexUtil.hexToBytes(HexUtil.stringToHex(msg)), new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, final byte[] justWrite) {
                        // Both write callbacks only log after switching to the UI thread; the
                        // caller gets no result back.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e( "---------------", "write success, current: " + current
                                        + " total: " + total
                                        + " justWrite: " + HexUtil.toHexWithSpaces(justWrite, true));
                            }
                        });
                    }

                    @Override
                    public void onWriteFailure(final BleError exception) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e( "write failure, current", exception.toString());
                            }
                        });
                    }
                });

    }

    public static void dispatchMessage(BluetoothController controller,String text) {
        controller.notifyListener(text);
    }
    /**
     * 监听蓝牙回调数据
     */
    public void startListening() {
        // Each notification chunk is decoded with the platform default charset and handled inside
        // runOnUiThread, so receiveBuffer is only changed on the UI thread.
        bleManager.subscribe(device, BleConstants.serviceUuid.toString(), BleConstants.characteristicUuid.toString(), new BleReadCallback() {
            @Override
            public void onDataReceived(final byte[] data) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String myString = new String(data);
                        // Chunks are joined as they come; once the buffer ends with "}" and is
                        // whole JSON, the text is dispatched and the buffer starts over.
                        receiveBuffer.append(myString);
                        // A partial chunk such as {"a": fails the Gson parse and stays buffered
                        // for the next chunk; trim lets trailing whitespace after the closing
                        // brace still count as a match.
                        if(receiveBuffer.toString().trim().endsWith("}")&&isJson(receiveBuffer.toString())){
                            dispatchMessage(BluetoothController.this,receiveBuffer.toString().trim());
                            Log.d("MyBlueToothRead:","stop蓝牙收到的数据---："+"" + receiveBuffer.toString());
                            receiveBuffer=new StringBuffer();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final BleError exception) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("LongLogTag")
                    public void run() {
                        Log.e("**************失败************", "发送失败");
                    }
                });
            }

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }


    /**
     * Checks the JSON again, then calls listener with no null check, so setListener must run
     * before the first complete message.
     */
    public final void notifyListener(String json) {
        if(isJson(json)) {
            listener.onMessage(json);
        }
    }

    public void reconnect() {
        // Only disconnects; with no device set, or one that BleManager does not report as
        // connected, nothing happens.
        if (device != null && BleManager.getInstance().isConnected(device)) {
            BleManager.getInstance().disconnect(device);
        }
    }

    /**
     * 延时200毫秒后发送命令
     * */
    public void sendDelayed(final String msg){
        // Waits 200 ms on handler's thread and then sends with direct set to true, so
        // sendCommand's JSON and readiness checks run when the delay ends, not when the task is
        // posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCommand(msg, true);
            }
        }, 200);
    }

    /**
     * True when the text parses into JsonObject without a JsonParseException.
     */
    public static boolean isJson(String response) {
        return parseJson(response, JsonObject.class);
    }

    public static boolean parseJson(String response, Class type){
        // TextUtils.isEmpty also treats null as empty, so null and "" return false without
        // reaching Gson.
        if(TextUtils.isEmpty(response)){
            return false;
        }

        try {
            Gson gson = new Gson();
            // The parsed value is discarded; only whether fromJson throws matters, and a
            // JsonParseException for text that is not a complete value of the given type gives
            // false.
            gson.fromJson(response,type);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    public void onStatus(int state){
    }

}
