// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.event;

/**
 * A class whose @EventHandler methods receive events.
 */
public interface Listener {
}
