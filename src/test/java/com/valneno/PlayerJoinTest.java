/*
 * Checks what joining does. Players with valneno.bypass start logged in and visible. A cached
 * session from the same IP within its timeout is restored. Everyone else is hidden, prompted, and
 * kicked when their login or register timeout runs out.
 */
package com.valneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Who starts authenticated on joining, and what happens to those who don't.
 */
class PlayerJoinTest extends PluginTestBase {

    @Test
    void heldPlayersAreHiddenPromptedAndKickedAtTheirTimeout() throws Exception {
        start("security.login-timeout", 5, "security.register-timeout", 10);
        Player alice = registered("Alice");
        type(alice, "logout");
        server.quit(alice);
        alice = join("Alice");
        Player bob = join("Bob");
        // Both players are held, so the default hide-players setting hides each from the other.
        assertFalse(alice.canSee(bob));
        assertFalse(bob.canSee(alice));

        assertEquals("Please log in with /login <password>\ntitle: Login / /login <password>",
                waitSeconds(alice, 1));
        assertTrue(bob.getReceived().contains("title: Register / /register <password> <repeat>"));
        // Five seconds after joining is past the 5-second login timeout, so Alice is kicked while
        // Bob's 10-second register timeout still runs.
        assertTrue(waitSeconds(alice, 4).contains("kicked: You took too long to log in."));
        assertFalse(alice.isOnline());
        assertTrue(bob.isOnline());
        // Another 5 seconds brings Bob to his 10-second register timeout.
        assertTrue(waitSeconds(bob, 5).contains("kicked"));
        assertFalse(bob.isOnline());
    }

    @Test
    void bypassPlayersStartAuthenticatedAndUnhidden() throws Exception {
        start();
        Player bob = join("Bob");
        server.grantPermission("Admin", "valneno.bypass");
        Player admin = join("Admin");
        assertTrue(bob.canSee(admin));
        // 200 seconds is past both default timeouts, yet the bypass player gets no prompt and no
        // kick.
        assertEquals("", waitSeconds(admin, 200));
        assertTrue(admin.isOnline());
        assertEquals("true", papi("Admin", "%valneno_is_authenticated%"));
    }

    @Test
    void sessionIsRestoredOnlyWhenCachedForTheSameIpAndInTime() throws Exception {
        start();
        Player alice = registered("Alice");
        server.quit(alice);
        alice = join("Alice");
        assertTrue(alice.getReceived().contains("Your session was restored."));
        assertTrue(join("Bob").canSee(alice));

        server.quit(alice);
        alice = server.join("Alice", "127.0.0.2");
        // A different IP gets no restore, and the stored session is deleted.
        assertTrue(alice.getReceived().isEmpty());
        assertFalse(data().contains("sessions." + alice.getUniqueId()));

        // The change applies at once, because ConfigManager reads the shared config on each call.
        plugin.getConfig().set("session.timeout", 1);
        type(alice, "login secret123");
        server.quit(alice);
        Thread.sleep(1100);
        assertTrue(join("Alice").getReceived().isEmpty());

        // With cache-sessions off, even a same-IP rejoin gets nothing.
        plugin.getConfig().set("session.cache-sessions", false);
        Player carol = registered("Carol");
        server.quit(carol);
        assertTrue(join("Carol").getReceived().isEmpty());
    }
}
