// Stand-in for the server API: the members the plug-in calls.
package org.bukkit.inventory;

import java.util.ListIterator;

/** Walking it gives every slot, null where a slot is empty. */
public interface Inventory extends Iterable<ItemStack> {
    ItemStack[] getContents();
    void setItem(int index, ItemStack item);
    boolean isEmpty();
    @Override
    ListIterator<ItemStack> iterator();
}
