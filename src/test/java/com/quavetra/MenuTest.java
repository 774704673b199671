package com.quavetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {
    /** 40 heads that carry only a name: three pages of 18. */
    @Override
    String config() {
        return "gui:\n  random-skins: [" + "Notch, ".repeat(39) + "Notch]\n";
    }

    static Material type(Player player, int slot) {
        ItemStack item = player.getOpenInventory().getItem(slot);
        return item == null ? null : item.getType();
    }

    @Test
    void arrowsWalkEveryPageAndHeadApplies() throws Exception {
        Player player = server.join("Alex", false);
        // Next twice reaches the last page, holding heads 36 to 39; Previous goes back to the middle
        // page. Retried while the heads load, since fewer heads give fewer pages.
        await(() -> {
            server.command(player, "skin");
            if (player.getOpenInventory() == null) {
                return false;
            }
            server.click(player, 26);
            server.click(player, 26);
            if (type(player, 3) != Material.PLAYER_HEAD || type(player, 4) != null) {
                return false;
            }
            server.click(player, 18);
            return type(player, 18) == Material.ARROW && type(player, 26) == Material.ARROW;
        });
        assertEquals(Material.PLAYER_HEAD, type(player, 17));

        assertTrue(server.click(player, 0).isCancelled());
        awaitMessage(player, "Successfully updated your skin to Notch.");
        await(() -> wears(player, "Notch"));
    }
}
