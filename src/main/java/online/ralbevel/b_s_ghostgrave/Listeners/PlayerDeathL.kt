/*
 * On a player's death, replaces the normal drops with an invisible, silent, invulnerable,
 * persistent bee spawned where the player died and named after them. The bee carries the items,
 * the total experience and the owner UUID as metadata owned by the plugin instance. The ghost
 * death listeners later check "ghost_owner" and drop the "inventory" items.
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

class PlayerDeathL: Listener {
    @EventHandler
    fun playerDeathEvent(event: PlayerDeathEvent) {
        val world: World = event.entity.world
        val player: Player = event.entity
        val inv: MutableList<ItemStack> = ArrayList()
        // A ghost is made whenever the inventory holds anything or B_s_GhostGrave.no_item_spawns
        // is true. Otherwise the event's drops stay as they are.
        if(!player.inventory.isEmpty || B_s_GhostGrave.no_item_spawns)
        {
            event.drops.clear()
            event.droppedExp = 0

            player.inventory.filterNotNull().forEach { inv.add(it) }
            val serializedInventory = inv.map { it.serialize() }

            val ghost = world.spawnEntity(player.location, EntityType.BEE) as Bee
            ghost.isPersistent = true
            ghost.customName = player.name
            ghost.isCustomNameVisible = false
            ghost.isSilent = true
            ghost.isInvulnerable = true
            ghost.isInvisible = true

            ghost.setMetadata("inventory", FixedMetadataValue(B_s_GhostGrave.instance, serializedInventory))
            ghost.setMetadata("player-xp", FixedMetadataValue(B_s_GhostGrave.instance, player.calculateTotalExperiencePoints()))
            ghost.setMetadata("ghost_owner", FixedMetadataValue(B_s_GhostGrave.instance, player.uniqueId))
        }
    }
}
