/*
 * Plugin entry point that also implements the skin API for other plugins. onEnable copies the
 * default config files, builds the cache, the database repository, the skin applier and the two
 * fetch providers, then wires them into the GUI, the join listener and the commands; the getters
 * return null until that has run. Each skin change follows one path: a provider fetches SkinData,
 * SkinManager applies it to an online player, CacheManager keeps it in memory and SkinRepository
 * stores it through a future. Reads check the cache first and then the repository.
 */
package com.quavetra;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.quavetra.api.QuaveTraAPI;
import com.quavetra.api.SkinData;
import com.quavetra.cache.CacheManager;
import com.quavetra.command.AdminCommand;
import com.quavetra.command.SkinCommand;
import com.quavetra.database.DatabaseManager;
import com.quavetra.database.SkinRepository;
import com.quavetra.gui.SkinGUI;
import com.quavetra.listener.PlayerListener;
import com.quavetra.manager.SkinManager;
import com.quavetra.provider.MineSkinProvider;
import com.quavetra.provider.MojangProvider;
import com.quavetra.provider.SkinProvider;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class QuaveTraPlugin extends JavaPlugin implements QuaveTraAPI {
    private DatabaseManager databaseManager;
    private CacheManager cacheManager;
    private SkinRepository skinRepository;
    private SkinManager skinManager;
    private SkinProvider mojangProvider;
    private MineSkinProvider mineSkinProvider;
    private SkinGUI skinGUI;
    private MiniMessage miniMessage;

    @Override
    public void onEnable() {
        // Load configurations
        saveDefaultConfig();
        // Passing false keeps any copies already in the data folder; of these files only
        // providers.yml is read in this method.
        saveResource("messages.yml", false);
        saveResource("database.yml", false);
        saveResource("cache.yml", false);
        saveResource("providers.yml", false);
        saveResource("proxy.yml", false);

        // Initialize MiniMessage
        miniMessage = MiniMessage.miniMessage();

        // Initialize components
        databaseManager = new DatabaseManager(this, getConfig());
        cacheManager = new CacheManager(getConfig());
        skinRepository = new SkinRepository(databaseManager);
        skinManager = new SkinManager(this);
        // Provider settings come from providers.yml, not config.yml, and both providers share this
        // one parsed configuration.
        FileConfiguration providers = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "providers.yml"));
        mojangProvider = new MojangProvider(providers);
        mineSkinProvider = new MineSkinProvider(providers);
        skinGUI = new SkinGUI(this);
        // The same GUI instance is registered for events and handed to the /skin command, which
        // opens it.
        getServer().getPluginManager().registerEvents(skinGUI, this);

        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(
                this,
                skinRepository,
                cacheManager,
                skinManager,
                getConfig().getBoolean("apply-on-join", true)
        ), this);

        // Register commands
        getCommand("skin").setExecutor(new SkinCommand(this, skinGUI));
        getCommand("quavetra").setExecutor(new AdminCommand(this));

        getLogger().info("QuaveTra has been enabled successfully.");
    }

    @Override
    public void onDisable() {
        // The null check covers a disable that follows an onEnable that threw before the database
        // manager was assigned.
        if (databaseManager != null) {
            databaseManager.close();
        }
        getLogger().info("QuaveTra has been disabled.");
    }

    public SkinProvider getMojangProvider() {
        return mojangProvider;
    }

    public MineSkinProvider getMineSkinProvider() {
        return mineSkinProvider;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public SkinRepository getSkinRepository() {
        return skinRepository;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public MiniMessage getMiniMessage() {
        return miniMessage;
    }


    @Override
    public CompletableFuture<Boolean> setSkin(Player player, String targetName) {
        // The Mojang provider resolves the name; on a hit the skin is applied, cached and saved,
        // and the returned future completes true only after the save finishes. A null result
        // completes false and changes nothing, and a failed fetch or save makes the returned
        // future fail.
        return mojangProvider.fetchSkinByName(targetName).thenCompose(skinData -> {
            if (skinData != null) {
                skinManager.applySkin(player, skinData);
                cacheManager.putSkin(player.getUniqueId(), skinData);
                return skinRepository.savePlayerSkin(player.getUniqueId(), skinData, null)
                        .thenApply(v -> true);
            }
            return CompletableFuture.completedFuture(false);
        });
    }

    @Override
    public CompletableFuture<Boolean> setSkin(UUID uuid, String targetName) {
        // With only a UUID there is no online player to apply to, so the skin is cached and stored
        // but not applied.
        return mojangProvider.fetchSkinByName(targetName).thenCompose(skinData -> {
            if (skinData != null) {
                cacheManager.putSkin(uuid, skinData);
                return skinRepository.savePlayerSkin(uuid, skinData, null)
                        .thenApply(v -> true);
            }
            return CompletableFuture.completedFuture(false);
        });
    }

    public CompletableFuture<Boolean> setSkinFromUrl(Player player, String url) {
        // Same flow as setSkin, but the MineSkin provider builds the skin from an image URL.
        return mineSkinProvider.fetchSkinByUrl(url).thenCompose(skinData -> {
            if (skinData != null) {
                skinManager.applySkin(player, skinData);
                cacheManager.putSkin(player.getUniqueId(), skinData);
                return skinRepository.savePlayerSkin(player.getUniqueId(), skinData, null)
                        .thenApply(v -> true);
            }
            return CompletableFuture.completedFuture(false);
        });
    }

    public void saveCurrentSkin(Player player) {
        // The cached skin is preferred; otherwise the first textures property of the live profile
        // is used and cached. If the profile has no textures property nothing is stored, and the
        // save future is not waited on in either case.
        SkinData current = cacheManager.getSkin(player.getUniqueId());
        if (current != null) {
            skinRepository.savePlayerSkin(player.getUniqueId(), current, null);
        } else {
            PlayerProfile profile = player.getPlayerProfile();
            for (ProfileProperty prop : profile.getProperties()) {
                if (prop.getName().equals("textures")) {
                    SkinData data = new SkinData(prop.getValue(), prop.getSignature());
                    cacheManager.putSkin(player.getUniqueId(), data);
                    skinRepository.savePlayerSkin(player.getUniqueId(), data, null);
                    return;
                }
            }
        }
    }

    public void saveSkinToGUI(String name, SkinData data) {
        // Entries go under gui.saved-skins.<name>; saving under an existing name replaces its
        // value and signature. The file is written before the GUI gets the new entry.
        getConfig().set("gui.saved-skins." + name + ".value", data.value());
        getConfig().set("gui.saved-skins." + name + ".signature", data.signature());
        saveConfig();
        skinGUI.addCustomSkin(name, data);
    }

    public SkinGUI getSkinGUI() {
        return skinGUI;
    }

    @Override
    public void clearSkin(Player player) {
        // The cache entry is dropped at once, while the stored skin is reset to null in the
        // background; the steps below run only after that save completes.
        cacheManager.invalidate(player.getUniqueId());
        skinRepository.savePlayerSkin(player.getUniqueId(), null, null).thenRun(() -> {
            // A version-4 (random) UUID counts as premium and is handed to SkinManager.clearSkin;
            // any other version goes through the Mojang lookup below.
            boolean isPremium = player.getUniqueId().version() == 4;
            if (isPremium) {
                skinManager.clearSkin(player);
            } else {
                mojangProvider.fetchSkinByName(player.getName()).thenAccept(mojangSkin -> {
                    if (mojangSkin != null) {
                        skinManager.applySkin(player, mojangSkin);
                    } else {
                        // Fallback order for a non-premium player: the Mojang skin of their own
                        // name, then the configured default-skin, then applySkin with null when no
                        // default is set. If the default-skin lookup returns null, no skin is
                        // applied.
                        String defaultSkinName = getConfig().getString("default-skin", "");
                        if (!defaultSkinName.isEmpty()) {
                            mojangProvider.fetchSkinByName(defaultSkinName).thenAccept(defaultSkin -> {
                                if (defaultSkin != null) {
                                    skinManager.applySkin(player, defaultSkin);
                                }
                            });
                        } else {
                            skinManager.applySkin(player, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public CompletableFuture<Boolean> updateSkin(Player player) {
        // Re-fetches the skin of the player's own name, so it also caches and stores it like any
        // other set.
        return setSkin(player, player.getName());
    }

    @Override
    public CompletableFuture<SkinData> getSkin(Player player) {
        // A repository hit is returned without being written back into the cache.
        SkinData cached = cacheManager.getSkin(player.getUniqueId());
        if (cached != null) {
            return CompletableFuture.completedFuture(cached);
        }
        return skinRepository.getPlayerSkin(player.getUniqueId());
    }

    /**
     * Original skin, history and favorites go straight to the repository and never touch the
     * cache.
     */
    @Override
    public CompletableFuture<SkinData> getOriginalSkin(Player player) {
        return skinRepository.getOriginalSkin(player.getUniqueId());
    }

    @Override
    public CompletableFuture<List<SkinData>> getHistory(Player player) {
        return skinRepository.getHistory(player.getUniqueId());
    }

    @Override
    public CompletableFuture<Boolean> addFavorite(Player player, String skinName) {
        return skinRepository.addFavorite(player.getUniqueId(), skinName);
    }
}
