/*
 * Drives the main screen's device list against simulated hubs: which scanned hubs land in the
 * paired or unpaired list, what each row shows, and how refresh, Bluetooth or GPS prompts,
 * pairing, login and link loss move a hub between lists or open later screens. Each test seeds
 * hubs and stored preferences before startMain(), since the scan runs as the screen starts. Later
 * hubs are only listed after the refresh icon rescans, so the tests click img_set and then idle
 * long enough for the scan to finish. The helpers read rows and dialogs straight from the live
 * views.
 */
package com.ralnovel.smartcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnovel.smartcontrol.ui.AtticFanControlActivity;
import com.ralnovel.smartcontrol.ui.FanSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.bluetooth.util.PreferenceUtils;
import ble.hub.FanHub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The device list, and connecting / pairing from it. */
public class DeviceListTest extends AppTest {

    /** A hub this phone paired with and set up in an earlier run, as the app stores it. */
    FanHub knownHub(String name, String mac) {
        // Marks the hub as set up the way the app records it: a true flag under name+mac and 1
        // under name+mac+"isFirstRun". These are local records only; the hub's own pairedPhones
        // list is left untouched.
        FanHub hub = hub(name, mac);
        PreferenceUtils.putBoolean(app, name + mac, true);
        PreferenceUtils.put(app, name + mac + "isFirstRun", 1);
        return hub;
    }

    View row(int listId, int position) {
        ListView list = main.findViewById(listId);
        // Builds a fresh row with a null convertView, so the assertions see the adapter's current
        // data and no recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    int count(int listId) {
        return ((ListView) main.findViewById(listId)).getAdapter().getCount();
    }

    static String text(View parent, int id) {
        // Trimmed, so padding in the layout text does not affect string comparisons.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    static int image(View row, int id) {
        // Compares drawables by the resource id Robolectric recorded when the drawable was
        // inflated, since two loads of the same image are different objects.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Unlike a lookup that returns null, this fails the test at once if the latest dialog is
     * hidden or carries a different title.
     */
    static Dialog dialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.confirm_title));
        return dialog;
    }

    @Test
    public void scanListsPairedAndUnpairedHubsAndRefreshRescans() {
        // Known hub with model "2" and a stored fanName: the paired row should show "Garage" and
        // img_3 instead of the advertised name.
        FanHub known = knownHub("ATTICFAN_1A2B", "AA:BB:CC:DD:EE:01");
        known.model = "2";
        known.fanName = "Garage";
        FanHub fresh = hub("ATTICFAN_3C4D", "AA:BB:CC:DD:EE:02");
        fresh.model = "A";
        fresh.rssi = -75;
        // A hub without the ATTICFAN prefix is expected in neither list, which is why both counts
        // below are 1.
        hub("OTHER_9", "AA:BB:CC:DD:EE:09");
        startMain();

        assertEquals(View.VISIBLE, main.findViewById(R.id.mTvPaired).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mTvUnPaired).getVisibility());
        assertEquals(1, count(R.id.list_device));
        assertEquals(1, count(R.id.list_device2));
        View paired = row(R.id.list_device, 0);
        assertEquals("Garage", text(paired, R.id.txt_name));
        assertEquals(R.mipmap.img_3, image(paired, R.id.img_blue));
        assertEquals(R.mipmap.signal_strength_4, image(paired, R.id.mImgRrsi));
        assertEquals(View.GONE, paired.findViewById(R.id.txt_mac).getVisibility());
        View unpaired = row(R.id.list_device2, 0);
        // The expected text is the model "A" set above followed directly by the advertised name.
        assertEquals("AATTICFAN_3C4D", text(unpaired, R.id.txt_name));
        assertEquals(R.mipmap.fan, image(unpaired, R.id.img_blue));
        // rssi -75 is expected to map to the second signal-strength image, while the known hub's
        // default reading gives the fourth.
        assertEquals(R.mipmap.signal_strength_2, image(unpaired, R.id.mImgRrsi));
        assertEquals("SETUP REQUIRED", text(unpaired, R.id.txt_mac));
        assertEquals(View.VISIBLE, unpaired.findViewById(R.id.txt_mac).getVisibility());

        // A hub switched on after the scan ended shows up only when the refresh icon rescans.
        hub("ATTICFAN_5E6F", "AA:BB:CC:DD:EE:03");
        idle(1000);
        // One second later the new hub is still unlisted, so the scan has stopped and no passive
        // discovery adds it.
        assertEquals(1, count(R.id.list_device2));
        main.findViewById(R.id.img_set).performClick();
        idle(6000);
        assertEquals(1, count(R.id.list_device));
        // The known hub stays in the paired list after the rescan, and the new hub is appended
        // after the earlier unpaired one.
        assertEquals(2, count(R.id.list_device2));
        assertEquals("ATTICFAN_5E6F", text(row(R.id.list_device2, 1), R.id.txt_name));
    }

    @Test
    public void bluetoothOffAndGpsOffPromptInsteadOfScanning() {
        hub("ATTICFAN_1A2B", "AA:BB:CC:DD:EE:01");
        // Both radios are off before startMain(), so the screen must prompt before it can scan.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        startMain();
        dialog("Smart ControlWould Like to Use Bluetooth").findViewById(R.id.confirm_ok).performClick();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        // No scan ran, so the unpaired list is empty and its header hidden, even though a hub is
        // in range.
        assertEquals(0, count(R.id.list_device2));
        assertEquals(View.GONE, main.findViewById(R.id.mTvUnPaired).getVisibility());

        // Bluetooth on, GPS still off: the refresh icon asks for location instead of scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main.findViewById(R.id.img_set).performClick();
        idle(6000);
        assertEquals(0, count(R.id.list_device2));
        dialog("Allow “Smart Control”to access your location？").findViewById(R.id.confirm_ok).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());

        // Back from the settings with GPS on, the scan runs.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning the same settings intent with RESULT_OK is what makes the screen re-check GPS
        // and start the scan.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        idle(6000);
        assertEquals(1, count(R.id.list_device2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mTvUnPaired).getVisibility());
    }

    @Test
    public void pairOpensSetupDoneThenReconnectOpensControlAndDroppedLinkClosesIt() {
        FanHub hub = hub("ATTICFAN_1A2B", "AA:BB:CC:DD:EE:01");
        // pairAndConnect leaves the Connecting dialog up while Pair, Login and GetParameter
        // complete.
        pairAndConnect(hub);
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        assertEquals("Connecting", text(connecting.getWindow().getDecorView(), R.id.tipTextView));
        // Pair, Login, then GetParameter: its ~250-byte reply came in 20-byte notifications that
        // the reply buffer joined; its last field is read back here.
        assertTrue(hub.pairedPhones.contains(main.phoneId));
        assertFalse(hub.pairMode);
        assertEquals("THREE", main.parameters.getFanType());
        assertEquals("Idle", main.parameters.getMode());
        // The setup screen is told it was opened from the main list through the isMain extra.
        assertTrue(shadowOf(main).peekNextStartedActivity().getBooleanExtra("isMain", false));
        FanSettingActivity setup = next(main, FanSettingActivity.class);
        // Stopping the main activity is what dismisses its Connecting dialog.
        mainController.pause().stop();
        assertFalse(connecting.isShowing());
        assertEquals("Fan Setup", text(setup.getWindow().getDecorView(), R.id.tv_title));

        setup.findViewById(R.id.tv_right).performClick();
        assertTrue(setup.isFinishing());
        AtticFanControlActivity control = next(setup, AtticFanControlActivity.class);
        idle(1000);

        // Back on the list: the link is closed and rescanned; the hub is paired and set up.
        control.finish();
        mainController.restart().resume();
        idle(6000);
        // After setup, the stored records put the hub in the paired list and hide its "SETUP
        // REQUIRED" note.
        assertEquals(0, count(R.id.list_device2));
        assertEquals(1, count(R.id.list_device));
        assertEquals(View.GONE, row(R.id.list_device, 0).findViewById(R.id.txt_mac).getVisibility());

        tapDevice(R.id.list_device, 0);
        idle(3000);
        control = next(main, AtticFanControlActivity.class);
        idle(3000);
        // Reconnecting a paired phone logs in without adding a second entry to the hub's
        // pairedPhones.
        assertEquals(1, hub.pairedPhones.size());

        hub.moveOutOfRange();
        idle(100);
        assertTrue(control.isFinishing());
        // A dropped link also clears both lists, until the next scan.
        assertEquals(0, count(R.id.list_device));
        assertEquals(0, count(R.id.list_device2));
    }

    @Test
    public void loginRefusedShowsTipAndListsUnpairedAndDipSwitchNoShowsTip() {
        // This phone paired it once, but the hub has since forgotten the phone.
        FanHub forgot = knownHub("ATTICFAN_1A2B", "AA:BB:CC:DD:EE:01");
        // Local records say paired, but the hub's pairedPhones is empty, so its login is refused.
        startMain();
        tapDevice(R.id.list_device, 0);
        idle(1000);
        assertEquals("Please press the pair button for 3 seconds\nbefore connecting the fan first time.",
                text(dialog("Tip").getWindow().getDecorView(), R.id.confirm_message));
        idle(6000);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, count(R.id.list_device));
        // The refused hub moves to the unpaired list, and the paired header hides because that
        // list is now empty.
        assertEquals(1, count(R.id.list_device2));
        assertEquals(View.GONE, main.findViewById(R.id.mTvPaired).getVisibility());
        assertTrue(forgot.pairedPhones.isEmpty());

        // In pair mode, but the fan-type dip switch is wrong.
        FanHub dip = hub("ATTICFAN_3C4D", "AA:BB:CC:DD:EE:02");
        dip.fanType = "NO";
        dip.holdPairButton();
        main.findViewById(R.id.img_set).performClick();
        idle(6000);
        // Index 1, because the refused hub from above still sits at index 0 of the unpaired list.
        tapDevice(R.id.list_device2, 1);
        idle(3000);
        assertEquals("Dip switch position wrong, please switch again",
                text(dialog("Tip").getWindow().getDecorView(), R.id.confirm_message));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Pairing itself succeeded; only the fan-type check stops the screen from opening setup.
        assertTrue(dip.pairedPhones.contains(main.phoneId));
    }
}
