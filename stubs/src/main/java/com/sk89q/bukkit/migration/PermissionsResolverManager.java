// Stand-in for the permissions resolver: a player's nodes are the list at permissions.users.<player name>
// in the configuration it is handed (the plug-in's config.yml).
package com.sk89q.bukkit.migration;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.util.config.Configuration;

public class PermissionsResolverManager {
	private final Configuration config;

	public PermissionsResolverManager(Configuration config, Server server, String name, Logger logger) {
		this.config = config;
	}

	public boolean hasPermission(String player, String node) {
		Object nodes = config.get("permissions.users." + player, null);
		return nodes instanceof List && ((List<?>) nodes).contains(node);
	}
}
