/*
 * Exposes group operations over the native SDK in two styles. Each changing call first checks for
 * a SdkManager. With one, it packs the JniGroup method name and its arguments into a Delegation
 * and posts it through the manager's message handler. Without one, it calls JniGroup directly and
 * returns that result. Download, list, detail and search calls always go straight to JniGroup. The
 * handle and the manager are both set by SdkManager.Init.
 */
package com.calvovex.adapter.sdkmanager;

import com.calvovex.adapter.base.Delegation;
import com.calvovex.adapter.group.StAnswer;
import com.calvovex.adapter.group.StAttribute;
import com.calvovex.adapter.group.StCreate;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.group.StGpList;
import com.calvovex.adapter.group.StGpObject;
import com.calvovex.adapter.jnipack.JniGroup;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;

public class SdkGroup{

	/**
	 * Native handle copied in by SdkManager; it is boxed into each Delegation at the moment a call
	 * is made.
	 */
	private  long lpSdk = 0;
	/**
	 * When non-null, every changing call is delegated instead of run directly. The boolean it
	 * returns is then only the result of posting to the handler, which is false while SdkManager
	 * has no handler.
	 */
	private  SdkManager smManager;
	
	public void SetSdkObject(long lpSdk){
		this.lpSdk = lpSdk ;
	};
	
	public void SetSdkMananger(SdkManager smManager){
		this.smManager = smManager ;
	};
	
	// 群相关
	public static final int RECV_NORMAL    	  = 0;
	public static final int RECV_NOREMIND     = 1;
	public static final int RECV_DONOTRECV    = 2;
	public static final int RECV_DROP    	  = 3;
	
	/**
	 * Structured arguments are turned into strings with ToString before either path, so a null stc
	 * throws before anything is posted or called. The class and method are named as strings, so
	 * renaming a JniGroup method or changing its parameter list must be mirrored in this array.
	 */
	public boolean CreateGroup(StCreate stc, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniCreateGroup",
							new Object[]{Long.valueOf(lpSdk), stc.ToString(), sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniCreateGroup(lpSdk, stc.ToString(), sMsgId);
	}
	
	public boolean Invite(StGpObject invite, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniInvite",
							new Object[]{Long.valueOf(lpSdk), invite.ToString(), sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniInvite(lpSdk, invite.ToString(), sMsgId);
	}
	
	public boolean InviteAnswer(StAnswer invite, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniInviteAnswer",
							new Object[]{Long.valueOf(lpSdk), invite.ToString(), sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniInviteAnswer(lpSdk, invite.ToString(), sMsgId);
	}
	
	/**
	 * Unlike most calls here, ItemInfo and the plain strings go into the argument array
	 * unconverted, in the same order as in the direct JniApplyJoin call.
	 */
	public boolean ApplyJoin(ItemInfo ii, String passcode, String nick, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniApplyJoin",
							new Object[]{Long.valueOf(lpSdk),ii,passcode, nick, sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniApplyJoin(lpSdk,ii,passcode, nick, sMsgId);
	}
	
	public boolean ApplyJoinAnswer(StAnswer invite, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniApplyJoinAnswer",
							new Object[]{Long.valueOf(lpSdk), invite.ToString(), sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniApplyJoinAnswer(lpSdk, invite.ToString(), sMsgId);
	}
	
	public boolean KickOut(StGpObject sko, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniKickOut",
							new Object[]{Long.valueOf(lpSdk),sko.ToString(),sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniKickOut(lpSdk,sko.ToString(),sMsgId);
	}
	
	public boolean Quit(ItemInfo ii, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniQuit",
							new Object[]{Long.valueOf(lpSdk),ii,sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniQuit(lpSdk,ii,sMsgId);
	}
	
	public boolean SetAttribute(StAttribute ii, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniSetAttribute",
							new Object[]{Long.valueOf(lpSdk),ii.ToString(),sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniSetAttribute(lpSdk,ii.ToString(),sMsgId);
	}
	
	public boolean SetAdmin(StGpObject ii, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniSetAdmin",
							new Object[]{Long.valueOf(lpSdk),ii.ToString(),sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniSetAdmin(lpSdk,ii.ToString(),sMsgId);
	}
	
	public boolean RecoverAdmin(StGpObject ii, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniRecoverAdmin",
							new Object[]{Long.valueOf(lpSdk),ii.ToString(),sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniRecoverAdmin(lpSdk,ii.ToString(),sMsgId);
	}
	
	public boolean SetOwner(StGpObject ii, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniSetOwner",
							new Object[]{Long.valueOf(lpSdk),ii.toString(),sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniSetOwner(lpSdk,ii.toString(),sMsgId);
	}
	
	public boolean SetVcard(StGpObject ii, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniSetVcard",
							new Object[]{Long.valueOf(lpSdk),ii.ToString(),sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniSetVcard(lpSdk,ii.ToString(),sMsgId);
	}
	
	/**
	 * iSet is forwarded without any check. On the delegated path it is boxed with Integer.valueOf
	 * because the argument array holds Objects, just as lpSdk is boxed with Long.valueOf.
	 */
	public boolean SetMsgSettings(ItemInfo ii, int iSet, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniSetMsgSettings",
							new Object[]{Long.valueOf(lpSdk), ii, Integer.valueOf(iSet), sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniSetMsgSettings(lpSdk, ii, iSet, sMsgId);
	}
	
	public boolean SetDisbanded(ItemInfo ii, String sMsgId)
	{
		if (smManager != null)
		{
			Delegation dgt = 
					new Delegation("com.calvovex.adapter.jnipack.JniGroup","JniSetDisbanded",
							new Object[]{Long.valueOf(lpSdk), ii, sMsgId});
			return smManager.ToDelegation(dgt);
		}
		return JniGroup.JniSetDisbanded(lpSdk, ii, sMsgId);
	}
	
	/**
	 * From here on nothing is delegated: each call waits for the native result even when a manager
	 * is set, so it does not need a message handler to exist.
	 */
	public boolean DownLoadGroup()
	{
		return JniGroup.JniDownLoadGroup(lpSdk);
	}
	
	public StGpInfo DownLoadGroupInfo(ItemInfo ii)
	{
		return JniGroup.JniDownLoadGroupInfo(lpSdk, ii);
	}
	
	public boolean DownLoadGpUsers(ItemInfo ii)
	{
		return JniGroup.JniDownLoadGpUsers(lpSdk, ii);
	}
	
	public StGpList GetGroupList(int iEg)
	{
		return JniGroup.JniGetGroupList(lpSdk, iEg);
	}
	
	public StGpDetails GetGroupInfo(ItemInfo ii)
	{
		return JniGroup.JniGetGroupInfo(lpSdk, ii);
	}
	
	public StGpDetails GetGroupDetails(ItemInfo ii)
	{
		return JniGroup.JniGetGroupDetails(lpSdk, ii);
	}

	/**
	 * sKey, lLimit and iEg are passed to the native search unchanged; no limit check happens here.
	 */
	public StGpList SearchGroups(String sKey, long lLimit,int iEg)
	{
		return JniGroup.JniSearchGroups(lpSdk, sKey, lLimit, iEg);
	}
}
