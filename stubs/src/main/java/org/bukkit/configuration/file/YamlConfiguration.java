// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * A configuration read from a YAML file.
 */
public class YamlConfiguration extends FileConfiguration {

    /**
     * Reads the file; a missing or empty one gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> loaded = new Yaml().load(reader);
            if (loaded != null) {
                config.root = loaded;
            }
        } catch (IOException e) {
            // Bukkit also answers a file it cannot read with an empty configuration.
        }
        return config;
    }
}
