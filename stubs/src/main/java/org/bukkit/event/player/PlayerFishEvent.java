// Stand-in for Bukkit's PlayerFishEvent: a cast's hook and state, cancellable.
package org.bukkit.event.player;

import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;

public class PlayerFishEvent extends PlayerEvent {

    public enum State {
        /**
         * Only IN_GROUND here; Bukkit's State also has FISHING, CAUGHT_FISH and others.
         */
        IN_GROUND
    }

    private final FishHook hook;
    private final State state;
    private boolean cancelled;

    public PlayerFishEvent(Player player, FishHook hook, State state) {
        super(player);
        this.hook = hook;
        this.state = state;
    }

    public FishHook getHook() {
        return hook;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
