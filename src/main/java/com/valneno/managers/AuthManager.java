/*
 * Tracks which players are registered and which are logged in, using two in-memory UUID sets, and
 * runs registration, login and password change against the storage, security and session managers.
 * The three account operations run in CompletableFuture.supplyAsync and complete with false at the
 * first failed check. A successful register or login marks the player authenticated and creates a
 * session. Login also consults and updates the failed-attempt lockout. loadPlayerData fills the
 * registered set from storage, either inline or on another thread depending on config.
 */
package com.valneno.managers;

import com.valneno.ValneNo;
import com.valneno.utils.PasswordUtils;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class AuthManager {
    private final ValneNo plugin;
    /**
     * Holds UUIDs of players who logged in, registered, had a session restored or joined with the
     * bypass permission. isAuthenticated only reads this set, so removing a UUID here is all it
     * takes to treat a player as logged out.
     */
    private final Set<UUID> authenticatedPlayers;
    /**
     * Cache of the storage registration flag, filled by loadPlayerData and registerPlayer. Until
     * loading finishes, a registered player reads as unregistered here.
     */
    private final Set<UUID> registeredPlayers;

    public AuthManager(ValneNo plugin) {
        this.plugin = plugin;
        this.authenticatedPlayers = ConcurrentHashMap.newKeySet();
        this.registeredPlayers = ConcurrentHashMap.newKeySet();
    }

    /**
     * Check if a player is authenticated
     */
    public boolean isAuthenticated(Player player) {
        return authenticatedPlayers.contains(player.getUniqueId());
    }

    /**
     * Check if a player is registered
     */
    public boolean isRegistered(UUID uuid) {
        return registeredPlayers.contains(uuid);
    }

    /**
     * Set player authentication status
     */
    public void setAuthenticated(Player player, boolean authenticated) {
        if (authenticated) {
            authenticatedPlayers.add(player.getUniqueId());
        } else {
            authenticatedPlayers.remove(player.getUniqueId());
        }
    }

    /**
     * Set player registration status
     */
    public void setRegistered(UUID uuid, boolean registered) {
        if (registered) {
            registeredPlayers.add(uuid);
        } else {
            registeredPlayers.remove(uuid);
        }
    }

    /**
     * Register a player
     */
    public CompletableFuture<Boolean> registerPlayer(Player player, String password, String repeatPassword) {
        // Checks run in order and stop at the first failure: repeat mismatch, too short, too long,
        // then existing account. Both bounds are inclusive, so with min 6 and max 16 a 6- or
        // 16-character password passes while 5 or 17 fails.
        return CompletableFuture.supplyAsync(() -> {
            // Validate passwords match
            if (!password.equals(repeatPassword)) {
                return false;
            }

            // Validate password length
            if (password.length() < plugin.getConfigManager().getMinPasswordLength()) {
                return false;
            }

            if (password.length() > plugin.getConfigManager().getMaxPasswordLength()) {
                return false;
            }

            // Check if already registered
            if (plugin.getStorageManager().isPlayerRegistered(player.getUniqueId())) {
                return false;
            }

            // Hash password
            String hashedPassword = PasswordUtils.hashPassword(password, plugin.getConfigManager().getEncryptionType());

            // Save to storage
            boolean success = plugin.getStorageManager().registerPlayer(
                    player.getUniqueId(),
                    player.getName(),
                    hashedPassword,
                    player.getAddress().getAddress().getHostAddress()
            );

            // In-memory state and the session change only after storage reports the write
            // succeeded, so a failed save leaves the player unregistered and unauthenticated.
            if (success) {
                setRegistered(player.getUniqueId(), true);
                setAuthenticated(player, true);
                plugin.getSessionManager().createSession(player);
            }

            return success;
        });
    }

    /**
     * Login a player
     */
    public CompletableFuture<Boolean> loginPlayer(Player player, String password) {
        return CompletableFuture.supplyAsync(() -> {
            // Check if registered
            if (!plugin.getStorageManager().isPlayerRegistered(player.getUniqueId())) {
                return false;
            }

            // Check if locked out
            if (plugin.getSecurityManager().isLockedOut(player.getUniqueId())) {
                return false;
            }

            // Get stored password
            String storedHash = plugin.getStorageManager().getPlayerPassword(player.getUniqueId());
            // A missing hash returns false without recording a failed attempt.
            if (storedHash == null) {
                return false;
            }

            // Verify password
            boolean valid = PasswordUtils.verifyPassword(password, storedHash, plugin.getConfigManager().getEncryptionType());

            // Success clears the failure count in memory and storage. Each wrong password adds
            // one, and isLockedOut compares that count against the configured maximum.
            if (valid) {
                setAuthenticated(player, true);
                plugin.getSessionManager().createSession(player);
                plugin.getSecurityManager().resetFailedAttempts(player.getUniqueId());
                plugin.getStorageManager().updateLastLogin(player.getUniqueId(), player.getAddress().getAddress().getHostAddress());
            } else {
                plugin.getSecurityManager().recordFailedAttempt(player.getUniqueId());
            }

            return valid;
        });
    }

    /**
     * Change a player's password
     */
    public CompletableFuture<Boolean> changePassword(Player player, String oldPassword, String newPassword, String repeatPassword) {
        // Applies the same match and length rules as registration before checking the old
        // password. Authentication state and sessions are left untouched, and the result is
        // whatever the storage update reports.
        return CompletableFuture.supplyAsync(() -> {
            // Validate passwords match
            if (!newPassword.equals(repeatPassword)) {
                return false;
            }

            // Validate password length
            if (newPassword.length() < plugin.getConfigManager().getMinPasswordLength()) {
                return false;
            }

            if (newPassword.length() > plugin.getConfigManager().getMaxPasswordLength()) {
                return false;
            }

            // Verify old password
            String storedHash = plugin.getStorageManager().getPlayerPassword(player.getUniqueId());
            if (storedHash == null || !PasswordUtils.verifyPassword(oldPassword, storedHash, plugin.getConfigManager().getEncryptionType())) {
                return false;
            }

            // Hash new password
            String newHash = PasswordUtils.hashPassword(newPassword, plugin.getConfigManager().getEncryptionType());

            // Update in storage
            return plugin.getStorageManager().updatePlayerPassword(player.getUniqueId(), newHash);
        });
    }

    /**
     * Logout a player
     */
    public void logoutPlayer(Player player) {
        // Clears both the flag and the stored session, so the next join finds no valid session and
        // the player must log in again.
        setAuthenticated(player, false);
        plugin.getSessionManager().removeSession(player.getUniqueId());
    }

    /**
     * Load player data
     */
    public void loadPlayerData(UUID uuid) {
        // In async mode this returns before the storage read finishes, so isRegistered may still
        // answer false right after the call.
        if (plugin.getConfigManager().isAsyncOperations()) {
            CompletableFuture.runAsync(() -> {
                boolean registered = plugin.getStorageManager().isPlayerRegistered(uuid);
                setRegistered(uuid, registered);
            });
        } else {
            boolean registered = plugin.getStorageManager().isPlayerRegistered(uuid);
            setRegistered(uuid, registered);
        }
    }
}
