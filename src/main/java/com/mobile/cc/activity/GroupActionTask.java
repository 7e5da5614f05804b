package com.mobile.cc.activity;

import app.service.ServiceManager;

/**
 * Calls quitOrDisbandGroup off the UI thread with the chosen type, then hands the result to
 * GroupActionResultTask on the UI thread.
 */
public class GroupActionTask implements Runnable
{
	public final QuitOrDissolveListener quitListener;
	public final int type;

	public GroupActionTask(QuitOrDissolveListener quitListener, int type)
	{
		this.quitListener = quitListener;
		this.type = type;
	}

	@Override
	public void run()
	{
		final boolean result = ServiceManager.getInstance().quitOrDisbandGroup(type, quitListener.activity.groupId, quitListener.activity.groupCid);
		quitListener.activity.runOnUiThread(new GroupActionResultTask(this, result));
	}
}
