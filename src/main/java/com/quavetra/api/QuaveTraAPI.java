/*
 * Public contract for changing and reading player skins. Every method except clearSkin returns a
 * CompletableFuture, while clearSkin returns nothing, so a caller cannot wait for it to finish.
 */
package com.quavetra.api;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.entity.Player;

public interface QuaveTraAPI {
    CompletableFuture<Boolean> setSkin(Player player, String targetName);

    CompletableFuture<Boolean> setSkin(UUID targetUuid, String targetName);

    void clearSkin(Player player);

    CompletableFuture<Boolean> updateSkin(Player player);

    CompletableFuture<SkinData> getSkin(Player player);

    CompletableFuture<SkinData> getOriginalSkin(Player player);

    CompletableFuture<List<SkinData>> getHistory(Player player);

    CompletableFuture<Boolean> addFavorite(Player player, String skinName);
}
