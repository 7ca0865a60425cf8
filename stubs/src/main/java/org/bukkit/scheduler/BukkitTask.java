// Stand-in for Bukkit's BukkitTask: one scheduled run, or a repeating one.
package org.bukkit.scheduler;

public class BukkitTask {

    final int taskId;
    final Runnable runnable;
    final long period;
    long nextTick;
    boolean cancelled;

    BukkitTask(int taskId, Runnable runnable, long nextTick, long period) {
        this.taskId = taskId;
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }
}
