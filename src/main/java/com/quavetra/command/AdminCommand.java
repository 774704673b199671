package com.quavetra.command;

import com.quavetra.QuaveTraPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class AdminCommand implements CommandExecutor {
    private final QuaveTraPlugin plugin;

    public AdminCommand(QuaveTraPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("quavetra.admin")) {
            sender.sendMessage(plugin.getMiniMessage().deserialize("<red>You do not have permission."));
            return true;
        }
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            plugin.getCacheManager().clear();
            sender.sendMessage(plugin.getMiniMessage().deserialize("<green>QuaveTra has been reloaded."));
        } else {
            sender.sendMessage(plugin.getMiniMessage().deserialize("<red>Usage: /quavetra reload"));
        }
        return true;
    }
}
