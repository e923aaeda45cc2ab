/*
 * Keeps many values per key, each key mapped to its own lock-free queue. `add` creates a key's
 * queue on demand. `delete` removes one value, or the whole key when the value is null, and drops
 * a key whose queue becomes empty. `sizeOf` reports a key's queue length, with 0 for an absent
 * key.
 */
package com.tencent.gps.cloudgame.log;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 支持多值的线程安全Map
 *
 */
@SuppressWarnings("serial")
class MultiConcurrentHashMap<K, V> extends ConcurrentHashMap<K, ConcurrentLinkedQueue<V>> {

    /**
     * 添加key-v到Map中，即使key对应的ConcurrentLinkedQueue存在也不会覆盖
     *
     * @param key
     * @param v
     * @return boolean
     * @see ConcurrentLinkedQueue#add(Object)
     */
    public boolean add(K key, V v) {
        // Null values are refused with false, because `ConcurrentLinkedQueue` cannot hold null.
        if (v == null) {
            return false;
        }
        ConcurrentLinkedQueue<V> vList = get(key);
        if (vList == null) {
            vList = new ConcurrentLinkedQueue<V>();
            // Two threads may both see no queue; `putIfAbsent` lets only one queue be stored, and
            // the loser adopts the stored one so that no value goes into a discarded queue.
            ConcurrentLinkedQueue<V> added = this.putIfAbsent(key, vList);
            if (added != null) {
                vList = added;
            }
        }
        return vList.add(v);
    }

    /**
     * 删除key-v对
     *
     * @param key
     * @param v
     * @return boolean
     * @see ConcurrentLinkedQueue#remove(Object)
     */
    public boolean delete(K key, V v) {
        // 如果指定key对应的值为NULL，则删除key-valuesQueue
        if (v == null) {
            // A null value means remove the key with all its values; the result is true only if
            // the key was present.
            return remove(key) == null ? false : true;
        }
        // 删除valuesQueue上的值
        Collection<V> vList = get(key);
        // An absent key yields false without touching the map.
        boolean result = (vList != null ? vList.remove(v) : false);
        // valuesQueue为空的情况
        if (vList != null && vList.isEmpty()) {
            // 剔除对应key-valuesQueue
            remove(key);
        }
        return result;
    }

    /**
     * 获取指定key原子Queue的容量
     *
     * @param key
     * @return int
     */
    public int sizeOf(K key) {
        ConcurrentLinkedQueue<V> vList = get(key);
        // An absent key counts as 0 rather than throwing.
        return vList != null ? vList.size() : 0;
    }

}
