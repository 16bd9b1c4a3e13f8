/*
 * Checks enabling and disabling. The default files appear, all five commands and the placeholders
 * answer, and registered data is in data.yml after disable. Enabling still works without
 * PlaceholderAPI but fails when storage cannot open.
 */
package com.valneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Enabling writes the defaults, opens storage and wires commands, listener and placeholders.
 */
class PluginStartTest extends PluginTestBase {

    @Test
    void enableWiresCommandsListenerAndPlaceholdersAndDisableSaves() throws Exception {
        start();
        File folder = plugin.getDataFolder();
        assertTrue(new File(folder, "config.yml").isFile());
        assertTrue(new File(folder, "messages.yml").isFile());
        // data.yml comes from the default YAML storage.
        assertTrue(new File(folder, "data.yml").isFile());

        Player alice = join("Alice");
        assertTrue(waitSeconds(alice, 1).contains("Please register"));
        for (String command : new String[] {"login", "register", "logout", "changepassword"}) {
            assertFalse(type(alice, command).startsWith("Unknown command"), command);
        }
        assertTrue(console("ss").contains("ValneNo Admin Commands"));
        assertEquals("false", papi("Alice", "%valneno_is_registered%"));

        type(alice, "register secret123 secret123");
        server.getPluginManager().disablePlugin(plugin);
        assertFalse(plugin.isEnabled());
        // The password hash is in data.yml after the plugin is disabled.
        assertTrue(data().contains("players." + alice.getUniqueId() + ".password"));
    }

    @Test
    void placeholdersAreLeftOutWithoutPlaceholderApi() throws Exception {
        placeholders = null;
        start();
        assertTrue(plugin.isEnabled());
    }

    @Test
    void storageThatFailsToOpenDisablesThePlugin() throws Exception {
        int closedPort;
        // Port 0 picks a free port, and closing the socket leaves nothing listening there, so the
        // MySQL connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        start("storage.type", "MYSQL", "storage.mysql.port", closedPort);
        assertFalse(plugin.isEnabled());
        // After the failed start, the server reports /login as an unknown command.
        assertTrue(type(join("Alice"), "login secret123").startsWith("Unknown command"));
    }
}
