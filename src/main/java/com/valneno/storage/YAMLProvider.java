/*
 * Keeps player accounts, sessions and failed-login counters in one YAML file in the plugin data
 * folder. The file is held in memory as a single configuration tree with three sections (players,
 * sessions and security), each keyed by the player's UUID string. initialize must run before any
 * other method, because it creates the file and loads the tree that every read and write uses.
 * Each write method changes the tree and then rewrites the whole file, and close writes it once
 * more. Every overridden method synchronizes on the instance, so no two calls touch the shared
 * tree or file at the same time.
 */
package com.valneno.storage;

import com.valneno.ValneNo;
import com.valneno.managers.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Implementación de proveedor de almacenamiento YAML
 */
public class YAMLProvider implements StorageProvider {
    private final ValneNo plugin;
    private File dataFile;
    private FileConfiguration data;
    
    public YAMLProvider(ValneNo plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public synchronized boolean initialize() {
        try {
            // A missing file is created empty so that loading and later saves have a target. An
            // IOException here, for example when the data folder itself does not exist, makes
            // initialize return false.
            dataFile = new File(plugin.getDataFolder(), "data.yml");
            if (!dataFile.exists()) {
                dataFile.createNewFile();
            }
            data = YamlConfiguration.loadConfiguration(dataFile);
            return true;
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to initialize YAML storage: " + e.getMessage());
            return false;
        }
    }
    
    @Override
    public synchronized void close() {
        // Save data before closing
        saveData();
    }
    
    /**
     * Guarda los datos en el archivo
     */
    private void saveData() {
        // Called only from synchronized methods, so it runs under the instance lock. If the write
        // fails, the error is logged and the change stays only in the in-memory tree.
        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save data: " + e.getMessage());
        }
    }
    
    @Override
    public synchronized boolean isPlayerRegistered(UUID uuid) {
        // Registration is judged by the password key alone, so an entry that has a name but no
        // password counts as unregistered.
        return data.contains("players." + uuid.toString() + ".password");
    }
    
    @Override
    public synchronized boolean registerPlayer(UUID uuid, String name, String passwordHash, String ipAddress) {
        String path = "players." + uuid.toString();
        data.set(path + ".name", name);
        data.set(path + ".password", passwordHash);
        // The registered and lastLogin values each read the clock separately, so they can differ
        // by a millisecond.
        data.set(path + ".registered", System.currentTimeMillis());
        data.set(path + ".lastLogin", System.currentTimeMillis());
        data.set(path + ".lastIP", ipAddress);
        
        saveData();
        // The result is true once the tree is updated; a failed file write shows only in the log.
        return true;
    }
    
    @Override
    public synchronized String getPlayerPassword(UUID uuid) {
        return data.getString("players." + uuid.toString() + ".password");
    }
    
    @Override
    public synchronized boolean updatePlayerPassword(UUID uuid, String passwordHash) {
        data.set("players." + uuid.toString() + ".password", passwordHash);
        saveData();
        return true;
    }
    
    @Override
    public synchronized void updateLastLogin(UUID uuid, String ipAddress) {
        String path = "players." + uuid.toString();
        data.set(path + ".lastLogin", System.currentTimeMillis());
        data.set(path + ".lastIP", ipAddress);
        saveData();
    }
    
    @Override
    public synchronized void saveSession(SessionManager.Session session) {
        String path = "sessions." + session.getPlayerId().toString();
        data.set(path + ".ip", session.getIpAddress());
        data.set(path + ".created", session.getCreatedAt());
        saveData();
    }
    
    @Override
    public synchronized SessionManager.Session getSession(UUID uuid) {
        String path = "sessions." + uuid.toString();
        // A session counts as present once its node exists. A missing ip then reads as null and a
        // missing created time reads as 0.
        if (!data.contains(path)) {
            return null;
        }
        
        String ip = data.getString(path + ".ip");
        long created = data.getLong(path + ".created");
        
        return new SessionManager.Session(uuid, ip, created);
    }
    
    @Override
    public synchronized void removeSession(UUID uuid) {
        // Setting a path to null removes the node together with all of its child keys.
        data.set("sessions." + uuid.toString(), null);
        saveData();
    }
    
    @Override
    public synchronized void updateFailedAttempts(UUID uuid, int attempts, long lastAttempt) {
        String path = "security." + uuid.toString();
        data.set(path + ".attempts", attempts);
        data.set(path + ".lastAttempt", lastAttempt);
        saveData();
    }
    
    @Override
    public synchronized com.valneno.managers.SecurityManager.FailedAttempt getFailedAttempts(UUID uuid) {
        String path = "security." + uuid.toString();
        // A missing attempts key under an existing node reads as 0.
        if (!data.contains(path)) {
            return null;
        }
        
        int attempts = data.getInt(path + ".attempts");
        long lastAttempt = data.getLong(path + ".lastAttempt");
        
        return new com.valneno.managers.SecurityManager.FailedAttempt(attempts, lastAttempt);
    }
    
    @Override
    public synchronized void resetFailedAttempts(UUID uuid) {
        data.set("security." + uuid.toString(), null);
        saveData();
    }
    
    @Override
    public synchronized boolean resetPlayer(UUID uuid) {
        // All three sections for the UUID are cleared before a single save, so the file is written
        // once.
        data.set("players." + uuid.toString(), null);
        data.set("sessions." + uuid.toString(), null);
        data.set("security." + uuid.toString(), null);
        saveData();
        return true;
    }
    
    @Override
    public synchronized StorageManager.PlayerInfo getPlayerInfo(UUID uuid) {
        String path = "players." + uuid.toString();
        if (!data.contains(path)) {
            return null;
        }
        
        String name = data.getString(path + ".name");
        // The entry may exist with only a name, in which case it is returned with registered set
        // to false.
        boolean registered = data.contains(path + ".password");
        long lastLogin = data.getLong(path + ".lastLogin");
        String lastIP = data.getString(path + ".lastIP");
        
        return new StorageManager.PlayerInfo(name, registered, lastLogin, lastIP);
    }
}
