package online.ralbevel.b_s_ghostgrave

import java.io.File
import java.util.UUID
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.Bee
import org.bukkit.entity.Item
import org.bukkit.inventory.ItemStack
import standin.StandInServer

val ALEX: UUID = UUID.randomUUID()
val STACKS = listOf(ItemStack(Material.DIAMOND, 3), ItemStack(Material.BREAD, 5))
const val CONFIG = "B's GhostGrave Config.yml"

/**
 * The stand-in server in [dir] with a world and the player Alex, the plug-in loaded from its
 * plugin.yml. Unless [settings] is null, a config file with the defaults and [settings] is written
 * first, so no value is left over from another test.
 */
class Host(dir: File, settings: Map<String, Any>? = mapOf()) {
    val server = StandInServer(dir)
    val world = server.createWorld("world")
    val alex = server.addPlayer("Alex", ALEX, Location(world, 0.0, 64.0, 0.0))
    val folder = File(dir, "plugins/B_s_GhostGrave")

    init {
        if (settings != null) {
            val values = mapOf("particle_count" to 5, "experience_count" to 100, "no-item_spawns" to false,
                "vanilla_experience" to false, "can_all_player_open" to false, "drop_on_reload" to false) + settings
            folder.mkdirs()
            File(folder, CONFIG).writeText(values.entries.joinToString("\n") { "${it.key}: ${it.value}" })
        }
        server.loadPlugin()
    }

    /** Alex dies holding [STACKS] (apart, in slots 0 and 5) and 300 XP; his ghost or null. */
    fun alexDies(): Bee? {
        alex.inventory.setItem(0, STACKS[0])
        alex.inventory.setItem(5, STACKS[1])
        alex.giveExp(300)
        server.kill(alex)
        return ghosts().singleOrNull()
    }

    fun ghosts() = world.getEntitiesByClass(Bee::class.java).filter { it.hasMetadata("ghost_owner") }
    fun items(at: Location? = null) =
        world.getEntitiesByClass(Item::class.java).filter { at == null || it.location.distance(at) == 0.0 }.map { it.itemStack }
}
