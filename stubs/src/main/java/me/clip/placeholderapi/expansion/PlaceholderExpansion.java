// Stand-in for PlaceholderAPI, written for this project: only the members the plugin calls.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Fills %identifier_param% placeholders once registered.
 */
public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /**
     * The value of one placeholder, or null when the param is unknown.
     */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        return ((PlaceholderAPIPlugin) Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI")).register(this);
    }
}
