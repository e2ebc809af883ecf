/*
 * Tests the firmware update screen against a simulated hub and a local firmware server started
 * fresh for every test. @Before starts the server, publishes its address through the
 * firmware.server property and makes a hub at V1.6. openFirmware() then reaches the screen through
 * pairing, setup and the upgrade tip. The server and the hub's download run on real threads, so
 * await() alternates looper steps with real sleeps until a condition holds. Other helpers simulate
 * Wi-Fi, find confirm dialogs by title and change the hub's reported version.
 */
package com.ralnovel.smartcontrol.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.bluetooth.util.PreferenceUtils;
import com.ralnovel.smartcontrol.AppTest;
import com.ralnovel.smartcontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import ble.hub.FanHub;
import firmware.FirmwareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firmware screen against a stand-in hub and the stand-in update server. */
public class FirmwareTest extends AppTest {
    FirmwareServer server;
    String base;
    FanHub hub;
    FirmwareUpdateActivity screen;

    @Before
    public void startServer() throws Exception {
        server = new FirmwareServer(FirmwareServer.FILES);
        // The returned base address is also the prefix of the upgrade URL the hub receives.
        base = server.start(0);
        System.setProperty("firmware.server", base);
        hub = hub("ATTICFAN_1A2B", "AA:BB:CC:DD:EE:01");
        // V1.6 is below 1.8, which is what makes setup show the upgrade tip used by
        // openFirmware().
        hub.version = "ATTICFAN_V1.6";
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that no later test can see the address of a stopped server.
        System.clearProperty("firmware.server");
    }

    @Test
    public void hubBelow18IsUpgradedToTheFixed18File() throws Exception {
        wifiOn("\"HomeNet\"");
        openFirmware();
        assertEquals("ATTICFAN_V1.6", screen.mTvBle.getText().toString());
        assertEquals("ATTICFAN_V1.8", screen.mTvHttp.getText().toString());
        assertTrue(screen.mRlUpdate.isClickable());

        screen.mRlUpdate.performClick();
        idle(1000);
        // A hub below 1.8 gets the 1.8 file even though the server also holds a newer one.
        assertEquals(base + FirmwareServer.PATH + "IT-BLT-ATTICFAN_V1.8.bin", hub.upgradeUrl);
        assertTrue(screen.wifiDialog.isShowing());
        // The SSID is passed in with quotes by wifiOn, but the dialog shows it without them.
        assertEquals("HomeNet", ((EditText) screen.wifiDialog.findViewById(R.id.etName)).getText().toString());
        ((EditText) screen.wifiDialog.findViewById(R.id.etPsw)).setText("secret");
        screen.wifiDialog.findViewById(R.id.mTvSave).performClick();
        assertFalse(screen.wifiDialog.isShowing());
        // The password is kept under the network name, for the next dialog's prefill.
        assertEquals("secret", PreferenceUtils.get(app, "HomeNet", ""));
        assertTrue(screen.progressDialog.isShowing());
        assertEquals("Connecting router", screen.progressDialogBuilder.tipView.getText().toString());

        await(() -> dialog("Download Successful") != null);
        assertEquals("ATTICFAN_V1.8", hub.version);
        assertFalse(screen.progressDialog.isShowing());
        // The upgrade-state poll is stopped and its timer cleared once the download finishes.
        assertNull(screen.pollTimer);
        dialog("Download Successful").findViewById(R.id.confirm_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsPollingTheUpgradeState() throws Exception {
        wifiOn("\"HomeNet\"");
        openFirmware();
        screen.mRlUpdate.performClick();
        idle(1000);
        screen.wifiDialog.findViewById(R.id.mTvSave).performClick();
        idle(1000);
        Timer polling = screen.pollTimer;
        screen.finish();
        // The activity is destroyed after finish(); the poll timer taken before must then be
        // cancelled.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        assertCancelled(polling);
    }

    @Test
    public void updateIsOfferedByTheVersionRules() throws Exception {
        openFirmware();
        // Exactly 1.8 is up to date even though the server has 1.9.
        assertEquals("ATTICFAN_V1.8", refreshWith("ATTICFAN_V1.8"));
        // refreshWith dismissed the earlier dialogs, so a matching dialog here comes from this
        // refresh.
        assertTrue(dialog("No Update Available") != null);
        assertEquals("ATTICFAN_V1.9", refreshWith("ATTICFAN_V1.9"));
        assertTrue(dialog("No Update Available") != null);
        // Above 1.8 and older than the server: the server's newest file is offered.
        assertEquals("ATTICFAN_V1.9", refreshWith("ATTICFAN_V1.85"));
        assertNull(dialog("No Update Available"));
        screen.mRlUpdate.performClick();
        idle(1000);
        assertEquals(base + FirmwareServer.PATH + "IT-BLT-ATTICFAN_V1.9.bin", hub.upgradeUrl);
    }

    @Test
    public void wifiOffPromptsAndServerDownIsANetworkError() throws Exception {
        openFirmware();
        screen.mRlUpdate.performClick();
        idle(1000);
        Dialog tips = dialog("Tips");
        assertEquals("Please connect to Wi-Fi", ((TextView) tips.findViewById(R.id.confirm_message)).getText().toString());
        EditText ssid = screen.wifiDialog.findViewById(R.id.etName);
        // No Wi-Fi is active, so the network name field starts empty.
        assertEquals("", ssid.getText().toString());
        // Saving without a network: the hub cannot reach a router and polling stops.
        screen.wifiDialog.findViewById(R.id.mTvSave).performClick();
        await(() -> dialog("Connect Router Failed") != null);
        assertNull(screen.pollTimer);

        screen.mRlUpdate.performClick();
        idle(1000);
        dialog("Tips").findViewById(R.id.confirm_ok).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        wifiOn("\"Attic\"");
        // Any result from the Wi-Fi settings makes the screen re-read the connection and refill
        // the name.
        shadowOf(screen).receiveResult(settings, 0, null);
        assertEquals("Attic", ((EditText) screen.wifiDialog.findViewById(R.id.etName)).getText().toString());
        screen.wifiDialog.dismiss();

        server.stop();
        // Reset so await waits for a new toast, not one left over from earlier steps.
        ShadowToast.reset();
        screen.refreshIcon.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Network Error", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.t_text)).getText().toString());
    }

    /** A hub below 1.8 is paired; setup's upgrade tip leads to the firmware screen. */
    void openFirmware() throws Exception {
        pairAndConnect(hub);
        FanSettingActivity setup = next(main, FanSettingActivity.class);
        idle(1000);
        dialog("Tip").findViewById(R.id.confirm_ok).performClick();
        screen = next(setup, FirmwareUpdateActivity.class);
        // Waits until the version lookup, which needs the server thread, has finished.
        await(() -> !screen.loadingDialog.isShowing());
    }

    /** The hub now reports `version`; the refresh icon asks again. Returns the server column. */
    String refreshWith(String version) throws Exception {
        // Every shown dialog is dismissed, so dialog lookups afterwards only find dialogs from
        // this refresh.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        hub.version = version;
        // Lets the screen settle with the new version before the refresh asks the hub again.
        idle(1000);
        screen.refreshIcon.performClick();
        await(() -> !screen.loadingDialog.isShowing());
        assertEquals(version, screen.mTvBle.getText().toString());
        return screen.mTvHttp.getText().toString();
    }

    void wifiOn(String ssid) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network to ConnectivityManager and gives WifiManager an SSID.
        // The SSID is passed in quotes, the form Android reports it in.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The showing confirm dialog with this title, or null. */
    static Dialog dialog(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, skipping dialogs without a confirm_title view, such as progress
        // dialogs, and hidden ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView t = shown.get(i).findViewById(R.id.confirm_title);
            if (shown.get(i).isShowing() && t != null && title.equals(t.getText().toString())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The server and the hub's download run on real threads: step the looper until done. */
    static void await(Callable<Boolean> done) throws Exception {
        // At most 1500 rounds. Each round moves the looper by 5 ms and sleeps 5 ms of real time,
        // about 7.5 s in total, so the server and download threads can finish. The final assertion
        // fails the test if the condition never holds.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            idle(5);
            Thread.sleep(5);
        }
        assertTrue(done.call());
    }
}
