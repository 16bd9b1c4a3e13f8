// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * An online player. What it is sent is printed as "[name] ..." and kept for tests to read.
 */
public class Player extends OfflinePlayer implements CommandSender {
    private final InetSocketAddress address;
    private final Set<Player> hidden = new HashSet<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private boolean online = true;

    public Player(String name, String ip) {
        super(name);
        this.address = new InetSocketAddress(ip, 25565);
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public Location getLocation() {
        return new Location();
    }

    @Override
    public boolean hasPermission(String name) {
        return Bukkit.getServer().hasPermission(getName(), name);
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title: " + title + " / " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound: " + sound);
    }

    public void kickPlayer(String message) {
        receive("kicked: " + message);
        Bukkit.getServer().quit(this);
    }

    public void hidePlayer(Plugin plugin, Player player) {
        hidden.add(player);
    }

    /**
     * False once hidePlayer hid that player from this one.
     */
    public boolean canSee(Player player) {
        return !hidden.contains(player);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    /**
     * What this player was sent, colour codes removed, oldest first.
     */
    public List<String> getReceived() {
        return received;
    }

    private void receive(String text) {
        Server.deliver(getName(), text, received);
    }
}
