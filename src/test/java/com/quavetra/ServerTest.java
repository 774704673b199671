package com.quavetra;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavetra.api.SkinData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.SkinServices;

/**
 * Starts the plug-in in the stand-in server as its console does, with the web-service stand-in
 * knowing the accounts Notch, jeb_ and Steve.
 */
abstract class ServerTest {
    /** Under target/, not deleted: a save still finishing after the stop would race a deletion. */
    File root;
    SkinServices services;
    Server server;
    QuaveTraPlugin plugin;

    /** A config.yml to write before the start, or null for the shipped one. */
    String config() {
        return null;
    }

    @BeforeEach
    void start() throws Exception {
        root = Files.createTempDirectory(Path.of("target"), "server").toFile();
        services = new SkinServices(List.of("Notch", "jeb_", "Steve"));
        server = new Server(root, services);
        plugin = (QuaveTraPlugin) server.plugin;
        services.writeProviders(plugin.getDataFolder());
        if (config() != null) {
            Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), config());
        }
        server.enable();
    }

    @AfterEach
    void stop() {
        server.stop();
        services.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    static void awaitMessage(Player player, String message) throws InterruptedException {
        await(() -> player.messages.contains(message));
    }

    /** Whether the skin's textures name the profile. */
    static boolean names(SkinData skin, String name) {
        return skin != null && new String(Base64.getDecoder().decode(skin.value()), StandardCharsets.UTF_8)
                .contains("\"profileName\":\"" + name + "\"");
    }

    boolean wears(Player player, String name) {
        return names(plugin.getSkinManager().getTextures(player), name);
    }

    static String name(ItemStack item) {
        return PlainTextComponentSerializer.plainText().serialize(item.getItemMeta().displayName());
    }
}
