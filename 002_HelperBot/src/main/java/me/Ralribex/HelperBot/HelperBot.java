/*
 * Bukkit plugin entry point that makes sure the data folder and config.yml exist on enable, writes
 * default settings when the file is new, and loads them into the public yml field. Every command
 * the plugin receives is handed to a single worker, which reads yml and the data folder.
 * debugPrint sends log lines only while debugMode is true.
 */
package me.Ralribex.HelperBot;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class HelperBot extends JavaPlugin {
	private String name = "HelperBot";
	private String version = "0.1.1";
	private String codename = "Fencuai";
	private Logger logger;
	private static File cfg;
	public Configuration yml;
	private HelperBotWorker hbw;
	
	/**
	 * Prints message with [HelperBot] if debugMode: true
	 */
	public void debugPrint(String msg) {
		// Reads the setting on every call, so a config without the key counts as false.
		if (yml.getBoolean("debugMode", false)) {
			logger.info("[HelperBot] " + msg);
		}
	}
	@Override
	public void onEnable() {
		/**
		 * Initialization
		 */
		hbw = new HelperBotWorker(this);
		logger = getServer().getLogger();
		cfg = new File(getDataFolder().getPath() + File.separator + "config.yml");
		File file = new File(getDataFolder().getPath());
		if(!file.exists()) {
			file.mkdir();
		}
		if(!cfg.exists()) {
			try {
				cfg.createNewFile();
				// A freshly created file is empty, so the defaults are set and saved here; later
				// enables take the load-only branch and find them.
				yml = new Configuration(cfg);
				yml.load();
				yml.setProperty("defaultFile", "default");
				yml.setProperty("extension", "txt");
				yml.setProperty("debugMode", false);
				yml.save();				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// An existing file is loaded as it stands, with no defaults merged in.
			yml = new Configuration(cfg);
			yml.load();
		}
		// Each banner line goes through debugPrint, so the warning appears only when debugMode is
		// on.
		debugPrint("+----------NOTE----------+");
		debugPrint("|     *DEBUGMODE ON*     |");
		debugPrint("|   THIS MAY PRODUCE A   |");
		debugPrint("| HUGE AMOUNT OF CONSOLE |");
		debugPrint("|     OUTPUT. PLEASE     |");
		debugPrint("|  TURN THIS OFF IF YOU  |");
		debugPrint("|  WISH TO HAVE A SMALL  |");
		debugPrint("|        LOG FILE        |");
		debugPrint("+------------------------+");
		logger.info(name + " v" + version + " [" + codename + "]" + " enabled!");
	}
	@Override
	public void onDisable() {
		logger.info(name + " v" + version + " [" + codename + "] disabled!");	
	}
	@Override
	public boolean onCommand(CommandSender sender, org.bukkit.command.Command cmd, String commandlabel, String[] args) {
		debugPrint("Catched command");
		// Returning true for every command means Bukkit never shows the command's usage text.
		hbw.command(sender, commandlabel, args);
		return true;
	}
}
