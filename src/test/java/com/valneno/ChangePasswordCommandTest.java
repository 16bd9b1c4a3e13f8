/*
 * Checks /changepassword. A wrong old password is refused and the right one replaces the stored
 * hash. The argument count, login state, length limits and repeat are checked before that.
 */
package com.valneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * /changepassword checks the old password and stores the new hash.
 */
class ChangePasswordCommandTest extends PluginTestBase {

    @Test
    void rightOldPasswordStoresTheNewOne() throws Exception {
        start();
        Player alice = registered("Alice");
        assertEquals("Wrong password. Attempts left: N/A\nsound: ENTITY_VILLAGER_NO",
                type(alice, "changepassword wrong newpass12 newpass12"));
        assertTrue(type(alice, "changepassword secret123 newpass12 newpass12").startsWith("Your password was changed."));

        type(alice, "logout");
        // Logging out and back in proves the old password no longer matches and the new one does.
        assertTrue(type(alice, "login secret123").startsWith("Wrong password."));
        assertTrue(type(alice, "login newpass12").startsWith("Welcome back"));
    }

    @Test
    void usageLoginAndNewPasswordChecks() throws Exception {
        start();
        Player alice = join("Alice");
        assertEquals("Usage: /changepassword <old> <new> <repeat>", type(alice, "changepassword a b"));
        // Alice is not logged in yet, so the reply is the login prompt, before any password check.
        assertTrue(type(alice, "changepassword a newpass12 newpass12").startsWith("Please log in"));
        type(alice, "register secret123 secret123");
        // 6 and 32 are the default limits from ConfigManager; 33 characters is one over the
        // maximum.
        assertEquals("The password must have at least 6 characters.", type(alice, "changepassword secret123 abc abc"));
        assertEquals("The password must have at most 32 characters.",
                type(alice, "changepassword secret123 " + "a".repeat(33) + " " + "a".repeat(33)));
        assertEquals("The passwords do not match.", type(alice, "changepassword secret123 newpass12 newpass13"));
    }
}
