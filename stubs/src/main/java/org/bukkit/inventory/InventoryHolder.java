// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.inventory;

public interface InventoryHolder {}
