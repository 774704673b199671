// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

/** Also serves as the open view of itself: the stand-in keeps the title here. */
public class Inventory {
    private final ItemStack[] items;
    private final Component title;

    public Inventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public Component title() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }
}
