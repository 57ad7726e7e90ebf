/*
 * Bus message with no fields of its own; only the source goes to Message.
 */
package meltevel.message;

import meltevel.bus.Message;

public class ProgramStop extends Message {

	public ProgramStop(Object aoSource) {
		super(aoSource);
	}

}
