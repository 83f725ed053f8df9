/*
 * Hands one value per key from a producer thread to a consumer: whichever of take or insert runs
 * first creates the key's one-slot queue, take blocks until a value is present, and insert blocks
 * while the slot is full.
 */
package com.elverel.test.desktop.desktopUILib.driver.commands.servers;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class BlockingStore<K, V> {
    private final ConcurrentHashMap<K, BlockingQueue<V>> m_map;

    public BlockingStore() {
        m_map = new ConcurrentHashMap<>();
    }

    public V take(K key) throws InterruptedException {
        BlockingQueue<V> blockingQueue = m_map.computeIfAbsent(key, ignored -> new ArrayBlockingQueue<V>(1));
        V value = blockingQueue.take();
        // Each key is expected to be taken only once, so its queue is dropped after the take
        m_map.remove(key);

        return value;
    }

    public void insert(K key, V value) throws InterruptedException {
        BlockingQueue<V> blockingQueue = m_map.computeIfAbsent(key, ignored -> new ArrayBlockingQueue<V>(1));

        blockingQueue.put(value);
    }
}
