package com.quavetra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SkinCommandTest extends ServerTest {
    @Test
    void setTakesAnotherAccountsSkin() throws Exception {
        Player player = server.join("Alex", false);
        server.command(player, "skin set jeb_");
        awaitMessage(player, "Successfully updated your skin to jeb_.");
        await(() -> wears(player, "jeb_"));
        assertEquals(plugin.getSkinRepository().getPlayerSkin(player.getUniqueId()).join().value(),
                player.getPlayerProfile().getProperties().iterator().next().getValue());

        server.command(player, "skin set Nobody");
        awaitMessage(player, "Failed to find skin for Nobody.");
        server.command(player, "skin set");
        awaitMessage(player, "Usage: /skin set <name>");
    }
}
