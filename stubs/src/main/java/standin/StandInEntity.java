// Stand-in for the server's entities: any entity, a bee and a dropped item.
package standin;

import java.util.*;
import com.destroystokyo.paper.entity.*;
import net.kyori.adventure.text.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.metadata.*;
import org.bukkit.plugin.*;
import org.bukkit.util.Vector;

public class StandInEntity implements LivingEntity {
    private final UUID id;
    private final EntityType type;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    protected Location location;
    protected Vector velocity = new Vector(0, 0, 0);
    private BlockFace facing = BlockFace.SOUTH;
    private boolean dead, persistent, silent, invulnerable, invisible, customNameVisible, ai = true;
    private String customName;

    public StandInEntity(UUID id, EntityType type, Location location) {
        this.id = id;
        this.type = type;
        this.location = location.clone();
    }

    /** One server tick of the entity's own movement. */
    void tick() {}

    @Override public UUID getUniqueId() { return id; }
    @Override public EntityType getType() { return type; }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public Location getLocation() { return location.clone(); }
    /**
     * Hands out the stored Vector, so normalize() on the result changes this entity's velocity;
     * Bukkit returns a new Vector each call.
     */
    @Override public Vector getVelocity() { return velocity; }
    @Override public BlockFace getFacing() { return facing; }
    /** Where it looks (a stand-in host action). */
    public void setFacing(BlockFace facing) { this.facing = facing; }
    @Override public boolean isDead() { return dead; }
    @Override public boolean isPersistent() { return persistent; }
    @Override public void setPersistent(boolean persistent) { this.persistent = persistent; }
    @Override public boolean isSilent() { return silent; }
    @Override public void setSilent(boolean silent) { this.silent = silent; }
    @Override public boolean isInvulnerable() { return invulnerable; }
    @Override public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    @Override public boolean isInvisible() { return invisible; }
    @Override public void setInvisible(boolean invisible) { this.invisible = invisible; }
    @Override public boolean hasAI() { return ai; }
    @Override public void setAI(boolean ai) { this.ai = ai; }
    @Override public String getCustomName() { return customName; }
    @Override public void setCustomName(String name) { customName = name; }
    /**
     * Keeps only a TextComponent's own text, dropping its children and style, and any other
     * component throws ClassCastException; Paper keeps the whole component.
     */
    @Override public void customName(Component name) { customName = name == null ? null : ((TextComponent) name).content(); }
    @Override public boolean isCustomNameVisible() { return customNameVisible; }
    @Override public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    @Override
    public boolean teleport(Location to) {
        ((StandInWorld) getWorld()).entities.remove(this);
        location = to.clone();
        ((StandInWorld) getWorld()).entities.add(this);
        // Always true and fires no event; Bukkit refuses a dead entity or one with passengers and
        // fires PlayerTeleportEvent for players.
        return true;
    }

    @Override
    public void remove() {
        dead = true;
        ((StandInWorld) getWorld()).entities.remove(this);
    }

    /** A plug-in's value under a key replaces that plug-in's earlier one. */
    @Override
    public void setMetadata(String key, MetadataValue value) {
        removeMetadata(key, value.getOwningPlugin());
        metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    @Override public List<MetadataValue> getMetadata(String key) { return new ArrayList<>(metadata.getOrDefault(key, List.of())); }
    @Override public boolean hasMetadata(String key) { return !getMetadata(key).isEmpty(); }

    @Override
    public void removeMetadata(String key, Plugin owner) {
        metadata.getOrDefault(key, new ArrayList<>()).removeIf(value -> value.getOwningPlugin() == owner);
    }

    @Override
    public String toString() { return type + (customName == null ? "" : " '" + customName + "'") + " at " + location; }

    /** A bee whose path-finder flies it toward its target while its AI is on. */
    public static class BeeEntity extends StandInEntity implements Bee {
        /** Blocks flown per tick. */
        static final double SPEED = 0.5;
        private Location target, flower, hive;
        private int cannotEnterHiveTicks;

        public BeeEntity(Location location) { super(UUID.randomUUID(), EntityType.BEE, location); }

        @Override
        void tick() {
            if (!hasAI() || target == null) return;
            double part = Math.min(1, SPEED / location.distance(target));
            velocity = new Vector((target.getX() - location.getX()) * part,
                    (target.getY() - location.getY()) * part, (target.getZ() - location.getZ()) * part);
            location.add(velocity.getX(), velocity.getY(), velocity.getZ());
        }

        @Override
        public Pathfinder getPathfinder() {
            // Always reports success and only stores the target, which tick then flies at in a
            // straight line; Paper's path-finder can fail and steers around blocks.
            return to -> {
                target = to.clone();
                return true;
            };
        }

        @Override public Location getFlower() { return flower; }
        @Override public void setFlower(Location flower) { this.flower = flower; }
        @Override public Location getHive() { return hive; }
        @Override public void setHive(Location hive) { this.hive = hive; }
        @Override public int getCannotEnterHiveTicks() { return cannotEnterHiveTicks; }
        @Override public void setCannotEnterHiveTicks(int ticks) { cannotEnterHiveTicks = ticks; }
    }

    /** An item stack lying on the ground. */
    public static class ItemEntity extends StandInEntity implements Item {
        private final ItemStack stack;

        public ItemEntity(Location location, ItemStack stack) {
            super(UUID.randomUUID(), EntityType.ITEM, location);
            this.stack = stack;
        }

        @Override public ItemStack getItemStack() { return stack; }

        @Override
        public String toString() { return stack + " at " + location; }
    }
}
