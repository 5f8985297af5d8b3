/*
 * Turns the death of a ghost bee back into items. When a bee tagged with "ghost_owner" metadata
 * dies, the serialized maps in its "inventory" metadata are rebuilt as item stacks and dropped one
 * by one at the bee's location. An amethyst resonance sound and ten end-rod particles follow the
 * drops.
 */
package online.ralbevel.b_s_ghostgrave.Listeners

import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.configuration.serialization.ConfigurationSerialization
import org.bukkit.entity.Bee
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.inventory.ItemStack

class GhostDeathL : Listener {

    @EventHandler
    fun onEntityDeath(event: EntityDeathEvent) {
        val entity = event.entity
        if (entity is Bee && entity.hasMetadata("ghost_owner")) {
            val inventory = getInventoryFromGhost(entity)

            val world = entity.world
            val location = entity.location

            for (item in inventory) {
                world.dropItemNaturally(location, item)
            }

            world.playSound(location, Sound.BLOCK_AMETHYST_BLOCK_RESONATE, 1.0f, 1.0f)
            world.spawnParticle(Particle.END_ROD, location, 10)
        }
    }
    @Suppress("UNCHECKED_CAST")
    private fun getInventoryFromGhost(ghost: Bee): List<ItemStack> {
        val metadata = ghost.getMetadata("inventory")
        // Only the first metadata value is read. With no "inventory" entry the list is empty and
        // nothing drops, while a value that is not a list throws ClassCastException.
        return metadata.firstOrNull()?.let { value ->
            val serializedInventory = value.value() as List<Map<String, Any>>
            serializedInventory.map {
                ConfigurationSerialization.deserializeObject(
                    it,
                    ItemStack::class.java
                ) as ItemStack
            }
        } ?: emptyList()
    }
}
