package org.example.king_var.untitled.listeners;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.example.king_var.untitled.managers.GameManager;

/**
 * Способность "Крюк-кошка" для Охотников
 * Охотники метают удочку, и где она зацепится - игрок телепортируется туда!
 */
public class HookAbility implements Listener {

    private final GameManager gameManager;

    // Время отката (в миллисекундах)
    private static final long HOOK_COOLDOWN_MS = 5000; // 5 секунд

    public HookAbility(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * Обрабатываем событие удочки
     */
    @EventHandler
    public void onPlayerFish(PlayerFishEvent event) {
        Player player = event.getPlayer();

        // Проверяем, активна ли игра
        if (!gameManager.isGameActive()) {
            return;
        }

        // ТОЛЬКО ОХОТНИКИ могут использовать удочку в качестве способности
        if (!gameManager.isHunter(player)) {
            return;
        }

        // Проверяем, держит ли игрок удочку в основной руке
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        // Only a rod in the main hand counts, so a cast made while the main hand holds something
        // else is ignored.
        if (itemInHand == null || itemInHand.getType() != Material.FISHING_ROD) {
            return;
        }

        // Остальные состояния удочки нас не интересуют
        if (event.getState() == PlayerFishEvent.State.IN_GROUND) {
            // Удочка воткнулась в блок - это наша способность!
            executeHook(player, event);
        }
    }

    /**
     * Выполняем способность - телепортируем игрока
     */
    private void executeHook(Player player, PlayerFishEvent event) {
        // Проверяем откат
        if (gameManager.isHookOnCooldown(player)) {
            // The remaining time is shown to one decimal, so 2340 ms becomes 2.3 seconds. The fish
            // event is cancelled as well.
            long remainingMs = gameManager.getRemainingCooldown(player);
            double remainingSec = remainingMs / 1000.0;
            player.sendMessage("§c⏱ Крюк-кошка перезаряжается: " +
                    String.format("%.1f", remainingSec) + "с");
            event.setCancelled(true);
            return;
        }

        // Получаем позицию удочки (хука)
        if (event.getHook() == null) {
            // This return and the ones below leave the cooldown unstarted, so a failed cast can be
            // retried at once.
            player.sendMessage("§c✗ Не удалось обнаружить крюк!");
            return;
        }

        Location hookLocation = event.getHook().getLocation();

        if (hookLocation == null || hookLocation.getWorld() == null) {
            player.sendMessage("§c✗ Невозможно определить позицию крюка!");
            return;
        }

        // Проверяем, что крюку есть за что зацепиться
        Block targetBlock = hookLocation.getBlock();
        // Only Material.AIR counts as empty. The hook needs either its own block or the one under
        // it to be something else.
        if (targetBlock.getType() == Material.AIR) {
            // Проверяем блок снизу (если это не воздух, то это хорошо)
            Block blockBelow = hookLocation.clone().add(0, -1, 0).getBlock();
            if (blockBelow.getType() == Material.AIR) {
                // Удочка вообще в воздухе - ничего не происходит
                player.sendMessage("§c✗ Крюк не за что зацепиться!");
                return;
            }
        }

        // Рассчитываем безопасную позицию для телепортации
        // Телепортируем на несколько блоков выше и безопаснее
        Location teleportLoc = calculateSafeTeleportLocation(hookLocation);
        if (teleportLoc == null) {
            player.sendMessage("§c✗ Нет свободного места над крюком!");
            return;
        }

        // Телепортируем игрока
        player.teleport(teleportLoc);

        // Воспроизводим эффекты
        player.getWorld().playSound(teleportLoc, Sound.ENTITY_ENDERMEN_TELEPORT, 1.0f, 1.0f);
        player.sendMessage("§d✨ Крюк-кошка активирован! Телепортация выполнена!");

        // Устанавливаем откат
        gameManager.setHookCooldown(player, HOOK_COOLDOWN_MS);

        // Удаляем крюк
        if (event.getHook() != null) {
            event.getHook().remove();
        }
    }

    /**
     * Рассчитывает безопасную позицию для телепортации
     * Проверяет, нет ли блоков, и выбирает условно подходящее место
     */
    private Location calculateSafeTeleportLocation(Location hookLocation) {
        // For example, a hook at Y 64.2 is tried at 66.7, then at 67.7 through 71.7. If none of
        // these has two free blocks, null is returned and the player stays put.
        Location teleportLoc = hookLocation.clone();

        // Поднимаемся на 2.5 блока над крюком
        teleportLoc.setY(teleportLoc.getY() + 2.5);

        // Проверяем, нет ли блочного препятствия на новой позиции
        Block targetBlock = teleportLoc.getBlock();
        // The target block and the one above must both be air, leaving room for the feet and the
        // head.
        Block blockAbove = teleportLoc.clone().add(0, 1, 0).getBlock();

        // Если есть препятствие, поднимаемся выше
        if (targetBlock.getType() != Material.AIR || blockAbove.getType() != Material.AIR) {
            // Ищем свободное место выше
            for (int i = 0; i < 5; i++) {
                // The search takes up to five one-block steps, and the first spot with both blocks
                // free is used.
                teleportLoc.setY(teleportLoc.getY() + 1);
                Block currentBlock = teleportLoc.getBlock();
                Block currentBlockAbove = teleportLoc.clone().add(0, 1, 0).getBlock();

                if (currentBlock.getType() == Material.AIR && currentBlockAbove.getType() == Material.AIR) {
                    return teleportLoc;
                }
            }

            // Свободного места не нашлось - не телепортируем
            return null;
        }

        return teleportLoc;
    }
}
