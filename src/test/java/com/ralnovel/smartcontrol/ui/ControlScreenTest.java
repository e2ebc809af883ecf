/*
 * Runs the fan control screen against a simulated hub that this phone already paired and set up.
 * Each test builds the hub with newHub(), adjusts its state, then opens the screen through the
 * device list with open(), or with start() when polling must not yet have begun. Polling is moved
 * onto the paused main looper, so idle(10000) is exactly one poll period and hub changes show at a
 * predictable poll. Assertions then check both the screen's views and the hub fields that commands
 * changed.
 */
package com.ralnovel.smartcontrol.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralnovel.smartcontrol.AppTest;
import com.ralnovel.smartcontrol.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.Timer;
import java.util.TimerTask;

import app.bluetooth.util.ByteUtil;
import app.bluetooth.util.PreferenceUtils;
import ble.hub.FanHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fan control screen against a stand-in hub, opened as on a later run. */
public class ControlScreenTest extends AppTest {
    /**
     * Set by newHub() before start(). Tests change its fields both before opening and between
     * polls.
     */
    FanHub hub;
    /**
     * Set by start() to the control screen the device list launched.
     */
    AtticFanControlActivity screen;

    /** A hub this phone has paired and set up before: the device list opens the control screen. */
    void open() {
        start();
        idle(3000);
        pollOnLooperClock();
    }

    /** As open(), up to the moment the control screen is created. */
    void start() {
        // Mirrors the stored records of an earlier setup and also adds this phone's id to the hub,
        // so login succeeds and the paired row opens the control screen directly.
        String key = hub.name + hub.mac;
        PreferenceUtils.putBoolean(app, key, true);
        PreferenceUtils.put(app, key + "isFirstRun", 1);
        hub.pairedPhones.add(ByteUtil.getPhoneId(app));
        startMain();
        tapDevice(R.id.list_device, 0);
        idle(3000);
        screen = next(main, AtticFanControlActivity.class);
    }

    FanHub newHub() {
        // Assigns the field and returns the hub, so a test can set a property in the same
        // statement.
        return hub = hub("ATTICFAN_1A2B", "AA:BB:CC:DD:EE:01");
    }

    /** A finger down and up on the view. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Sends a down and an up 50 ms apart at (1,1) rather than calling performClick, so
        // touch-driven widgets such as switches react as they would to a finger. idle(1) then runs
        // anything the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(1);
    }

    /**
     * The screen polls on a java.util.Timer, whose thread runs on the wall clock that the paused
     * looper does not move; this runs the screen's own polling task on the looper's clock instead
     * (after the first poll the real Timer made at once).
     */
    void pollOnLooperClock() {
        // The real Timer is cancelled first; otherwise its thread would keep polling on the wall
        // clock alongside the looper copy.
        screen.timer.cancel();
        screen.timer = new Timer() {
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void schedule(final TimerTask task, long delay, final long period) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                        handler.postDelayed(this, period);
                    }
                }, delay);
            }

            @Override
            public void cancel() {
                super.cancel();
                // Removes every pending re-post from this handler, so a cancelled poll chain
                // cannot run again.
                handler.removeCallbacksAndMessages(null);
            }
        };
        screen.startPolling();
        idle(1000);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    static String toast() {
        return text((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.t_text));
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not showing, which lets a test assert that no new warning
        // appeared.
        return dialog.isShowing() ? text((TextView) dialog.findViewById(R.id.confirm_message)) : null;
    }

    @Test
    public void showsHubStateAndPollsEvery10Seconds() {
        newHub().fanName = "Garage Fan";
        hub.model = "2";
        open();
        assertEquals("Garage Fan", text((TextView) screen.findViewById(R.id.tv_title)));
        assertEquals(R.mipmap.img_3, shadowOf(screen.mImgFanLogo.getDrawable()).getCreatedFromResId());
        // The default hub reading gives "85.0℉".
        assertEquals("85.0℉", text(screen.mTvTemp));
        assertEquals("50%", text(screen.mTvHum));
        assertEquals("Fan Off", text(screen.mTvFan));
        assertNull(screen.mImgFan.getAnimation());
        assertEquals(View.GONE, screen.mTvTime.getVisibility());

        // The hub warms up and goes into smart mode; the next poll shows it, in the unit now kept
        // for the device.
        hub.mode = "TH";
        // Readings are given in tenths of a degree Fahrenheit: 955 is 95.5℉, and (95.5 − 32) × 5/9
        // ≈ 35.28, which shows as "35.3℃" once ℃ is saved for this mac.
        hub.setReadings(955, 72);
        PreferenceUtils.saveTempUnit(app, hub.mac, "℃");
        idle(10000);
        assertEquals("35.3℃", text(screen.mTvTemp));
        assertEquals("72%", text(screen.mTvHum));
        assertEquals("Smart Mode Active", text(screen.mTvTime));
        assertEquals("Fan On - Med", text(screen.mTvFan));
        assertNotNull(screen.mImgFan.getAnimation());
        assertTrue(screen.mSwitchSmart.isChecked());

        // A dropped link closes the fan screen.
        hub.moveOutOfRange();
        idle(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkDroppedBeforeTheFirstReplyClosesTheScreen() {
        newHub();
        start();
        // No reply has arrived yet, so polling has not started. The link loss alone must still
        // finish the screen.
        assertNull(screen.timer);
        hub.moveOutOfRange();
        idle(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void destroyedWithoutFinishingTheScreenStopsPolling() {
        newHub();
        open();
        Timer polling = screen.timer;
        // Destroying without finish() covers the system tearing the activity down; the polling
        // timer must still end.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        assertFalse(screen.isFinishing());
        assertCancelled(polling);
    }

    @Test
    public void aBraceInTheNameAtAPacketEndDoesNotCutTheReply() {
        // {"Api":"GetFanInfo","Name":" is 28 bytes, so the "}" ends the second 20-byte packet.
        newHub().fanName = "Barn{West-2}";
        open();
        // The braces must survive reassembly of the reply and appear in the title unchanged.
        assertEquals("Barn{West-2}", text((TextView) screen.findViewById(R.id.tv_title)));
        assertEquals("85.0℉", text(screen.mTvTemp));
    }

    @Test
    public void hubBelowVersion18AsksForAnUpgradeInsteadOfLoadingPresets() {
        newHub().version = "ATTICFAN_V1.7";
        open();
        assertEquals("Please upgrade the hub to the \n latest version.", dialogMessage());
        // The preset wheel stays empty on a hub below 1.8.
        assertEquals(0, screen.mLvSetPreset.getItemSize());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        assertEquals(FirmwareUpdateActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smartSwitchSetsModeOnHub() {
        newHub();
        open();
        tap(screen.mSwitchSmart);
        idle(1000);
        assertEquals("TH", hub.mode);
        assertEquals("Smart Mode Active", toast());
        assertEquals("Smart Mode Active", text(screen.mTvTime));
        assertEquals(View.VISIBLE, screen.mRlSetPreset.getVisibility());

        tap(screen.mSwitchSmart);
        idle(1000);
        assertEquals("Idle", hub.mode);
        assertEquals("Fan Off", toast());
        assertFalse(screen.mSwitchSmart.isChecked());
        assertEquals(View.GONE, screen.mTvTime.getVisibility());
    }

    @Test
    public void timerRunsForChosenHoursAtChosenSpeed() {
        newHub();
        open();
        // No hours set on the hub yet: the switch starts a 3-hour timer at the hub's speed.
        tap(screen.mSwitchTime);
        idle(1000);
        assertEquals("Timer", hub.mode);
        assertEquals(3, hub.hour);
        assertEquals("3 hours", text(screen.mTvSetTime));
        assertEquals("Timer Mode Active \n2h:59m remaining", text(screen.mTvTime));
        assertEquals("Fan On - High", text(screen.mTvFan));

        tap(screen.rlTime);
        // Wheel index 4 is expected to send 5 hours, that is index + 1, set between the two taps
        // on the row.
        screen.mLvSetTime.setCurrentIndex(4);
        tap(screen.rlTime);
        idle(1000);
        assertEquals(5, hub.hour);
        assertEquals("Timer Mode Active \n4h:59m remaining", text(screen.mTvTime));

        tap(screen.rlSpeed);
        // Index 2 selects Low. Only the speed changes; the hour stays 5.
        screen.mLvSetSpeed.setCurrentIndex(2);
        tap(screen.rlSpeed);
        idle(1000);
        assertEquals("LOW", hub.timeRange);
        assertEquals(5, hub.hour);
        assertEquals("Low", text(screen.mTvSetSpeed));
        assertEquals("Fan On - Low", text(screen.mTvFan));
    }

    @Test
    public void timerSwitchStartsTheSpeedWheelAtTheFansSpeed() {
        // The wheel lists High first, so LOW is its last index.
        newHub().hour = 2;
        // The fan already runs at LOW before the screen opens, so the speed wheel should start
        // there.
        hub.pressFanButton("LOW");
        open();
        assertEquals("Fan On - Low", text(screen.mTvFan));
        tap(screen.mSwitchTime);
        assertEquals("Low", text(screen.mTvSetSpeed));
        tap(screen.rlSpeed);
        // Tapping the speed row twice without moving the wheel still sends a timer command, at the
        // speed the wheel started on.
        tap(screen.rlSpeed);
        idle(1000);
        assertEquals("Timer", hub.mode);
        assertEquals("LOW", hub.timeRange);
        assertEquals("Fan On - Low", text(screen.mTvFan));
    }

    @Test
    public void presetWheelSendsPresetAndShowsTheMatchingOne() {
        newHub().mode = "TH";
        // These thresholds match the Winter preset, so the wheel opens at index 1 with that label.
        hub.tempH = 40;
        hub.tempM = 35;
        hub.tempL = 30;
        open();
        assertEquals("Winter", text(screen.mTvSetPreset));
        assertEquals(1, screen.mLvSetPreset.getCurrentIndex());

        tap(screen.findViewById(R.id.rlPreset));
        screen.mLvSetPreset.setCurrentIndex(0);
        tap(screen.findViewById(R.id.rlPreset));
        idle(1000);
        assertEquals("Settings Changed", toast());
        // Choosing Summer at index 0 sends 100/90/80 as the three thresholds.
        assertEquals(100, hub.tempH);
        assertEquals(90, hub.tempM);
        assertEquals(80, hub.tempL);
        assertEquals("Summer", text(screen.mTvSetPreset));
        assertEquals(0, ActivityHelper.getSelectedPosition());
    }

    @Test
    public void fanButtonOnHubUpdatesFanLabel() {
        newHub().mode = "TH";
        open();
        assertTrue(screen.mSwitchSmart.isChecked());
        hub.pressFanButton("HIGH");
        // Only 500 ms pass, less than the 10-second poll period.
        idle(500);
        assertEquals("Fan On - High", text(screen.mTvFan));
        assertNotNull(screen.mImgFan.getAnimation());
        assertFalse(screen.mSwitchSmart.isChecked());
        assertEquals(View.GONE, screen.mTvTime.getVisibility());
    }

    @Test
    public void hotAtticLocksModesAndSensorFailureClosesScreen() {
        // 1825 tenths is 182.5℉, above the 182ºF limit in the warning, so the hub is expected to
        // refuse both modes.
        newHub().setReadings(1825, 40);
        open();
        assertEquals("182.5℉", text(screen.mTvTemp));
        assertEquals("Your fan has turned off as the attic temperature is above 182ºF. Smart Mode and Timer Mode are unavailable.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        tap(screen.mSwitchSmart);
        tap(screen.mSwitchTime);
        idle(1000);
        // Neither switch changed the hub's mode, and the smart switch is reset to off.
        assertEquals("Idle", hub.mode);
        assertFalse(screen.mSwitchSmart.isChecked());

        // Still too hot at the next poll: no second warning. Cooler: the switches work again.
        idle(10000);
        assertNull(dialogMessage());
        // At 100.0℉ the limit no longer applies and the smart switch works again after the next
        // poll.
        hub.setReadings(1000, 40);
        idle(10000);
        tap(screen.mSwitchSmart);
        idle(1000);
        assertEquals("TH", hub.mode);

        // A sensor state of "NG" makes the next poll show the failure toast and close the screen.
        hub.setSensorState("NG");
        idle(10000);
        assertEquals("Sensor Failure", toast());
        assertTrue(screen.isFinishing());
    }
}
