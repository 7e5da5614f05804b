/*
 * Lets the user pick one or more chat sessions or contacts and resends the messages passed in the
 * launching intent to each of them. onCreate reads the forward type and message list and closes at
 * once if either is missing; otherwise it builds the title bar and list and loads sessions off the
 * UI thread. Taps either toggle a session in selectedItems (multi-select mode) or ask to confirm a
 * single target. The create-chat row opens a member picker whose result adds users and groups to
 * selectedItems. Each of these paths ends in forwardMessages, which sends every message to every
 * selected item and finishes with RESULT_OK.
 */
package com.mobile.cc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;
import com.mobile.cc.adapt.ForwardSessionListAdapter;
import com.mobile.cc.fragment.SessionFragment;
import com.mobile.widget.SystemTitle;
import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.SessionDetails;
import com.calvovex.adapter.msgdefine.SessionList;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgImage;
import com.calvovex.adapter.msgdefine.submsg.MsgVoice;
import com.calvovex.adapter.roster.RosterUser;

import app.core.listener.ViewActionListener;
import app.service.ServiceManager;
import app.message.SdkHolder;
import app.avatar.MessageTextBuilder;
import app.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardActivity extends SwipBackBaseActivity implements
        View.OnClickListener,
        ViewActionListener {

    public RecyclerView sessionRecycler;
    public ForwardSessionListAdapter sessionAdapter;
    public SystemTitle systemTitle;
    private Map<String, String> avatarCache = new HashMap<>();
    /**
     * The same list object is handed to the adapter. loadSessions replaces it with a new list, so
     * the adapter must be given the new reference again.
     */
    public List<SessionDetails> sessions = new ArrayList<>();
    /**
     * Targets gathered from list taps, the confirm dialog and the member picker; forwardMessages
     * sends to every entry.
     */
    public List<SelectItem> selectedItems = new ArrayList<>();
    /**
     * Read from the "message" extra; onCreate requires it to be non-null and non-empty.
     */
    public List<MsgStruct> messages;
    /**
     * Read from the "type" extra; Bundle.getInt returns 0 when the key is absent, so 0 means no
     * type was given.
     */
    public int forwardType = 0;
    public boolean multiSelect = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            forwardType = bundle.getInt("type");
            messages = bundle.getParcelableArrayList("message");
        }
        // A missing "type" and an empty or missing message list both end the activity before any
        // layout is inflated.
        if (forwardType == 0 || messages == null || messages.size() == 0) {
            finish();
            return;
        }

        setContentView(R.layout.forward_layout);
        initViews();
        loadSessions();
    }

    public final void initViews() {
        systemTitle = findViewById(R.id.system_title);
        systemTitle.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },true);
        systemTitle.setTitleText(getString(R.string.select));
        // This must run after systemTitle is assigned above, because updateTitleButton writes to
        // it.
        updateTitleButton();

        findViewById(R.id.ll_create_chat).setOnClickListener(this);

        sessionRecycler = (RecyclerView) findViewById(R.id.session_list);
        sessionRecycler.setLayoutManager(new LinearLayoutManager(this));

        sessionAdapter = new ForwardSessionListAdapter(this);
        // The adapter starts with the empty initial list; loadSessions fills it in later from the
        // background thread.
        sessionAdapter.setSessions(sessions);
        sessionRecycler.setAdapter(sessionAdapter);
        sessionAdapter.setListener(this);
    }

    /**
     * The label depends on the mode and the selection count. For example, with multi-select on and
     * 2 items chosen, the send string is formatted with 2; with multi-select on and nothing
     * chosen, the single-select label shows.
     */
    public final void updateTitleButton() {
        if (multiSelect && selectedItems.size() == 0) {
            systemTitle.setRightButton(getString(R.string.single_select), titleButtonListener);
        } else if (multiSelect && selectedItems.size() > 0) {
            systemTitle.setRightButton(String.format(getString(R.string.send), selectedItems.size()), titleButtonListener);
        } else {
            systemTitle.setRightButton(getString(R.string.mult_select), titleButtonListener);
        }
    }

    /**
     * The one right-hand button serves both as the mode toggle and as the send action; it sends
     * only while multi-select is on and at least one item is selected.
     */
    public View.OnClickListener titleButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (multiSelect && selectedItems.size() > 0) {
                forwardMessages();
                return;
            }

            multiSelect = !multiSelect;
            updateTitleButton();
            // The adapter keeps its own copy of the mode, so it is updated and fully redrawn to
            // show or hide the selection state.
            sessionAdapter.setMultiSelect(multiSelect);
            sessionAdapter.notifyDataSetChanged();
        }
    };

    public final void loadSessions() {
        // The JNI session query runs on a new thread, and every adapter update is posted back with
        // runOnUiThread so views are only touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (sessions) {
                    // A fresh list replaces the field, so the adapter keeps showing the old list
                    // until the posted setSessions call runs.
                    sessions = new ArrayList<>();

                    SessionList sessionList = JniDbMsg.JniGetSessionList(SdkHolder.getSdkManager().GetSdkObJect());
                    // When there are no sessions, the adapter is still switched to the new empty
                    // list before returning.
                    if (sessionList == null || sessionList.mResult == null || sessionList.mResult.size() == 0) {
                        ForwardActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sessionAdapter.setSessions(sessions);
                                sessionAdapter.notifyDataSetChanged();
                            }
                        });
                        return;
                    }

                    LogUtil.d(getTag(), "get session list size : " + sessionList.mResult.size());

                    Collection<SessionDetails> collection = sessionList.mResult.values();
                    sessions.addAll(collection);
                    // Sessions are sorted with SessionFragment's comparator before they are handed
                    // to the adapter.
                    SessionFragment.SessionComparator comp = new SessionFragment.SessionComparator();
                    Collections.sort(sessions, comp);
                    ForwardActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sessionAdapter.setSessions(sessions);
                            sessionAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_create_chat:
                // The picker is started with request code 10, type 4099 and a limit of 9. Its
                // result comes back through onActivityResult.
                Intent intent = new Intent(this, SelectMemberActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 4099);
                bundle.putInt("limit_num", 9);

                // Items already chosen are split by owner type into user ids and group ids and
                // passed as "selected_roster" and "selected_group". An item of any other type goes
                // into neither list.
                if (selectedItems.size() > 0) {
                    ArrayList<String> selectedRoster = new ArrayList<>();
                    ArrayList<String> selectedGroup = new ArrayList<>();
                    for (SelectItem item : selectedItems) {
                        if (item.type == ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal()) {
                            selectedRoster.add(item.id);
                        } else if (item.type == ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal()) {
                            selectedGroup.add(item.id);
                        }
                    }
                    bundle.putStringArrayList("selected_roster", selectedRoster);
                    bundle.putStringArrayList("selected_group", selectedGroup);
                }

                intent.putExtras(bundle);
                startActivityForResult(intent, 10);
                break;
        }
    }

    @Override
    public void onViewPressed(View view, int position) {
        // The position indexes the sessions list, which is the same list the adapter was given.
        final SessionDetails session = sessions.get(position);
        if (multiSelect) {
            // Selection is tracked both in the adapter and in selectedItems. On deselect, the
            // first selectedItems entry whose id equals the session id is removed.
            if (sessionAdapter.getSelected(session.sSesId) != null) {
                sessionAdapter.deselect(session);
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (session.sSesId.equals(selectedItems.get(i).id)) {
                        selectedItems.remove(i);
                        break;
                    }
                }
            } else {
                sessionAdapter.select(session);
                SelectItem item = new SelectItem();
                item.id = session.sSesId;
                item.cid = session.sCid;
                item.name = session.sName;
                item.type = session.type;
                selectedItems.add(item);
            }
            sessionAdapter.notifyItemChanged(position);
            updateTitleButton();
        } else {
            // In single-select mode, a confirm dialog is shown. Pressing send adds this one
            // session as a target and forwards at once; the cancel button has no listener.
            DialogHelper.showConfirmDialog(this,
                    getString(R.string.forward_msg),
                    String.format(getString(R.string.confirm_forward_msg), session.sName),
                    getString(R.string.btn_send),
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectItem item = new SelectItem();
                            item.id = session.sSesId;
                            item.cid = session.sCid;
                            item.name = session.sName;
                            item.type = session.type;
                            selectedItems.add(item);
                            forwardMessages();
                        }
                    }, null);
        }
    }

    @Override
    public boolean onViewLongPressed(View view, int position) {
        return false;
    }

    @Override
    public void onViewReleased(View view, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK result that has extras is merged into the
        // selection.
        if (resultCode == RESULT_OK && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // Roster users are turned into SelectItems of user type. contains relies on
            // SelectItem.equals, so an id that is already selected is not added twice.
            ArrayList<RosterUser> rosterList = bundle.getParcelableArrayList("roster");
            ArrayList<SelectItem> groupList = bundle.getParcelableArrayList("group");
            if (rosterList != null && rosterList.size() > 0) {
                for (RosterUser user : rosterList) {
                    SelectItem item = new SelectItem();
                    item.id = user.GetId();
                    item.cid = user.GetCid();
                    item.name = user.GetName();
                    item.type = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                }
            }
            if (groupList != null && groupList.size() > 0) {
                for (SelectItem item : groupList) {
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                }
            }
            // Forwarding starts as soon as anything is selected, and that includes items picked by
            // tapping before the picker was opened.
            if (selectedItems.size() > 0) {
                forwardMessages();
            }
        }
    }

    // Message types 0 and 3 are resent as text, 1 as an image file and 2 as a voice file.
    public final void forwardMessages() {
        // Each message is sent to each target, so 2 messages and 3 targets give 6 send calls. Only
        // the first sub-message in lMsgSend decides the type, and types other than 0 to 3 send
        // nothing.
        for (MsgStruct message : messages) {
            for (SelectItem item : selectedItems) {
                ISubMsg sub = message.mbMessage.lMsgSend.get(0);
                if (sub.getMsgType() == 0 ||
                        sub.getMsgType() == 3) {
                    // The outgoing text is built from the whole message by MessageTextBuilder, not
                    // from the sub-message alone.
                    ServiceManager.getInstance().sendTextMessage(item.type,
                            MessageTextBuilder.buildMessageText(this, message),
                            item.id,
                            item.cid,
                            item.name);
                } else if (sub.getMsgType() == 1) {
                    ServiceManager.getInstance().sendImageMessage(item.type,
                            ((MsgImage) sub).getLocFile(),
                            item.id,
                            item.cid,
                            item.name);
                } else if (sub.getMsgType() == 2) {
                    // Voice is resent from its local file together with its misc value.
                    MsgVoice voice = (MsgVoice) sub;
                    ServiceManager.getInstance().sendAudioMessage(item.type,
                            voice.getLocFile(),
                            voice.getMisc(),
                            item.id,
                            item.cid,
                            item.name);
                }
            }
        }
        // The toast and RESULT_OK follow the send calls without checking any send result.
        showToast(R.string.forward_success);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A forwarding target. It is Parcelable so it can travel in intent extras; the picker's
     * "group" result arrives as a list of these.
     */
    public static class SelectItem implements Parcelable {
        public String image;
        public String name;
        public String id;
        public String cid;
        public int type;

        public SelectItem() {
        }

        /**
         * The fields are read in the same order that writeToParcel writes them: image, name, id,
         * cid, type.
         */
        public SelectItem(Parcel in) {
            image = in.readString();
            name = in.readString();
            id = in.readString();
            cid = in.readString();
            type = in.readInt();
        }

        public static final Creator<SelectItem> CREATOR = new Creator<SelectItem>() {
            @Override
            public SelectItem createFromParcel(Parcel in) {
                return new SelectItem(in);
            }

            @Override
            public SelectItem[] newArray(int size) {
                return new SelectItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(image);
            parcel.writeString(name);
            parcel.writeString(id);
            parcel.writeString(cid);
            parcel.writeInt(type);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SelectItem)) {
                return false;
            }

            SelectItem item = (SelectItem) obj;
            if (!TextUtils.isEmpty(item.id) && !TextUtils.isEmpty(this.id)) {
                return this.id.equals(item.id);
            }
            return false;
        }
    }
}
