// Stand-in for the server API: the members the plug-in calls.
package org.bukkit;

import java.util.List;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    List<World> getWorlds();
    World getWorld(String name);
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Player getPlayer(UUID id);
    OfflinePlayer getOfflinePlayer(UUID id);
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
