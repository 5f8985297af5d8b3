// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.inventory.ItemStack;

/** Values by dotted path: "a.b" is key b of the section under key a. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof MemorySection s ? s.get(path.substring(dot + 1)) : null;
    }

    /** A null value removes the key; a map becomes a section. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            if (!(map.get(head) instanceof MemorySection)) map.put(head, new MemorySection());
            ((MemorySection) map.get(head)).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map<?, ?> values) {
            MemorySection section = new MemorySection();
            values.forEach((k, v) -> section.set(k.toString(), v));
            map.put(path, section);
        } else {
            map.put(path, value);
        }
    }

    /** The empty path is this section itself. */
    public ConfigurationSection getConfigurationSection(String path) {
        return path.isEmpty() ? this : get(path) instanceof ConfigurationSection s ? s : null;
    }

    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }
    public ItemStack getItemStack(String path) { return get(path) instanceof ItemStack i ? i : null; }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }
}
