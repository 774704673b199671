// Stand-in for the Paper server API, a host not rebuilt here: only what the plug-in calls.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    public static PlayerProfile createProfile(String name) {
        return new PlayerProfile(null, name);
    }

    public static PlayerProfile createProfile(UUID id, String name) {
        return new PlayerProfile(id, name);
    }

    public static Inventory createInventory(Object owner, int size, Component title) {
        return new Inventory(size, title);
    }
}
