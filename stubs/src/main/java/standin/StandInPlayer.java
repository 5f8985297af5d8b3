// Stand-in for a player on the server.
package standin;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class StandInPlayer extends StandInEntity implements Player {
    private final String name;
    private final StandInInventory inventory = new StandInInventory(36);
    private int exp;

    public StandInPlayer(String name, UUID id, Location location) {
        super(id, EntityType.PLAYER, location);
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public Component name() { return Component.text(name); }
    @Override public StandInInventory getInventory() { return inventory; }
    @Override public void giveExp(int amount) { exp += amount; }
    @Override public int calculateTotalExperiencePoints() { return exp; }
    /** The server keeps every player it has seen. */
    @Override public boolean hasPlayedBefore() { return true; }

    /** Death empties the inventory and takes the XP. */
    void die() {
        inventory.clear();
        exp = 0;
    }

    @Override
    public String toString() { return "player " + name + " at " + location; }
}
