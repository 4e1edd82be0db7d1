/*
 * Tests MainUI's licence and trial checks, the proxy dialog and its use for licence requests,
 * server notices and the localized texts. Local HttpServer instances, or the licenceserver program
 * started on a free port, answer at the URL held in the searchplusplus.server property, and each
 * request path is recorded. Dialogs that open modally during MainUI.start() are handled by
 * onShell, which polls from the display's timer until a matching shell appears. install() writes
 * and reloads a config for each case, and close() stops the servers, clears the properties and
 * stores a new trial start.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.lang.Translator;
import app.text.FolderList;
import app.text.SearchConfig;
import app.text.TestConfig;
import app.text.XmlConfig;

/** Licence and trial, proxy, notices and the languages (jobs 18, 19, 20). */
class LicenseTest {
	/**
	 * One day in milliseconds.
	 */
	static final long DAY = 86400000L;

	@TempDir
	File dir;

	/**
	 * Every server a test starts, stopped in close().
	 */
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	/** The requests the local servers saw. */
	private final List<String> requests = new ArrayList<String>();

	@AfterEach
	void close() {
		TestWindow.close();
		for (HttpServer server : servers) {
			server.stop(0);
		}
		for (String key : new String[] { "searchplusplus.server", "http.proxySet", "http.proxyHost", "http.proxyPort",
				"http.proxyUser", "http.proxyPassword" }) {
			System.clearProperty(key);
		}
		// The cipher is reset and the current time is stored as the trial start, so the next test
		// begins a new trial; the notice file and the default Authenticator that the proxy test
		// sets are cleared too.
		SearchHelper.initCipher();
		SearchHelper.encryptAndStore(String.valueOf(System.currentTimeMillis()));
		new File("notice1.txt").delete();
		java.net.Authenticator.setDefault(null);
	}

	/** A local web server: "/" for the internet check, the notice, and the given licence reply ("" = HTTP 500). */
	private String server(String reply) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Handlers run on the server's threads, so the request list is guarded by its own lock.
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().toString();
			synchronized (requests) {
				requests.add(path);
			}
			// Paths with /Notify/ get a notice line, paths with /PassCheck/ get the licence reply,
			// and any other path gets "ok".
			String body = path.contains("/Notify/")
					? "notice1.txt=Hello from the modern vendor.\r\nSee https://www.docfinder.example/news"
					: path.contains("/PassCheck/") ? reply : "ok";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// An empty reply becomes HTTP 500 with length -1, which HttpServer sends as a response
			// without a body.
			exchange.sendResponseHeaders(body.isEmpty() ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		servers.add(server);
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** The licence-server stand-in of stubs/ on a free port. */
	private static String standIn() throws Exception {
		// A ServerSocket on port 0 gets a free port and is closed at once, so the licenceserver
		// can bind that port.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		licenceserver.LicenceServer.main(new String[] { String.valueOf(port) });
		return "http://localhost:" + port;
	}

	/** An installed config (index group "docs") in the given language with the given stored key. */
	private XmlConfig install(int lang, String code) throws Exception {
		// Writes one document, points the config at it with the index under the temp dir, turns
		// tray mode off and stores the language and key; then it saves, resets the cipher and the
		// window's folder list, and reloads.
		File docs = new File(dir, "docs");
		docs.mkdirs();
		Files.writeString(new File(docs, "fox.txt").toPath(), "The quick brown fox.");
		XmlConfig config = TestConfig.fresh();
		config.setIndexDir(new File(dir, "index").getAbsolutePath());
		FolderList folders = new FolderList();
		folders.addFolder("docs", docs.getAbsolutePath(), "", true, true, 1);
		config.setSearchFolders(folders);
		config.setTrayProgram("0");
		config.setMaximized(false);
		config.setLang(lang);
		config.setCode(code);
		config.saveConfig("config.xml");
		SearchHelper.initCipher();
		MainUI.folderSet = new FolderList();
		return TestConfig.reload();
	}

	private static void setTrialStart(long millisAgo) {
		// Stores now minus the given time as the trial start, for example three days and a minute
		// ago.
		SearchHelper.encryptAndStore(String.valueOf(System.currentTimeMillis() - millisAgo));
	}

	/** Runs the action on the first shell that matches, as soon as it is open. */
	private static void onShell(Predicate<Shell> match, Consumer<Shell> action) {
		// The first visible, undisposed shell that matches gets the action, and only once.
		for (Shell shell : Display.getDefault().getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && match.test(shell)) {
				action.accept(shell);
				return;
			}
		}
		// With no match yet, it tries again in 100 ms on the UI thread.
		Display.getDefault().timerExec(100, () -> onShell(match, action));
	}

	private static <T extends Control> List<T> children(Shell shell, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Control child : shell.getChildren()) {
			// Only direct children are searched, not nested composites.
			if (type.isInstance(child)) {
				list.add(type.cast(child));
			}
		}
		return list;
	}

	private static Button button(Shell shell, String text) {
		for (Button button : children(shell, Button.class)) {
			// startsWith lets a prefix match a longer text, such as the trial button, whose text
			// goes on with the day count.
			if (button.getText().startsWith(text)) {
				return button;
			}
		}
		return null;
	}

	private static void press(Button button) {
		// notifyListeners does not toggle a check box, so the selection is flipped first, as a
		// real click would do.
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static String t(String key) {
		return Translator.getInstance().translate(key);
	}

	private static boolean isLicenseDialog(Shell shell) {
		// A licence dialog is any shell with both a Register and a Buy button.
		return button(shell, t("Register")) != null && button(shell, t("Buy")) != null;
	}

	@Test
	void startShowsTheTrialDaysWhenTheStandInRefusesTheStoredKey() throws Exception {
		install(2, "TEST-KEY-1");
		// Three days and a minute into a 30-day trial, the trial button reads 27 days.
		setTrialStart(3 * DAY + 60000);
		System.setProperty("searchplusplus.server", standIn());
		String[] seen = new String[3];
		// Values are copied while the dialog is open, before pressing the trial button closes it.
		onShell(LicenseTest::isLicenseDialog, shell -> {
			seen[0] = children(shell, Label.class).get(0).getText();
			seen[1] = button(shell, t("Trial1")).getText();
			Text key = children(shell, Text.class).get(0);
			seen[2] = String.valueOf(key.isVisible());
			press(button(shell, t("Register")));
			seen[2] += " " + key.isVisible() + " " + key.getText();
			press(button(shell, t("Trial1")));
		});
		// start() blocks in the dialog until the scheduled action presses a button.
		MainUI ui = new MainUI(Display.getDefault());
		assertTrue(ui.start());
		assertEquals(t("Notice"), seen[0]);
		assertEquals(t("Trial1") + 27 + t("Trial2"), seen[1]);
		// the key field shows only after Register, with the stored key
		assertEquals("false true TEST-KEY-1", seen[2]);
		assertEquals(LicenseState.TRIAL_PERIOD, ui.getLicenseState());
		assertTrue(MainUI.linkLabel.getVisible());
		// The test ends only after the first index run has finished.
		TestWindow.waitFor(() -> ui.isSearchIdle() && "100".equals(XmlConfig.getInstance("config.xml").getProgress()),
				30000);
	}

	@Test
	void aTrialThatIsOverStopsTheStart() throws Exception {
		install(2, "none");
		// Forty days and a minute ago, so the 30-day trial ended 10 days before, the number the
		// Expired text is formatted with.
		setTrialStart(40 * DAY + 60000);
		System.setProperty("searchplusplus.server", standIn());
		String[] seen = new String[2];
		onShell(LicenseTest::isLicenseDialog, shell -> {
			seen[0] = children(shell, Label.class).get(0).getText();
			// String.valueOf of a missing button gives "null", which shows that an expired trial
			// offers no trial button.
			seen[1] = String.valueOf(button(shell, t("Trial1")));
			press(button(shell, t("Cancel")));
		});
		assertFalse(new MainUI(Display.getDefault()).start());
		assertEquals(String.format(t("Expired"), 10), seen[0]);
		assertEquals("null", seen[1]);
		TestWindow.close();

		// closed some other way, the dialog says yes: the check after it still stops the start
		onShell(LicenseTest::isLicenseDialog, Shell::close);
		assertFalse(new MainUI(Display.getDefault()).start());
	}

	@Test
	void theProxyIsSavedToConfigAndTheLicenceRequestGoesThroughIt() throws Exception {
		install(2, "none");
		// The first server acts as the proxy, and only its port is kept; it answers "1" to licence
		// checks.
		String proxyPort = server("1").replaceAll(".*:", "");
		Shell parent = new Shell(Display.getDefault());
		char[] echo = new char[1];
		// Ticks proxy and authentication, then fills host, port, user and password in field order.
		onShell(shell -> t("ProxySetting").equals(shell.getText()), shell -> {
			press(button(shell, t("EnableProxy")));
			press(button(shell, t("Authen")));
			List<Text> texts = children(shell, Text.class);
			texts.get(0).setText("localhost");
			texts.get(1).setText(proxyPort);
			texts.get(2).setText("alice");
			texts.get(3).setText("s3cret");
			// The echo char is read before OK closes the dialog.
			echo[0] = texts.get(3).getEchoChar();
			press(button(shell, "OK"));
		});
		assertTrue(new ProxySettingDialog(parent).show());
		assertNotEquals(0, echo[0], "the password is masked");
		parent.dispose();
		XmlConfig config = TestConfig.reload();
		assertEquals("localhost", config.getProxy());
		assertEquals(proxyPort, config.getProxyPort());
		assertEquals("1", config.getProxyEnable());
		assertEquals("alice", config.getProxyUser());
		assertEquals("s3cret", config.getProxyPass());
		assertEquals("1", config.getProxyAuthEnable());

		// the vendor host refuses; the proxy answers "all licences used" for it
		String vendor = server("0");
		// The vendor server would answer "0", so getting "1" shows the request went through the
		// proxy.
		System.setProperty("searchplusplus.server", vendor);
		assertEquals("1", SearchConfig.verifyLicense("KEY-9"));
		// A proxy receives the absolute URL in the request line, so the recorded path starts with
		// the vendor's address, followed by the check path and the key.
		assertTrue(requests.toString().contains(vendor + "/PassCheck/ps/Check/KEY-9="), requests.toString());
	}

	@Test
	void aNoticeFromTheServerIsShownAndOpensInTheLinkDialog() throws Exception {
		// The server supplies the notice and answers "0" to any licence check.
		System.setProperty("searchplusplus.server", server("0"));
		File docs = new File(dir, "docs");
		docs.mkdirs();
		Files.writeString(new File(docs, "fox.txt").toPath(), "The quick brown fox.");
		TestWindow.start(docs, new File(dir, "index"));
		// The notice is fetched in the background, and the wait allows 10 s for it.
		TestWindow.waitFor(() -> !MainUI.notices.isEmpty(), 10000);
		assertTrue(requests.toString().contains("/PassCheck/ps/Notify/"), requests.toString());
		// A new notice switches the notice label to the second notice image, stores the file name
		// in the config and writes notice1.txt to the working folder.
		assertEquals(ResourceManager.getInstance().getNotice2Image(), MainUI.noticeLabel.getImage());
		assertEquals("notice1.txt", XmlConfig.getInstance("config.xml").getNotifyFile());
		assertTrue(new File("notice1.txt").isFile());

		String[] link = new String[1];
		// The first shell other than the main window is the notice dialog; its Link text is
		// captured before it is closed.
		onShell(shell -> shell != MainUI.mainShell, shell -> {
			link[0] = children(shell, Link.class).isEmpty() ? null : children(shell, Link.class).get(0).getText();
			shell.close();
		});
		MainUI.noticeLabel.notifyListeners(SWT.MouseUp, new Event());
		// The notice's two lines come back joined by the platform line separator, with the URL
		// wrapped in link tags.
		assertEquals("Hello from the modern vendor." + System.lineSeparator()
				+ "See <a>https://www.docfinder.example/news</a>", link[0]);
	}

	@Test
	void eachLanguageShowsItsOwnTexts() throws Exception {
		// The array index is the language number passed to install, 0 to 3.
		String[] files = { "Messages_zh_CN", "Messages_ja", "Messages", "Messages_zh_TW" };
		Properties english = bundle("Messages");
		// These keys are exempt; every other English key must appear in each bundle.
		List<String> data = List.of("InitJVMMem", "InitJVMIndexMem", "StartUpLink", "Page_", "Version", "BuildTime",
				"GoogleSearchURL", "BingSearchURL", "onlinebuy", "MainHomePage");
		for (int lang = 0; lang < files.length; lang++) {
			Properties texts = bundle(files[lang]);
			for (String key : english.stringPropertyNames()) {
				assertTrue(data.contains(key) || texts.containsKey(key), files[lang] + " lacks " + key);
			}
			install(lang, "none");
			// A timer presses the trial button of the licence dialog that start() opens.
			Display.getDefault().timerExec(300, TestWindow::pressTrial);
			MainUI ui = new MainUI(Display.getDefault());
			assertTrue(ui.start());
			// The title is the language's own Title followed by the English Version value.
			assertEquals(texts.getProperty("Title") + english.getProperty("Version"),
					MainUI.mainShell.getText());
			assertEquals(texts.getProperty("Search"), MainUI.searchButton.getText());
			// The SortBy text is the tooltip of the first child next to the synonym link.
			assertEquals(texts.getProperty("SortBy"), ((Control) MainUI.synonymLink.getParent().getChildren()[0])
					.getToolTipText());
			TestWindow.waitFor(() -> ui.isSearchIdle()
					&& "100".equals(XmlConfig.getInstance("config.xml").getProgress()), 30000);
			// Each language gets its own window, closed before the next install.
			TestWindow.close();
		}
	}

	private static Properties bundle(String name) throws Exception {
		Properties properties = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				LicenseTest.class.getResourceAsStream("/app/lang/" + name + ".properties"), StandardCharsets.UTF_8)) {
			properties.load(in);
		}
		return properties;
	}

	@Test
	void theServerRepliesDecideTheLicenceState() throws Exception {
		install(2, "KEY-2");
		MainUI ui = new MainUI(Display.getDefault());
		// Replies 2 and 3 mean a valid licence; 1, an unknown value and an HTTP 500 all keep the
		// trial.
		String[][] cases = { { "2", "VALID_LICENSE" }, { "3", "VALID_LICENSE" }, { "1", "TRIAL_PERIOD" },
				{ "99", "TRIAL_PERIOD" }, { "", "TRIAL_PERIOD" } };
		for (String[] c : cases) {
			System.setProperty("searchplusplus.server", server(c[0]));
			assertEquals(c[1], ui.checkLicense().name(), "reply " + c[0]);
		}
		// no server: offline
		System.setProperty("searchplusplus.server", "http://localhost:1");
		assertEquals(LicenseState.TRIAL_PERIOD, ui.checkLicense());
		// no stored key: the server is not asked
		requests.clear();
		System.setProperty("searchplusplus.server", server("2"));
		// The key "none" counts as no key, so no request reaches the server.
		install(2, "none");
		assertEquals(LicenseState.TRIAL_PERIOD, ui.checkLicense());
		assertTrue(requests.isEmpty(), requests.toString());
		// an expired trial with a stored key the server refuses
		setTrialStart(31 * DAY + 60000);
		install(2, "KEY-2");
		System.setProperty("searchplusplus.server", server("0"));
		assertEquals(LicenseState.TRIAL_OVERDUE, ui.checkLicense());
	}

	@Test
	void theTrialRunsThirtyOrSixtyDaysFromTheFirstStartKeptInTheHomeFolder() throws Exception {
		String home = System.getProperty("user.home");
		// user.home points at the temp dir so the home copies land there; the finally block
		// restores it.
		System.setProperty("user.home", new File(dir, "home").getAbsolutePath());
		try {
			XmlConfig config = install(2, "none");
			// Deleting both trial files makes the next check a first start.
			new File(".config.1").delete();
			new File(".config.2").delete();
			// the first start records now, and keeps a copy in the home folder
			assertEquals(30, config.getRemainingDays());
			assertTrue(new File(dir, "home/.t1").isFile() && new File(dir, "home/.t2").isFile());
			assertEquals("3.2.2.2", Files.readString(new File(dir, "home/.spq").toPath()));
			// Adding an extended element set to 1 to the saved config lengthens the trial to 60
			// days.
			Files.writeString(new File("config.xml").toPath(),
					Files.readString(new File("config.xml").toPath()).replace("</config>", "<extended>1</extended></config>"));
			config = TestConfig.reload();
			assertEquals(60, config.getRemainingDays());

			// Reinstalling and backdating the start by 31 days ends the 30-day trial.
			config = install(2, "none");
			setTrialStart(31 * DAY + 60000);
			assertEquals(-1, config.getRemainingDays());
			// the trial files removed: the home copies of the same version bring the first start back
			Files.copy(new File(".config.1").toPath(), new File(dir, "home/.t1").toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			Files.copy(new File(".config.2").toPath(), new File(dir, "home/.t2").toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			new File(".config.1").delete();
			new File(".config.2").delete();
			assertEquals(-1, config.getRemainingDays());
			// another version's marker: a new trial
			Files.writeString(new File(dir, "home/.spq").toPath(), "3.2.2.1");
			new File(".config.1").delete();
			new File(".config.2").delete();
			assertEquals(30, config.getRemainingDays());
		} finally {
			System.setProperty("user.home", home);
		}
	}
}
