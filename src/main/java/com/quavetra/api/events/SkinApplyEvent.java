/*
 * Cancellable Bukkit event carrying a player and the skin about to be applied; listeners may swap
 * the skin through setSkinData or cancel it. Passing true to the Event constructor marks it
 * asynchronous, so it must be fired off the main server thread. One static HandlerList backs both
 * getHandlers and getHandlerList, as Bukkit's event system requires.
 */
package com.quavetra.api.events;

import com.quavetra.api.SkinData;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class SkinApplyEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private SkinData skinData;
    private boolean cancelled;

    public SkinApplyEvent(Player player, SkinData skinData) {
        super(true);
        this.player = player;
        this.skinData = skinData;
    }

    public Player getPlayer() {
        return player;
    }

    public SkinData getSkinData() {
        return skinData;
    }

    public void setSkinData(SkinData skinData) {
        this.skinData = skinData;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @NotNull
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
