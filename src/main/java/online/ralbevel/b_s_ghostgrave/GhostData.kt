/*
 * Bundles a player's UUID, item list and experience total, and converts them to and from a plain
 * map through Bukkit's configuration serialization. deserialize expects exactly the three keys
 * that serialize writes.
 */
package online.ralbevel.b_s_ghostgrave

import org.bukkit.configuration.serialization.ConfigurationSerializable
import org.bukkit.inventory.ItemStack
import java.util.UUID

data class GhostData(
    val ownerUUID: UUID,
    val inventory: List<ItemStack>,
    val xp: Int
) : ConfigurationSerializable {

    override fun serialize(): Map<String, Any> =
        mapOf(
            "ownerUUID" to ownerUUID.toString(),
            "inventory" to inventory.map { it.serialize() },
            "xp" to xp
        )

    companion object {
        @JvmStatic
        fun deserialize(map: Map<String, Any>): GhostData {
            val ownerUUID = UUID.fromString(map["ownerUUID"] as String)
            // Items are stored as a list of maps, one per item, and each map is rebuilt with
            // ItemStack.deserialize.
            val inventory = (map["inventory"] as List<Map<String, Any>>)
                .map { ItemStack.deserialize(it) }
            val xp = map["xp"] as Int
            return GhostData(ownerUUID, inventory, xp)
        }
    }
}
