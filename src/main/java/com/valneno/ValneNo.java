/*
 * Starts the plugin. onEnable reads config.yml and messages.yml and opens storage through
 * StorageManager. Only when storage opens does it create the auth, security and session managers,
 * bind the five commands and the join listener, and, when PlaceholderAPI is loaded, register the
 * placeholder expansion. Each of these receives the plugin and reaches the shared managers through
 * its getters, so the managers must exist before any command or event runs. onDisable closes
 * storage.
 */
package com.valneno;

import com.valneno.commands.AdminCommand;
import com.valneno.commands.ChangePasswordCommand;
import com.valneno.commands.LoginCommand;
import com.valneno.commands.LogoutCommand;
import com.valneno.commands.RegisterCommand;
import com.valneno.listeners.PlayerJoinListener;
import com.valneno.managers.AuthManager;
import com.valneno.managers.ConfigManager;
import com.valneno.managers.MessageManager;
import com.valneno.managers.SecurityManager;
import com.valneno.managers.SessionManager;
import com.valneno.storage.StorageManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: builds the managers, opens storage and wires the commands, the join listener and
 * the placeholders.
 */
public class ValneNo extends JavaPlugin {
    private ConfigManager configManager;
    private MessageManager messageManager;
    private StorageManager storageManager;
    private AuthManager authManager;
    private SecurityManager securityManager;
    private SessionManager sessionManager;

    @Override
    public void onEnable() {
        // Writing the default config.yml also makes the data folder that YAML storage needs.
        configManager = new ConfigManager(this);
        configManager.loadConfig();
        messageManager = new MessageManager(this);
        messageManager.loadMessages();

        // Storage comes after config because MySQLProvider.initialize reads the host, port and
        // login from ConfigManager.
        storageManager = new StorageManager(this);
        if (!storageManager.initialize()) {
            getLogger().severe("Could not initialize storage, disabling ValneNo.");
            getServer().getPluginManager().disablePlugin(this);
            // Returning here leaves the other managers null and binds no command or listener, so
            // PluginStartTest expects /login to be reported as unknown afterwards.
            return;
        }

        authManager = new AuthManager(this);
        securityManager = new SecurityManager(this);
        sessionManager = new SessionManager(this);

        getCommand("login").setExecutor(new LoginCommand(this));
        getCommand("register").setExecutor(new RegisterCommand(this));
        getCommand("logout").setExecutor(new LogoutCommand(this));
        getCommand("changepassword").setExecutor(new ChangePasswordCommand(this));
        getCommand("ss").setExecutor(new AdminCommand(this));

        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);

        // The expansion is registered only when PlaceholderAPI is present, so the plugin still
        // enables without it.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new SparkyPlaceholderExpansion(this).register();
        }
    }

    @Override
    public void onDisable() {
        // storageManager is set before initialize runs, so close is also called after a failed
        // initialize; the field is null only when onEnable stopped before creating it.
        if (storageManager != null) {
            storageManager.close();
        }
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    public SecurityManager getSecurityManager() {
        return securityManager;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
