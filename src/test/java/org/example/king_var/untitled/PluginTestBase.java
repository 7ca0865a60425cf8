package org.example.king_var.untitled;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.example.king_var.untitled.managers.GameManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from its plugin.yml into a fresh stand-in server with its world container in a temporary folder. */
abstract class PluginTestBase {

    @TempDir
    File container;
    Server server;
    Speedrun_mine plugin;
    GameManager game;

    @BeforeEach
    void loadPlugin() throws Exception {
        server = new Server(container);
        plugin = (Speedrun_mine) server.loadPlugin(getClass().getClassLoader());
        game = plugin.getGameManager();
    }

    Player join(String name) {
        return server.addPlayer(name, server.getWorld("world"));
    }

    /** The player types the command line; returns what the player receives for it. */
    List<String> type(Player player, String commandLine) {
        int before = player.getMessages().size();
        server.dispatchCommand(player, commandLine);
        return List.copyOf(player.getMessages().subList(before, player.getMessages().size()));
    }

    boolean heard(Player player, String text) {
        return player.getMessages().stream().anyMatch(message -> message.contains(text));
    }

    void call(Event event) {
        server.getPluginManager().callEvent(event);
    }

    void tick(int ticks) {
        server.getScheduler().tick(ticks);
    }

    Location at(String world, double x, double y, double z) {
        return new Location(server.getWorld(world), x, y, z);
    }
}
