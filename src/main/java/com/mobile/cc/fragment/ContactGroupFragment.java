/*
 * Lists the user's groups from the SDK in a RecyclerView and keeps that list current. Group
 * manager callbacks reload the whole list on the handler's thread, EventBus GroupDetailItem events
 * remove or rename single entries in place, and pull-to-refresh asks the service layer to reload
 * once the last update is older than a configured interval. groupList is the shared state:
 * loadGroups replaces it, event handlers change it, and each change reaches the adapter through
 * setGroups. Tapping a row opens that group's chat room, and the create button opens group
 * creation.
 */
package com.mobile.cc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.activity.CreateGroupActivity;
import com.mobile.cc.adapt.GroupAdapter;
import com.mobile.cc.widget.RecycleViewDivider;
import com.mobile.widget.XScrollView;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpList;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;

import app.model.GroupDetailItem;
import app.message.GroupManager;
import app.message.SdkHolder;
import app.service.ServiceManager;
import app.core.listener.ViewActionListener;
import app.core.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

public class ContactGroupFragment extends ContactBaseFragment implements ViewActionListener, View.OnClickListener, GroupManager.GroupListener, XScrollView.IXScrollViewListener {

    /**
     * Holds the SDK's own list object when it has entries, because loadGroups assigns it directly;
     * removals here then change that list too.
     */
    public List<StGpDetails> groupList;
    public GroupAdapter adapter;
    /**
     * Bound to the looper of the thread that constructs the fragment, the main thread when
     * ContactFragment creates it on a tab switch, so adapter updates posted here run there.
     */
    public Handler handler = new Handler();
    /**
     * Set when onLeft reports an update and 0 until then, so the first refresh compares the
     * interval against the full current epoch time.
     */
    public long lastUpdateTime = 0;
    public boolean firstLoad = true;

    @Override
    public int getLayoutResId() {
        return R.layout.contact_group_layout;
    }

    @Override
    public void initData() {
        // The parent's initData already calls this class's initSearchView, so adapter is set by
        // the time of the check and the list is built once.
        super.initData();
        if (adapter == null) {
            initSearchView();
        }
        // Both registrations happen once per instance because initData is guarded by dataLoaded.
        EventBus.getDefault().register(this);
        GroupManager.getInstance().addListener(this);
    }

    @Override
    public void initSearchView() {
        RecyclerView recyGroup = (RecyclerView) rootView.findViewById(R.id.recy_group);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyGroup.setLayoutManager(layoutManager);
        recyGroup.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 7, getResources().getColor(R.color.transparent)));
        adapter = new GroupAdapter(getActivity(), loadGroups());
        adapter.setListener(this);
        recyGroup.setAdapter(adapter);

        rootView.findViewById(R.id.btn_create).setOnClickListener(this);
    }

    public final List<StGpDetails> loadGroups() {
        groupList = new ArrayList<>();
        StGpList lGroups = SdkHolder.getSdkManager().SdkGroup().GetGroupList(0);
        // An empty or missing result leaves groupList as a new empty list; only the first call
        // then asks the service layer to reload, and firstLoad is cleared whether or not data
        // arrived.
        if (lGroups != null && lGroups.lSgd != null && lGroups.lSgd.size() > 0) {
            groupList = lGroups.lSgd;
        } else if (firstLoad) {
            //reload
            ServiceManager.getInstance().reloadData();
        }
        firstLoad = false;
        return groupList;
    }

    public final void refreshGroups() {
        loadGroups();
        adapter.setGroups(groupList);
    }

    @Override
    public void onSearchTextChanged(String txt) {
    }

    @Override
    public void onViewPressed(View v, int position) {
        Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
        Bundle bundle = new Bundle();
        // Reads from the adapter, so the position maps to the row the adapter holds now; type
        // carries the group owner kind as an enum ordinal.
        bundle.putString("id", adapter.getItem(position).dgi_.gid);
        bundle.putString("cid", adapter.getItem(position).dgi_.cid);
        bundle.putInt("type", ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onViewLongPressed(View v, int position) {
        return false;
    }

    @Override
    public void onViewReleased(View v, int position) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_create) {
            Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupManager.getInstance().removeListener(this);
    }

    @Subscribe
    public void onEventMainThread(GroupDetailItem item) {
        // Index 1 or 2 with details removes by gid; index 3 renames the entry whose cid and gid
        // both match and then refreshes the adapter; other indices are ignored.
        if (item.details != null && (item.index == 1 || item.index == 2)) {
            removeGroup(item.details.dgi_.gid);
            return;
        }
        if (item.index == 3) {
            int len = groupList.size();
            for (int i = 0; i < len; i++) {
                StGpDetails g = groupList.get(i);
                if (g.dgi_.cid.equals(item.details.dgi_.cid) && g.dgi_.gid.equals(item.details.dgi_.gid)) {
                    g.dgi_.name = item.details.dgi_.name;
                    adapter.setGroups(groupList);
                    break;
                }
            }
            return;
        }
    }

    public final void removeGroup(String gid) {

        int len = groupList.size();
        // Stops at the first match, so the loop never reads past the shortened list after the
        // remove; the adapter update is posted so it runs on the handler's thread.
        for (int i = 0; i < len; i++) {
            StGpDetails g = groupList.get(i);
            if (g.dgi_.gid.equals(gid)) {
                groupList.remove(i);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setGroups(groupList);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showToast(R.string.check_network);
        } else if (System.currentTimeMillis() - lastUpdateTime > getResources().getInteger(R.integer.roster_update_interval)) {
            ServiceManager.getInstance().reloadData();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 10 * 1000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 300);
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onCreateFailed() {
        LogUtil.writeLog(TAG, "group create failed");
    }

    @Override
    public void onMemberChanged(String gid, String cid) {
        LogUtil.d(TAG, "group create success");
        // The member, owner and list-update callbacks each rebuild the full list from the SDK on
        // the handler thread rather than patching single entries.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshGroups();
            }
        });
    }

    @Override
    public void onLeft() {
        LogUtil.d(TAG, "group list update success");
        // Stamps the time that onRefresh uses to decide whether another reload is due.
        lastUpdateTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshGroups();
            }
        });
    }

    @Override
    public void onDismissed() {
        LogUtil.writeLog(TAG, "group list update failed");
    }

    @Override
    public void onAction(StGpAction stGpAction) {
        // Only this command code removes a group; every other action is ignored. The removal
        // changes the adapter's list, so it runs on the handler's (main) thread.
        if (stGpAction.iCmd == 4127) {
            handler.post(() -> removeGroup(stGpAction.sGid));
        }
    }

    @Override
    public void onPowerApplyDown(String s) {
    }

    @Override
    public void onOwnerChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshGroups();
            }
        });
    }

}
