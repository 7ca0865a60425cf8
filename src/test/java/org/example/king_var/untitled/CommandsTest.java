package org.example.king_var.untitled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Each test starts from the new server and plug-in that PluginTestBase builds before it. That
 * server has the worlds world, world_nether and world_the_end, and each of them has its spawn at
 * 0, 64, 0.
 */
class CommandsTest extends PluginTestBase {

    @Test
    void huntShowsHelpAndRefusesUnknownSubcommandsAndTheConsole() {
        Player a = join("a");
        List<String> help = type(a, "hunt help");
        assertEquals("§a========== КОМАНДЫ MANHUNT ==========", help.get(0));
        assertEquals(help, type(a, "hunt"));
        assertEquals(List.of("§c✗ Неизвестная команда! Введите /hunt help"), type(a, "hunt dance"));
        // The console keeps every message it receives and starts empty on each new server, so its
        // list holds exactly the one refusal.
        server.dispatchCommand(server.getConsoleSender(), "hunt help");
        assertEquals(List.of("§c✗ Эта команда доступна только для игроков!"), server.getConsoleSender().getMessages());
    }

    @Test
    void enableRegistersTheCommandsAndDisableStopsTheGame() {
        Player a = join("a");
        join("b");
        // A usage reply, rather than the stub server's unknown-command text, shows that loadPlugin
        // registered these labels from plugin.yml and that the plug-in bound an executor to them.
        assertEquals(List.of("§c✗ Использование: /addrunner <player1> [player2] [...]"), type(a, "addrunner"));
        assertEquals(List.of("§c✗ Использование: /addhunter <player1> [player2] [...]"), type(a, "addhunter"));
        // A name with a leading @ goes to the hunters and a plain name goes to the runners, so
        // here a runs and b hunts.
        type(a, "hunt start a @b");
        assertTrue(game.isGameActive());
        // shutdown calls onDisable on each loaded plug-in, and that alone must end the running
        // game and tell the players.
        server.shutdown();
        assertFalse(game.isGameActive());
        assertTrue(heard(a, "ИГРА ОСТАНОВЛЕНА"));
    }

    @Test
    void addRunnerAndAddHunterFillThePreparedLists() {
        Player a = join("a");
        Player b = join("b");
        Player c = join("c");
        Player d = join("d");
        // Tracing "a B ghost a": a is added, and B resolves to b because the stub's name lookup
        // ignores case. ghost is not online, and the second a is refused because a is already
        // prepared. That gives 2 added and 2 errors, with 2 runners prepared.
        assertEquals(List.of("§a✓ Игрок a добавлен в спидраннеры.", "§a✓ Игрок b добавлен в спидраннеры.",
                "§c✗ Игрок ghost не найден!", "§c✗ Не удалось добавить a (уже в команде).",
                "§a✓ Успешно добавлено: 2. §cОшибок: 2.", "§eВсего спидраннеров подготовлено: 2"),
                type(c, "addrunner a B ghost a"));
        // Besides the sender's report, each added player gets a notice of their own.
        assertTrue(heard(b, "§a✓ Вы добавлены в список спидраннеров!"));
        // a is already a prepared runner, so addhunter refuses it. A player can sit in only one
        // prepared list.
        assertEquals(List.of("§a✓ Игрок c добавлен в охотники.", "§a✓ Игрок d добавлен в охотники.",
                "§c✗ Не удалось добавить a (уже в команде).", "§a✓ Успешно добавлено: 2. §cОшибок: 1.", "§eВсего охотников подготовлено: 2"),
                type(a, "addhunter c d a"));
        assertEquals(Set.of(a, b), game.getPreparedRunners());
        assertEquals(Set.of(c, d), game.getPreparedHunters());

        // go starts the game from the prepared lists. After that, both add commands refuse for as
        // long as the game runs.
        type(a, "hunt go");
        assertEquals(List.of("§c✗ Нельзя добавлять спидраннеров во время игры!"), type(a, "addrunner d"));
        assertEquals(List.of("§c✗ Нельзя добавлять охотников во время игры!"), type(a, "addhunter a"));
    }

    @Test
    void preparedListsStartGamesAndStayUntilCleared() {
        Player a = join("a");
        Player b = join("b");
        // With nothing prepared, go refuses and reports both counts as 0.
        assertEquals(List.of("§c✗ Недостаточно подготовленных игроков!", "§e  Спидраннеры: 0", "§e  Охотники: 0"),
                type(a, "hunt go"));
        type(a, "addrunner a");
        type(a, "addhunter b");
        assertEquals(List.of("§a════ ПОДГОТОВЛЕННЫЕ ИГРОКИ ════", "§eСпидраннеры (1): §ea§f, ", "§cОхотники (1): §cb§f, ",
                "§a════════════════════════════════"), type(a, "hunt prepared"));

        assertTrue(type(a, "hunt go").contains("§a✓ Игра запущена с подготовленными игроками!"));
        assertEquals(Set.of(a), game.getRunners());
        assertEquals(Set.of(b), game.getHunters());
        type(a, "hunt stop");
        // startprepared starts from the same lists. The lists outlived the previous stop, because
        // b is a hunter again.
        type(a, "hunt startprepared");
        assertEquals(Set.of(b), game.getHunters());
        type(a, "hunt stop");

        // Only clear empties the lists. An empty list then shows its count as 0, followed by a
        // marker in place of names.
        assertEquals(List.of("§a✓ Списки подготовленных игроков очищены!"), type(a, "hunt clear"));
        assertTrue(game.getPreparedRunners().isEmpty() && game.getPreparedHunters().isEmpty());
        assertTrue(type(a, "hunt prepared").contains("§eСпидраннеры (0): §7нет"));
    }

    @Test
    void startSetsUpTeamsInventoriesAndTheBanner() {
        Player a = join("a");
        Player b = join("b");
        Player c = join("c");
        Player d = join("d");
        // a will be a runner and c a hunter, so the same item shows how each team's inventory is
        // treated at start.
        a.getInventory().addItem(new ItemStack(Material.STONE, 1));
        c.getInventory().addItem(new ItemStack(Material.STONE, 1));
        // Runners and @hunters may be mixed in any order on the line.
        assertTrue(type(a, "hunt start b a @d @c").contains("§a✓ Игра успешно запущена!"));
        assertEquals(Set.of(a, b), game.getRunners());
        assertEquals(Set.of(c, d), game.getHunters());
        // The runner's inventory is emptied, while the hunter keeps the stone and also receives a
        // compass.
        assertTrue(a.getInventory().getItems().isEmpty());
        assertTrue(c.getInventory().contains(Material.STONE) && c.getInventory().contains(Material.COMPASS));
        // Hunters start frozen for the head start, and runners do not.
        assertTrue(game.isFrozen(c) && game.isFrozen(d) && !game.isFrozen(a));
        // The banner lists a before b and c before d, even though the command named them in the
        // other order, so it does not follow the typing order.
        assertTrue(b.getMessages().contains("§eСпидраннеры: §ea§f, §eb"));
        assertTrue(b.getMessages().contains("§eОхотники: §ec§f, §ed"));
    }

    @Test
    void startRefusesBadTeams() {
        Player a = join("a");
        join("b");
        // Only the first line is pinned, because the usage reply may run on over more lines.
        assertEquals("§c✗ Использование: /hunt start <runner1> [runner2] [...] <@hunter1> [@hunter2] [...]",
                type(a, "hunt start a").get(0));
        assertEquals(List.of("§c✗ Игрок ghost не найден!"), type(a, "hunt start a @ghost"));
        // All names carry @, so no runners are left.
        assertEquals(List.of("§c✗ Необходим минимум 1 спидраннер!"), type(a, "hunt start @a @b"));
        // No name carries @, so no hunters are left.
        assertEquals(List.of("§c✗ Необходим минимум 1 охотник!"), type(a, "hunt start a b"));
        // None of the refused starts left a game running.
        assertFalse(game.isGameActive());
        type(a, "hunt start a @b");
        // A second start is refused and the running teams stay as they were.
        assertEquals(List.of("§c✗ Игра уже запущена!"), type(a, "hunt start b @a"));
        assertEquals(Set.of(a), game.getRunners());
    }

    @Test
    void headstartAndInfo() {
        Player a = join("a");
        Player b = join("b");
        assertEquals(List.of("§c✗ Игра не запущена!"), type(a, "hunt info"));
        // The accepted range is 10 to 300 seconds inclusive, so 9 and 301 fail just outside its
        // two ends.
        assertEquals(List.of("§a✓ Время форы установлено на 12 секунд!"), type(a, "hunt headstart 12"));
        assertEquals(List.of("§c✗ Время форы должно быть от 10 до 300 секунд!"), type(a, "hunt headstart 9"));
        assertEquals(List.of("§c✗ Время форы должно быть от 10 до 300 секунд!"), type(a, "hunt headstart 301"));
        assertEquals(List.of("§c✗ abc не является числом!"), type(a, "hunt headstart abc"));
        assertEquals(List.of("§c✗ Использование: /hunt headstart <секунды>"), type(a, "hunt headstart"));

        // The head start of 12 seconds set before the game carries into it, as the info line
        // shows.
        type(a, "hunt start a @b");
        assertEquals(List.of("§c✗ Нельзя изменить фору во время игры!"), type(a, "hunt headstart 20"));
        assertEquals(List.of("§a========== ИНФОРМАЦИЯ ИГРЫ ==========", "§eСпидраннеры: §f§ea", "§eОхотники: §f§eb",
                "§eВремя форы: §f12 сек", "§a========================================"), type(a, "hunt info"));
        // At Minecraft's 20 ticks a second, 40 ticks are 2 seconds of the 12-second head start,
        // leaving the hunter at the 10-second notice.
        tick(40);
        assertTrue(heard(b, "§e⏱ До начала охоты: 10 сек"));
        // After 240 ticks in all, which is 12 seconds, the head start is over and the hunter is
        // released.
        tick(200);
        assertFalse(game.isFrozen(b));
    }

    @Test
    void stopEndsTheGameAndItsTimers() {
        Player a = join("a");
        Player b = join("b");
        assertEquals(List.of("§c✗ Игра не запущена!"), type(a, "hunt stop"));
        type(a, "hunt start a @b");
        b.getInventory().setItemInMainHand(new ItemStack(Material.FISHING_ROD, 1));
        // An IN_GROUND bite by a hunter holding a rod starts the hook cooldown, so stop has a
        // cooldown to clear.
        call(new PlayerFishEvent(b, new FishHook(at("world", 3, 64.2, 3)), PlayerFishEvent.State.IN_GROUND));
        assertTrue(game.isHookOnCooldown(b));
        tick(1);

        // stop must lift both the freeze and the hook cooldown.
        assertTrue(type(a, "hunt stop").contains("§a✓ Игра остановлена!"));
        assertTrue(heard(b, "§c========== ИГРА ОСТАНОВЛЕНА =========="));
        assertFalse(game.isFrozen(b) || game.isHookOnCooldown(b));
        // Clearing b's messages first means any later countdown or tracking message would show up
        // in the next assertion.
        b.getMessages().clear();
        a.teleport(at("world", 40, 64, 0));
        // 700 ticks run well past the 600 at which the default head start ends in GameplayTest.
        // The runner also moves, so a live countdown or compass task would have spoken or moved
        // the target.
        tick(700);
        assertTrue(b.getMessages().isEmpty());
        // The compass target stays at spawn, where the runner stood before moving, so tracking
        // stopped with the game.
        assertEquals(at("world", 0, 64, 0), b.getCompassTarget());
    }

    @Test
    void resetDeletesTheFoldersOfAnUnloadedWorldOutsideAGame() throws Exception {
        Player a = join("a");
        join("b");
        // A region file gives the world folder real content, so its survival shows that nothing
        // was deleted.
        File region = new File(container, "world/region/r.0.0.mca");
        region.getParentFile().mkdirs();
        Files.writeString(region.toPath(), "chunks");
        type(a, "hunt start a @b");
        // reset is refused while a game runs, and the world's files are untouched.
        assertEquals(List.of("§c✗ Сначала остановите игру командой /hunt stop"), type(a, "hunt reset"));
        assertTrue(region.exists());
        type(a, "hunt stop");

        // With no name, reset targets world. The stub server never unloads its first world, so the
        // reset is called off before anything is deleted.
        assertEquals(List.of("§6⚠ Сброс мира world...", "§c✗ Не удалось выгрузить мир world! Сброс отменён."),
                type(a, "hunt reset"));
        assertTrue(region.exists() && new File(container, "world_nether").exists());

        // No player stands in world_nether, so it unloads. Its folder, which the stub server
        // created, is deleted, and the world is no longer loaded.
        assertEquals(List.of("§6⚠ Сброс мира world_nether...", "§a✓ Мир world_nether успешно сброшен!"),
                type(a, "hunt reset world_nether"));
        assertFalse(new File(container, "world_nether").exists());
        assertNull(server.getWorld("world_nether"));
    }
}
