/*
 * Checks the plug-in's config file: a first run without one writes the defaults, each under a
 * comment, and a later run reads edited values and keeps them with their comments.
 */
package online.ralbevel.b_s_ghostgrave

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class SettingsTest {
    @TempDir
    lateinit var dir: File

    private val defaults = listOf("particle_count: 5", "no-item_spawns: false", "vanilla_experience: false",
        "experience_count: 100", "can_all_player_open: false", "drop_on_reload: false")

    /** Each line stands in the file with a comment line right above it. */
    private fun assertCommented(file: File, vararg expected: String) {
        val lines = file.readLines()
        for (line in expected) {
            val at = lines.indexOf(line)
            // at > 0 rejects both a missing line (-1) and the top line, which has nothing above
            // it.
            assertTrue(at > 0 && lines[at - 1].startsWith("# "), "$line with its comment in\n${file.readText()}")
        }
    }

    @Test
    fun firstRunWritesTheDefaultsWithTheirComments() {
        // With null settings Host writes no config, so the plug-in writes its own.
        val host = Host(dir, null)
        assertTrue(File(host.folder, "ghosts").isDirectory)
        assertCommented(File(host.folder, CONFIG), *defaults.toTypedArray())
    }

    @Test
    fun laterRunReadsTheUsersValuesAndKeepsThemWithTheComments() {
        val file = File(Host(dir, null).apply { server.stop() }.folder, CONFIG)
        file.writeText(file.readText().replace("particle_count: 5", "particle_count: 7")
            .replace("can_all_player_open: false", "can_all_player_open: true"))

        Host(dir, null)

        // The edited values and the untouched default are read into the plug-in's shared fields.
        assertEquals(7, B_s_GhostGrave.particle_count)
        assertTrue(B_s_GhostGrave.can_all_player_open)
        assertEquals(100, B_s_GhostGrave.experience_count)
        assertCommented(file, "particle_count: 7", "can_all_player_open: true", "experience_count: 100")
    }
}
