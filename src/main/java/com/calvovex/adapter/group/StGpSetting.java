/*
 * Holds one user's role mask and group voice-service value, set from "role" and "rvc" parameters;
 * other keys and null entries are ignored.
 */
package com.calvovex.adapter.group;

import com.calvovex.adapter.roster.JDispParam;

/**
 * @param iRole 角色掩码，取值为<EN_GPUR_TYPE>类型的组合值
 * @param iRvc  接受群语音服务
 */
public class StGpSetting {
	public int iRole;        
	public int iRvc;        
	
	public boolean SetArgc(JDispParam[] Argc)
	{
		for( int i = 0; i < Argc.length; i++ )
			{
				if(null == Argc[i]) continue;
				
				if("role".equals(Argc[i].sKey)) {
					iRole = Argc[i].iValue;
				}
				else if("rvc".equals(Argc[i].sKey)) {
					iRvc = Argc[i].iValue;
				}
				
			}
				
			return true;
	}
}
