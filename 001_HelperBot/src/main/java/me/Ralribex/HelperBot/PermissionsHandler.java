package me.Ralribex.HelperBot;

import com.sk89q.bukkit.migration.PermissionsResolverManager;
import com.sk89q.bukkit.migration.PermissionsResolverServerListener;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Class for handling permissions. It does this by using PermissionsResolverManager
 *
 */
public class PermissionsHandler {
	
	PermissionsResolverManager perms;
	boolean usesPerm = true;
	
	/**
	 * Create a new PermissionsHandler instance.
	 * @param j
	 */
	public PermissionsHandler(JavaPlugin j) {
		perms = new PermissionsResolverManager(j.getConfiguration(),j.getServer(), j.getDescription().getName(), j.getServer().getLogger());
		new PermissionsResolverServerListener(perms).register(j);
	}
	
	/**
	 * Returns true if <p> has a permission <perm>
	 * @param p
	 * @param perm
	 * @return
	 */
	public boolean hasPermission( Player p, String perm) {
		return perms.hasPermission(p.getName(), perm);
	}
}
