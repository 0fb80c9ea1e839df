/*
 * Checks that a player may read a page holding only that page's node, while the console reads
 * freely.
 */
package me.Ralribex.HelperBot;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;

public class HelperBot003Test {
	@Rule
	public StandInServer server = new StandInServer();

	@Test
	public void helpLetsPlayerReadWithThePageNodeAlone() throws Exception {
		server.write("config.yml", "defaultFile: default\nextension: txt\npermissions:\n  users:\n"
				+ "    bob: [helperbot.read]\n    carol: [helperbot.read.rules]\n");
		server.write("rules.txt", "&cBe nice\n");
		server.write("default.txt", "Welcome\n");
		server.start();
		assertEquals("\u00A7cBe nice\nWelcome\n", server.type("help rules", "help"));
		// Carol reaches rules but neither default nor a bare help; bob's read node shows the
		// default page.
		assertEquals("[to carol] \u00A7cBe nice\n[to bob] Welcome\n",
				server.type("carol: help rules", "carol: help default", "carol: help", "alice: help rules", "bob: help"));
	}
}
