// Stand-in for the permissions resolver's listener. The real one follows other permission plug-ins being
// enabled; the stand-in server runs none, so register does nothing.
package com.sk89q.bukkit.migration;

import org.bukkit.plugin.java.JavaPlugin;

public class PermissionsResolverServerListener {
	public PermissionsResolverServerListener(PermissionsResolverManager manager) {
	}

	public void register(JavaPlugin plugin) {
	}
}
