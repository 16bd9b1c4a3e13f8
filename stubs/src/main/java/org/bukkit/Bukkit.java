// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit;

/**
 * Static access to the one running stand-in server.
 */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server newServer) {
        server = newServer;
    }

    /**
     * The online player of that name, else an offline one with the UUID it gets on joining.
     */
    public static OfflinePlayer getOfflinePlayer(String name) {
        OfflinePlayer online = server.getPlayerExact(name);
        return online != null ? online : new OfflinePlayer(name);
    }
}
