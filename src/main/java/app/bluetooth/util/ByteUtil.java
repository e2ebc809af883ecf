/*
 * Static helpers with no state of their own. They create and keep a per-install phone ID, turn hex
 * pairs into characters, map fan speed labels both ways, and format Fahrenheit as Celsius text.
 * getPhoneId reads and writes through PreferenceUtils, so its result survives restarts.
 */
package app.bluetooth.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.UUID;

/**
 * 手机标识、十六进制文本、风速和温度的转换工具
 */
public class ByteUtil {

    public static final String PHONE_ID_KEY = "phoneId";

    /**
     * 本机的固定标识：第一次生成后保存，之后一直相同（集线器按它配对）
     */
    public static String getPhoneId(Context context) {
        // A stored value that is not a String also comes back as the empty default, so a new ID
        // would then be generated over it.
        String phoneId = (String) PreferenceUtils.get(context, PHONE_ID_KEY, "");
        if (phoneId.isEmpty()) {
            // A random UUID with its four dashes removed gives 32 lowercase hex characters.
            phoneId = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtils.put(context, PHONE_ID_KEY, phoneId);
        }
        return phoneId;
    }

    /**
     * 十六进制字符串每两位转成一个字符，例如 "4131" -> "A1"
     */
    public static String toText(String hex) {
        if (hex == null) {
            return "";
        }
        hex = hex.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        // The i + 1 bound drops an odd trailing digit, so "413" gives "A".
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            // A pair that is not hex makes parseInt throw NumberFormatException.
            builder.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return builder.toString();
    }

    /**
     * 风速：协议的 "HIGH"/"MEDIUM"/"LOW" 与界面的 "High"/"Med"/"Low" 互转，其它原样返回
     */
    public static String convertSpeed(String speed) {
        // A null speed makes the switch throw NullPointerException.
        switch (speed) {
            case "HIGH":
                return "High";
            case "MEDIUM":
                return "Med";
            case "LOW":
                return "Low";
            case "High":
                return "HIGH";
            case "Med":
                return "MEDIUM";
            case "Low":
                return "LOW";
            default:
                return speed;
        }
    }

    /**
     * 华氏度转摄氏度，保留一位小数
     */
    public static String formatTemperature(float fahrenheit) {
        // For example, 212 gives (212 - 32) * 5 / 9 = 100, formatted as "100.0".
        return new DecimalFormat("0.0").format((fahrenheit - 32F) * 5F / 9F);
    }
}
