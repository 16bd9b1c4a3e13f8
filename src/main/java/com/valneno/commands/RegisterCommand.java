/*
 * Handles /register <password> <repeat> for players who are neither logged in nor registered. The
 * length bounds and the repeat match are checked here. The auth manager's asynchronous
 * registerPlayer then creates the account, and its result is reported on the main server thread.
 */
package com.valneno.commands;

import com.valneno.ValneNo;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RegisterCommand implements CommandExecutor {

    private final ValneNo plugin;

    public RegisterCommand(ValneNo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;

        // Exactly two arguments are required, and any other count resends the registration prompt.
        if (args.length != 2) {
            plugin.getMessageManager().sendMessage(player, "auth.register-required");
            return true;
        }

        // Check if player is already authenticated
        if (plugin.getAuthManager().isAuthenticated(player)) {
            plugin.getMessageManager().sendMessage(player, "auth.already-logged-in");
            return true;
        }

        // Check if player is already registered
        if (plugin.getAuthManager().isRegistered(player.getUniqueId())) {
            plugin.getMessageManager().sendMessage(player, "auth.already-registered");
            return true;
        }

        String password = args[0];
        String repeatPassword = args[1];

        // Check password length requirements
        if (password.length() < plugin.getConfigManager().getMinPasswordLength()) {
            plugin.getMessageManager().sendMessage(player, "password.too-short", 
                "%min%", String.valueOf(plugin.getConfigManager().getMinPasswordLength()));
            return true;
        }

        if (password.length() > plugin.getConfigManager().getMaxPasswordLength()) {
            plugin.getMessageManager().sendMessage(player, "password.too-long", 
                "%max%", String.valueOf(plugin.getConfigManager().getMaxPasswordLength()));
            return true;
        }

        // Check if passwords match
        if (!password.equals(repeatPassword)) {
            plugin.getMessageManager().sendMessage(player, "password.mismatch");
            return true;
        }

        // Register player
        plugin.getAuthManager().registerPlayer(player, password, repeatPassword).thenAcceptAsync(success -> {
            if (success) {
                plugin.getMessageManager().sendMessage(player, "auth.register-success");
                
                // Play success sound
                if (plugin.getConfigManager().playSounds()) {
                    player.playSound(player.getLocation(), 
                        Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
                }
            } else {
                // Every false result is reported as a database error, whatever the cause.
                plugin.getMessageManager().sendMessage(player, "error.database-error");
            }
        }, task -> plugin.getServer().getScheduler().runTask(plugin, task));

        return true;
    }
}
