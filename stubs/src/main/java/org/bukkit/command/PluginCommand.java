// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.command;

/**
 * A command declared in plugin.yml, run by the executor the plugin sets.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }
}
