/*
 * Remembers recent successful logins so a rejoining player can skip the password. Sessions live in
 * a ConcurrentHashMap, and each create and remove is mirrored to storage. Nothing happens unless
 * session caching is enabled in config. hasValidSession falls back to storage on a cache miss,
 * then drops the session from both places when it is too old or, if required, when the address
 * differs.
 */
package com.valneno.managers;

import com.valneno.ValneNo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class SessionManager {
    private final ValneNo plugin;
    private final Map<UUID, Session> sessions;

    public SessionManager(ValneNo plugin) {
        this.plugin = plugin;
        this.sessions = new ConcurrentHashMap<>();
    }

    /**
     * Create a session for a player
     */
    public void createSession(Player player) {
        if (!plugin.getConfigManager().isCacheSessions()) {
            return;
        }

        // Records the player's current IP and the creation time. A later login replaces the
        // previous session rather than extending it.
        Session session = new Session(
                player.getUniqueId(),
                player.getAddress().getAddress().getHostAddress(),
                System.currentTimeMillis()
        );

        sessions.put(player.getUniqueId(), session);
        plugin.getStorageManager().saveSession(session);
    }

    /**
     * Check if a player has a valid session
     */
    public boolean hasValidSession(Player player) {
        if (!plugin.getConfigManager().isCacheSessions()) {
            return false;
        }

        Session session = sessions.get(player.getUniqueId());

        // Check storage if not in cache
        if (session == null) {
            session = plugin.getStorageManager().getSession(player.getUniqueId());
            if (session != null) {
                sessions.put(player.getUniqueId(), session);
            }
        }

        if (session == null) {
            return false;
        }

        // Check if session is expired
        long sessionAge = System.currentTimeMillis() - session.getCreatedAt();
        // Age counts from creation, not last use. With a 3600-second timeout a session is still
        // valid at exactly 3600000 ms and expires one millisecond later.
        if (sessionAge > plugin.getConfigManager().getSessionTimeout() * 1000L) {
            removeSession(player.getUniqueId());
            return false;
        }

        // Check if IP matches
        if (plugin.getConfigManager().requireSameIP()) {
            String currentIP = player.getAddress().getAddress().getHostAddress();
            // A mismatched address removes the session, so returning later from the original
            // address also needs a fresh login.
            if (!currentIP.equals(session.getIpAddress())) {
                removeSession(player.getUniqueId());
                return false;
            }
        }

        return true;
    }

    /**
     * Remove a player's session
     */
    public void removeSession(UUID uuid) {
        sessions.remove(uuid);
        plugin.getStorageManager().removeSession(uuid);
    }

    /**
     * Represents a player session
     */
    public static class Session {
        private final UUID playerId;
        private final String ipAddress;
        private final long createdAt;

        public Session(UUID playerId, String ipAddress, long createdAt) {
            this.playerId = playerId;
            this.ipAddress = ipAddress;
            this.createdAt = createdAt;
        }

        public UUID getPlayerId() {
            return playerId;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
