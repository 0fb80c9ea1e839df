/*
 * Serves help pages to command senders: a command is permission-checked and mapped to a page name,
 * and that page's file in the plugin data folder is read line by line. Each line is either sent
 * with its ampersand color codes converted or, when it holds a [url] tag followed by an http or
 * https address, replaced by every line fetched from that address. The file extension, default
 * page and debug output come from the owning plugin.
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

	/**
	 * Owning plugin, which supplies the config, the data folder and debug logging.
	 */
	private HelperBot hb;
	private PermissionsHandler ph;
	
	public HelperBotWorker(HelperBot hb) {
		super();
		this.hb = hb;
		ph = new PermissionsHandler(hb);
	}

	public void displayHelp(CommandSender sen, String page, String mainDirectory, Configuration yml) {
		hb.debugPrint("displayHelp called");
		try {
			// A missing page is only logged, and the sender gets no message.
			boolean exists = (new File(mainDirectory + File.separator + page + "." + hb.yml.getString("extension"))).exists();
        	if (!exists) {
        		hb.debugPrint("Help file '" + mainDirectory + File.separator + page + "." + hb.yml.getString("extension") + "' does not exist");
        		return;
        	}
			// Canonical paths are compared, so a page such as "../config" that resolves outside
			// the data folder is refused.
			if (!isInsideDirectory(new File(mainDirectory), new File(mainDirectory + File.separator + page + "." + yml.getString("extension")))) {
				hb.debugPrint("Help file '" + page + "' is outside of '" + mainDirectory + "'");
				return;
			}
			FileInputStream f = new FileInputStream(mainDirectory + File.separator + page + "." + yml.getString("extension"));
			DataInputStream in = new DataInputStream(f);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				hb.debugPrint("Printing line...");
				Type type = getType(strLine);
				if (type == Type.URL) {
					hb.debugPrint("Line is of URL type");
					// Fetched lines are sent as they are, with no color-code conversion.
					URL url = new URL(getURL(strLine));
					BufferedReader urlReader = new BufferedReader(
					new InputStreamReader(
					url.openStream()));
					String inputLine;
					while ((inputLine = urlReader.readLine()) != null) {
						hb.debugPrint("Printing line " + inputLine);
						sen.sendMessage(inputLine);
					}
					urlReader.close();
				} else {
					hb.debugPrint("Line is of Plain type");
					// For example "&cHi" becomes a section sign followed by "cHi". Only lowercase
					// hex digits after an ampersand are converted, so "&C" is sent as typed.
					hb.debugPrint("Printing line " + strLine.replaceAll("&([0-9a-f])", "\u00A7$1"));
					sen.sendMessage(strLine.replaceAll("&([0-9a-f])", "\u00A7$1"));
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The appended separator stops a sibling folder such as "HelperBotOld" from counting as
		// inside "HelperBot".
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	private String getURL(String txt) {
		hb.debugPrint("Checking for regex");
		String s = txt;
		String re1="(\\[url\\])";	// Square Braces 1
		String re2="((?:http|https)(?::\\/{2}[\\w]+)(?:[\\/|\\.]?)(?:[^\\s\"]*))";	// HTTP URL 1
		
		// find() lets the tag appear anywhere in the line. Group 2 is the address, which ends at
		// the first whitespace or double quote.
		Pattern p = Pattern.compile(re1+re2,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Matcher m = p.matcher(txt);
		if (m.find())
		{
		    hb.debugPrint("Match found");
		    s = m.group(2);
		} else {
			hb.debugPrint("Match not found");
		}
		// Without a match the whole line is returned, but this is only called after getType has
		// matched the same pattern.
		return s;
	}
	
	private Type getType(String txt) {
		hb.debugPrint("GetType checking for regex");
		String re1="(\\[url\\])";	// Square Braces 1
		String re2="((?:http|https)(?::\\/{2}[\\w]+)(?:[\\/|\\.]?)(?:[^\\s\"]*))";	// HTTP URL 1
		
		Pattern p = Pattern.compile(re1+re2,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Matcher m = p.matcher(txt);
		if (m.find())
		{
			hb.debugPrint("Match found");
			return Type.URL;
		} else {
			hb.debugPrint("Match not found");
		}
		return Type.Plain;
	}
	
	public boolean command(CommandSender sender, String commandlabel, String args[]) {
		hb.debugPrint("Command sent to worker");
		if (sender instanceof Player) {
			hb.debugPrint("Sender is player");
			Player p = (Player)sender;
			// Console and other non-player senders skip this check.
			if (ph.usesPerm) {
				hb.debugPrint("Uses Permissions system");
				// Either the general read node or the page node "helperbot.read.<first argument in
				// lowercase>" grants access. A denial still returns true and sends nothing.
				if (!(ph.hasPermission(p, "helperbot.read") || (args.length > 0 && ph.hasPermission(p, "helperbot.read." + args[0].toLowerCase()))) ) {
					hb.debugPrint("No permission");
					return true;
				}
			}
		}
		hb.debugPrint("Command is help");
		// Exactly one argument names the page. No arguments, or more than one, fall back to the
		// defaultFile setting.
		if (args.length == 1) {
			hb.debugPrint("Displaying help");
			displayHelp(sender, args[0], hb.getDataFolder().getPath(), hb.yml);
		} else {
			hb.debugPrint("Displaying default");
			displayHelp(sender, hb.yml.getString("defaultFile"), hb.getDataFolder().getPath(), hb.yml);
		}
		return true;
	}
	
	private enum Type {
		Plain, URL
	};

}
