// Stand-in for the server API: the members the plug-in calls.
package com.destroystokyo.paper.entity;

import org.bukkit.Location;

public interface Pathfinder {
    boolean moveTo(Location target);
}
