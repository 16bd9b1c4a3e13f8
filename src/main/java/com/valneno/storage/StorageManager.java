package com.valneno.storage;

import com.valneno.ValneNo;
import com.valneno.managers.SessionManager;

import java.util.UUID;

/**
 * Wrapper para el manejo de almacenamiento
 */
public class StorageManager {
    private final ValneNo plugin;
    /**
     * Null until initialize() runs. Every delegating method below uses it without a check, so
     * calling any of them first throws NullPointerException.
     */
    private StorageProvider provider;
    
    public StorageManager(ValneNo plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Inicializa el proveedor de almacenamiento
     * @return true si se inicializó correctamente
     */
    public boolean initialize() {
        String storageType = plugin.getConfigManager().getStorageType();
        
        try {
            // Any value other than "MYSQL" (case ignored), including a typo, selects YAML storage.
            // A null type throws inside the try and is reported as a failed initialization.
            if (storageType.equalsIgnoreCase("MYSQL")) {
                provider = new MySQLProvider(plugin);
            } else {
                provider = new YAMLProvider(plugin);
            }
            
            // The provider is assigned before its own initialize runs, so close() still reaches it
            // after a false result here.
            return provider.initialize();
        } catch (Exception e) {
            // Errors are logged and turned into false rather than rethrown, so callers must check
            // the result.
            plugin.getLogger().severe("Failed to initialize storage provider: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Cierra el almacenamiento
     */
    public void close() {
        // Null only when initialize() never reached the provider assignment.
        if (provider != null) {
            provider.close();
        }
    }
    
    /**
     * Verifica si un jugador está registrado
     * @param uuid UUID del jugador
     * @return true si está registrado
     */
    public boolean isPlayerRegistered(UUID uuid) {
        return provider.isPlayerRegistered(uuid);
    }
    
    /**
     * Registra a un jugador
     * @param uuid UUID del jugador
     * @param name Nombre del jugador
     * @param passwordHash Hash de la contraseña
     * @param ipAddress Dirección IP del jugador
     * @return true si se registró correctamente
     */
    public boolean registerPlayer(UUID uuid, String name, String passwordHash, String ipAddress) {
        return provider.registerPlayer(uuid, name, passwordHash, ipAddress);
    }
    
    /**
     * Obtiene el hash de contraseña de un jugador
     * @param uuid UUID del jugador
     * @return Hash de contraseña o null si no existe
     */
    public String getPlayerPassword(UUID uuid) {
        return provider.getPlayerPassword(uuid);
    }
    
    /**
     * Actualiza la contraseña de un jugador
     * @param uuid UUID del jugador
     * @param passwordHash Nuevo hash de la contraseña
     * @return true si se actualizó correctamente
     */
    public boolean updatePlayerPassword(UUID uuid, String passwordHash) {
        return provider.updatePlayerPassword(uuid, passwordHash);
    }
    
    /**
     * Actualiza la última sesión en el servidor
     * @param uuid UUID del jugador
     * @param ipAddress Nueva dirección IP
     */
    public void updateLastLogin(UUID uuid, String ipAddress) {
        provider.updateLastLogin(uuid, ipAddress);
    }
    
    /**
     * Guarda una sesión de un jugador
     * @param session Sesión a guardar
     */
    public void saveSession(SessionManager.Session session) {
        provider.saveSession(session);
    }
    
    /**
     * Obtiene una sesión de un jugador
     * @param uuid UUID del jugador
     * @return Sesión o null si no existe
     */
    public SessionManager.Session getSession(UUID uuid) {
        return provider.getSession(uuid);
    }
    
    /**
     * Elimina una sesión de un jugador
     * @param uuid UUID del jugador
     */
    public void removeSession(UUID uuid) {
        provider.removeSession(uuid);
    }
    
    /**
     * Actualiza los intentos fallidos de un jugador
     * @param uuid UUID del jugador
     * @param attempts Número de intentos
     * @param lastAttempt Timestamp del último intento
     */
    public void updateFailedAttempts(UUID uuid, int attempts, long lastAttempt) {
        provider.updateFailedAttempts(uuid, attempts, lastAttempt);
    }
    
    /**
     * Obtiene los intentos fallidos de un jugador
     * @param uuid UUID del jugador
     * @return Intentos fallidos o null si no existen
     */
    public com.valneno.managers.SecurityManager.FailedAttempt getFailedAttempts(UUID uuid) {
        return provider.getFailedAttempts(uuid);
    }
    
    /**
     * Resetea los intentos fallidos de un jugador
     * @param uuid UUID del jugador
     */
    public void resetFailedAttempts(UUID uuid) {
        provider.resetFailedAttempts(uuid);
    }
    
    /**
     * Elimina toda la información de un jugador
     * @param uuid UUID del jugador
     * @return true si se eliminó correctamente
     */
    public boolean resetPlayer(UUID uuid) {
        return provider.resetPlayer(uuid);
    }
    
    /**
     * Obtiene información de un jugador
     * @param uuid UUID del jugador
     * @return Información del jugador o null si no existe
     */
    public PlayerInfo getPlayerInfo(UUID uuid) {
        return provider.getPlayerInfo(uuid);
    }
    
    /**
     * Clase para representar información de un jugador
     */
    public static class PlayerInfo {
        /**
         * Immutable snapshot of one stored player record. With YAML storage, a record can exist
         * while registered is false, because registered only means a password entry is present.
         * lastLogin is in epoch milliseconds there.
         */
        private final String name;
        private final boolean registered;
        private final long lastLogin;
        private final String lastIP;
        
        public PlayerInfo(String name, boolean registered, long lastLogin, String lastIP) {
            this.name = name;
            this.registered = registered;
            this.lastLogin = lastLogin;
            this.lastIP = lastIP;
        }
        
        public String getName() {
            return name;
        }
        
        public boolean isRegistered() {
            return registered;
        }
        
        public long getLastLogin() {
            return lastLogin;
        }
        
        public String getLastIP() {
            return lastIP;
        }
    }
}
