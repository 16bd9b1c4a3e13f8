/*
 * Reads typed settings from the plugin's config.yml, and each getter falls back to a built-in
 * default when its key is absent. loadConfig must run before any getter, because config stays null
 * until then. Every getter reads the shared FileConfiguration on each call, so a value changed
 * through plugin.getConfig() takes effect at once without a reload. PlayerJoinTest relies on this
 * for session.timeout.
 */
package com.valneno.managers;

import com.valneno.ValneNo;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Settings from config.yml in the data folder. Times are in seconds.
 */
public class ConfigManager {
    private final ValneNo plugin;
    private FileConfiguration config;

    public ConfigManager(ValneNo plugin) {
        this.plugin = plugin;
    }

    /**
     * Writes the default config.yml when missing, then reads it from disk.
     */
    public void loadConfig() {
        // saveDefaultConfig leaves an existing file untouched, so edits survive. reloadConfig
        // replaces the in-memory copy, which is why the field takes the object from getConfig only
        // after it.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        config = plugin.getConfig();
    }

    /**
     * YAML or MYSQL.
     */
    public String getStorageType() {
        return config.getString("storage.type", "YAML");
    }

    public String getMySQLHost() {
        return config.getString("storage.mysql.host", "localhost");
    }

    public int getMySQLPort() {
        return config.getInt("storage.mysql.port", 3306);
    }

    public String getMySQLDatabase() {
        return config.getString("storage.mysql.database", "valneno");
    }

    public String getMySQLUsername() {
        return config.getString("storage.mysql.username", "valneno");
    }

    public String getMySQLPassword() {
        return config.getString("storage.mysql.password", "");
    }

    public int getMinPasswordLength() {
        return config.getInt("password.min-length", 6);
    }

    public int getMaxPasswordLength() {
        return config.getInt("password.max-length", 32);
    }

    /**
     * The digest algorithm of password hashes, such as SHA-256.
     */
    public String getEncryptionType() {
        return config.getString("password.encryption-type", "SHA-256");
    }

    public int getMaxLoginAttempts() {
        return config.getInt("security.max-login-attempts", 3);
    }

    public int getLockoutDuration() {
        // Seconds that a locked account stays locked; the default of 300 appears as lockout_time
        // 300 (or 299) in PlaceholderExpansionTest.
        return config.getInt("security.lockout-duration", 300);
    }

    public int getLoginTimeout() {
        return config.getInt("security.login-timeout", 60);
    }

    public int getRegisterTimeout() {
        return config.getInt("security.register-timeout", 120);
    }

    public boolean hidePlayers() {
        return config.getBoolean("security.hide-players", true);
    }

    public boolean isCacheSessions() {
        return config.getBoolean("session.cache-sessions", true);
    }

    public int getSessionTimeout() {
        // Seconds that a cached session stays valid. With 1, a rejoin 1.1 seconds after login is
        // no longer restored, as PlayerJoinTest checks.
        return config.getInt("session.timeout", 3600);
    }

    public boolean requireSameIP() {
        return config.getBoolean("session.require-same-ip", true);
    }

    public boolean showTitles() {
        return config.getBoolean("effects.show-titles", true);
    }

    public boolean playSounds() {
        return config.getBoolean("effects.play-sounds", true);
    }

    /**
     * Whether loading player data on join runs off the main thread.
     */
    public boolean isAsyncOperations() {
        return config.getBoolean("performance.async-operations", false);
    }
}
