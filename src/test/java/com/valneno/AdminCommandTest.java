/*
 * Drives /ss from the console and from a player, then checks the replies, the placeholders and
 * data.yml. Covers info and reset for online and offline players, reload from edited files, and
 * the permission, usage and unknown-subcommand replies.
 */
package com.valneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * /ss resets and shows accounts and reloads the files, for admins only.
 */
class AdminCommandTest extends PluginTestBase {

    @Test
    void infoShowsTheStoredRecordAndResetWipesIt() throws Exception {
        start();
        Player alice = registered("Alice");
        String info = console("ss info Alice");
        // The login time changes between runs, so only the start of that field is checked.
        assertTrue(info.contains("Name: Alice\nRegistered: Yes\nOnline: Yes\nLast Login: 20"), info);
        assertTrue(info.endsWith("Last IP: 127.0.0.1\nAuthenticated: Yes"), info);

        assertEquals("The data of Alice was reset.", console("ss reset Alice"));
        // Reset also clears the in-memory login of an online player, not only storage.
        assertEquals("false false", papi("Alice", "%valneno_is_registered% %valneno_is_authenticated%"));
        assertEquals("No data stored for that player.", console("ss info Alice"));
        // After reset the stored password is gone, so login treats the account as unregistered.
        assertTrue(type(alice, "login secret123").startsWith("You are not registered."));
    }

    @Test
    void resetOfAnOfflinePlayerClearsStorageAndMemory() throws Exception {
        start();
        Player alice = registered("Alice");
        type(alice, "logout");
        type(alice, "login wrong");
        type(alice, "login wrong");
        type(alice, "login wrong");
        server.quit(alice);

        assertEquals("The data of Alice was reset.", console("ss reset Alice"));
        // Three failures lock the account at the default maximum of 3. remaining_attempts back at
        // 3 shows that reset also cleared that count.
        assertEquals("false 3", papi("Alice", "%valneno_is_registered% %valneno_remaining_attempts%"));
        assertFalse(data().contains("players." + alice.getUniqueId()));
        // Nothing arrives on joining, so no session was restored for the reset account.
        assertTrue(join("Alice").getReceived().isEmpty());
    }

    @Test
    void reloadRereadsMessagesFromDisk() throws Exception {
        start();
        File messages = new File(plugin.getDataFolder(), "messages.yml");
        Files.writeString(messages.toPath(), Files.readString(messages.toPath())
                .replace("Configuration and messages reloaded.", "Reloaded again."));
        // The reply comes from the edited text, so reload read messages.yml again from disk.
        assertEquals("Reloaded again.", console("ss reload"));
    }

    @Test
    void permissionHelpUsageAndUnknownSubcommands() throws Exception {
        start();
        Player bob = join("Bob");
        assertEquals("You don't have permission to use this command.", type(bob, "ss reload"));
        server.grantPermission("Bob", "valneno.admin");
        assertTrue(type(bob, "ss").startsWith("ValneNo Admin Commands:\n/ss reset <player>"));
        assertEquals("Usage: /ss reset <player>", type(bob, "ss reset"));
        assertEquals("Usage: /ss info <player>", type(bob, "ss info a b"));
        // The subcommand is matched regardless of case and echoed in lower case.
        assertEquals("Unknown subcommand: wipe", type(bob, "ss WIPE"));
    }
}
