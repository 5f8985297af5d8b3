// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();
    int asInt();
    String asString();
    Plugin getOwningPlugin();
}
