/*
 * Lists nearby fans found by Bluetooth LE, connects to a tapped device and runs a JSON handshake
 * with it. Readiness runs in this order: ensureBluetoothReady, then the location permission, then
 * a GPS check, then startScan (which only sets scan rules), then restartScan (which scans). Scan
 * results go into a paired or unpaired list according to a flag saved under each device key. A tap
 * connects the device and sends Login through a BluetoothController. handleResponse reads each
 * reply and either sends the next command (Pair, Login or GetParameter) or opens a settings or
 * control screen.
 */
package com.ralnovel.smartcontrol;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ble.BleManager;
import ble.callback.BleGattCallback;
import ble.callback.BleReadCallback;
import ble.callback.BleScanCallback;
import ble.callback.BleWriteCallback;
import ble.data.BleDevice;
import ble.error.BleError;
import ble.scan.BleScanRuleConfig;
import app.ui.base.BaseActivity;
import app.bluetooth.BluetoothController;
import app.bluetooth.MessageListener;
import app.bluetooth.config.BleConstants;
import app.bluetooth.util.ByteUtil;
import app.bluetooth.util.ConfirmDialog;
import app.bluetooth.util.PreferenceUtils;
import app.ui.devices.DeviceListAdapter;

import com.ralnovel.smartcontrol.been.LoginBeen;
import com.ralnovel.smartcontrol.been.ParameterBeen;
import com.ralnovel.smartcontrol.ui.AtticFanControlActivity;
import com.ralnovel.smartcontrol.ui.FanSettingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import app.util.HexUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the first onConnectSuccess. handleResponse and requestParameters use it directly,
     * so they expect a connection to have been made.
     */
    public BluetoothController connection;
    public String phoneId;
    public BleDevice connectedDevice;
    public ImageView refreshButton;
    /**
     * Hold only the current scan's results and decide whether each list label is shown. Both are
     * cleared by restartScan.
     */
    public List<BleDevice> pairedDevices = new ArrayList();
    public List<BleDevice> unpairedDevices = new ArrayList();
    public DeviceListAdapter pairedAdapter;
    public DeviceListAdapter unpairedAdapter;
    public Animation refreshAnimation;
    public ParameterBeen parameters;
    public TextView pairedLabel;
    public TextView unpairedLabel;
    /**
     * Collects notification chunks until the text ends with "}". It is then handed over as one
     * message and replaced.
     */
    public StringBuffer receiveBuffer;
    /**
     * Replies read by BluetoothController arrive here and go to the same handleResponse as
     * notification data.
     */
    public MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessage(String message) {
            MainActivity.this.handleResponse(message);
        }
    };

    public MainActivity() {
        // The handler is not kept anywhere, so no message is ever delivered to it
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 0:
                        JSONObject login = new JSONObject();

                        try {
                            login.put("Api", "Login");
                            login.put("PhoneID", MainActivity.this.phoneId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MainActivity.this.subscribeNotifications(MainActivity.this.connectedDevice);
                        MainActivity.this.writeCommand(MainActivity.this.connectedDevice, login.toString().trim());
                        break;
                    case 100:
                        MainActivity.this.ensureBluetoothReady();
                }

            }
        };
        // Set in the constructor so the buffer exists before any notification can arrive.
        this.receiveBuffer = new StringBuffer();
    }

    @Override
    public void initView() {
        this.setLeftVisible(false);
        this.phoneId = ByteUtil.getPhoneId(this);
        // init must run before the manager is configured or used below.
        BleManager.getInstance().init(this.getApplication());
        BleManager bleManager = BleManager.getInstance();
        bleManager.enableLog(true);
        bleManager.setReConnectCount(1, 5000L);
        bleManager.setConnectOverTime(10000L);
        bleManager.setOperateTimeout(2000);
        this.setTitle("Ventora Attic Fan");
        // The returned view is img_set, the id onClick matches to trigger a rescan.
        this.refreshButton = (ImageView)this.setRightImage(R.drawable.list_refresh);
        this.refreshButton.setOnClickListener(this);
        this.pairedAdapter = new DeviceListAdapter(this);
        this.unpairedAdapter = new DeviceListAdapter(this);
        // Both lists behave alike. Tapping a device that is not yet connected stops the scan and
        // connects. Tapping a connected device does nothing.
        this.pairedAdapter.setListener(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(BleDevice bleDevice) {
                if (!BleManager.getInstance().isConnected(bleDevice)) {
                    BleManager.getInstance().cancelScan();
                    MainActivity.this.connectDevice(bleDevice);
                }

            }
        });
        this.unpairedAdapter.setListener(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(BleDevice bleDevice) {
                if (!BleManager.getInstance().isConnected(bleDevice)) {
                    BleManager.getInstance().cancelScan();
                    MainActivity.this.connectDevice(bleDevice);
                }

            }
        });
        ListView pairlist = (ListView)this.findViewById(R.id.list_device);
        ListView unpairlist = (ListView)this.findViewById(R.id.list_device2);
        pairlist.setAdapter(this.pairedAdapter);
        unpairlist.setAdapter(this.unpairedAdapter);
        this.pairedLabel = (TextView)this.findViewById(R.id.mTvPaired);
        this.unpairedLabel = (TextView)this.findViewById(R.id.mTvUnPaired);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.connection != null) {
            // Resumes an existing link before the readiness check, which can start a new scan.
            this.connection.reconnect();
        }

        this.ensureBluetoothReady();
        this.refreshStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the lists from connected devices every time the screen comes back to the front.
        this.refreshDeviceLists();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.dismissLoading();
        this.dismissProgress();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.img_set:
                // Spins the icon, then reruns the readiness chain. With Bluetooth on and the
                // permission held, this rescans.
                this.startRefreshAnimation();
                this.ensureBluetoothReady();
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BaseActivity has already dismissed the progress dialog in super.onDestroy before every
        // device is disconnected here.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            // Request code 2 is the one ensureBluetoothReady uses. Each granted entry is handled on
            // its own, and denied entries are ignored with no further prompt.
            case 2:
                if (grantResults.length > 0) {
                    for(int i = 0; i < grantResults.length; ++i) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            this.onPermissionGranted(permissions[i]);
                        }
                    }
                }
        }

    }

    /**
     * Only fine location is handled. Its hash is compared first and equals confirms it. Any other
     * permission leaves index at -1 and does nothing. From API 23 on, GPS must be on; if it is
     * off, a dialog offers the location settings under request code 1, and onActivityResult then
     * carries on.
     */
    public final void onPermissionGranted(String permission) {
        byte index = -1;
        switch(permission.hashCode()) {
            case -1888586689:
                if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                    index = 0;
                }
            default:
                switch(index) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= 23 && !this.isGpsEnabled()) {
                            ConfirmDialog.create(this, "Allow “Smart Control”to access your location？", "It needs location permission to get the Bluetooth device list.", "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    MainActivity.this.startActivityForResult(intent, 1);
                                }
                            }, "Cancel", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, true, true, true).show();
                        } else {
                            // startScan only sets the name filter and timeout; restartScan then
                            // scans with those rules.
                            this.startScan();
                            this.restartScan();
                        }
                    default:
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location and Bluetooth settings screens both use request code 1, so returning from
        // either rescans whenever the GPS provider is enabled.
        if (requestCode == 1 && this.isGpsEnabled()) {
            this.startScan();
            this.restartScan();
        }

    }

    /**
     * Trace for a new phone: Login gets Fail with a PairState other than No, so Pair is sent. Pair
     * gets Success, so Login is sent again. Login gets Success, so GetParameter is sent. Its reply
     * opens the next screen. A reply without Api dismisses both dialogs and reconnects.
     */
    public final void handleResponse(String message) {
        String splitMessage = message.trim();
        Gson gson = new Gson();
        LoginBeen loginBeen = gson.fromJson(splitMessage, LoginBeen.class);
        if (loginBeen.getApi() == null) {
            this.dismissLoading();
            this.dismissProgress();
            this.connection.reconnect();
        } else {
            // Maps Api to an index. An unknown Api leaves -1 and the reply is ignored.
            byte apiIndex = -1;
            switch(loginBeen.getApi()) {
                case "Login":
                    apiIndex = 0;
                    break;
                case "Pair":
                    apiIndex = 1;
                    break;
                case "GetParameter":
                    apiIndex = 2;
                    break;
                case "PairMode":
                    apiIndex = 3;
            }

            switch(apiIndex) {
                case 0:
                    if (loginBeen.getResult().equals("Fail")) {
                        if (loginBeen.getPairState().equals("No")) {
                            this.dismissLoading();
                            this.dismissProgress();
                            this.showOkDialog("Tip", "Please press the pair button for 3 seconds\nbefore connecting the fan first time.");
                            // Stores false under the device key, the same key
                            // PreferenceUtils.isPaired gets when lists are sorted.
                            PreferenceUtils.putBoolean(this, this.connection.device.getKey(), false);
                            this.connection.reconnect();
                            return;
                        }

                        JSONObject pair = new JSONObject();

                        try {
                            pair.put("Api", "Pair");
                            pair.put("PhoneID", this.phoneId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        this.connection.sendDelayed(pair.toString().trim());
                    } else if (loginBeen.getResult().equals("Success")) {
                        this.requestParameters();
                    }
                    break;
                case 1:
                    if (loginBeen.getResult().equals("Success")) {
                        JSONObject login = new JSONObject();

                        try {
                            login.put("Api", "Login");
                            login.put("PhoneID", this.phoneId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        this.connection.sendDelayed(login.toString().trim());
                    } else {
                        loginBeen.getResult().equals("Success");
                    }
                    break;
                case 2:
                    // The same JSON text is parsed a second time, now as the parameter reply.
                    this.parameters = gson.fromJson(splitMessage, ParameterBeen.class);
                    if (this.parameters == null) {
                        return;
                    }

                    if (this.parameters.getFanType().equals("NO")) {
                        this.dismissLoading();
                        this.dismissProgress();
                        this.showTipDialog("Dip switch position wrong, please switch again");
                        this.connection.reconnect();
                    } else {
                        Intent intent = new Intent();
                        // A missing entry reads as 0. The first GetParameter for a device key
                        // opens FanSettingActivity with isMain, and later ones open the control
                        // screen.
                        int isFirstRun = (Integer) PreferenceUtils.get(this, this.connection.device.getKey() + "isFirstRun", 0);
                        if (isFirstRun == 0) {
                            intent.setClass(this, FanSettingActivity.class);
                            intent.putExtra("isMain", true);
                        } else {
                            intent.setClass(this, AtticFanControlActivity.class);
                        }

                        intent.putExtra("parameterBeen", this.parameters);
                        this.startActivity(intent);
                    }

                    // Reached after both branches, so the device key is marked true even when the
                    // fan type is NO.
                    PreferenceUtils.putBoolean(this, this.connection.device.getKey(), true);
                    break;
                case 3:
                    this.showLongToast("Disconnected");
            }
        }

    }

    public final void requestParameters() {
        JSONObject GerParameter = new JSONObject();

        try {
            GerParameter.put("Api", "GetParameter");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.connection.sendDelayed(GerParameter.toString().trim());
    }

    public final void refreshStatus() {
    }

    /**
     * Clears what removeConnected drops, then adds each connected device to one list by its saved
     * flag. For example, a device whose key was saved true goes to the paired list.
     */
    public final void refreshDeviceLists() {
        List<BleDevice> allDevices = BleManager.getInstance().getAllConnectedDevice();
        this.pairedAdapter.removeConnected();
        this.unpairedAdapter.removeConnected();
        Iterator<BleDevice> iterator = allDevices.iterator();

        while(iterator.hasNext()) {
            BleDevice device = iterator.next();
            if (PreferenceUtils.isPaired(this, device.getKey())) {
                this.pairedAdapter.addDevice(device);
            } else {
                this.unpairedAdapter.addDevice(device);
            }
        }

        this.pairedAdapter.notifyDataSetChanged();
        this.unpairedAdapter.notifyDataSetChanged();
    }

    public final boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location alone gives false. So does a missing
        // location service.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final void startScan() {
        String deviceName = "ATTICFAN_";
        String[] names = null;
        // The filter text is split on commas so several names could be listed. "ATTICFAN_" gives
        // one entry.
        if (!TextUtils.isEmpty(deviceName)) {
            names = deviceName.split(",");
        }

        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        builder.setDeviceName(true, names);
        // Only configures the scan rules; restartScan starts the scan, which stops after 5000 ms.
        builder.setScanTimeOut(5000L);
        BleScanRuleConfig scanConfig = builder.build();
        BleManager.getInstance().initScanRule(scanConfig);
    }

    public final void ensureBluetoothReady() {
        // With Bluetooth off, the dialog's OK opens Bluetooth settings, and the chain goes on from
        // onActivityResult.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            ConfirmDialog.create(this, this.getString(R.string.app_name) + "Would Like to Use Bluetooth", "Need bluetooth function to connect \n the hub.", "OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openBluetoothSettings();
                }
            }, "Cancel", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, true, true, true).show();
        } else {
            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            List<String> deniedPermissions = new ArrayList();

            // A granted permission goes straight to onPermissionGranted, which can start a scan.
            // Missing ones are requested together with code 2 and handled in
            // onRequestPermissionsResult.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    this.onPermissionGranted(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }

            if (!deniedPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 2);
            }

        }
    }

    public final void restartScan() {
        this.startRefreshAnimation();
        // A label stays hidden until its list gets a device from this scan.
        this.pairedLabel.setVisibility(View.GONE);
        this.unpairedLabel.setVisibility(View.GONE);
        // Clears the tracked lists and both adapters so every device from this scan is added
        // fresh.
        this.pairedDevices.clear();
        this.pairedAdapter.refresh();
        this.unpairedDevices.clear();
        this.unpairedAdapter.refresh();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean isSuccess) {
                MainActivity.this.pairedAdapter.notifyDataSetChanged();
                MainActivity.this.unpairedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Names longer than the 9-character prefix are stored under the device address
                if (bleDevice.getName().length() > 9) {
                    // Example: a name "ATTICFAN_1A2B" has 13 characters, substring(9) gives
                    // "1A2B", and "AtticFan_1A2B" is saved under the key plus "name".
                    String deviceName = "AtticFan_" + bleDevice.getName().substring(9);
                    PreferenceUtils.put(MainActivity.this, bleDevice.getKey() + "name", deviceName);
                }

                // Sorts by the flag handleResponse saves under the device key.
                if (PreferenceUtils.isPaired(MainActivity.this, bleDevice.getKey())) {
                    MainActivity.this.pairedAdapter.addDevice(bleDevice);
                    MainActivity.this.pairedDevices.add(bleDevice);
                } else {
                    MainActivity.this.unpairedAdapter.addDevice(bleDevice);
                    MainActivity.this.unpairedDevices.add(bleDevice);
                }

                // A label is shown as soon as its list has at least one device from this scan.
                if (MainActivity.this.pairedDevices.size() > 0) {
                    MainActivity.this.pairedLabel.setVisibility(View.VISIBLE);
                } else {
                    MainActivity.this.pairedLabel.setVisibility(View.GONE);
                }

                if (MainActivity.this.unpairedDevices.size() > 0) {
                    MainActivity.this.unpairedLabel.setVisibility(View.VISIBLE);
                } else {
                    MainActivity.this.unpairedLabel.setVisibility(View.GONE);
                }

                MainActivity.this.pairedAdapter.notifyDataSetChanged();
                MainActivity.this.unpairedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    public void openBluetoothSettings() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // Uses request code 1, the same as the location settings screen.
        this.startActivityForResult(intent, 1);
    }

    public final void startRefreshAnimation() {
        if (this.refreshAnimation == null) {
            // Each turn is a full rotation about the icon's centre.
            this.refreshAnimation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            this.refreshAnimation.setRepeatCount(3);
            this.refreshAnimation.setFillAfter(true);
            // This repeat count replaces the 3 set above. Restarting each turn at 1000 ms, the
            // icon spins three times, about 3 s.
            this.refreshAnimation.setRepeatCount(2);
            this.refreshAnimation.setRepeatMode(Animation.RESTART);
            this.refreshAnimation.setInterpolator(new LinearInterpolator());
            this.refreshAnimation.setDuration(1000L);
        }

        // Starting the animation again restarts the spin from the beginning.
        this.refreshButton.startAnimation(this.refreshAnimation);
    }

    public final void connectDevice(BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // Shows or updates the shared progress dialog with "Connecting" until the link
                // succeeds, fails or drops.
                MainActivity.this.showProgressMessage("Connecting");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleError error) {
                MainActivity.this.dismissProgress();
                MainActivity.this.dismissLoading();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                MainActivity.this.connectedDevice = bleDevice;
                JSONObject login = new JSONObject();

                try {
                    login.put("Api", "Login");
                    login.put("PhoneID", MainActivity.this.phoneId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The controller gets the listener and the device before the Login is queued, so
                // replies to it go to handleResponse.
                MainActivity.this.connection = BluetoothController.getInstance(MainActivity.this);
                MainActivity.this.connection.setListener(MainActivity.this.messageListener);
                MainActivity.this.connection.setDevice(bleDevice);
                MainActivity.this.connection.sendDelayed(login.toString().trim());
                MainActivity.this.connection.startListening();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                MainActivity.this.dismissLoading();
                MainActivity.this.dismissProgress();
                // The dropped device is taken out of both lists, since it could be in either.
                MainActivity.this.pairedAdapter.removeDevice(bleDevice);
                MainActivity.this.unpairedAdapter.removeDevice(bleDevice);
                MainActivity.this.pairedAdapter.notifyDataSetChanged();
                MainActivity.this.unpairedAdapter.notifyDataSetChanged();
                // If isActiveDisConnected is true, the readiness chain reruns and may rescan;
                // otherwise finishAll is called on the application.
                if (isActiveDisConnected) {
                    MainActivity.this.ensureBluetoothReady();
                } else {
                    MainActivity.this.app.finishAll();
                }

            }
        });
    }

    public final void subscribeNotifications(BleDevice bleDevice) {
        // Subscribes to the same service and characteristic that writeCommand writes to.
        BleManager.getInstance().subscribe(bleDevice, BleConstants.serviceUuid.toString(), BleConstants.characteristicUuid.toString(), new BleReadCallback() {
            @Override
            public void onFailure(BleError error) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onSuccess() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onDataReceived(final byte[] data) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String s = new String(data);
                        // Chunks are trimmed and joined. For example, "{\"Api\":\"Lo" is held, and
                        // "gin\"}" completes it, so handleResponse gets {"Api":"Login"}.
                        MainActivity.this.receiveBuffer.append(s.trim());
                        if (MainActivity.this.receiveBuffer.toString().contains("}") && MainActivity.this.receiveBuffer.toString().endsWith("}")) {
                            MainActivity.this.handleResponse(MainActivity.this.receiveBuffer.toString().trim());
                            Log.d("MyBlueToothRead:", "stop蓝牙收到的数据---：" + MainActivity.this.receiveBuffer.toString());
                            // A new buffer is started only after a complete message; partial text
                            // is kept for the next chunk.
                            MainActivity.this.receiveBuffer = new StringBuffer();
                        }

                    }
                });
            }
        });
    }

    public final void writeCommand(BleDevice bleDevice, String data) {
        // The text is turned into hex and back into bytes through HexUtil before writing. Success
        // and failure are only logged, on the UI thread.
        BleManager.getInstance().write(bleDevice, BleConstants.serviceUuid.toString(), BleConstants.characteristicUuid.toString(), HexUtil.hexToBytes(HexUtil.stringToHex(data)), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String hex = HexUtil.toHexWithSpaces(justWrite, true);
                        Log.e("---------------", "write success, current: " + current + " total: " + total + " justWrite: " + hex);
                    }
                });
            }

            @Override
            public void onWriteFailure(final BleError error) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("---------------", error.toString());
                    }
                });
            }
        });
    }
}
