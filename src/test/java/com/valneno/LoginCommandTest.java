/*
 * Checks /login against data.yml and the placeholders. Failures are stored per player and cleared
 * by a successful login. Reaching the maximum locks the account until the lockout ends, and a
 * missing argument or a missing account is refused.
 */
package com.valneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * /login counts failed attempts, locks the account at the maximum and logs in.
 */
class LoginCommandTest extends PluginTestBase {

    @Test
    void wrongThenRightPasswordLogsInAndClearsFailures() throws Exception {
        start();
        Player alice = registered("Alice");
        type(alice, "logout");
        server.quit(alice);
        // Rejoining from another IP keeps the cached session from being restored, so a login is
        // needed.
        alice = server.join("Alice", "127.0.0.2");
        // 2 left is the default maximum of 3 minus this first failure.
        assertEquals("Wrong password. Attempts left: 2\nsound: ENTITY_VILLAGER_NO", type(alice, "login wrong"));
        String path = "security." + alice.getUniqueId();
        assertEquals(1, data().getInt(path + ".attempts"));

        assertTrue(type(alice, "login secret123").startsWith("Welcome back, Alice!"));
        assertFalse(data().contains(path));
        assertEquals("127.0.0.2", data().getString("players." + alice.getUniqueId() + ".lastIP"));
        assertEquals("127.0.0.2", data().getString("sessions." + alice.getUniqueId() + ".ip"));
        assertEquals("3", papi("Alice", "%valneno_remaining_attempts%"));
        assertEquals("You are already logged in.", type(alice, "login secret123"));
    }

    @Test
    void theLastAllowedFailureLocksUntilTheLockoutEnds() throws Exception {
        start("security.max-login-attempts", 2, "security.lockout-duration", 1);
        Player alice = registered("Alice");
        type(alice, "logout");
        type(alice, "login wrong");
        // With a maximum of 2, the second failure itself locks the account, and even the right
        // password is refused while it is locked.
        assertTrue(type(alice, "login wrong").startsWith("Too many failed logins. Try again in "));
        assertTrue(type(alice, "login secret123").startsWith("Too many failed logins."));
        assertEquals("true", papi("Alice", "%valneno_is_locked%"));

        // 1.1 seconds outlasts the 1-second lockout set in start.
        Thread.sleep(1100);
        assertTrue(type(alice, "login secret123").startsWith("Welcome back"));
    }

    @Test
    void loginNeedsOneArgumentAndAnAccount() throws Exception {
        start();
        Player bob = join("Bob");
        // With no argument, the reply is the login prompt.
        assertTrue(type(bob, "login").startsWith("Please log in"));
        assertTrue(type(bob, "login secret123").startsWith("You are not registered."));
    }
}
