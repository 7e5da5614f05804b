/*
 * Group-creation screen: the user enters a name, picks members in SelectMemberActivity, and
 * GroupManager is asked to create the group. onMemberChanged then invites the picked rosters and
 * opens ChatRoomActivity. The activity is a GroupManager listener from onCreate until onDestroy.
 * The rosters field links the member-pick result to the later callback. A progress dialog guards
 * the wait, with a 15000 ms timeout runnable on the shared handler. Listener callbacks move their
 * UI work onto the main thread with runOnUiThread.
 */
package com.mobile.cc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpObject;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.roster.RosterUser;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.service.ServiceManager;
import app.message.GroupManager;
import app.message.SdkHolder;
import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends SwipBackBaseActivity implements GroupManager.GroupListener{
    public EditText nameEditText;
    public ArrayList<RosterUser> rosters;
    public Dialog progressDialog;
    public Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group_activity);

        initViews();

        GroupManager.getInstance().addListener(this);

        // toggleKeyboard runs 200 ms later through the edit field's message queue rather than
        // inside onCreate.
        nameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleKeyboard();
            }
        },200);
    }

    public final void initViews() {
        initTitleBar();
        nameEditText = (EditText)findViewById(R.id.edit_name);
    }

    public final void initTitleBar() {
        SystemTitle  titleBar =(SystemTitle)findViewById(R.id.system_title);
        titleBar.setTitleTextColor(getResources().getColor(R.color.nv_txt_color));
        titleBar.setTitle(getString(R.string.create_group));

        titleBar.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        },true);
        titleBar.setRightButton(getString(R.string.next_step), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This emptiness check uses the untrimmed text, while the createGroup call below
                // trims it.
                if(!TextUtils.isEmpty(nameEditText.getText().toString())) {
                    Intent intent = new Intent(CreateGroupActivity.this, SelectMemberActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 4096);
                    ArrayList<String> rosters = new ArrayList<>();
                    // The picker gets the current user's uid as preselected only when the SDK
                    // returns a log detail with a non-empty m_sUid. Otherwise the
                    // "selected_roster" extra is left out entirely.
                    LogDetail logDetail = SdkHolder.getSdkManager().GetLogDetail("");
                    if (logDetail != null && !TextUtils.isEmpty(logDetail.m_sUid)) {
                        rosters.add(logDetail.m_sUid);
                        bundle.putStringArrayList("selected_roster", rosters);
                    }

                    // Type 4096 and limit_num 500 go to the picker with request code 10.
                    bundle.putInt("limit_num", 500);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                } else {
                    showToast(R.string.input_group_name);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; any RESULT_OK result with extras is treated as the
        // member-pick result.
        if(resultCode== Activity.RESULT_OK && data.getExtras()!=null){
            Bundle args = data.getExtras();
            rosters = args.getParcelableArrayList("roster");
            // A missing or empty "roster" list does nothing: no dialog, no timeout, no create
            // call.
            if(rosters!=null && rosters.size()>0){
                progressDialog = DialogHelper.showProgressDialog(this, getString(R.string.create_grouping), false);
                // The timeout is posted before createGroup, so the dialog still clears after 15000
                // ms if no callback arrives.
                handler.postDelayed(timeoutRunnable, 15000);
                GroupManager.getInstance().createGroup(nameEditText.getText().toString().trim(), getString(R.string.no_group_notice), null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupManager.getInstance().removeListener(this);
        // Removes a pending timeout so it cannot run after the activity is gone. The success path
        // reaches this as well, because it calls finish.
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onAction(StGpAction action){
    }
    @Override
    public void onMemberChanged( String groupId,String groupCid){
        // Final copies are captured by the Runnable below.
        final String gid = groupId;
        final String cid = groupCid;
        StGpObject object = new StGpObject();
        object.cid = groupCid;
        object.gid = groupId;
        List<StUser> lMembers = new ArrayList<StUser>();
        if(rosters!=null && rosters.size()>0){
            for(RosterUser user: rosters){
                StUser stUser = new StUser();
                stUser.name = user.GetName();
                stUser.cid = user.sCid;
                stUser.uid = user.sUid;
                lMembers.add(stUser);
            }
        }
        object.lMember = lMembers;
        ServiceManager.getInstance().inviteGroupUser(object);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.create_group_success);
                Intent intent = new Intent(CreateGroupActivity.this, ChatRoomActivity.class);
                Bundle args = new Bundle();
                args.putString("id", gid);
                args.putString("cid", cid);
                // The EIW_GROUP ordinal is stored as a boxed Integer through putSerializable.
                args.putSerializable("type", ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal());
                intent.putExtras(args);
                startActivity(intent);
                // Setting progressDialog to null makes a later timeoutRunnable run do nothing.
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                finish();
            }
        });
    }
    @Override
    public void onDismissed(){
    }
    @Override
    public void onLeft(){
    }
    @Override
    public void onCreateFailed(){
        // Only shows a toast on the UI thread; the dialog and the pending timeout are left as they
        // are.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.create_group_failed);
            }
        });
    }
    @Override
    public void onOwnerChanged(){
    }
    @Override
    public void onPowerApplyDown(String powerApplyDownJson){
    }

    /**
     * Acts only while the dialog is still showing, so after a successful dismissal it neither
     * toasts nor dismisses.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
                showToast(R.string.create_group_failed);
            }
        }
    };
}
