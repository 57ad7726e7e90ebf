package dornevia.parsers;

/**
 * Thrown when a property bag is asked for a key it does not hold.
 */
public class MissingPropertyException extends RuntimeException {
	public MissingPropertyException(String msg) {
		super(msg);
	}
}
