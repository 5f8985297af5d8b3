// Example on the stand-in server: plays the server's part and prints what happens.
package standin;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;

public class Example {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        File root = new File(args.length > 0 ? args[0] : ".");
        File ghosts = new File(root, "plugins/B_s_GhostGrave/ghosts");
        UUID alexId = UUID.randomUUID(), steveId = UUID.randomUUID();
        StandInServer server = new StandInServer(root);
        StandInWorld world = server.createWorld("world");
        StandInPlayer alex = server.addPlayer("Alex", alexId, new Location(world, 0, 64, 0));
        StandInPlayer steve = server.addPlayer("Steve", steveId, new Location(world, 50, 64, 50));
        server.loadPlugin();

        alex.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 3));
        alex.getInventory().setItem(4, new ItemStack(Material.BREAD, 5));
        alex.giveExp(300);
        server.kill(alex);
        Bee ghost = ghost(world);
        System.out.println("Alex died: " + ghost + ", invisible " + ghost.isInvisible() + ", metadata: inventory "
                + ghost.getMetadata("inventory").get(0).value() + ", player-xp " + ghost.getMetadata("player-xp").get(0).value()
                + ", ghost_owner " + ghost.getMetadata("ghost_owner").get(0).value() + "; on the ground: " + items(world));

        alex.teleport(new Location(world, 10, 64, 0));
        alex.setFacing(BlockFace.WEST);
        server.tick(200);
        world.particles.clear();
        server.tick(2);
        System.out.println("200 ticks: the ghost followed Alex to " + ghost.getLocation() + "; every 2 ticks "
                + world.particles.stream().mapToInt(StandInWorld.Shown::count).sum() + " particles");

        server.rightClick(alex, ghost);
        System.out.println("Alex right-clicks: ghost gone " + ghost.isDead() + ", on the ground: " + items(world)
                + ", Alex's XP " + alex.calculateTotalExperiencePoints());

        steve.getInventory().setItem(0, new ItemStack(Material.IRON_SWORD, 1));
        server.kill(steve);
        server.kill(ghost(world));
        System.out.println("Steve died, his ghost was killed; on the ground: " + items(world));
        steve.getInventory().setItem(0, new ItemStack(Material.STONE, 16));
        steve.giveExp(120);
        server.kill(steve);
        server.stop();
        for (File file : ghosts.listFiles()) System.out.println("Steve died again; stopped, " + file.getName() + ":\n" + Files.readString(file.toPath()));

        server = new StandInServer(root);
        world = server.createWorld("world");
        server.addPlayer("Steve", steveId, new Location(world, 0, 64, 0));
        server.loadPlugin();
        ghost = ghost(world);
        System.out.println("Started again: " + ghost + " holding " + ghost.getMetadata("inventory").get(0).value()
                + ", files in ghosts/: " + Arrays.toString(ghosts.list()));
        server.stop();
        System.out.println("Stopped again; files in ghosts/: " + Arrays.toString(ghosts.list()));
    }

    static Bee ghost(StandInWorld world) {
        return world.getEntitiesByClass(Bee.class).stream().filter(bee -> bee.hasMetadata("ghost_owner")).findFirst().orElseThrow();
    }

    static List<ItemStack> items(StandInWorld world) {
        return world.getEntitiesByClass(Item.class).stream().map(Item::getItemStack).toList();
    }
}
