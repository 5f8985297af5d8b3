/*
 * Receives entity death events and filters for bees, and any other entity type returns
 * immediately.
 */
package online.ralbevel.b_s_ghostgrave.Listeners

import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDeathEvent

class beeDies_L: Listener {

    @EventHandler
    fun beeDies(event: EntityDeathEvent){
        val ent = event.entity

        if (ent.type == EntityType.BEE){

        }
        else
            return
    }
}
