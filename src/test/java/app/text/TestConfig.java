package app.text;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Puts the shipped config.xml into the working folder and makes XmlConfig read it anew. */
public class TestConfig {
	/**
	 * Overwrites whatever an earlier test saved, so every test starts from the shipped values.
	 */
	public static XmlConfig fresh() throws Exception {
		try (InputStream in = TestConfig.class.getResourceAsStream("/config.xml")) {
			Files.copy(in, new File("config.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return reload();
	}

	/** Runs a program's main on this thread; steps run in its event loop once its Display exists. */
	public static void runMain(Runnable main, Runnable steps) {
		Thread ui = Thread.currentThread();
		Thread driver = new Thread(() -> {
			while (true) {
				try {
					// findDisplay gives null until main has made its Display, so this call throws
					// and the loop tries again.
					org.eclipse.swt.widgets.Display.findDisplay(ui).asyncExec(steps);
					return;
				} catch (RuntimeException e) {
					// the Display is not made yet
					Thread.yield();
				}
			}
		});
		// A daemon, so a driver still spinning when main returns does not keep the JVM alive.
		driver.setDaemon(true);
		driver.start();
		main.run();
	}

	public static XmlConfig reload() throws Exception {
		// Clears the cached singleton so that getInstance parses the file on disk again instead of
		// returning the old object.
		Field instance = XmlConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return XmlConfig.getInstance("config.xml");
	}
}
