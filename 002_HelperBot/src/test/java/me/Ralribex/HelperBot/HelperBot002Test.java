/*
 * Runs the plug-in's enable, help and read-permission paths under StandInServer, checking printed
 * text and the config.yml written on first enable.
 */
package me.Ralribex.HelperBot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

public class HelperBot002Test {
	@Rule
	public StandInServer server = new StandInServer();

	@Test
	public void enableMakesConfigAndLaterStartLoadsItAsItIs() throws Exception {
		assertEquals("[INFO] HelperBot v0.1.1 [Fencuai] enabled!\n", server.start());
		assertEquals("[INFO] HelperBot v0.1.1 [Fencuai] disabled!\n", server.stop());
		File config = new File(server.dataFolder(), "config.yml");
		// The config holds exactly these three keys.
		assertEquals("defaultFile: default\nextension: txt\ndebugMode: false\n", Files.readString(config.toPath()));

		// The edited file is loaded unchanged, so the second start reports debug mode, and a bare
		// help logs that it shows the default page.
		Files.writeString(config.toPath(), "defaultFile: start\nextension: txt\ndebugMode: true\n");
		assertTrue(server.start().contains("[INFO] [HelperBot] |     *DEBUGMODE ON*     |"));
		assertTrue(server.type("help").contains("[INFO] [HelperBot] Displaying default"));
	}

	@Test
	public void helpSendsOnePageOrTheDefaultAndNothingOutsideTheFolder() throws Exception {
		// Here the tag is lower-case [url] and starts its line.
		server.write("rules.txt", "&cNo &Agriefing\n[url]" + server.serve("fetched &c\n") + "\n");
		server.write("default.txt", "Welcome &9here\n");
		server.write("../x.txt", "secret\n");
		server.start();
		assertEquals("\u00A7cNo &Agriefing\nfetched &c\n", server.type("/help rules"));
		// A bare help and a help with an extra word both fall back to the default page.
		assertEquals("Welcome \u00A79here\nWelcome \u00A79here\n", server.type("help", "help rules extra"));
		assertEquals("", server.type("help ../x", "help missing"));
	}

	@Test
	public void playerNeedsReadNode() throws Exception {
		server.write("config.yml", "extension: txt\npermissions:\n  users:\n    bob: [helperbot.read]\n    carol: [helperbot.read.rules]\n");
		server.write("rules.txt", "Be nice\n");
		server.start();
		// Only the plain read node grants reading here; carol's page node gets her nothing.
		assertEquals("[to bob] Be nice\n", server.type("bob: help rules", "carol: help rules", "alice: help rules"));
	}
}
