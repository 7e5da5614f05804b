/*
 * Settings screen for a one-to-one chat: shows the other user's avatar, opens their card, and
 * clears the chat history. onCreate reads the "uid" and "cid" extras and looks up rosterUser in
 * the SDK roster, then initViews wires the click handlers. Clearing goes through a bottom menu
 * with one entry. That entry deletes the stored messages up to the current time and then posts an
 * IdHolder on EventBus.
 */
package com.mobile.cc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.mobile.widget.SystemTitle;
import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.MsgConfig;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterUser;

import app.avatar.AvatarImageLoader;
import app.message.SdkHolder;
import app.model.IdHolder;
import app.dialog.DialogHelper;

public class SingleChatSettingActivity extends SwipBackBaseActivity implements View.OnClickListener {

    public RosterUser rosterUser;
    public String userId;
    public String cardId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_chat_set);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("uid");
            cardId = bundle.getString("cid");

            // The return ends onCreate, so initViews never runs and no click handlers are wired;
            // when there are no extras at all, this block is skipped and initViews runs with null
            // ids.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cardId)) {
                finish();
                return;
            }

            ItemInfo oo = new ItemInfo();
            oo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
            oo.sCid = cardId;
            oo.sId = userId;

            IRosterBase rb  = JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), oo);
			if (rb != null){
				rosterUser = (RosterUser)rb;
			}
        }

        initViews();
    }

    public final void initViews() {
        initTitle();
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.ll_clear_history).setOnClickListener(this);
        RoundedImageView avatarImage = (RoundedImageView) findViewById(R.id.set_avatar);
        avatarImage.setOnClickListener(this);

        // The avatar is loaded from the extras' ids, not from rosterUser, so it is requested even
        // when the roster lookup fails.
        AvatarImageLoader.getInstance().loadAvatarCacheFirst(SingleChatSettingActivity.this, userId, cardId, avatarImage, null);
    }

    public final void initTitle() {
        SystemTitle title = (SystemTitle) findViewById(R.id.system_title);
        title.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        title.setTitleText(getString(R.string.chat_set));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button is wired but has no action.
            case R.id.btn_add:

                break;
            case R.id.ll_clear_history:
                // remove chat history with this user;
                confirmClearHistory();
                break;
            case R.id.set_avatar:
                // Opens the card screen with the same "uid" and "cid" keys that it reads in
                // loadRoster.
                Intent intent = new Intent(this, SingleCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", userId);
                bundle.putString("cid", cardId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    public final void confirmClearHistory() {
        String[] menus = new String[]{getString(R.string.clear_msg_history)};
        // The menu has a single entry, so onItemClick acts without checking itemTxt.
        DialogHelper.showBottomMenu(this, menus, new DialogHelper.MenuListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onItemClick(String itemTxt) {
                // If the roster lookup failed, tapping the entry does nothing, with no toast.
                if (rosterUser != null) {
                    ItemInfo oo = new ItemInfo();
                    oo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
                    // The delete key uses the roster record's own card id and user id rather than
                    // the extras.
                    oo.sCid = rosterUser.sCid;
                    oo.sId = rosterUser.GetId();
                    MsgConfig config = new MsgConfig();
                    // The range runs from 0 to the current time in milliseconds, covering every
                    // stored message up to the moment of the tap.
                    config.lendtime = System.currentTimeMillis();
                    config.lstarttime = 0;
                    JniDbMsg.JniDelMsgByConfig(SdkHolder.getSdkManager().GetSdkObJect(), oo, config);
                    // Only after the delete is the user id wrapped in an IdHolder and passed to
                    // EventBus.getDefault().post.
                    IdHolder holder = new IdHolder();
                    holder.setId(rosterUser.GetId());
                    org.greenrobot.eventbus.EventBus.getDefault().post(holder);

                    showToast(R.string.chat_history_cleared);
                }
            }
        }, 0);
    }
}
