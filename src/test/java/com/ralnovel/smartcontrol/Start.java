package com.ralnovel.smartcontrol;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ble.BleManager;
import ble.hub.FanHub;
import firmware.FirmwareServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: `mvn -q test -Dtest=Start`. Robolectric starts MyApplication and
 * MainActivity with Bluetooth, location permission and GPS on, a stand-in hub in radio range and
 * the firmware stand-in running on 127.0.0.1, then this prints what the device list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String server = new FirmwareServer(FirmwareServer.FILES).start(0);
        System.setProperty("firmware.server", server);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BleManager.getInstance().addPeripheral(new FanHub("ATTICFAN_1A2B", "AA:BB:CC:DD:EE:01"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        System.out.println("Firmware server: " + server);
        System.out.println("== " + ((TextView) activity.findViewById(R.id.tv_title)).getText() + " ==");
        print(activity, R.id.mTvPaired, R.id.list_device);
        print(activity, R.id.mTvUnPaired, R.id.list_device2);
    }

    static void print(MainActivity activity, int label, int list) {
        TextView labelView = activity.findViewById(label);
        if (labelView.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println(labelView.getText());
        ListView listView = activity.findViewById(list);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            TextView mac = row.findViewById(R.id.txt_mac);
            System.out.println("  " + ((TextView) row.findViewById(R.id.txt_name)).getText().toString().trim()
                    + (mac.getVisibility() == View.VISIBLE ? "  [" + mac.getText() + "]" : ""));
        }
    }
}
