// Stand-in for Bukkit's Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
	BukkitScheduler getScheduler();

	Collection<? extends Player> getOnlinePlayers();

	int broadcastMessage(String message);

	void shutdown();
}
