package com.mobile.cc.activity;

import android.view.View;

import app.core.executor.ExecutorHolder;

/**
 * Confirm handler for the quit dialog. Role 3 submits type 1, any other role type 2; the type is
 * passed through to quitOrDisbandGroup.
 */
public class QuitOrDissolveListener implements View.OnClickListener
{
	public final GroupSettingActivity activity;

	public QuitOrDissolveListener(GroupSettingActivity groupSettingActivity)
	{
		activity = groupSettingActivity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.groupDetails.sgs.iRole == 3)
		{
			ExecutorHolder.getInstance().submit(new GroupActionTask(this, 1));
		}
		else
		{
			ExecutorHolder.getInstance().submit(new GroupActionTask(this, 2));
		}
	}
}
