// Stand-in for the Bukkit API: loads a FileConfiguration from a YAML file or stream.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class YamlConfiguration extends FileConfiguration {
	/** A missing file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		config.load(file);
		return config;
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		config.read(in);
		return config;
	}

	protected void load(File file) {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				read(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
