// Stand-in for Bukkit's static access to the server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit
{
	/**
	 * Assigned directly here; Bukkit's setServer refuses a second server.
	 */
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static Collection<? extends Player> getOnlinePlayers()
	{
		return server.getOnlinePlayers();
	}

	public static int broadcastMessage(String message)
	{
		return server.broadcastMessage(message);
	}

	public static void shutdown()
	{
		server.shutdown();
	}
}
