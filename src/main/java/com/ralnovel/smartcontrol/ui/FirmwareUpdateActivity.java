/*
 * Drives a firmware upgrade of a Bluetooth-connected device: it asks the device for its version,
 * fetches the latest version and download URL over HTTP, and decides whether the update row
 * becomes clickable. Each request goes out as JSON whose "Api" field names the command, and each
 * reply comes back through messageListener into handleResponse, which dispatches on that same
 * field. The chain runs GetVersion, the HTTP fetch on a worker thread reporting through handler,
 * Upgrade on click, the Wi-Fi dialog and SetRouter, then a 5-second GetUpgradeState poll that ends
 * on a final state. bleVersion and firmwareInfo are shared between these steps, so startUpgrade
 * relies on earlier replies having filled both.
 */
package com.ralnovel.smartcontrol.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.base.BaseActivity;
import app.bluetooth.BluetoothController;
import app.bluetooth.MessageListener;
import app.bluetooth.util.ConfirmDialog;
import app.bluetooth.util.PreferenceUtils;
import app.bluetooth.util.WifiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.been.BaseApi;
import com.ralnovel.smartcontrol.been.LoginBeen;
import com.ralnovel.smartcontrol.been.UpgradeStateBeen;
import com.ralnovel.smartcontrol.been.VersionBeen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareUpdateActivity extends BaseActivity {

    @BindView(R.id.mTvBle)
    public TextView mTvBle;
    @BindView(R.id.mTvHttp)
    public TextView mTvHttp;
    @BindView(R.id.mTvUpdate)
    public TextView mTvUpdate;
    @BindView(R.id.mRlUpdate)
    public RelativeLayout mRlUpdate;
    /**
     * Last GetVersion reply from the device; bleVersion is parsed from its version string.
     */
    public VersionBeen versionInfo;
    /**
     * bleVersion is the device's version from its GetVersion reply, and httpVersion is the latest
     * version from the server JSON; both stay 0.0 until those replies arrive, and the handler
     * compares them.
     */
    public double bleVersion, httpVersion;
    /**
     * Parsed server JSON, set in the handler's success case; startUpgrade reads its "url" key, so
     * this stays null until the HTTP fetch has succeeded.
     */
    public JSONObject firmwareInfo = null;
    /**
     * Timer behind the upgrade-state poll; it is set to null after each cancel because a cancelled
     * Timer cannot take new tasks, and this lets startPolling build a fresh one.
     */
    public Timer pollTimer;
    /**
     * Shared Bluetooth client from getInstance; every request in this class goes through it, and
     * initView points its listener at messageListener.
     */
    public BluetoothController client;
    /**
     * Forwards each message the client delivers, as raw JSON text, to handleResponse.
     */
    public MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessage(String message) {
            handleResponse(message);
        }
    };

    /**
     * Raw server response body, written on the worker thread before message 0 is posted so the
     * handler can parse it.
     */
    public String firmwareJson;
    /**
     * Router-settings dialog built by showWifiDialog; it is kept so the Cancel and Save buttons
     * and onDestroy can dismiss it.
     */
    public AlertDialog wifiDialog;
    /**
     * Input fields inside wifiDialog; they are null until showWifiDialog has run, and
     * sendRouterConfig and the prefill methods read them.
     */
    public EditText ssidEdit;
    public EditText passwordEdit;


    /**
     * Both the update row and the settings image start the same upgrade request.
     */
    @OnClick({R.id.mRlUpdate, R.id.img_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_set:
                startUpgrade();
                break;
            case R.id.mRlUpdate:
                startUpgrade();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // The version query starts the whole chain; its reply arrives later in handleResponse.
        requestVersion();
    }

    @Override
    public void initView() {
        // Registers the activity so that app.finishAll, called after a successful download, closes
        // it too.
        app.addActivity(this);
        client = BluetoothController.getInstance(this);
        // Views must be bound before the lines below touch mRlUpdate; binding also attaches the
        // click handlers.
        ButterKnife.bind(this);
        // From here on, every device reply is routed to handleResponse.
        client.setListener(messageListener);
        setTitle("Firmware Update");
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        refreshIcon = (ImageView) setRightImage(R.mipmap.icon_refresh);
        // The update row stays unclickable until the handler finds the device older than 1.8 or
        // older than the server version.
        mRlUpdate.setClickable(false);
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button spins the icon and reruns the whole version check.
                startRefreshAnimation();
                requestVersion();
            }
        });
        refreshIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update;
    }


    /**
     * 查询升级状态
     */
    public final void sendUpgradeStateQuery() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "GetUpgradeState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent once per timer tick by startPolling; the reply is handled under GetUpgradeState.
        client.sendDelayed(jsonObject.toString().trim());
    }


    /**
     * 请求固件版本信息
     */
    public final void requestVersion() {
        // The loading indicator stays up until the handler dismisses it after the HTTP fetch.
        showBleLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "GetVersion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendDelayed(jsonObject.toString().trim());
    }

    /**
     * 发送路由器网络配置
     */
    public final void sendRouterConfig() {
        // Builds SetRouter from whatever the dialog fields hold, so the fields must exist; the
        // device's SetRouter reply starts polling.
        JSONObject json = new JSONObject();
        try {
            json.put("Api", "SetRouter");
            json.put("Ssid", ssidEdit.getText().toString());
            json.put("Password", passwordEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.sendDelayed(json.toString().trim());
    }

    /**
     * 开始升级流程
     */
    public final void startUpgrade() {
        // The device version is compared against 1.8; both sides use the double constructor, so a
        // device reporting exactly 1.8 compares equal rather than lower.
        BigDecimal deviceVersion = new BigDecimal(bleVersion);
        BigDecimal minVersion = new BigDecimal(1.8);
        String url = "";
        try {
            // The default target is the server's URL; the try covers a missing "url" key, which
            // leaves the URL empty.
            url = (String) firmwareInfo.get("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Devices below 1.8 are sent a fixed 1.8 image instead, so a 1.7 device moves to 1.8 first
        // even when the server lists a newer version.
        if (deviceVersion.compareTo(minVersion) == -1) {
            mRlUpdate.setVisibility(View.VISIBLE);
            // The server base comes from the firmware.server system property and falls back to the
            // built-in address; fetchFirmwareJson uses the same base.
            url = System.getProperty("firmware.server", "https://updates.example") + "/update/firmware/IT-BLT-ATTICFAN_V1.8.bin";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "Upgrade");
            jsonObject.put("URL", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The device's Upgrade reply opens the Wi-Fi dialog rather than starting the download.
        client.sendDelayed(jsonObject.toString().trim());
    }


    /**
     * 开始状态轮询
     */
    public final void startPolling() {
        // A live timer is reused; a final state nulls it, so a later call gets a new one.
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        // The first query goes out at once, then every 5000 ms on the timer's thread until a final
        // state or onDestroy cancels it; each call adds another task to the same timer.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendUpgradeStateQuery();
            }
        }, 0, 5000);
    }


    /**
     * 在后台线程中访问HTTP，得到最新固件版本号与URL。
     */
    public final String fetchFirmwareJson() {
        // Must run off the main thread, as the GetVersion branch does; results reach the main
        // thread only through handler messages, 0 for a body and 99 for a failure.
        String path = System.getProperty("firmware.server", "https://updates.example") + "/update/firmware/QM.json";
        try {
            URL url = new URL(path); // 把路径转换为URL
            HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 获取连接
            conn.setConnectTimeout(5000); // 设置连接网络超时时间
            conn.setRequestMethod("GET"); // 使用GET方法获取
            // Only status 200 counts as success; any other status is reported the same way as a
            // network error.
            int code = conn.getResponseCode();
            if (code == 200) { // 从服务器获得一个输入流
                InputStream is = conn.getInputStream();
                // The body is stored in the field before message 0 is posted, so the handler finds
                // it when it runs.
                firmwareJson = readStream(is);
                handler.sendEmptyMessage(0);
                String state = readStream(is);
                is.close();
                conn.disconnect();
                return state;
            } else {
                // 服务器响应错误
                handler.sendEmptyMessage(99);
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            showLongToast("Network Error");
            e.printStackTrace();
        } catch (IOException e) {
            // IO failures, including connect timeouts, post message 99 so the toast is shown on
            // the main thread.
            handler.sendEmptyMessage(99);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes everything after the first "_V" as a number, so "ABC_V1.7" gives 1.7; without "_V",
     * indexOf returns -1 and parsing starts at index 1, and a non-numeric tail throws
     * NumberFormatException.
     */
    public static Double parseVersion(String version) {
        return Double.parseDouble(version.substring(version.indexOf("_V") + 2, version.length()));
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            dismissProgress();
            switch (msg.what) {
                case 0:// 网络访问通畅，成功得到内容
                    try {
                        // 解析JSON表达式，并读取内容
                        firmwareInfo = new JSONObject(firmwareJson);
                        // Going through toString accepts the server's "version" whether it is a
                        // JSON number or a string.
                        httpVersion = Double.parseDouble(firmwareInfo.get("version").toString());
                        // 分析版本号，其中蓝牙固件版本号显示在mTvBle中，最新版本号从网络上读取到了
                        mTvHttp.setText("ATTICFAN_V" + httpVersion);

                        BigDecimal deviceVersion = new BigDecimal(bleVersion);
                        BigDecimal minVersion = new BigDecimal(1.8);
                        BigDecimal serverVersion = new BigDecimal(httpVersion);
                        // A device at exactly 1.8 is reported current and returns before any
                        // comparison with the server version; String.valueOf(1.8) is "1.8".
                        if (String.valueOf(bleVersion).equals("1.8")) {
                            mTvHttp.setText("ATTICFAN_V1.8");

                            showOkDialog("No Update Available", "No Update Available \n Your device's firmware is up to date.");
                            return;
                        }
                        // Below 1.8 the row is enabled and the 1.8 label is shown, matching the
                        // fixed image that startUpgrade will send.
                        if (deviceVersion.compareTo(minVersion) == -1) {
                            mTvHttp.setText("ATTICFAN_V1.8");
                            mRlUpdate.setVisibility(View.VISIBLE);
                            mTvUpdate.setTextColor(Color.BLACK);
                            mRlUpdate.setClickable(true);
                        }
                        // Device 1.9 with server 2.0 enables the row, while device 2.0 with server
                        // 2.0 falls to the no-update dialog, which is skipped while the activity
                        // is finishing.
                        if (deviceVersion.compareTo(serverVersion) == -1) {
                            mRlUpdate.setVisibility(View.VISIBLE);
                            mTvUpdate.setTextColor(Color.BLACK);
                            mRlUpdate.setClickable(true);

                        } else {
                            if (!isFinishing()) {
                                showOkDialog("No Update Available", "No Update Available \n Your device's firmware is up to date.");
                            }
                        }
                    } catch (JSONException e) {
                        // 如果出现JSON解析错误，就打印异常
                        e.printStackTrace();
                    }
                    break;
                // 服务器响应错误
                // 网络访问错误，提示“Network Error”。
                case 99:
                    showLongToast("Network Error");
                    break;
            }
        }
    };

    /**
     * Parses the reply once only to read its "Api" field, then parses it again into the type for
     * that command; a reply with no Api is ignored.
     */
    public final void handleResponse(String response) {
        Gson gson = new Gson();
        String json = response.trim();
        BaseApi apiInfo = gson.fromJson(json, LoginBeen.class);
        if (apiInfo.getApi() == null || TextUtils.isEmpty(apiInfo.getApi())) {
            return;
        }
        switch (apiInfo.getApi()) {
            case "GetVersion":
                //固件信息
                versionInfo = gson.fromJson(json, VersionBeen.class);
                bleVersion = parseVersion(versionInfo.getVersion());
                mTvBle.setText("ATTICFAN_V" + bleVersion);
                // The HTTP fetch runs on a new thread because Android forbids network access on
                // the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        fetchFirmwareJson();
                    }
                }).start();
                break;
            case "SetRouter":
                //设置路由回复
                startPolling();
                break;
            case "GetUpgradeState":
                UpgradeStateBeen uStateInfo = gson.fromJson(json, UpgradeStateBeen.class);
                // A state reply with an empty state is ignored, and polling goes on.
                if (TextUtils.isEmpty(uStateInfo.getState())) {
                    return;
                }
                // Failure states and Download_Succeed close the indicators, show a dialog and stop
                // polling; the three in-progress states only change the progress text and leave
                // the timer running.
                if (uStateInfo.getState().equals("Connect_NO")) {
                    dismissLoading();
                    dismissProgress();
                    showOkDialog("Send Update Request Failed", "Send update request failed, please try again.");

                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                } else if (uStateInfo.getState().equals("Connecting_Router")) {
                    showProgressMessage("Connecting router");
                } else if (uStateInfo.getState().equals("Connecting_Server")) {
                    showProgressMessage("Connecting server");

                } else if (uStateInfo.getState().equals("Downloading_Progress")) {
                    showProgressMessage("Downloading firmware");

                } else if (uStateInfo.getState().equals("Connect_Server_Fail")) {
                    dismissLoading();
                    dismissProgress();
                    showOkDialog("Connect Server Failed", "please check if your router has a network, and try again.");

                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                } else if (uStateInfo.getState().equals("Download_Fail")) {
                    showOkDialog("Download Failed", " please check if your router has available network, and try again.");
                    dismissLoading();
                    dismissProgress();
                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                } else if (uStateInfo.getState().equals("Connect_Router_Fail")) {
                    dismissLoading();
                    dismissProgress();
                    showOkDialog("Connect Router Failed", "please check your Wi-Fi message or router signal, and try again.");

                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                } else if (uStateInfo.getState().equals("Download_Succeed")) {
                    dismissLoading();
                    dismissProgress();
                    // The device reboots after this, so OK is the only action; the second button
                    // has empty text and an empty handler.
                    ConfirmDialog.create(FirmwareUpdateActivity.this, "Download Successful", "Your Device will reboot and \n the firmware will be updated.", "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK closes every activity registered with app.
                            app.finishAll();
                        }
                    }, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, true, true, true).show();
                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                }
                break;
            // The device's Upgrade reply leads to collecting router credentials; the download
            // itself is tracked only after SetRouter starts polling.
            case "Upgrade":
                showWifiDialog();//弹出wifi设置
                break;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; an IOException ends the loop,
     * and whatever was read so far is returned, so a failed read can yield a partial or empty
     * string.
     */
    public static String readStream(InputStream inputStream) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // while循环一定要秉承这一个原则，先读一下，然后判断一下，然后处理一下
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(bos.toByteArray());//一般默认是utf-8
    }

    /**
     * Request code 1 is the code onActivityResult checks to refill the Wi-Fi fields on return.
     */
    public void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);//这句是跳转到wifi设置界面
        startActivityForResult(intent, 1);//这里的1数字可自行设定
    }

    /**
     * Same request as openWifiSettings, started from the dialog's Wi-Fi link.
     */
    public void openWifiSettingsFromDialog() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);//这句是跳转到wifi设置界面
        startActivityForResult(intent, 1);//这里的1数字可自行设定
    }

    /**
     * Right-hand title-bar image set in initView; it spins while the version check reruns.
     */
    public ImageView refreshIcon;
    /**
     * Built once by startRefreshAnimation and reused on later refreshes.
     */
    public Animation refreshAnimation;
    public Animation rotateAnimation;

    public final void startRefreshAnimation() {
        if (refreshAnimation == null) {
            // 0.5f on both axes turns the icon about its centre.
            refreshAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The rotation plays once and then repeats twice at 1000 ms each, so a refresh spins
            // the icon for about three seconds; fillAfter keeps the final angle.
            refreshAnimation.setRepeatCount(3);
            refreshAnimation.setFillAfter(true);
            refreshAnimation.setRepeatCount(2);
            refreshAnimation.setRepeatMode(Animation.RESTART);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            refreshAnimation.setDuration(1000);
        }
        refreshIcon.startAnimation(refreshAnimation);
    }

    /**
     * Fills the dialog from the phone's current Wi-Fi with the SSID and the password that Save
     * stored under it; off Wi-Fi it offers to open settings and leaves the fields empty.
     */
    public final void prefillWifiFields() {
        if (!WifiUtils.isConnected(this)) {
            ConfirmDialog.create(
                    FirmwareUpdateActivity.this, "Tips",
                    "Please connect to Wi-Fi", "Connect",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openWifiSettings();
                        }
                    }, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, true, true, true).show();
            return;
        }
        String ssid = WifiUtils.getSsid(this);
        ssidEdit.setText(ssid);
        // Password text is shown rather than masked.
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        if (!TextUtils.isEmpty(ssid)) {
            // Passwords are kept in preferences per SSID, and an empty value means none has been
            // saved.
            String password = (String) PreferenceUtils.get(this, ssid, "");
            if (!TextUtils.isEmpty(password)) {
                passwordEdit.setText(password);
            }
        }
    }

    /**
     * Same steps as prefillWifiFields, run after returning from the Wi-Fi settings screen; it
     * needs showWifiDialog to have created the fields.
     */
    public final void prefillWifiFromNetwork() {
        if (!WifiUtils.isConnected(this)) {
            ConfirmDialog.create(
                    FirmwareUpdateActivity.this, "Tips",
                    "Please connect to Wi-Fi", "Connect",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openWifiSettings();
                        }
                    }, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, true, true, true).show();
            return;
        }
        String ssid = WifiUtils.getSsid(this);
        ssidEdit.setText(ssid);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        if (!TextUtils.isEmpty(ssid)) {
            String password = (String) PreferenceUtils.get(this, ssid, "");
            if (!TextUtils.isEmpty(password)) {
                passwordEdit.setText(password);
            }
        }
    }

    public final void showWifiDialog() {
        //弹窗
        View view = View.inflate(this, R.layout.wifi_dialog, null);
        wifiDialog = new AlertDialog.Builder(this).setView(view).create();
        // The transparent window background lets the inflated layout draw the dialog's own shape.
        wifiDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //名称
        ssidEdit = view.findViewById(R.id.etName);
        passwordEdit = view.findViewById(R.id.etPsw);
        TextView mTvSave = view.findViewById(R.id.mTvSave);
        TextView mTvCancel = view.findViewById(R.id.mTvCancel);
        TextView mTvWiFi = view.findViewById(R.id.mTvWiFi);


        mTvWiFi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWifiSettingsFromDialog();
            }
        });


        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiDialog.dismiss();
            }
        });

        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ssidEdit.getText().toString();
                String psw = passwordEdit.getText().toString();
                // Save stores the password under the SSID so a later prefill can restore it, then
                // sends SetRouter and shows progress until the device's reply starts polling.
                PreferenceUtils.put(FirmwareUpdateActivity.this, name, psw);
                sendRouterConfig();
                wifiDialog.dismiss();
                showProgressMessage("Connecting router");
            }
        });
        wifiDialog.show();

        // Prefilling runs after the dialog is built, once the fields exist.
        prefillWifiFields();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Wi-Fi settings request uses code 1.
        if (requestCode == 1) {
            prefillWifiFromNetwork();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poll so no further queries go out after the activity is gone; dismissing the
        // dialog avoids leaking its window.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = null;
        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }

    }
}
