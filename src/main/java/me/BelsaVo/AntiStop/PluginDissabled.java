package me.BelsaVo.AntiStop;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PluginDissabled implements CommandExecutor
{
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args)
	{
		// With the plugin off in the config, /stop does what the server's own /stop does.
		if (sender.isOp())
		{
			Bukkit.shutdown();
		} else
		{
			sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permissions to perform this command. Please contact the server administrators if you believe that this is in error.");
		}
		// Returns true on both paths, so Bukkit never adds the command's usage text after the
		// refusal.
		return true;
	}
}
