/*
 * Plugin entry point that, on enable, builds a single GameManager and hands that same instance to
 * two event listeners and three command executors, so all of them read and change one shared game
 * state; on disable it asks the manager to stop the game.
 */
package org.example.king_var.untitled;

import org.bukkit.plugin.java.JavaPlugin;
import org.example.king_var.untitled.commands.AddHunterCommand;
import org.example.king_var.untitled.commands.AddRunnerCommand;
import org.example.king_var.untitled.commands.HuntCommand;
import org.example.king_var.untitled.listeners.GameListener;
import org.example.king_var.untitled.listeners.HookAbility;
import org.example.king_var.untitled.managers.GameManager;

public final class Speedrun_mine extends JavaPlugin {

    private GameManager gameManager;

    @Override
    public void onEnable() {
        // Created first, because every listener and executor registered below takes this instance
        // in its constructor.
        gameManager = new GameManager(this);


        getServer().getPluginManager().registerEvents(new GameListener(gameManager), this);
        getServer().getPluginManager().registerEvents(new HookAbility(gameManager), this);


        getCommand("hunt").setExecutor(new HuntCommand(gameManager));


        // getCommand returns null when a command is not declared in plugin.yml, so these two
        // bindings are skipped in that case instead of throwing.
        if (getCommand("addhunter") != null) {
            getCommand("addhunter").setExecutor(new AddHunterCommand(gameManager));
        }
        if (getCommand("addrunner") != null) {
            getCommand("addrunner").setExecutor(new AddRunnerCommand(gameManager));
        }

        getLogger().info("§a[Manhunt] Плагин успешно загружен!");
    }

    @Override
    public void onDisable() {
        // The field is still null if onEnable never reached the assignment above.
        if (gameManager != null) {
            gameManager.stopGame();
        }
        getLogger().info("§c[Manhunt] Плагин отключен!");
    }

    public GameManager getGameManager() {
        return gameManager;
    }
}
