/*
 * Checks the fan settings screen both as first-run setup, reached right after connecting, and as
 * Fan Settings, reached from the control screen, together with the fan name and serial number
 * editors. It also holds the static UI helpers that PresetTest imports: turning a wheel, tapping
 * and waiting, reading text and toasts, answering confirm dialogs and returning to an earlier
 * activity with its result. Each helper that clicks then idles, so that the main-thread posts of
 * the BLE manager and the hub's replies have run before a test asserts.
 */
package com.ralnovel.smartcontrol.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnovel.smartcontrol.AppTest;
import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import app.bluetooth.util.PreferenceUtils;
import app.ui.base.BaseActivity;
import ble.BleManager;
import ble.hub.FanHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fan Setup / Fan Settings, the fan name and the serial number. */
public class SettingsTest extends AppTest {
    static final String MAC = "AA:BB:CC:DD:EE:01";

    /** A drag on the wheel that ends with row `index` in the middle. */
    static void scroll(LoopView wheel, int index) {
        // The wheel settles on the row its total scroll offset points to, counted from
        // initPosition: from row 2, index 5 needs 3 item heights; the int cast drops any fraction.
        wheel.totalScrollY = (int) ((index - wheel.initPosition) * wheel.getItemHeight());
        wheel.smoothScroll(LoopView.ScrollAction.DRAG);
        idle(100);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Waiting after every tap lets BLE writes, the hub's replies and any dialog or toast they
        // cause appear before the test reads the screen.
        idle(2000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast(BaseActivity activity) {
        return ((TextView) activity.tipToast.getView().findViewById(R.id.t_text)).getText().toString();
    }

    /** Taps OK (or Cancel) on the dialog on screen and returns its message. */
    static String answer(boolean ok) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns the last dialog after it closes, so this check fails when
        // no new dialog came up.
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString();
        // The message is read before the button's click handler runs.
        dialog.findViewById(ok ? R.id.confirm_ok : R.id.confirm_cancel).performClick();
        idle(2000);
        return message;
    }

    /** `from` has finished: `to` comes back to the front and gets its result, as Android does. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // This replays what Android does when from finishes: to is restarted and started, receives
        // from's result code and intent, then resumes.
        instrumentation.callActivityOnRestart(to);
        instrumentation.callActivityOnStart(to);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        instrumentation.callActivityOnResume(to);
        idle(2000);
    }

    /**
     * Kept so a test can reopen Fan Settings from the same control screen.
     */
    AtticFanControlActivity control;

    /** Fan Settings reached from the control screen's settings icon of a hub already set up. */
    FanSettingActivity settings(FanHub hub) {
        // Without this key, connecting opens first-run Fan Setup instead of the control screen.
        PreferenceUtils.put(app, hub.name + hub.mac + "isFirstRun", 1);
        pairAndConnect(hub);
        control = next(main, AtticFanControlActivity.class);
        idle(3000);
        tap(control, R.id.mRlSet);
        FanSettingActivity settings = next(control, FanSettingActivity.class);
        idle(2000);
        return settings;
    }

    @Test
    public void setupShowsTheHubAndDoneOpensTheControlScreen() {
        FanHub hub = hub("ATTICFAN_1A2B", MAC);
        hub.fanType = "TWO";
        hub.model = "2";
        hub.serial = "SN42";
        hub.fanName = "Garage";
        pairAndConnect(hub);
        FanSettingActivity setup = next(main, FanSettingActivity.class);
        idle(2000);
        assertEquals("Fan Setup", text(setup, R.id.tv_title));
        assertEquals("2", text(setup, R.id.mTvSpeed));
        assertEquals("Garage", text(setup, R.id.mTvName));
        assertEquals("AFG SMT PRO-3.0", text(setup, R.id.mTvSetModel));
        assertEquals("SN42", text(setup, R.id.mTvSerial));
        assertEquals("℉", text(setup, R.id.mTvSetTempUnit));
        // Factory reset is hidden on first-run setup and shown on Fan Settings.
        assertEquals(View.GONE, setup.mRlReset.getVisibility());

        // Done stores 1 under name + MAC + isFirstRun, closes setup and opens the control screen
        // titled with the fan name.
        tap(setup, R.id.tv_right);
        assertEquals(1, PreferenceUtils.get(app, hub.name + MAC + "isFirstRun", 0));
        assertTrue(setup.isFinishing());
        AtticFanControlActivity control = next(setup, AtticFanControlActivity.class);
        idle(3000);
        assertEquals("Garage", text(control, R.id.tv_title));
    }

    @Test
    public void unitIsKeptPerDeviceAndAModelChangeKeepsTheName() {
        FanHub hub = hub("ATTICFAN_1A2B", MAC);
        FanSettingActivity settings = settings(hub);
        assertEquals("Fan Settings", text(settings, R.id.tv_title));
        assertEquals(View.VISIBLE, settings.mRlReset.getVisibility());

        // The first tap opens the unit wheel and the second closes it and applies the row chosen;
        // row 1 is Celsius.
        tap(settings, R.id.rlTempUnit);
        scroll(settings.mLvSetUnit, 1);
        tap(settings, R.id.rlTempUnit);
        assertEquals("℃", text(settings, R.id.mTvSetTempUnit));
        assertEquals("Temperature Unit changed to Celsius", toast(settings));
        assertEquals("℃", PreferenceUtils.getTempUnit(app, MAC));
        // The unit is kept per MAC, so another hub still reads ℉.
        assertEquals("℉", PreferenceUtils.getTempUnit(app, "AA:BB:CC:DD:EE:02"));

        tap(settings, R.id.rlModel);
        scroll(settings.mLvSetModel, 4);
        tap(settings, R.id.rlModel);
        assertEquals("4", hub.model);
        assertEquals("ATTICFAN_1A2B", hub.fanName);
        assertEquals("ATTICFAN_1A2B", text(settings, R.id.mTvName));
        assertEquals("AFR SMT ES-2.0", text(settings, R.id.mTvSetModel));
        assertEquals("Model Changed", toast(settings));

        // The unit is shown again when the screen is opened anew.
        settings.finish();
        // The reopened screen reads the unit back from storage and puts its wheel on row 1.
        tap(control, R.id.mRlSet);
        FanSettingActivity again = next(control, FanSettingActivity.class);
        assertEquals("℃", text(again, R.id.mTvSetTempUnit));
        assertEquals(1, again.mLvSetUnit.getSelectedItem());
        tap(again, R.id.mRlUpdate);
        assertEquals(FirmwareUpdateActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheWheelsUnturnedKeepsTheModelAndUnit() {
        FanHub hub = hub("ATTICFAN_1A2B", MAC);
        hub.model = "3";
        PreferenceUtils.saveTempUnit(app, MAC, "℃");
        FanSettingActivity settings = settings(hub);
        tap(settings, R.id.rlTempUnit);
        // Opening and closing a wheel without turning it writes nothing, as the unchanged model 3
        // and ℃ show.
        tap(settings, R.id.rlTempUnit);
        assertEquals("℃", PreferenceUtils.getTempUnit(app, MAC));
        tap(settings, R.id.rlModel);
        tap(settings, R.id.rlModel);
        assertEquals("3", hub.model);
        assertEquals("AFG SMT ES-3.0", text(settings, R.id.mTvSetModel));
    }

    @Test
    public void factoryResetRestoresTheHubAndPairModeDropsTheLink() throws Exception {
        FanHub hub = hub("ATTICFAN_1A2B", MAC);
        hub.fanName = "Garage";
        hub.model = "3";
        hub.serial = "SN42";
        hub.tempH = 120;
        hub.humRange = "HIGH";
        // A third preset, copied from the first, shows that reset replaces the whole list with the
        // two defaults.
        hub.presets.put(hub.presets.get(0));
        FanSettingActivity settings = settings(hub);

        tap(settings, R.id.mRlReset);
        answer(false);
        assertEquals(120, hub.tempH);
        tap(settings, R.id.mRlReset);
        answer(true);
        // OK restores the hub's values and its two default presets but keeps the fan name; the
        // model goes to 0, shown as Generic, and the serial is cleared.
        assertEquals(100, hub.tempH);
        assertEquals("LOW", hub.humRange);
        assertEquals("[[\"Summer\",100,90,80,90,70,\"LOW\"],[\"Winter\",40,35,30,90,70,\"LOW\"]]", hub.presets.toString());
        assertEquals("ATTICFAN_1A2B", hub.fanName);
        assertEquals("0", hub.model);
        assertEquals("", hub.serial);
        assertEquals("Generic", text(settings, R.id.mTvSetModel));
        assertEquals("Settings Changed", toast(settings));

        // Pair mode sets the hub's pairMode, leaves no connected device and closes the screen with
        // a Disconnected toast.
        tap(settings, R.id.mRlEnterPair);
        answer(true);
        assertTrue(hub.pairMode);
        assertTrue(BleManager.getInstance().getAllConnectedDevice().isEmpty());
        assertTrue(settings.isFinishing());
        assertEquals("Disconnected", toast(settings));
    }

    @Test
    public void renameTheFanUpTo25Characters() {
        FanHub hub = hub("ATTICFAN_1A2B", MAC);
        FanSettingActivity settings = settings(hub);
        tap(settings, R.id.mRlName);
        FanNameActivity name = next(settings, FanNameActivity.class);
        EditText field = name.findViewById(R.id.etName);
        assertEquals("ATTICFAN_1A2B", field.getText().toString());

        // This name has 26 characters and is refused, leaving the screen open; the 25-character
        // name below is saved.
        field.setText("Attic East Garage Fan 1234");
        tap(name, R.id.tv_right);
        assertEquals("The length should be less than 25 characters.", answer(true));
        assertEquals("ATTICFAN_1A2B", hub.fanName);
        assertFalse(name.isFinishing());

        field.setText("Attic East Garage Fan 123");
        tap(name, R.id.tv_right);
        assertEquals("Attic East Garage Fan 123", hub.fanName);
        back(name, settings);
        assertEquals("Attic East Garage Fan 123", text(settings, R.id.mTvName));
    }

    @Test
    public void serialNumberIsReadFilteredAndSent() {
        FanHub hub = hub("ATTICFAN_1A2B", MAC);
        hub.model = "1";
        hub.serial = "SN42";
        FanSettingActivity settings = settings(hub);
        tap(settings, R.id.mSerial);
        SerialNumberActivity serial = next(settings, SerialNumberActivity.class);
        idle(2000);
        EditText field = serial.findViewById(R.id.etName);
        assertEquals("SN42", field.getText().toString());

        // Each append passes the field's filter whole or not at all: AB-12 stays, while the space,
        // #7 and C D are dropped, the 7 and the letters with them.
        field.setText("");
        field.getText().append("AB-12");
        field.getText().append(" ");
        field.getText().append("#7");
        field.getText().append("C D");
        assertEquals("AB-12", field.getText().toString());
        // 26 letters get past the filter but Save refuses them, and the hub keeps SN42.
        field.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        tap(serial, R.id.tv_right);
        assertEquals("The length should be less than 25 characters.", answer(true));
        assertEquals("SN42", hub.serial);

        field.setText("AB-12");
        tap(serial, R.id.tv_right);
        assertEquals("AB-12", hub.serial);
        // Saving the serial changes only the serial; name and model stay.
        assertEquals("ATTICFAN_1A2B", hub.fanName);
        assertEquals("1", hub.model);
        assertEquals("Serial Number Changed", toast(serial));
        back(serial, settings);
        assertEquals("AB-12", text(settings, R.id.mTvSerial));
    }
}
