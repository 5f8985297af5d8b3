// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, OfflinePlayer {
    Component name();
    PlayerInventory getInventory();
    void giveExp(int amount);
    int calculateTotalExperiencePoints();
}
