/*
 * Drives the Report plugin end to end through the stub Server, feeding it typed lines and reading
 * back what players were told on System.out. Each test starts in a fresh temporary folder, and
 * building a Server there enables the plugin. Building another Server on the same folder acts as a
 * restart, since players.txt and config.yml persist there.
 */
package mc.a83.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

public class ReportTest {
	/**
	 * Collects every player message, because the stub Player prints each one as "[name] text".
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Path folder;
	private Path config;
	private Server server;

	@Before
	public void start() throws Exception {
		// UTF-8 here matches the decoding in type(), so the § colour sign survives the round trip.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		folder = Files.createTempDirectory("server");
		// Mirrors JavaPlugin.init, which uses plugins/ plus the plugin.yml name, so that name must
		// be Report.
		config = folder.resolve("plugins/Report/config.yml");
		server = new Server(folder);
	}

	// What typed lines print, less colour codes and "Reports >".
	private String type(String... lines) throws Exception {
		out.reset();
		for (String line : lines)
			server.handle(line);
		// For example, "[bob] §cReports > §7Hi" becomes "[bob] Reports > Hi" and then "[bob] Hi".
		return out.toString("UTF-8").replaceAll("\u00a7.", "").replace("Reports > ", "");
	}

	@Test
	public void enablingWritesConfigAndCommandsAnswer() throws Exception {
		assertTrue(Files.readString(config).contains("minutes: 10"));
		assertTrue(type("join mod op", "mod /report bob", "mod /checkreports").matches("(?s).*Need more arguments.*Listing all reports!.*"));
	}

	@Test
	public void reportTellsReporterAndStaffAndStoresReason() throws Exception {
		assertEquals("[alice] You have reported bob for flying hacks\n[mod] alice has reported bob for flying hacks\n", type("join alice", "join bob", "join mod op", "alice /report bob flying hacks"));
		// Two nested 36-character UUID keys lead to the stored reason.
		assertTrue(Files.readString(config).matches("(?s).*\nreports:\n  [-0-9a-f]{36}:\n    [-0-9a-f]{36}: flying hacks\n.*"));
	}

	@Test
	public void checkReportsListsAllAfterRestart() throws Exception {
		type("join alice", "join bob", "alice /report bob flying hacks");
		server = new Server(folder);
		assertTrue(type("join mod op", "mod /checkreports").endsWith("Reports for bob\n[mod]    alice reported bob for flying hacks\n"));
	}

	@Test
	public void checkReportsListsOnePlayers() throws Exception {
		type("join alice", "join bob", "join eve", "alice /report bob flying hacks", "bob /report eve speed");
		// The for-update step restarts the server, so the second pass checks the same listing
		// after a reload; mod must rejoin each time, and bob's report of eve must stay out.
		for (int session = 0; session < 2; session++, server = new Server(folder))
			assertEquals("[mod] Reports for bob\n[mod] alice reported bob for flying hacks\n", type("join mod op", "mod /checkreports bob"));
	}

	@Test
	public void cooldownRefusesSecondReportUnlessDelayIsZero() throws Exception {
		assertTrue(type("join alice", "join bob", "alice /report bob flying", "alice /report bob speed").endsWith("Please wait before submitting another report.\n"));
		// Restarting makes the plugin load the edited delay; alice must rejoin because players
		// reloaded from players.txt start offline.
		Files.writeString(config, Files.readString(config).replace("minutes: 10", "minutes: 0"));
		server = new Server(folder);
		assertEquals("[alice] You have reported bob for speed\n", type("join alice", "alice /report bob speed"));
	}

	@Test
	public void unknownNamesAndMissingPermissionAreRefused() throws Exception {
		assertTrue(type("join alice", "join mod op", "alice /report nobody cheats", "mod /checkreports nobody", "alice /checkreports").matches("\\[alice].*never played before!\n\\[mod].*never played before!\n\\[alice].*You do not have access.*\n"));
	}
}
