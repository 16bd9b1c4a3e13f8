/*
 * Handles the /ss admin command. After a permission check it sends the sender to the reset, info
 * or reload subcommand and replies with the results. Reset clears a player's stored data first and
 * only then clears in-memory state in the auth, session and security managers. Info combines
 * stored details with live online and login status, and reload re-reads configuration and
 * messages.
 */
package com.valneno.commands;

import com.valneno.ValneNo;
import com.valneno.storage.StorageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class AdminCommand implements CommandExecutor {
    
    private final ValneNo plugin;
    
    public AdminCommand(ValneNo plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check runs before anything else, so a sender without permission never
        // sees the help text or reaches a subcommand.
        if (!sender.hasPermission("valneno.admin")) {
            sender.sendMessage("§cYou don't have permission to use this command.");
            return true;
        }
        
        if (args.length == 0) {
            sender.sendMessage("§eValneNo Admin Commands:");
            sender.sendMessage("§e/ss reset <player> - Reset player's authentication data");
            sender.sendMessage("§e/ss info <player> - Show player information");
            sender.sendMessage("§e/ss reload - Reload configuration");
            return true;
        }
        
        // Subcommands match case-insensitively, while the player name argument is passed on as
        // typed.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "reset":
                // reset and info need exactly one argument after the subcommand; reload ignores
                // any extra arguments.
                if (args.length != 2) {
                    sender.sendMessage("§cUsage: /ss reset <player>");
                    return true;
                }
                handleReset(sender, args[1]);
                break;
                
            case "info":
                if (args.length != 2) {
                    sender.sendMessage("§cUsage: /ss info <player>");
                    return true;
                }
                handleInfo(sender, args[1]);
                break;
                
            case "reload":
                handleReload(sender);
                break;
                
            default:
                sender.sendMessage("§cUnknown subcommand: " + subCommand);
                break;
        }
        
        // The method always returns true, so Bukkit never prints the command's usage string, and
        // every error is reported through the messages above.
        return true;
    }
    
    private void handleReset(CommandSender sender, String playerName) {
        OfflinePlayer target = Bukkit.getOfflinePlayer(playerName);
        
        if (target.getUniqueId() == null) {
            sender.sendMessage("§cPlayer not found.");
            return;
        }
        
        // Stored data is reset first, and the in-memory flags below are cleared only when that
        // succeeds, so a failed storage reset leaves the player's current state as it was.
        boolean success = plugin.getStorageManager().resetPlayer(target.getUniqueId());
        
        if (success) {
            plugin.getAuthManager().setRegistered(target.getUniqueId(), false);
            // Only an online player has a live login to clear; getPlayer() is null otherwise.
            if (target.isOnline()) {
                plugin.getAuthManager().setAuthenticated(target.getPlayer(), false);
            }
            // Removing the session and failed-attempt count means the player starts again with no
            // carried-over session or failed attempts.
            plugin.getSessionManager().removeSession(target.getUniqueId());
            plugin.getSecurityManager().resetFailedAttempts(target.getUniqueId());
            
            sender.sendMessage(plugin.getMessageManager().getMessage("admin.player-reset", "%player%", target.getName()));
        } else {
            sender.sendMessage("§cFailed to reset player data.");
        }
    }
    
    private void handleInfo(CommandSender sender, String playerName) {
        OfflinePlayer target = Bukkit.getOfflinePlayer(playerName);
        
        if (target.getUniqueId() == null) {
            sender.sendMessage("§cPlayer not found.");
            return;
        }
        
        StorageManager.PlayerInfo info = plugin.getStorageManager().getPlayerInfo(target.getUniqueId());
        
        // A null result means storage holds no record for this player.
        if (info == null) {
            sender.sendMessage(plugin.getMessageManager().getMessage("admin.player-not-found"));
            return;
        }
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A last-login value of zero or less is shown as "Never". Otherwise the value is read as
        // epoch milliseconds and formatted in the server's default time zone.
        String lastLoginStr = info.getLastLogin() > 0 ? dateFormat.format(new Date(info.getLastLogin())) : "Never";
        
        sender.sendMessage("§e=== Player Information ===");
        sender.sendMessage("§eName: §f" + info.getName());
        sender.sendMessage("§eRegistered: §f" + (info.isRegistered() ? "Yes" : "No"));
        sender.sendMessage("§eOnline: §f" + (target.isOnline() ? "Yes" : "No"));
        sender.sendMessage("§eLast Login: §f" + lastLoginStr);
        sender.sendMessage("§eLast IP: §f" + (info.getLastIP() != null ? info.getLastIP() : "Unknown"));
        
        // Login status needs a live Player, so this line is left out for offline targets.
        if (target.isOnline()) {
            boolean authenticated = plugin.getAuthManager().isAuthenticated(target.getPlayer());
            sender.sendMessage("§eAuthenticated: §f" + (authenticated ? "Yes" : "No"));
        }
    }
    
    private void handleReload(CommandSender sender) {
        // Reload configuration
        plugin.getConfigManager().loadConfig();
        plugin.getMessageManager().loadMessages();
        
        // The reply is fetched after the messages reload, so it comes from the newly loaded text.
        sender.sendMessage(plugin.getMessageManager().getMessage("admin.config-reloaded"));
    }
}
