/*
 * Bus message with no fields of its own; only the source goes to Message.
 */
package meltevel.message;

import meltevel.bus.Message;

public class RequestFrameShow extends Message {

	public RequestFrameShow(Object aoSource) {
		super(aoSource);
	}

}
