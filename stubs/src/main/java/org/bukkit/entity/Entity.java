// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable {
    UUID getUniqueId();
    EntityType getType();
    World getWorld();
    /** A copy: changing it does not move the entity. */
    Location getLocation();
    boolean teleport(Location location);
    Vector getVelocity();
    BlockFace getFacing();
    boolean isDead();
    void remove();
    boolean isPersistent();
    void setPersistent(boolean persistent);
    boolean isSilent();
    void setSilent(boolean silent);
    boolean isInvulnerable();
    void setInvulnerable(boolean invulnerable);
    String getCustomName();
    void setCustomName(String name);
    void customName(Component name);
    boolean isCustomNameVisible();
    void setCustomNameVisible(boolean visible);
}
