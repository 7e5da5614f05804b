package com.calvovex.adapter.sdkmanager;

/**
 * Login input: name, password, appid and the captcha slider position (0 when none was asked).
 */
public class LogInfo {
	public String m_sLogName = "";
	public String m_sPwd;
	public String m_appid;
	public int m_iCaptcha = 0;

	public String getM_sLogName() {
		return m_sLogName;
	}
}
