/*
 * Runs the control screen for one attic fan hub over Bluetooth: it sends JSON requests keyed by
 * "Api" and redraws the screen from the JSON replies. Requests go out either through the handler
 * (what 1, which calls connection.sendCommand) or directly through connection.sendDelayed. Every
 * reply comes back through responseCallback into handleResponse, which parses it with Gson,
 * updates the shared beans (parameter, workState, fanInfo, setParameterBeens) and often sends the
 * next request. Startup runs as a chain: GetVersion, then checkVersion, then GetPresets, then
 * GetFanInfo, then GetWorkState, and from there GetParameter when parameter is null. After that,
 * GetWorkState is polled every ten seconds. Three wheels (speed, timer hours, preset) are shown
 * one at a time; tapping a row opens its wheel, and tapping it again closes the wheel and sends
 * the chosen value.
 */
package com.ralnovel.smartcontrol.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import app.bluetooth.BluetoothController;
import app.bluetooth.MessageListener;
import app.common.core.support.monitor.ConnectionMonitor;
import app.bluetooth.util.ByteUtil;
import app.bluetooth.util.ConfirmDialog;
import app.bluetooth.util.PreferenceUtils;
import app.ui.widget.wheel.OnWheelChangedListener;
import app.ui.widget.wheel.WheelView;
import app.ui.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.been.FanInfoBeen;
import com.ralnovel.smartcontrol.been.LoginBeen;
import com.ralnovel.smartcontrol.been.ParameterBeen;
import com.ralnovel.smartcontrol.been.PresetsBeen;
import com.ralnovel.smartcontrol.been.RemainTimeBeen;
import com.ralnovel.smartcontrol.been.VersionBeen;
import com.ralnovel.smartcontrol.been.WorModeBeen;
import com.ralnovel.smartcontrol.been.WorkStateBeen;
import com.ralnovel.smartcontrol.comm.weight.MyScrollView;
import com.ralnovel.smartcontrol.comm.weight.MySwitch;
import com.ralnovel.smartcontrol.comm.weight.weelview.Wheel3DView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from getLayoutId, and the views are bound in initView, which must run before
 * any view field is used. The base class is expected to call initView once.
 */
public class AtticFanControlActivity extends BaseActivity {
    @BindView(R.id.tv_right)
    public ImageView tv_right;
    @BindView(R.id.rlSpeed)
    public RelativeLayout rlSpeed;
    @BindView(R.id.rlTime)
    public RelativeLayout rlTime;
    @BindView(R.id.mRlSetTh)
    public RelativeLayout mRlSetTh;
    @BindView(R.id.mTvHum)
    public TextView mTvHum;
    @BindView(R.id.mImgFanLogo)
    public ImageView mImgFanLogo;
    @BindView(R.id.mMyScrollView)
    public MyScrollView mMyScrollView;
    @BindView(R.id.mLvSetPreset)
    public Wheel3DView mLvSetPreset;
    @BindView(R.id.mRlSetPreset)
    public RelativeLayout mRlSetPreset;
    @BindView(R.id.mLLSetTimer)
    public LinearLayout mLLSetTimer;
    @BindView(R.id.mRlSet)
    public RelativeLayout mRlSet;
    @BindView(R.id.mSwitchSmart)
    public SwitchCompat mSwitchSmart;
    @BindView(R.id.mTvTemp)
    public TextView mTvTemp;
    @BindView(R.id.mTvFan)
    public TextView mTvFan;
    @BindView(R.id.mImgFan)
    public ImageView mImgFan;
    @BindView(R.id.mTvTime)
    public TextView mTvTime;
    @BindView(R.id.mLvSetTime)
    public Wheel3DView mLvSetTime;
    @BindView(R.id.mLvSetSpeed)
    public Wheel3DView mLvSetSpeed;
    @BindView(R.id.mSwitchTime)
    public MySwitch mSwitchTime;
    /**
     * This class only sets this flag to false, when a GetParameter reply is handled.
     * onActivityResult reads it to decide whether to fetch the parameters again. Because the field
     * is static, every instance shares it.
     */
    public static boolean needParameterRefresh;
    /**
     * Cleared when a GetPresets reply is handled. While it is true, a GetParameter reply requests
     * the presets instead of the work state, and onActivityResult requests them as well.
     */
    public static boolean needPresetRefresh;
    /**
     * A null timer means polling is not running. The connection callbacks cancel the timer and set
     * it to null, and the next work-state or parameter reply checks for null before starting
     * polling again.
     */
    public Timer timer;
    /**
     * Holds the latest GetWorkState reply. It stays null until the first one arrives, and the
     * timer switch listener reads its range without a null check.
     */
    public WorkStateBeen workState;
    /**
     * Starts as the bean passed in the intent and is replaced whole by each GetParameter reply.
     * onActivityResult sets it to null, so the next work-state reply asks for the parameters
     * again.
     */
    public ParameterBeen parameter;
    public BluetoothController connection;
    public Animation rotateAnimation;
    public Toast toast;
    public ConnectionMonitor connectionMonitor;
    /**
     * Holds the labels of the speed wheel, fastest first: High, Low for TWO; High, Med, Low for
     * THREE; empty for any other fan type. The wheel position doubles as the index into this list.
     */
    public ArrayList<String> speeds = new ArrayList<>();
    public ArrayList<String> timeAuto = new ArrayList<>();
    /**
     * Holds the hour count to use for the timer. The time wheel listener sets it, and so does
     * sendTimeSpeed, from the hour it actually sends. The SetTime reply copies it into parameter,
     * and the GetRemainTime text shows it when no minutes or seconds remain.
     */
    public int timerHours = 0;
    /**
     * Kept in the same order as setParameterBeens, so a preset wheel index picks both a name here
     * and a bean there.
     */
    public ArrayList<String> presetNames = new ArrayList<>();
    /**
     * The preset wheel index chosen last. It stays at 0 until the wheel moves, and sendPreset
     * receives it when the preset row is tapped to close the wheel.
     */
    public int presetIndex = 0;
    public RemainTimeBeen remainTime;
    @BindView(R.id.mTvSetTime)
    public TextView mTvSetTime;
    @BindView(R.id.mTvSetSpeed)
    public TextView mTvSetSpeed;
    @BindView(R.id.mTvSetSpeedOne)
    public TextView mTvSetSpeedOne;
    @BindView(R.id.mTvSetPreset)
    public TextView mTvSetPreset;
    public PresetsBeen presetsResponse;
    public FanInfoBeen fanInfo;
    /**
     * Holds the raw rows from the GetPresets reply. In each row, index 0 is the name, 1 to 3 are
     * temperature high, middle and low, 4 and 5 are humidity high and low, and 6 is the humidity
     * range.
     */
    public ArrayList<ArrayList<Object>> datas;
    public static boolean needFanInfoRefresh;
    /**
     * Holds the presets rebuilt from datas by handlePresetsList. setModePosition matches against
     * them and sendPreset reads from them by wheel index.
     */
    public ArrayList<ParameterBeen> setParameterBeens = new ArrayList<>();
    @BindView(R.id.mTvSpeedName)
    public TextView mTvSpeedName;


    /**
     * Schedules GetWorkState right away and then every 10 seconds on the Timer's background
     * thread. requestWorkState only posts a message, so the send itself happens on the handler's
     * looper. Each call adds another task to the same timer, which is why callers check for a null
     * timer first.
     */
    public final void startPolling() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestWorkState();
            }
        }, 0, 10 * 1000);
    }

    /**
     * Called after a GetFanInfo reply. The model string chooses the logo: "0" and any value
     * outside "0" to "4" both show fan1. The fan's name becomes the screen title.
     */
    public final void updateFanInfo() {
        //设置风扇图标
        if (fanInfo.getModel().equals("0")) {
            mImgFanLogo.setImageResource(R.mipmap.fan1);
        } else if (fanInfo.getModel().equals("1")) {
            mImgFanLogo.setImageResource(R.mipmap.img_2);
        } else if (fanInfo.getModel().equals("2")) {
            mImgFanLogo.setImageResource(R.mipmap.img_3);
        } else if (fanInfo.getModel().equals("3")) {
            mImgFanLogo.setImageResource(R.mipmap.img_1);
        } else if (fanInfo.getModel().equals("4")) {
            mImgFanLogo.setImageResource(R.mipmap.img_4);
        } else {
            mImgFanLogo.setImageResource(R.mipmap.fan1);
        }
        setTitle(fanInfo.getName());
    }

    /**
     * Moves the wheels to match parameter. A stored hour h greater than 0 selects time index h -
     * 1, so "3" shows "3 hours" at index 2. Then the first preset whose thresholds equal the
     * current ones is selected and highlighted, and the method returns. If no preset matches, the
     * preset wheel and its label keep their old values.
     */
    public final void setModePosition() {
        if (!TextUtils.isEmpty(parameter.getGetHour())) {
            //设置当前时间
            if (Integer.parseInt(parameter.getGetHour()) > 0) {
                mTvSetTime.setText(timeAuto.get(Integer.parseInt(parameter.getGetHour()) - 1));
                mLvSetTime.setCurrentIndex(Integer.parseInt(parameter.getGetHour()) - 1);
            } else {
                mTvSetTime.setText("");
                mLvSetTime.setCurrentIndex(Integer.parseInt(parameter.getGetHour()));

            }
        }

        //设置preset
        for (int i = 0; i < setParameterBeens.size(); i++) {
            // Which fields have to match depends on the fan type. ONE compares temperature high
            // plus humidity high and low. TWO also compares temperature low and the humidity
            // range. THREE adds temperature middle on top of those. Any other type never matches.
            if (parameter.getFanType().equals("ONE")) {
                if (parameter.getGetTemp_H() == setParameterBeens.get(i).getGetTemp_H()
                        && parameter.getGetHum_H() == setParameterBeens.get(i).getGetHum_H()
                        && parameter.getGetHum_L() == setParameterBeens.get(i).getGetHum_L()) {
                    mLvSetPreset.setCurrentIndex(i);
                    mTvSetPreset.setText(setParameterBeens.get(i).getName());
                    ActivityHelper.highlightPreset(i);
                    return;
                }
            } else if (parameter.getFanType().equals("TWO")) {
                if (parameter.getGetTemp_H() == setParameterBeens.get(i).getGetTemp_H()
                        && parameter.getGetTemp_L() == setParameterBeens.get(i).getGetTemp_L()
                        && parameter.getGetHum_H() == setParameterBeens.get(i).getGetHum_H()
                        && parameter.getGetHum_L() == setParameterBeens.get(i).getGetHum_L()
                        && parameter.getGetHum_Range().equals(setParameterBeens.get(i).getGetHum_Range())) {
                    mLvSetPreset.setCurrentIndex(i);
                    mTvSetPreset.setText(setParameterBeens.get(i).getName());
                    ActivityHelper.highlightPreset(i);
                    return;
                }
            } else if (parameter.getFanType().equals("THREE")) {
                if (parameter.getGetTemp_H() == setParameterBeens.get(i).getGetTemp_H()
                        && parameter.getGetTemp_L() == setParameterBeens.get(i).getGetTemp_L()
                        && parameter.getGetTemp_M() == setParameterBeens.get(i).getGetTemp_M()
                        && parameter.getGetHum_H() == setParameterBeens.get(i).getGetHum_H()
                        && parameter.getGetHum_L() == setParameterBeens.get(i).getGetHum_L()
                        && parameter.getGetHum_Range().equals(setParameterBeens.get(i).getGetHum_Range())) {
                    mLvSetPreset.setCurrentIndex(i);
                    mTvSetPreset.setText(setParameterBeens.get(i).getName());
                    ActivityHelper.highlightPreset(i);
                    return;
                }
            }
        }

    }

    /**
     * Rebuilds the preset beans from the latest GetPresets rows. The list is cleared first so that
     * a second reply does not add duplicates. Numbers arrive as Double because Gson reads untyped
     * JSON numbers in an Object list that way, so a row whose numeric field is not a number throws
     * ClassCastException.
     */
    public final void handlePresetsList() {
        setParameterBeens.clear();
        for (int i = 0; i < datas.size(); i++) {
            ArrayList<Object> preset = datas.get(i);
            ParameterBeen parameterBeen = new ParameterBeen();
            parameterBeen.setName(preset.get(0) + "");
            // Each Double is truncated to an int, so 95.0 becomes 95. This lets setModePosition
            // compare the values with the ints in parameter.
            parameterBeen.setGetTemp_H(((Double) preset.get(1)).intValue());
            parameterBeen.setGetTemp_M(((Double) preset.get(2)).intValue());
            parameterBeen.setGetTemp_L(((Double) preset.get(3)).intValue());

            parameterBeen.setGetHum_H(((Double) preset.get(4)).intValue());
            parameterBeen.setGetHum_L(((Double) preset.get(5)).intValue());
            // Every preset is stamped with the fan type of the current parameter, because
            // setModePosition picks its comparison rule from that type. parameter therefore has to
            // be non-null here.
            parameterBeen.setFanType(parameter.getFanType());
            parameterBeen.setGetHum_Range(preset.get(6) + "");
            setParameterBeens.add(parameterBeen);
        }

        // Names are refreshed before setModePosition so that the index it selects points at the
        // new entries.
        updatePresetEntries();
        setModePosition();
    }

    public final void updatePresetEntries() {
        presetNames.clear();
        for (int i = 0; i < setParameterBeens.size(); i++) {
            presetNames.add(setParameterBeens.get(i).getName());
        }
        mLvSetPreset.setEntries(presetNames);
    }

    public final void checkVersion() {
        if (TextUtils.isEmpty(version.getVersion())) {
            return;
        }
        // Turns the version string into a BigDecimal and compares it with 1.8. An empty version
        // string returns earlier, so onStart can call this before any GetVersion reply arrives.
        BigDecimal deviceVersion = new BigDecimal(FirmwareUpdateActivity.parseVersion(version.getVersion()));
        BigDecimal minVersion = new BigDecimal(1.8);
        int result = deviceVersion.compareTo(minVersion);
        // compareTo gives -1 only when the hub is older than 1.8. In that case the startup chain
        // stops at this point: presets and fan info are not requested, but polling starts, so the
        // work state is still shown.
        if (result == -1) {
            dismissProgress();
            dismissLoading();
            // This call does not check whether the timer is running, so each pass through this
            // branch schedules another polling task.
            startPolling();
            ConfirmDialog.create(this, "Tip", "Please upgrade the hub to the \n latest version.", "OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(AtticFanControlActivity.this, FirmwareUpdateActivity.class));
                }
            }, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }, true, true, true).show();
        } else {
            // A hub at 1.8 or newer continues the startup chain with GetPresets.
            requestPresetsInfo();
        }
    }

    /**
     * Draws the latest workState. The temperature sample is in tenths, so "725" is shown as 72.5.
     * The unit is read per device MAC from preferences. The mode sets the two switches and the fan
     * animation, and the range sets the fan label. The loading indicators are dismissed at the
     * end.
     */
    public final void handelUiAnimation() {
        if (workState == null) {
            return;
        }
        // A sensor state of "NG" finishes the screen. The finish override cancels polling, but the
        // rest of this method still runs for this reply.
        if (workState.getSensorState().equals("NG")) {
            dismissLoading();
            dismissProgress();
            showShortToast("Sensor Failure");
            finish();
        }

        if (!TextUtils.isEmpty(workState.getTemp_Sample())) {
            DecimalFormat df = new DecimalFormat("0.0");
            String tempUnit=PreferenceUtils.getTempUnit(this, connection.device.getMac());
            boolean isFahrenheit=tempUnit.equals("℉");
            if(isFahrenheit){
                mTvTemp.setText(df.format(Integer.parseInt(workState.getTemp_Sample()) / 10f) + "℉");
            }else{
                mTvTemp.setText(ByteUtil.formatTemperature(Integer.parseInt(workState.getTemp_Sample()) / 10f) + "℃");
            }

            // The threshold is applied to the raw tenths, so 1820 means 182.0 whatever unit is
            // displayed. Above it, both switches stop responding to taps.
            if (Integer.parseInt(workState.getTemp_Sample()) >= 1820) {
                //ATTIC TEMP>=182F
                mSwitchSmart.setClickable(false);
                mSwitchTime.setClickable(false);
                // This class only increases warningCount, so the warning dialog appears once per
                // activity instance, however many polls stay at or above the threshold.
                if (warningCount == 0) {
                    showOkDialog("Warning", "Your fan has turned off as the attic temperature is above 182ºF. Smart Mode and Timer Mode are unavailable.");
                }
                warningCount++;
            } else {
                mSwitchSmart.setClickable(true);
                mSwitchTime.setClickable(true);
                dismissTipDialog();
            }
        }

        if (!TextUtils.isEmpty(workState.getHumidity_Sample())) {
            mTvHum.setText(workState.getHumidity_Sample() + "%");
        }
        // These setChecked calls fire the switch listeners. The listeners show or hide the preset
        // and timer panels, but they send no command because the button is not pressed.
        if (!TextUtils.isEmpty(workState.getMode())) {
            if (workState.getMode().equals("Idle")) {
                mImgFan.clearAnimation();
                mSwitchSmart.setChecked(false);
                mSwitchTime.setChecked(false);
                mTvTime.setVisibility(View.GONE);
            } else if (workState.getMode().equals("TH")) {
                mImgFan.startAnimation(rotateAnimation);
                mSwitchSmart.setChecked(true);
                mSwitchTime.setChecked(false);

                mTvTime.setVisibility(View.VISIBLE);
                mTvTime.setText("Smart Mode Active");
            } else if (workState.getMode().equals("Timer")) {
                mImgFan.startAnimation(rotateAnimation);
                mSwitchTime.setChecked(true);
                mSwitchSmart.setChecked(false);
                // Asks for the remaining time 200 ms later. Because this runs on every Timer-mode
                // work-state reply, the countdown text refreshes roughly every ten seconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestRemainTime();
                    }
                }, 200);
                mTvTime.setVisibility(View.VISIBLE);
                // The speed wheel is synced only while hidden, so a choice the user is still
                // making is not overwritten, and once parameter is back. speeds lists High first,
                // so HIGH is index 0, MEDIUM 1, and LOW is the last index (1 for TWO, 2 for THREE).
                if (!mLvSetSpeed.isShown() && parameter != null) {
                    mTvSetSpeed.setText(ByteUtil.convertSpeed(workState.getRange()));
                    if (parameter.getFanType().equals("TWO")) {
                        if (workState.getRange().equals("LOW")) {
                            mLvSetSpeed.setCurrentIndex(1);
                        }
                        if (workState.getRange().equals("HIGH")) {
                            mLvSetSpeed.setCurrentIndex(0);
                        }
                    } else if (parameter.getFanType().equals("THREE")) {
                        if (workState.getRange().equals("LOW")) {
                            mLvSetSpeed.setCurrentIndex(2);
                        }
                        if (workState.getRange().equals("MEDIUM")) {
                            mLvSetSpeed.setCurrentIndex(1);
                        }
                        if (workState.getRange().equals("HIGH")) {
                            mLvSetSpeed.setCurrentIndex(0);
                        }
                    } else {
                        if (workState.getRange().equals("HIGH")) {
                            mLvSetSpeed.setCurrentIndex(0);
                        }
                    }
                }
            }

            // Runs for every mode, including Idle. CLOSE stops the fan animation, and the three
            // speeds each start it with their own label.
            if (workState.getRange().equals("CLOSE")) {
                mImgFan.clearAnimation();
                mTvFan.setText("Fan Off");
            } else if (workState.getRange().equals("LOW")) {
                mImgFan.startAnimation(rotateAnimation);
                mTvFan.setText("Fan On - Low");
            } else if (workState.getRange().equals("HIGH")) {
                mImgFan.startAnimation(rotateAnimation);
                mTvFan.setText("Fan On - High");
            } else if (workState.getRange().equals("MEDIUM")) {
                mImgFan.startAnimation(rotateAnimation);
                mTvFan.setText("Fan On - Med");
            }
        }

        dismissProgress();
        dismissLoading();
    }

    /**
     * Cancels polling as soon as the activity finishes, for example after a sensor failure, rather
     * than waiting for onDestroy.
     */
    @Override
    public void finish() {
        super.finish();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Set to "SetMode" when a mode request goes out. handleResponse sets it back to "API" on a
     * retry, so a reply without an Api triggers at most one resend of a mode.
     */
    public String lastApi = "API";
    /**
     * The mode the switches last asked for. A reply without an Api resends this mode; SetMode
     * requests that come from the SetTime reply do not change it.
     */
    public String currentMode = "Idle";

    /**
     * Sends {"Api":"SetMode","Mode":workMode} through the handler. The matching SetMode reply
     * shows a toast and refreshes the work state or the parameters.
     */
    public final void requestMode(String workMode) {
        lastApi = "SetMode";
        JSONObject map = new JSONObject();
        try {
            map.put("Api", "SetMode");
            map.put("Mode", workMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.obj = map.toString().trim();
        msg.what = 1;
        handler.sendMessage(msg);
    }


    /**
     * Parses the reply once as LoginBeen just to read Api, then parses it again into the bean that
     * matches that Api. Most branches end by sending the next request, which is what keeps the
     * startup chain and the refresh after each setting going.
     */
    public final void handleResponse(String jsonString) {

        Gson gson = new Gson();
        LoginBeen loginBeen = gson.fromJson(jsonString.trim(), LoginBeen.class);

        if(loginBeen.getApi()==null){
            // a reply without an Api after SetMode: resend the last requested mode
            if(!TextUtils.isEmpty(lastApi)){
                // Retries only when the request just before was a mode change. lastApi is reset
                // first, so a second reply without an Api is ignored.
                if(lastApi.equals("SetMode")){
                    lastApi="API";
                    requestMode(currentMode);
                    return;
                }
            }
            return;
        }

        // A reply whose Api is not one of these cases is ignored.
        switch (loginBeen.getApi()) {
            case "GetVersion":
                version = gson.fromJson(jsonString.trim(), VersionBeen.class);
                checkVersion();
                break;
            case "GetWorkState":
                workState = gson.fromJson(jsonString.trim(), WorkStateBeen.class);
                // A missing parameter is fetched here. Its reply then asks for the work state
                // again, so the screen is drawn a second time with the speed wheel synced.
                if (parameter == null) {
                    requestParameter();
                }
                if (timer == null) {
                    startPolling();
                }
                handelUiAnimation();
                break;
            // The presets reply clears the refresh flag, rebuilds the preset wheel and then asks
            // for the fan info, which is the next link in the startup chain.
            case "GetPresets":
                needPresetRefresh = false;
                presetsResponse = gson.fromJson(jsonString.trim(), PresetsBeen.class);
                datas = presetsResponse.getPresets();
                handlePresetsList();
                requestFanInfo();
                break;
            // The fan info reply updates the logo and title and then asks for the work state.
            case "GetFanInfo":
                needFanInfoRefresh = false;
                fanInfo = gson.fromJson(jsonString.trim(), FanInfoBeen.class);
                updateFanInfo();
                requestWorkState();
                break;
            // The hub echoes the mode it applied. Idle and TH refresh the work state directly.
            // Timer fetches the parameters first, and their reply then asks for the work state.
            case "SetMode":
                WorModeBeen worModeBeen = gson.fromJson(jsonString.trim(), WorModeBeen.class);
                if (worModeBeen.getWorkMode().equals("Idle")) {
                    showShortToast("Fan Off");
                    requestWorkState();
                } else if (worModeBeen.getWorkMode().equals("TH")) {
                    showShortToast("Smart Mode Active");
                    requestWorkState();
                } else if (worModeBeen.getWorkMode().equals("Timer")) {
                    showShortToast("Timer Mode Active");
                    requestParameter();
                }
                break;
            case "SetTime":
                // SetTime is always followed by switching into Timer mode. The hour is stored
                // locally from timerHours, the hour sendTimeSpeed sent, not read back from the reply.
                parameter.setGetHour("" + timerHours);
                requestMode("Timer");
                break;
            case "GetRemainTime":
                remainTime = gson.fromJson(jsonString.trim(), RemainTimeBeen.class);
                // 0m 0s is shown as the full selected hours, timerHours. Otherwise the hub's hours
                // and minutes are shown.
                if (remainTime.getRemainMinute() == 0 && remainTime.getRemainSecond() == 0) {
                    mTvTime.setText("Timer Mode Active " + "\n" + timerHours + "h:" + remainTime.getRemainMinute() + "m remaining");
                } else {
                    mTvTime.setText("Timer Mode Active " + "\n" + remainTime.getRemainHour() + "h:" + remainTime.getRemainMinute() + "m remaining");
                }
                break;
            // This is the reply to sendPreset. Fetching the parameters again lets setModePosition
            // highlight the preset that now matches.
            case "SetTempHumidity":
                showShortToast("Settings Changed");
                requestParameter();
                break;
            // Replaces parameter whole, starts polling if the connection callbacks stopped it, and
            // then either fetches presets, when flagged, or the work state.
            case "GetParameter":
                needParameterRefresh = false;
                parameter = gson.fromJson(jsonString.trim(), ParameterBeen.class);
                if (timer == null) {
                    startPolling();
                }
                if (needPresetRefresh) {
                    requestPresetsInfo();
                } else {
                    requestWorkState();
                }
                // Matches against the presets already loaded. When presets are requested above,
                // handlePresetsList matches again once they arrive.
                setModePosition();
                break;
            // Updates only the fan speed display and then clears both mode switches, as if the hub
            // were in manual control.
            case "ManualSendState":
                WorkStateBeen workStateBeen = gson.fromJson(jsonString.trim(), WorkStateBeen.class);
                updateFanSpeed(workStateBeen.getRange());
                break;
        }
    }

    public int warningCount = 0;

    /**
     * Shows the given range and then unchecks both switches. That hides the preset and timer
     * panels without sending a mode, because the switches are not pressed.
     */
    public final void updateFanSpeed(String range) {
        if (range.equals("CLOSE")) {
            mTvFan.setText("Fan Off");
            mImgFan.clearAnimation();
        } else if (range.equals("LOW")) {
            mImgFan.startAnimation(rotateAnimation);
            mTvFan.setText("Fan On - Low");
        } else if (range.equals("MEDIUM")) {
            mImgFan.startAnimation(rotateAnimation);
            mTvFan.setText("Fan On - Medium");
        } else if (range.equals("HIGH")) {
            mImgFan.startAnimation(rotateAnimation);
            mTvFan.setText("Fan On - High");
        }
        mTvTime.setVisibility(View.GONE);
        mSwitchSmart.setChecked(false);
        mSwitchTime.setChecked(false);
    }

    /**
     * Starts as an empty bean rather than null, so checkVersion can read it from onStart before a
     * GetVersion reply replaces it.
     */
    public VersionBeen version = new VersionBeen();

    /**
     * Both child screens are started with request code 1. A result code of 1 drops parameter, so
     * the work-state reply refetches it. Each refresh flag is checked on its own, so several
     * requests may go out together.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            parameter = null;
            requestWorkState();
        }
        if (needParameterRefresh) {
            requestParameter();
        }
        if (needPresetRefresh) {
            requestPresetsInfo();
        }
        if (needFanInfoRefresh) {
            requestFanInfo();
        }
    }

    /**
     * Polling is cancelled before the connection work, so the timer posts no more requests.
     * connectionMonitor is created in initView, so that method must have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityHelper.unregister();
        if (timer != null) {
            timer.cancel();
        }
        if (connection != null) {
            connection.reconnect();
        }
        connectionMonitor.release();
    }

    /**
     * Each start checks the stored version again and points the shared connection's replies back
     * at this screen's handleResponse.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkVersion();
        connection.setListener(responseCallback);
    }

    /**
     * The single entry point for replies. Every message the connection delivers to this listener
     * is handed to handleResponse.
     */
    public MessageListener responseCallback = new MessageListener() {
        @Override
        public void onMessage(String response) {
            handleResponse(response);
        }
    };

    /**
     * The settings and threshold rows open child screens with the current parameter. The three
     * wheel rows act as toggles: the first tap shows that wheel and hides the others, and the
     * second tap hides it and sends the value.
     */
    @OnClick({R.id.rlSpeed, R.id.rlTime, R.id.mRlSet, R.id.rlPreset, R.id.mRlSetTh})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.mRlSet:
                intent.setClass(AtticFanControlActivity.this, FanSettingActivity.class);
                intent.putExtra("parameterBeen", parameter);
                intent.putExtra("fanInFo", fanInfo);
                startActivityForResult(intent, 1);
                break;
            case R.id.mRlSetTh:
                intent.setClass(AtticFanControlActivity.this, FanSetListActivity.class);
                intent.putExtra("parameterBeen", parameter);
                startActivityForResult(intent, 1);
                break;
            // Closing the preset wheel sends the preset at presetIndex as a SetTempHumidity
            // request.
            case R.id.rlPreset:
                if (mLvSetPreset.getVisibility() == View.VISIBLE) {
                    mLvSetTime.setVisibility(View.GONE);
                    mLvSetSpeed.setVisibility(View.GONE);
                    mLvSetPreset.setVisibility(View.GONE);
                    sendPreset(presetIndex);
                } else {
                    mLvSetPreset.setVisibility(View.VISIBLE);
                    mLvSetSpeed.setVisibility(View.GONE);
                    mLvSetTime.setVisibility(View.GONE);
                }
                mMyScrollView.setListView(mLvSetPreset);

                break;
            // Closing the speed wheel sends SetTime with flag 0, which replaces only the time
            // range with the converted label and keeps the stored hour.
            case R.id.rlSpeed:

                if (mLvSetSpeed.getVisibility() == View.VISIBLE) {
                    mLvSetSpeed.setVisibility(View.GONE);
                    mLvSetTime.setVisibility(View.GONE);
                    sendTimeSpeed(ByteUtil.convertSpeed(mTvSetSpeed.getText().toString()), 0);
                } else {
                    mLvSetSpeed.setVisibility(View.VISIBLE);
                    mLvSetTime.setVisibility(View.GONE);
                }
                mMyScrollView.setListView(mLvSetSpeed);

                break;
            // Closing the time wheel sends timerHours as the new hour. Its SetTime reply stores
            // the hour and switches the hub into Timer mode.
            case R.id.rlTime:
                if (mLvSetTime.getVisibility() == View.VISIBLE) {
                    mLvSetTime.setVisibility(View.GONE);
                    mLvSetSpeed.setVisibility(View.GONE);

                    // flag 1 replaces only the hour with timerHours.
                    sendTimeSpeed(timerHours + "", 1);
                } else {
                    mLvSetTime.setVisibility(View.VISIBLE);
                    mLvSetSpeed.setVisibility(View.GONE);
                }
                mMyScrollView.setListView(mLvSetTime);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_attic_fan_control;
    }

    /**
     * Created with the looper of the thread that builds the activity. This lets the polling
     * timer's background thread queue requests that are then sent on that looper. Only what 1 is
     * handled: its obj is the JSON text to send.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    connection.sendCommand(msg.obj.toString().trim(), false);
                    break;
            }
        }
    };

    @Override
    public void initData() {

    }

    /**
     * Order matters here: views are bound before they are touched, the connection is obtained
     * before requestVersion, and parameter must come in the intent because its fan type is read at
     * once. The wheels get their entries only after their listeners are attached.
     */
    @Override
    public void initView() {
        app.addActivity(AtticFanControlActivity.this);
        showProgress();
        ButterKnife.bind(this);
        connection =BluetoothController.getInstance(this);
        connection.onStatus(128);
        ActivityHelper.highlightPreset(-1);
        requestVersion();
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // The intent's bean is the starting parameter, used until the first GetParameter reply
        // replaces it.
        parameter = (ParameterBeen) getIntent().getSerializableExtra("parameterBeen");

        if (parameter.getFanType().equals("TWO")) {
            speeds.add("High");
            speeds.add("Low");
        } else if (parameter.getFanType().equals("THREE")) {
            speeds.add("High");
            speeds.add("Med");
            speeds.add("Low");
        } else {
            // Fan types other than TWO and THREE leave speeds empty. They hide the speed picker
            // and show a fixed status text in its place.
            mTvSetSpeed.setClickable(false);
            mTvSetSpeed.setText("On");
            mTvSetSpeed.setVisibility(View.GONE);
            tv_right.setImageResource(0);
            mTvSetSpeedOne.setVisibility(View.VISIBLE);
            mTvSpeedName.setText("Fan Status");
        }


        // Index i stands for i + 1 hours; the time wheel listener relies on this when it sets
        // timerHours.
        timeAuto.add("1 hour");
        timeAuto.add("2 hours");
        timeAuto.add("3 hours");
        timeAuto.add("4 hours");
        timeAuto.add("5 hours");
        timeAuto.add("6 hours");
        timeAuto.add("7 hours");
        timeAuto.add("8 hours");
        timeAuto.add("9 hours");
        timeAuto.add("10 hours");
        timeAuto.add("11 hours");
        timeAuto.add("12 hours");

        // The preset panel follows the switch on every change. A command is sent only when the
        // user pressed the switch, so the setChecked calls in handelUiAnimation do not send the
        // mode back to the hub.
        mSwitchSmart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRlSetPreset.setVisibility(View.VISIBLE);
                } else {
                    mRlSetPreset.setVisibility(View.GONE);
                }
                if (!buttonView.isPressed()) return;
                if (isChecked) {
                    requestMode("TH");
                    currentMode = "TH";
                } else {
                    requestMode("Idle");
                    currentMode = "Idle";
                }
            }
        });
        mLvSetSpeed.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTvSetSpeed.setText(speeds.get(newValue));
            }
        });

        // Scrolling to "5 hours" (index 4) sets timerHours to 5 without sending anything. The hour
        // goes out only when the time row is tapped again.
        mLvSetTime.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTvSetTime.setText(timeAuto.get(newValue));
                timerHours = newValue + 1;
            }
        });

        // Only records the choice. sendPreset runs when the preset row closes the wheel.
        mLvSetPreset.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mTvSetPreset.setText(presetNames.get(newValue));
                presetIndex = newValue;
            }
        });


        mLvSetSpeed.setEntries(speeds);
        mLvSetTime.setEntries(timeAuto);


        // The timer panel follows the switch. On a user press that turns it on, a stored hour of 0
        // or less is replaced by a default before Timer mode is requested. Otherwise Timer mode is
        // requested and the wheels are synced. Turning it off requests Idle.
        mSwitchTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLLSetTimer.setVisibility(View.VISIBLE);
                } else {
                    mLLSetTimer.setVisibility(View.GONE);
                }
                if (!buttonView.isPressed()) return;
                if (isChecked) {
                    if (!TextUtils.isEmpty(parameter.getGetHour())) {
                        if (Integer.parseInt(parameter.getGetHour()) <= 0) {
                            // With stored hour "0", this sends SetHour 3 and sets timerHours to 3.
                            // The SetTime reply stores "3" and requests Timer mode, so nothing
                            // more is sent here. An empty hour skips this default.
                            sendTimeSpeed("3", 1);
                            return;
                        }
                    }
                    requestMode("Timer");
                    currentMode = "Timer";
                    // Assumes a work-state reply has already arrived. LOW maps to the last index,
                    // 1 for TWO and 2 for THREE, matching the order of speeds.
                    if (workState.getRange().equals("LOW")) {
                        mLvSetSpeed.setCurrentIndex(speeds.size() - 1);
                    }
                    if (workState.getRange().equals("MEDIUM")) {
                        mLvSetSpeed.setCurrentIndex(1);
                    }
                    if (workState.getRange().equals("HIGH")) {
                        mLvSetSpeed.setCurrentIndex(0);
                    }
                    mLvSetSpeed.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(parameter.getGetHour())) {


                        if (Integer.parseInt(parameter.getGetHour()) > 0) {
                            mLvSetTime.setCurrentIndex(Integer.parseInt(parameter.getGetHour()) - 1);
                            mTvSetTime.setText(timeAuto.get(Integer.parseInt(parameter.getGetHour()) - 1));
                        } else {
                            mTvSetTime.setText("");
                            mLvSetTime.setCurrentIndex(Integer.parseInt(parameter.getGetHour()));
                        }
                    }
                    // Both wheels are left hidden after syncing, so the speed sync in
                    // handelUiAnimation can keep them up to date.
                    mLvSetTime.setVisibility(View.GONE);
                } else {
                    currentMode = "Idle";
                    requestMode("Idle");
                }
            }
        });
        // Polling stops when the connection drops or times out; the next work-state
        // or parameter reply starts it again.
        connectionMonitor = new ConnectionMonitor(this);
        connectionMonitor.setCallback(new ConnectionMonitor.Callback() {
            @Override
            public void onDisconnected() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            @Override
            public void onReconnect() {
            }

            @Override
            public void onTimeout() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            @Override
            public void onConnected() {
            }
        });
    }


    /**
     * Like the GetPresets, GetVersion and SetTempHumidity requests, this one goes straight to
     * connection.sendDelayed instead of through the handler.
     */
    public final void requestFanInfo() {
        JSONObject map = new JSONObject();
        try {
            map.put("Api", "GetFanInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.sendDelayed(map.toString().trim());
    }

    public final void requestParameter() {
        JSONObject map = new JSONObject();
        try {
            map.put("Api", "GetParameter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.obj = map.toString().trim();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public final void requestPresetsInfo() {
        JSONObject map = new JSONObject();
        try {
            map.put("Api", "GetPresets");
            // The request always names type THREE. handlePresetsList then gives each preset the
            // fan type from parameter.
            map.put("FanType", "THREE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.sendDelayed(map.toString().trim());
    }

    public final void requestRemainTime() {
        JSONObject map = new JSONObject();
        try {
            map.put("Api", "GetRemainTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.obj = map.toString().trim();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    public final void requestVersion() {
        JSONObject map = new JSONObject();
        try {
            map.put("Api", "GetVersion");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.sendDelayed(map.toString().trim());
    }

    public final void requestWorkState() {
        JSONObject map = new JSONObject();
        try {
            map.put("Api", "GetWorkState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.obj = map.toString().trim();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * presetIndex must index setParameterBeens; an empty list throws.
     */
    public final void sendPreset(int presetIndex) {
        // All six threshold values and the range are sent whatever the fan type. setModePosition
        // later compares only the fields the type uses.
        ParameterBeen bean = setParameterBeens.get(presetIndex);
        JSONObject map = new JSONObject();
        try {
            map.put("Api", "SetTempHumidity");
            map.put("SetTemp_H", bean.getGetTemp_H());
            map.put("SetTemp_M", bean.getGetTemp_M());
            map.put("SetTemp_L", bean.getGetTemp_L());
            map.put("SetHum_H", bean.getGetHum_H());
            map.put("SetHum_L", bean.getGetHum_L());
            map.put("SetHum_Range", bean.getGetHum_Range());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        connection.sendDelayed(map.toString().trim());
    }

    /**
     * Builds SetTime from the stored hour and time range, replacing one of them by position: flag
     * 0 replaces the range and flag 1 replaces the hour. Any other flag sends both unchanged. With
     * flag 1, position "6" and stored range R, it sends
     * {"Api":"SetTime","SetHour":6,"SetMinute":0,"SetTime_Range":R}.
     */
    public final void sendTimeSpeed(String position, final int flag) {
        String hour = parameter.getGetHour();
        String timeRange = parameter.getGetTime_Range();
        if (flag == 0) {
            timeRange = position;
        } else {
            if (flag == 1) {
                hour = position;
            }
        }
        // The hour that is sent must be a decimal integer string, or parseInt throws. Recording it
        // here lets the SetTime reply store the same hour into parameter.
        timerHours = Integer.parseInt(hour);
        JSONObject map = new JSONObject();
        try {
            map.put("Api", "SetTime");
            map.put("SetHour", Integer.parseInt(hour));
            // Minutes are always sent as 0, so the timer runs whole hours only.
            map.put("SetMinute", 0);
            map.put("SetTime_Range", timeRange);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.obj = map.toString().trim();
        msg.what = 1;
        handler.sendMessage(msg);
    }
}
