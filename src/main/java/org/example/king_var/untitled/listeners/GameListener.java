/*
 * Ends or steers a game kept by GameManager by reacting to server events while that game is
 * active. Runners who quit or die are removed, and when none are left the hunters win. The first
 * runner the set yields is declared winner when any ender dragon dies. Hunters get a kit one tick
 * after death and respawn at the first world's spawn, runners' portal entry points are recorded,
 * and frozen players are held in place.
 */
package org.example.king_var.untitled.listeners;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.example.king_var.untitled.managers.GameManager;

public class GameListener implements Listener {

    /**
     * Shared with the other listeners, so role, freeze and game-state changes made here are
     * visible to them.
     */
    private final GameManager gameManager;

    public GameListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    // --- Игрок вышел с сервера ---
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Role changes are only made during an active game, so a player leaving outside one keeps
        // whatever role they had.
        if (!gameManager.isGameActive()) {
            return;
        }

        if (gameManager.isRunner(player)) {
            gameManager.removeRunner(player);
            // The check runs after removal, so the last runner leaving ends the game at once.
            if (gameManager.getRunners().isEmpty()) {
                gameManager.huntersWin();
            }
        } else if (gameManager.isHunter(player)) {
            // Охотник вышел - игра продолжается
            gameManager.removeHunter(player);
        }
    }

    // --- Блокировка движения для замороженных игроков ---
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // Only a change of x, y or z counts as movement. For example, from x 10.0 to 10.3 resets
        // the destination to 10.0, while a yaw or pitch change passes through untouched.
        if (gameManager.isFrozen(player)) {
            // Блокируем перемещение, повороты головы разрешены
            if (event.getFrom().getX() != event.getTo().getX() ||
                    event.getFrom().getY() != event.getTo().getY() ||
                    event.getFrom().getZ() != event.getTo().getZ()) {
                event.setTo(event.getFrom());
            }
        }
    }

    // --- Смерть охотника → kit ---
    @EventHandler
    public void onHunterDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        // Both death handlers receive every PlayerDeathEvent, and each acts only on its own role.
        if (!gameManager.isHunter(player)) return;
        if (!gameManager.isGameActive()) return;

        // Показываем кто убил
        Player killer = player.getKiller();
        // getKiller is null when no player caused the death, so a fall or mob death shows the
        // fallback name.
        String killerName = killer != null ? killer.getName() : "Окружающая среда";

        event.setDeathMessage("§c" + player.getName() + "§7 был убит §c" + killerName);

        // Выдаём kit через тик
        Bukkit.getScheduler().scheduleSyncDelayedTask(
                Bukkit.getPluginManager().getPlugin("speedrun-mine"),
                () -> gameManager.giveHunterKit(player),
                1L
        );
    }

    // --- Респавн охотника ---
    @EventHandler
    public void onHunterRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();

        // Ignoring non-hunters leaves runners and spectators on the server's normal respawn point.
        if (!gameManager.isHunter(player)) return;
        if (!gameManager.isGameActive()) return;

        // Возрождаем на спавне основного мира
        event.setRespawnLocation(Bukkit.getWorlds().get(0).getSpawnLocation());
    }

    // --- Портал → передача локации для отслеживания ---
    @EventHandler
    public void onPortal(PlayerPortalEvent event) {
        Player player = event.getPlayer();

        // event.getFrom is the spot where the runner entered the portal, before the world change.
        if (!gameManager.isRunner(player)) return;
        if (!gameManager.isGameActive()) return;

        // Сохраняем локацию портала
        gameManager.recordPortalLocation(player, event.getFrom());

        // Уведомляем игрока
        player.sendMessage("§6📍 Локация портала сохранена для Охотников");
    }

    // --- Убийство эндер-дракона → победа бегунов ---
    @EventHandler
    public void onDragonDeath(EntityDeathEvent event) {
        // EntityDeathEvent fires for every entity, so all other deaths are dropped here.
        if (!(event.getEntity() instanceof EnderDragon)) return;
        if (!gameManager.isGameActive()) return;

        // Бегуны убили дракона → победа бегунов
        Set<Player> runners = gameManager.getRunners();
        if (!runners.isEmpty()) {
            // The winner is simply the first runner the set yields, not necessarily whoever killed
            // the dragon.
            Player winner = runners.iterator().next();
            gameManager.runnerWins(winner);
        }
    }


    // --- Смерть бегуна → проверка победы охотников ---
    @EventHandler
    public void onRunnerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // Removing the runner before the check lets this very death count toward an empty runner
        // set.
        if (!gameManager.isRunner(player)) return;
        if (!gameManager.isGameActive()) return;

        // Бегун умер → проверяем, есть ли ещё живые бегуны
        gameManager.removeRunner(player);

        if (gameManager.getRunners().isEmpty()) {
            // Все бегуны мертвы → победа охотников
            gameManager.huntersWin();
        }
    }
}
