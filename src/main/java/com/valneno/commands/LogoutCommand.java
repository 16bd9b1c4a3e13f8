/*
 * Handles /logout for a logged-in player. It ends the login through the auth manager, confirms it,
 * and shows the login title asking the player to log in again when titles are enabled. A player
 * who is not logged in gets the login-required message instead.
 */
package com.valneno.commands;

import com.valneno.ValneNo;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LogoutCommand implements CommandExecutor {

    private final ValneNo plugin;

    public LogoutCommand(ValneNo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;

        // Check if player is authenticated
        if (!plugin.getAuthManager().isAuthenticated(player)) {
            // A player who is not logged in is sent the login prompt rather than an error.
            plugin.getMessageManager().sendMessage(player, "auth.login-required");
            return true;
        }

        // Logout player
        plugin.getAuthManager().logoutPlayer(player);
        plugin.getMessageManager().sendMessage(player, "auth.logout-success");
        
        // Show login title
        if (plugin.getConfigManager().showTitles()) {
            plugin.getMessageManager().sendTitle(player, "titles.login.title", "titles.login.subtitle");
        }

        return true;
    }
}
