// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.configuration.serialization;

import java.util.Map;

public final class ConfigurationSerialization {
    /** The key under which a saved map names its class. */
    public static final String SERIALIZED_TYPE_KEY = "==";

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args, Class<? extends ConfigurationSerializable> clazz) {
        try {
            // Only a static deserialize(Map) is tried here; Bukkit also tries valueOf(Map) and a
            // Map constructor.
            return (ConfigurationSerializable) clazz.getMethod("deserialize", Map.class).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize " + clazz.getName(), e);
        }
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        try {
            Class<?> clazz = Class.forName((String) args.get(SERIALIZED_TYPE_KEY));
            return deserializeObject(args, clazz.asSubclass(ConfigurationSerializable.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
