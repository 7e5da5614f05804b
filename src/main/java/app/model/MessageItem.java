/*
 * Plain holder for one MsgStruct message, null until assigned.
 */
package app.model;

import com.calvovex.adapter.msgdefine.MsgStruct;

public class MessageItem {
	public MsgStruct message;
}
