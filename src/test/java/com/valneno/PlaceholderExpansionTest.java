/*
 * Checks the five valneno placeholders through registration, failed logins, lockout and quitting.
 * Also checks the expansion's replies to an unknown parameter and to a null player.
 */
package com.valneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * %valneno_<param>% shows the account state.
 */
class PlaceholderExpansionTest extends PluginTestBase {
    private static final String ALL = "%valneno_is_registered% %valneno_is_authenticated% %valneno_is_locked% "
            + "%valneno_remaining_attempts% %valneno_lockout_time%";

    @Test
    void placeholdersFollowTheAccount() throws Exception {
        start();
        Player alice = join("Alice");
        assertEquals("false false false 3 0", papi("Alice", ALL));
        type(alice, "register secret123 secret123");
        assertEquals("true true false 3 0", papi("Alice", ALL));

        type(alice, "logout");
        type(alice, "login wrong");
        // One failure already starts lockout_time from the default 300 seconds. Mapping 300 to 299
        // lets the check pass whether or not a second has gone by.
        assertEquals("true false false 2 299", papi("Alice", ALL).replace(" 300", " 299"));
        type(alice, "login wrong");
        type(alice, "login wrong");
        // The third failure reaches the default maximum of 3, so the account is locked with 0
        // attempts left.
        assertEquals("true false true 0 299", papi("Alice", ALL).replace(" 300", " 299"));
        server.quit(alice);
        assertEquals("false", papi("Alice", "%valneno_is_authenticated%"));
    }

    @Test
    void unknownParamGivesNullAndNoPlayerGivesEmpty() throws Exception {
        start();
        SparkyPlaceholderExpansion expansion = new SparkyPlaceholderExpansion(plugin);
        // PlaceholderAPI leaves a placeholder unreplaced when onRequest gives null.
        assertEquals("%valneno_nothing%", papi("Alice", "%valneno_nothing%"));
        assertNull(expansion.onRequest(server.join("Alice", "127.0.0.1"), "nothing"));
        assertEquals("", expansion.onRequest(null, "is_registered"));
    }
}
