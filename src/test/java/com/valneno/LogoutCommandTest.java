/*
 * Checks that /logout ends the login and deletes the stored session, so a second /logout asks to
 * log in and a rejoin restores nothing.
 */
package com.valneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * /logout ends the login and the stored session.
 */
class LogoutCommandTest extends PluginTestBase {

    @Test
    void logoutClearsLoginAndSession() throws Exception {
        start();
        Player alice = registered("Alice");
        // The reply includes the login title that held players see.
        assertEquals("You have logged out.\ntitle: Login / /login <password>", type(alice, "logout"));
        assertEquals("false", papi("Alice", "%valneno_is_authenticated%"));
        assertFalse(data().contains("sessions." + alice.getUniqueId()));
        assertTrue(type(alice, "logout").startsWith("Please log in"));

        server.quit(alice);
        // An empty inbox on joining shows the session was not restored.
        assertTrue(join("Alice").getReceived().isEmpty());
    }
}
