// Stand-in for the older Bukkit configuration API: a YAML file that is loaded and saved in place.
package org.bukkit.util.config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class Configuration extends YamlConfiguration {
	private final File file;

	public Configuration(File file) {
		this.file = file;
	}

	/** A missing file gives an empty configuration. */
	public void load() {
		load(file);
	}

	public boolean save() {
		try {
			save(file);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setProperty(String path, Object value) {
		set(path, value);
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path, def);
		return value instanceof Boolean ? (Boolean) value : def;
	}
}
