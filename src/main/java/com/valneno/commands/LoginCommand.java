/*
 * Handles /login <password>. It turns away console senders, wrong argument counts, players who are
 * already logged in or not registered, and locked-out accounts. Otherwise it passes the password
 * to the auth manager's asynchronous loginPlayer. The outcome is reported on the main server
 * thread, and on failure the security manager supplies either the attempts left or the lockout
 * time.
 */
package com.valneno.commands;

import com.valneno.ValneNo;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LoginCommand implements CommandExecutor {

    private final ValneNo plugin;

    public LoginCommand(ValneNo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;

        // A wrong argument count just repeats the login prompt instead of giving a usage line.
        if (args.length != 1) {
            plugin.getMessageManager().sendMessage(player, "auth.login-required");
            return true;
        }

        // Check if player is already authenticated
        if (plugin.getAuthManager().isAuthenticated(player)) {
            plugin.getMessageManager().sendMessage(player, "auth.already-logged-in");
            return true;
        }

        // Check if player is registered
        if (!plugin.getAuthManager().isRegistered(player.getUniqueId())) {
            plugin.getMessageManager().sendMessage(player, "error.not-registered");
            return true;
        }

        // Check if account is locked
        if (plugin.getSecurityManager().isLockedOut(player.getUniqueId())) {
            long timeRemaining = plugin.getSecurityManager().getLockoutTimeRemaining(player.getUniqueId());
            plugin.getMessageManager().sendMessage(player, "security.account-locked", 
                "%time%", String.valueOf(timeRemaining));
            return true;
        }

        String password = args[0];

        // Attempt to login player
        plugin.getAuthManager().loginPlayer(player, password).thenAcceptAsync(success -> {
            if (success) {
                plugin.getMessageManager().sendMessage(player, "auth.login-success", "%player%", player.getName());
                
                // Play success sound
                if (plugin.getConfigManager().playSounds()) {
                    player.playSound(player.getLocation(), 
                        Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
                }
            } else {
                // Remaining attempts are read only after the login future completes, so the count
                // reflects the security manager's state after this attempt.
                int remaining = plugin.getSecurityManager().getRemainingAttempts(player.getUniqueId());
                if (remaining > 0) {
                    plugin.getMessageManager().sendMessage(player, "password.incorrect", 
                        "%attempts%", String.valueOf(remaining));
                } else {
                    // Zero or fewer remaining attempts are treated as a lockout, so the time left
                    // is shown instead of an attempt count.
                    long timeRemaining = plugin.getSecurityManager().getLockoutTimeRemaining(player.getUniqueId());
                    plugin.getMessageManager().sendMessage(player, "security.account-locked", 
                        "%time%", String.valueOf(timeRemaining));
                }
                
                // Play failure sound
                if (plugin.getConfigManager().playSounds()) {
                    player.playSound(player.getLocation(), 
                        Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                }
            }
        }, task -> plugin.getServer().getScheduler().runTask(plugin, task));

        return true;
    }
}
