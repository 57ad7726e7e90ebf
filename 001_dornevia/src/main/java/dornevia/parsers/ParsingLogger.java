/*
 * Receives parse messages at three levels of detail. EMPTY_PARSING_LOGGER is a shared instance
 * that ignores every call, for callers that need no logging.
 */
package dornevia.parsers;

/**
 * Receives messages, errors and additional information reported while parsing.
 */
public interface ParsingLogger {

  void log( String msg );

  void log( String msg, Throwable t );

  void log( String msg, Throwable t, Object info );

  ParsingLogger EMPTY_PARSING_LOGGER = new ParsingLogger() {

    public void log( String msg ) {
    }

    public void log( String msg, Throwable t ) {
    }

    public void log( String msg, Throwable t, Object info ) {
    }
  };
}
