package com.valneno.storage;

import com.valneno.managers.SessionManager;

import java.util.UUID;

/**
 * Interfaz para proveedores de almacenamiento
 */
public interface StorageProvider {
    /**
     * Inicializa el proveedor de almacenamiento
     * @return true si se inicializó correctamente
     */
    boolean initialize();
    
    /**
     * Cierra el almacenamiento
     */
    void close();
    
    /**
     * Verifica si un jugador está registrado
     * @param uuid UUID del jugador
     * @return true si está registrado
     */
    boolean isPlayerRegistered(UUID uuid);
    
    /**
     * Registra a un jugador
     * @param uuid UUID del jugador
     * @param name Nombre del jugador
     * @param passwordHash Hash de la contraseña
     * @param ipAddress Dirección IP del jugador
     * @return true si se registró correctamente
     */
    boolean registerPlayer(UUID uuid, String name, String passwordHash, String ipAddress);
    
    /**
     * Obtiene el hash de contraseña de un jugador
     * @param uuid UUID del jugador
     * @return Hash de contraseña o null si no existe
     */
    String getPlayerPassword(UUID uuid);
    
    /**
     * Actualiza la contraseña de un jugador
     * @param uuid UUID del jugador
     * @param passwordHash Nuevo hash de la contraseña
     * @return true si se actualizó correctamente
     */
    boolean updatePlayerPassword(UUID uuid, String passwordHash);
    
    /**
     * Actualiza la última sesión en el servidor
     * @param uuid UUID del jugador
     * @param ipAddress Nueva dirección IP
     */
    void updateLastLogin(UUID uuid, String ipAddress);
    
    /**
     * Guarda una sesión de un jugador
     * @param session Sesión a guardar
     */
    void saveSession(SessionManager.Session session);
    
    /**
     * Obtiene una sesión de un jugador
     * @param uuid UUID del jugador
     * @return Sesión o null si no existe
     */
    SessionManager.Session getSession(UUID uuid);
    
    /**
     * Elimina una sesión de un jugador
     * @param uuid UUID del jugador
     */
    void removeSession(UUID uuid);
    
    /**
     * Actualiza los intentos fallidos de un jugador
     * @param uuid UUID del jugador
     * @param attempts Número de intentos
     * @param lastAttempt Timestamp del último intento
     */
    void updateFailedAttempts(UUID uuid, int attempts, long lastAttempt);
    
    /**
     * Obtiene los intentos fallidos de un jugador
     * @param uuid UUID del jugador
     * @return Intentos fallidos o null si no existen
     */
    com.valneno.managers.SecurityManager.FailedAttempt getFailedAttempts(UUID uuid);
    
    /**
     * Resetea los intentos fallidos de un jugador
     * @param uuid UUID del jugador
     */
    void resetFailedAttempts(UUID uuid);
    
    /**
     * Elimina toda la información de un jugador
     * @param uuid UUID del jugador
     * @return true si se eliminó correctamente
     */
    boolean resetPlayer(UUID uuid);
    
    /**
     * Obtiene información de un jugador
     * @param uuid UUID del jugador
     * @return Información del jugador o null si no existe
     */
    StorageManager.PlayerInfo getPlayerInfo(UUID uuid);
}
