/*
 * Carries out three commands, each picked by label or alias: hlp_help shows a page, hlp_addhelp
 * writes one and hlp_remhelp deletes one. A page is a file in the plugin data folder named page
 * plus the configured extension. isInFolder refuses any name whose canonical path leaves that
 * folder. Players need the configured permission through PermissionsHandler, while other senders
 * such as the console skip the check. When a page is shown, getType sorts each line: a [url] line
 * is replaced by the text fetched from its address, and other lines are sent with colour codes
 * converted.
 */
package me.Ralribex.HelperBot;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * HelperBotWorker: does the work of HelperBot. Without it, HelperBot is useless.
 *
 */
public class HelperBotWorker {
	private PermissionsHandler ph;
	private HelperBot hb;
	
	private enum Type {Plain, URL};
	
	/**
	 * Create a new HelperBotWorker instance
	 * @param helperBot
	 */
	public HelperBotWorker(HelperBot helperBot) {
		hb = helperBot;
		ph = new PermissionsHandler(helperBot);
	}
	
	/**
	 * Displays the <page> help page to <sen>. Looks in <mainDirectory> for it
	 * @param sen
	 * @param page
	 * @param mainDirectory
	 * @param yml
	 */
	public void displayHelp(CommandSender sen, String page, String mainDirectory, FileConfiguration yml) {
		hb.debugPrint("displayHelp called");
		try {
			// With data folder plugins/HelperBot, page rules and extension txt, the path checked
			// is plugins/HelperBot/rules.txt; a missing page shows nothing to the sender.
			boolean exists = (new File(mainDirectory + File.separator + page + "." + hb.getCfg().getString("extension"))).exists();
		  	if (!exists) {
		  		hb.debugPrint("Help file '" + mainDirectory + File.separator + page + "." + hb.getCfg().getString("extension") + "' does not exist");
		  		return;
		  	}
		  	
		  	File helpFile = new File(mainDirectory + File.separator + page  + "." + yml.getString("extension"));
		  	// A page such as ../other resolves to a canonical path outside mainDirectory and is
		  	// refused before the file is opened.
		  	if (!isInFolder(new File(mainDirectory), helpFile)) {
		  		hb.debugPrint("Help file '" + helpFile.getPath() + "' is outside of the help folder");
		  		return;
		  	}
		  	
		  //Get the input stream
			FileInputStream f = new FileInputStream(helpFile);

			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(f);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				hb.debugPrint("Printing line...");
				Type type = getType(strLine);
				if (type == Type.URL) {
					hb.debugPrint("Line is of URL type");
					// getURL keeps only the address after [url], so other text on that line is
					// dropped; the remote body is relayed line by line without colour conversion.
					URL url = new URL(getURL(strLine));
					BufferedReader urlReader = new BufferedReader(new InputStreamReader(url.openStream()));
					String inputLine;
					while ((inputLine = urlReader.readLine()) != null) {
						hb.debugPrint("Printing line " + inputLine);
						sen.sendMessage(inputLine);
					}
					urlReader.close();
				} else {
					hb.debugPrint("Line is of Plain type");
					hb.debugPrint("Printing line " + strLine.replaceAll("&([0-9a-f])", "\u00A7$1"));
					// Turns an ampersand code such as &a into the section-sign form the client
					// shows as colour; only digits and lowercase a-f match.
					sen.sendMessage(strLine.replaceAll("&([0-9a-f])", "\u00A7$1"));
				}
			}
			// Closing the DataInputStream also closes the FileInputStream it wraps.
			in.close();
			
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
	}
	
	private boolean isInFolder(File base, File f) {
		try {
			String basePath = base.getCanonicalPath();
			// The trailing separator makes /data/help refuse /data/helpx/page.txt, which a plain
			// prefix test would accept.
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return f.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			// A path that cannot be resolved counts as outside, so every caller refuses it.
			return false;
		}
	}
	
	private String getURL(String txt) {
		hb.debugPrint("Checking for regex");
		//matches "[url]" followed by an http(s) address
	    String re1 = "(\\[url\\])";
	    // Group 2 is the address: http or https, then ://, at least one word character, then
	    // everything up to whitespace or a double quote.
	    String re2 = "((?:http|https)(?::\\/{2}[\\w]+)(?:[\\/|\\.]?)(?:[^\\s\"]*))";

	    Pattern p = Pattern.compile(re1+re2,Pattern.CASE_INSENSITIVE  | Pattern.DOTALL);
	    Matcher m = p.matcher(txt);
	    if (m.find()) {
	        hb.debugPrint("Match found");
	        return m.group(2);
	    }
	    hb.debugPrint("Match not found");
	    // Falls back to the whole line; displayHelp calls this only after getType matched, so it
	    // does not reach this branch.
	    return txt;
	}
	
	private Type getType(String txt) {
		hb.debugPrint("GetType checking for regex");
		//matches "[url]" followed by an http(s) address
	    String re1 = "(\\[url\\])";
	    String re2 = "((?:http|https)(?::\\/{2}[\\w]+)(?:[\\/|\\.]?)(?:[^\\s\"]*))";

	    // Uses the same pattern as getURL, so a line typed URL here always yields an address
	    // there.
	    Pattern p = Pattern.compile(re1+re2,Pattern.CASE_INSENSITIVE  | Pattern.DOTALL);
	    Matcher m = p.matcher(txt);
	    if (m.find()) {
	        hb.debugPrint("Match found");
	        return Type.URL;
	    }
	    hb.debugPrint("Match not found");
	    return Type.Plain;
	}
	
	public boolean command(CommandSender sender, String cmd, String args[] ) {
		hb.debugPrint("cmd is " + cmd);
		hb.debugPrint("aliasses:");
		for (String s : hb.getCommand("hlp_help").getAliases()) {
			hb.debugPrint(s);
		}
		
		String page = "";
		// With no argument, the configured defaultFile page is used; only the hlp_help block reads
		// page.
		if (args.length == 0) {
			page = hb.getCfg().getString("defaultFile");
		} else {
			page = args[0];
		}
		
		// The three blocks are separate ifs, each matching the label or an alias declared for that
		// command.
		if ( "hlp_help".equals(cmd) || hb.getCommand("hlp_help").getAliases().contains(cmd)) {
			hb.debugPrint("Command sent to worker");
			if (sender instanceof Player) {
				hb.debugPrint("Sender is player");
				Player p = (Player) sender;
				// A player passes with either the general read permission or the page one; if
				// permissions.readpage were helper.page.%page, page rules needs helper.page.rules.
				// quoteReplacement keeps any $ or backslash in the name literal.
				if (!ph.hasPermission(p, hb.getCfg().getString("permissions.read")) && !ph.hasPermission(p, hb.getConfig().getString("permissions.readpage").replaceAll("%page", Matcher.quoteReplacement(page)))) {
					hb.debugPrint("No permission");
					return true;
				}
			}
			
			
			hb.debugPrint("Command is help");
			hb.debugPrint("Displaying help");
			displayHelp(sender,page, hb.getDataFolder().getPath(), hb.getConfig());
		} 
		if ( "hlp_addhelp".equals(cmd) || hb.getCommand("hlp_addhelp").getAliases().contains(cmd)) {
			hb.debugPrint("Command sent to worker");
			
			if (sender instanceof Player) {
				hb.debugPrint("Sender is player");
				Player p = (Player) sender;
				
				if (!ph.hasPermission(p, hb.getCfg().getString("permissions.addhelp"))) {
					hb.debugPrint("No permission");
					return true;
				}
			}
			
			if (args.length == 0) {
				sender.sendMessage("You have to type the name and the text, dumbass!");
				return true;
			}
			if (args.length == 1) {
				sender.sendMessage("Y U NO say what i should put in " + args[0] + "?");
				return true;
			}
			BufferedWriter bw = null;
			try {
				File f = new File(hb.getDataFolder().getPath() + File.separator + args[0] + "." + hb.getCfg().getString("extension"));
				
				if (!isInFolder(new File(hb.getDataFolder().getPath()), f)) {
					hb.debugPrint("Help file '" + f.getPath() + "' is outside of the help folder");
					return true;
				}
				
				if (!f.exists()) {
					createFile(f);
				}			
			
			
				// Append is false, so any earlier text of the page is replaced.
				bw = new BufferedWriter(new FileWriter(f, false));
			    
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
				return true;
			} catch (IOException ex) {
				ex.printStackTrace();
				return true;
			}
			
			String content = "";
			// Words after the page name are rejoined with single spaces, because the command line
			// arrives split on spaces.
			for( int i = 1; i < args.length; i++ ) {
				if (content != "") {
					content += " ";
				}
				content += args[i];
			}
			// The addhelp.newline value is used as a regex; if it were <br>, the text "Be
			// nice<br>No grief" is written as two lines.
			String[] split = content.split(hb.getCfg().getString("addhelp.newline"));
			hb.debugPrint("splitted, length: " + split.length);
			for ( String s : split ) {
				try {
					bw.write(s);
					bw.newLine();
				} catch (IOException ex) {
					// A failed write is only logged; the loop continues with the remaining lines,
					// and the file is still closed below.
					ex.printStackTrace();
				}
			}
			try {
				bw.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
		}	
		if ( "hlp_remhelp".equals(cmd) || hb.getCommand("hlp_remhelp").getAliases().contains(cmd)) {
			hb.debugPrint("Command sent to worker");
			if (sender instanceof Player) {
				hb.debugPrint("Sender is player");
				Player p = (Player) sender;
				
				if (!ph.hasPermission(p, hb.getCfg().getString("permissions.remhelp"))) {
					hb.debugPrint("No permission");
					return true;
				}
			}
			if (args.length == 0) {
				sender.sendMessage("Pass me an argument, you moron.");
				return true;
			}
			File f;
			f = new File(hb.getDataFolder().getPath() + File.separator + args[0] + "." + hb.getCfg().getString("extension"));
			if (!isInFolder(new File(hb.getDataFolder().getPath()), f)) {
				hb.debugPrint("Help file '" + f.getPath() + "' is outside of the help folder");
				return true;
			}
			// A page that does not exist is left alone, and no message is sent.
			if (f.exists()) {
				f.delete();
			}
		}
		
		// Always true, so the caller never learns whether a branch ran or was refused.
		return true;
	}
	
	public void createFile(File f) {
		try {
			// createNewFile leaves an existing file untouched; addhelp calls this only after
			// exists() returned false.
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
