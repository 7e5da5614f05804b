/*
 * Shows the members of one group and opens a member's card when tapped. onCreate requires
 * non-empty "cid" and "gid" extras and otherwise finishes. loadMembers fetches the group details
 * on a shared executor, then on the UI thread stores the member list and attaches an adapter built
 * from it. onItemClick indexes that same list by the clicked position.
 */
package com.mobile.cc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpUserDetails;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;

import app.core.executor.ExecutorHolder;
import app.ui.adapter.GroupMemberAdapter;
import app.message.SdkHolder;

import java.util.List;

public class GroupMemberListActivity extends SwipBackBaseActivity implements AdapterView.OnItemClickListener {

    public ListView memberList;
    public GroupMemberAdapter memberAdapter;
    public List<StGpUserDetails> members;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_mem_list_layout);

        // The empty defaults make missing extras fail the same isEmpty check as blank values.
        String cid = "";
        String gid = "";

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            cid = bundle.getString("cid");
            gid = bundle.getString("gid");
        }

        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(gid)) {
            finish();
            return;
        }

        initViews();
        loadMembers(cid, gid);
    }

    public final void initViews() {
        SystemTitle systemTitle = (SystemTitle) findViewById(R.id.system_title);
        systemTitle.setTitleText(getString(R.string.group_mem));
        systemTitle.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },true);

        memberList = (ListView) findViewById(R.id.member_list);
        memberList.setOnItemClickListener(this);
    }

    public final void loadMembers(final String cid, final String gid) {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ItemInfo itemInfo = new ItemInfo();
                // The lookup key is an ItemInfo typed as a group owner, with cid and gid
                // identifying the group.
                itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
                itemInfo.sCid = cid == null ? "" : cid;
                itemInfo.sId = gid == null ? "" : gid;

                final StGpDetails group = SdkHolder.getSdkManager().SdkGroup().GetGroupDetails(itemInfo);
                GroupMemberListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When no group is found, no adapter is set and members stays null, so the
                        // list shows nothing.
                        if (group != null) {
                            members = group.lGpUsers;
                            memberAdapter = new GroupMemberAdapter(GroupMemberListActivity.this, members);
                            memberList.setAdapter(memberAdapter);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position matches the adapter's order because the adapter was built from this
        // same list. The member's uid and ucid are passed on as "uid" and "cid".
        StGpUserDetails user = members.get(i);
        Intent intent = new Intent(this, SingleCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid", user.uid);
        bundle.putString("cid", user.ucid);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
