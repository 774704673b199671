package com.quavetra.manager;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.quavetra.QuaveTraPlugin;
import com.quavetra.api.SkinData;
import com.quavetra.api.events.SkinApplyEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

/**
 * Sets skins as the textures property of the player's profile, and keeps for each player the
 * textures they had before the plug-in first changed them.
 */
public class SkinManager {
    private final QuaveTraPlugin plugin;
    /** Used on the main thread only. A null value stands for a player who had no textures. */
    private final Map<UUID, SkinData> originals = new HashMap<>();

    public SkinManager(QuaveTraPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Fires SkinApplyEvent off the main thread and, unless a listener cancels it, sets the event's
     * skin on the main thread. A null skin removes the textures.
     */
    public void applySkin(Player player, SkinData skin) {
        CompletableFuture.runAsync(() -> {
            SkinApplyEvent event = new SkinApplyEvent(player, skin);
            plugin.getServer().getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                plugin.getServer().getScheduler().runTask(plugin, () -> setTextures(player, event.getSkinData()));
            }
        });
    }

    /**
     * Puts back the textures the player had before the plug-in first changed them.
     */
    public void clearSkin(Player player) {
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            if (originals.containsKey(player.getUniqueId())) {
                setTextures(player, originals.get(player.getUniqueId()));
            }
        });
    }

    /**
     * The textures property of the player's profile, or null when it has none.
     */
    public SkinData getTextures(Player player) {
        for (ProfileProperty prop : player.getPlayerProfile().getProperties()) {
            if (prop.getName().equals("textures")) {
                return new SkinData(prop.getValue(), prop.getSignature());
            }
        }
        return null;
    }

    private void setTextures(Player player, SkinData skin) {
        if (!originals.containsKey(player.getUniqueId())) {
            originals.put(player.getUniqueId(), getTextures(player));
        }
        PlayerProfile profile = player.getPlayerProfile();
        profile.getProperties().removeIf(prop -> prop.getName().equals("textures"));
        if (skin != null) {
            profile.getProperties().add(new ProfileProperty("textures", skin.value(), skin.signature()));
        }
        player.setPlayerProfile(profile);
    }
}
