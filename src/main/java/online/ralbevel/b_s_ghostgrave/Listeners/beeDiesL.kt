/*
 * On every bee death, reads ghosts.txt from the plugin data folder. If a line equals the bee's
 * UUID, the bee's stored items are dropped where it died. getInventoryFromGhost deserializes the
 * "inventory" metadata and returns null when none is present.
 */
package online.ralbevel.b_s_ghostgrave.Listeners

import java.io.File
import online.ralbevel.b_s_ghostgrave.B_s_GhostGrave
import org.bukkit.entity.Bee
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.inventory.ItemStack

class beeDiesL: Listener {

    fun getInventoryFromGhost(ghost: Bee): List<ItemStack>? {
        val metadataList = ghost.getMetadata("inventory")
        // Only metadata set by this plugin instance counts, so other plugins using the same key
        // are ignored.
        val metadataValue = metadataList.firstOrNull { it.owningPlugin == B_s_GhostGrave.instance }

        return if (metadataValue != null) {
            val rawItems = metadataValue.value() as List<Map<String, Any>>
            rawItems.map { itemMap -> ItemStack.deserialize(itemMap) }
        } else {
            null
        }
    }

    @EventHandler
    fun beeDies(event: EntityDeathEvent){
        val ent = event.entity
        if (ent.type == EntityType.BEE) {
            val file = File(B_s_GhostGrave.instance.dataFolder, "ghosts.txt")
            // The whole file is read on each bee death, and readLines throws if the file is
            // missing.
            val lines = file.readLines()
            for (line in lines) {
                // A UUID listed twice drops the inventory twice.
                if (line == ent.uniqueId.toString()) {
                    val inventory: List<ItemStack>? = getInventoryFromGhost(ent as Bee)

                    if (inventory != null) {
                        for (item in inventory) {
                            ent.world.dropItem(ent.location, item)
                        }
                    }
                }
            }
        }
    }
}
