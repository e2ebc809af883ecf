// Stand-in for the attic-fan hub (a Bluetooth LE device) that the app drives with JSON commands.
// It keeps its own state and answers every request from it; put it in radio range with
// BleManager.getInstance().addPeripheral(hub).
package ble.hub;

import android.os.SystemClock;

import ble.BleManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 模拟的阁楼风扇集线器。请求写到特征值上，回复按 20 字节分包通知回来。
 * 人对它做的事（长按配对键、按风扇键、读数变化、离开范围）是普通方法。
 */
public class FanHub {
    public static final String[] RANGES = {"CLOSE", "LOW", "MEDIUM", "HIGH"};

    /** 蓝牙名，以 ATTICFAN_ 开头 */
    public String name;
    public String mac;
    public int rssi = -60;
    public boolean inRange;
    /** 型号 "0".."4"（或 "A"），广播数据第 5 字节 */
    public String model = "0";
    public String serial = "";
    /** "ONE"、"TWO"、"THREE"，拨码开关不对时为 "NO" */
    public String fanType = "THREE";
    public volatile String version = "ATTICFAN_V1.8";
    /** 风扇名，广播数据第 6..31 字节；初始与蓝牙名相同（恢复出厂也发蓝牙名） */
    public String fanName;

    public boolean pairMode;
    public Set<String> pairedPhones = new HashSet<>();

    /** 温度单位为 0.1℉，湿度为 % */
    public int tempSample = 850;
    public int humiditySample = 50;
    public String sensorState = "OK";

    /** "Idle"、"TH"、"Timer"，按了风扇键后为 "Manual" */
    public String mode = "Idle";
    public String manualRange = "CLOSE";
    public String timeRange = "HIGH";
    public int hour;
    public int minute;
    public long timerStart;

    /** 阈值，255 表示 OFF；初始为出厂值 */
    public int tempH = 100, tempM = 90, tempL = 80, humH = 90, humL = 70;
    public String humRange = "LOW";
    public JSONArray presets;

    public String upgradeUrl;
    public volatile String upgradeState;

    public FanHub(String name, String mac) {
        this.name = name;
        this.mac = mac;
        this.fanName = name;
        presets = new JSONArray();
        presets.put(new JSONArray().put("Summer").put(100).put(90).put(80).put(90).put(70).put("LOW"));
        presets.put(new JSONArray().put("Winter").put(40).put(35).put(30).put(90).put(70).put("LOW"));
    }

    // ---- 人对集线器做的事 ----

    /** 长按配对键 3 秒：进入配对模式，下一部手机可以配对 */
    public void holdPairButton() {
        pairMode = true;
    }

    /** 按集线器上的风扇键设定转速（"CLOSE"、"LOW"、"MEDIUM"、"HIGH"），并推送 ManualSendState */
    public void pressFanButton(String range) {
        mode = "Manual";
        manualRange = range;
        JSONObject push = new JSONObject();
        try {
            push.put("Api", "ManualSendState");
            push.put("Range", range);
            push.put("Mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(push);
    }

    /** 传感器读数：温度 0.1℉（1825 为 182.5℉），湿度 % */
    public void setReadings(int tempTenthsF, int humidity) {
        tempSample = tempTenthsF;
        humiditySample = humidity;
    }

    /** "OK" 或传感器故障 "NG" */
    public void setSensorState(String state) {
        sensorState = state;
    }

    /** 离开无线范围：连接被动断开，扫描不再发现它 */
    public void moveOutOfRange() {
        inRange = false;
        BleManager.getInstance().linkLost(this);
    }

    public void moveIntoRange() {
        inRange = true;
        BleManager.getInstance().advertise(this);
    }

    // ---- 无线一端 ----

    /** 广播数据（62 字节，全为 ASCII）：标志段，然后一段 0x1C 长的数据：型号 1 字节 + 风扇名 26 字节（空格补齐） */
    public byte[] scanRecord() {
        byte[] record = new byte[62];
        byte[] head = {0x02, 0x01, 0x06, 0x1C, 0x08};
        System.arraycopy(head, 0, record, 0, head.length);
        String text = model.charAt(0) + String.format("%-26.26s", fanName);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            record[5 + i] = (byte) (c < 0x20 || c > 0x7e ? '?' : c);
        }
        return record;
    }

    /** 收到一条完整的写入；格式不对或不认识的 Api 不回复 */
    public void receive(String text) {
        JSONObject request;
        try {
            request = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        String api = request.optString("Api");
        JSONObject reply = new JSONObject();
        try {
            reply.put("Api", api);
            switch (api) {
                case "Login":
                    if (pairedPhones.contains(request.optString("PhoneID"))) {
                        reply.put("Result", "Success");
                    } else {
                        reply.put("Result", "Fail");
                        reply.put("PairState", pairMode ? "Yes" : "No");
                    }
                    break;
                case "Pair":
                    if (pairMode) {
                        pairedPhones.add(request.optString("PhoneID"));
                        pairMode = false;
                        reply.put("Result", "Success");
                    } else {
                        reply.put("Result", "Fail");
                    }
                    break;
                case "PairMode":
                    // 进入配对模式，回复后断开连接，等别的手机来配对
                    pairMode = true;
                    reply.put("Result", "Success");
                    send(reply);
                    BleManager.getInstance().after(this, () -> BleManager.getInstance().linkLost(this));
                    return;
                case "GetParameter":
                    reply.put("GetTime_Range", timeRange);
                    reply.put("GetHour", "" + hour);
                    reply.put("GetMinute", "" + minute);
                    reply.put("GetTemp_H", tempH);
                    reply.put("GetTemp_M", tempM);
                    reply.put("GetTemp_L", tempL);
                    reply.put("GetHum_Range", humRange);
                    reply.put("GetHum_H", humH);
                    reply.put("GetHum_L", humL);
                    reply.put("FanType", fanType);
                    reply.put("Mode", currentMode());
                    break;
                case "GetVersion":
                    reply.put("Version", version);
                    break;
                case "GetPresets":
                    reply.put("FanType", fanType);
                    reply.put("Presets", presets);
                    break;
                case "SetPresets":
                    if (request.optJSONArray("Presets") != null)
                        presets = request.optJSONArray("Presets");
                    reply.put("Flag", "TRUE");
                    break;
                case "GetFanInfo":
                    reply.put("Name", fanName);
                    reply.put("Model", model);
                    reply.put("SerialNum", serial);
                    break;
                case "SetFanInfo":
                    fanName = request.optString("Name", fanName);
                    model = request.optString("Model", model);
                    serial = request.optString("SerialNum", serial);
                    reply.put("Flag", "TRUE");
                    break;
                case "GetWorkState":
                    reply.put("Range", currentRange());
                    reply.put("Mode", currentMode());
                    reply.put("SensorState", sensorState);
                    reply.put("Temp_Sample", "" + tempSample);
                    reply.put("Humidity_Sample", "" + humiditySample);
                    break;
                case "SetMode":
                    mode = request.optString("Mode", mode);
                    timerStart = SystemClock.elapsedRealtime();
                    reply.put("WorkMode", mode);
                    break;
                case "SetTime":
                    hour = request.optInt("SetHour", hour);
                    minute = request.optInt("SetMinute", minute);
                    timeRange = request.optString("SetTime_Range", timeRange);
                    timerStart = SystemClock.elapsedRealtime();
                    reply.put("Flag", "TRUE");
                    break;
                case "GetRemainTime":
                    long left = currentMode().equals("Timer") ? remainingMillis() / 1000 : 0;
                    reply.put("RemainHour", left / 3600);
                    reply.put("RemainMinute", left / 60 % 60);
                    reply.put("RemainSecond", left % 60);
                    break;
                case "SetTempHumidity":
                    tempH = request.optInt("SetTemp_H", tempH);
                    tempM = request.optInt("SetTemp_M", tempM);
                    tempL = request.optInt("SetTemp_L", tempL);
                    humH = request.optInt("SetHum_H", humH);
                    humL = request.optInt("SetHum_L", humL);
                    humRange = request.optString("SetHum_Range", humRange);
                    reply.put("Flag", "TRUE");
                    break;
                case "Upgrade":
                    upgradeUrl = request.optString("URL");
                    upgradeState = null;
                    reply.put("Flag", "TRUE");
                    break;
                case "SetRouter":
                    reply.put("Flag", "TRUE");
                    startUpgrade(request.optString("Ssid"));
                    break;
                case "GetUpgradeState":
                    reply.put("State", upgradeState);
                    break;
                default:
                    return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        send(reply);
    }

    /** 计时结束后回到 Idle */
    public String currentMode() {
        if (mode.equals("Timer") && remainingMillis() <= 0)
            mode = "Idle";
        return mode;
    }

    public long remainingMillis() {
        return (hour * 60L + minute) * 60000L - (SystemClock.elapsedRealtime() - timerStart);
    }

    /** 当前转速：182℉ 以上一律关；Idle 关；Timer 用设定的转速；TH 按阈值和读数 */
    public String currentRange() {
        String current = currentMode();
        if (tempSample >= 1820)
            return "CLOSE";
        if (current.equals("Manual"))
            return manualRange;
        if (current.equals("Timer"))
            return timeRange;
        if (!current.equals("TH") || !sensorState.equals("OK"))
            return "CLOSE";
        int temp = tempSample / 10;
        int level = 0;
        if (tempL != 255 && temp >= tempL && !fanType.equals("ONE"))
            level = 1;
        if (tempM != 255 && temp >= tempM && fanType.equals("THREE"))
            level = 2;
        if (tempH != 255 && temp >= tempH)
            level = 3;
        // 湿度在 FanOn(Hum_L) 与 FanOff(Hum_H) 之间时按 Hum_Range 转
        if (humL != 255 && humiditySample >= humL && (humH == 255 || humiditySample < humH))
            level = Math.max(level, Arrays.asList(RANGES).indexOf(humRange));
        return RANGES[level];
    }

    /** SetRouter 之后：SSID 为空连不上路由器；否则在后台线程下载 Upgrade 给的地址 */
    public void startUpgrade(String ssid) {
        if (upgradeUrl == null || upgradeUrl.isEmpty()) {
            upgradeState = "Connect_NO";
            return;
        }
        if (ssid.isEmpty()) {
            upgradeState = "Connect_Router_Fail";
            return;
        }
        upgradeState = "Connecting_Router";
        final String url = upgradeUrl;
        new Thread(() -> {
            upgradeState = "Connecting_Server";
            int code;
            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                code = conn.getResponseCode();
            } catch (IOException | RuntimeException e) {
                upgradeState = "Connect_Server_Fail";
                return;
            }
            if (code != 200) {
                upgradeState = "Download_Fail";
                return;
            }
            upgradeState = "Downloading_Progress";
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                while (in.read(buffer) != -1) {
                }
            } catch (IOException e) {
                upgradeState = "Download_Fail";
                return;
            }
            // IT-BLT-ATTICFAN_V1.9.bin -> ATTICFAN_V1.9
            String file = url.substring(url.lastIndexOf('/') + 1).replaceAll("\\.bin$", "");
            version = file.contains("ATTICFAN_") ? file.substring(file.indexOf("ATTICFAN_")) : file;
            upgradeState = "Download_Succeed";
        }).start();
    }

    /** 发一条通知；空格和非 ASCII 字符写成 \\uXXXX，分包边界上不会丢失 */
    public void send(JSONObject message) {
        StringBuilder text = new StringBuilder();
        for (char c : message.toString().toCharArray()) {
            if (c <= ' ' || c > '~')
                text.append(String.format("\\u%04x", (int) c));
            else
                text.append(c);
        }
        BleManager.getInstance().notify(this, text.toString());
    }
}
