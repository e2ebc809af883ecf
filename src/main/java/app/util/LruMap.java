/*
 * LinkedHashMap kept in access order that evicts the least recently used entry once an insert
 * pushes size past maxSize, calling release first when the evicted value is a CacheEntry.
 */
package app.util;

import ble.cache.CacheEntry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 *  按访问顺序排列的Map，超过容量时移除最久未访问的条目
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    /**
     最大容量
     */
    public final int maxSize;

    /**
     构造器
     @param maxSize 容量
     */
    public LruMap(int maxSize) {
        // A capacity of ceil(maxSize / 0.75) + 1 holds maxSize entries under the 0.75 load factor
        // without resizing, e.g. 3 gives 5; true selects access order.
        super((int) Math.ceil(maxSize / 0.75) + 1, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry eldest) {
        //执行删除 在执行插入时执行，当新插入后判断是否超过限制，如果超过则执行删除。
        if (size() > maxSize && eldest.getValue() instanceof CacheEntry) {
            ((CacheEntry) (eldest.getValue())).release();
        }
        return size() > maxSize;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<K, V>> entrys = this.entrySet();
        for (Map.Entry<K, V> e : entrys) {
            sb.append(String.format("%s:%s ", e.getKey(), e.getValue()));
        }
        return sb.toString();
    }
}
