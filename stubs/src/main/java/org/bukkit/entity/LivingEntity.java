// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
    boolean hasAI();
    void setAI(boolean ai);
    boolean isInvisible();
    void setInvisible(boolean invisible);
}
