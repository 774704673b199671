// Stand-in for the Paper server, a host not rebuilt here: it loads the plug-in that plugin.yml on the
// class path names, lets players join, runs their commands, clicks and closes on one main thread, and
// stops. Its main method is a console over standard input.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;
import standin.SkinServices;

public class Server {
    private static final String USAGE = "join <name> [offline] | op <name> | cmd <name> <command line> | tab <name> <command line>"
            + " | click <name> <slot> | close <name> | show <name> | stop";
    private final ExecutorService mainThread = Executors.newSingleThreadExecutor();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler(mainThread);
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> permissions;
    private final SkinServices services;
    public final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Server(File root, SkinServices services) throws ReflectiveOperationException {
        this.services = services;
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name), ((Map<String, Object>) description.get("commands")).keySet());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** The default that plugin.yml gives a permission: true, false or op; op where it names none. */
    public Object permissionDefault(String permission) {
        return permissions.getOrDefault(permission, Map.of()).getOrDefault("default", "op");
    }

    /** Runs a task on the main thread and waits for it. */
    public <T> T run(Callable<T> task) {
        try {
            return mainThread.submit(task).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public void enable() {
        run(Executors.callable(plugin::onEnable));
    }

    /**
     * A premium player has a version-4 UUID, and the account's UUID and textures where the Mojang
     * stand-in knows the name; an offline player has the UUID of "OfflinePlayer:name" and no textures.
     */
    public Player join(String name, boolean premium) {
        Player player = new Player(this, premium ? services.account(name)
                : new PlayerProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        players.put(name.toLowerCase(), player);
        run(Executors.callable(() -> pluginManager.callEvent(new PlayerJoinEvent(player))));
        return player;
    }

    /** Runs a command line such as "skin set Notch" as the player. */
    public void command(Player player, String line) {
        String[] words = line.split(" ", -1);
        run(() -> plugin.getCommand(words[0]).execute(player, words[0], Arrays.copyOfRange(words, 1, words.length)));
    }

    public List<String> tabComplete(Player player, String line) {
        String[] words = line.split(" ", -1);
        return run(() -> plugin.getCommand(words[0]).tabComplete(player, words[0], Arrays.copyOfRange(words, 1, words.length)));
    }

    public InventoryClickEvent click(Player player, int slot) {
        return run(() -> {
            InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), slot);
            pluginManager.callEvent(event);
            return event;
        });
    }

    public void close(Player player) {
        run(Executors.callable(player::closeInventory));
    }

    public void stop() {
        run(Executors.callable(plugin::onDisable));
        mainThread.shutdown();
    }

    private void show(Player player) {
        run(Executors.callable(() -> {
            player.getPlayerProfile().getProperties().forEach(property -> System.out.println(property.getName() + ": "
                    + new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8)));
            Inventory menu = player.getOpenInventory();
            for (int slot = 0; menu != null && slot < menu.getSize(); slot++) {
                ItemStack item = menu.getItem(slot);
                if (item != null) {
                    System.out.println(slot + ": " + item.getType() + " "
                            + PlainTextComponentSerializer.plainText().serialize(item.getItemMeta().displayName()));
                }
            }
        }));
    }

    /** Starts the web-service stand-in with the account names in the file args[0], then the server in ./server. */
    public static void main(String[] args) throws Exception {
        SkinServices services = new SkinServices(Files.readAllLines(Path.of(args[0])));
        Server server = new Server(new File("server"), services);
        services.writeProviders(server.plugin.getDataFolder());
        server.enable();
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.split(" ", 3);
            try {
                Player player = server.players.get(words.length > 1 ? words[1].toLowerCase() : "");
                switch (words[0]) {
                    case "join" -> server.join(words[1], words.length < 3 || !words[2].equals("offline"));
                    case "op" -> player.setOp(true);
                    case "cmd" -> server.command(player, words[2]);
                    case "tab" -> System.out.println(server.tabComplete(player, words[2]));
                    case "click" -> System.out.println("cancelled: " + server.click(player, Integer.parseInt(words[2])).isCancelled());
                    case "close" -> server.close(player);
                    case "show" -> server.show(player);
                    default -> System.out.println(USAGE);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
        services.stop();
        System.exit(0);
    }
}
