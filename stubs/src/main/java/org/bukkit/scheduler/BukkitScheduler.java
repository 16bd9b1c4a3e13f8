// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

/**
 * Hands tasks from any thread to the server's main thread.
 */
public class BukkitScheduler {
    private final Queue<Runnable> queued = new ConcurrentLinkedQueue<>();

    /**
     * Queues the task for the main thread, which runs it once the current work is done.
     */
    public void runTask(Plugin plugin, Runnable task) {
        queued.add(task);
    }

    /**
     * Runs the queued tasks on the calling thread; false when there were none.
     */
    public boolean runQueued() {
        boolean ran = false;
        for (Runnable task = queued.poll(); task != null; task = queued.poll()) {
            task.run();
            ran = true;
        }
        return ran;
    }
}
