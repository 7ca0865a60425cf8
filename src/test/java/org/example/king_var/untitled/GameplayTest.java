/*
 * Fires Bukkit events and advances the scheduler to check what the plug-in does during a running
 * game. It covers the head-start freeze and countdown, compass tracking through portals, deaths,
 * quits, the dragon win, and the hunters' grappling hook. The helpers build each event from the
 * player's current state, fire it through the plug-in manager, and return it, so a test can read
 * what the listeners changed on it.
 */
package org.example.king_var.untitled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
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
import org.junit.jupiter.api.Test;

class GameplayTest extends PluginTestBase {

    /**
     * The from-location is the player's current one, and the returned event shows whether a
     * listener rewrote its destination.
     */
    private PlayerMoveEvent move(Player player, Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
        call(event);
        return event;
    }

    /**
     * The quit event fires before the player leaves the online list, so the plug-in's handler
     * still sees that player as online.
     */
    private void quit(Player player) {
        call(new PlayerQuitEvent(player));
        server.removePlayer(player);
    }

    /**
     * The hook lands IN_GROUND at the given point of the main world, which is the bite the
     * grappling hook reacts to.
     */
    private PlayerFishEvent fish(Player player, double x, double y, double z) {
        FishHook hook = new FishHook(at("world", x, y, z));
        PlayerFishEvent event = new PlayerFishEvent(player, hook, PlayerFishEvent.State.IN_GROUND);
        call(event);
        return event;
    }

    @Test
    void headStartHoldsHuntersBackThenReleasesThem() {
        Player a = join("a");
        Player b = join("b");
        type(a, "hunt start a @b");
        Location spawn = b.getLocation();
        // A frozen hunter's step up has its destination reset to the spawn he stood on.
        assertEquals(spawn, move(b, at("world", 0, 65, 0)).getTo());
        Location turn = b.getLocation();
        // A move to the very same location, such as only turning, is left as the same object.
        assertSame(turn, move(b, turn).getTo());
        Location step = at("world", 1, 64, 0);
        assertSame(step, move(a, step).getTo());

        b.getMessages().clear();
        // Through tick 599 the hunter stays frozen and hears only these seven countdown notices.
        // On tick 600 he is released.
        tick(599);
        assertTrue(game.isFrozen(b));
        assertEquals(List.of("§e⏱ До начала охоты: 20 сек", "§e⏱ До начала охоты: 10 сек", "§e⏱ До начала охоты: 5 сек",
                "§e⏱ До начала охоты: 4 сек", "§e⏱ До начала охоты: 3 сек", "§e⏱ До начала охоты: 2 сек",
                "§e⏱ До начала охоты: 1 сек"), b.getMessages());
        tick(1);
        assertFalse(game.isFrozen(b));
        assertTrue(heard(b, "§c⚡ ФОРА ЗАКОНЧИЛАСЬ! Охотитесь!"));
        assertTrue(heard(a, "§c⚠ ФОРА ЗАКОНЧИЛАСЬ! Охотники свободны!"));
        // Once released, a hunter's move passes through unchanged.
        assertSame(step, move(b, step).getTo());
    }

    @Test
    void compassTracksTheNearestRunnerThroughPortals() {
        Player near = join("near");
        Player far = join("far");
        Player hunter = join("hunter");
        // The hunter stands at spawn, with the two runners 10 and 50 blocks away along x.
        near.teleport(at("world", 10, 64, 0));
        far.teleport(at("world", 50, 64, 0));
        type(hunter, "hunt start near far @hunter");
        tick(1);
        assertEquals(near.getLocation(), hunter.getCompassTarget());

        // near goes offline without a quit event, yet within 20 ticks the compass moves on to far,
        // the nearest runner still online.
        server.removePlayer(near);
        tick(20);
        assertEquals(far.getLocation(), hunter.getCompassTarget());

        Location portal = far.getLocation();
        // The stored portal location is where far stood on entering. The overworld hunter's
        // compass then points at that portal instead of at far in the nether.
        call(new PlayerPortalEvent(far, portal));
        far.teleport(at("world_nether", 7, 70, 7));
        assertEquals(portal, game.getPortalLocation(far));
        assertTrue(heard(far, "§6📍 Локация портала сохранена для Охотников"));
        tick(20);
        assertEquals(portal, hunter.getCompassTarget());

        hunter.teleport(at("world_the_end", 3, 64, 3));
        tick(20);
        // With the hunter in the end and the only runner in the nether, the target becomes the
        // nether's spawn at 0, 64, 0.
        assertEquals(at("world_nether", 0, 64, 0), hunter.getCompassTarget());

        // The portal of a hunter is neither stored nor announced.
        call(new PlayerPortalEvent(hunter, hunter.getLocation()));
        assertNull(game.getPortalLocation(hunter));
        assertFalse(heard(hunter, "Локация портала"));
    }

    @Test
    void deadHunterIsNamedGetsACompassAndRespawnsAtTheMainWorldSpawn() {
        Player a = join("a");
        Player b = join("b");
        type(a, "hunt start a @b");
        b.getInventory().clear();
        b.setKiller(a);
        PlayerDeathEvent death = new PlayerDeathEvent(b, "b died");
        call(death);
        // The death message is rewritten to name the killer.
        assertEquals("§cb§7 был убит §ca", death.getDeathMessage());
        // The compass is not given during the death event, only one tick later.
        assertFalse(b.getInventory().contains(Material.COMPASS));
        tick(1);
        assertTrue(b.getInventory().contains(Material.COMPASS));

        b.setKiller(null);
        death = new PlayerDeathEvent(b, "b died");
        call(death);
        // Without a killer, the message names the environment instead.
        assertEquals("§cb§7 был убит §cОкружающая среда", death.getDeathMessage());

        b.teleport(at("world_nether", 30, 70, 30));
        // The event offers 10, 64, 10, and the hunter died in the nether, yet the respawn is moved
        // to the main world's spawn.
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(b, at("world", 10, 64, 10));
        call(respawn);
        assertEquals(at("world", 0, 64, 0), respawn.getRespawnLocation());
    }

    @Test
    void deadRunnersLeaveAndTheLastGivesHuntersTheWin() {
        Player a = join("a");
        Player b = join("b");
        Player c = join("c");
        type(a, "hunt start a c @b");
        // Losing one of two runners only shrinks the team. The game ends only with the last
        // runner.
        call(new PlayerDeathEvent(a, "a died"));
        assertEquals(Set.of(c), game.getRunners());
        assertTrue(game.isGameActive());
        call(new PlayerDeathEvent(c, "c died"));
        assertTrue(heard(b, "§c║   ОХОТНИКИ ВЫИГРАЛИ!   ║"));
        assertFalse(game.isGameActive());
    }

    @Test
    void quittersLeaveTheirTeamsAndTheLastRunnerGivesHuntersTheWin() {
        Player a = join("a");
        Player b = join("b");
        Player c = join("c");
        Player d = join("d");
        type(a, "hunt start a c @b @d");
        // A hunter who quits is dropped from the hunters too, but only the runners running out
        // ends the game.
        quit(d);
        assertEquals(Set.of(b), game.getHunters());
        quit(a);
        assertEquals(Set.of(c), game.getRunners());
        assertTrue(game.isGameActive());
        quit(c);
        assertTrue(heard(b, "§e🏆 Все спидраннеры мертвы!"));
        assertFalse(game.isGameActive());
    }

    @Test
    void dragonDeathGivesTheRunnerTheWin() {
        Player a = join("a");
        join("b");
        type(a, "hunt start a @b");
        World end = server.getWorld("world_the_end");
        // A plain entity dying in the end is ignored, and only an EnderDragon's death ends the
        // game.
        call(new EntityDeathEvent(new Entity(end.getSpawnLocation())));
        assertTrue(game.isGameActive());
        call(new EntityDeathEvent(new EnderDragon(end.getSpawnLocation())));
        assertTrue(heard(a, "§a║  СПИДРАННЕР ВЫИГРАЛ!   ║"));
        assertTrue(heard(a, "§e🏆 a убил дракона!"));
        assertFalse(game.isGameActive());
    }

    @Test
    void grapplingHookLiftsHuntersToTheFirstFreeSpotThenCoolsDown() {
        Player a = join("a");
        Player b = join("b");
        type(a, "hunt start a @b");
        b.getInventory().setItemInMainHand(new ItemStack(Material.FISHING_ROD, 1));
        World world = server.getWorld("world");

        // The hook at y 64.2 lifts the hunter to y 66.7, and the hook itself is removed
        // afterwards.
        PlayerFishEvent cast = fish(b, 3, 64.2, 3);
        assertEquals(66.7, b.getLocation().getY(), 1e-9);
        assertFalse(cast.getHook().isValid());
        assertTrue(heard(b, "§d✨ Крюк-кошка активирован! Телепортация выполнена!"));
        // A second cast inside the cooldown is cancelled and leaves him in place at x 3.
        cast = fish(b, 9, 64.2, 9);
        assertTrue(cast.isCancelled());
        assertTrue(b.getMessages().get(b.getMessages().size() - 1).startsWith("§c⏱ Крюк-кошка перезаряжается: "));
        assertEquals(3, b.getLocation().getX());

        // A cooldown of 0 lets the next cast through, as the following pulls show.
        game.setHookCooldown(b, 0);
        // With stone at y 66, the landing moves up to 67.7, the first free spot above it.
        world.getBlockAt(3, 66, 3).setType(Material.STONE);
        fish(b, 3, 64.2, 3);
        assertEquals(67.7, b.getLocation().getY(), 1e-9);

        game.setHookCooldown(b, 0);
        // Filling y 66 to 72 with stone leaves no free spot, so he stays at 67.7.
        for (int y = 66; y <= 72; y++) {
            world.getBlockAt(3, y, 3).setType(Material.STONE);
        }
        fish(b, 3, 64.2, 3);
        assertEquals(67.7, b.getLocation().getY(), 1e-9);
        assertTrue(heard(b, "§c✗ Нет свободного места над крюком!"));

        game.setHookCooldown(b, 0);
        // At y 80 the hook hangs in air with nothing to hold, so no pull happens.
        fish(b, 5, 80, 5);
        assertTrue(heard(b, "§c✗ Крюк не за что зацепиться!"));
        assertEquals(3, b.getLocation().getX());
    }

    @Test
    void grapplingHookIsOnlyForHuntersWithARodDuringAGame() {
        Player a = join("a");
        Player b = join("b");
        a.getInventory().setItemInMainHand(new ItemStack(Material.FISHING_ROD, 1));
        b.getInventory().setItemInMainHand(new ItemStack(Material.FISHING_ROD, 1));
        Location spawn = b.getLocation();
        // b fishes before any game, a fishes as a runner, and b fishes again holding a compass
        // rather than a rod. None of these casts moves anyone or starts a cooldown.
        fish(b, 3, 64.2, 3);
        type(a, "hunt start a @b");
        fish(a, 3, 64.2, 3);
        b.getInventory().setItemInMainHand(new ItemStack(Material.COMPASS, 1));
        fish(b, 3, 64.2, 3);
        assertEquals(spawn, a.getLocation());
        assertEquals(spawn, b.getLocation());
        assertFalse(game.isHookOnCooldown(a) || game.isHookOnCooldown(b));
    }
}
