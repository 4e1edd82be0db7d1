/*
 * Formats each log record as one line: timestamp, colon, message text without parameter
 * substitution, and the platform line separator.
 */
package app.text;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import ui.SearchHelper;

class LogFormatter extends Formatter
{
      @Override
      public String format(LogRecord record)
      {
         return SearchHelper.getCurrentTimestamp()+ ": " +
                                     record.getMessage()+ System.getProperty("line.separator");
      }

}
