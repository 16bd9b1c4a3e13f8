// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Called when a player joins the server.
 */
public class PlayerJoinEvent {
    private final Player player;

    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
