/*
 * Bus message with no fields of its own; only the source goes to Message.
 */
package meltevel.message;

import meltevel.bus.Message;

public class RequestProgramHalt extends Message {

	public RequestProgramHalt(Object aoSource) {
		super(aoSource);
	}

}
