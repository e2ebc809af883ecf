/*
 * Abstract Robolectric base for the app's tests. Before each test it clears the BleManager and
 * BluetoothController singletons and turns on Bluetooth, fine location permission and the GPS
 * provider through shadows. After each test it moves every registered FanHub out of range, idles,
 * and clears the singletons again. The helpers add hubs, start MainActivity, tap device rows,
 * follow started activities and run the paused main looper forward in time.
 */
package com.ralnovel.smartcontrol;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import app.bluetooth.BluetoothController;
import ble.BleManager;
import ble.hub.FanHub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The world around the app for the screen tests: Bluetooth, location permission and GPS on, fresh
 * BLE and controller singletons, and stand-in hubs put in range by each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public Application app;
    public ActivityController<MainActivity> mainController;
    public MainActivity main;

    @Before
    public void setUpWorld() {
        // Nulling the singletons makes the next getInstance build a fresh one, so no state carries
        // over between tests.
        BleManager.instance = null;
        BluetoothController.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDownWorld() {
        // If a test never created a manager, getInstance makes one here, and its peripheral list
        // is then empty.
        for (FanHub hub : BleManager.getInstance().peripherals) {
            hub.moveOutOfRange();
        }
        // Lets the out-of-range handling run before the singletons are dropped.
        idle(100);
        BleManager.instance = null;
        BluetoothController.instance = null;
    }

    public static void idle(long ms) {
        // Advances the paused main looper's clock and runs every task that falls due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A cancelled Timer takes no more tasks: the screen that owned it polls no longer. */
    public static void assertCancelled(Timer timer) {
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled. A timer
            // that is still live accepts the no-op task instead.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
        } catch (IllegalStateException cancelled) {
            return;
        }
        throw new AssertionError("the timer still polls");
    }

    public FanHub hub(String name, String mac) {
        FanHub hub = new FanHub(name, mac);
        // Adding the hub to BleManager's peripherals is also what lets tearDownWorld move it out
        // of range.
        BleManager.getInstance().addPeripheral(hub);
        return hub;
    }

    /** Starts the device list and lets the scan run to its end. */
    public MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle(6000);
        return main;
    }

    /** Taps row `position` of a device list (R.id.list_device or R.id.list_device2). */
    public void tapDevice(int listId, int position) {
        ListView list = main.findViewById(listId);
        // Builds a fresh row view from the adapter and clicks its rl_item, rather than using a
        // laid-out child of the list.
        list.getAdapter().getView(position, null, list).findViewById(R.id.rl_item).performClick();
    }

    /** The activity the last startActivity asked for, started for real. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent also fails here, and the message then prints null.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        // The activity is started with the recorded intent, so it receives the same extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Pairs a hub that is in pair mode and runs until the first fan screen is asked for. */
    public MainActivity pairAndConnect(FanHub hub) {
        // Called before startMain, so the hub is already in this state when the scan runs.
        hub.holdPairButton();
        startMain();
        // Row 0 of the second device list.
        tapDevice(R.id.list_device2, 0);
        // Three seconds of looper time for the connection steps that follow the tap.
        idle(3000);
        return main;
    }
}
