// Stand-in for the Bluetooth LE library's scan rule (ble.scan.BleScanRuleConfig); no registry serves the library.
package ble.scan;

/**
 * 扫描规则：按名称过滤（模糊为包含，否则相等），以及扫描时长
 */
public class BleScanRuleConfig {
    public String[] deviceNames;
    public boolean fuzzy;
    public long scanTimeOut = 10000;

    /** 没有名称规则时全部匹配 */
    public boolean matches(String name) {
        if (deviceNames == null || deviceNames.length == 0)
            return true;
        if (name == null)
            return false;
        for (String rule : deviceNames) {
            if (fuzzy ? name.contains(rule) : name.equals(rule))
                return true;
        }
        return false;
    }

    public static class Builder {
        public BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
