package me.Ralribex.HelperBot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** A server folder in which the stand-in server loads the plug-in on the test classpath. */
public class StandInServer extends TemporaryFolder {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private HttpServer web;

	public File dataFolder() {
		return new File(getRoot(), "plugins/HelperBot");
	}

	public void write(String name, String text) throws IOException {
		dataFolder().mkdirs();
		Files.writeString(new File(dataFolder(), name).toPath(), text);
	}

	/** Serves body at a http address on 127.0.0.1 until the test ends, and returns the address. */
	public String serve(String body) throws IOException {
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		web.start();
		return "http://127.0.0.1:" + web.getAddress().getPort() + "/page";
	}

	@Override
	protected void after() {
		if (web != null) {
			web.stop(0);
		}
		super.after();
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
