// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.command;

/**
 * A command by name.
 */
public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
