/*
 * Builds one shared logger on first use and hands it out until shutdown; both methods lock the
 * class, so opening and closing the file never interleave.
 */
package app.text;

import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import ui.SearchHelper;

/** The program's log, ../searchplusplus.log. */
public class IndexService {
	private static Logger logger;

	public static synchronized Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger("searchplusplus");
			// Records go only to the log file, not to the console handler of the parent loggers.
			logger.setUseParentHandlers(false);
			try {
				FileHandler handler = new FileHandler(SearchHelper.logFilePath, true);
				handler.setFormatter(new LogFormatter());
				logger.addHandler(handler);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		return logger;
	}

	/** Closes the log file, so that it can be deleted. */
	public static synchronized void shutdown() {
		if (logger != null) {
			for (Handler handler : logger.getHandlers()) {
				handler.close();
				logger.removeHandler(handler);
			}
			// Cleared so the next getLogger call opens the file again, appending to it.
			logger = null;
		}
	}
}
