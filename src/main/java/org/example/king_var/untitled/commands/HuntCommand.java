/*
 * Implements /hunt, the player-only control command for manhunt matches. onCommand lowercases the
 * first argument and dispatches to one handler per subcommand, and most handlers check whether a
 * game is active before calling into the shared GameManager. A match starts either directly, with
 * runners and @-prefixed hunters named on the command line, or from the prepared lists filled by
 * /addhunter and /addrunner. Other subcommands stop the game, reset a world, show team and
 * headstart info, change the headstart, or list and clear the prepared players.
 */
package org.example.king_var.untitled.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.example.king_var.untitled.managers.GameManager;

public class HuntCommand implements CommandExecutor {

    private final GameManager gameManager;

    public HuntCommand(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks are not Players, so they are turned away here; every handler
        // needs a Player to reply to.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§c✗ Эта команда доступна только для игроков!");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            showHelp(player);
            return true;
        }

        // Only the subcommand is lowercased, so "START" and "Start" both reach handleStart, while
        // the player names in later arguments are passed on as typed.
        String subcommand = args[0].toLowerCase();

        switch (subcommand) {
            case "start":
                handleStart(player, args);
                break;
            // Both spellings fall through to the same handler.
            case "startprepared":
            case "go":
                handleStartPrepared(player);
                break;
            case "stop":
                handleStop(player);
                break;
            case "reset":
                handleReset(player, args);
                break;
            case "info":
                handleInfo(player);
                break;
            case "prepared":
                handlePreparedInfo(player);
                break;
            case "clear":
                handleClearPrepared(player);
                break;
            case "headstart":
                handleHeadstart(player, args);
                break;
            case "help":
                showHelp(player);
                break;
            default:
                player.sendMessage("§c✗ Неизвестная команда! Введите /hunt help");
        }

        return true;
    }

    /**
     * Needs args[0] plus at least two names, because the minimum game is one runner and one
     * hunter.
     */
    private void handleStart(Player player, String[] args) {
        // /hunt start <runner1> [runner2] [...] <@hunter1> [@hunter2] [...]
        if (args.length < 3) {
            player.sendMessage("§c✗ Использование: /hunt start <runner1> [runner2] [...] <@hunter1> [@hunter2] [...]");
            player.sendMessage("§6Подсказка: используйте @ перед именем охотника");
            return;
        }

        if (gameManager.isGameActive()) {
            player.sendMessage("§c✗ Игра уже запущена!");
            return;
        }

        List<Player> runners = new ArrayList<>();
        List<Player> hunters = new ArrayList<>();

        // Парсим игроков
        for (int i = 1; i < args.length; i++) {
            String playerName = args[i];
            // A leading @ marks a hunter; e.g. ["start", "A", "@B"] yields runners [A] and hunters
            // [B].
            boolean isHunter = playerName.startsWith("@");

            if (isHunter) {
                playerName = playerName.substring(1); // Убираем @
            }

            Player targetPlayer = Bukkit.getPlayer(playerName);

            // Any unknown name ends the command before startGame, so a game never starts with a
            // partial roster.
            if (targetPlayer == null) {
                player.sendMessage("§c✗ Игрок " + playerName + " не найден!");
                return;
            }

            if (isHunter) {
                hunters.add(targetPlayer);
            } else {
                runners.add(targetPlayer);
            }
        }

        // These checks still matter after the length test: "/hunt start @A @B" passes it but has
        // zero runners, and "/hunt start A B" has zero hunters.
        if (runners.isEmpty()) {
            player.sendMessage("§c✗ Необходим минимум 1 спидраннер!");
            return;
        }

        if (hunters.isEmpty()) {
            player.sendMessage("§c✗ Необходим минимум 1 охотник!");
            return;
        }

        gameManager.startGame(runners, hunters);
        player.sendMessage("§a✓ Игра успешно запущена!");
    }

    private void handleStop(Player player) {
        if (!gameManager.isGameActive()) {
            player.sendMessage("§c✗ Игра не запущена!");
            return;
        }

        gameManager.stopGame();
        player.sendMessage("§a✓ Игра остановлена!");
    }

    /**
     * Falls back to the world named "world" when no name is given; a running game must be stopped
     * first.
     */
    private void handleReset(Player player, String[] args) {
        String worldName = "world";

        if (args.length > 1) {
            worldName = args[1];
        }

        if (gameManager.isGameActive()) {
            player.sendMessage("§c✗ Сначала остановите игру командой /hunt stop");
            return;
        }

        // Sent before the reset is requested, so the player is told which world is affected.
        player.sendMessage("§6⚠ Сброс мира " + worldName + "...");
        gameManager.resetWorld(worldName);
    }

    private void handleInfo(Player player) {
        if (!gameManager.isGameActive()) {
            player.sendMessage("§c✗ Игра не запущена!");
            return;
        }

        // The length check puts a separator only between names, so runners A and B become "§eA§f,
        // §eB" with no leading comma.
        StringBuilder runnersStr = new StringBuilder();
        for (Player runner : gameManager.getRunners()) {
            if (runnersStr.length() > 0) runnersStr.append("§f, ");
            runnersStr.append("§e").append(runner.getName());
        }

        StringBuilder huntersStr = new StringBuilder();
        for (Player hunter : gameManager.getHunters()) {
            if (huntersStr.length() > 0) huntersStr.append("§f, ");
            huntersStr.append("§e").append(hunter.getName());
        }

        player.sendMessage("§a========== ИНФОРМАЦИЯ ИГРЫ ==========");
        player.sendMessage("§eСпидраннеры: §f" + runnersStr.toString());
        player.sendMessage("§eОхотники: §f" + huntersStr.toString());
        player.sendMessage("§eВремя форы: §f" + gameManager.getHeadstartTime() + " сек");
        player.sendMessage("§a========================================");
    }

    /**
     * The game-active check runs before parsing, so during a match even a valid number is refused.
     */
    private void handleHeadstart(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage("§c✗ Использование: /hunt headstart <секунды>");
            return;
        }

        if (gameManager.isGameActive()) {
            player.sendMessage("§c✗ Нельзя изменить фору во время игры!");
            return;
        }

        try {
            int seconds = Integer.parseInt(args[1]);

            // Bounds are inclusive: 10 and 300 are accepted, while 9 or 301 are rejected; a
            // non-numeric value such as "abc" lands in the catch below.
            if (seconds < 10 || seconds > 300) {
                player.sendMessage("§c✗ Время форы должно быть от 10 до 300 секунд!");
                return;
            }

            gameManager.setHeadstartTime(seconds);
            player.sendMessage("§a✓ Время форы установлено на " + seconds + " секунд!");

        } catch (NumberFormatException e) {
            player.sendMessage("§c✗ " + args[1] + " не является числом!");
        }
    }

    /**
     * Both prepared lists must be non-empty before the manager is asked; startGameFromPrepared can
     * still return false, which is reported only as a generic error.
     */
    private void handleStartPrepared(Player player) {
        if (gameManager.isGameActive()) {
            player.sendMessage("§c✗ Игра уже запущена!");
            return;
        }

        if (gameManager.getPreparedRunners().isEmpty() || gameManager.getPreparedHunters().isEmpty()) {
            player.sendMessage("§c✗ Недостаточно подготовленных игроков!");
            player.sendMessage("§e  Спидраннеры: " + gameManager.getPreparedRunners().size());
            player.sendMessage("§e  Охотники: " + gameManager.getPreparedHunters().size());
            return;
        }

        if (gameManager.startGameFromPrepared()) {
            player.sendMessage("§a✓ Игра запущена с подготовленными игроками!");
        } else {
            player.sendMessage("§c✗ Ошибка при запуске игры!");
        }
    }

    /**
     * The manager returns one string with embedded newlines; splitting it sends each line as its
     * own chat message.
     */
    private void handlePreparedInfo(Player player) {
        String info = gameManager.getPreparedPlayersInfo();
        for (String line : info.split("\n")) {
            player.sendMessage(line);
        }
    }

    /**
     * Runs without a game-active check and always reports success.
     */
    private void handleClearPrepared(Player player) {
        gameManager.clearPreparedPlayers();
        player.sendMessage("§a✓ Списки подготовленных игроков очищены!");
    }

    /**
     * The 10-300 range advertised here is the one enforced in handleHeadstart.
     */
    private void showHelp(Player player) {
        player.sendMessage("§a========== КОМАНДЫ MANHUNT ==========");
        player.sendMessage("§6[БЫСТРЫЙ СТАРТ]");
        player.sendMessage("§e/hunt prepared §7- Показать подготовленных игроков");
        player.sendMessage("§e/hunt startprepared §7- Запустить с подготовленными (или /hunt go)");
        player.sendMessage("§e/hunt clear §7- Очистить списки");
        player.sendMessage("§6[СТАРТ НАПРЯМУЮ]");
        player.sendMessage("§e/hunt start <runner1> [...] <@hunter1> [...]");
        player.sendMessage("§7  - Начать игру (используйте @ для охотников)");
        player.sendMessage("§6[УПРАВЛЕНИЕ]");
        player.sendMessage("§e/hunt stop §7- Остановить игру");
        player.sendMessage("§e/hunt reset [world] §7- Сбросить мир");
        player.sendMessage("§e/hunt info §7- Информация об игре");
        player.sendMessage("§e/hunt headstart <сек> §7- Время форы (10-300)");
        player.sendMessage("§a=====================================");
        player.sendMessage("§6Пример быстрого старта:");
        player.sendMessage("§7/addhunter Creeper Skeleton");
        player.sendMessage("§7/addrunner Notch Herobrine");
        player.sendMessage("§7/hunt startprepared");
    }
}
