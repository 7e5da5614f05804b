/*
 * Flattens a message's sub-parts into one plain string. Text parts are added as they are, and
 * faces as "[code]". Images, audio, and types 5 and 7 become localized placeholder strings. Any
 * other type adds nothing.
 */
package app.avatar;

import android.content.Context;

import com.mobile.cc.R;
import com.calvovex.adapter.msgdefine.MsgBody;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgFace;
import com.calvovex.adapter.msgdefine.submsg.MsgText;

public class MessageTextBuilder {
	/**
	 * 按类型解析不同的消息
	 * 
	 * @param message
	 * @return
	 */
	public static String buildMessageText(Context context, MsgStruct message) {
		StringBuffer messageBuf = new StringBuffer();
		MsgBody mbMessage = message.mbMessage;
		// A null body gives an empty string.
		if (mbMessage != null) {
			for (ISubMsg body : mbMessage.lMsgSend) {
				if (body.getMsgType() == 0) {
					MsgText mt = (MsgText) body;
					messageBuf.append(mt.getMsgText());
				} else if (body.getMsgType() == 1) {
					messageBuf
							.append(context.getResources().getString(R.string.image));
				} else if (body.getMsgType() == 2) {
					messageBuf
							.append(context.getResources().getString(R.string.audio));
				} else if (body.getMsgType() == 3) {
					MsgFace mf = (MsgFace) body;
					// The brackets match the pattern addEmotionSpans looks for.
					messageBuf.append("[");
					messageBuf.append(mf.getFaceCode());
					messageBuf.append("]");
				} else if (body.getMsgType() == 7
						|| body.getMsgType() == 5) {
					messageBuf
							.append(context.getString(R.string.meet_notify));
				}
			}
		}
		return messageBuf.toString();
	}

}
