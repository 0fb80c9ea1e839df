// Stand-in for the Bukkit server: the host that loads one plug-in jar, passes it the commands typed on
// standard input and disables it at the end of input. Start it from a server folder:
//   java -jar stubs.jar <plug-in jar>
// A line "<label> <args...>" is typed at the console, "<player>: <label> <args...>" by that player.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private static final Pattern LINE = Pattern.compile("(?:(\\S+): +)?/?(\\S+) ?(.*)");

	private final File plugins;
	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final Map<String, PluginCommand> labels = new HashMap<>();
	private JavaPlugin plugin;

	public Server(File plugins, PrintStream out) {
		this.plugins = plugins;
		this.out = out;
		plugins.mkdirs();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public Logger getLogger() {
		return logger;
	}

	/** Creates the plug-in named by the plugin.yml that the class loader holds, and enables it. */
	public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		description.getCommands().forEach((name, command) -> {
			labels.put(name, command);
			command.getAliases().forEach(alias -> labels.put(alias, command));
		});
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, description, new File(plugins, description.getName()));
		plugin.onEnable();
		return plugin;
	}

	/** Passes one typed line to the plug-in. */
	public void dispatch(String line) {
		Matcher words = LINE.matcher(line.trim());
		if (!words.matches()) {
			return;
		}
		CommandSender sender = words.group(1) == null ? out::println : new Player(words.group(1), out);
		PluginCommand command = labels.get(words.group(2));
		if (command == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		String[] args = words.group(3).isEmpty() ? new String[0] : words.group(3).split(" ");
		plugin.onCommand(sender, command, words.group(2), args);
	}

	public void disable() {
		plugin.onDisable();
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
		Server server = new Server(new File("plugins"), out);
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			server.dispatch(line);
		}
		server.disable();
	}
}
