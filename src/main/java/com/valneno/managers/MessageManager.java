package com.valneno.managers;

import com.valneno.ValneNo;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Texts from messages.yml in the data folder, with & colour codes.
 */
public class MessageManager {
    private final ValneNo plugin;
    private FileConfiguration messages;

    public MessageManager(ValneNo plugin) {
        this.plugin = plugin;
    }

    /**
     * Writes the default messages.yml when missing, then reads it from disk.
     */
    public void loadMessages() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * The text at the key, or the key itself when messages.yml lacks it.
     */
    public String getMessage(String key) {
        return messages.getString(key, key).replace('&', '§');
    }

    public String getMessage(String key, String placeholder, String value) {
        return getMessage(key).replace(placeholder, value);
    }

    public void sendMessage(Player player, String key) {
        player.sendMessage(getMessage(key));
    }

    public void sendMessage(Player player, String key, String placeholder, String value) {
        player.sendMessage(getMessage(key, placeholder, value));
    }

    public void sendTitle(Player player, String titleKey, String subtitleKey) {
        player.sendTitle(getMessage(titleKey), getMessage(subtitleKey), 10, 70, 20);
    }
}
