// Stand-in for the server that hosts the plug-in (no network, no rendering), with the host's
// actions that the example and the tests play.
package standin;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;
import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.*;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private record Handler(Plugin plugin, Object listener, Method method) {}
    private record Task(Plugin plugin, Runnable task, long period, long next) {}

    private final File root;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private int lastTaskId;
    private long tick;

    /** Plug-ins keep their data in root/plugins/NAME. */
    public StandInServer(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    public StandInWorld createWorld(String name) {
        StandInWorld world = new StandInWorld(name);
        worlds.put(name, world);
        return world;
    }

    public StandInPlayer addPlayer(String name, UUID id, Location location) {
        StandInPlayer player = new StandInPlayer(name, id, location);
        players.put(id, player);
        ((StandInWorld) location.getWorld()).entities.add(player);
        return player;
    }

    /** Loads the plug-in that plugin.yml on the class path names, and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plug-in and drops its tasks and listeners. */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
            tasks.values().removeIf(task -> task.plugin() == plugin);
            handlers.removeIf(handler -> handler.plugin() == plugin);
        }
        plugins.clear();
    }

    /** Runs the due tasks, then the entities, once a tick. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick++;
            for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
                Task task = entry.getValue();
                if (task.next() > tick || tasks.get(entry.getKey()) != task) continue;
                if (task.period() > 0) tasks.put(entry.getKey(), new Task(task.plugin(), task.task(), task.period(), tick + task.period()));
                else tasks.remove(entry.getKey());
                task.task().run();
            }
            worlds.values().forEach(world -> ((StandInWorld) world).tick());
        }
    }

    /** The entity dies: a player's items and XP go into the event, and what it still holds drops. */
    public void kill(LivingEntity entity) {
        List<ItemStack> drops = new ArrayList<>();
        EntityDeathEvent event;
        if (entity instanceof StandInPlayer player) {
            player.getInventory().forEach(item -> { if (item != null) drops.add(item); });
            // The event offers the player's whole XP total, where the server offers seven times
            // the level, at most 100.
            event = new PlayerDeathEvent(player, drops, player.calculateTotalExperiencePoints());
        } else {
            // Other entities drop no loot and no XP here, unlike the server's loot tables and mob
            // experience.
            event = new EntityDeathEvent(entity, drops, 0);
        }
        callEvent(event);
        StandInWorld world = (StandInWorld) entity.getWorld();
        event.getDrops().forEach(item -> world.dropItemNaturally(entity.getLocation(), item));
        world.droppedExp += event.getDroppedExp();
        if (entity instanceof StandInPlayer player) player.die();
        else entity.remove();
    }

    public void rightClick(Player player, Entity entity) { callEvent(new PlayerInteractEntityEvent(player, entity)); }

    /** Each handler whose parameter accepts the event gets it; what a handler throws is logged. */
    public void callEvent(Event event) {
        // Handlers run in the order they were registered, with no EventPriority order and no
        // skipping of cancelled events, unlike Bukkit.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found; Bukkit also registers the listener class's own non-public
        // @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return scheduleSyncRepeatingTask(plugin, task, delay, -1);
    }

    /** A delay under one tick runs the task on the next tick. */
    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(++lastTaskId, new Task(plugin, task, period, tick + Math.max(1, delay)));
        return lastTaskId;
    }

    @Override public void cancelTask(int id) { tasks.remove(id); }

    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public Player getPlayer(UUID id) { return players.get(id); }

    /** A player this server has seen, or one who has never played. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        if (players.containsKey(id)) return players.get(id);
        return new OfflinePlayer() {
            @Override public String getName() { return null; }
            @Override public boolean hasPlayedBefore() { return false; }
        };
    }

    /** Like the server, takes only whole rows of 9, from one row to six. */
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Inventory size must be 9 to 54, in rows of 9: " + size);
        return new StandInInventory(size);
    }
}
