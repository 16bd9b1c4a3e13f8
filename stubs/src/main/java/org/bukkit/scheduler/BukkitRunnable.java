// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A task that the server runs on its main thread.
 */
public abstract class BukkitRunnable implements Runnable {

    /**
     * Runs the task once the server has advanced by that many ticks.
     */
    public void runTaskLater(Plugin plugin, long delay) {
        plugin.getServer().runTaskLater(this, delay);
    }
}
