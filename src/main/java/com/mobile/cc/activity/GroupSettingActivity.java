/*
 * Loads one group's details off the UI thread, using the id and cid from the launching intent,
 * then builds and fills the views on the UI thread, or closes if the lookup returns null. Clicks
 * open an editor, a member picker, a local do-not-disturb toggle, a message clear or the quit
 * dialog. Edited names, notices and picked members come back through onActivityResult, which sends
 * them to the service on a background executor. groupDetails is shared by every handler, and the
 * field is assigned only by the first load. The activity registers as a GroupManager listener in
 * onCreate, removes itself in onDestroy, and closes when an action with command 4127 names its
 * group.
 */
package com.mobile.cc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.cc.baselibrary.util.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;
import com.calvovex.adapter.group.StAttribute;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpObject;
import com.calvovex.adapter.group.StGpUserDetails;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.MsgConfig;
import com.calvovex.adapter.roster.RosterUser;

import app.core.executor.ExecutorHolder;
import app.core.util.LocalSettings;
import app.core.util.NetworkUtil;
import app.message.GroupManager;
import app.message.SdkHolder;
import app.model.GroupDetailItem;
import app.model.IdHolder;
import app.service.ServiceManager;
import app.avatar.AvatarImageLoader;
import app.avatar.DateUtil;
import app.dialog.DialogHelper;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingActivity extends SwipBackBaseActivity implements View.OnClickListener, GroupManager.GroupListener
{
	public TextView groupNameView;
	public TextView groupTopicView;
	public TextView memberCountView;
	public TextView createTimeView;
	
	public ImageView noDisturbSwitch;
	public ImageView addMemberButton;
	public RoundedImageView memberAvatar1;
	public RoundedImageView memberAvatar2;
	public RoundedImageView memberAvatar3;
	public RoundedImageView memberAvatar4;
	
	public Button quitButton;
	
	/**
	 * Both ids come from the "id" and "cid" extras; either stays null when the intent has no
	 * extras, and the SDK lookups swap null for an empty string.
	 */
	public String groupId;
	public String groupCid;
	
	/**
	 * Written on a worker thread in onCreate and read on the UI thread afterwards; it is null
	 * until that load finishes, and the views are only built once it is non-null.
	 */
	public StGpDetails groupDetails;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.group_set_activity);

		if (getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras();
			groupId = bundle.getString("id");
			groupCid = bundle.getString("cid");
		}

		// Registered before the details load, so onAction can close the screen even while the load
		// is still running.
		GroupManager.getInstance().addListener(this);

		ExecutorHolder.getInstance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				ItemInfo itemInfo = new ItemInfo();
				itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
				itemInfo.sCid = groupCid == null ? "" : groupCid;
				itemInfo.sId = groupId == null ? "" : groupId;
				// The SDK lookup stays off the UI thread; the result is kept in the field so later
				// handlers can read it without asking again.
				groupDetails = SdkHolder.getSdkManager().SdkGroup().GetGroupDetails(itemInfo);

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// A null result means there is nothing to show, so the screen closes
						// without calling initViews and no click listener is ever attached.
						if (groupDetails == null)
						{
							finish();
						}
						else
						{
							initViews();
							bindGroupData();
						}
					}

				});
			}
		});
	}

	/**
	 * Must run after groupDetails is non-null, because it reads the role; it also attaches this
	 * activity as the click listener, so onClick cannot fire before the data exists.
	 */
	public final void initViews()
	{
		initTitleBar();

		groupNameView = (TextView) findViewById(R.id.group_name);
		groupNameView.setOnClickListener(this);

		groupTopicView = (TextView) findViewById(R.id.group_pub);
		groupTopicView.setOnClickListener(this);
		
		memberCountView = (TextView) findViewById(R.id.group_member_count);
		createTimeView = (TextView) findViewById(R.id.group_create_time);
		
		noDisturbSwitch = (ImageView) findViewById(R.id.image_no_disturing);
		noDisturbSwitch.setOnClickListener(this);
		
		addMemberButton = (ImageView) findViewById(R.id.btn_add);
		addMemberButton.setOnClickListener(this);

		View clearHistory = findViewById(R.id.ll_clear_history);
		clearHistory.setOnClickListener(this);

		quitButton = (Button) findViewById(R.id.quit_group);
		quitButton.setOnClickListener(this);

		View memberLayout = findViewById(R.id.ll_member);
		memberLayout.setOnClickListener(this);

		memberAvatar1 = (RoundedImageView) findViewById(R.id.group_set_avatar1);
		memberAvatar2 = (RoundedImageView) findViewById(R.id.group_set_avatar2);
		memberAvatar3 = (RoundedImageView) findViewById(R.id.group_set_avatar3);
		memberAvatar4 = (RoundedImageView) findViewById(R.id.group_set_avatar4);
		
		//如果不是讨论组主，则隐藏改名字和群公告的箭头
		if(groupDetails.sgs.iRole != 3)
		{
			// Only the arrows are hidden; the name and notice views keep their click listener, and
			// onClick repeats the same role check before opening the editor.
			findViewById(R.id.icon_name_arrow).setVisibility(View.GONE);
			findViewById(R.id.icon_notice_arrow).setVisibility(View.GONE);
		}
	}
	
	public final void initTitleBar()
	{
		SystemTitle systemTitle = (SystemTitle) findViewById(R.id.system_title);
		systemTitle.setTitle(getString(R.string.chat_set));
		systemTitle.setLeftButton("", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}, true);
	}
	
	
	//为群名称，群公告，群成员数，创建时间，免打扰和群成员头像分别赋值
	public final void bindGroupData()
	{
		// Relies on initViews having assigned every view used here, so the two calls must stay in
		// that order.
		groupNameView.setText(groupDetails.dgi_.name);
		if (!TextUtils.isEmpty(groupDetails.dgi_.topic))
		{
			groupTopicView.setText(groupDetails.dgi_.topic);
		}
		else
		{
			groupTopicView.setText(R.string.no_pub);
		}
		
		// A null member list shows "0"; otherwise the list size fills the group_member format
		// string, so 5 members put 5 into that text.
		memberCountView.setText(String.format(getString(R.string.group_member), groupDetails.lGpUsers == null ? "0" : groupDetails.lGpUsers.size()));
		createTimeView.setText(DateUtil.formatDate(this, groupDetails.dgi_.createtime));
		
		// Do-not-disturb is a local boolean keyed by the group id, defaulting to false; the toggle
		// in onClick writes the same key.
		if (LocalSettings.getBoolean(GroupSettingActivity.this, groupId, false))
		{
			noDisturbSwitch.setImageResource(R.drawable.ic_switch_on);
		}
		else
		{
			noDisturbSwitch.setImageResource(R.drawable.ic_switch_off);
		}
		
		// Only role 3 gets the dissolve label and keeps the add button; every other role sees the
		// quit label and has the add button hidden.
		if (groupDetails.sgs.iRole == 3)
		{
			quitButton.setText(R.string.dissolve_group);
		}
		else
		{
			quitButton.setText(R.string.quit_discuss);
			addMemberButton.setVisibility(View.GONE);
		}
		
		//最多显示四个群成员的头像
		List<StGpUserDetails> members = groupDetails.lGpUsers;
		// One avatar view is shown per member, up to four. For example, 3 members show the first
		// three views, loaded from members 0 to 2, and hide the fourth. With 0 members no branch
		// runs, so the views keep their layout visibility.
		int count = members == null ? 0 : members.size();
		if (count == 1)
		{
			memberAvatar1.setVisibility(View.VISIBLE);
			memberAvatar2.setVisibility(View.GONE);
			memberAvatar3.setVisibility(View.GONE);
			memberAvatar4.setVisibility(View.GONE);
			StGpUserDetails user;
			user = members.get(0);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar1, null);

		}
		else if (count == 2)
		{
			memberAvatar1.setVisibility(View.VISIBLE);
			memberAvatar2.setVisibility(View.VISIBLE);
			memberAvatar3.setVisibility(View.GONE);
			memberAvatar4.setVisibility(View.GONE);
			StGpUserDetails user;
			user = members.get(0);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar1, null);
			user = members.get(1);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar2, null);
		}
		else if (count == 3)
		{
			memberAvatar1.setVisibility(View.VISIBLE);
			memberAvatar2.setVisibility(View.VISIBLE);
			memberAvatar3.setVisibility(View.VISIBLE);
			memberAvatar4.setVisibility(View.GONE);
			StGpUserDetails user;
			user = members.get(0);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar1, null);
			user = members.get(1);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar2, null);
			user = members.get(2);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar3, null);
		}
		else if (count >= 4)
		{
			memberAvatar1.setVisibility(View.VISIBLE);
			memberAvatar2.setVisibility(View.VISIBLE);
			memberAvatar3.setVisibility(View.VISIBLE);
			memberAvatar4.setVisibility(View.VISIBLE);
			StGpUserDetails user;
			user = members.get(0);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar1, null);
			user = members.get(1);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar2, null);
			user = members.get(2);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar3, null);
			user = members.get(3);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(this, user.uid, user.ucid, memberAvatar4, null);
		}
	}
	
	
	//点击各个按钮做出响应，点击群名称修改群名称，点击群公告修改群公告，拉人，免打扰按钮，清空历史消息，解散讨论组或退出讨论组，点击群成员跳转至成员列表界面
	@Override
	public void onClick(View v)
	{
		// Request codes 1, 2 and 3 are matched again in onActivityResult. The "type" extras 256,
		// 257 and 4098 are handed to the launched screens as they stand.
		switch (v.getId())
		{
		case R.id.group_name:
			//如果不是讨论组主，则不能操作改名字
			if(groupDetails.sgs.iRole != 3)
				break;
			Intent intent1 = new Intent(this, CommInputActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", 256);
			intent1.putExtras(bundle1);
			startActivityForResult(intent1, 1);
			break;
			
		case R.id.group_pub:
			//如果不是讨论组主，则不能操作改群公告
			if(groupDetails.sgs.iRole != 3)
				break;
			Intent intent2 = new Intent(this, CommInputActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("type", 257);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 2);
			break;

		case R.id.btn_add:
			// The details are fetched again instead of reusing groupDetails, so the capacity check
			// counts the current membership.
			ExecutorHolder.getInstance().submit(new Runnable()
			{
				@Override
				public void run()
				{
					ItemInfo itemInfo = new ItemInfo();
					itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
					itemInfo.sCid = groupCid == null ? "" : groupCid;
					itemInfo.sId = groupId == null ? "" : groupId;
					final StGpDetails group = SdkHolder.getSdkManager().SdkGroup().GetGroupDetails(itemInfo);
					if (group == null)
					{
						return;
					}
					// Only each member's uid goes into selected_roster; the cid is not included.
					final ArrayList<String> current = new ArrayList<>();
					List<StGpUserDetails> users = group.lGpUsers;
					if (users != null && users.size() > 0)
					{
						for (StGpUserDetails userDetails : users)
						{
							current.add(userDetails.uid);
						}
					}
					// The picker opens only while the member count is below maxnum. For example,
					// with maxnum 50 and 50 members, the full toast is shown instead.
					if (current.size() < group.dgi_.maxnum)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Intent intent = new Intent(GroupSettingActivity.this, SelectMemberActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("type", 4098);
								bundle.putStringArrayList("selected_roster", current);
								bundle.putInt("limit_num", group.dgi_.maxnum);
								intent.putExtras(bundle);
								startActivityForResult(intent, 3);
							}
						});
					}
					else
					{
						showToast(R.string.group_mem_full);
					}
				}
			});
			break;
			
		case R.id.image_no_disturing:
			// Reads the stored flag, inverts it, updates the icon and writes the new value back;
			// nothing is sent to the service.
			boolean open = !LocalSettings.getBoolean(GroupSettingActivity.this, groupId, false);
			if (open)
			{
				noDisturbSwitch.setImageResource(R.drawable.ic_switch_on);
			}
			else
			{
				noDisturbSwitch.setImageResource(R.drawable.ic_switch_off);
			}
			LocalSettings.putBoolean(GroupSettingActivity.this, groupId, open);
			break;

		case R.id.ll_clear_history:
			showClearHistoryDialog();
			break;

		case R.id.quit_group:
			showQuitDialog();
			break;
			
		case R.id.ll_member:
			// The member list receives the id under "gid", which differs from the "id" key this
			// screen reads from its own intent.
			Intent intent = new Intent(GroupSettingActivity.this, GroupMemberListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("cid", groupCid);
			bundle.putString("gid", groupId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Only the confirm button runs QuitOrDissolveListener, which submits the quit or dissolve
	 * task; cancel passes a null listener.
	 */
	public final void showQuitDialog()
	{
		String alert;
		if (groupDetails.sgs.iRole == 3)//if owner
		{
			alert = getString(R.string.notice_dis_group);
		}
		else
		{
			alert = getString(R.string.notice_quit_group);
		}
		DialogHelper.showConfirmDialog(this, getString(R.string.notice), alert, getString(R.string.ok), getString(R.string.cancel),
				new QuitOrDissolveListener(this), null);
	}
	
	public final void showClearHistoryDialog()
	{
		// On the single menu item, this deletes the group's stored messages through the SDK on the
		// calling thread. It then posts an IdHolder carrying the group id on the EventBus. Unlike
		// the lookups, it passes groupCid and groupId without null substitution.
		DialogHelper.showBottomMenu(this, new String[] { getString(R.string.clear_msg_history) }, new DialogHelper.MenuListener()
		{
			@Override
			public void onItemClick(String menuItem)
			{
				ItemInfo itemInfo = new ItemInfo();
				itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
				itemInfo.sCid = groupCid;
				itemInfo.sId = groupId;
				MsgConfig config = new MsgConfig();
				// The window runs from 0 to the current time in milliseconds, so every message
				// stored up to now falls inside it.
				config.lendtime = System.currentTimeMillis();
				config.lstarttime = 0;
				JniDbMsg.JniDelMsgByConfig(SdkHolder.getSdkManager().GetSdkObJect(), itemInfo, config);//clear the group's messages in the sdk
				
				IdHolder event = new IdHolder();
				event.setId(groupId);
				EventBus.getDefault().post(event);
				showToast(R.string.chat_history_cleared);
			}

			@Override
			public void onCancel()
			{
			}
		}, 0);
	}

	/**
	 * Called from onActivityResult with a non-empty name. The network is checked on the calling
	 * thread, then setGroupAttr is sent with only cid, gid and name set. On success the label and
	 * the cached name are updated, and a GroupDetailItem with index 3 carrying the details is
	 * posted.
	 */
	public final void updateGroupName(final String newName)
	{
		
		if (NetworkUtil.isNetworkAvailable(GroupSettingActivity.this))
		{
			ExecutorHolder.getInstance().execute(new Runnable()
			{
				@Override
				public void run()
				{
					StAttribute attri = new StAttribute();
					attri.cid = groupCid;
					attri.gid = groupId;
					attri.name = newName;
					boolean result = ServiceManager.getInstance().setGroupAttr(attri);
					if (result)
					{
						LogUtil.d(getTag(), "update group name success");
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								groupNameView.setText(newName);
								// Keeps the cached details in step, so the posted item carries the
								// new name.
								groupDetails.dgi_.name = newName;
								GroupDetailItem item = new GroupDetailItem();
								item.index = 3;
								item.details = groupDetails;
								EventBus.getDefault().post(item);
							}
						});

					}
					else
					{
						showToast(R.string.op_error);
					}
				}
			});
		}
		else
		{
			showToast(R.string.check_network);
		}
	}

	/**
	 * Same flow as updateGroupName, but it sets the topic and on success only updates the label;
	 * the cached details and the EventBus are not touched.
	 */
	public final void updateGroupNotice(final String notice)
	{
		if (NetworkUtil.isNetworkAvailable(GroupSettingActivity.this))
		{
			ExecutorHolder.getInstance().execute(new Runnable()
			{
				@Override
				public void run()
				{
					StAttribute attri = new StAttribute();
					attri.cid = groupCid;
					attri.gid = groupId;
					attri.topic = notice;
					boolean result = ServiceManager.getInstance().setGroupAttr(attri);
					if (result)
					{
						LogUtil.d(getTag(), "update group notice success");
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								groupTopicView.setText(notice);
							}
						});

					}
					else
					{
						showToast(R.string.op_error);
					}
				}
			});
		}
		else
		{
			showToast(R.string.check_network);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that is not OK, or that has no extras, is ignored; an empty name or notice is
		// dropped before any request is sent.
		if (resultCode == Activity.RESULT_OK && data.getExtras() != null)
		{
			if (requestCode == 1)
			{
				// 群名称
				String newName = data.getExtras().getString("data");
				if (TextUtils.isEmpty(newName))
				{
					return;
				}
				updateGroupName(newName);
			}
			else if (requestCode == 2)
			{
				// 群公告
				String newNotice = data.getExtras().getString("data");
				if (TextUtils.isEmpty(newNotice))
				{
					return;
				}
				updateGroupNotice(newNotice);
			}
			else if (requestCode == 3)
			{
				// 邀请群成员
				if (NetworkUtil.isNetworkAvailable(GroupSettingActivity.this))
				{
					ExecutorHolder.getInstance().execute(new Runnable()
					{
						@Override
						public void run()
						{
							// The picked users come back as RosterUser parcelables under "roster";
							// an empty or missing pick returns before anything is sent.
							final ArrayList<RosterUser> members = data.getExtras().getParcelableArrayList("roster");

							if (members == null || members.size() == 0)
							{
								return;
							}
							StGpObject details = new StGpObject();
							details.cid = groupCid;
							details.gid = groupId;
							List<StUser> groupUsers = new ArrayList<>();
							// This filter uses the details loaded in onCreate, not the fresh copy
							// fetched on the add click, so it compares against membership as it
							// was when the screen opened.
							List<StGpUserDetails> users = groupDetails.lGpUsers;
							if (users != null && users.size() > 0)// 排除群中已经存在的成员
							{
								for (RosterUser item : members)
								{
									// A picked user counts as present only when both the cid and
									// the id match a member's ucid and uid. For example, the same
									// id with a different cid is still added to the invite.
									boolean flag = false;
									for (StGpUserDetails user : users)
									{
										if (item.GetCid().equals(user.ucid) && item.GetId().equals(user.uid))
										{
											flag = true;
											break;
										}
									}
									if (!flag)
									{
										StUser u = new StUser();
										u.name = item.GetName();
										u.cid = item.sCid;
										u.uid = item.sUid;
										groupUsers.add(u);
									}
								}
							}
							else
							{
								for (RosterUser item : members)
								{
									StUser u = new StUser();
									u.name = item.GetName();
									u.cid = item.sCid;
									u.uid = item.sUid;
									groupUsers.add(u);
								}
							}
							// The invite carries only the users left after filtering, which can be
							// an empty list when every pick is already a member.
							details.lMember = groupUsers;
							ServiceManager.getInstance().inviteGroupUser(details);
							showToast(R.string.invit_sended);
						}
					});
				}
			}
		}
	}

	@Override
	public void onAction(StGpAction actionObj)
	{
		// Only command 4127 is handled, and only when its gid equals this screen's groupId; other
		// commands and other groups are ignored.
		if (actionObj.iCmd == 4127)
		{
			String gid = actionObj.sGid;
			if (gid.equals(groupId))
			{
				finish();
			}
		}
	}

	/**
	 * The remaining GroupListener callbacks are left empty; this screen reacts to group events
	 * only through onAction.
	 */
	@Override
	public void onCreateFailed()
	{
	}

	@Override
	public void onLeft()
	{
	}

	@Override
	public void onDismissed()
	{
	}

	@Override
	public void onPowerApplyDown(String powerApplyDownJson)
	{
	}

	@Override
	public void onMemberChanged(String gid, String cid)
	{
	}

	
	@Override
	public void onOwnerChanged()
	{
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering here matches the addListener in onCreate, so the manager stops calling
		// onAction on this destroyed activity.
		GroupManager.getInstance().removeListener(this);
	}
}
