/*
 * Cache size limits: a quarter of the maximum heap in memory, forty megabytes on disk.
 */
package com.obvanix.Alarm.configs;

public class ConfigConstants {
    private static final int MAX_HEAP_SIZE = (int)Runtime.getRuntime().maxMemory();

    /**
     * For example, a 256 MB heap gives a 64 MB memory cache.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

    public static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
}
