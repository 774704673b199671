/*
 * Shows a paged chest menu of player heads and turns a click on a head into a skin change. The
 * head list is built once off the main thread from config: saved texture entries first, then
 * profiles fetched by name, and the whole list is then shuffled. Heads added later through
 * addCustomSkin go to the front. cachedHeads is shared between those background tasks and openGUI
 * under its own monitor. openGUI records each viewer's page in openPages, the click handler reads
 * it to step between pages, and the close handler drops it.
 */
package com.quavetra.gui;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.quavetra.QuaveTraPlugin;
import com.quavetra.api.SkinData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class SkinGUI implements Listener {

    private final QuaveTraPlugin plugin;
    private final Component title;
    /**
     * Inventory size from config, default 27; openGUI reserves the last nine slots as a control
     * row, so the size must exceed nine for any head to show.
     */
    private final int size;
    
    /**
     * Ordered list of finished heads that each page slices; it is locked on itself because the
     * loader tasks fill it while openGUI reads it.
     */
    private final List<ItemStack> cachedHeads = new ArrayList<>();
    /**
     * Page each viewer has open, keyed by player UUID; this is the clamped page that openGUI
     * actually showed.
     */
    private final Map<UUID, Integer> openPages = new ConcurrentHashMap<>();
    
    /**
     * Both arrows use Material.ARROW and differ only in display name, which is what lets isSimilar
     * tell them apart on click.
     */
    private final ItemStack nextButton;
    private final ItemStack prevButton;
    private final ItemStack filler;

    public SkinGUI(QuaveTraPlugin plugin) {
        this.plugin = plugin;
        this.title = plugin.getMiniMessage().deserialize(plugin.getConfig().getString("gui.title", "<dark_purple>Select a Random Skin"));
        this.size = plugin.getConfig().getInt("gui.size", 27);
        
        this.nextButton = createItem(Material.ARROW, "<green>Next Page");
        this.prevButton = createItem(Material.ARROW, "<red>Previous Page");
        this.filler = createItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        
        // Loading starts here and runs asynchronously, so openGUI can be called before any head
        // exists; it then only sends the loading message.
        loadHeadsAsync();
    }
    
    /**
     * Names are parsed as MiniMessage with italics turned off, since custom item names otherwise
     * render in italics.
     */
    private ItemStack createItem(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(plugin.getMiniMessage().deserialize(name).decoration(TextDecoration.ITALIC, false));
            item.setItemMeta(meta);
        }
        return item;
    }

    private void loadHeadsAsync() {
        plugin.getLogger().info("Loading skins for GUI...");
        CompletableFuture.runAsync(() -> {
            // Load Saved Skins from config
            ConfigurationSection saved = plugin.getConfig().getConfigurationSection("gui.saved-skins");
            // Each child key of gui.saved-skins becomes the head's display name; entries without a
            // value are skipped, and a missing signature is passed on as null.
            if (saved != null) {
                for (String key : saved.getKeys(false)) {
                    String value = saved.getString(key + ".value");
                    String signature = saved.getString(key + ".signature");
                    if (value != null && !value.isEmpty()) {
                        addCustomSkinSync(key, new SkinData(value, signature));
                    }
                }
            }

            List<String> names = plugin.getConfig().getStringList("gui.random-skins");
            for (String name : names) {
                try {
                    PlayerProfile profile = Bukkit.createProfile(name);
                    // complete() looks the profile up by name and blocks this task. If it throws,
                    // the name is logged and skipped. A head whose profile ends up without
                    // textures is still cached and is resolved by name when clicked.
                    profile.complete();
                    
                    ItemStack head = new ItemStack(Material.PLAYER_HEAD);
                    SkullMeta meta = (SkullMeta) head.getItemMeta();
                    if (meta != null) {
                        meta.setPlayerProfile(profile);
                        meta.displayName(plugin.getMiniMessage().deserialize("<yellow>" + name).decoration(TextDecoration.ITALIC, false));
                        meta.lore(List.of(
                                Component.empty(),
                                plugin.getMiniMessage().deserialize("<gray>Click to apply this skin!").decoration(TextDecoration.ITALIC, false)
                        ));
                        head.setItemMeta(meta);
                        synchronized (cachedHeads) {
                            cachedHeads.add(head);
                        }
                    }
                } catch (Exception e) {
                    plugin.getLogger().log(Level.WARNING, "Failed to fetch profile for GUI skin: " + name);
                }
            }
            synchronized (cachedHeads) {
                // The shuffle runs after the saved skins were inserted at index 0, so they are
                // mixed in with the fetched heads; only heads added after this point stay at the
                // front.
                Collections.shuffle(cachedHeads);
            }
            plugin.getLogger().info("Finished loading " + cachedHeads.size() + " skins for the GUI.");
        });
    }

    public void addCustomSkin(String name, SkinData data) {
        // Runs on the common pool like the loader, so the head shows up in the menu only once the
        // task has run.
        CompletableFuture.runAsync(() -> addCustomSkinSync(name, data));
    }

    private void addCustomSkinSync(String name, SkinData data) {
        // The profile gets a random UUID and the given name; its appearance comes only from the
        // textures property added next.
        PlayerProfile profile = Bukkit.createProfile(UUID.randomUUID(), name);
        // A null signature is stored as an empty string, so clicking this head later builds a
        // SkinData with an empty signature, not a null one.
        profile.getProperties().add(new ProfileProperty("textures", data.value(), data.signature() != null ? data.signature() : ""));
        
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setPlayerProfile(profile);
            meta.displayName(plugin.getMiniMessage().deserialize("<gold>" + name).decoration(TextDecoration.ITALIC, false));
            meta.lore(List.of(
                    Component.empty(),
                    plugin.getMiniMessage().deserialize("<gray>Saved Custom Skin").decoration(TextDecoration.ITALIC, false),
                    plugin.getMiniMessage().deserialize("<gray>Click to apply!").decoration(TextDecoration.ITALIC, false)
            ));
            head.setItemMeta(meta);
            synchronized (cachedHeads) {
                // Index 0 puts the most recently added custom head first on page 0.
                cachedHeads.add(0, head);
            }
        }
    }

    public void openGUI(Player player) {
        openGUI(player, 0);
    }

    /**
     * With size 27, each page holds 18 heads in slots 0 to 17. Forty heads give ceil(40 / 18) = 3
     * pages, and page 2 fills slots 0 to 3 with heads 36 to 39. An out-of-range page is clamped,
     * so page 5 shows page 2 and page -1 shows page 0.
     */
    public void openGUI(Player player, int page) {
        Inventory inventory = Bukkit.createInventory(null, size, title);

        synchronized (cachedHeads) {
            if (cachedHeads.isEmpty()) {
                player.sendMessage(plugin.getMiniMessage().deserialize("<red>The GUI is still loading or no skins are configured."));
                return;
            }
            
            int itemsPerPage = size - 9;
            int maxPages = (int) Math.ceil((double) cachedHeads.size() / itemsPerPage);
            
            if (page < 0) page = 0;
            if (page >= maxPages) page = maxPages - 1;
            
            int startIndex = page * itemsPerPage;
            int endIndex = Math.min(startIndex + itemsPerPage, cachedHeads.size());
            
            int slot = 0;
            for (int i = startIndex; i < endIndex; i++) {
                inventory.setItem(slot++, cachedHeads.get(i));
            }
            
            // Bottom filler
            for (int i = size - 9; i < size; i++) {
                inventory.setItem(i, filler);
            }
            
            // The arrows overwrite the first and last filler slots only when a page exists on that
            // side, so a single page shows a row of filler alone.
            if (page > 0) {
                inventory.setItem(size - 9, prevButton);
            }
            if (page < maxPages - 1) {
                inventory.setItem(size - 1, nextButton);
            }
        }

        // The inventory is opened after the lock is released. Opening it closes the previous page,
        // whose close removes the old entry, so the new page is stored after.
        player.openInventory(inventory);
        openPages.put(player.getUniqueId(), page);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The menu is recognised by its title alone, so any view with an equal title is handled
        // here.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!event.getView().title().equals(title)) return;

        // Cancelling before any other check keeps items from being moved by any click in this
        // view, including clicks on filler or empty slots.
        event.setCancelled(true);
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR) return;

        if (clicked.isSimilar(nextButton)) {
            // Without a stored page the step starts from 0; openGUI clamps the result, so stepping
            // past either end reopens the edge page.
            int currentPage = openPages.getOrDefault(player.getUniqueId(), 0);
            openGUI(player, currentPage + 1);
            return;
        }
        if (clicked.isSimilar(prevButton)) {
            int currentPage = openPages.getOrDefault(player.getUniqueId(), 0);
            openGUI(player, currentPage - 1);
            return;
        }
        if (clicked.isSimilar(filler)) return;

        if (clicked.getType() == Material.PLAYER_HEAD) {
            SkullMeta meta = (SkullMeta) clicked.getItemMeta();
            if (meta != null && meta.getPlayerProfile() != null) {
                PlayerProfile profile = meta.getPlayerProfile();
                // Closing first fires onInventoryClose, which removes this player's page entry.
                player.closeInventory();
                
                // A head with a textures property is applied at once: on the player, in the cache,
                // and in the repository with a null original, which savePlayerSkin treats as
                // keeping the stored original.
                for (ProfileProperty prop : profile.getProperties()) {
                    if (prop.getName().equals("textures")) {
                        SkinData data = new SkinData(prop.getValue(), prop.getSignature());
                        plugin.getSkinManager().applySkin(player, data);
                        plugin.getCacheManager().putSkin(player.getUniqueId(), data);
                        plugin.getSkinRepository().savePlayerSkin(player.getUniqueId(), data, null);
                        
                        String name = profile.getName() != null ? profile.getName() : "Custom Skin";
                        player.sendMessage(plugin.getMiniMessage().deserialize("<green>Successfully updated your skin to <yellow>" + name + "</yellow>."));
                        return;
                    }
                }
                
                // A head without textures, such as one whose lookup in the loader did not fill
                // them, falls back to plugin.setSkin by name; if the profile has no name either,
                // the click only closes the menu.
                String targetName = profile.getName();
                if (targetName != null) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<gray>Fetching skin for <yellow>" + targetName + "</yellow>..."));
                    plugin.setSkin(player, targetName).thenAccept(success -> {
                        if (success) {
                            player.sendMessage(plugin.getMiniMessage().deserialize("<green>Successfully updated your skin to <yellow>" + targetName + "</yellow>."));
                        } else {
                            player.sendMessage(plugin.getMiniMessage().deserialize("<red>Failed to find skin for <yellow>" + targetName + "</yellow>."));
                        }
                    });
                }
            }
        }
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Removing the entry on close keeps the map limited to players whose menu was not closed,
        // and a later openGUI starts from the page it is given.
        if (event.getView().title().equals(title)) {
            openPages.remove(event.getPlayer().getUniqueId());
        }
    }
}
