/*
 * Counts failed logins per player and decides lockout, keeping a ConcurrentHashMap cache in front
 * of counts persisted by the storage manager. recordFailedAttempt bumps the count and timestamp
 * and writes both through to storage. isLockedOut loads a stored record into the cache on a miss
 * and locks once the count reaches the configured maximum. It clears the record once the lockout
 * duration has passed since the last failure. The two remaining-value getters read only the cache.
 */
package com.valneno.managers;

import com.valneno.ValneNo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityManager {
    private final ValneNo plugin;
    private final Map<UUID, FailedAttempt> failedAttempts;

    public SecurityManager(ValneNo plugin) {
        this.plugin = plugin;
        this.failedAttempts = new ConcurrentHashMap<>();
    }

    /**
     * Record a failed login attempt
     */
    public void recordFailedAttempt(UUID playerId) {
        // A new record starts at zero, so the increment makes the first failure count as 1 and
        // stamps its time.
        FailedAttempt attempt = failedAttempts.get(playerId);

        if (attempt == null) {
            attempt = new FailedAttempt();
            failedAttempts.put(playerId, attempt);
        }

        attempt.increment();
        plugin.getStorageManager().updateFailedAttempts(playerId, attempt.getCount(), attempt.getLastAttempt());
    }

    /**
     * Reset failed attempts for a player
     */
    public void resetFailedAttempts(UUID playerId) {
        failedAttempts.remove(playerId);
        plugin.getStorageManager().resetFailedAttempts(playerId);
    }

    /**
     * Check if a player is locked out
     */
    public boolean isLockedOut(UUID playerId) {
        FailedAttempt attempt = failedAttempts.get(playerId);

        // Check storage if not in cache
        if (attempt == null) {
            attempt = plugin.getStorageManager().getFailedAttempts(playerId);
            if (attempt != null) {
                failedAttempts.put(playerId, attempt);
            }
        }

        if (attempt == null) {
            return false;
        }

        // Check if max attempts reached
        if (attempt.getCount() < plugin.getConfigManager().getMaxLoginAttempts()) {
            return false;
        }

        // Check if lockout duration has passed
        long lockoutTime = plugin.getConfigManager().getLockoutDuration() * 1000L;
        long timeSinceLastAttempt = System.currentTimeMillis() - attempt.getLastAttempt();

        // Measured from the last failure, not the first. With a 300-second duration, a check
        // 300000 ms or more after the last failure resets the record in cache and storage and
        // unlocks.
        if (timeSinceLastAttempt >= lockoutTime) {
            // Lockout expired, reset attempts
            resetFailedAttempts(playerId);
            return false;
        }

        return true;
    }

    /**
     * Get remaining login attempts
     */
    public int getRemainingAttempts(UUID playerId) {
        FailedAttempt attempt = failedAttempts.get(playerId);

        if (attempt == null) {
            return plugin.getConfigManager().getMaxLoginAttempts();
        }

        // Clamped at zero so a count past the maximum never gives a negative number.
        return Math.max(0, plugin.getConfigManager().getMaxLoginAttempts() - attempt.getCount());
    }

    /**
     * Get lockout time remaining in seconds
     */
    public long getLockoutTimeRemaining(UUID playerId) {
        FailedAttempt attempt = failedAttempts.get(playerId);

        if (attempt == null) {
            return 0;
        }

        long lockoutTime = plugin.getConfigManager().getLockoutDuration() * 1000L;
        long timeSinceLastAttempt = System.currentTimeMillis() - attempt.getLastAttempt();

        // Truncated to whole seconds: a 300 s lockout with the last failure 120.5 s ago leaves
        // 179500 ms, reported as 179.
        return Math.max(0, lockoutTime - timeSinceLastAttempt) / 1000;
    }

    /**
     * Represents failed login attempts
     */
    public static class FailedAttempt {
        private int count;
        private long lastAttempt;

        public FailedAttempt() {
            this.count = 0;
            this.lastAttempt = System.currentTimeMillis();
        }

        public FailedAttempt(int count, long lastAttempt) {
            this.count = count;
            this.lastAttempt = lastAttempt;
        }

        public void increment() {
            this.count++;
            this.lastAttempt = System.currentTimeMillis();
        }

        public int getCount() {
            return count;
        }

        public long getLastAttempt() {
            return lastAttempt;
        }
    }
}
