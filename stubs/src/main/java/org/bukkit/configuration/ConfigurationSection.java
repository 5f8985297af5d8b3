// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    /** The keys of this section; deep listing is not implemented, the plug-in asks for none. */
    Set<String> getKeys(boolean deep);
}
