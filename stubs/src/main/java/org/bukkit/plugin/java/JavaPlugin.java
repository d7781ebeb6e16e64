// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin, CommandExecutor
{
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private PluginDescriptionFile description;
	private FileConfiguration config;
	private Logger logger;

	public void init(PluginDescriptionFile plugin, File dataFolder) throws IOException
	{
		description = plugin;
		// The config is read here at init, while Bukkit loads it on the first getConfig.
		config = new FileConfiguration(getClass().getClassLoader().getResourceAsStream("config.yml"), new File(dataFolder, "config.yml"));
		logger = new Logger(plugin.getName(), null)
		{
			public void log(LogRecord record)
			{
				System.out.println("[" + getName() + "] " + record.getMessage());
			}
		};
		plugin.getCommands().forEach((name, keys) -> commands.put(name,
				new PluginCommand(name, String.valueOf(keys.getOrDefault("usage", "/" + name)), this)));
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public PluginDescriptionFile getDescription()
	{
		return description;
	}

	public Logger getLogger()
	{
		return logger;
	}

	public Server getServer()
	{
		return Bukkit.getServer();
	}

	public PluginCommand getCommand(String name)
	{
		return commands.get(name);
	}

	public FileConfiguration getConfig()
	{
		return config;
	}

	public void saveConfig()
	{
		// A write failure escapes as UncheckedIOException, while Bukkit logs it instead.
		config.save();
	}
}
