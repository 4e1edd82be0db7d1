/*
 * Round-trips the config through a save and a reload: values set here, two folder groups among
 * them, come back after TestConfig.reload(). While config.xml is renamed away, reload fails with
 * IllegalStateException, and once the file is back getInstance reads it again.
 */
package app.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class XmlConfigTest {
	@Test
	void readsTheShippedConfigAndWritesItBack() throws Exception {
		// Starts from the default config, so the first three asserts pin the shipped values before
		// anything changes.
		XmlConfig config = TestConfig.fresh();
		assertEquals("none", config.getIndexDir());
		assertEquals("2", config.getLang());
		assertEquals("none", config.getCode());

		config.setIndexDir("/data/index");
		// setLang takes a number but getLang returns text, so 1 reads back as "1".
		config.setLang(1);
		config.setPageSize(20);
		FolderList folders = new FolderList();
		folders.addFolder("docs", "/home/a;/home/b", "/home/a/tmp", true, false, 1);
		folders.addFolder("mail", "/home/mail", "", false, true, 0);
		config.setSearchFolders(folders);
		config.saveConfig("config.xml");

		config = TestConfig.reload();
		assertEquals("/data/index", config.getIndexDir());
		assertEquals("1", config.getLang());
		assertEquals(20, config.getPageSize());
		FolderList read = new FolderList();
		config.loadSearchFolders(read);
		assertEquals(2, read.size());
		assertEquals("/home/a;/home/b", read.getInclude(0));
		assertEquals("/home/a/tmp", read.getExclude(0));
		assertTrue(read.isEnabled(0));
		assertFalse(read.isEnabled(1));
		assertEquals(0, read.getReindexFlag(1));
		// After loading, getCurrentName reports the second group, "mail".
		assertEquals("mail", read.getCurrentName());

		// without its file the config says why, and reads the file once it is back
		new File("config.xml").renameTo(new File("config.xml.away"));
		try {
			assertThrows(IllegalStateException.class, TestConfig::reload);
		} finally {
			// The finally block puts the file back even when the assertion fails, so later tests
			// still find config.xml.
			new File("config.xml.away").renameTo(new File("config.xml"));
		}
		assertEquals("/data/index", XmlConfig.getInstance("config.xml").getIndexDir());
	}
}
