// Stand-in for the Bukkit server: worlds, online players, plug-ins, commands and the scheduler.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File worldContainer;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private PrintStream echo;

    public Server(File worldContainer) {
        this.worldContainer = worldContainer;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            new File(worldContainer, name).mkdirs();
            worlds.put(name, new World(name));
        }
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml from the loader, creates its main class, names its commands and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("plugin.yml not found");
            description = new Yaml().load(in);
        }
        String main = (String) description.get("main");
        JavaPlugin plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"));
        if (description.get("commands") instanceof Map<?, ?> declared) {
            for (Object label : declared.keySet()) {
                commands.put(label.toString().toLowerCase(), new PluginCommand(plugin));
            }
        }
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void shutdown() {
        List<Plugin> plugins = Arrays.asList(pluginManager.getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).onDisable();
        }
    }

    /** Runs "label arg..." as the sender typed it; false when no plug-in declares the label. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** A player joins, standing at the world's spawn. */
    public Player addPlayer(String name, World world) {
        Player player = new Player(this, name, world.getSpawnLocation());
        players.put(name.toLowerCase(), player);
        return player;
    }

    /** The player goes offline. */
    public void removePlayer(Player player) {
        players.remove(player.getName().toLowerCase(), player);
    }

    /**
     * Only an exact name matches here, ignoring case. A Bukkit server's getPlayer also returns the
     * closest online player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    /**
     * This is a copy taken now. Bukkit returns a live, unmodifiable view, which would change as
     * players leave.
     */
    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** The loaded worlds, the main world first. */
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /** Fails for the main world and for a world that a player is in, which stay loaded. */
    public boolean unloadWorld(World world, boolean save) {
        // The save flag is ignored and nothing is written, whereas Bukkit saves the world when
        // save is true.
        if (world == getWorlds().get(0)) return false;
        if (players.values().stream().anyMatch(player -> player.getWorld() == world)) return false;
        return worlds.remove(world.getName(), world);
    }

    public File getWorldContainer() {
        return worldContainer;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Prints every message a sender receives as "[who] text" from now on. */
    public void setEcho(PrintStream out) {
        echo = out;
    }

    public void echo(String who, String text) {
        if (echo != null) echo.println("[" + who + "] " + text);
    }
}
