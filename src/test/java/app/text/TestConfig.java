package app.text;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Puts the shipped config.xml into the working folder and makes XmlConfig read it anew. */
public class TestConfig {
	public static XmlConfig fresh() throws Exception {
		try (InputStream in = TestConfig.class.getResourceAsStream("/config.xml")) {
			Files.copy(in, new File("config.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return reload();
	}

	public static XmlConfig reload() throws Exception {
		Field instance = XmlConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return XmlConfig.getInstance("config.xml");
	}
}
