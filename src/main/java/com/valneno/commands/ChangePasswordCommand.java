/*
 * Lets a logged-in player change their password with /changepassword <old> <new> <repeat>. The
 * argument count, login state, new-password length and repeat match are checked here, in that
 * order. The old password is checked only by the auth manager's asynchronous changePassword, and
 * its result is reported back on the main server thread.
 */
package com.valneno.commands;

import com.valneno.ValneNo;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChangePasswordCommand implements CommandExecutor {

    private final ValneNo plugin;

    public ChangePasswordCommand(ValneNo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;

        // Exactly three arguments are required. Bukkit splits arguments on spaces, so a password
        // containing a space produces extra arguments and is rejected here.
        if (args.length != 3) {
            player.sendMessage("Usage: /changepassword <old> <new> <repeat>");
            return true;
        }

        // Check if player is authenticated
        if (!plugin.getAuthManager().isAuthenticated(player)) {
            plugin.getMessageManager().sendMessage(player, "auth.login-required");
            return true;
        }

        String oldPassword = args[0];
        String newPassword = args[1];
        String repeatPassword = args[2];

        // Check password length requirements
        if (newPassword.length() < plugin.getConfigManager().getMinPasswordLength()) {
            plugin.getMessageManager().sendMessage(player, "password.too-short",
                    "%min%", String.valueOf(plugin.getConfigManager().getMinPasswordLength()));
            return true;
        }

        if (newPassword.length() > plugin.getConfigManager().getMaxPasswordLength()) {
            plugin.getMessageManager().sendMessage(player, "password.too-long",
                    "%max%", String.valueOf(plugin.getConfigManager().getMaxPasswordLength()));
            return true;
        }

        // Check if passwords match
        if (!newPassword.equals(repeatPassword)) {
            plugin.getMessageManager().sendMessage(player, "password.mismatch");
            return true;
        }

        // Attempt to change password
        plugin.getAuthManager().changePassword(player, oldPassword, newPassword, repeatPassword).thenAcceptAsync(success -> {
            if (success) {
                plugin.getMessageManager().sendMessage(player, "password.changed");
                
                // Play success sound
                if (plugin.getConfigManager().playSounds()) {
                    player.playSound(player.getLocation(), 
                        Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
                }
            } else {
                // Any false result is reported as a wrong old password. This command does not look
                // up remaining attempts, so "N/A" fills the placeholder.
                plugin.getMessageManager().sendMessage(player, "password.incorrect", "%attempts%", "N/A");
                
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
