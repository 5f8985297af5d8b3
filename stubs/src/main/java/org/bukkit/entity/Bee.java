// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.entity;

import com.destroystokyo.paper.entity.Pathfinder;
import org.bukkit.Location;

public interface Bee extends LivingEntity {
    Pathfinder getPathfinder();
    Location getFlower();
    void setFlower(Location flower);
    Location getHive();
    void setHive(Location hive);
    int getCannotEnterHiveTicks();
    void setCannotEnterHiveTicks(int ticks);
}
