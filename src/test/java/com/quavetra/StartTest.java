package com.quavetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavetra.api.SkinData;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    @Test
    void startSavesFilesMakesTablesAndRegistersCommands() throws Exception {
        for (String file : List.of("config.yml", "messages.yml", "database.yml", "cache.yml", "providers.yml", "proxy.yml")) {
            assertTrue(new File(plugin.getDataFolder(), file).isFile(), file);
        }
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "quavetra.db"));
             ResultSet rs = conn.createStatement().executeQuery("SELECT count(*) FROM sqlite_master WHERE name LIKE 'quavetra_%'")) {
            assertEquals(3, rs.getInt(1));
        }
        Player admin = server.join("Admin", false);
        admin.setOp(true);
        server.command(admin, "quavetra");
        server.command(admin, "skin set");
        assertEquals(List.of("Usage: /quavetra reload", "Usage: /skin set <name>"), admin.messages);
    }

    @Test
    void reloadNeedsAdminAndRereadsConfigAndClearsCache() throws Exception {
        Player player = server.join("Alex", false);
        server.command(player, "quavetra reload");
        assertEquals(List.of("You do not have permission."), player.messages);

        Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), "default-skin: Steve\n");
        plugin.getCacheManager().putSkin(player.getUniqueId(), new SkinData("value", "signature"));
        player.setOp(true);
        server.command(player, "quavetra reload");
        assertEquals("QuaveTra has been reloaded.", player.messages.get(1));
        assertEquals("Steve", plugin.getConfig().getString("default-skin"));
        assertNull(plugin.getCacheManager().getSkin(player.getUniqueId()));
    }
}
