/*
 * Handles /skin: with no arguments it opens the skin GUI, otherwise the first argument picks a
 * subcommand, and any word that matches none of them is taken as a player name whose skin is
 * fetched. Each branch checks its own permission, then calls into the plugin's skin methods; the
 * fetching branches send a progress line at once and the result line later from the future's
 * callback. Replies are MiniMessage strings deserialized through the plugin's shared instance. Tab
 * completion only suggests the subcommand words.
 */
package com.quavetra.command;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.quavetra.QuaveTraPlugin;
import com.quavetra.api.SkinData;
import com.quavetra.gui.SkinGUI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SkinCommand implements CommandExecutor, TabCompleter {
    private final QuaveTraPlugin plugin;
    private final SkinGUI skinGUI;

    public SkinCommand(QuaveTraPlugin plugin, SkinGUI skinGUI) {
        this.plugin = plugin;
        this.skinGUI = skinGUI;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Console and command blocks are refused because every branch needs a Player to apply or
        // read a skin.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMiniMessage().deserialize("<red>Only players can use this command."));
            return true;
        }

        // A bare /skin needs no permission check here and just opens the GUI.
        if (args.length == 0) {
            skinGUI.openGUI(player);
            return true;
        }

        // Only the subcommand word is lowercased; the name or URL in args[1] is passed on as
        // typed.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "set" -> {
                if (!player.hasPermission("quavetra.command.set")) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>You do not have permission."));
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>Usage: /skin set <name>"));
                    return true;
                }
                String targetName = args[1];
                player.sendMessage(plugin.getMiniMessage().deserialize("<gray>Fetching skin for <yellow>" + targetName + "</yellow>..."));
                // The reply runs when the fetch-and-save future completes, which may be on a
                // thread other than the one that ran the command.
                plugin.setSkin(player, targetName).thenAccept(success -> {
                    if (success) {
                        player.sendMessage(plugin.getMiniMessage().deserialize("<green>Successfully updated your skin to <yellow>" + targetName + "</yellow>."));
                    } else {
                        player.sendMessage(plugin.getMiniMessage().deserialize("<red>Failed to find skin for <yellow>" + targetName + "</yellow>."));
                    }
                });
            }
            // clear and reset are two spellings of the same action.
            case "clear", "reset" -> {
                if (!player.hasPermission("quavetra.command.clear")) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>You do not have permission."));
                    return true;
                }
                plugin.clearSkin(player);
                // This confirmation is sent right away, before clearSkin's background save and any
                // Mojang fallback lookup have finished.
                player.sendMessage(plugin.getMiniMessage().deserialize("<green>Your skin has been cleared/reset."));
            }
            case "save" -> {
                if (!player.hasPermission("quavetra.command.save")) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>You do not have permission."));
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>Usage: /skin save <name>"));
                    return true;
                }
                String saveName = args[1];
                // Same lookup order as saveCurrentSkin: the cached skin first, then the first
                // textures property of the live profile.
                SkinData currentSkin = plugin.getCacheManager().getSkin(player.getUniqueId());
                if (currentSkin == null) {
                    PlayerProfile profile = player.getPlayerProfile();
                    for (ProfileProperty prop : profile.getProperties()) {
                        if (prop.getName().equals("textures")) {
                            currentSkin = new SkinData(prop.getValue(), prop.getSignature());
                            break;
                        }
                    }
                }

                if (currentSkin != null) {
                    // Writes the skin into config.yml under the given name and adds it to the GUI;
                    // an existing entry with that name is replaced.
                    plugin.saveSkinToGUI(saveName, currentSkin);
                    player.sendMessage(plugin.getMiniMessage().deserialize("<green>Successfully saved your skin as <gold>" + saveName + "</gold> to the GUI!"));
                } else {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>You don't have a valid custom skin to save."));
                }
            }
            case "link" -> {
                // URL skins are gated by the seturl permission, not a link permission.
                if (!player.hasPermission("quavetra.command.seturl")) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>You do not have permission."));
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>Usage: /skin link <url>"));
                    return true;
                }
                String url = args[1];
                player.sendMessage(plugin.getMiniMessage().deserialize("<gray>Generating skin from URL... (This may take a few seconds)"));
                plugin.setSkinFromUrl(player, url).thenAccept(success -> {
                    if (success) {
                        player.sendMessage(plugin.getMiniMessage().deserialize("<green>Successfully updated your skin from the URL."));
                    } else {
                        player.sendMessage(plugin.getMiniMessage().deserialize("<red>Failed to generate skin from URL. Make sure it's a valid direct image link."));
                    }
                }).exceptionally(ex -> {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>An error occurred: " + ex.getMessage()));
                    return null;
                });
            }
            case "update" -> {
                if (!player.hasPermission("quavetra.command.update")) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>You do not have permission."));
                    return true;
                }
                player.sendMessage(plugin.getMiniMessage().deserialize("<gray>Updating your skin..."));
                // Update re-fetches the skin of the player's own name from Mojang and stores it
                // like a normal set.
                plugin.updateSkin(player).thenAccept(success -> {
                    if (success) {
                        player.sendMessage(plugin.getMiniMessage().deserialize("<green>Successfully updated your skin from Mojang."));
                    } else {
                        player.sendMessage(plugin.getMiniMessage().deserialize("<red>Failed to update your skin."));
                    }
                });
            }
            // Any unknown first word is treated as a name, so /skin Notch works like /skin set
            // Notch; a name equal to a subcommand word such as save can only be set through /skin
            // set.
            default -> {
                // Treat as name
                if (!player.hasPermission("quavetra.command.set")) {
                    player.sendMessage(plugin.getMiniMessage().deserialize("<red>You do not have permission."));
                    return true;
                }
                String targetName = args[0];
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

        // Returning true in every case stops Bukkit from printing the command's usage text.
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // The full list is returned whatever has been typed so far; from the second argument on,
        // an empty list means no suggestions instead of Bukkit's default player names.
        if (args.length == 1) {
            return List.of("set", "clear", "reset", "update", "link", "save");
        }
        return new ArrayList<>();
    }
}
