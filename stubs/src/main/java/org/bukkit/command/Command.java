// Stand-in for the Bukkit API: a command with the aliases that plugin.yml gives it.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
	private final List<String> aliases;

	protected Command(List<String> aliases) {
		this.aliases = aliases;
	}

	public List<String> getAliases() {
		return aliases;
	}
}
