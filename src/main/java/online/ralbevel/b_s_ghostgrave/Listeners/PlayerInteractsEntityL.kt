/*
 * Handles a player right-clicking an entity tagged with "ghost_owner" metadata. The owner, or
 * anyone when can_all_player_open is set, gets the stored items dropped at the ghost and
 * experience from its "player-xp" metadata. A sound and particles then play, and the bee is
 * removed. getInventoryAsListFromGhost rebuilds ItemStacks from serialized maps, giving an empty
 * list when there is no inventory metadata.
 */
package online.ralbevel.b_s_ghostgrave.Listeners

import online.ralbevel.b_s_ghostgrave.B_s_GhostGrave
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.configuration.serialization.ConfigurationSerialization
import org.bukkit.entity.Bee
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.inventory.ItemStack

class PlayerInteractsEntityL: Listener {
    @EventHandler
    fun playerInteract(event: PlayerInteractEntityEvent) {
        val player = event.player
        val entity = event.rightClicked

        if (entity.hasMetadata("ghost_owner")) {
            entity as Bee
            val ghostOwner = entity.getMetadata("ghost_owner").firstOrNull()?.value()
            // The metadata value has to be a UUID object for this equality to hold, since a UUID
            // string would never match.
            if (ghostOwner == player.uniqueId || B_s_GhostGrave.can_all_player_open) {
                getInventoryAsListFromGhost(entity).forEach { item ->
                    entity.world.dropItem(entity.location, item)
                }
                if (B_s_GhostGrave.vanilla_experience) {
                    val countExp = entity.getMetadata("player-xp").firstOrNull()!!.value() as Int
                    // The stored experience is clamped to 0..100, so a stored 250 grants only 100.
                    val countXp = countExp.coerceIn(0, 100)
                    player.giveExp(countXp)
                } else {
                    val countExp = entity.getMetadata("player-xp").firstOrNull()!!.value() as Int
                    // experience_count works as a percentage: with 200 stored and experience_count
                    // 50, the player gets 100.
                    player.giveExp((countExp * (B_s_GhostGrave.experience_count / 100f)).toInt())
                }
                player.world.playSound(player.location, Sound.BLOCK_AMETHYST_BLOCK_RESONATE, 1f, 1f)
                // With particle_count 3, this spawns 30 particles.
                player.world.spawnParticle(Particle.END_ROD, entity.location, 10*B_s_GhostGrave.particle_count)
                entity.remove()
            }
        }
    }

    fun getInventoryAsListFromGhost(ghost: Bee): List<ItemStack> {
        val serializedInventory = ghost.getMetadata("inventory").firstOrNull()?.let { it.value() as List<Map<String, Any>> }
        return serializedInventory?.map { ConfigurationSerialization.deserializeObject(it, ItemStack::class.java) as ItemStack } ?: emptyList()
    }
}
