/*
 * Sets up a java.util.logging logger that sends each record both to a log file and to standard
 * output, with a separate formatter for each. initShared builds one process-wide instance and
 * copies its logger into the static field that severe reads, so severe does nothing until
 * initShared has run. The formatter getters let callers turn timestamps on for each destination
 * separately.
 */
package dornevia.utils;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;


public class AppLog{
	public static AppLog shared = null;
	public static Logger logger = null;
	
	/**
	 * Should be called once to initialize AppLog.shared 
	 * @param loggerName
	 * @param logFileName
	 */
	public static void initShared(String loggerName, String logFileName){
		AppLog.shared = new AppLog(loggerName, logFileName);
		AppLog.logger = AppLog.shared.getLogger(); 
	}
	public SimpleFormatter2 getFileFormatter(){
		return m_fileFormatter;
	}
	public Formatter2 getConsoleFormatter(){
		return m_consoleFormatter;
	}
	public static void severe(String msg, Throwable exp){
		if (AppLog.logger != null)
			AppLog.logger.log(Level.SEVERE, msg, exp);
	}
	protected Logger appLogger;
	protected SimpleFormatter2 m_fileFormatter;
	protected Formatter2 m_consoleFormatter;

	public AppLog(String loggerName, String logFileName){
		this(loggerName, new File(logFileName));
	}
	
	/**
	 * @param loggerName
	 * @param logFile
	 */
	public AppLog(String loggerName, File logFile) {
		try {
			// Parent directories are created first because FileHandler cannot open a file in a
			// missing directory. If any step throws, the trace is printed and the instance keeps
			// only what was set so far, so getLogger may return null or a logger without handlers.
			logFile.getAbsoluteFile().getParentFile().mkdirs();
			String logFileName = logFile.getAbsolutePath();
			// The logger is named after the log file's absolute path, so each
			// log file gets its own logger and handlers.
	
			appLogger = Logger.getLogger(logFileName);
			appLogger.setLevel(Level.ALL);
			// Keeps records away from the parent loggers' handlers, so the root console handler
			// does not print them a second time.
			appLogger.setUseParentHandlers(false);
	
			// append is false, so each run truncates the file.
			FileHandler fileHandler = new java.util.logging.FileHandler(
					logFileName, false);
			fileHandler.setEncoding("UTF-8");
			m_fileFormatter=new SimpleFormatter2(this);
			fileHandler.setFormatter(m_fileFormatter);
			appLogger.addHandler(fileHandler);
	
			ConsoleHandler2 consoleHandler = new ConsoleHandler2(this);
			consoleHandler.setEncoding("UTF-8");
			m_consoleFormatter=new Formatter2(this);
			consoleHandler.setFormatter(m_consoleFormatter);
			appLogger.addHandler(consoleHandler);
	
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	public Logger getLogger() {
		return appLogger;
	}
	
	public static class SimpleFormatter2 extends SimpleFormatter {
		boolean includeTimeStamp;
		Date dat;
	    private String lineSeparator;
	    private String[] spaces;
	    private final AppLog appLog;
	    public SimpleFormatter2(AppLog appLog) {
	    	super();
	    	this.appLog = appLog;
	    	includeTimeStamp =false;
	        dat = new Date();
	        lineSeparator = System.lineSeparator();
	        spaces = new String[]{""," ","  ","   ","    ","     ","      ","       ","        "};
	    }
	
	    /**
	     * Format the given LogRecord.
	     * @param record the log record to be formatted.
	     * @return a formatted log record
	     */
	    public synchronized String format(LogRecord  record) {
	       // formatMessage fills the record's parameters into its text; format is synchronized
	       // because every call reuses the Date in dat.
	       String message = formatMessage(record);
	       StringBuffer sb = new StringBuffer();
	
	       if (includeTimeStamp){
		       dat.setTime(record.getMillis());
		       SimpleDateFormat x= new SimpleDateFormat("dd/MM/yyyy', 'HH:mm:ss', '");
		       sb.append(x.format(dat));
	       }
	       String levelName = record.getLevel().getLocalizedName();
	       sb.append(levelName);
	       try{
		       // Pads the level name to six characters so messages line up: INFO (4) takes
		       // spaces[2], SEVERE (6) takes spaces[0]. A longer name such as WARNING gives index
		       // -1, the exception is swallowed and no padding is added.
		       sb.append(spaces[6 - levelName.length()]);
	       }catch(Exception exp){
	       }
	       sb.append(": ");
	       sb.append(message);
	       sb.append(lineSeparator);
	       if (record.getThrown() != null) {
	           try {
	               StringWriter sw = new StringWriter();
	               PrintWriter pw = new PrintWriter(sw);
	               record.getThrown().printStackTrace(pw);
	               pw.close();
	               sb.append(sw.toString());
	               sb.append(lineSeparator);
	           } catch (Exception ex) {
	           }
	       }
	       return sb.toString();
	    }
		public boolean getIncludeTimeStamp() {
			return includeTimeStamp;
		}
		public void setIncludeTimeStamp(boolean includeTimeStamp) {
			this.includeTimeStamp = includeTimeStamp;
		}
	}
	
	public static class ConsoleHandler2 extends ConsoleHandler {
		boolean includeTimeStamp;
		private final AppLog appLog;
		public ConsoleHandler2(AppLog appLog) {
			super();
	    	this.appLog = appLog;
	    	includeTimeStamp =false;
		}
	
		protected synchronized void setOutputStream(OutputStream out)
				throws SecurityException {
			// ConsoleHandler's constructor passes System.err here; ignoring the argument sends
			// console output to System.out.
			super.setOutputStream(System.out);
		}
	
		public boolean isLoggable(LogRecord record) {
			// Accepting every record bypasses this handler's own level and filter, so only the
			// logger's level limits console output.
			return true;
		}
	}

	static class Formatter2 extends Formatter {
		boolean includeTimeStamp;
		Date dat;
	    private String lineSeparator;
	    private final AppLog appLog;

	    Formatter2(AppLog appLog) {
	    	this.appLog = appLog;
	    	includeTimeStamp =false;
	        dat = new Date();
	        lineSeparator = System.lineSeparator();
	    }
	    public String format(LogRecord logRec) {
	    	StringBuffer sb = new StringBuffer();
	    	if (includeTimeStamp){
		       dat.setTime(logRec.getMillis());
		       SimpleDateFormat x= new SimpleDateFormat("dd/MM/yyyy  HH:mm:ss");
		       sb.append(x.format(dat));
	    	}
	       // Prints the raw message with no parameter substitution or level name; with timestamps
	       // on, the date runs straight into the message text.
	       sb.append(logRec.getMessage()).append(lineSeparator);
	       if (logRec.getThrown() != null) {
	           try {
	               StringWriter sw = new StringWriter();
	               PrintWriter pw = new PrintWriter(sw);
	               logRec.getThrown().printStackTrace(pw);
	               pw.close();
	               sb.append(sw.toString());
	               sb.append(lineSeparator);
	           } catch (Exception ex) {
	           }
	       }
	       return sb.toString();
	   }
		public boolean getIncludeTimeStamp() {
			return includeTimeStamp;
		}
		public void setIncludeTimeStamp(boolean includeTimeStamp) {
			this.includeTimeStamp = includeTimeStamp;
		}

	}
}
