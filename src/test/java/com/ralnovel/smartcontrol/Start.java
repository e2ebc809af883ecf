/*
 * Starts the app through Robolectric with one hub in range and a firmware server running, then
 * prints the title and the visible device lists to stdout. It is a runnable entry point, not an
 * assertion test.
 */
package com.ralnovel.smartcontrol;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import firmware.FirmwareServer;

/**
 * Starts the app as its host would: `mvn -q test -Dtest=Start`. Robolectric starts MyApplication and
 * MainActivity with Bluetooth, location permission and GPS on (AppTest's world), a stand-in hub in
 * radio range and the firmware stand-in running on 127.0.0.1, then this prints what the device
 * list shows.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        String server = new FirmwareServer(FirmwareServer.FILES).start(0);
        // The app reads the server address from this property, so it must be set before
        // startMain().
        System.setProperty("firmware.server", server);
        hub("ATTICFAN_1A2B", "AA:BB:CC:DD:EE:01");
        startMain();

        System.out.println("Firmware server: " + server);
        System.out.println("== " + ((TextView) main.findViewById(R.id.tv_title)).getText() + " ==");
        print(main, R.id.mTvPaired, R.id.list_device);
        print(main, R.id.mTvUnPaired, R.id.list_device2);
    }

    /**
     * Skips a list whose header is hidden. Otherwise it prints each row's trimmed name, followed
     * by the bracketed txt_mac text only when that view is visible, such as "  NAME  [SETUP
     * REQUIRED]".
     */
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
