/*
 * Calls GameManager's public methods directly, without commands, and checks their boolean results
 * and side effects. It covers joining teams, adding and removing players from the prepared lists,
 * respawning hunters, and the refusal to add to teams once a game runs.
 */
package org.example.king_var.untitled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class GameManagerTest extends PluginTestBase {

    @Test
    void callsThatOtherPluginsReach() {
        Player a = join("a");
        Player b = join("b");
        Player c = join("c");
        assertTrue(game.addRunner(a));
        assertFalse(game.addRunner(a) || game.addHunter(a));
        assertTrue(game.addHunter(b));
        assertFalse(game.addRunner(b));

        assertTrue(game.addPreparedRunner(c) && game.removePreparedRunner(c));
        assertTrue(game.addPreparedHunter(c) && game.removePreparedHunter(c));
        assertTrue(heard(c, "§e✗ Вы удалены из списка спидраннеров!") && heard(c, "§e✗ Вы удалены из списка охотников!"));
        assertFalse(game.removePreparedRunner(c) || game.removePreparedHunter(c));

        b.teleport(at("world_nether", 5, 70, 5));
        // respawnHunter sends a hunter in the nether to the main world's spawn at 0, 64, 0. On the
        // runner a it changes nothing.
        game.respawnHunter(b);
        assertEquals(at("world", 0, 64, 0), b.getLocation());
        Location runnerSpot = at("world_nether", 5, 70, 5);
        a.teleport(runnerSpot);
        game.respawnHunter(a);
        assertEquals(runnerSpot, a.getLocation());

        type(a, "hunt start a @b");
        // Once the game is active, both team adds return false.
        assertFalse(game.addRunner(c) || game.addHunter(c));
    }
}
