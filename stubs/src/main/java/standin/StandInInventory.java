// Stand-in for the server's inventories.
package standin;

import java.util.Arrays;
import java.util.ListIterator;
import java.util.Objects;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {
    private final ItemStack[] slots;

    public StandInInventory(int size) { slots = new ItemStack[size]; }

    @Override public ItemStack[] getContents() { return slots.clone(); }
    /**
     * Stores the given stack itself, unlike the real server, which stores a copy.
     */
    @Override public void setItem(int index, ItemStack item) { slots[index] = item; }
    @Override public boolean isEmpty() { return Arrays.stream(slots).allMatch(Objects::isNull); }
    @Override public ListIterator<ItemStack> iterator() { return Arrays.asList(slots).listIterator(); }

    public void clear() { Arrays.fill(slots, null); }
}
