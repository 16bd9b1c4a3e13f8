// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.command;

/**
 * Whoever types a command: a player or the console.
 */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
