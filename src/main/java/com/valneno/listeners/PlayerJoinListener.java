package com.valneno.listeners;

import com.valneno.ValneNo;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * On join, decides whether the player starts authenticated (bypass permission or a valid session)
 * or is held unauthenticated, then prompts them after a delay and kicks them if they are still
 * unauthenticated when the timeout ends.
 */
public class PlayerJoinListener implements Listener {

    private final ValneNo plugin;

    public PlayerJoinListener(ValneNo plugin) {
        this.plugin = plugin;
    }

    /**
     * LOWEST priority makes this handler run before other listeners for the same join, so
     * authentication state is already set when they see it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Players with bypass permission are authenticated directly
        if (player.hasPermission("valneno.bypass")) {
            // Returning here skips loading registration data, hiding and the timeout kick.
            plugin.getAuthManager().setAuthenticated(player, true);
            return;
        }

        // Load player data
        plugin.getAuthManager().loadPlayerData(player.getUniqueId());

        // Check for session
        if (plugin.getSessionManager().hasValidSession(player)) {
            plugin.getAuthManager().setAuthenticated(player, true);
            plugin.getMessageManager().sendMessage(player, "security.session-restored");
            return;
        }

        // Not authenticated, hide player and other unauthenticated players from each other
        plugin.getAuthManager().setAuthenticated(player, false);

        // Players are hidden only in pairs where both are unauthenticated. Authenticated and
        // bypass players stay visible to everyone.
        if (plugin.getConfigManager().hidePlayers()) {
            for (Player online : plugin.getServer().getOnlinePlayers()) {
                if (!online.equals(player) && !plugin.getAuthManager().isAuthenticated(online)) {
                    player.hidePlayer(plugin, online);
                    online.hidePlayer(plugin, player);
                }
            }
        }

        // Send appropriate message
        new BukkitRunnable() {
            @Override
            public void run() {
                // Checks again because the player may have logged in or left during the one-second
                // delay.
                if (player.isOnline() && !plugin.getAuthManager().isAuthenticated(player)) {
                    if (plugin.getAuthManager().isRegistered(player.getUniqueId())) {
                        plugin.getMessageManager().sendMessage(player, "auth.login-required");

                        if (plugin.getConfigManager().showTitles()) {
                            plugin.getMessageManager().sendTitle(player, "titles.login.title", "titles.login.subtitle");
                        }
                    } else {
                        plugin.getMessageManager().sendMessage(player, "auth.register-required");

                        if (plugin.getConfigManager().showTitles()) {
                            plugin.getMessageManager().sendTitle(player, "titles.register.title", "titles.register.subtitle");
                        }
                    }
                }
            }
        }.runTaskLater(plugin, 20L); // 1 second delay

        // Schedule timeout kick
        int timeout = plugin.getStorageManager().isPlayerRegistered(player.getUniqueId()) ?
                plugin.getConfigManager().getLoginTimeout() :
                plugin.getConfigManager().getRegisterTimeout();

        // The timeout is in seconds and the server runs 20 ticks per second, so a timeout of 60
        // gives a delay of 1200 ticks. Login or register timeout is chosen from storage at join
        // time, as with async operations the registered flag may not be loaded yet.
        new BukkitRunnable() {
            @Override
            public void run() {
                // The player may have left before the task fires.
                if (!player.isOnline()) {
                    return;
                }

                if (!plugin.getAuthManager().isAuthenticated(player)) {
                    plugin.getMessageManager().sendMessage(player, "security.timeout-kick");
                    player.kickPlayer(plugin.getMessageManager().getMessage("security.timeout-kick"));
                }
            }
        }.runTaskLater(plugin, timeout * 20L);
    }
}
