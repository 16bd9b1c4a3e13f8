/*
 * Implements StorageProvider over one JDBC connection, opened in initialize and kept until close.
 * Accounts, sessions and failed-login counts live in valneno_players, valneno_sessions and
 * valneno_security, each keyed by the UUID in string form. Every public method goes through update
 * for writes or queryFirst for reads. Both bind their values as parameters with prepare and turn
 * an SQLException into a logged severe line plus false or null, so callers never see the
 * exception. A player row may lack some columns, because the password and last-login updates
 * insert only the columns they set.
 */
package com.valneno.storage;

import com.valneno.ValneNo;
import com.valneno.managers.ConfigManager;
import com.valneno.managers.SessionManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

/**
 * Storage in a MySQL or MariaDB database, in three tables. Times are epoch milliseconds, as in
 * YAMLProvider, and a player counts as registered when a password is stored.
 */
public class MySQLProvider implements StorageProvider {
    private final ValneNo plugin;
    private Connection connection;

    public MySQLProvider(ValneNo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean initialize() {
        ConfigManager config = plugin.getConfigManager();
        String url = "jdbc:mysql://" + config.getMySQLHost() + ":" + config.getMySQLPort() + "/"
                + config.getMySQLDatabase();
        try {
            connection = DriverManager.getConnection(url, config.getMySQLUsername(), config.getMySQLPassword());
            try (Statement statement = connection.createStatement()) {
                // CREATE TABLE IF NOT EXISTS leaves existing tables and their rows alone, so
                // enabling again keeps the data. A length of 36 fits a UUID string, and 45 fits
                // the longest text form of an IPv6 address.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS valneno_players (uuid VARCHAR(36) PRIMARY KEY, "
                        + "name VARCHAR(16), password VARCHAR(255), registered BIGINT, last_login BIGINT, "
                        + "last_ip VARCHAR(45))");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS valneno_sessions (uuid VARCHAR(36) PRIMARY KEY, "
                        + "ip VARCHAR(45), created BIGINT NOT NULL)");
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS valneno_security (uuid VARCHAR(36) PRIMARY KEY, "
                        + "attempts INT NOT NULL, last_attempt BIGINT NOT NULL)");
            }
            return true;
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to initialize MySQL storage: " + e.getMessage());
            // Returning false here makes the plugin disable itself, as PluginStartTest shows with
            // a closed port.
            return false;
        }
    }

    @Override
    public void close() {
        try {
            // connection stays null when getConnection threw, and this check keeps close from
            // failing in that case.
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Failed to close MySQL storage: " + e.getMessage());
        }
    }

    /**
     * One row of a result.
     */
    private interface Row<T> {
        T read(ResultSet result) throws SQLException;
    }

    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters are numbered from 1, so values[0] binds to the first ?.
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    /**
     * Runs a statement with its values as parameters. A failure is logged and gives false.
     */
    private boolean update(String sql, Object... values) {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.executeUpdate();
            return true;
        } catch (SQLException e) {
            plugin.getLogger().severe("MySQL storage error: " + e.getMessage());
            return false;
        }
    }

    /**
     * The first row of a query read by row, or null when there is none or the query fails.
     */
    private <T> T queryFirst(Row<T> row, String sql, Object... values) {
        try (PreparedStatement statement = prepare(sql, values); ResultSet result = statement.executeQuery()) {
            // uuid is the primary key of every table queried, so at most one row can match. An
            // empty result and a failed query both give null.
            return result.next() ? row.read(result) : null;
        } catch (SQLException e) {
            plugin.getLogger().severe("MySQL storage error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public boolean isPlayerRegistered(UUID uuid) {
        // queryFirst also gives null when a query fails, so a database error reads here as not
        // registered.
        return getPlayerPassword(uuid) != null;
    }

    @Override
    public boolean registerPlayer(UUID uuid, String name, String passwordHash, String ipAddress) {
        long now = System.currentTimeMillis();
        // REPLACE deletes any row with this uuid before inserting, so registering again resets
        // both registered and last_login to now.
        return update("REPLACE INTO valneno_players (uuid, name, password, registered, last_login, last_ip) "
                + "VALUES (?, ?, ?, ?, ?, ?)", uuid.toString(), name, passwordHash, now, now, ipAddress);
    }

    @Override
    public String getPlayerPassword(UUID uuid) {
        return queryFirst(result -> result.getString(1), "SELECT password FROM valneno_players WHERE uuid = ?",
                uuid.toString());
    }

    @Override
    public boolean updatePlayerPassword(UUID uuid, String passwordHash) {
        // For an existing row only the password changes; for an unknown uuid, the new row holds
        // just uuid and password.
        return update("INSERT INTO valneno_players (uuid, password) VALUES (?, ?) "
                + "ON DUPLICATE KEY UPDATE password = VALUES(password)", uuid.toString(), passwordHash);
    }

    @Override
    public void updateLastLogin(UUID uuid, String ipAddress) {
        // A row created here has no password, so isPlayerRegistered still reports false for it.
        update("INSERT INTO valneno_players (uuid, last_login, last_ip) VALUES (?, ?, ?) "
                + "ON DUPLICATE KEY UPDATE last_login = VALUES(last_login), last_ip = VALUES(last_ip)",
                uuid.toString(), System.currentTimeMillis(), ipAddress);
    }

    @Override
    public void saveSession(SessionManager.Session session) {
        // REPLACE keeps one session per player, the newest one.
        update("REPLACE INTO valneno_sessions (uuid, ip, created) VALUES (?, ?, ?)",
                session.getPlayerId().toString(), session.getIpAddress(), session.getCreatedAt());
    }

    @Override
    public SessionManager.Session getSession(UUID uuid) {
        return queryFirst(result -> new SessionManager.Session(uuid, result.getString(1), result.getLong(2)),
                "SELECT ip, created FROM valneno_sessions WHERE uuid = ?", uuid.toString());
    }

    @Override
    public void removeSession(UUID uuid) {
        update("DELETE FROM valneno_sessions WHERE uuid = ?", uuid.toString());
    }

    @Override
    public void updateFailedAttempts(UUID uuid, int attempts, long lastAttempt) {
        // The caller passes the full count, not an increment, and REPLACE overwrites the stored
        // value.
        update("REPLACE INTO valneno_security (uuid, attempts, last_attempt) VALUES (?, ?, ?)",
                uuid.toString(), attempts, lastAttempt);
    }

    @Override
    public com.valneno.managers.SecurityManager.FailedAttempt getFailedAttempts(UUID uuid) {
        return queryFirst(result -> new com.valneno.managers.SecurityManager.FailedAttempt(result.getInt(1),
                result.getLong(2)), "SELECT attempts, last_attempt FROM valneno_security WHERE uuid = ?",
                uuid.toString());
    }

    @Override
    public void resetFailedAttempts(UUID uuid) {
        // Deleting the row makes getFailedAttempts give null afterwards.
        update("DELETE FROM valneno_security WHERE uuid = ?", uuid.toString());
    }

    /**
     * Gives true only when all three deletes ran without error. A delete that matches no row still
     * counts as success.
     */
    @Override
    public boolean resetPlayer(UUID uuid) {
        // Non-short-circuit, so every table is cleared even when one fails.
        return update("DELETE FROM valneno_players WHERE uuid = ?", uuid.toString())
                & update("DELETE FROM valneno_sessions WHERE uuid = ?", uuid.toString())
                & update("DELETE FROM valneno_security WHERE uuid = ?", uuid.toString());
    }

    @Override
    public StorageManager.PlayerInfo getPlayerInfo(UUID uuid) {
        // Columns are read by their position in the SELECT list: name, password, last_login,
        // last_ip. Registered means the password is not NULL, matching isPlayerRegistered, and a
        // NULL last_login reads as 0.
        return queryFirst(result -> new StorageManager.PlayerInfo(result.getString(1), result.getString(2) != null,
                result.getLong(3), result.getString(4)),
                "SELECT name, password, last_login, last_ip FROM valneno_players WHERE uuid = ?", uuid.toString());
    }
}
