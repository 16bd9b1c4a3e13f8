// Stand-in for the Bukkit server API, written for this project: only the members the plugin calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * What plugin.yml says of a plugin.
 */
public class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream stream) {
        this.values = new Yaml().load(stream);
    }

    public String getName() {
        return (String) values.get("name");
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return (String) values.get("main");
    }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        return (List<String>) values.getOrDefault("authors", List.of());
    }

    @SuppressWarnings("unchecked")
    public Set<String> getCommands() {
        return ((Map<String, Object>) values.getOrDefault("commands", Map.of())).keySet();
    }
}
