// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.plugin;

import org.bukkit.Server;

/**
 * A plugin loaded by the server.
 */
public interface Plugin {
    String getName();

    Server getServer();
}
