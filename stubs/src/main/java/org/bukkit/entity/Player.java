// Stand-in for a Bukkit player: keeps every message it receives.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender, OfflinePlayer {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private Location compassTarget;
    private Player killer;

    public Player(Server server, String name, Location location) {
        super(location);
        this.server = server;
        this.name = name;
        // Matches an offline-mode server; online-mode servers give the account's UUID instead.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return server.getPlayer(name) == this;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Location getCompassTarget() {
        return compassTarget;
    }

    public void setCompassTarget(Location target) {
        compassTarget = target.clone();
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    @Override
    public void sendMessage(String message) {
        // Bukkit keeps no record of sent messages; this stores each one and passes it to
        // server.echo.
        messages.add(message);
        server.echo(name, message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
