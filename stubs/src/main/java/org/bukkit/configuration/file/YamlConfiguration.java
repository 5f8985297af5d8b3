// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.bukkit.configuration.*;
import org.bukkit.configuration.serialization.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.comments.*;
import org.yaml.snakeyaml.constructor.*;
import org.yaml.snakeyaml.nodes.*;
import org.yaml.snakeyaml.representer.*;

/**
 * Real YAML through SnakeYAML. A ConfigurationSerializable is written as its map with its class
 * name under "==" and read back through its static deserialize(Map).
 */
public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE = ConfigurationSerialization.SERIALIZED_TYPE_KEY;

    /** An unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Malformed YAML throws a SnakeYAML exception out of here, while Bukkit logs it and
            // returns an empty configuration.
            config.loadFromString(Files.readString(file.toPath()));
        } catch (IOException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    public void loadFromString(String text) {
        Yaml yaml = yaml();
        // A top level that is not a map is ignored here; Bukkit rejects it as an invalid
        // configuration.
        if (yaml.load(text) instanceof Map<?, ?> values) values.forEach((k, v) -> set(k.toString(), fromYaml(v)));
        readComments(yaml.compose(new StringReader(text)), "");
    }

    @Override
    public String saveToString() {
        Yaml yaml = yaml();
        Node root = yaml.represent(toYaml(this));
        writeComments(root, "");
        StringWriter out = new StringWriter();
        yaml.serialize(root, out);
        return out.toString();
    }

    private static Yaml yaml() {
        LoaderOptions loading = new LoaderOptions();
        loading.setProcessComments(true);
        DumperOptions dumping = new DumperOptions();
        dumping.setProcessComments(true);
        dumping.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(new SafeConstructor(loading), new Representer(dumping), dumping, loading);
    }

    private static Object toYaml(Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof MemorySection section) {
            section.getKeys(false).forEach(key -> map.put(key, toYaml(section.get(key))));
        } else if (value instanceof ConfigurationSerializable serializable) {
            // The full class name is always written; Bukkit writes the alias a class was
            // registered or annotated under, if any.
            map.put(TYPE, value.getClass().getName());
            serializable.serialize().forEach((k, v) -> map.put(k, toYaml(v)));
        } else if (value instanceof Map<?, ?> values) {
            values.forEach((k, v) -> map.put(k.toString(), toYaml(v)));
        } else if (value instanceof List<?> list) {
            return list.stream().map(YamlConfiguration::toYaml).toList();
        } else {
            return value;
        }
        return map;
    }

    /** Maps stay maps here; set() turns the ones directly under a key into sections. */
    private static Object fromYaml(Object value) {
        if (value instanceof List<?> list) return new ArrayList<>(list.stream().map(YamlConfiguration::fromYaml).toList());
        if (!(value instanceof Map<?, ?> values)) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((k, v) -> map.put(k.toString(), fromYaml(v)));
        return map.containsKey(TYPE) ? ConfigurationSerialization.deserializeObject(map) : map;
    }

    private void writeComments(Node node, String prefix) {
        if (!(node instanceof MappingNode mapping)) return;
        for (NodeTuple tuple : mapping.getValue()) {
            String path = prefix + ((ScalarNode) tuple.getKeyNode()).getValue();
            List<String> lines = comments.get(path);
            if (lines != null) {
                tuple.getKeyNode().setBlockComments(lines.stream()
                        .map(line -> new CommentLine(null, null, " " + line, CommentType.BLOCK)).toList());
            }
            writeComments(tuple.getValueNode(), path + ".");
        }
    }

    private void readComments(Node node, String prefix) {
        if (!(node instanceof MappingNode mapping)) return;
        for (NodeTuple tuple : mapping.getValue()) {
            String path = prefix + ((ScalarNode) tuple.getKeyNode()).getValue();
            List<CommentLine> lines = tuple.getKeyNode().getBlockComments();
            if (lines != null && !lines.isEmpty()) {
                // Only block comments above keys are kept; Bukkit also keeps inline comments after
                // values.
                comments.put(path, lines.stream().filter(line -> line.getCommentType() == CommentType.BLOCK)
                        .map(line -> line.getValue().startsWith(" ") ? line.getValue().substring(1) : line.getValue()).toList());
            }
            readComments(tuple.getValueNode(), path + ".");
        }
    }
}
