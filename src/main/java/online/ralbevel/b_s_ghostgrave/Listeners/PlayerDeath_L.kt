/*
 * On every player death, spawns a persistent, silent, invulnerable bee at the death location,
 * named with the player's name component. The bee is tagged with the serialized inventory under
 * "inventory" metadata, and the event's drops and experience are left unchanged.
 */
package online.ralbevel.b_s_ghostgrave.Listeners

import online.ralbevel.b_s_ghostgrave.B_s_GhostGrave
import org.bukkit.World
import org.bukkit.entity.Bee
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.metadata.FixedMetadataValue

class PlayerDeath_L: Listener {
    @EventHandler
    fun playerDeathEvent(event: PlayerDeathEvent) {
        val world: World = event.player.world
        val player: Player = event.player
        val inv: MutableList<ItemStack> = ArrayList()

        // Empty slots come through as null and are skipped, so only occupied slots are serialized.
        player.inventory.filterNotNull().forEach { inv.add(it) }
        val serializedInventory = inv.map { it.serialize() }


        val ghost = world.spawnEntity(player.location, EntityType.BEE) as Bee
        ghost.isPersistent = true
        ghost.customName(player.name())
        ghost.isCustomNameVisible = false
        ghost.isSilent = true
        ghost.isInvulnerable = true

        // Stored as serialized maps, the form the ghost death listeners read back
        ghost.setMetadata("inventory", FixedMetadataValue(B_s_GhostGrave.instance, serializedInventory))
    }
}
