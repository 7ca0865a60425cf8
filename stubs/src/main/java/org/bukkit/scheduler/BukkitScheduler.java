// Stand-in for Bukkit's scheduler: a tick counter that the stand-in advances with tick().
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final Map<Integer, BukkitTask> tasks = new TreeMap<>();
    private int nextId = 1;
    private long currentTick;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0).getTaskId();
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    /** Runs on the delay-th tick from now (0 is the next tick), then every period ticks if period > 0. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        BukkitTask scheduled = new BukkitTask(nextId++, task, currentTick + Math.max(delay, 1), period);
        tasks.put(scheduled.taskId, scheduled);
        return scheduled;
    }

    public void cancelTask(int taskId) {
        BukkitTask task = tasks.remove(taskId);
        if (task != null) task.cancelled = true;
    }

    /** Lets the given number of ticks pass, running what is due in each. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitTask task : new ArrayList<>(tasks.values())) {
                if (task.cancelled || task.nextTick != currentTick) continue;
                task.runnable.run();
                if (task.period > 0 && !task.cancelled) {
                    task.nextTick += task.period;
                } else {
                    tasks.remove(task.taskId);
                }
            }
        }
    }
}
