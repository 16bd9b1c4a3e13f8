// Stand-in for the server's console, written for this project: it starts the stand-in server with
// PlaceholderAPI and the plugin, then reads lines from standard input (see the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the plugin in the current folder and plays the server's part, one line at a time.
 */
public final class Console {
    private static final String HELP = "Lines: join <name> [ip] | quit <name> | perm <name> <node> | "
            + "<name> /<cmd> [args] | /<cmd> [args] | wait <seconds> | papi <name> <text> | stop";

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        PlaceholderAPIPlugin placeholders = new PlaceholderAPIPlugin();
        server.getPluginManager().addPlugin(placeholders);
        JavaPlugin plugin = server.loadPlugin();
        System.out.println(plugin.getName() + " " + plugin.getDescription().getVersion()
                + (plugin.isEnabled() ? " enabled. " : " failed to enable. ") + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                run(server, placeholders, line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.getPluginManager().disablePlugin(plugin);
        System.out.println(plugin.getName() + " disabled.");
    }

    private static void run(Server server, PlaceholderAPIPlugin placeholders, String line) {
        String[] words = line.split("\\s+", 3);
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        Player player = server.getPlayerExact(words[0]);
        if (player != null && words.length > 1 && words[1].startsWith("/")) {
            server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
        } else if (words[0].equals("join") && words.length > 1) {
            server.join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
        } else if (words[0].equals("quit") && words.length > 1 && server.getPlayerExact(words[1]) != null) {
            server.quit(server.getPlayerExact(words[1]));
        } else if (words[0].equals("perm") && words.length > 2) {
            server.grantPermission(words[1], words[2]);
        } else if (words[0].equals("wait") && words.length > 1) {
            // A real server passes about 20 ticks each second of real time; here the seconds typed
            // are turned into ticks at 20 per second and passed to the server, so "wait 3" asks it
            // to advance 60 ticks.
            server.advance(Long.parseLong(words[1]) * 20);
        } else if (words[0].equals("papi") && words.length > 2) {
            System.out.println(placeholders.setPlaceholders(Bukkit.getOfflinePlayer(words[1]), words[2]));
        } else {
            System.out.println("Not understood (is the player online?). " + HELP);
        }
    }
}
