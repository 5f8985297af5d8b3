// Stand-in for the server API: the members the plug-in calls.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
    boolean hasPlayedBefore();
}
