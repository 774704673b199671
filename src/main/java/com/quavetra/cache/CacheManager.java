/*
 * In-memory skin cache with two maps, one keyed by player UUID and one by lowercased name, both
 * using the same time-to-live from config. Each entry stores its absolute expiry time when
 * written; expired entries are removed only when a read finds them, so nothing sweeps them in the
 * background.
 */
package com.quavetra.cache;

import com.quavetra.api.SkinData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;

public class CacheManager {
    private final Map<UUID, CacheEntry<SkinData>> skinCache = new ConcurrentHashMap<>();
    private final Map<String, CacheEntry<SkinData>> nameCache = new ConcurrentHashMap<>();
    private final long expireMs;

    public CacheManager(FileConfiguration config) {
        int expireMinutes = config.getInt("profile-expire-after-write", 60);
        // With the default of 60 minutes: 60 * 60 = 3600 in int, then * 1000L gives 3,600,000 ms
        // as a long.
        this.expireMs = expireMinutes * 60 * 1000L;
    }

    public void putSkin(UUID uuid, SkinData data) {
        skinCache.put(uuid, new CacheEntry<>(data, System.currentTimeMillis() + expireMs));
    }

    public SkinData getSkin(UUID uuid) {
        CacheEntry<SkinData> entry = skinCache.get(uuid);
        if (entry == null) return null;
        // Lazy eviction: an expired entry is deleted on this read and reported as a miss.
        if (entry.isExpired()) {
            skinCache.remove(uuid);
            return null;
        }
        return entry.value;
    }

    public void putSkinByName(String name, SkinData data) {
        // Names are lowercased on both put and get, so Notch and notch share one entry.
        nameCache.put(name.toLowerCase(), new CacheEntry<>(data, System.currentTimeMillis() + expireMs));
    }

    public SkinData getSkinByName(String name) {
        CacheEntry<SkinData> entry = nameCache.get(name.toLowerCase());
        if (entry == null) return null;
        if (entry.isExpired()) {
            nameCache.remove(name.toLowerCase());
            return null;
        }
        return entry.value;
    }

    /**
     * Only the UUID map is cleared for this player; name-keyed entries stay until they expire or
     * clear() runs.
     */
    public void invalidate(UUID uuid) {
        skinCache.remove(uuid);
    }

    public void clear() {
        skinCache.clear();
        nameCache.clear();
    }

    private static class CacheEntry<T> {
        final T value;
        final long expiryTime;

        CacheEntry(T value, long expiryTime) {
            this.value = value;
            this.expiryTime = expiryTime;
        }

        boolean isExpired() {
            // Strictly greater than, so an entry still counts as valid during its exact expiry
            // millisecond.
            return System.currentTimeMillis() > expiryTime;
        }
    }
}
