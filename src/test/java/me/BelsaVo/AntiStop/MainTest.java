/*
 * Runs the AntiStop plug-in inside StandInServer, driving it with console lines ("join Name
 * nodes", "as Name command", or a bare command) and advancing time in seconds of 20 ticks. All
 * output goes to standard output, which each test captures and reads back through printed(). Every
 * test gets a fresh temporary folder as server root, so config.yml is absent unless the test
 * writes it first.
 */
package me.BelsaVo.AntiStop;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.StandInServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
	private static final String SORRY = "I'm sorry, but you do not have permissions to perform this command. Please contact the server administrators if you believe that this is in error.\n";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	private void start(String... lines) throws Exception
	{
		// Redirected before the server is built, so the enable message printed during construction
		// is captured.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new StandInServer(folder.getRoot());
		for (String line : lines)
		{
			server.console(line);
		}
	}

	private void seconds(int count)
	{
		for (int i = 0; i < count * 20; i++)
		{
			server.tick();
		}
	}

	// What was printed since the last call, colour codes left out.
	private String printed() throws Exception
	{
		String text = out.toString("UTF-8").replaceAll("\u00a7.", "");
		out.reset();
		return text;
	}

	@Test
	public void enableWritesDefaultConfig() throws Exception
	{
		start();
		assertEquals("[AntiStop] AntiStop has been Enabled (v1.0)\n", printed());
		assertEquals("Plugin Enabled: true\n", Files.readString(new File(folder.getRoot(), "plugins/AntiStop/config.yml").toPath()));
	}

	@Test
	public void stopCountsDownThenKicksAndShutsDown() throws Exception
	{
		start("join Op op", "join Bob", "as Op stop", "as Op stop");
		seconds(1);
		// The broadcasts follow the second stop's warning, so the first countdown message comes
		// from a tick rather than from the command itself.
		assertTrue(printed().endsWith("[Op] AntiStop: Op, Server stops in 2 minutes!\n[Op] AntiStop: Server is already counting to stop! end it with /wait\n"
				+ "[Op] AntiStop: Server stops in 2 minutes!\n[Bob] AntiStop: Server stops in 2 minutes!\nAntiStop: Server stops in 2 minutes!\n"));
		seconds(119);
		// After 120 seconds the server is still running; the kicks and the shutdown need one more
		// second.
		assertTrue(printed().endsWith("\nAntiStop: Shutdown in: 1 Second\n[Op] AntiStop: Server is shuting down.\n[Bob] AntiStop: Server is shuting down.\nAntiStop: Server is shuting down.\n") && !server.stopped);
		seconds(1);
		assertTrue(printed().startsWith("Op was kicked: 12345  Server Closed!  12345\nBob was kicked: ") && server.stopped);
	}

	@Test
	public void waitCancelsTheCountdown() throws Exception
	{
		start("join Op op", "join Ann AntiStop.Wait", "as Ann wait", "as Op stop", "as Ann wait");
		assertTrue(printed().endsWith("[Ann] AntiStop: Server is not counting to stop!\n[Op] AntiStop: Op, Server stops in 2 minutes!\n"
				+ "[Ann] AntiStop: Ann, the server won't stop anymore.\n[Op] AntiStop: Shutdown Canceled by: Ann\n"
				+ "[Ann] AntiStop: Shutdown Canceled by: Ann\nAntiStop: Shutdown Canceled by: Ann\n"));
		// 200 seconds passes the two-minute mark, so empty output shows the countdown really
		// stopped.
		seconds(200);
		assertEquals("", printed());
	}

	@Test
	public void playersWithoutPermissionAreRefused() throws Exception
	{
		start("join Op op", "join Bob", "as Bob stop", "as Bob wait");
		assertTrue(printed().endsWith("[Bob] You dont have permissions.\n[Bob] " + SORRY + "[Op] AntiStop: Bob tryed to stop the server!\n"
				+ "[Bob] " + SORRY + "[Op] AntiStop: Bob tryed the wait command!\n"));
		seconds(130);
		assertEquals("", printed());
	}

	@Test
	public void consoleStopsAtOnceAndDisableIsLogged() throws Exception
	{
		start("join Bob", "wait", "stop");
		// From the console, stop skips the countdown. The refused wait is followed by its usage
		// line, which PluginCommand prints because onCommand returned false.
		assertTrue(printed().endsWith("\nAntiStop: You need to be a player to execute this command.\n/wait\n"
				+ "Bob was kicked: 12345  Server Closed!  12345\n[AntiStop] AntiStop has been Disabled (V.1.0)\n") && server.stopped);
	}

	@Test
	public void disabledInConfigHandsStopToPluginDissabled() throws Exception
	{
		File config = new File(folder.newFolder("plugins", "AntiStop"), "config.yml");
		Files.writeString(config.toPath(), "Plugin Enabled: false\n");
		start("join Op op", "join Bob", "as Bob wait", "as Bob stop");
		// Here the refused wait yields only the usage line, and Bob's stop gets PluginDissabled's
		// refusal.
		assertEquals("[AntiStop] AntiStop has been Disabled in the config!\n[Bob] /wait\n[Bob] " + SORRY, printed());
		// The stored false survives saving rather than being reset to the default.
		assertEquals("Plugin Enabled: false\n", Files.readString(config.toPath()));
		server.console("as Op stop");
		assertTrue(server.stopped);
	}
}
