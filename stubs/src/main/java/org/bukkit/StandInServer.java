// Stand-in for a Minecraft server: loads the plug-in whose plugin.yml is on the class path, ticks
// 20 times a second and carries out console lines from standard input between ticks.
package org.bukkit;

import java.io.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

public class StandInServer implements Server, BukkitScheduler
{
	public boolean stopped;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Runnable> tasks = new ArrayList<>();
	private final CommandSender console = new Sender("CONSOLE", List.of("op"));
	private final JavaPlugin plugin;
	private long now;

	public static void main(String[] args) throws Exception
	{
		StandInServer server = new StandInServer(new File(""));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while (!server.stopped)
		{
			while (!server.stopped && in.ready())
			{
				server.console(in.readLine());
			}
			server.tick();
			Thread.sleep(50);
		}
	}

	public StandInServer(File folder) throws Exception
	{
		Bukkit.server = this;
		// plugin.yml comes from the class path, not from a jar in the plugins folder as on Bukkit.
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
		plugin.init(description, new File(folder.getAbsoluteFile(), "plugins/" + description.getName()));
		plugin.onEnable();
	}

	public void console(String line)
	{
		List<String> words = Arrays.asList(line.trim().split(" +"));
		if (words.get(0).equals("join"))
		{
			players.put(words.get(1), new Online(words.get(1), words.subList(2, words.size())));
		} else if (words.get(0).equals("as"))
		{
			Player player = players.get(words.get(1));
			if (player == null)
			{
				System.out.println("Unknown player: " + words.get(1));
			} else
			{
				dispatch(player, words.subList(2, words.size()));
			}
		} else
		{
			dispatch(console, words);
		}
	}

	private void dispatch(CommandSender sender, List<String> words)
	{
		PluginCommand command = plugin.getCommand(words.get(0));
		if (command == null)
		{
			System.out.println("Unknown command: " + words.get(0));
		} else
		{
			command.execute(sender, words.get(0), words.subList(1, words.size()).toArray(new String[0]));
		}
	}

	public void tick()
	{
		now++;
		for (Runnable task : new ArrayList<>(tasks))
		{
			task.run();
		}
	}

	public BukkitScheduler getScheduler()
	{
		return this;
	}

	public BukkitTask runTaskTimer(Plugin owner, Runnable run, long delay, long period)
	{
		long start = now + delay;
		BukkitTask task = () ->
		{
			// A task is never removed, and with delay 0 it first runs a full period later, unlike
			// Bukkit, which runs it on the next tick.
			if (now >= start && (now - start) % period == 0)
			{
				run.run();
			}
		};
		tasks.add(task);
		return task;
	}

	public Collection<? extends Player> getOnlinePlayers()
	{
		return new ArrayList<>(players.values());
	}

	public int broadcastMessage(String message)
	{
		for (Player player : getOnlinePlayers())
		{
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return players.size() + 1;
	}

	public void shutdown()
	{
		// Only marks the server stopped and calls onDisable once; unlike a Bukkit server, it kicks
		// no one.
		if (!stopped)
		{
			stopped = true;
			plugin.onDisable();
		}
	}

	private static class Sender implements CommandSender
	{
		final String name;
		private final List<String> nodes;

		// An operator holds the node "op".
		Sender(String name, List<String> nodes)
		{
			this.name = name;
			this.nodes = nodes;
		}

		public void sendMessage(String message)
		{
			System.out.println(message);
		}

		public String getName()
		{
			return name;
		}

		public boolean hasPermission(String node)
		{
			return nodes.contains(node);
		}

		public boolean isOp()
		{
			return nodes.contains("op");
		}
	}

	private class Online extends Sender implements Player
	{
		Online(String name, List<String> nodes)
		{
			super(name, nodes);
		}

		public void sendMessage(String message)
		{
			System.out.println("[" + name + "] " + message);
		}

		public void kickPlayer(String reason)
		{
			System.out.println(name + " was kicked: " + reason);
			players.remove(name);
		}
	}
}
