package com.quavetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SkinCommandTest extends ServerTest {
    @Test
    void setTakesAnotherAccountsSkin() throws Exception {
        Player player = server.join("Alex", false);
        server.command(player, "skin set jeb_");
        awaitMessage(player, "Successfully updated your skin to jeb_.");
        await(() -> wears(player, "jeb_"));
        assertEquals(plugin.getSkinManager().getTextures(player), plugin.getSkinRepository().getPlayerSkin(player.getUniqueId()).join());

        server.command(player, "skin set Nobody");
        awaitMessage(player, "Failed to find skin for Nobody.");
        server.command(player, "skin set");
        awaitMessage(player, "Usage: /skin set <name>");
    }

    @Test
    void linkMakesSkinFromPngOnly() throws Exception {
        File png = new File(root, "skin.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", png);
        File text = new File(root, "skin.txt");
        Files.writeString(text.toPath(), "not an image");
        Player player = server.join("Alex", false);
        server.command(player, "skin link " + png.toURI());
        awaitMessage(player, "Successfully updated your skin from the URL.");
        await(() -> wears(player, "generated"));
        server.command(player, "skin link " + text.toURI());
        awaitMessage(player, "Failed to generate skin from URL. Make sure it's a valid direct image link.");
    }

    @Test
    void updateTakesOwnAccountsSkin() throws Exception {
        Player player = server.join("Notch", true);
        server.command(player, "skin jeb_");
        await(() -> wears(player, "jeb_"));
        server.command(player, "skin update");
        awaitMessage(player, "Successfully updated your skin from Mojang.");
        await(() -> wears(player, "Notch"));
    }

    @Test
    void clearGivesPremiumPlayerJoinedSkinBack() throws Exception {
        Player player = server.join("Notch", true);
        server.command(player, "skin set jeb_");
        awaitMessage(player, "Successfully updated your skin to jeb_.");
        await(() -> wears(player, "jeb_"));
        server.command(player, "skin clear");
        await(() -> wears(player, "Notch"));
        assertNull(plugin.getSkinRepository().getPlayerSkin(player.getUniqueId()).join());
    }

    @Test
    void clearGivesOfflinePlayerOwnNameElseDefaultElseNone() throws Exception {
        Player steve = server.join("Steve", false);
        server.command(steve, "skin set jeb_");
        await(() -> wears(steve, "jeb_"));
        server.command(steve, "skin reset");
        await(() -> wears(steve, "Steve"));

        Player alex = server.join("Alex", false);
        server.command(alex, "skin set jeb_");
        await(() -> wears(alex, "jeb_"));
        server.command(alex, "skin clear");
        await(() -> plugin.getSkinManager().getTextures(alex) == null);
        plugin.getConfig().set("default-skin", "Notch");
        server.command(alex, "skin clear");
        await(() -> wears(alex, "Notch"));
    }

    @Test
    void saveAddsCurrentSkinToConfigAndMenuFront() throws Exception {
        Player player = server.join("Notch", true);
        server.command(player, "skin save mine");
        plugin.reloadConfig();
        assertEquals(plugin.getSkinManager().getTextures(player).value(), plugin.getConfig().getString("gui.saved-skins.mine.value"));
        await(() -> {
            server.command(player, "skin");
            return player.getOpenInventory() != null && name(player.getOpenInventory().getItem(0)).equals("mine");
        });
        // Picking the saved head keeps the original skin that the join stored.
        await(() -> plugin.getOriginalSkin(player).join() != null);
        server.click(player, 0);
        await(() -> plugin.getSkinRepository().getPlayerSkin(player.getUniqueId()).join() != null);
        assertTrue(names(plugin.getOriginalSkin(player).join(), "Notch"));

        Player alex = server.join("Alex", false);
        server.command(alex, "skin save mine");
        assertEquals(List.of("You don't have a valid custom skin to save."), alex.messages);
    }

    @Test
    void tabCompletesSubcommands() {
        Player player = server.join("Alex", false);
        assertEquals(List.of("set", "clear", "reset", "update", "link", "save"), server.tabComplete(player, "skin "));
        assertEquals(List.of(), server.tabComplete(player, "skin set "));
    }
}
