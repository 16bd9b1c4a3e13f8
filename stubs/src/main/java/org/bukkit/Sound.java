// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit;

/**
 * The sounds the plugin plays.
 */
public enum Sound {
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO
}
