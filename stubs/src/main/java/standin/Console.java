// Stand-in server console: loads plug-in jars and plays their game by typed lines (see README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

public final class Console {

    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.setEcho(OUT);
        for (String jar : args) {
            server.loadPlugin(new URLClassLoader(new URL[]{new File(jar).toURI().toURL()}, Console.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                run(server, line);
            } catch (RuntimeException e) {
                OUT.println("error: " + e);
            }
        }
        server.shutdown();
    }

    private static void run(Server server, String line) {
        String[] words = line.split("\\s+");
        PluginManager events = server.getPluginManager();
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
        } else if (words[0].equals("join")) {
            server.addPlayer(words[1], world(server, words.length > 2 ? words[2] : "world"));
        } else if (words[0].equals("block")) {
            World world = world(server, words.length > 5 ? words[5] : "world");
            world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])).setType(Material.valueOf(words[4].toUpperCase()));
        } else if (words[0].equals("dragon")) {
            events.callEvent(new EntityDeathEvent(new EnderDragon(new Location(server.getWorld("world_the_end"), 0, 64, 0))));
        } else if (words[0].equals("tick")) {
            server.getScheduler().tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
        } else if (server.getPlayer(words[0]) == null) {
            OUT.println("unknown verb or player: " + words[0]);
        } else {
            runPlayer(server, server.getPlayer(words[0]), words, line);
        }
    }

    private static void runPlayer(Server server, Player player, String[] words, String line) {
        PluginManager events = server.getPluginManager();
        String verb = words.length > 1 ? words[1] : "";
        if (verb.startsWith("/")) {
            server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
        } else if (verb.equals("move")) {
            PlayerMoveEvent move = new PlayerMoveEvent(player, player.getLocation(), at(player.getWorld(), words));
            events.callEvent(move);
            player.teleport(move.getTo());
        } else if (verb.equals("portal")) {
            World target = world(server, words[2]);
            events.callEvent(new PlayerPortalEvent(player, player.getLocation()));
            // The player always lands at the target world's spawn, whatever listeners do with the
            // event. On a real server, PlayerPortalEvent carries a destination that listeners can
            // change with setTo or cancel, and the player goes where the event says.
            player.teleport(target.getSpawnLocation());
        } else if (verb.equals("hold")) {
            player.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[2].toUpperCase()), 1));
        } else if (verb.equals("fish")) {
            FishHook hook = new FishHook(at(player.getWorld(), words));
            events.callEvent(new PlayerFishEvent(player, hook, PlayerFishEvent.State.IN_GROUND));
        } else if (verb.equals("die")) {
            Player killer = words.length > 2 ? server.getPlayer(words[2]) : null;
            player.setKiller(killer);
            // The inventory is emptied before PlayerDeathEvent is called, so listeners find it
            // empty. A real server calls the event while the inventory still holds the items and
            // clears it afterwards.
            player.getInventory().clear();
            PlayerDeathEvent death = new PlayerDeathEvent(player, player.getName() + (killer != null ? " was slain by " + killer.getName() : " died"));
            events.callEvent(death);
            if (death.getDeathMessage() != null) {
                server.getOnlinePlayers().forEach(p -> p.sendMessage(death.getDeathMessage()));
            }
        } else if (verb.equals("respawn")) {
            PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, world(server, "world").getSpawnLocation());
            events.callEvent(respawn);
            player.teleport(respawn.getRespawnLocation());
        } else if (verb.equals("quit")) {
            events.callEvent(new PlayerQuitEvent(player));
            server.removePlayer(player);
        } else if (verb.equals("status")) {
            OUT.println(player.getName() + ": " + player.getLocation() + ", compass " + player.getCompassTarget()
                    + ", items " + player.getInventory().getItems());
        } else {
            OUT.println("unknown verb: " + verb);
        }
    }

    private static Location at(World world, String[] words) {
        return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
    }

    private static World world(Server server, String name) {
        World world = server.getWorld(name);
        if (world == null) throw new IllegalArgumentException("unknown world: " + name);
        return world;
    }
}
