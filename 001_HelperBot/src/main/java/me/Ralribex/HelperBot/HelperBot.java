/*
 * Loads config.yml from the plugin data folder and fills in any missing keys from the copy bundled
 * in the jar. It writes the merged result back, then hands every command to a HelperBotWorker.
 * debugPrint writes to the server logger only while the config's debugMode key is true, so the
 * worker's many trace calls produce no output when it is off.
 */
package me.Ralribex.HelperBot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * HelperBot: Allows users to change and add help pages
 * 
 */
public class HelperBot extends JavaPlugin {
	private Logger logger;
	private HelperBotWorker hbw;
	private YamlConfiguration yml;
	
	/**
	 * Prints the called String to console if DebugMode is on
	 * @param msg
	 */
	public void debugPrint(String msg) {
		// A missing debugMode key yields the false default, so logging stays off until the key is
		// set.
		if ( (Boolean)getCfg().get("debugMode",false) ) {
			logger.info("[HelperBot] " + msg);
		}
	}
	
	public YamlConfiguration getCfg() {
		return yml;
	}
	
	/**
	 * (non-Javadoc)
	 * @see org.bukkit.plugin.java.JavaPlugin#onEnable()
	 */
	@Override
	public void onEnable() {
		
		logger = this.getServer().getLogger();
		
		File f = new File(this.getDataFolder(),"/config.yml");
		
		//Config stuff
		try {
			yml = YamlConfiguration.loadConfiguration(f);
	        yml.setDefaults(YamlConfiguration.loadConfiguration(this.getResource("config.yml")));
	        // copyDefaults merges the bundled default keys into yml, so the save below writes a
	        // complete file even on the first run.
	        yml.options().copyDefaults(true);
	        yml.save(f);
		} catch (FileNotFoundException e) {
			// When the save could not open the file, an empty config.yml is created instead.
			try {
				f.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		debugPrint("+----------NOTE----------+");
		debugPrint("|     *DEBUGMODE ON*     |");
		debugPrint("|   THIS MAY PRODUCE A   |");
		debugPrint("| HUGE AMOUNT OF CONSOLE |");
		debugPrint("|     OUTPUT. PLEASE     |");
		debugPrint("|  TURN THIS OFF IF YOU  |");
		debugPrint("|  WISH TO HAVE A SMALL  |");
		debugPrint("|        LOG FILE        |");
		debugPrint("+------------------------+");
		
		hbw = new HelperBotWorker(this);
		
		logger.info("[HelperBot] Enabled");
	}
	
	/**
	 * (non-Javadoc)
	 * @see org.bukkit.plugin.java.JavaPlugin#onDisable()
	 */
	@Override
	public void onDisable() {
		logger.info("[HelperBot] Disabled");
	}
	
	
	/**
	 * (non-Javadoc)
	 * @see org.bukkit.plugin.java.JavaPlugin#onCommand(org.bukkit.command.CommandSender, org.bukkit.command.Command, java.lang.String, java.lang.String[])
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandlabel, String[] args) {
		//The worker decides which command was meant by looking at commandlabel.
		
		debugPrint("Catched command");
		
		hbw.command(sender,commandlabel,args);
		
		// Returning true stops Bukkit from printing the command's usage text, even when the worker
		// refused or ignored the request.
		return true;
	}
	
}
