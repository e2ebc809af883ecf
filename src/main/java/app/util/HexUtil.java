/*
 * Converts between byte arrays and hex text, and turns a string into the hex of its character
 * codes.
 */
package app.util;

/**
 *  十六进制与字节、字符串之间的转换工具
 */
public class HexUtil {

    public static String toHex(byte[] bytes) {
        return toHexWithSpaces(bytes, false);
    }

    public static String stringToHex(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = s.charAt(i);
            str = str + Integer.toHexString(ch);
        }
        return str;
    }

    public static String toHexWithSpaces(byte[] bytes, boolean withSpace) {
        // Null or empty input yields null rather than an empty string.
        if (bytes == null || bytes.length < 1)
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes positive, so -1 gives "ff" rather than
            // "ffffffff"; one-digit results are zero-padded, e.g. 10 gives "0a".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            stringBuilder.append(hex);
            if (withSpace) {
                stringBuilder.append(" ");
            }
        }

        return stringBuilder.toString().trim();
    }

    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals(""))
            return null;
        hexString = hexString.trim();     //去掉无效的空白
        // Uppercasing matches the table in hexCharToByte; an odd final digit is dropped, e.g.
        // "7b7" gives the single byte 0x7B.
        hexString = hexString.toUpperCase(); //全部大写
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }

        return d;
    }

    public static byte hexCharToByte(char c) {
        // Returns -1 for any character outside 0-9 and A-F.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
