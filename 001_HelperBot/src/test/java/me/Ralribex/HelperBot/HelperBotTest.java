/*
 * Exercises the HelperBot plug-in inside StandInServer, which keeps a server folder in a temporary
 * directory. Each test writes pages or a config.yml into the plug-in's data folder, calls start to
 * enable the plug-in, then types console or "player:" lines and compares what was printed or which
 * files exist. Every call to start, type or stop returns only the text printed since the last such
 * call.
 */
package me.Ralribex.HelperBot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

public class HelperBotTest {
	@Rule
	public StandInServer server = new StandInServer();

	private static final String USERS = "permissions:\n  users:\n"
			+ "    bob: [helperbot.read.rules]\n    carol: [helperbot.read, helperbot.addhelp, helperbot.remhelp]\n";

	@Test
	public void enableWritesDefaultsAndLaterStartKeepsEdits() throws Exception {
		assertEquals("[INFO] [HelperBot] Enabled\n", server.start());
		assertEquals("[INFO] [HelperBot] Disabled\n", server.stop());
		File config = new File(server.dataFolder(), "config.yml");
		String written = Files.readString(config.toPath());
		for (String key : new String[] {"defaultFile: default", "extension: txt", "debugMode: false",
				"read: helperbot.read", "readpage: helperbot.read.%page", "addhelp: helperbot.addhelp",
				"remhelp: helperbot.remhelp", "newline: "}) {
			assertTrue(key, written.contains(key));
		}

		// Turns debug mode on and swaps each "txt" for "hlp"; the second start must keep these
		// edits, as the check on the extension line below shows.
		Files.writeString(config.toPath(), written.replace("debugMode: false", "debugMode: true").replace("txt", "hlp"));
		String printed = server.start();
		assertTrue(printed, printed.contains("[INFO] [HelperBot] |     *DEBUGMODE ON*     |"));
		assertTrue(server.type("help").contains("[INFO] [HelperBot] Catched command"));
		assertTrue(Files.readString(config.toPath()).contains("extension: hlp"));
	}

	@Test
	public void helpSendsPageWithColourCodesAndFetchedUrlLines() throws Exception {
		// Lower-case &c becomes the section sign but &A stays as typed; the "see [URL]" line is
		// replaced by the fetched lines, whose own &c is left untranslated.
		server.write("rules.txt", "&cNo &Agriefing\nsee [URL]" + server.serve("fetched &c\nsecond\n") + "\nend\n");
		server.write("default.txt", "Welcome &9here\n");
		server.start();
		assertEquals("\u00A7cNo &Agriefing\nfetched &c\nsecond\nend\n", server.type("/hlp_help rules"));
		assertEquals("Welcome \u00A79here\n", server.type("help"));
	}

	@Test
	public void helpShowsNothingForMissingPageOrOneOutsideTheFolder() throws Exception {
		// The file sits beside the data folder, so "help ../x" must print nothing, and a bare help
		// prints nothing without default.txt.
		server.write("../x.txt", "secret\n");
		server.start();
		assertEquals("", server.type("help missing", "help ../x", "help"));
	}

	@Test
	public void playerReadsWithReadOrPageNodeOnly() throws Exception {
		server.write("config.yml", USERS);
		server.write("rules.txt", "Be nice\n");
		server.write("other.txt", "Other\n");
		server.start();
		// Bob reads rules through its page node but not other; carol's plain read node covers any
		// page.
		assertEquals("[to bob] Be nice\n[to carol] Other\n",
				server.type("bob: help rules", "bob: help other", "alice: help rules", "carol: help other"));
		assertEquals("Be nice\n", server.type("help rules"));
	}

	@Test
	public void addhelpWritesLinesSplitAtNewlineMarker() throws Exception {
		server.write("config.yml", USERS);
		server.start();
		// The literal backslash-n splits the text into lines, the double space and raw &c are kept
		// in the file, and bob's addhelp is refused because he lacks the node.
		assertEquals("", server.type("addhelp rules &cOne  two\\nthree", "carol: hlp_addhelp news Hot", "bob: addhelp x y"));
		assertEquals("&cOne  two\nthree\n", Files.readString(new File(server.dataFolder(), "rules.txt").toPath()));
		assertEquals("Hot\n", Files.readString(new File(server.dataFolder(), "news.txt").toPath()));
		assertFalse(new File(server.dataFolder(), "x.txt").exists());
		// Names leading outside the data folder or into a subfolder create nothing.
		server.type("addhelp ../x out");
		assertFalse(new File(server.dataFolder(), "../x.txt").exists());
		assertEquals("", server.type("addhelp sub/x text"));
		assertFalse(new File(server.dataFolder(), "sub").exists());
	}

	@Test
	public void addhelpAndRemhelpAnswerMissingArguments() throws Exception {
		server.start();
		// Each missing-argument case answers with its own line.
		assertEquals("You have to type the name and the text, dumbass!\nY U NO say what i should put in rules?\n"
				+ "Pass me an argument, you moron.\n", server.type("addhelp", "addhelp rules", "remhelp"));
	}

	@Test
	public void remhelpDeletesPageForConsoleAndPermittedPlayer() throws Exception {
		server.write("config.yml", USERS);
		server.write("a.txt", "A\n");
		server.write("b.txt", "B\n");
		server.start();
		// Bob lacks remhelp, so both pages survive until the console and carol remove them.
		server.type("bob: remhelp a", "bob: remhelp b");
		assertTrue(new File(server.dataFolder(), "a.txt").exists());
		server.type("remhelp a", "carol: /hlp_remhelp b");
		assertFalse(new File(server.dataFolder(), "a.txt").exists());
		assertFalse(new File(server.dataFolder(), "b.txt").exists());
	}
}
