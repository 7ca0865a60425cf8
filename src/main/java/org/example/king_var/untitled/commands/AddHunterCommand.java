/*
 * Handles /addhunter. Each argument is looked up as an online player by name and offered to the
 * GameManager's prepared-hunter list, and the sender gets a line per name plus a closing tally.
 * Nothing is added while a game is active.
 */
package org.example.king_var.untitled.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.example.king_var.untitled.managers.GameManager;

public class AddHunterCommand implements CommandExecutor {

    private final GameManager gameManager;

    public AddHunterCommand(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // With no names there is nothing to do; returning true after the usage line keeps Bukkit
        // from also printing the command's default usage text.
        if (args.length == 0) {
            sender.sendMessage("§c✗ Использование: /addhunter <player1> [player2] [...]");
            return true;
        }


        if (gameManager.isGameActive()) {
            sender.sendMessage("§c✗ Нельзя добавлять охотников во время игры!");
            return true;
        }

        int successCount = 0;
        int failCount = 0;


        // Names are handled independently, so one bad name does not stop the rest; e.g. args [A,
        // B, C] with B offline gives one "not found" error and up to two adds.
        for (String playerName : args) {
            Player targetPlayer = Bukkit.getPlayer(playerName);

            if (targetPlayer == null) {
                sender.sendMessage("§c✗ Игрок " + playerName + " не найден!");
                failCount++;
                continue;
            }


            // A false return from the manager counts as a failure; the reply attributes it to the
            // player already being on a team.
            if (gameManager.addPreparedHunter(targetPlayer)) {
                sender.sendMessage("§a✓ Игрок " + targetPlayer.getName() + " добавлен в охотники.");
                successCount++;
            } else {
                sender.sendMessage("§c✗ Не удалось добавить " + playerName + " (уже в команде).");
                failCount++;
            }
        }

        sender.sendMessage("§a✓ Успешно добавлено: " + successCount + ". §cОшибок: " + failCount + ".");
        // The total comes from the manager's list, not from successCount, so it can differ from
        // this call's adds.
        sender.sendMessage("§eВсего охотников подготовлено: " + gameManager.getPreparedHunters().size());

        return true;
    }
}
