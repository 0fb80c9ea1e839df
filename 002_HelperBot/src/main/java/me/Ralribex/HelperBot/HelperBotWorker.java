/*
 * Serves text help pages from the plugin's data folder. command checks helperbot.read for players
 * when a permissions system is in use, then chooses the page named by a single argument or the
 * configured defaultFile. displayHelp maps the page to folder/page.extension, refuses paths that
 * resolve outside the folder, and sends each line to the sender. Lines holding a [url] tag
 * followed by an http(s) address are replaced by the lines fetched from that address; other lines
 * get &-colour codes turned into section-sign codes.
 */
package me.Ralribex.HelperBot;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.config.Configuration;

public class HelperBotWorker {
	private PermissionsHandler ph;
	private HelperBot hb;
	private enum Type {
		Plain, URL
	}
	/**
	 * Worker constructor
	 */
	public HelperBotWorker(HelperBot helperBot) {
		hb = helperBot;
		ph = new PermissionsHandler(helperBot);
	}

	/**
	 * Displays help file
	 */
	public void displayHelp(CommandSender sen, String page, String mainDirectory, Configuration yml) {
		hb.debugPrint("displayHelp called");
		try {
			// Compares canonical paths, so a page such as "../config" with extension txt resolves
			// to a file beside the data folder and is refused.
			if(!isInsideFolder(new File(mainDirectory), new File(mainDirectory + File.separator + page + "." + yml.getString("extension")))) {
				hb.debugPrint("Help file '" + page + "' is outside of the help folder");
				return;
			}
			boolean exists = (new File(mainDirectory + File.separator + page + "." + hb.yml.getString("extension"))).exists();
			if(!exists) {
				hb.debugPrint("Help file '" + mainDirectory + File.separator + page + "." + hb.yml.getString("extension") + "' does not exist");
				return;
			}
			FileInputStream fileStream = new FileInputStream(mainDirectory + File.separator + page + "." + yml.getString("extension"));
			DataInputStream dataStream = new DataInputStream(fileStream);
			BufferedReader br = new BufferedReader(new InputStreamReader(dataStream));
			String strLine;
			while ((strLine = br.readLine()) != null)   {
				hb.debugPrint("Printing line...");
				Type type = getType(strLine);
				if(type == Type.URL) {
					hb.debugPrint("Line is of URL type");
					// getType has already matched, so getURL returns only the address after [url];
					// text before the tag or after the address is dropped.
					URL url = new URL(getURL(strLine));
					BufferedReader urlReader = new BufferedReader(new InputStreamReader(url.openStream()));
					String inputLine;
					while((inputLine = urlReader.readLine()) != null) {
						hb.debugPrint("Printing line " + inputLine);
						sen.sendMessage(inputLine);
					}
					urlReader.close();
				}
				else {
					hb.debugPrint("Line is of Plain type");
					hb.debugPrint("Printing line " + strLine.replaceAll("&([0-9a-f])", "\u00A7$1"));
					// Only & followed by 0-9 or a-f is converted: "&aHi" becomes "§aHi", while
					// "&AHi" and "&zHi" are sent unchanged.
					sen.sendMessage(strLine.replaceAll("&([0-9a-f])", "\u00A7$1"));
				}					
			}
			// Closing the DataInputStream also closes the FileInputStream it wraps.
			dataStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Checks that a file lies within the given folder
	 */
	private boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		// The trailing separator stops a folder "/plugins/HelperBot" from accepting
		// "/plugins/HelperBotOld/x".
		if(!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}

	/**
	 * Regex checking for URL and returning it
	 */
	private String getURL(String txt) {
		hb.debugPrint("Checking for regex");
		String re1 = "(\\[url\\])";
		String re2 = "((?:http|https)(?::\\/{2}[\\w]+)(?:[\\/|\\.]?)(?:[^\\s\"]*))";

		Pattern pattern = Pattern.compile(re1 + re2, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher matcher = pattern.matcher(txt);
		if (matcher.find()) {
			hb.debugPrint("Match found");
			return matcher.group(2);
		} else {
			hb.debugPrint("Match not found");
			// Not reached from displayHelp, which calls this only after getType matched the same
			// pattern.
			return txt;
		}
	}
	/**
	 * Check for URL format
	 */
	private Type getType(String txt) {
		hb.debugPrint("GetType checking for regex");
		String re1 = "(\\[url\\])";
		String re2 = "((?:http|https)(?::\\/{2}[\\w]+)(?:[\\/|\\.]?)(?:[^\\s\"]*))";

		Pattern pattern = Pattern.compile(re1 + re2, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher matcher = pattern.matcher(txt);
		if (matcher.find()) {
			hb.debugPrint("Match found");
			return Type.URL;
		} else {
			hb.debugPrint("Match not found");
			return Type.Plain;
		}
	}
	/**
	 * Worker for command
	 */
	public boolean command(CommandSender sender, String commandlabel, String[] args) {
		hb.debugPrint("Command sent to worker");
		Player p;
		// Non-player senders such as the console skip the permission check.
		if(sender instanceof Player) {
			hb.debugPrint("Sender is player");
			p = (Player)sender;

			if(ph.usesPerm) {
				hb.debugPrint("Uses Permissions system");
				if(!ph.hasPermission(p, "helperbot.read")) {
					hb.debugPrint("No permission");
					// A player without permission gets no message; true is still returned.
					return true;
				} 
			}
		}
		hb.debugPrint("Command is help");
		// No arguments, or two or more, fall back to the defaultFile page.
		if(args.length == 1) {
			hb.debugPrint("Displaying help");
			displayHelp(sender, args[0], hb.getDataFolder().getPath(), hb.yml);
		} else {
			hb.debugPrint("Displaying default");
			displayHelp(sender, hb.yml.getString("defaultFile"), hb.getDataFolder().getPath(), hb.yml);
		}
		return true;
	}
}
