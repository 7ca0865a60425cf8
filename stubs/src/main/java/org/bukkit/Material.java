// Stand-in for Bukkit's materials: the ones the plug-in, its tests and the console use.
package org.bukkit;

public enum Material {
    AIR, STONE, COMPASS, FISHING_ROD
}
