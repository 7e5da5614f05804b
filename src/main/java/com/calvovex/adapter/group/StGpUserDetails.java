/*
 * Describes one group member. SetArgc fills the member's identifiers, permission values, state and
 * times from key/value parameters, and SetUserInfo attaches a roster record.
 */
package com.calvovex.adapter.group;

import com.calvovex.adapter.roster.JDispParam;
import com.calvovex.adapter.roster.RosterUser;

/**
 * 
 * @param gid    // 群组id
 * @param ucid   // 用户cid
 * @param uid    // 群id
 * @param uname  // 群中显示的用户名 
 * @param sort   // 权限 
 * @param audio  // 订阅 
 * @param share  // 分享 
 * @param note   // 记事 
 * @param speak  // 发言
 * @param cname  // 修改名称
 * @param type   // 操作记录:0-有此用户，1-需要添加，2-需要删除
 * @param status // 群成员状态 0-空闲，1-拨号，2-对话，3-发言
 * @param createtime  // 加入群时间
 * @param updatetime  // 最近更新时间
 */

public class StGpUserDetails {

	public String gid;    
	public String gcid;   
	public String uid;    
	public String ucid;   
	public String uname;  
	public int    sort;   
	public int    audio;  
	public int    share;  
	public int    note;  
	public int    speak;  
	public int    cname;  
	public int    type = 0;   
	public int    status; 
	// 是否可以音视频通话
    public int avctl = 0;
    // 是否可以上传录像
    public int video = 0;

	public long    createtime = 0; 
	public long    updatetime = 0;
	

	/**
	 * Starts as an empty RosterUser so it is non-null before SetUserInfo replaces it with the
	 * caller's object.
	 */
	public RosterUser sru = new RosterUser(); 

	
	public void SetUserInfo(RosterUser ru)
	{
		sru = ru; 
	}
	 
	/**
	 * Copies each recognised key of non-null parameters, using lValue for "ct" and "ut" and iValue
	 * for the int fields. Keys are case-sensitive, unknown ones are skipped, and a later duplicate
	 * overwrites an earlier one. Always returns true.
	 */
	public boolean SetArgc(JDispParam[] Argc)
	{
		for( int i = 0; i < Argc.length; i++ )
		{
			if(null == Argc[i]) continue;
			
			if("gid".equals(Argc[i].sKey)) {
				gid = Argc[i].sValue;
			}
			else if("gcid".equals(Argc[i].sKey)) {
				gcid = Argc[i].sValue;
			}
			else if("uid".equals(Argc[i].sKey)) {
				uid = Argc[i].sValue;
			}
			else if("ucid".equals(Argc[i].sKey)) {
				ucid = Argc[i].sValue;
			}
			else if("uname".equals(Argc[i].sKey)) {
				uname = Argc[i].sValue;
			}
			else if("type".equals(Argc[i].sKey)) {
				type = Argc[i].iValue;
			}
			else if("ct".equals(Argc[i].sKey)) {
				createtime = Argc[i].lValue;
			}
			else if("ut".equals(Argc[i].sKey)) {
				updatetime = Argc[i].lValue;
			}
			else if("sort".equals(Argc[i].sKey)) {
				sort = Argc[i].iValue;
			}
			else if("audio".equals(Argc[i].sKey)) {
				audio = Argc[i].iValue;
			}
			else if("share".equals(Argc[i].sKey)) {
				share = Argc[i].iValue;
			}
			else if("note".equals(Argc[i].sKey)) {
				note = Argc[i].iValue;
			}
			else if("speak".equals(Argc[i].sKey)) {
				speak = Argc[i].iValue;
			}
			else if("cname".equals(Argc[i].sKey)) {
				cname = Argc[i].iValue;
			}
			else if("status".equals(Argc[i].sKey)) {
				status = Argc[i].iValue;
			}
			else if ("avctl".equals(Argc[i].sKey)){
				avctl = Argc[i].iValue;
			}
			else if ("video".equals(Argc[i].sKey)){
				video = Argc[i].iValue;
			}
		}	
		
		return true;
	}
}
