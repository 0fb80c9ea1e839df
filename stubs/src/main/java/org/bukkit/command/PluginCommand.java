// Stand-in for the Bukkit API: a command that a plug-in declares in its plugin.yml.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
	public PluginCommand(List<String> aliases) {
		super(aliases);
	}
}
