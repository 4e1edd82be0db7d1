package app.text;

import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** The log of the files whose text could not be read, unhandledFile.log, which the memory tool shows. */
public class LogService {
	private static Logger logger;

	public static synchronized Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger("unhandledFile");
			logger.setUseParentHandlers(false);
			try {
				// Overwritten, not appended, when the logger is first created in a run; one UTF-8
				// message per line, without time stamps.
				FileHandler handler = new FileHandler("unhandledFile.log", false);
				handler.setEncoding("UTF-8");
				handler.setFormatter(new Formatter() {
					@Override
					public String format(LogRecord record) {
						return record.getMessage() + System.lineSeparator();
					}
				});
				logger.addHandler(handler);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		return logger;
	}
}
