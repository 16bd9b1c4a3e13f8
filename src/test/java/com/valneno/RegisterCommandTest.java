package com.valneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * /register checks its arguments, then stores a salted hash and logs the player in.
 */
class RegisterCommandTest extends PluginTestBase {

    @Test
    void registeringStoresAHashAndLogsIn() throws Exception {
        start();
        Player alice = join("Alice");
        assertEquals("You are registered and logged in.\nsound: ENTITY_PLAYER_LEVELUP",
                type(alice, "register secret123 secret123"));
        assertEquals("true true", papi("Alice", "%valneno_is_registered% %valneno_is_authenticated%"));

        // Bob uses the same password as Alice, so the two stored hashes can differ only if the
        // hashing adds something for each player, such as a salt.
        type(join("Bob"), "register secret123 secret123");
        FileConfiguration data = data();
        String hash = data.getString("players." + alice.getUniqueId() + ".password");
        assertFalse(hash.contains("secret123"));
        assertNotEquals(hash, data.getString("players." + server.getPlayerExact("Bob").getUniqueId() + ".password"));
        // The session keeps the address that join gives every player.
        assertEquals("127.0.0.1", data.getString("sessions." + alice.getUniqueId() + ".ip"));
    }

    @Test
    void badArgumentsAndAccountsAreRefused() throws Exception {
        // With these limits, "abc" (3 characters) is too short, "abcdefghijk" (11) is too long and
        // "secret12" (8) passes both checks.
        start("password.min-length", 6, "password.max-length", 10);
        Player alice = join("Alice");
        // A single argument is answered with the usage text rather than an error about length or
        // matching.
        assertTrue(type(alice, "register secret123").startsWith("Please register"));
        assertEquals("The password must have at least 6 characters.", type(alice, "register abc abc"));
        assertEquals("The password must have at most 10 characters.", type(alice, "register abcdefghijk abcdefghijk"));
        assertEquals("The passwords do not match.", type(alice, "register secret12 secret13"));
        // None of the refused attempts may write an account, so data.yml still has no players
        // section.
        assertFalse(data().contains("players"));

        type(alice, "register secret12 secret12");
        // While the player is logged in, that message comes before any check of the account; only
        // after logout does the same command reach "already registered".
        assertEquals("You are already logged in.", type(alice, "register secret12 secret12"));
        type(alice, "logout");
        assertTrue(type(alice, "register secret12 secret12").startsWith("You are already registered."));
    }

    @Test
    void playersRegisteringAtOnceAreAllKept() throws Exception {
        start();
        List<Player> players = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            players.add(join("Player" + i));
        }
        PluginCommand register = server.getPluginCommand("register");
        for (Player player : players) {
            // Calling the executor directly skips the wait that dispatchCommand does after each
            // command, so none of the 200 registrations waits for another, and the single
            // awaitAsync below waits for them all.
            register.getExecutor().onCommand(player, register, "register", new String[] {"secret123", "secret123"});
        }
        server.awaitAsync();
        FileConfiguration data = data();
        for (Player player : players) {
            assertTrue(player.getReceived().contains("You are registered and logged in."), player.getName());
            assertTrue(plugin.getAuthManager().isAuthenticated(player), player.getName());
            // Checking every player in the saved file shows that no registration was lost when
            // many saves overlapped.
            assertTrue(data.contains("players." + player.getUniqueId() + ".password"), player.getName());
        }
    }
}
