/*
 * Static native calls that join or leave a room, send public chat messages, bind an app id and
 * send typed room messages. Each takes the lpsdk handle first and returns success as a boolean.
 * The public SendChatRoomMsg flattens its map and forwards it to its private native overload.
 */
package com.calvovex.adapter.jnipack;

import java.util.HashMap;

public class JniChatRoom
{
	public static native boolean JniJoin(long lpsdk,String guid,String appid,String roomid,String msgid,String nickname);
	public static native boolean JniLeave(long lpsdk,String guid,String appid,String roomid,String msgid);
	public static native boolean JniSendPulicChatMsg(long lpsdk,String guidt,String msgid,String body,String appid,String roomid);
	public static native boolean  JniBindAppId(long lpsdk,String appId,String nickName);
	public static native boolean JniUnBindAppId(long lpsdk,String appId,String nickName);
    private static native boolean SendChatRoomMsg(long lpsdk,int iMZsgType,String imMsgId,String imbody,String[] prms,int count);
	public static boolean SendChatRoomMsg(long lpsdk, int iMZsgType, String imMsgId, String imbody,HashMap<String,String> prms)
	{
		String[] sparams = null;
		// Each entry fills two slots, key then value, so {a=1, b=2} gives [a,1,b,2] with count 4,
		// in HashMap iteration order. A null or empty map sends an empty array with count 0.
		if(prms != null && prms.size()>0)
		{
			sparams = new String[prms.size()*2];
			int i = 0;
			for (String key :prms.keySet())
			{
				sparams[i*2] = key;
				sparams[i*2+1] = prms.get(key);
				i++;
			}
		}else sparams = new String[0];

		return SendChatRoomMsg(lpsdk, iMZsgType, imMsgId, imbody, sparams,sparams.length);
	}
}
