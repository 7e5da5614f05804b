/*
 * Runs on the UI thread with the outcome of a quit or dissolve request from GroupActionTask. On
 * success it posts a GroupDetailItem whose index is the action type, carrying the cached details,
 * then closes the settings screen; on failure it picks the toast by the user's role.
 */
package com.mobile.cc.activity;

import com.mobile.cc.R;

import app.model.GroupDetailItem;

import org.greenrobot.eventbus.EventBus;

public class GroupActionResultTask implements Runnable
{
	public final GroupActionTask actionTask;
	public final boolean result;

	public GroupActionResultTask(GroupActionTask actionTask, boolean result)
	{
		this.actionTask = actionTask;
		this.result = result;
	}

	@Override
	public void run()
	{
		if (result)
		{
			GroupDetailItem item = new GroupDetailItem();
			item.index = actionTask.type;
			item.details = actionTask.quitListener.activity.groupDetails;
			EventBus.getDefault().post(item);
			actionTask.quitListener.activity.finish();
		}
		else
		{
			if (actionTask.quitListener.activity.groupDetails.sgs.iRole == 3)
			{
				actionTask.quitListener.activity.showToast(R.string.group_dis_failed);
			}
			else
			{
				actionTask.quitListener.activity.showToast(R.string.group_quit_failed);
			}
		}
	}
}
