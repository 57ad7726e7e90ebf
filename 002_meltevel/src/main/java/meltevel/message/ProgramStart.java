/*
 * Bus message with no fields of its own; only the source goes to Message.
 */
package meltevel.message;

import meltevel.bus.Message;

public class ProgramStart extends Message {

	public ProgramStart(Object aoSource) {
		super(aoSource);
	}

}
