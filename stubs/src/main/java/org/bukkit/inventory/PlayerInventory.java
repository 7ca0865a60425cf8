// Stand-in for a player's inventory: 36 slots, the first one held in the main hand.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;

public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    public void clear() {
        Arrays.fill(slots, null);
    }

    /** Each item goes into the first empty slot; what finds none is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = item;
                    break;
                }
            }
        }
    }

    public ItemStack getItemInMainHand() {
        return slots[0] != null ? slots[0] : new ItemStack(Material.AIR, 0);
    }

    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }

    public boolean contains(Material type) {
        return getItems().stream().anyMatch(item -> item.getType() == type);
    }

    public List<ItemStack> getItems() {
        return Arrays.stream(slots).filter(Objects::nonNull).toList();
    }
}
