/*
 * Holds a group's descriptive record. SetArgc fills it from key/value parameters and GetMsgType
 * tags it as group info. Keys here are lowercase and some are shortened: "ct" and "ut" feed
 * createtime and updatetime, and "msgid" feeds sMsgId.
 */
package com.calvovex.adapter.group;

import com.calvovex.adapter.msgdefine.IMsgRecv;
import com.calvovex.adapter.roster.JDispParam;

public class StGpInfo implements IMsgRecv{

	public static final int  VALID_ROLE 	= 0x00000004; // 角色有效
	public static final int  VALID_NAME 	= 0x0000F001; // 群名称有效
	public static final int  VALID_TOPIC    = 0x0000F002; // 群话题有效
	public static final int  VALID_AUTH     = 0x0000F008; // 认证策略有效, 无效表示默认策略
	public static final int  VALID_TYPE 	= 0x0000F010; // 群种类有效
	public static final int  VALID_MAXNUM 	= 0x0000F020; // 最大人数有效
	public static final int  VALID_STATUS 	= 0x0000F040; // 群状态有效
	public static final int  VALID_RXFLAG 	= 0x0000F080; // 消息策略有效 
	public static final int  VALID_ALL    	= 0x0000FFFF; // 全有效
	
	public String gid;      // 群id
	public String cid;      // 群管理员cid
	public String name;     // 群名 
	public String topic;    // 群主题

	public String pyhead;   // 名字的10个拼音头
	public String pinyin;   // 名字的全拼

	public int auth = 0;            // 认证策略 0-审核策略，1-无需验证
	public int type = 0;            // 群种类 0-小型，1-中型，2-大型，3-超大型，4-讨论组, 5-紧急联系组
	public int maxnum = 0;          // 最大人数
	public int curnum = 0;          // 当前人数
	public int status = 0;          // 群状态 0-活跃的, 1-禁用的

	public long createtime = 0; // 创建时间  
	public long updatetime = 0; // 最近更新时间

	public int cmd = 0;             // 参考 LIK_GPUSERCMD_CREATE 值
	public int rxflag;           // 是否接受群消息 reference LIK_RX_EN_T

	public String sMsgId;		// offline msg id
	//权限类型  订阅
	public int audio;
	//分享
	public int share;
	//记事本
	public int note;
	//废弃
	public int speak;
	//修改群名称
	public int cname;
	//是否上传录像
	public int video;

	/**
	 * Defaults to VALID_ALL widened to long. Only a "valid" parameter's lValue overwrites it; it
	 * is not derived from which other keys were present.
	 */
	public long valid = VALID_ALL; // 描述属性的有效性


	
	/**
	 * Scans every non-null parameter, copying sValue for strings, iValue for ints, and lValue for
	 * valid and the two times. Keys are compared case-sensitively, unknown ones are skipped, and a
	 * repeated key keeps its last value. Always returns true.
	 */
	public boolean SetArgc(JDispParam[] Argc)
	{
		for( int i = 0; i < Argc.length; i++ )
		{
			if(null == Argc[i]) continue;
			
			if("gid".equals(Argc[i].sKey)) {
				gid = Argc[i].sValue;
			}
			else if("cid".equals(Argc[i].sKey)) {
				cid = Argc[i].sValue;
			}
			else if("name".equals(Argc[i].sKey)) {
				name = Argc[i].sValue;
			}
			else if("topic".equals(Argc[i].sKey)) {
				topic = Argc[i].sValue;
			}
			else if("pyhead".equals(Argc[i].sKey)) {
				pyhead = Argc[i].sValue;
			}
			else if("pinyin".equals(Argc[i].sKey)) {
				pinyin = Argc[i].sValue;
			}
			else if("auth".equals(Argc[i].sKey)) {
				auth = Argc[i].iValue;
			}
			else if("type".equals(Argc[i].sKey)) {
				type = Argc[i].iValue;
			}
			else if("maxnum".equals(Argc[i].sKey)) {
				maxnum = Argc[i].iValue;
			}
			else if("curnum".equals(Argc[i].sKey)) {
				curnum = Argc[i].iValue;
			}
			else if("status".equals(Argc[i].sKey)) {
				status = Argc[i].iValue;
			}
			else if("cmd".equals(Argc[i].sKey)) {
				cmd = Argc[i].iValue;
			}
			else if("valid".equals(Argc[i].sKey)) {
				// Takes lValue rather than iValue because valid is a long.
				valid = Argc[i].lValue;
			}
			else if("ct".equals(Argc[i].sKey)) {
				// "ct" and "ut" are the parameter keys for the creation and update times.
				createtime = Argc[i].lValue;
			}
			else if("ut".equals(Argc[i].sKey)) {
				updatetime = Argc[i].lValue;
			}
			else if("rxflag".equals(Argc[i].sKey)) {
				rxflag = Argc[i].iValue;
			}
			else if("msgid".equals(Argc[i].sKey)) {
				sMsgId = Argc[i].sValue;
			} else if("audio".equals(Argc[i].sKey)) {
				audio = Argc[i].iValue;
			} else if("share".equals(Argc[i].sKey)) {
				share = Argc[i].iValue;
			} else if("note".equals(Argc[i].sKey)) {
				note = Argc[i].iValue;
			} else if("speak".equals(Argc[i].sKey)) {
				speak = Argc[i].iValue;
			} else if("cname".equals(Argc[i].sKey)) {
				cname = Argc[i].iValue;
			} else if("video".equals(Argc[i].sKey)) {
				video = Argc[i].iValue;
			}

		}	
		
		return true;
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_GPINFO;
	}
}
