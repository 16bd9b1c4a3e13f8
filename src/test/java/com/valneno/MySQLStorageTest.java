/*
 * Runs register, login, failure counting, session restore and /ss against a real database with
 * storage.type set to MYSQL, then reads the tables directly to check what the plugin wrote. It
 * needs a reachable server at URL with user and password valneno.
 */
package com.valneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Register, login, sessions, lockouts and /ss on MySQL storage, against the MariaDB server
 * that .ci/run starts.
 */
class MySQLStorageTest extends PluginTestBase {
    private static final String URL = "jdbc:mysql://localhost:3306/valneno_test";

    @Test
    void commandsWorkOnMySqlStorage() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "valneno", "valneno");
                Statement statement = connection.createStatement()) {
            // Dropping the tables first makes initialize create them empty, so the single-row
            // checks below see only this run's data.
            statement.executeUpdate("DROP TABLE IF EXISTS valneno_players, valneno_sessions, valneno_security");
            start("storage.type", "MYSQL", "storage.mysql.database", "valneno_test",
                    "storage.mysql.username", "valneno", "storage.mysql.password", "valneno");
            // An enabled plugin means the connection and the table creation in
            // MySQLProvider.initialize succeeded.
            assertTrue(plugin.isEnabled());

            Player alice = registered("Alice");
            type(alice, "logout");
            assertTrue(type(alice, "login wrong").startsWith("Wrong password. Attempts left: 2"));
            try (ResultSet row = statement.executeQuery("SELECT attempts FROM valneno_security")) {
                assertTrue(row.next());
                assertEquals(1, row.getInt(1));
            }
            assertTrue(type(alice, "login secret123").startsWith("Welcome back"));
            try (ResultSet row = statement.executeQuery("SELECT name, password FROM valneno_players")) {
                assertTrue(row.next());
                assertEquals("Alice", row.getString(1));
                // The password column holds a hash, not the typed password.
                assertFalse(row.getString(2).contains("secret123"));
            }

            server.quit(alice);
            // The rejoin comes from the same IP within the session timeout, so the row in
            // valneno_sessions is restored without a login.
            assertEquals("Your session was restored.", String.join("", join("Alice").getReceived()));
            assertTrue(console("ss info Alice").contains("Registered: Yes\nOnline: Yes"));
            assertEquals("The data of Alice was reset.", console("ss reset Alice"));
            assertEquals("No data stored for that player.", console("ss info Alice"));
            // resetPlayer deletes from all three tables, so no session row remains.
            try (ResultSet row = statement.executeQuery("SELECT COUNT(*) FROM valneno_sessions")) {
                assertTrue(row.next());
                assertEquals(0, row.getInt(1));
            }
        }
    }
}
