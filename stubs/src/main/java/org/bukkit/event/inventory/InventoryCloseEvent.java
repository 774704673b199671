// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final HumanEntity player;
    private final Inventory view;

    public InventoryCloseEvent(HumanEntity player, Inventory view) {
        this.player = player;
        this.view = view;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getView() {
        return view;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
