// Stand-in for Bukkit's sounds: the one the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMEN_TELEPORT
}
