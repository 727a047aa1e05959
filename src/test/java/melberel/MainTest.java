/*
 * Runs the plugin built in target/classes on the Bukkit stubs inside a temporary folder and checks
 * what reaches standard output. start writes an optional config.yml into plugins/MOTD before the
 * server loads the plugin. run feeds console lines and returns the captured text, restoring
 * System.out even when a line throws. The tests cover ping greetings by address, the motd
 * commands, setting the icon and the auto-updater.
 */
package melberel;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();

	Server start(String config) throws Exception {
		File file = new File(dir.getRoot(), "plugins/MOTD/config.yml");
		file.getParentFile().mkdirs();
		// With null the folder exists but holds no config.yml.
		if(config != null)Files.writeString(file.toPath(), config);
		return new Server(dir.getRoot(), new File("target/classes"));
	}
	String run(Server server, String... lines) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream and the final toString both use UTF-8, so the section signs in color codes
		// survive capture.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try{
			for(String line: lines)server.console(line);
		}finally{
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}
	@Test public void pingsGreetTheFirstNameFromAnAddress() throws Exception {
		// Al and Bo join from the same address, and the last ping expects Al, so the first name
		// seen for an address is the one greeted.
		String out = run(start(null), "ping 127.0.0.2", "join Al 127.0.0.2", "join Bo 127.0.0.2", "join Op 127.0.0.3 op", "ping 127.0.0.2");
		assertTrue(out.startsWith("motd: \u00a7eWelcome, new player!\nmax players: 20\n"));
		assertTrue(out.endsWith("motd: \u00a7aWelcome back, \u00a7bAl\u00a7a!\nmax players: 20\nicon: none\n"));
		assertTrue(out.contains("to Op: \u00a77[\u00a7aMOTD\u00a77] \u00a7bThis version") && !out.contains("to Al"));
	}
	@Test public void commandsChangeTheNextPings() throws Exception {
		String out = run(start(null), "motd", "motd setmotd", "motd setmaxplayers 0", "motd setmotd &cHi %player%", "motd setnewmotd &dNew",
			"motd setmaxplayers 5", "join Al 127.0.0.2", "ping 127.0.0.2", "ping 127.0.0.3", "plugins");
		assertTrue(out.startsWith("\u00a7e=== HELP ==="));
		assertTrue(out.contains("put a MOTD in.") && out.contains("can not be 0!"));
		assertTrue(out.contains("motd: \u00a7cHi Al \nmax players: 5") && out.contains("motd: \u00a7dNew \n"));
		assertTrue(out.endsWith("Unknown command.\n"));
	}
	@Test public void setImageGivesATransparent64x64Icon() throws Exception {
		File png = dir.newFile("wide.png");
		ImageIO.write(new BufferedImage(100, 50, BufferedImage.TYPE_INT_ARGB), "png", png);
		String text = "" + dir.newFile().toURI();
		String out = run(start(null), "motd setimage " + png.toURI(), "ping 127.0.0.2", "motd setimage " + text);
		assertTrue(out.contains("Successfully set") && out.contains("error getting the image"));
		BufferedImage icon = ImageIO.read(new File(dir.getRoot(), "server-icon.png"));
		assertEquals(64, icon.getWidth());
		// The top byte of an ARGB pixel is alpha, so 0 here means the icon kept the source image's
		// transparency.
		assertEquals(0, icon.getRGB(0, 0) >>> 24);
		// A ServerImage that points at an empty file gives no icon on any ping.
		assertTrue(run(start("MOTD: a\nNewPlayerMOTD: b\nServerImage: " + text), "ping 127.0.0.2", "join Al 127.0.0.2", "ping 127.0.0.2").endsWith("none\n"));
		assertTrue(run(start("Faces: true"), "motd setimage " + png.toURI()).contains("faces enabled"));
	}
	@Test public void autoUpdateDownloadsANewerVersion() throws Exception {
		// The fake API is a local file at servermods/files whose single entry names version 2 and
		// an empty file to download; Gson's JsonParser reads leniently, so the single quotes and
		// bare keys parse.
		Files.writeString(new File(dir.newFolder("servermods"), "files").toPath(), "[{name:'MOTD v2',downloadUrl:'" + dir.newFile().toURI() + "'}]");
		// System properties are process-wide, so this stays set for any later test in the same
		// JVM.
		System.setProperty("updater.api", dir.getRoot().toURI().toString());
		start("AutoUpdate: true");
		// The copy is named after the plugin file, here target/classes, hence
		// plugins/update/classes.
		File update = new File(dir.getRoot(), "plugins/update/classes");
		// Polls up to 50 times at 100 ms, about 5 seconds, because the download happens on the
		// updater's own thread.
		for(int i = 0; i < 50 && !update.exists(); i++)Thread.sleep(100);
		assertTrue(update.exists());
	}
}
