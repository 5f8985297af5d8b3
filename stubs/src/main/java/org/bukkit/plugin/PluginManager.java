// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** Every public @EventHandler method of the listener gets each event its parameter accepts. */
    void registerEvents(Listener listener, Plugin plugin);
}
