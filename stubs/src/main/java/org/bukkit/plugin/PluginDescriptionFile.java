// Stand-in for the Bukkit API: what a plug-in's plugin.yml says (name, main class, commands and their aliases).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, which throws InvalidDescriptionException when plugin.yml lacks name or main, this
 * stub stores null.
 */
public class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> yml = new Yaml().load(in);
		name = (String) yml.get("name");
		main = (String) yml.get("main");
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
		if (declared != null) {
			declared.forEach((command, keys) -> commands.put(command, new PluginCommand(keys == null || keys.get("aliases") == null
					? new ArrayList<>() : (List<String>) keys.get("aliases"))));
		}
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public Map<String, PluginCommand> getCommands() {
		return commands;
	}
}
