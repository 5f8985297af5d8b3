/*
 * Lets the ghost's owner claim it by right-clicking, matching the player's UUID string against the
 * "ghost_owner" metadata. The stored items drop, the full stored experience is granted, and
 * particles and a sound play at the bee. The owner tag is removed at once, and the bee is
 * despawned one tick later through the scheduler. getInventoryFromGhost returns null when the
 * "inventory" metadata is absent or is not a list.
 */
@file:JvmName("PlayerInteractsEntityLKt")

package online.ralbevel.b_s_ghostgrave.Listeners

import online.ralbevel.b_s_ghostgrave.B_s_GhostGrave
import org.bukkit.Bukkit
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.entity.Bee
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.inventory.ItemStack

@EventHandler
fun playerInteract(event: PlayerInteractEntityEvent) {
    val clickedEntity = event.rightClicked

    if (clickedEntity.type == EntityType.BEE && clickedEntity.hasMetadata("ghost_owner")) {
        // Only the first metadata value is read, and it is compared as a string against the
        // player's UUID.
        val ghostOwnerUUID = clickedEntity.getMetadata("ghost_owner")[0].asString()

        if (event.player.uniqueId.toString() == ghostOwnerUUID) {
            val inventory = getInventoryFromGhost(clickedEntity as Bee)
            if (inventory!= null)
                inventory.forEach { item ->
                    clickedEntity.world.dropItem(clickedEntity.location, item) }
            val experience = clickedEntity.getMetadata("player-xp")[0].asInt()
            event.player.giveExp(experience)

            // particle_count scales 50 as a percentage with integer division: 30 gives 15, and 1
            // gives 0.
            clickedEntity.world.spawnParticle(Particle.END_ROD, clickedEntity.location, 50 * B_s_GhostGrave.particle_count / 100)
            clickedEntity.world.playSound(clickedEntity.location, Sound.BLOCK_AMETHYST_BLOCK_RESONATE, 10.0f, 0.3f)

            // With the tag removed before the delayed removal, another click on the same bee fails
            // the hasMetadata check, so the items are not dropped twice.
            clickedEntity.removeMetadata("ghost_owner", B_s_GhostGrave.instance)
            // Remove the ghost on the next tick
            Bukkit.getScheduler().scheduleSyncDelayedTask(B_s_GhostGrave.instance, { clickedEntity.remove() }, 1L)
        }
    }
}

private fun getInventoryFromGhost(ghost: Bee): List<ItemStack>? {
    val metadataValue = ghost.getMetadata("inventory").firstOrNull()

    if (metadataValue != null && metadataValue.value() is List<*>) {
        return (metadataValue.value() as? List<Map<String, Any>>)?.map { ItemStack.deserialize(it) }
    }
    return null
}
