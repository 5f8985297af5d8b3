// Stand-in for a world of the server. It draws nothing: particles and sounds are only kept.
package standin;

import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;

public class StandInWorld implements World {
    public record Shown(Particle particle, Location location, int count, Object data) {}

    private final String name;
    final List<Entity> entities = new ArrayList<>();
    public final List<Shown> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    /** Experience dropped as orbs. */
    public int droppedExp;

    public StandInWorld(String name) { this.name = name; }

    @Override public String getName() { return name; }
    @Override public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public <T extends Entity> List<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        // Only BEE gets a class of its own; every other type becomes a plain living entity, where
        // the server spawns each type's own class.
        StandInEntity entity = type == EntityType.BEE ? new StandInEntity.BeeEntity(location)
                : new StandInEntity(UUID.randomUUID(), type, location);
        entities.add(entity);
        return entity;
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        Item entity = new StandInEntity.ItemEntity(location, item);
        entities.add(entity);
        return entity;
    }

    /** The real one scatters the item a little; here it lands on the spot. */
    @Override public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }

    @Override public void spawnParticle(Particle particle, Location location, int count) { spawnParticle(particle, location, count, null); }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        particles.add(new Shown(particle, location.clone(), count, data));
    }

    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }

    void tick() { getEntities().forEach(entity -> ((StandInEntity) entity).tick()); }
}
