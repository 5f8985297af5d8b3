/*
 * Handles a ghost bee's death the same way as the other ghost death listener, but shows a single
 * end-rod particle. The "inventory" metadata of a bee carrying "ghost_owner" metadata is read back
 * into item stacks, and these are dropped naturally at its location before the sound plays.
 */
package online.ralbevel.b_s_ghostgrave.Listeners

import org.bukkit.Location
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.World
import org.bukkit.configuration.serialization.ConfigurationSerialization
import org.bukkit.entity.Bee
import org.bukkit.entity.Entity
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.inventory.ItemStack

class GhostDeathListener : Listener {

    @EventHandler
    fun onEntityDeath(event: EntityDeathEvent) {
        val entity:Entity = event.entity
        if(entity is Bee && entity.hasMetadata("ghost_owner")) {
            val inventory = getInventoryFromGhost(entity)
            val world: World = entity.world
            val location: Location = entity.location

            for (item in inventory) {
                world.dropItemNaturally(location, item)
            }

            world.playSound(location, Sound.BLOCK_AMETHYST_BLOCK_RESONATE, 1.0f, 1.0f)
            world.spawnParticle(Particle.END_ROD, location, 1)
        }
    }
    @Suppress("UNCHECKED_CAST")
    private fun getInventoryFromGhost(ghost: Bee): List<ItemStack> {
        val metadata = ghost.getMetadata("inventory")
        return metadata.firstOrNull()?.let { value ->
            val serializedInventory = value.value() as List<Map<String, Any>>
            // Each stored map goes through ConfigurationSerialization, so it must be in the form
            // ItemStack.serialize produces. A missing key gives an empty list.
            serializedInventory.map { ConfigurationSerialization.deserializeObject(it, ItemStack::class.java) as ItemStack}
        } ?: emptyList()
    }
}
