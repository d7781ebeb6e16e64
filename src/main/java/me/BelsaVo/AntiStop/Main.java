/*
 * Turns the stop command into a cancellable two-minute countdown for a Bukkit server. A non-player
 * sender who issues stop gets an immediate shutdown: every online player is kicked and the server
 * stops. A permitted player who issues stop sets running and starts the countdown, and wait clears
 * running to cancel it. A repeating task broadcasts warnings and performs the shutdown, and it
 * shares running and ticks with the command handler. On enable, the config is written, then the
 * flag is read, then the timer is scheduled, and finally the stop command is routed according to
 * the flag.
 */
package me.BelsaVo.AntiStop;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{	
	/**
	 * Set by stop and cleared by wait; the timer only counts down while this is true.
	 */
	public boolean running = false;
	/**
	 * Seconds left in the countdown. Stop sets it to 120, and each timer run decrements it before
	 * checking milestones, so the first run lands on 119 and sends the two-minute warning.
	 */
	public int ticks = 0;	
	public static Main instance;
	/**
	 * Starts true but is overwritten from the "Plugin Enabled" config key in onEnable.
	 */
	public boolean plEnabled = true;
	
	public void onEnable()
	{
		// Defaults must be written to the file before loadConfig reads the flag, and
		// registerCommands depends on that flag.
		registerConfig();
		loadConfig();
		tick();
		registerCommands();		
	}
	
	public void onDisable()
	{
		PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		logger.info(pdfFile.getName() + " has been Disabled (V." + pdfFile.getVersion() + ")");		
	}
	
	public void registerConfig() 
	{
		// Merges the bundled default values into the loaded config so missing keys are filled
		// before saving.
		getConfig().options().copyDefaults(true);
		saveConfig();		
	}
	
	public void loadConfig()
	{
		plEnabled = getConfig().getBoolean("Plugin Enabled");
	}
	
	public void registerCommands()
	{
        PluginDescriptionFile pdfFile = this.getDescription();
		Logger logger = this.getLogger();
		if(plEnabled == true)
		{
			logger.info(pdfFile.getName() + " has been Enabled (v" + pdfFile.getVersion() + ")");
		} else
		{
			// When disabled in config, stop is handled by this executor instead of onCommand.
			this.getCommand("stop").setExecutor(new PluginDissabled());
			logger.info(pdfFile.getName() + " has been Disabled in the config!");			
		}
	}

	public void tick() 
	{	
		// The delay and period are both 20 server ticks, nominally one second, so ticks counts
		// seconds. runTaskTimer runs on the main thread, the same thread that handles commands.
		this.getServer().getScheduler().runTaskTimer(this, new Runnable() 
		{
			public void run() 
			{
			// While not running, ticks is left unchanged; a later stop resets it to 120.
			if(running)
			{
			ticks--;
			// Only exact values trigger messages, so each warning fires once per countdown.
			if (ticks == 119) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Server stops in 2 minutes!");
			}		
			if (ticks == 90) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Seconds");
			}			
			if (ticks == 60) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Seconds");
			}	
			if (ticks == 30) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Seconds");
			}
			if (ticks == 15) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Seconds");
			}
			if (ticks == 10) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Seconds");
			}
			if (ticks == 5) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Seconds");
			}
			if (ticks == 4) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Seconds");
			}
			if (ticks == 3) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Seconds");
			}
			if (ticks == 2) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Seconds");
			}
			if (ticks == 1) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown in: " + ticks + " Second");
			}
			if (ticks == 0) 
			{
				Bukkit.broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Server is shuting down.");
			}
			// The shutdown happens at -1 rather than 0, so the "shutting down" message shows for
			// one second first. From ticks = 120, this is the 121st run.
			if (ticks == -1) 
			{				
				for(Player p : Bukkit.getServer().getOnlinePlayers()) 
				{
			    	p.kickPlayer("" + ChatColor.GREEN + 
			    			ChatColor.MAGIC + "1" + 
			    			ChatColor.AQUA + 
			    			ChatColor.MAGIC + "2" + 
			    			ChatColor.GOLD + 
			    			ChatColor.MAGIC + "3" + 
			    			ChatColor.LIGHT_PURPLE + 
			    			ChatColor.MAGIC + "4" + 
			    			ChatColor.BLUE + 
			    			ChatColor.MAGIC + "5" + 
			    			ChatColor.RED + "  Server Closed!  " +
			    			ChatColor.BLUE + 
			    			ChatColor.MAGIC + "1" +
			    			ChatColor.LIGHT_PURPLE + 
			    			ChatColor.MAGIC + "2" +
			    			ChatColor.GOLD + 
			    			ChatColor.MAGIC + "3" +
			    			ChatColor.AQUA + 
			    			ChatColor.MAGIC + "4" +
			    			ChatColor.GREEN + 
			    			ChatColor.MAGIC + "5"
			    			);
			    } 
			   	// running is never reset here, because the server is stopping.
			   	Bukkit.getServer().shutdown();   				
			}
			}
			}		
		}, 20, 20);		
	}
	
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) 
	{	
		// Returning false makes Bukkit show the command's usage text.
		if(!plEnabled)
		{
			return false;
		}
		
		if (command.getName().equalsIgnoreCase("stop")) 
		{			
			// Console and other non-player senders skip both the permission check and the
			// countdown.
			if (!(sender instanceof Player)) 
			{
				for(Player p : Bukkit.getServer().getOnlinePlayers())
				{
				    p.kickPlayer("" + ChatColor.GREEN + 
				    			ChatColor.MAGIC + "1" + 
				    			ChatColor.AQUA + 
				    			ChatColor.MAGIC + "2" + 
				    			ChatColor.GOLD+ 
				    			ChatColor.MAGIC + "3" + 
				    			ChatColor.LIGHT_PURPLE + 
				    			ChatColor.MAGIC + "4" + 
				    			ChatColor.BLUE + 
				    			ChatColor.MAGIC + "5" + 
				    			ChatColor.RED + "  Server Closed!  " + 
				    			ChatColor.BLUE + 
				    			ChatColor.MAGIC + "1" +
				    			ChatColor.LIGHT_PURPLE + 
				    			ChatColor.MAGIC + "2" +
				    			ChatColor.GOLD + 
				    			ChatColor.MAGIC + "3" +
				    			ChatColor.AQUA + 
				    			ChatColor.MAGIC + "4" +
				    			ChatColor.GREEN + 
				    			ChatColor.MAGIC + "5");
				}
				Bukkit.shutdown();
				return true;
			}	
			
			// Any one of the two permission nodes or operator status is enough.
			if (sender.hasPermission("AntiStop.Stop") || sender.isOp() || sender.hasPermission("AntiStop.*")) 
			{
				// A second stop during a countdown does not restart it; only wait can cancel it.
				if (!running)
				{			
					running = true;
					sender.sendMessage(ChatColor.RED + "AntiStop: " + ChatColor.YELLOW + sender.getName() + ", " + ChatColor.GRAY + "Server stops in 2 minutes!");					
					ticks = 120;
				} else
				{
					sender.sendMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Server is already counting to stop! end it with /wait");				
				}
			} else
			{
				sender.sendMessage("You dont have permissions.");
				// Besides the denial, every online operator is told who tried to stop the server.
				if(!sender.isOp())
				{
				sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permissions to perform this command. Please contact the server administrators if you believe that this is in error.");
					for(Player p : Bukkit.getOnlinePlayers())
					{						
						if(p.isOp())
						{
						p.sendMessage(ChatColor.RED + "AntiStop: " + ChatColor.YELLOW + sender.getName() + ChatColor.GRAY + " tryed to stop the server!");
						}
					}
				}			
			}
		}
		// This is a separate if rather than else-if; the stop branch falls through here but cannot
		// match "wait".
		if (command.getName().equalsIgnoreCase("wait")) 
		{		
			// Non-player senders are rejected and false is returned, which also shows usage.
			if(!(sender instanceof Player))
			{
				sender.sendMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "You need to be a player to execute this command.");
				return false;
			}
			
			if (sender.hasPermission("AntiStop.Wait") || sender.isOp() || sender.hasPermission("AntiStop.*")) 
			{
				if (!running)
				{
					sender.sendMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Server is not counting to stop!");
				} else
				{
					// Cancelling only clears running; ticks keeps its value until the next stop
					// resets it.
					running = false;
					sender.sendMessage(ChatColor.RED + "AntiStop: " + ChatColor.YELLOW + sender.getName() + ", " + ChatColor.GRAY + "the server won't stop anymore.");					
					Bukkit.getServer().broadcastMessage(ChatColor.RED + "AntiStop: " + ChatColor.GRAY + "Shutdown Canceled by: " + sender.getName());						
				}
			} else
			{
				sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permissions to perform this command. Please contact the server administrators if you believe that this is in error.");
				for(Player p : Bukkit.getOnlinePlayers())
				{						
					if(p.isOp())
					{
					p.sendMessage(ChatColor.RED + "AntiStop: " + ChatColor.YELLOW + sender.getName() + ChatColor.GRAY + " tryed the wait command!");
					}
				}
			}
		}
		// Commands other than a disabled or non-player rejection report success.
		return true;		
	}
}
