// Stand-in for the Bluetooth LE library the app imports as ble.* (its manager); no registry serves
// the library. The radio is simulated: the peripherals are stand-in hubs (ble.hub.FanHub) put in
// range with addPeripheral.
package ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.bluetooth.config.BleConstants;
import app.util.LogUtil;
import app.util.LruMap;

import ble.cache.CacheEntry;
import ble.callback.BleGattCallback;
import ble.callback.BleReadCallback;
import ble.callback.BleScanCallback;
import ble.callback.BleWriteCallback;
import ble.data.BleDevice;
import ble.error.BleError;
import ble.hub.FanHub;
import ble.scan.BleScanRuleConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 蓝牙管理：扫描、连接、订阅和写数据。回调都在主线程；连接放在 LruMap 里。
 */
public class BleManager {
    /** 一个包最多 20 字节，链路上每个包占 5 毫秒 */
    public static final int PACKET_SIZE = 20;
    public static final long PACKET_TIME = 5;

    public static BleManager instance;

    public Application context;
    public int reConnectCount;
    public long reConnectInterval;
    public long connectOverTime = 10000;
    public int operateTimeout = 5000;
    public BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    public LruMap<String, CacheEntry> connections = new LruMap<>(7);
    /** 模拟的无线范围：放进来的集线器 */
    public List<FanHub> peripherals = new ArrayList<>();
    public BleScanCallback scanCallback;
    public List<BleDevice> scanResults;

    public static BleManager getInstance() {
        synchronized (BleManager.class) {
            if (instance == null)
                instance = new BleManager();
            return instance;
        }
    }

    /** 换了 Application（新进程）时，旧的连接和扫描不再算数 */
    public void init(Application app) {
        if (context != app) {
            connections.clear();
            scanCallback = null;
        }
        context = app;
    }

    public void enableLog(boolean enable) {
        LogUtil.enabled = enable;
    }

    public void setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
    }

    public void setConnectOverTime(long time) {
        connectOverTime = time;
    }

    public void setOperateTimeout(int timeout) {
        operateTimeout = timeout;
    }

    public boolean isReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return context != null && adapter != null && adapter.isEnabled();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /** 把集线器放进无线范围 */
    public void addPeripheral(FanHub hub) {
        if (!peripherals.contains(hub))
            peripherals.add(hub);
        hub.inRange = true;
        advertise(hub);
    }

    /** 开始扫描；正在扫描时先结束上一次 */
    public void scan(final BleScanCallback callback) {
        if (!isReady()) {
            post(() -> callback.onScanStarted(false), 0);
            return;
        }
        cancelScan();
        scanCallback = callback;
        scanResults = new ArrayList<>();
        LogUtil.logInfo("scan started");
        post(() -> callback.onScanStarted(true), 0);
        // No radio is used: a scan reports only hubs added with addPeripheral, each once and 100
        // ms later, whereas a real BLE scan reports whatever advertises nearby.
        for (FanHub hub : peripherals)
            advertise(hub);
        if (scanRule.scanTimeOut > 0) {
            post(() -> {
                if (scanCallback == callback)
                    cancelScan();
            }, scanRule.scanTimeOut);
        }
    }

    /** 扫描中时，范围内、未连接、名称符合规则的集线器被发现一次 */
    public void advertise(FanHub hub) {
        final BleScanCallback callback = scanCallback;
        if (callback == null || !hub.inRange || entryOf(hub) != null || !scanRule.matches(hub.name))
            return;
        final BleDevice device = new BleDevice(hub.name, hub.mac, hub.rssi, hub.scanRecord());
        post(() -> {
            if (scanCallback != callback)
                return;
            scanResults.add(device);
            LogUtil.logInfo("found " + device.getKey());
            callback.onLeScan(device);
            callback.onScanning(device);
        }, 100);
    }

    public void cancelScan() {
        final BleScanCallback callback = scanCallback;
        final List<BleDevice> results = scanResults;
        if (callback == null)
            return;
        scanCallback = null;
        LogUtil.logInfo("scan finished, " + results.size() + " found");
        post(() -> callback.onScanFinished(results), 0);
    }

    /** 范围内的集线器约 100 毫秒连上；不在范围内的在超时（含重连）后失败 */
    public void connect(final BleDevice device, final BleGattCallback callback) {
        post(callback::onStartConnect, 0);
        final FanHub hub = hubOf(device.getMac());
        if (hub == null || !hub.inRange) {
            long wait = connectOverTime * (reConnectCount + 1) + reConnectInterval * reConnectCount;
            post(() -> callback.onConnectFail(device, new BleError(BleError.CODE_TIMEOUT, "connect timeout: " + device.getKey())), wait);
            return;
        }
        post(() -> {
            if (!hub.inRange) {
                callback.onConnectFail(device, new BleError(BleError.CODE_CONNECT, "connection lost: " + device.getKey()));
                return;
            }
            connections.put(device.getKey(), new CacheEntry(device, callback, hub));
            LogUtil.logInfo("connected " + device.getKey());
            broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device.getMac());
            // onConnectSuccess gets a null BluetoothGatt and status 0, where a real connection
            // hands over its live gatt.
            callback.onConnectSuccess(device, null, 0);
        }, 100);
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connections.containsKey(device.getKey());
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (CacheEntry entry : connections.values())
            list.add(entry.device);
        return list;
    }

    /** 主动断开 */
    public void disconnect(BleDevice device) {
        CacheEntry entry = device == null ? null : connections.get(device.getKey());
        if (entry != null)
            close(entry, true);
    }

    public void disconnectAllDevice() {
        for (CacheEntry entry : new ArrayList<>(connections.values()))
            close(entry, true);
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    /** 关闭一条连接：移出缓存，发系统的 ACL 断开广播，回调 onDisConnected */
    public void close(final CacheEntry entry, final boolean active) {
        if (connections.remove(entry.device.getKey()) == null)
            return;
        LogUtil.logInfo((active ? "disconnected " : "connection lost ") + entry.device.getKey());
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, entry.device.getMac());
        post(() -> entry.gattCallback.onDisConnected(active, entry.device, null, 0), 0);
    }

    /** 集线器一端断开（离开范围、重启等）：被动断开 */
    public void linkLost(FanHub hub) {
        CacheEntry entry = entryOf(hub);
        if (entry != null)
            close(entry, false);
    }

    public void subscribe(BleDevice device, String service, String characteristic, final BleReadCallback callback) {
        final CacheEntry entry = device == null ? null : connections.get(device.getKey());
        final String error = entry == null ? "device not connected" : checkUuid(service, characteristic);
        if (error != null) {
            post(() -> callback.onFailure(new BleError(BleError.CODE_OTHER, error)), 0);
            return;
        }
        entry.readCallback = callback;
        post(callback::onSuccess, 0);
    }

    /** 按 20 字节分包写，每包回调一次；写完后集线器收到整条消息 */
    public void write(BleDevice device, String service, String characteristic, final byte[] data, final BleWriteCallback callback) {
        final CacheEntry entry = device == null ? null : connections.get(device.getKey());
        String check = entry == null ? "device not connected" : checkUuid(service, characteristic);
        final String error = check == null && (data == null || data.length == 0) ? "data is empty" : check;
        if (error != null) {
            post(() -> callback.onWriteFailure(new BleError(BleError.CODE_OTHER, error)), 0);
            return;
        }
        final int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        for (int i = 0; i < total; i++) {
            final int current = i + 1;
            final byte[] packet = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, current * PACKET_SIZE));
            queue(entry, () -> callback.onWriteSuccess(current, total, packet));
        }
        // The hub gets the whole message in one receive call after the packet callbacks, with no
        // GATT write behind it.
        queue(entry, () -> entry.hub.receive(new String(data, StandardCharsets.UTF_8)));
    }

    /** 集线器发通知：按 20 字节分包，依次在主线程交给订阅回调 */
    public void notify(FanHub hub, String text) {
        final CacheEntry entry = entryOf(hub);
        if (entry == null)
            return;
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i += PACKET_SIZE) {
            final byte[] packet = Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE));
            queue(entry, () -> {
                if (entry.readCallback != null)
                    entry.readCallback.onDataReceived(packet);
            });
        }
    }

    /** 在这条链路上已排队的包之后执行（例如集线器回复后再断开） */
    public void after(FanHub hub, Runnable runnable) {
        CacheEntry entry = entryOf(hub);
        if (entry != null)
            queue(entry, runnable);
    }

    /** 排在链路上一个包之后；连接断开后不再执行 */
    public void queue(final CacheEntry entry, final Runnable runnable) {
        entry.busyUntil = Math.max(SystemClock.uptimeMillis(), entry.busyUntil) + PACKET_TIME;
        new Handler(Looper.getMainLooper()).postAtTime(() -> {
            if (connections.containsValue(entry))
                runnable.run();
        }, entry.busyUntil);
    }

    public CacheEntry entryOf(FanHub hub) {
        for (CacheEntry entry : connections.values()) {
            if (entry.hub == hub)
                return entry;
        }
        return null;
    }

    public FanHub hubOf(String mac) {
        for (FanHub hub : peripherals) {
            if (hub.mac.equalsIgnoreCase(mac))
                return hub;
        }
        return null;
    }

    /** 只有集线器的串口服务和特征值可用 */
    public String checkUuid(String service, String characteristic) {
        if (!BleConstants.serviceUuid.toString().equalsIgnoreCase(service))
            return "service not found: " + service;
        if (!BleConstants.characteristicUuid.toString().equalsIgnoreCase(characteristic))
            return "characteristic not found: " + characteristic;
        return null;
    }

    /** 像系统一样发 ACL 连接/断开广播 */
    public void broadcast(String action, String mac) {
        if (context == null)
            return;
        Intent intent = new Intent(action);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && BluetoothAdapter.checkBluetoothAddress(mac))
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(mac));
        // On a device the system sends the ACL connect and disconnect broadcasts; here the app's
        // own context sends them.
        context.sendBroadcast(intent);
    }

    public void post(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }
}
