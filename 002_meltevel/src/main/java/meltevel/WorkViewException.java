package meltevel;

/**
 * Thrown by WorkView lifecycle hooks to refuse a transition. The caller logs it and leaves the
 * state flags unchanged.
 */
public class WorkViewException extends Exception {

	
	/** Creates a new instance of WorkViewException */
	public WorkViewException() {
	}

	
	/** Creates a new instance of WorkViewException */
	public WorkViewException(String asMessage) {
		super(asMessage);
	}
}
