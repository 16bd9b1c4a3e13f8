package com.valneno;

import java.io.File;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plugin in the stand-in server, in a temporary folder, as the console does.
 */
abstract class PluginTestBase {
    @TempDir
    File root;
    Server server;
    ValneNo plugin;
    PlaceholderAPIPlugin placeholders = new PlaceholderAPIPlugin();

    /**
     * Enables the plugin with its default config.yml changed by the path and value pairs given.
     */
    ValneNo start(Object... settings) throws Exception {
        server = new Server(root);
        // A test that sets placeholders to null before calling start runs with no PlaceholderAPI
        // plugin known to the server.
        if (placeholders != null) {
            server.getPluginManager().addPlugin(placeholders);
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(new File("src/main/resources/config.yml"));
        // Settings are read in pairs, so start("password.min-length", 6, "password.max-length",
        // 10) changes two keys; an odd count throws ArrayIndexOutOfBoundsException when it reads
        // the value for the last key.
        for (int i = 0; i < settings.length; i += 2) {
            config.set((String) settings[i], settings[i + 1]);
        }
        // The folder must match the plugin.yml name, since the server gives each plugin
        // root/plugins/<name> as its data folder, and it must exist before the save on the next
        // lines.
        File folder = new File(root, "plugins/ValneNo");
        folder.mkdirs();
        config.save(new File(folder, "config.yml"));
        plugin = (ValneNo) server.loadPlugin();
        return plugin;
    }

    @AfterEach
    void stop() {
        if (plugin != null) {
            server.getPluginManager().disablePlugin(plugin);
        }
    }

    Player join(String name) {
        return server.join(name, "127.0.0.1");
    }

    /**
     * What the player is sent while the command runs, a line each.
     */
    String type(Player player, String commandLine) {
        return replies(player.getReceived(), () -> server.dispatchCommand(player, commandLine));
    }

    String console(String commandLine) {
        return replies(server.getConsoleReceived(),
                () -> server.dispatchCommand(server.getConsoleSender(), commandLine));
    }

    String waitSeconds(Player player, int seconds) {
        // At 20 ticks a second, 3 seconds advance 60 ticks; the long literal makes the
        // multiplication happen in long.
        return replies(player.getReceived(), () -> server.advance(seconds * 20L));
    }

    String papi(String name, String text) {
        return placeholders.setPlaceholders(Bukkit.getOfflinePlayer(name), text);
    }

    /**
     * data.yml as the plugin last saved it.
     */
    FileConfiguration data() {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "data.yml"));
    }

    Player registered(String name) {
        Player player = join(name);
        type(player, "register secret123 secret123");
        return player;
    }

    private static String replies(List<String> received, Runnable action) {
        int before = received.size();
        action.run();
        return String.join("\n", received.subList(before, received.size()));
    }
}
