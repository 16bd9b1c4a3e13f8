// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * A player known by name, online or not. The UUID is derived from the name, as in offline mode.
 */
public class OfflinePlayer {
    private final String name;
    private final UUID uuid;

    public OfflinePlayer(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return getPlayer() != null;
    }

    public Player getPlayer() {
        return Bukkit.getServer().getPlayerExact(name);
    }
}
