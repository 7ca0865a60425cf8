/*
 * Runs one round between runners and hunters and holds the player sets, timers, portal locations
 * and hook cooldowns that the rest of the plugin queries. Teams are either staged in the prepared
 * sets and launched through startGameFromPrepared, or passed straight to startGame, which fills
 * the live sets, freezes the hunters and schedules two repeating tasks: the headstart countdown
 * and a CompassTracker built with this manager. The countdown unfreezes the hunters when it
 * reaches zero. stopGame, also reached through runnerWins and huntersWin, cancels both tasks and
 * empties the live sets and the hook cooldowns. Adding players, changing the headstart and
 * resetting a world are all refused while gameActive is true.
 */
package org.example.king_var.untitled.managers;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.example.king_var.untitled.trackers.CompassTracker;

public class GameManager {

    private final Plugin plugin;
    /**
     * Guards most public methods. It is set by startGame and cleared only by stopGame.
     */
    private boolean gameActive = false;
    /**
     * Headstart length used by the next startGame. setHeadstartTime keeps it within 10 to 300.
     */
    private int headstartSeconds = 30;
    /**
     * Seconds left in the current headstart. It is reset from headstartSeconds at start and
     * decremented once per timer run.
     */
    private int headstartCountdown;
    /**
     * A value of -1 means no task is scheduled. stopGame and the timer itself reset it after
     * cancelling, so a task is never cancelled twice.
     */
    private int headstartTaskId = -1;
    private int compassTrackerTaskId = -1;

    private final Set<Player> runners = new HashSet<>();
    private final Set<Player> hunters = new HashSet<>();
    /**
     * Holds the hunters only during the headstart. It is emptied when the countdown hits zero or
     * the game stops. isFrozen exposes it to callers.
     */
    private final Set<Player> frozenPlayers = new HashSet<>();

    /**
     * Staging sets filled before a game. A player can be in at most one of them, and neither is
     * cleared when a game starts or stops.
     */
    private final Set<Player> preparedRunners = new HashSet<>();

    private final Set<Player> preparedHunters = new HashSet<>();

    /**
     * Keyed by runner. It is cleared only when a new game starts, so entries from a finished game
     * stay readable until then.
     */
    private final Map<Player, Location> portalLocations = new HashMap<>();
    /**
     * Values are absolute end times from System.currentTimeMillis, not durations.
     */
    private final Map<UUID, Long> hookCooldowns = new ConcurrentHashMap<>();  // Кулдауны крюка по UUID игрока

    public GameManager(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Does nothing if a game is already running. The caller's lists are copied into the sets, so a
     * player listed twice appears once.
     */
    public void startGame(List<Player> runnersIn, List<Player> huntersIn) {
        if (gameActive) return;

        // Leftovers from an earlier game are dropped before the new teams are added. Without this,
        // a stopped game's portal data would mix into the new one.
        runners.clear();
        hunters.clear();
        frozenPlayers.clear();
        portalLocations.clear();

        runners.addAll(runnersIn);
        hunters.addAll(huntersIn);

        gameActive = true;
        // The countdown is reset here, before any message uses it, so the announcements below show
        // the full headstart.
        headstartCountdown = headstartSeconds;

        // Очистка инвентарей
        for (Player runner : runners) {
            runner.getInventory().clear();
            runner.sendMessage("§a✓ Игра началась! У вас есть фора " + headstartCountdown + " секунд!");
        }

        // Only hunters are frozen. Their inventories are not cleared, so the compass is added to
        // whatever they already carry.
        for (Player hunter : hunters) {
            frozenPlayers.add(hunter);
            giveHunterKit(hunter);
            hunter.sendMessage("§c✓ Игра началась! Вы заморожены на " + headstartCountdown + " секунд!");
        }

        // Both tasks are scheduled only after the sets are filled and the countdown is set,
        // because both read that state.
        startHeadstartTimer();
        startCompassTracker();
        broadcastMessage("§6========== ИГРА НАЧАТА ==========");
        broadcastMessage("§eСпидраннеры: " + getPlayerNames(runners));
        broadcastMessage("§eОхотники: " + getPlayerNames(hunters));
        broadcastMessage("§eФора: " + headstartCountdown + " секунд");
        broadcastMessage("§6====================================");
    }

    /**
     * Ignored when no game is running. Because of this, runnerWins and huntersWin can each end a
     * game only once.
     */
    public void stopGame() {
        if (!gameActive) return;

        gameActive = false;
        frozenPlayers.clear();
        hookCooldowns.clear(); // Очищаем кулдауны

        // Cancelling is needed even after a win. Otherwise the countdown could keep running and
        // unfreeze or message players after the game is over.
        if (headstartTaskId != -1) {
            Bukkit.getScheduler().cancelTask(headstartTaskId);
            headstartTaskId = -1;
        }

        if (compassTrackerTaskId != -1) {
            Bukkit.getScheduler().cancelTask(compassTrackerTaskId);
            compassTrackerTaskId = -1;
        }

        broadcastMessage("§c========== ИГРА ОСТАНОВЛЕНА ==========");
        runners.clear();
        hunters.clear();
    }

    /**
     * Players who are not hunters are ignored. The target is the spawn of the first world in the
     * server's world list.
     */
    public void respawnHunter(Player hunter) {
        if (!isHunter(hunter)) return;
        hunter.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
    }

    public void giveHunterKit(Player player) {
        // Offline or null players get nothing and no message.
        if (player == null || !player.isOnline()) return;
        player.getInventory().addItem(new ItemStack(Material.COMPASS, 1));
        player.sendMessage("§c🧭 Компас выдан!");
    }

    public void setHeadstartTime(int seconds) {
        if (gameActive) return;
        // Out-of-range values are clamped, not rejected. For example, 5 becomes 10 and 400 becomes
        // 300. A call made during a game is silently ignored.
        if (seconds < 10) seconds = 10;
        if (seconds > 300) seconds = 300;

        headstartSeconds = seconds;
    }

    public int getHeadstartTime() {
        return headstartSeconds;
    }

    private void startHeadstartTimer() {
        // The task runs on the main thread every 20 ticks, and its first run is also after 20
        // ticks. With a 30-second headstart, the first run therefore drops the count to 29.
        headstartTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            headstartCountdown--;

            // When the count reaches zero, the hunters are freed by emptying frozenPlayers.
            if (headstartCountdown <= 0) {
                frozenPlayers.clear();

                for (Player hunter : hunters) {
                    if (hunter.isOnline()) {
                        hunter.sendMessage("§c⚡ ФОРА ЗАКОНЧИЛАСЬ! Охотитесь!");
                    }
                }

                broadcastMessage("§c⚠ ФОРА ЗАКОНЧИЛАСЬ! Охотники свободны!");

                // The task cancels itself after releasing the hunters, so it runs exactly
                // headstartSeconds times.
                Bukkit.getScheduler().cancelTask(headstartTaskId);
                headstartTaskId = -1;
            } else if (headstartCountdown % 10 == 0 || headstartCountdown <= 5) {
                for (Player hunter : hunters) {
                    if (hunter.isOnline()) {
                        hunter.sendMessage("§e⏱ До начала охоты: " + headstartCountdown + " сек");
                    }
                }
            }
        }, 20L, 20L);
    }

    private void startCompassTracker() {
        CompassTracker tracker = new CompassTracker(this);
        // The tracker starts with no delay and repeats every 20 ticks. Its id is kept so stopGame
        // can cancel it.
        compassTrackerTaskId = tracker.runTaskTimer(plugin, 0L, 20L).getTaskId();
    }

    public boolean isFrozen(Player player) {
        return frozenPlayers.contains(player);
    }

    public Set<Player> getRunners() {
        // Returns a copy, so callers cannot change the live team.
        return new HashSet<>(runners);
    }

    public Set<Player> getHunters() {
        return new HashSet<>(hunters);
    }

    public boolean isRunner(Player player) {
        return runners.contains(player);
    }

    public boolean isHunter(Player player) {
        return hunters.contains(player);
    }

    /**
     * Refused during a game, or if the player is already on either team.
     */
    public boolean addRunner(Player player) {
        if (gameActive) return false;
        if (isRunner(player) || isHunter(player)) return false;
        hunters.remove(player);
        runners.add(player);
        return true;
    }

    public boolean addHunter(Player player) {
        if (gameActive) return false;
        if (isHunter(player) || isRunner(player)) return false;
        runners.remove(player);
        hunters.add(player);
        return true;
    }

    public void removeRunner(Player player) {
        runners.remove(player);
    }

    public void removeHunter(Player player) {
        hunters.remove(player);
    }

    /**
     * Announces the winner by name, then ends the game through stopGame.
     */
    public void runnerWins(Player winner) {
        if (!gameActive) return;

        broadcastMessage("§a╔════════════════════════╗");
        broadcastMessage("§a║  СПИДРАННЕР ВЫИГРАЛ!   ║");
        broadcastMessage("§a╚════════════════════════╝");
        broadcastMessage("§e🏆 " + winner.getName() + " убил дракона!");

        stopGame();
    }

    public void huntersWin() {
        if (!gameActive) return;

        broadcastMessage("§c╔════════════════════════╗");
        broadcastMessage("§c║   ОХОТНИКИ ВЫИГРАЛИ!   ║");
        broadcastMessage("§c╚════════════════════════╝");
        broadcastMessage("§e🏆 Все спидраннеры мертвы!");

        stopGame();
    }

    // Запись местоположения портала
    public void recordPortalLocation(Player runner, Location location) {
        portalLocations.put(runner, location);
    }

    // Местоположение портала игрока
    public Location getPortalLocation(Player runner) {
        return portalLocations.get(runner);
    }

    // Получить все координаты порталов
    public Map<Player, Location> getAllPortalLocations() {
        return new HashMap<>(portalLocations);
    }

    /**
     * Refused during a game. A world that is not loaded skips the unload and goes straight to
     * deletion. The unload passes false, so nothing is saved first.
     */
    public void resetWorld(String worldName) {
        if (gameActive) return;

        World world = Bukkit.getWorld(worldName);
        // A world that stays loaded (the main world, or one with players in it) is not deleted.
        if (world != null && !Bukkit.unloadWorld(world, false)) {
            broadcastMessage("§c✗ Не удалось выгрузить мир " + worldName + "! Сброс отменён.");
            return;
        }

        // All three folders come from the one name. For example, "world" also removes
        // "world_nether" and "world_the_end", each only if it exists.
        File worldFolder = new File(Bukkit.getWorldContainer(), worldName);
        File worldNetherFolder = new File(Bukkit.getWorldContainer(), worldName + "_nether");
        File worldEndFolder = new File(Bukkit.getWorldContainer(), worldName + "_the_end");

        deleteDirectory(worldFolder);
        deleteDirectory(worldNetherFolder);
        deleteDirectory(worldEndFolder);

        // Broadcast once deletion has run. Failures on single files or folders appear only in the
        // log.
        broadcastMessage("§a✓ Мир " + worldName + " успешно сброшен!");
    }

    /**
     * Deletes depth-first: children first, then the directory itself, since File.delete cannot
     * remove a non-empty directory. Each failure is logged and skipped.
     */
    private void deleteDirectory(File directory) {
        if (!directory.exists()) return;

        File[] files = directory.listFiles();
        // listFiles returns null when the folder cannot be listed. In that case, only the folder
        // itself is tried.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    if (!file.delete()) {
                        plugin.getLogger().log(Level.WARNING, "Не удалось удалить файл: " + file.getAbsolutePath());
                    }
                }
            }
        }

        if (!directory.delete()) {
            plugin.getLogger().log(Level.WARNING, "Не удалось удалить директорию: " + directory.getAbsolutePath());
        }
    }

    public boolean isGameActive() {
        return gameActive;
    }

    /**
     * Sorts by name for a stable order and joins with color codes. For example, {Bob, Alice} gives
     * "§eAlice§f, §eBob".
     */
    private String getPlayerNames(Set<Player> players) {
        List<Player> sortedPlayers = new ArrayList<>(players);
        sortedPlayers.sort(Comparator.comparing(OfflinePlayer::getName));
        StringBuilder sb = new StringBuilder();
        for (Player player : sortedPlayers) {
            if (!sb.isEmpty()) sb.append("§f, ");
            sb.append("§e").append(player.getName());
        }
        return sb.toString();
    }

    /**
     * Goes only to players online at this moment.
     */
    private void broadcastMessage(String message) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(message);
        }
    }

    /**
     * Проверяет, находится ли игрок на кулдауне крюка
     */
    public boolean isHookOnCooldown(Player player) {
        if (player == null) return false;
        // An expired entry is not removed. It simply compares as past.
        Long endTime = hookCooldowns.get(player.getUniqueId());
        if (endTime == null) return false;
        return System.currentTimeMillis() < endTime;
    }

    /**
     * Получает оставшееся время кулдауна в миллисекундах
     */
    public long getRemainingCooldown(Player player) {
        if (player == null) return 0;
        Long endTime = hookCooldowns.get(player.getUniqueId());
        if (endTime == null) return 0;
        // Example: a 3000 ms cooldown set at t=1000 ends at 4000. At t=2500 this returns 1500, and
        // at t=5000 the negative value is clamped to 0.
        long remaining = endTime - System.currentTimeMillis();
        return Math.max(0, remaining);
    }

    /**
     * Устанавливает кулдаун для игрока
     */
    public void setHookCooldown(Player player, long cooldownMs) {
        if (player == null) return;
        // A zero or negative length clears any cooldown instead of storing an end time already in
        // the past.
        if (cooldownMs <= 0) {
            hookCooldowns.remove(player.getUniqueId());
        } else {
            hookCooldowns.put(player.getUniqueId(), System.currentTimeMillis() + cooldownMs);
        }
    }

    /**
     * Добавляет спидраннера в список подготовленных игроков
     */
    public boolean addPreparedRunner(Player player) {
        if (gameActive) return false;
        // Rejects null players, duplicates, and players already staged on the other side. Each
        // player can hold only one role.
        if (player == null || preparedRunners.contains(player) || preparedHunters.contains(player)) return false;

        preparedRunners.add(player);
        player.sendMessage("§a✓ Вы добавлены в список спидраннеров!");
        return true;
    }

    /**
     * Добавляет охотника в список подготовленных игроков
     */
    public boolean addPreparedHunter(Player player) {
        if (gameActive) return false;
        if (player == null || preparedHunters.contains(player) || preparedRunners.contains(player)) return false;

        preparedHunters.add(player);
        player.sendMessage("§c✓ Вы добавлены в список охотников!");
        return true;
    }

    /**
     * Удаляет спидраннера из списка подготовленных игроков
     */
    public boolean removePreparedRunner(Player player) {
        if (player == null) return false;
        // The message is sent only when the player was actually staged, and the boolean reports
        // that.
        boolean removed = preparedRunners.remove(player);
        if (removed) {
            player.sendMessage("§e✗ Вы удалены из списка спидраннеров!");
        }
        return removed;
    }

    /**
     * Удаляет охотника из списка подготовленных игроков
     */
    public boolean removePreparedHunter(Player player) {
        if (player == null) return false;
        boolean removed = preparedHunters.remove(player);
        if (removed) {
            player.sendMessage("§e✗ Вы удалены из списка охотников!");
        }
        return removed;
    }

    /**
     * Получает список подготовленных спидраннеров
     */
    public Set<Player> getPreparedRunners() {
        return new HashSet<>(preparedRunners);
    }

    /**
     * Получает список подготовленных охотников
     */
    public Set<Player> getPreparedHunters() {
        return new HashSet<>(preparedHunters);
    }

    /**
     * Проверяет, является ли игрок подготовленным спидраннером
     */
    public boolean isPreparedRunner(Player player) {
        return preparedRunners.contains(player);
    }

    /**
     * Проверяет, является ли игрок подготовленным охотником
     */
    public boolean isPreparedHunter(Player player) {
        return preparedHunters.contains(player);
    }

    /**
     * Начинает игру с подготовленными игроками
     */
    public boolean startGameFromPrepared() {
        // Needs at least one staged runner and one staged hunter, otherwise it returns false
        // without starting.
        if (gameActive) return false;
        if (preparedRunners.isEmpty()) return false;
        if (preparedHunters.isEmpty()) return false;

        // Copied into lists because startGame takes lists. The staged sets stay filled after the
        // start.
        List<Player> runners = new ArrayList<>(preparedRunners);
        List<Player> hunters = new ArrayList<>(preparedHunters);

        startGame(runners, hunters);
        return true;
    }

    /**
     * Очищает списки подготовленных игроков
     */
    public void clearPreparedPlayers() {
        preparedRunners.clear();
        preparedHunters.clear();
    }

    /**
     * Получает информацию о текущих подготовленных игроках
     */
    public String getPreparedPlayersInfo() {
        // Builds a multi-line, color-coded summary with a count and names for each side. An empty
        // side shows a grey placeholder instead of names.
        StringBuilder info = new StringBuilder();
        info.append("§a════ ПОДГОТОВЛЕННЫЕ ИГРОКИ ════\n");
        info.append("§eСпидраннеры (").append(preparedRunners.size()).append("): ");
        if (preparedRunners.isEmpty()) {
            info.append("§7нет\n");
        } else {
            for (Player runner : preparedRunners) {
                info.append("§e").append(runner.getName()).append("§f, ");
            }
            info.append("\n");
        }
        info.append("§cОхотники (").append(preparedHunters.size()).append("): ");
        if (preparedHunters.isEmpty()) {
            info.append("§7нет\n");
        } else {
            for (Player hunter : preparedHunters) {
                info.append("§c").append(hunter.getName()).append("§f, ");
            }
            info.append("\n");
        }
        info.append("§a════════════════════════════════");
        return info.toString();
    }

}
