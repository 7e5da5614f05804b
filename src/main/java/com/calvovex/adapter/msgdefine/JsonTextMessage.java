/*
 * Received message holding a command and raw JSON text; it is not parcelable.
 */
package com.calvovex.adapter.msgdefine;

public class JsonTextMessage  implements IMsgRecv {
	public int cmd;
	public String jsontext;

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_JSONTEXT;
	}
}
