// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package org.bukkit.entity;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender, HumanEntity {
    /** What the player was sent, as plain text. */
    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final Server server;
    private volatile PlayerProfile profile;
    private boolean op;
    private Inventory openInventory;

    public Player(Server server, PlayerProfile profile) {
        this.server = server;
        this.profile = profile;
    }

    @Override
    public UUID getUniqueId() {
        return profile.getId();
    }

    public String getName() {
        return profile.getName();
    }

    public PlayerProfile getPlayerProfile() {
        return profile;
    }

    public void setPlayerProfile(PlayerProfile profile) {
        this.profile = profile;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /**
     * Decides only by the server's default for the permission: granted when that default is
     * Boolean true, or the string op while the player is op; Bukkit also counts permissions that
     * plug-ins attach to the player.
     */
    @Override
    public boolean hasPermission(String permission) {
        Object def = server.permissionDefault(permission);
        return Boolean.TRUE.equals(def) || op && "op".equals(def);
    }

    @Override
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        messages.add(text);
        System.out.println("[" + getName() + "] " + text);
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** An inventory already open is closed first, firing its close event. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, openInventory));
            openInventory = null;
        }
    }
}
