/*
 * Keeps a player's items and experience in an invisible, invulnerable bee "ghost" that follows its
 * owner, and carries ghosts across restarts through YAML files. On enable it writes or reads the
 * settings file into companion fields, registers the listeners, respawns every ghost saved in the
 * ghosts folder and deletes its file, then starts a scan that gives each ghost one render task. A
 * ghost's state lives in bee metadata under "inventory", "player-xp" and "ghost_owner": spawnGhost
 * writes it, and getInventoryFromGhost and onDisable read it. On disable each ghost is either
 * written to a file by saveGhostToFile or drops its items, and is then removed.
 */
package online.ralbevel.b_s_ghostgrave

import java.io.File
import java.io.IOException
import java.util.UUID

import online.ralbevel.b_s_ghostgrave.Listeners.GhostDeathL
import online.ralbevel.b_s_ghostgrave.Listeners.PlayerDeathL
import online.ralbevel.b_s_ghostgrave.Listeners.PlayerInteractsEntityL

import org.bukkit.Bukkit
import org.bukkit.Color
import org.bukkit.Location
import org.bukkit.Particle
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.configuration.serialization.ConfigurationSerialization
import org.bukkit.entity.Bee
import org.bukkit.entity.EntityType
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.bukkit.metadata.FixedMetadataValue
import org.bukkit.plugin.java.JavaPlugin

class B_s_GhostGrave: JavaPlugin() {
    /**
     * instance is assigned first in onEnable, so it is only usable after enable; the setting
     * fields hold their initializer defaults until onEnable overwrites them from the config file.
     */
    companion object {
        lateinit var instance: B_s_GhostGrave
            private set

        /**
         * Each eye gets this many particles per render run and the smoke gets twice as many.
         */
        var particle_count: Int = 5
        var experience_count: Int = 100
        var no_item_spawns: Boolean = false
        var vanilla_experience: Boolean = false
        var can_all_player_open: Boolean = false
        /**
         * Decides both whether onEnable reloads saved ghost files and whether onDisable saves
         * ghosts or drops their items.
         */
        var drop_on_reload: Boolean = false
    }

    // Bees that already have a render task.
    private val renderedGhosts = HashSet<UUID>()

    override fun onEnable() {
        // Set before anything else so that code running during enable can already reach the plugin
        // through instance.
        instance = this

        if (!dataFolder.exists()) {
            dataFolder.mkdirs()
        }

        val ghostsFolder = File(dataFolder, "ghosts")
        if (!ghostsFolder.exists()) {
            ghostsFolder.mkdirs()
        }

        val config_file = File(dataFolder, "B's GhostGrave Config.yml")

        // On first run the file is created with every default and its comments; the fields keep
        // their initializers, which match these values, so nothing is read back. The key for
        // no_item_spawns is spelled "no-item_spawns", in this branch and the other.
        if (!config_file.exists()) {
            config_file.createNewFile()
            val config: FileConfiguration = YamlConfiguration.loadConfiguration(config_file)

            config["particle_count"] = 5
            config.setComments("particle_count", listOf(
                " ",
                "The number of particles that will be displayed, divided by 4.",
                "For example, setting this to 5 will make 20 particles per 2 ticks."
            ))

            config["no-item_spawns"] = false
            config.setComments("no-item_spawns", listOf(
                " ",
                "If set true, ghosts will spawn even if the player didn't have any item to save.",
                "This can be good if you want to save the experience, even if the player didn't have any items."
            ))

            config["vanilla_experience"] = false
            config.setComments("vanilla_experience", listOf(
                " ",
                "If set true, the returned amount of experience will resemble the vanilla game.",
                "This means a maximum of 100 experience points or about 7 levels.",
                "Also if true 'experience_count' will have no effect."
            ))

            config["experience_count"] = 100
            config.setComments("experience_count", listOf(
                " ",
                "The percentage of experience that the player will get back from the ghost.",
                "Setting this to more than '100' will result in an infinite experience glitch."
            ))

            config["can_all_player_open"] = false
            config.setComments("can_all_player_open", listOf(
                " ",
                "If set true, any player can interact with the ghost, not just its owner."
            ))

            config["drop_on_reload"] = false
            config.setComments("drop_on_reload", listOf(
                " ",
                "Legacy feature; use only if necessary!",
                "If set to true, ghosts won't be saved when reloading or restarting.",
                "Instead, they will drop their items on the ground and be deleted."
            ))

            config.save(config_file)
        } else {
            val config: FileConfiguration = YamlConfiguration.loadConfiguration(config_file)

            // A missing key gives null and a value of the wrong type fails the cast; both land in
            // the catch, which keeps the field's current default and writes that default back, so
            // the save below repairs the file.
            try{ particle_count = config["particle_count"] as Int }
            catch (ex: Exception) {
                logger.warning("'particle_count' is not properly set in the config, so it's been set to '5' as default!")
                config["particle_count"] = 5
            }

            try{ experience_count = config["experience_count"] as Int }
            catch (ex: Exception) {
                logger.warning("'experience_count' is not properly set in the config, so it's been set to '100' as default!")
                config["experience_count"] = 100
            }

            try{ no_item_spawns = config["no-item_spawns"] as Boolean }
            catch (ex: Exception) {
                logger.warning("'no-item_spawns' is not properly set in the config, so it's been set to 'false' as default!")
                config["no-item_spawns"] = false
            }

            try{ vanilla_experience = config["vanilla_experience"] as Boolean }
            catch (ex: Exception) {
                logger.warning("'vanilla_experience' is not properly set in the config, so it's been set to 'false' as default!")
                config["vanilla_experience"] = false
            }

            try{ can_all_player_open = config["can_all_player_open"] as Boolean }
            catch (ex: Exception) {
                logger.warning("'can_all_player_open' is not properly set in the config, so it's been set to 'false' as default!")
                config["can_all_player_open"] = false
            }

            try{ drop_on_reload = config["drop_on_reload"] as Boolean }
            catch (ex: Exception) {
                logger.warning("'drop_on_reload' is not properly set in the config, so it's been set to 'false' as default!")
                config["drop_on_reload"] = false
            }

            config.save(config_file)
        }

        // Listeners are registered before saved ghosts are respawned.
        registerListeners()

        logger.info("The B's GhostGrave plugin loaded successfully.")
        logger.info("This is B's GhostGrave for Minecraft 1.20.6.")
        logger.info("Author: Quillmoth")

        // Each file is deleted right after spawnGhost is called, so a saved ghost is restored at
        // most once, even when spawnGhost spawns nothing.
        if (ghostsFolder.exists() && !drop_on_reload) {
            val ymlFiles = ghostsFolder.listFiles { file -> file.extension == "yml" }
            ymlFiles?.let {
                for (file in it) {
                    val config: FileConfiguration = YamlConfiguration.loadConfiguration(file)

                    // Setting an empty slot stores no value in saveGhostToFile, so this counts
                    // only the saved item stacks, not the inventory's full size.
                    val slotCount = config.getConfigurationSection("")?.getKeys(false)?.count { it.startsWith("Slot_") } ?: 0

                    // Round up to whole rows of 9, falling back to one row when out of range
                    val inventorySize = (slotCount + 8) / 9 * 9
                    // For example, 10 slot keys give (10 + 8) / 9 * 9 = 18, and 0 keys give 0,
                    // which is out of range and becomes 9.
                    val validInventorySize = if (inventorySize in 9..54) inventorySize else 9

                    val inventory = Bukkit.createInventory(null, validInventorySize, "Ghost Inventory")

                    for (key in config.getConfigurationSection("")!!.getKeys(false)) {
                        if (key.startsWith("Slot_")) {
                            // Keys whose suffix is not a number, or whose value is not an item
                            // stack, are skipped.
                            val index = key.removePrefix("Slot_").toIntOrNull() ?: continue
                            val itemStack = config.getItemStack(key) ?: continue
                            inventory.setItem(index, itemStack)
                        }
                    }

                    val world = Bukkit.getWorld(config.getString("Location.World")!!)
                    val x = config.getDouble("Location.X")
                    val y = config.getDouble("Location.Y")
                    val z = config.getDouble("Location.Z")
                    val location = Location(world, x, y, z)

                    val uuid = config.getString("UUID")
                    val xp = config.getInt("XP")

                    spawnGhost(location, inventory, xp, UUID.fromString(uuid))
                    file.delete()
                }
            }
        }

        // Runs every 60 ticks and starts one render task for each ghost that has none yet.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, {
            for (world in server.worlds) {
                for (entity in world.entities) {
                    // HashSet.add returns false for a UUID already present, so a bee seen on a
                    // later scan does not get a second render task.
                    if (entity.getMetadata("ghost_owner").firstOrNull() != null && renderedGhosts.add(entity.uniqueId)) {
                        val bee = entity as Bee
                        // Only this plugin's metadata value is used to find the owner.
                        val value = bee.getMetadata("ghost_owner").firstOrNull { it.owningPlugin == this }
                        ghostRender(bee, value?.value() as UUID)
                    }
                }
            }
        }, 0L, 60L)
    }

    /**
     * Every 2 ticks it draws the black smoke at the bee and two white eyes, keeping AI off unless
     * the owner is between 3 and 20 blocks away, in which case the bee flies toward them. taskID
     * is captured by the lambda, so the task can cancel itself once the bee is dead. The eye
     * locations live outside the lambda, so when the owner is out of range the eyes stay at their
     * last computed spots.
     */
    private fun ghostRender(ghost: Bee, player_uuid: UUID) {
        var ghostEyeOne: Location = ghost.location
        var ghostEyeTwo: Location = ghost.location
        var taskID = -1
        taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, {
            val player = Bukkit.getPlayer(player_uuid)

            val smoke = Particle.DustOptions(Color.BLACK, 8f)
            val eye = Particle.DustOptions(Color.WHITE, 0.5f)

            ghost.world.spawnParticle(Particle.DUST, ghost.location, particle_count * 2, smoke)
            // AI is switched off on every run so the bee hovers in place, and it is switched on
            // again only in the follow branch below.
            ghost.setAI(false)

            try {
                // player!! throws when the owner is offline, and distance throws when the two
                // locations are in different worlds; both end in the catch below.
                if (ghost.location.distance(player!!.location) < 20 &&
                    ghost.location.distance(player.location) > 3) {
                    val ghostVN = ghost.velocity.normalize()

                    // ghost.location returns a copy, so add moves only the eye position, not the
                    // bee. For example, a normalized velocity of (1, 0, 0) puts eye one at +0.33
                    // x, -0.33 z and eye two at +1.0 x, +0.33 z.
                    ghostEyeOne = ghost.location.add((ghostVN.x - 0.5) / 1.5, 0.0, (ghostVN.z - 0.5) / 1.5)
                    ghostEyeTwo = ghost.location.add((ghostVN.x + 0.5) / 1.5, 0.0, (ghostVN.z + 0.5) / 1.5)

                    // Clearing the flower and hive and blocking hive entry for 100 ticks keeps the
                    // bee's own goals from pulling it away from the owner.
                    ghost.flower = null
                    ghost.cannotEnterHiveTicks = 100
                    ghost.hive = null

                    ghost.setAI(true)
                    // modX and modZ are -1, 0 or 1, so an owner facing north (modZ -1) gives a
                    // target two blocks north of them and one block up.
                    ghost.pathfinder.moveTo(
                        player.location.add(
                            player.facing.modX * 2.0, 1.0,
                            player.facing.modZ * 2.0))
                }
            } catch (e: Exception) {
                // Owner offline or in another world; the ghost just stays in place
            }

            ghost.world.spawnParticle(Particle.DUST, ghostEyeOne, particle_count, eye)
            ghost.world.spawnParticle(Particle.DUST, ghostEyeTwo, particle_count, eye)

            // The dead check runs after drawing, so the run that notices the bee's death still
            // draws its particles once.
            if (ghost.isDead)
                Bukkit.getScheduler().cancelTask(taskID)
        }, 0L, 2L)
    }

    private fun registerListeners() {
        server.pluginManager.registerEvents(PlayerDeathL(), this)
        server.pluginManager.registerEvents(PlayerInteractsEntityL(), this)
        server.pluginManager.registerEvents(GhostDeathL(), this)

        logger.info("B's GhostGrave: Listeners registered.")
    }

    /**
     * Builds a new inventory from the maps in the "inventory" metadata on every call, so changes
     * to the returned inventory do not alter the metadata by themselves. A bee without that
     * metadata gives an empty 9-slot inventory.
     */
    fun getInventoryFromGhost(ghost: Bee, inventoryName: String): Inventory {
        val metadata = ghost.getMetadata("inventory").firstOrNull()
        if (metadata != null) {
            // The list holds only non-null stacks, as serialized by spawnGhost. Items therefore
            // fill slots from 0 with no gaps. For example, 10 items give an 18-slot inventory, and
            // no items give the smallest one the server takes, 9 slots.
            val serializedInventory = metadata.value() as List<Map<String, Any>>
            val inventorySize = ((serializedInventory.size + 8) / 9 * 9).coerceAtLeast(9)
            val inventory = Bukkit.createInventory(null, inventorySize, inventoryName)
            serializedInventory.forEachIndexed { index, itemMap ->
                val itemStack = ConfigurationSerialization.deserializeObject(itemMap, ItemStack::class.java) as ItemStack
                inventory.setItem(index, itemStack)
            }
            return inventory
        }
        return Bukkit.createInventory(null, 9, inventoryName)
    }

    /**
     * Bukkit metadata lives only in memory, so a ghost left in the world would come back without
     * its owner, items or experience; each ghost is therefore either saved to a file or emptied
     * onto the ground, and then removed.
     */
    override fun onDisable() {
        if (!drop_on_reload) {
            for (world in server.worlds) {
                for (entity in world.entities) {
                    if (entity.getMetadata("ghost_owner").firstOrNull() != null) {
                        val bee = entity as Bee
                        // The name is only used for the inventory's title and does not affect what
                        // gets saved or dropped.
                        val inventory = getInventoryFromGhost(bee, "inventory")
                        val uuid = bee.getMetadata("ghost_owner").firstOrNull { it.owningPlugin == this }?.value() as UUID
                        val xp = bee.getMetadata("player-xp").firstOrNull { it.owningPlugin == this }?.value() as Int
                        val ghostsFolder = File(dataFolder, "ghosts")

                        val location = bee.location

                        saveGhostToFile(inventory, ghostsFolder, location, uuid, xp)

                        bee.remove()
                    }
                }
            }
        } else {
            for (world in server.worlds) {
                for (entity in world.entities) {
                    if (entity.getMetadata("ghost_owner").firstOrNull() != null) {
                        val bee = entity as Bee
                        val inventory = getInventoryFromGhost(bee, "inventory")
                        // Iterating an inventory yields every slot, and empty slots come through
                        // as null.
                        for (item in inventory)
                            if (item != null)
                                world.dropItem(bee.location, item)
                        bee.remove()
                    }
                }
            }
        }

        logger.info("The B's GhostGrave plugin is unloaded.")
    }

    /**
     * Writes one YAML file per ghost in the layout that onEnable reads back. Its keys are
     * Slot_<index> for the items, Location.World, X, Y and Z, UUID and XP.
     */
    fun saveGhostToFile(inventory: Inventory, ghostsFolder: File, location: Location, uuid: UUID, experience: Int) {
        if (!ghostsFolder.exists()) {
            ghostsFolder.mkdirs()
        }

        // Pick a random 10-digit file name that is not taken yet
        var file: File
        // The range yields 10-digit names, and the loop draws again until it finds a name that
        // does not exist yet in the folder.
        do {
            val randomFileName = (1_000_000_000L..9_999_999_999L).random().toString() + ".yml"
            file = File(ghostsFolder, randomFileName)
        } while (file.exists())

        val config = YamlConfiguration()

        // Empty slots leave no key. The inventory from getInventoryFromGhost has its items packed
        // from slot 0, so the keys run Slot_0 to Slot_{n-1} for n items.
        inventory.contents.forEachIndexed { index, itemStack ->
            config.set("Slot_$index", itemStack)
        }

        config.set("Location.World", location.world.name)
        config.set("Location.X", location.x)
        config.set("Location.Y", location.y)
        config.set("Location.Z", location.z)
        config.set("UUID", uuid.toString())
        config.set("XP", experience)

        // A failed write is only printed as a stack trace and is not rethrown to the caller.
        try {
            config.save(file)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Spawns the ghost only for a UUID that has played on this server before; otherwise nothing is
     * spawned. The non-null stacks are stored as serialized maps, which is the form
     * getInventoryFromGhost reads.
     */
    fun spawnGhost(location: Location, inventory: Inventory, experience: Int, uuid: UUID) {
        if (Bukkit.getOfflinePlayer(uuid).hasPlayedBefore()) {
            val world = location.world

            val serializedInventory = inventory.filterNotNull().map { it.serialize() }

            val ghost = world.spawnEntity(location, EntityType.BEE) as Bee

            // Persistent keeps the bee from despawning. It is invisible, invulnerable and silent,
            // so the particles from ghostRender are its only visible form.
            ghost.isPersistent = true

            ghost.customName = Bukkit.getOfflinePlayer(uuid).name
            ghost.isCustomNameVisible = false
            ghost.isSilent = true
            ghost.isInvulnerable = true
            ghost.isInvisible = true

            // The three values are stored as metadata owned by this plugin, which is how the owner
            // and XP lookups in the scan and onDisable find them.
            ghost.setMetadata("inventory", FixedMetadataValue(this, serializedInventory))

            ghost.setMetadata("player-xp", FixedMetadataValue(this, experience))

            // ghost_owner is set last and is the mark that the scan and onDisable look for, so the
            // bee gets its render task on the next 60-tick scan.
            ghost.setMetadata("ghost_owner", FixedMetadataValue(this, uuid))
        }
    }

}
