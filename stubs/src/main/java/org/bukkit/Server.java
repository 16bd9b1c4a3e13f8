// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls,
// and the few that the console and the tests use to play the server's part.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A server with no world: players, commands, events and a scheduler run by ticks (20 a second)
 * that advance only when asked. Each entry point waits for the plugin's asynchronous work.
 */
public class Server {
    private final File root;
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<String> consoleReceived = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private long currentTick;

    private record Task(long due, Runnable runnable) {
    }

    /**
     * A server whose plugins keep their data under root/plugins.
     */
    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /**
     * Loads plugin.yml from the classpath, creates its main class and enables it.
     */
    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        for (String name : description.getCommands()) {
            commands.put(name, new PluginCommand(name));
        }
        pluginManager.enablePlugin(plugin);
        awaitAsync();
        return plugin;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    public Player getPlayerExact(String name) {
        return players.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * The console: it has every permission, and what it is sent is printed and kept.
     */
    public CommandSender getConsoleSender() {
        return new CommandSender() {
            @Override
            public void sendMessage(String message) {
                deliver("Console", message, consoleReceived);
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }

            @Override
            public String getName() {
                return "CONSOLE";
            }
        };
    }

    public List<String> getConsoleReceived() {
        return consoleReceived;
    }

    /**
     * Prints what a sender is sent as "[who] ...", colour codes removed, and keeps it for tests.
     */
    public static void deliver(String who, String text, List<String> received) {
        String plain = text.replaceAll("§.", "");
        received.add(plain);
        System.out.println("[" + who + "] " + plain);
    }

    public void grantPermission(String playerName, String node) {
        permissions.computeIfAbsent(playerName, name -> new HashSet<>()).add(node);
    }

    public boolean hasPermission(String playerName, String node) {
        return permissions.getOrDefault(playerName, Set.of()).contains(node);
    }

    public Player join(String name, String ip) {
        Player player = new Player(name, ip);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        awaitAsync();
        return player;
    }

    public void quit(Player player) {
        player.setOnline(false);
        players.remove(player);
    }

    /**
     * Runs a command line such as "login secret" typed by the sender, without its slash.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        CommandExecutor executor = command == null ? null : command.getExecutor();
        if (executor == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
            return false;
        }
        boolean done = executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        awaitAsync();
        return done;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void runTaskLater(Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), task));
    }

    /**
     * Advances the server by that many ticks, running each task when it falls due.
     */
    public void advance(long ticks) {
        for (long end = currentTick + ticks; currentTick < end; ) {
            currentTick++;
            List<Task> due = tasks.stream().filter(task -> task.due() <= currentTick).toList();
            tasks.removeAll(due);
            for (Task task : due) {
                task.runnable().run();
                awaitAsync();
            }
        }
    }

    /**
     * Waits until the work the plugin handed to CompletableFuture is done, and runs on this
     * thread what that work handed back to the main thread.
     */
    public void awaitAsync() {
        do {
            ForkJoinPool.commonPool().awaitQuiescence(30, TimeUnit.SECONDS);
        } while (scheduler.runQueued());
    }
}
