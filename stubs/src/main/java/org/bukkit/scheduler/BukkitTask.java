// Stand-in for Bukkit's scheduled task; the server runs it every tick.
package org.bukkit.scheduler;

/**
 * Extends Runnable and lacks cancel(), unlike Bukkit's BukkitTask.
 */
public interface BukkitTask extends Runnable
{
}
