/*
 * Holds one account's login state, filled by SetArgc from an array of JDispParam key/value
 * entries. A session counts as logged in when the status is nonzero, and as having a session id
 * when the auth sid string is non-empty. The name and app id go into fields inherited from
 * LogInfo.
 */
package com.calvovex.adapter.sdkmanager;

import android.text.TextUtils;

import com.calvovex.adapter.roster.JDispParam;

public class LogDetail extends  LogInfo {
	public long 	m_lCreateTime = 0;
	public long 	m_lUpdateTime = 0;
	public String   m_sCid;
	public String 	m_sUid;
	public String 	m_sAuthsid;
	public int 		m_iStatus = 0;
	public int 		m_iPresence = 0;
	public int 		m_iAuthtype = 0;
	public boolean  m_bDevFirst = false;
	public boolean  m_bLoginFirst = false;
	public boolean is_login()
	{
		return (m_iStatus != 0) ;
	}
	
	public boolean is_have_sesid()
	{
		return TextUtils.isEmpty(m_sAuthsid) == false;
	}
	
	/**
	 * Keys are matched case-sensitively, and each key reads sValue, lValue or iValue. Null entries
	 * and unknown keys are skipped, a repeated key keeps its last value, and the result is always
	 * true. Example: {LoginFirst, iValue 2} sets m_bLoginFirst to true.
	 */
	public boolean SetArgc(JDispParam[] argc){
		for (int i = 0 ; i < argc.length; ++i){
			if (argc[i] == null) continue;
			if ("Uid".equals(argc[i].sKey)) {
				m_sUid = argc[i].sValue;
			}else if ("Cid".equals(argc[i].sKey)) {
				m_sCid = argc[i].sValue;
			} else if ("LogName".equals(argc[i].sKey)) {
				m_sLogName = argc[i].sValue;
			} else if ("Aid".equals(argc[i].sKey)) {
				m_sAuthsid = argc[i].sValue;
			} else if ("Ct".equals(argc[i].sKey)) {
				m_lCreateTime = argc[i].lValue;
			} else if ("Ut".equals(argc[i].sKey)) {
				m_lUpdateTime = argc[i].lValue;
			} else if ("Status".equals(argc[i].sKey)) {
				m_iStatus = argc[i].iValue;
			} else if ("Presence".equals(argc[i].sKey)) {
				m_iPresence = argc[i].iValue;
			} else if ("AuthType".equals(argc[i].sKey)) {
				m_iAuthtype = argc[i].iValue;
			} else if ("LoginFirst".equals(argc[i].sKey)) {
				m_bLoginFirst = (argc[i].iValue != 0);
			} else if ("DevFirst".equals(argc[i].sKey)) {
				m_bDevFirst = (argc[i].iValue != 0);		
			}else if ("Appid".equals(argc[i].sKey)) {
				m_appid = argc[i].sValue;
			}
		}
		return true;
	}
	
}
