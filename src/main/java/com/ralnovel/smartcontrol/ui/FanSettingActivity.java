/*
 * Drives the fan settings screen: it shows the hub's name, model, serial and fan speed count, and
 * lets the user change the model and the temperature unit. Requests go to the hub as JSON through
 * the shared BluetoothController with sendDelayed. Replies come back through responseListener into
 * handleResponse, which switches on the reply's Api field and updates fields and views. onStart
 * registers the listener and asks for fan info each time the screen comes forward. In setup mode
 * it also checks the firmware version and starts polling the work state, and a factory reset runs
 * as a chain in which each reply triggers the next send.
 */
package com.ralnovel.smartcontrol.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bluetooth.BluetoothController;
import app.bluetooth.MessageListener;
import app.bluetooth.util.ByteUtil;
import app.bluetooth.util.ConfirmDialog;
import app.bluetooth.util.DeviceStore;
import app.bluetooth.util.PreferenceUtils;
import app.ui.widget.loop.OnItemSelectedListener;
import app.ui.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.been.BaseApi;
import com.ralnovel.smartcontrol.been.FanInfoBeen;
import com.ralnovel.smartcontrol.been.LoginBeen;
import com.ralnovel.smartcontrol.been.ParameterBeen;
import com.ralnovel.smartcontrol.been.PresetsBeen;
import com.ralnovel.smartcontrol.been.VersionBeen;
import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FanSettingActivity extends BaseActivity {
    @BindView(R.id.mTvName)
    public TextView mTvName;
    @BindView(R.id.mRlName)
    public RelativeLayout mRlName;
    @BindView(R.id.mTvSpeed)
    public TextView mTvSpeed;
    @BindView(R.id.mRlSpeed)
    public RelativeLayout mRlSpeed;
    @BindView(R.id.imgRight3)
    public ImageView imgRight3;
    @BindView(R.id.mRlTHSet)
    public RelativeLayout mRlTHSet;
    @BindView(R.id.mRlUpdate)
    public RelativeLayout mRlUpdate;
    @BindView(R.id.mRlReset)
    public RelativeLayout mRlReset;
    @BindView(R.id.rlModel)
    public RelativeLayout rlModel;
    @BindView(R.id.mRlEnterPair)
    public RelativeLayout mRlEnterPair;

    /**
     * Shared controller from getInstance; its device gives the MAC and key used as preference keys
     * and the name sent on reset.
     */
    public BluetoothController hubClient;

    /**
     * Comes from the parameterBeen extra and is replaced by each GetParameter reply;
     * refreshFanInfoView reads its fan type before any other check, so it must be set before
     * initView ends.
     */
    public ParameterBeen parameters;

    /**
     * True when the screen was opened with the isMain extra; it hides the update and reset rows
     * and adds the Done button.
     */
    public boolean isSetup;
    /**
     * A model's position in this list is the model number sent as Model and read back from
     * fanInfo, so model "2" shows the third entry.
     */
    public ArrayList<String> modelNames = new ArrayList<>();
    /**
     * Model last reported by the hub; saveFanInfo compares selectedModel with it so an unchanged
     * choice sends nothing.
     */
    public int currentModel;
    /**
     * Created by startPolling when null, and cancelled in both finish and onDestroy.
     */
    public Timer pollTimer;
    /**
     * Starts from the fanInFo extra and is replaced on each GetFanInfo reply; while null,
     * refreshFanInfoView stops after the speed text.
     */
    public FanInfoBeen fanInfo;

    public ArrayList<String> tempUnits = new ArrayList<>();
    @BindView(R.id.mLvSetModel)
    public LoopView mLvSetModel;
    @BindView(R.id.mTvSetModel)
    public TextView mTvSetModel;
    @BindView(R.id.mTvSetTempUnit)
    public TextView mTvSetTempUnit;
    @BindView(R.id.mLvSetUnit)
    public LoopView mLvSetUnit;
    /**
     * Starts empty and is replaced by the GetVersion reply before checkFirmwareVersion reads it.
     */
    public VersionBeen version = new VersionBeen();
    @BindView(R.id.mTvSerial)
    public TextView mTvSerial;
    public PresetsBeen presets;
    /**
     * Wheel index of the chosen unit; it is saved to preferences only when the unit wheel is
     * closed.
     */
    public int selectedUnit;
    public int selectedModel;
    public boolean settingsChanged = false;

    /**
     * Kept in a field so onStart registers the same instance each time.
     */
    public MessageListener responseListener = new MessageListener() {
        @Override
        public void onMessage(String response) {
            handleResponse(response);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_fan_setting;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Registers this screen with the app so app.finishAll in the Done handler closes it
        // together with the rest of the stack.
        app.addActivity(this);
        // Must run before any view field is used, because the binding class fills those fields.
        ButterKnife.bind(this);
        hubClient = BluetoothController.getInstance(this);
        setTitle("Fan Settings");

        // The order here fixes the model numbers, so entries must not be reordered or removed.
        modelNames.add("Generic");
        modelNames.add("AFG SMT PRO-2.0");
        modelNames.add("AFG SMT PRO-3.0");
        modelNames.add("AFG SMT ES-3.0");
        modelNames.add("AFR SMT ES-2.0");

        tempUnits.add("℉");
        tempUnits.add("℃");
        mLvSetModel.setItems(modelNames);
        mLvSetUnit.setItems(tempUnits);
        // The unit is stored per device address; getTempUnit gives "℉" when none is stored.
        if (!TextUtils.isEmpty(PreferenceUtils.getTempUnit(this, hubClient.device.getMac()))) {
            mTvSetTempUnit.setText(PreferenceUtils.getTempUnit(this, hubClient.device.getMac()));
            // Index 1 is Celsius, index 0 is Fahrenheit
            if (PreferenceUtils.getTempUnit(this, hubClient.device.getMac()).equals("℃"))
                mLvSetUnit.setInitPosition(selectedUnit = 1);
            else
                mLvSetUnit.setInitPosition(selectedUnit = 0);
        }


        // The setup flag and both beans come from the launching intent; fanInfo may be absent and
        // stay null.
        isSetup = getIntent().getBooleanExtra("isMain", false);
        parameters = (ParameterBeen) getIntent().getSerializableExtra("parameterBeen");
        fanInfo = (FanInfoBeen) getIntent().getSerializableExtra("fanInFo");
        if (isSetup) {
            setTitle("Fan Setup");
            mRlUpdate.setVisibility(View.GONE);
            mRlReset.setVisibility(View.GONE);
            setRightText("Done").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves 1 under the device key plus "isFirstRun". The stack is cleared
                    // before the control screen starts, so setup is not left behind it.
                    PreferenceUtils.put(FanSettingActivity.this,hubClient.device.getKey()+"isFirstRun",1);
                    Intent intent = new Intent();
                    intent.setClass(FanSettingActivity.this, AtticFanControlActivity.class);
                    intent.putExtra("parameterBeen", parameters);
                    app.finishAll();
                    startActivity(intent);
                }
            });
            // In setup the version check comes first; its reply leads to checkFirmwareVersion,
            // which asks for fan info only when the hub is new enough.
            requestVersion();

            startPolling();
        }

        // Turning the wheel only updates the label and selectedModel; nothing is sent until the
        // model row is tapped again.
        mLvSetModel.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mTvSetModel.setText(modelNames.get(index));
                selectedModel = index;

            }
        });
        mLvSetUnit.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedUnit = index;
                mTvSetTempUnit.setText(tempUnits.get(index));

            }
        });
        // Draws the data from the extras at once, before any reply arrives.
        refreshFanInfoView();
    }

    /**
     * The reply is handled by the GetFanInfo case of handleResponse; if building the JSON throws,
     * the exception is only logged and the message is still sent.
     */
    public final void requestFanInfo() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("Api", "GetFanInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hubClient.sendDelayed(jsonObject.toString().trim());
    }

    public final void requestVersion() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "GetVersion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hubClient.sendDelayed(jsonObject.toString().trim());
    }

    /**
     * Compares the version from the GetVersion reply, as returned by
     * FirmwareUpdateActivity.parseVersion, with 1.8; for example a result of 1.7 is lower, so the
     * dialog appears, while 1.8 or more goes straight to requestFanInfo.
     */
    public final void checkFirmwareVersion() {
        double fanVersion = FirmwareUpdateActivity.parseVersion(version.getVersion());
        BigDecimal fanVersiondecimal = new BigDecimal(fanVersion);
        BigDecimal targetVersiondecimal = new BigDecimal(1.8);

        // Hubs below firmware 1.8 have to be upgraded first
        if (fanVersiondecimal.compareTo(targetVersiondecimal) == -1) {
            // Closes the loading indicator before the dialog replaces it.
            dismissLoading();
            // OK opens the firmware update screen; the second button has an empty label and a
            // handler that does nothing.
            ConfirmDialog.create(this, "Tip", "Please upgrade the hub to the \n latest version.", "OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(FanSettingActivity.this, FirmwareUpdateActivity.class));
                }
            }, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }, true, true, true).show();

        } else {
            requestFanInfo();

        }
    }

    /**
     * Each call schedules another task on the same timer, so calling it twice doubles the
     * requests; the GetParameter case calls it only when pollTimer is null.
     */
    public final void startPolling() {
        if (pollTimer == null) pollTimer = new Timer();
        // Asks for the work state every 13 s, starting after 10 s
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the UI thread.
                requestWorkState();
            }
        }, 10000, 13000);
    }

    public final void requestWorkState() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "GetWorkState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hubClient.sendDelayed(jsonObject.toString().trim());
    }

    /**
     * Parsed first only to read the Api name, then parsed again into the matching bean. Replies
     * without an Api are dropped. A factory reset is a chain of replies: SetTempHumidity leads to
     * sendPresets, SetPresets leads to resetFanInfo, and SetFanInfo re-requests fan info.
     */
    public final void handleResponse(String response) {
        Gson gson = new Gson();
        // Parsed as LoginBeen only to read the Api name through BaseApi; the fields read from the
        // reply depend on the case below.
        BaseApi baseBeen = gson.fromJson(response.trim(), LoginBeen.class);
        if (baseBeen.getApi() == null) return;
        switch (baseBeen.getApi()) {
            case "GetFanInfo":
                // Static flags tell AtticFanControlActivity to refresh its data when it shows
                // again.
                AtticFanControlActivity.needFanInfoRefresh = true;
                fanInfo = gson.fromJson(response.trim(), FanInfoBeen.class);
                refreshFanInfoView();
                break;
            case "GetVersion":
                version = gson.fromJson(response.trim(), VersionBeen.class);
                // The version reply decides whether fan info is requested at all.
                checkFirmwareVersion();
                break;
            case "SetFanInfo":
                requestFanInfo();
                // settingsChanged is set only by resetFanInfo. A reset therefore ends with
                // "Settings Changed", and a model change made with saveFanInfo shows "Model
                // Changed".
                if (settingsChanged) {
                    settingsChanged = false;
                    showShortToast("Settings Changed");
                } else {
                    showShortToast("Model Changed");
                }
                break;
            case "SetTempHumidity":
                AtticFanControlActivity.needParameterRefresh = true;
                // Second step of the reset chain; the SetPresets reply then calls resetFanInfo.
                sendPresets();

                break;
            case "SetPresets":
                resetFanInfo();
                break;
            case "GetParameter":
                parameters = gson.fromJson(response.trim(), ParameterBeen.class);
                refreshFanInfoView();

                // Starts polling on the first parameter reply when setup mode has not started it
                // already.
                if (pollTimer == null)
                    startPolling();
                break;
            case "PairMode":
                showLongToast("Disconnected");
                break;

        }
    }

    /**
     * Last step of the reset chain; the flag is set before sending so the SetFanInfo reply shows
     * "Settings Changed". It keeps the device's name, sets Model "0", which is "Generic", the
     * first entry of modelNames, and sends an empty serial number.
     */
    public final void resetFanInfo() {
        settingsChanged = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "SetFanInfo");
            jsonObject.put("Name", hubClient.device.getName());

            jsonObject.put("Model", "0");
            jsonObject.put("SerialNum", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hubClient.sendDelayed(jsonObject.toString().trim());
    }

    /**
     * Builds two preset rows, each a name, five numbers and a range string; the Summer row repeats
     * the values 100, 90, 80, 90, 70 and "LOW" that resetFactoryDefaults sends. The bean is turned
     * into JSON with Gson.
     */
    public final void sendPresets() {
        presets = new PresetsBeen();
        presets.setApi("SetPresets");
        ArrayList<ArrayList<Object>> presetList = new ArrayList<>();
        ArrayList<Object> summer = new ArrayList<>();
        summer.add("Summer");
        summer.add(100);
        summer.add(90);
        summer.add(80);
        summer.add(90);
        summer.add(70);
        summer.add("LOW");

        ArrayList<Object> winter = new ArrayList<>();
        winter.add("Winter");
        winter.add(40);
        winter.add(35);
        winter.add(30);
        winter.add(90);
        winter.add(70);
        winter.add("LOW");
        presetList.add(summer);
        presetList.add(winter);
        presets.setPresets(presetList);
        hubClient.sendDelayed(new Gson().toJson(presets));
        // The flag is set as soon as the presets are sent, without waiting for the reply.
        AtticFanControlActivity.needPresetRefresh = true;
    }

    /**
     * Maps the fan type "ONE", "TWO" or "THREE" to a speed count of 1, 2 or 3; any other value
     * leaves the speed text unchanged.
     */
    public void refreshFanInfoView() {
        if (parameters.getFanType().equals("TWO")) {
            mTvSpeed.setText("2");
        } else if (parameters.getFanType().equals("THREE")) {
            mTvSpeed.setText("3");
        } else if (parameters.getFanType().equals("ONE")) {
            mTvSpeed.setText("1");

        }
        if (fanInfo == null)
            return;
        // The model string is parsed as an int and used as an index into modelNames, so it must be
        // a number from 0 to 4.
        currentModel = Integer.parseInt(fanInfo.getModel());
        selectedModel = currentModel;
        mTvSetModel.setText(modelNames.get(currentModel));
        mLvSetModel.setInitPosition(Integer.parseInt(fanInfo.getModel()));
        mTvName.setText(fanInfo.getName());
        // Stores the fan's name under the device MAC so other screens can read it.
        PreferenceUtils.put(this, hubClient.device.getMac(), fanInfo.getName());
        mTvSerial.setText(fanInfo.getSerialNum());
    }

    public final void showResetDialog() {

        ConfirmDialog.create(this, "Reset Settings to \n Factory Default", "Are you sure you want to reset settings to factory default? This will reset all settings including temperature and humidity settings.", "OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK starts the reset chain; Cancel does nothing.
                resetFactoryDefaults();
            }
        }, "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, true, true, true).show();

    }

    public final void showEnterPairDialog() {
        ConfirmDialog.create(this, "Enter Pair Mode", "By tapping OK, your fan will enter pair mode. This will allow you to pair additional devices to your fan. After tapping OK, open the Smart Control App on your other device and start the pairing process.", "OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPairMode();
            }
        }, "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, true, true, true).show();
    }

    /**
     * First step of the factory reset; the SetTempHumidity reply triggers sendPresets.
     */
    public final void resetFactoryDefaults() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "SetTempHumidity");
            jsonObject.put("SetTemp_H", 100);
            jsonObject.put("SetTemp_M", 90);
            jsonObject.put("SetTemp_L", 80);
            jsonObject.put("SetHum_H", 90);
            jsonObject.put("SetHum_L", 70);
            jsonObject.put("SetHum_Range", "LOW");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        hubClient.sendDelayed(jsonObject.toString().trim());
        // Records the device MAC in DeviceStore right after the command is sent.
        DeviceStore.saveDevice(this, hubClient.device.getMac());
    }

    /**
     * Set by startPairMode; finish then shows "Disconnected", as the PairMode reply also does.
     */
    public boolean pairModeSent = false;

    public final void startPairMode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "PairMode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hubClient.sendDelayed(jsonObject.toString().trim());
        DeviceStore.saveDevice(this, hubClient.device.getMac());
        pairModeSent = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling so no more requests are sent after the screen is gone.
        if (pollTimer != null)
            pollTimer.cancel();
    }

    /**
     * For the model and unit rows, a tap opens the wheel, and a second tap closes it and applies
     * the choice.
     */
    @OnClick({R.id.mRlName, R.id.mRlTHSet, R.id.mRlUpdate, R.id.mRlReset, R.id.rlModel, R.id.mSerial, R.id.mRlEnterPair, R.id.rlTempUnit})

    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.mRlName:
                intent.putExtra("fanInFo", fanInfo);
                intent.setClass(this, FanNameActivity.class);
                startActivity(intent);
                break;
            case R.id.mRlTHSet:
                intent.setClass(this, FanSetListActivity.class);
                intent.putExtra("parameterBeen", parameters);
                // Uses request code 1; a result code of 1 from the list screen is passed on by
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.mRlUpdate:
                intent.setClass(this, FirmwareUpdateActivity.class);
                startActivity(intent);
                break;
            case R.id.mRlReset:
                showResetDialog();
                break;
            case R.id.rlModel:
                if (mLvSetModel.getVisibility() == View.VISIBLE) {
                    mTvSetModel.setText(modelNames.get(selectedModel));
                    mLvSetModel.setVisibility(View.GONE);
                    // Sends only if the choice differs from the model the hub reported.
                    saveFanInfo();
                } else {
                    mLvSetModel.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.mRlEnterPair:
                showEnterPairDialog();

                break;
            case R.id.mSerial:
                intent.putExtra("fanInFo", fanInfo);
                intent.setClass(this, SerialNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.rlTempUnit:
                if (mLvSetUnit.getVisibility() == View.VISIBLE) {
                    mLvSetUnit.setVisibility(View.GONE);

                    // The unit is stored per device MAC, so each fan keeps its own unit.
                    PreferenceUtils.saveTempUnit(this, hubClient.device.getMac(), tempUnits.get(selectedUnit));
                    if (selectedUnit == 0) {
                        showShortToast("Temperature Unit changed to Fahrenheit");
                    } else if (selectedUnit == 1) {
                        showShortToast("Temperature Unit changed to Celsius");
                    }
                } else {
                    mLvSetUnit.setVisibility(View.VISIBLE);

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from a child screen is passed up, and this screen closes as well.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Points the controller's replies at this screen before the first request is sent.
        hubClient.setListener(responseListener);
        requestFanInfo();
    }

    /**
     * Sends the shown name and serial with the new model; for example, if the hub reported "1" and
     * the wheel is left at index 3, Model "3" is sent. The SetFanInfo reply then asks for fan info
     * again and shows "Model Changed".
     */
    public final void saveFanInfo() {
        if (currentModel == selectedModel) return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Api", "SetFanInfo");
            jsonObject.put("Name", mTvName.getText().toString());

            jsonObject.put("Model", selectedModel + "");
            jsonObject.put("SerialNum", mTvSerial.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hubClient.sendDelayed(jsonObject.toString().trim());
    }

    @Override
    public void finish() {
        super.finish();

        // The toast is shown after super.finish, and the timer is cancelled here so polling stops
        // as soon as the screen closes.
        if (pairModeSent) {
            showLongToast("Disconnected");
        }
        if (pollTimer != null)
            pollTimer.cancel();
    }
}
