package online.ralbevel.b_s_ghostgrave

import java.io.File
import java.util.UUID
import org.bukkit.Location
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.block.BlockFace
import org.bukkit.entity.Bee
import org.bukkit.entity.EntityType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GhostPlayTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun deathLeavesAHiddenGhostHoldingTheItemsAndXp() {
        val host = Host(dir)
        val ghost = host.alexDies()!!
        assertTrue(ghost.isInvisible && ghost.isSilent && ghost.isInvulnerable && ghost.isPersistent)
        assertEquals("Alex", ghost.customName)
        assertEquals(STACKS.map { it.serialize() }, ghost.getMetadata("inventory")[0].value())
        assertEquals(300, ghost.getMetadata("player-xp")[0].value())
        assertEquals(ALEX, ghost.getMetadata("ghost_owner")[0].value())
        assertEquals(listOf<Any>(), host.items())
        assertEquals(0, host.world.droppedExp)
    }

    @Test
    fun anEmptyInventoryLeavesAGhostOnlyWithNoItemSpawns() {
        for (spawns in listOf(false, true)) {
            // Alex dies with an empty inventory here; a ghost must exist only when no-item_spawns
            // is true.
            val host = Host(File(dir, "$spawns"), mapOf("no-item_spawns" to spawns))
            host.server.kill(host.alex)
            assertEquals(spawns, host.ghosts().size == 1)
        }
    }

    @Test
    fun oneRenderTaskShowsTheGhostAndFollowsTheOwnerUntilTheBeeIsGone() {
        val host = Host(dir, mapOf("particle_count" to 3))
        val ghost = host.alexDies()!!
        // West steps X by -1, so (8, 65, 0) is two blocks ahead of Alex at x=10 and one block up.
        host.alex.teleport(Location(host.world, 10.0, 64.0, 0.0))
        host.alex.facing = BlockFace.WEST
        host.server.tick(200)
        assertTrue(ghost.location.distance(Location(host.world, 8.0, 65.0, 0.0)) < 0.5, "${ghost.location}")

        host.world.particles.clear()
        // With particle_count 3, two ticks must give one DUST burst of 6, twice the setting, then
        // two of 3.
        host.server.tick(2)
        assertEquals(listOf(Particle.DUST to 6, Particle.DUST to 3, Particle.DUST to 3),
            host.world.particles.map { it.particle to it.count })

        ghost.remove()
        // Output from the two ticks after removal is cleared away; the next 100 ticks must record
        // nothing.
        host.server.tick(2)
        host.world.particles.clear()
        host.server.tick(100)
        assertEquals(listOf<Any>(), host.world.particles)
    }

    @Test
    fun theGhostStaysWhenItsOwnerIsTooNearOrTooFar() {
        // Two blocks away and thirty both leave the ghost in place; toString compares to two
        // decimals.
        for (x in listOf(2.0, 30.0)) {
            val host = Host(File(dir, "$x"))
            val ghost = host.alexDies()!!
            host.alex.teleport(Location(host.world, x, 64.0, 0.0))
            host.server.tick(100)
            assertEquals(Location(host.world, 0.0, 64.0, 0.0).toString(), ghost.location.toString())
        }
    }

    @Test
    fun theOwnersRightClickGivesTheItemsAndTheirShareOfXpBack() {
        val host = Host(dir, mapOf("experience_count" to 50))
        val ghost = host.alexDies()!!
        // With experience_count 50, the 300 stored XP must come back as 150, half of it.
        host.server.rightClick(host.alex, ghost)
        assertEquals(STACKS, host.items(ghost.location))
        assertEquals(150, host.alex.calculateTotalExperiencePoints())
        assertTrue(ghost.isDead)
        assertEquals(listOf(Sound.BLOCK_AMETHYST_BLOCK_RESONATE), host.world.sounds)
        assertEquals(Particle.END_ROD, host.world.particles.last().particle)
    }

    @Test
    fun vanillaExperienceGivesAtMost100() {
        val host = Host(dir, mapOf("vanilla_experience" to true))
        host.server.rightClick(host.alex, host.alexDies()!!)
        assertEquals(100, host.alex.calculateTotalExperiencePoints())
    }

    @Test
    fun anotherPlayersRightClickOpensTheGhostOnlyWithCanAllPlayerOpen() {
        for (all in listOf(false, true)) {
            val host = Host(File(dir, "$all"), mapOf("can_all_player_open" to all))
            val ghost = host.alexDies()!!
            // Steve stands one block from the ghost; without the setting his click changes
            // nothing.
            val steve = host.server.addPlayer("Steve", UUID.randomUUID(), Location(host.world, 1.0, 64.0, 0.0))
            host.server.rightClick(steve, ghost)
            assertEquals(all, ghost.isDead)
            assertEquals(if (all) STACKS else listOf(), host.items())
        }
    }

    @Test
    fun aKilledGhostDropsItsItemsWhereItDiedAndAnOrdinaryBeeNothing() {
        val host = Host(dir)
        val ghost = host.alexDies()!!
        // The plain bee carries no ghost_owner metadata, so its death must drop nothing.
        host.server.kill(host.world.spawnEntity(Location(host.world, 5.0, 64.0, 5.0), EntityType.BEE) as Bee)
        assertEquals(listOf<Any>(), host.items())
        host.server.kill(ghost)
        assertEquals(STACKS, host.items(ghost.location))
    }
}
