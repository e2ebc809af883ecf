/*
 * Unit tests for HexUtil's conversions between bytes, hex text and command strings, and for
 * LruMap's eviction order and its release of evicted CacheEntry values. Both run under AppTest's
 * shared setup.
 */
package app.util;

import com.ralnovel.smartcontrol.AppTest;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ble.cache.CacheEntry;

import static org.junit.Assert.*;

public class UtilTest extends AppTest {

    @Test
    public void hexConversions() {
        // A command goes out as stringToHex, then hexToBytes: the same bytes as the text.
        String command = "{\"Api\":\"Login\",\"PhoneID\":\"3a0f\"}";
        // Converting to hex and back must give exactly the US-ASCII bytes of the command.
        assertArrayEquals(command.getBytes(StandardCharsets.US_ASCII), HexUtil.hexToBytes(HexUtil.stringToHex(command)));
        // Surrounding spaces are ignored and hex digits may be in either case.
        assertArrayEquals(new byte[]{0x7b, 0x7d}, HexUtil.hexToBytes(" 7b7D "));
        // An odd trailing digit is dropped: "abc" gives the single byte 0xab.
        assertArrayEquals(new byte[]{(byte) 0xab}, HexUtil.hexToBytes("abc"));
        assertNull(HexUtil.hexToBytes(""));
        // Each byte is two lowercase digits, with -1 as "ff" and 5 padded to "05".
        assertEquals("ff 05 7b", HexUtil.toHexWithSpaces(new byte[]{-1, 5, 0x7b}, true));
        assertEquals("ff057b", HexUtil.toHex(new byte[]{-1, 5, 0x7b}));
        assertNull(HexUtil.toHex(new byte[0]));
    }

    @Test
    public void lruMapEvictsLeastRecentlyUsedAndReleasesIt() {
        final List<CacheEntry> released = new ArrayList<>();
        // Capacity 2, so a third key evicts one entry.
        LruMap<String, CacheEntry> map = new LruMap<>(2);
        CacheEntry[] entries = new CacheEntry[3];
        for (int i = 0; i < 3; i++) {
            // Each entry records itself when the map releases it.
            entries[i] = new CacheEntry(null, null, null) {
                @Override
                public void release() {
                    released.add(this);
                }
            };
        }
        map.put("a", entries[0]);
        map.put("b", entries[1]);
        // Reading "a" makes "b" the least recently used, so putting "c" evicts "b".
        map.get("a");
        map.put("c", entries[2]);
        assertEquals(Arrays.asList(entries[1]), released);
        // The keys run from oldest use to newest.
        assertEquals(Arrays.asList("a", "c"), new ArrayList<>(map.keySet()));

        // Values that are not CacheEntry are evicted as well, with nothing to release.
        LruMap<String, String> plain = new LruMap<>(1);
        plain.put("x", "1");
        plain.put("y", "2");
        assertEquals(Arrays.asList("y"), new ArrayList<>(plain.keySet()));
    }
}
