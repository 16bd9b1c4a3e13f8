// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.command;

/**
 * Runs a command; false makes the server print the usage.
 */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
