/*
 * Holds the result of a push registration, a status and info text, filled from key/value pairs.
 */
package com.calvovex.adapter.msgdefine;

import com.calvovex.adapter.roster.JDispParam;

public class RegPushResult implements IMsgRecv {

	public int status;
	public String info; 
	
	public RegPushResult()
	{
		
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_PUSH_RESULT;
	}
	
	/**
	 * Keys are lowercase ("status", "info"), unlike the capitalised keys used by RecvMsgReply.
	 * Missing keys leave the defaults 0 and null.
	 */
	public boolean SetArgc(JDispParam[] argc){
		 for(int i =0; i < argc.length; i++){
	            if(argc[i] == null){
	                continue;
	            }
	            if ("status".equals(argc[i].sKey)) {
	                status = argc[i].iValue;
	            } else if ("info".equals(argc[i].sKey)) {
	                info = argc[i].sValue;
	            }
	        }
		return true;
	}
	
	
	
}
