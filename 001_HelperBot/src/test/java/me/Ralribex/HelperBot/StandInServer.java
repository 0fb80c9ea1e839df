package me.Ralribex.HelperBot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.rules.TemporaryFolder;

/** A server folder in which the stand-in server loads the plug-in on the test classpath. */
public class StandInServer extends TemporaryFolder {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	public File dataFolder() {
		return new File(getRoot(), "plugins/HelperBot");
	}

	public void write(String name, String text) throws IOException {
		dataFolder().mkdirs();
		Files.writeString(new File(dataFolder(), name).toPath(), text);
	}

	/** Enables the plug-in and returns what it printed. */
	public String start() throws Exception {
		server = new Server(new File(getRoot(), "plugins"), new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
		return printed();
	}

	/** Dispatches typed lines and returns what they printed. */
	public String type(String... lines) {
		for (String line : lines) {
			server.dispatch(line);
		}
		return printed();
	}

	public String stop() {
		server.disable();
		return printed();
	}

	private String printed() {
		String text = out.toString(StandardCharsets.UTF_8);
		out.reset();
		return text;
	}
}
