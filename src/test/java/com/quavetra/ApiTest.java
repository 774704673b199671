package com.quavetra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavetra.api.SkinData;
import com.quavetra.api.events.SkinApplyEvent;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class ApiTest extends ServerTest {
    @Test
    void skinSetWhileOfflineIsAppliedOnJoinAndOriginalRecorded() throws Exception {
        assertTrue(plugin.setSkin(services.account("Notch").getId(), "jeb_").join());
        Player player = server.join("Notch", true);
        await(() -> wears(player, "jeb_"));
        await(() -> names(plugin.getOriginalSkin(player).join(), "Notch"));
        assertTrue(names(plugin.getSkin(player).join(), "jeb_"));
    }

    @Test
    void cancelledSkinApplyEventKeepsOldSkin() throws Exception {
        Player player = server.join("Notch", true);
        AtomicInteger calls = new AtomicInteger();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onSkinApply(SkinApplyEvent event) {
                event.setCancelled(true);
                calls.incrementAndGet();
            }
        }, plugin);
        server.command(player, "skin set jeb_");
        await(() -> calls.get() == 1);
        server.command(player, "skin set Steve");
        await(() -> calls.get() == 2);
        server.run(() -> null);
        assertTrue(wears(player, "Notch"));
    }

    @Test
    void historyHoldsEachNewSkinNewestFirst() throws Exception {
        Player player = server.join("Notch", true);
        await(() -> plugin.getOriginalSkin(player).join() != null);
        plugin.saveCurrentSkin(player);
        await(() -> names(plugin.getSkinRepository().getPlayerSkin(player.getUniqueId()).join(), "Notch"));
        server.command(player, "skin set jeb_");
        awaitMessage(player, "Successfully updated your skin to jeb_.");
        SkinData current = plugin.getSkin(player).join();
        plugin.getSkinRepository().savePlayerSkin(player.getUniqueId(), current, null).join();

        List<SkinData> history = plugin.getHistory(player).join();
        assertTrue(history.size() == 2 && names(history.get(0), "jeb_") && names(history.get(1), "Notch"), history.toString());
    }

    @Test
    void favoriteIsStoredOnce() {
        Player player = server.join("Alex", false);
        assertTrue(plugin.addFavorite(player, "jeb_").join());
        assertFalse(plugin.addFavorite(player, "jeb_").join());
    }
}
