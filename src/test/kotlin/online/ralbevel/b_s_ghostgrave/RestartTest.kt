/*
 * Checks that stopping the server turns each ghost into a YAML file, or into dropped items with
 * drop_on_reload, and that a new Host on the same folder restores ghosts from those files. Each
 * new Host rewrites the default config and loads the plug-in again.
 */
package online.ralbevel.b_s_ghostgrave

import java.io.File
import java.util.UUID
import org.bukkit.Location
import org.bukkit.configuration.file.YamlConfiguration
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class RestartTest {
    @TempDir
    lateinit var dir: File

    /**
     * Throws if the ghosts folder does not exist, since listFiles gives null then.
     */
    private val ghostFiles get() = File(dir, "plugins/B_s_GhostGrave/ghosts").listFiles()!!.toList()

    @Test
    fun stopSavesEachGhostToAFileAndRemovesIt() {
        val host = Host(dir)
        val ghost = host.alexDies()!!
        host.server.stop()
        assertTrue(ghost.isDead)
        val file = ghostFiles.single()
        // Ten digits then .yml; the stacks from inventory slots 0 and 5 are saved as Slot_0 and
        // Slot_1, in that order.
        assertTrue(file.name.matches(Regex("\\d{10}\\.yml")), file.name)
        val saved = YamlConfiguration.loadConfiguration(file)
        assertEquals(STACKS, listOf(saved.getItemStack("Slot_0"), saved.getItemStack("Slot_1")))
        assertEquals(listOf("world", 0.0, 64.0, 0.0), listOf(saved.getString("Location.World"),
            saved.getDouble("Location.X"), saved.getDouble("Location.Y"), saved.getDouble("Location.Z")))
        assertEquals(ALEX.toString(), saved.getString("UUID"))
        assertEquals(300, saved.getInt("XP"))

        // A ghost with no items is saved and removed too.
        val empty = Host(File(dir, "empty"), mapOf("no-item_spawns" to true))
        empty.server.kill(empty.alex)
        val bee = empty.ghosts().single()
        empty.server.stop()
        assertTrue(bee.isDead)
        assertEquals(1, File(empty.folder, "ghosts").list()!!.size)
    }

    @Test
    fun dropOnReloadDropsTheItemsOnStopAndWritesNoFile() {
        val host = Host(dir, mapOf("drop_on_reload" to true))
        val ghost = host.alexDies()!!
        host.server.stop()
        // The stacks must lie exactly where the ghost stood, and the ghosts folder must stay
        // empty.
        assertEquals(STACKS, host.items(ghost.location))
        assertEquals(listOf<File>(), ghostFiles)
    }

    @Test
    fun startRestoresASavedGhostThatGivesItsItemsBack() {
        Host(dir).apply { alexDies() }.server.stop()
        val host = Host(dir)
        val ghost = host.ghosts().single()
        // Loading a saved ghost deletes its file, and XP comes back whole at the default
        // experience_count of 100.
        assertEquals(listOf<File>(), ghostFiles)
        assertEquals(Location(host.world, 0.0, 64.0, 0.0).toString(), ghost.location.toString())
        assertEquals(ALEX, ghost.getMetadata("ghost_owner")[0].value())
        host.server.rightClick(host.alex, ghost)
        assertEquals(STACKS, host.items())
        assertEquals(300, host.alex.calculateTotalExperiencePoints())
    }

    @Test
    fun noGhostComesBackForAStrangerOrWithDropOnReload() {
        Host(dir).apply {
            // Steve is unknown to the next server, which adds only Alex, so his ghost must not
            // return.
            server.addPlayer("Steve", UUID.randomUUID(), Location(world, 0.0, 64.0, 0.0)).apply {
                inventory.setItem(0, STACKS[0])
                server.kill(this)
            }
        }.server.stop()
        assertEquals(listOf<Any>(), Host(dir).ghosts())

        Host(dir).apply { alexDies() }.server.stop()
        // With drop_on_reload on at start no ghost is restored, and one file must remain in the
        // folder.
        assertEquals(listOf<Any>(), Host(dir, mapOf("drop_on_reload" to true)).ghosts())
        assertEquals(1, ghostFiles.size)
    }

    @Test
    fun ghostDataComesBackThroughSerializeAndAYamlFile() {
        val data = GhostData(ALEX, STACKS, 120)
        assertEquals(data, GhostData.deserialize(data.serialize()))
        val file = File(dir, "ghost.yml")
        YamlConfiguration().apply { set("ghost", data) }.save(file)
        assertEquals(data, YamlConfiguration.loadConfiguration(file).get("ghost"))
    }
}
