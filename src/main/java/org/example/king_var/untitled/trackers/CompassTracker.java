package org.example.king_var.untitled.trackers;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.example.king_var.untitled.managers.GameManager;

public class CompassTracker extends BukkitRunnable {

    private final GameManager gameManager;

    public CompassTracker(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void run() {
        // Cancelling stops this task for good, so a new game has to schedule a fresh tracker for
        // compasses to update again.
        if (!gameManager.isGameActive()) {
            this.cancel();
            return;
        }

        Set<Player> runners = gameManager.getRunners();
        if (runners.isEmpty()) {
            // With no runners, every compass keeps its last target.
            return;
        }

        // For each hunter, find the closest runner and update their compass
        for (Player hunter : gameManager.getHunters()) {
            if (hunter == null || !hunter.isOnline()) continue;

            Player closestRunner = findClosestRunner(hunter, runners);
            if (closestRunner != null) {
                updateCompass(hunter, closestRunner);
            }
        }
    }

    private Player findClosestRunner(Player hunter, Set<Player> runners) {
        Player closest = null;
        Player elsewhere = null;
        // Starting at the maximum lets the first reachable runner always take the slot.
        double closestDistance = Double.MAX_VALUE;

        for (Player runner : runners) {
            if (runner == null || !runner.isOnline()) continue;

            // Compare distance only if they are in the same world
            if (hunter.getWorld().equals(runner.getWorld())) {
                // Location.distance throws when the two locations are in different worlds, which
                // is why the world check comes first.
                double distance = hunter.getLocation().distance(runner.getLocation());
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closest = runner;
                }
            } else {
                // If not in the same world, consider the location of their last portal entry
                Location lastPortalLoc = gameManager.getPortalLocation(runner);
                if (lastPortalLoc != null && lastPortalLoc.getWorld().equals(hunter.getWorld())) {
                    double distance = hunter.getLocation().distance(lastPortalLoc);
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        closest = runner;
                    }
                } else if (elsewhere == null) {
                    elsewhere = runner;
                }
            }
        }
        // With no online runner in the hunter's world or reachable through a portal there, a runner
        // in another world is taken, and updateCompass points at that world's spawn.
        return closest != null ? closest : elsewhere;
    }

    private void updateCompass(Player hunter, Player runner) {
        Location hunterLoc = hunter.getLocation();
        Location runnerLoc = runner.getLocation();

        if (hunterLoc.getWorld().equals(runnerLoc.getWorld())) {
            hunter.setCompassTarget(runnerLoc);
        } else {
            // Handle different worlds by pointing to last portal location
            Location lastPortalLoc = gameManager.getPortalLocation(runner);

            if (lastPortalLoc != null && lastPortalLoc.getWorld() != null) {
                if (lastPortalLoc.getWorld().equals(hunterLoc.getWorld())) {
                    hunter.setCompassTarget(lastPortalLoc);
                } else {
                    // Portal location is not in the hunter's world, point to the runner's world spawn
                    World runnerWorld = runnerLoc.getWorld();
                    if (runnerWorld != null) {
                        hunter.setCompassTarget(runnerWorld.getSpawnLocation());
                    }
                }
            } else {
                // No portal location, just point to the runner's current world's spawn
                World runnerWorld = runnerLoc.getWorld();
                if (runnerWorld != null) {
                    hunter.setCompassTarget(runnerWorld.getSpawnLocation());
                }
            }
        }
    }
}
