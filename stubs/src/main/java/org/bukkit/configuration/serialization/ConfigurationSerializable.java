// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.configuration.serialization;

import java.util.Map;

/** A class that also has a static deserialize(Map) that builds it back from this map. */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
