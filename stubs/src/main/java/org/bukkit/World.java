// Stand-in for a Bukkit world: flat, stone below y 64 and air from y 64 up, unless a block was set.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(y < 64 ? Material.STONE : Material.AIR));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
