/*
 * Shows one conversation, picked by the "id", "cid" and "type" extras, as a scrolling list of
 * messages, and sends text, picked or captured images, hold-to-record voice clips and meeting
 * invitations into it. parseIntent fixes the chat and loads its contact or group details, then
 * onCreate builds the title bar, list, input fragment and listeners before loadUnreadMessages
 * starts the first history page. History pages are read on background threads and prepended to the
 * shared messages list on the UI thread, while listener callbacks append new rows and update send
 * status by message id. EventBus events clear, rename or redraw the chat, and onDestroy
 * unregisters everything and drops the list.
 */
package com.mobile.cc.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cc.baselibrary.activity.SwipBackBaseActivity;
import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;
import com.mobile.cc.adapt.ChatListAdapter;
import com.mobile.cc.audio.RecordStatus;
import com.mobile.cc.database.MeetHistoryTableOper;
import com.mobile.cc.database.bean.MeetParticipant;
import com.mobile.cc.fragment.EmotionBaseFragment;
import com.mobile.cc.fragment.EmotionMainFragment;
import com.mobile.cc.main.IMApplication;
import com.mobile.cc.widget.NoAnimaLinearLayoutManager;
import com.mobile.cc.widget.SoundView;
import com.mobile.widget.SystemTitle;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpUserDetails;
import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.MsgConfig;
import com.calvovex.adapter.jnipack.jniclass.MsgResult;
import com.calvovex.adapter.msgdefine.MsgBody;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgImage;
import com.calvovex.adapter.msgdefine.submsg.MsgMeet;
import com.calvovex.adapter.msgdefine.submsg.MsgVoice;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterUser;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.core.executor.ExecutorHolder;
import app.core.listener.ViewActionListener;
import app.core.util.KeyboardVisibilityDetector;
import app.core.util.NetworkUtil;
import app.core.util.StoragePaths;
import app.avatar.BitmapUtils;
import app.avatar.FileUriUtil;
import app.avatar.MessageTextBuilder;
import callback.GroupEventListener;
import app.chat.keyboard.EmotionKeyboard;
import app.dialog.DialogHelper;
import app.media.VoiceRecorder;
import app.message.GroupManager;
import app.message.MessageDispatcher;
import app.message.SdkHolder;
import app.model.GroupDetailItem;
import app.model.IdHolder;
import app.model.LabelItem;
import app.model.MessageItem;
import app.model.NamedText;
import app.service.ServiceManager;
import app.util.HashUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/im/ChatRoomActivity")
public class ChatRoomActivity extends SwipBackBaseActivity implements View.OnClickListener, View
        .OnTouchListener, EmotionKeyboard.KeyboardStateListener, ViewActionListener,
        GroupEventListener, GroupManager.GroupListener {
    /**
     * Created with the activity on the main thread, so posted work runs there; it delays the
     * record start and the header removal, and onDestroy drops everything still pending on it.
     */
    public Handler handler = new Handler();
    public SystemTitle systemTitle;
    public RecyclerView chatRecyclerView;
    public NoAnimaLinearLayoutManager layoutManager;
    /**
     * The same list object the adapter was built with, kept oldest first: history pages go in at
     * index 0, new messages at the end. It also serves as the lock for history loads, deletes and
     * teardown, and is set to null in onDestroy.
     */
    public ArrayList<MsgStruct> messages = new ArrayList<>();
    public ChatListAdapter chatAdapter;
    /**
     * -1 means no chat yet; parseIntent finishes the screen when the extra carries -1. Values 1, 2
     * and 3 choose title buttons, send rules and profile lookups throughout the class.
     */
    public int chatType = -1;
    public String chatId;
    public String chatCid;
    public View headerView;
    /**
     * Page number handed to the history query: reset to 1 when the list is empty and raised by one
     * on each later load.
     */
    public int pageIndex = 1;
    public View newMsgView;
    public TextView newMsgNumText;
    public RosterUser rosterUser;
    /**
     * Messages that arrived while the list was not scrolled to the bottom; shown in newMsgView and
     * reset whenever the banner is hidden.
     */
    public int newMsgCount = 0;
    public StGpDetails groupDetails;
    /**
     * Starts true so the first intent counts as a new chat; onNewIntent rebuilds the screen only
     * when this is true.
     */
    public boolean chatChanged = true;
    /**
     * Unread count read from the message database when the chat opens; onViewReleased and the
     * unread banner compare positions against it.
     */
    public long unreadCount;
    public TextView recordButton;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    // 纵坐标基准，手指移动时与触摸点纵坐标比较
    public float downY;
    // 录音已进行的秒数
    public int recordSeconds = 1;
    public String recordFilePath;
    /**
     * Created anew for each recording; stopRecording cancels it, so stopRecording may run only
     * after a recording has started.
     */
    public CountDownTimer recordTimer;
    /**
     * False from a successful start until stopRecording; a finger lift uses it to choose between
     * stopping a real recording and only resetting the overlay.
     */
    public boolean isRecordIdle = true;
    public VoiceRecorder recorder;
    public ImageView cancelIcon;
    public String captureImagePath;
    /**
     * Row count right after the first page loaded; together with unreadCount it locates the first
     * unread row for the unread banner.
     */
    public int loadedMsgCount = 0;
    public View moreMenuView;
    public String ownerUid;
    /**
     * Time of the last text actually sent to a type 2 chat, used for the one-second limit in
     * handleClick.
     */
    public long lastSendTime;
    /**
     * Set while the overlay is in the CANCEL state and cleared by RESTART; stopRecording then
     * keeps the file but does not send it.
     */
    public boolean recordCanceled = false;
    /**
     * True while the finger is above the record button, which stops the timer from overwriting the
     * cancel hint with the countdown.
     */
    public boolean slideToCancel = false;
    /**
     * Posted 200 ms after the press, so a tap shorter than that never records; the wake lock is
     * taken before recording so the screen stays bright for the clip.
     */
    public Runnable recordStartRunnable = new Runnable() {
        @Override
        public void run() {
            acquireWakeLock();
            startRecording();
        }
    };
    public EmotionMainFragment emotionFragment;
    public EditText inputEditText;
    public View soundLayout = null;
    public SoundView soundView;
    public TextView soundText;
    /**
     * Current overlay state; updateRecordUi does work only when asked for a different state, and
     * startRecording checks for START to stop a recorder that is still running.
     */
    public RecordStatus recordStatus = RecordStatus.IDLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat_room);
        cancelNotifications();
        // May call finish(); the setup below still runs for that frame, and only updateTitle,
        // which needs the loaded contact or group, is skipped.
        parseIntent(getIntent());
        initTitleBar();
        // As in onNewIntent, the contact's or group's name replaces the generic title; not when
        // parseIntent found no chat and finished.
        if (!isFinishing()) {
            updateTitle();
        }
        // The adapter takes chatType and ownerUid as parseIntent left them; for group chats
        // loadGroupDetails ran before the adapter existed, so the owner id is handed over inside
        // initChatList.
        initChatList();
        // Must follow initChatList, because the fragment is bound to chatRecyclerView.
        initEmotionFragment();
        initListeners();
        loadUnreadMessages();
        // Lets the @Subscribe handlers below receive IdHolder, GroupDetailItem and LabelItem
        // events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cancelNotifications();
        parseIntent(intent);
        // The adapter, fragment and listeners are reused for a new chat; only the chat type, title
        // bar, message list and title are refreshed. Reopening the same chat keeps the list and
        // its scroll position.
        if (chatChanged) {
            chatAdapter.setChatType(chatType);
            emotionFragment.setChatType(chatType);
            initTitleBar();
            loadUnreadMessages();
            updateTitle();
        }
    }

    /**
     * Reads "id", "cid" and "type", and for users the "data" parcel. A missing "type" extra reads
     * as 0 from getInt, so only an explicit -1 fails the type check; a missing bundle, id or cid
     * finishes the screen.
     */
    public final void parseIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String newchatID = bundle.getString("id");
            chatType = bundle.getInt("type");
            String newchatCid = bundle.getString("cid");
            if (TextUtils.isEmpty(newchatID) || TextUtils.isEmpty(newchatCid) || chatType == -1) {
                finish();
                return;
            }
            // Compared before chatId and chatCid are overwritten; on the first call chatId is
            // null, so equals returns false and the chat counts as changed.
            chatChanged = !newchatID.equals(chatId) || !newchatCid.equals(chatCid);
            chatId = newchatID;
            chatCid = newchatCid;
            // Group chats load their details now; user chats take the contact from the "data"
            // parcel or, failing that, from the roster lookup below, and finish if neither gives
            // one. Other types load nothing extra.
            if (chatType == ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal()) {
                loadGroupDetails();
            } else if (chatType == ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal()) {
                rosterUser = (RosterUser) bundle.getParcelable("data");
                if (rosterUser == null) {
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
                    itemInfo.sCid = chatCid;
                    itemInfo.sId = chatId;
                    IRosterBase iRosterBase = JniRoster
                            .JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(),
                                    itemInfo);
                    if (iRosterBase != null) {
                        rosterUser = (RosterUser) iRosterBase;
                    }
                }
                if (rosterUser == null) {
                    finish();
                    return;
                }
            }
        } else {
            finish();
            return;
        }
    }

    /**
     * A synchronous SDK lookup by id and cid, also rerun by onLeft, onOwnerChanged and onAction
     * when the group changes. A null result leaves both groupDetails and ownerUid unchanged.
     */
    public final void loadGroupDetails() {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
        itemInfo.sCid = chatCid;
        itemInfo.sId = chatId;
        groupDetails = SdkHolder.getSdkManager().SdkGroup().GetGroupDetails(itemInfo);
        if (groupDetails != null) {
            if (groupDetails.lGpUsers != null) {
                for (StGpUserDetails userDetails : groupDetails.lGpUsers) {
                    // The first member whose type is 3 supplies ownerUid, which goes to the
                    // adapter as the group admin id; with no such member the previous ownerUid
                    // stays.
                    if (userDetails.type == 3) {
                        ownerUid = userDetails.uid;
                        if (chatAdapter != null) {
                            chatAdapter.setGroupAdminId(ownerUid);
                        }
                        break;
                    }
                }
            }
        }
    }

    public final void cancelNotifications() {
        // cancel all notifications in notification bar
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService
                (Context
                        .NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only those for this chat.
        mNotificationManager.cancelAll();
    }

    public final void initChatList() {
        chatRecyclerView = findViewById(R.id.chat_list);
        layoutManager = new NoAnimaLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecyclerView.setLayoutManager(layoutManager);
        // The adapter keeps a reference to messages, so changes to the list show after a notify
        // call without handing the list over again.
        chatAdapter = new ChatListAdapter(this, chatType, messages);
        chatAdapter.setGroupAdminId(ownerUid);
        chatRecyclerView.setAdapter(chatAdapter);
        newMsgView = findViewById(R.id.ll_new_msg);
        newMsgNumText = findViewById(R.id.txt_new_message_num);
        // Routed through onClick to handleClick's ll_new_msg branch, which jumps to the newest
        // row.
        newMsgView.setOnClickListener(this::onClick);
    }

    /**
     * Rerun after multi-select ends, after speak changes and after member changes; each run
     * restores the left button to closing the screen, replacing the cancel button that
     * multi-select sets.
     */
    public final void initTitleBar() {
        systemTitle = findViewById(R.id.system_title);
        systemTitle.setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRoomActivity.this.finish();
            }
        }, true);
        if (chatType == 1) {
            systemTitle.setRightButton(R.drawable.tab_mine_pressed, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatRoomActivity.this, SingleChatSettingActivity
                            .class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", chatId);
                    bundle.putString("cid", chatCid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        } else if (chatType == 3) {
            systemTitle.setRightButton(R.drawable.ic_group_set, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatRoomActivity.this, GroupSettingActivity.class);
                    intent.putExtra("id", chatId);
                    intent.putExtra("cid", chatCid);
                    startActivity(intent);
                }
            });
        } else if (chatType == 2) {
            if (groupDetails != null) {
                // Only a member whose sgs.iRole is 3 gets the speak toggle; its icon reflects the
                // speak value loaded at the time of this call.
                if (groupDetails.sgs.iRole == 3) {
                    systemTitle.setRightButton(groupDetails.dgi_.speak == 1 ? R.drawable.ic_chat_enable : R
                            .drawable.ic_chat_disable, view -> toggleSpeakSetting(view));
                }
            }
            // For type 2 chats updateTitle later replaces this with the group name when details
            // were found.
            systemTitle.setTitleText(getString(R.string.chat_room));
        }
    }

    /**
     * Sends the flipped value, 1 becoming 0 and 0 becoming 1, to the server. groupDetails is left
     * unchanged here, so the icon changes only after details are reloaded and initTitleBar runs
     * again, as onChatEnabledChanged does.
     */
    private void toggleSpeakSetting(View v) {
        ServiceManager.getInstance().modifyGroupSetting(chatId, chatCid,
                "speak", groupDetails.dgi_.speak == 1 ? 0 : 1);
    }

    public void initListeners() {
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A fling starting hides the emoji or keyboard panel so the list gets the full
                // height.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    emotionFragment.hideInputPanel();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once rows exist, the loading header is added at the top (addHeaderView does
                    // nothing if one is present), which shifts every adapter position by one.
                    if (messages.size() > 0) {
                        addHeaderView();
                    }
                    RecyclerView.LayoutManager layoutManager = chatRecyclerView.getLayoutManager();
                    int first = ((LinearLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                    // Reaching position 0 with the list at rest fetches the next older page; each
                    // such stop starts a new load.
                    if (first == 0) {
                        loadHistoryMessages();
                    } else {
                        int lastShow = ((LinearLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();
                        // getItemCount includes the header, so this is the last adapter position;
                        // seeing it means the user has caught up, so the new-message banner goes.
                        int last = chatAdapter.getItemCount() - 1;
                        if (lastShow == last) {
                            newMsgView.setVisibility(View.GONE);
                            newMsgCount = 0;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    emotionFragment.hideInputPanel();
                }
                // Returning false lets the list still handle the touch and scroll.
                return false;
            }
        });
        // Both registrations end in onDestroy; until then send, receive and group callbacks reach
        // this screen.
        MessageDispatcher.getInstance().addListener(this);
        GroupManager.getInstance().addListener(this);
    }

    /**
     * Empties the list so the following loadHistoryMessages counts as a first load: page 1 ending
     * now, full refresh, scroll to the bottom.
     */
    public final void loadUnreadMessages() {
        messages.clear();
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.emw = chatType;
        itemInfo.sCid = chatCid;
        itemInfo.sId = chatId;
        JniDbMsg.JniGetSessionBySign(SdkHolder.getSdkManager()
                .GetSdkObJect(), itemInfo);
        unreadCount = JniDbMsg.JniGetUnReadMsgCount(SdkHolder.getSdkManager().GetSdkObJect(),
                itemInfo);
        // The banner shows the count followed by a text, for example 30 and the unread label.
        if (unreadCount > 0) {
            final View llUnreadView = findViewById(R.id.ll_unread_msg);
            llUnreadView.setVisibility(View.VISIBLE);
            TextView num = findViewById(R.id.txt_old_message_num);
            num.setText(unreadCount + getString(R.string.n_unread_message));
            llUnreadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 120 rows loaded and 30 unread, the list scrolls to position 90, the
                    // first unread; if the unread count is not below the loaded count it scrolls
                    // to the top.
                    if (loadedMsgCount > unreadCount) {
                        chatRecyclerView.smoothScrollToPosition((int) (loadedMsgCount - unreadCount));
                    } else {
                        chatRecyclerView.smoothScrollToPosition(0);
                    }
                    llUnreadView.setVisibility(View.GONE);
                }
            });
        }
        loadHistoryMessages();
    }

    /**
     * Type 1 shows the contact name, with a null or empty name shown as an empty title; type 3
     * shows an empty title and type 2 the group name, or an empty title without details.
     */
    public final void updateTitle() {
        if (chatType == 1) {
            String name = "";
            if (!TextUtils.isEmpty(rosterUser.GetName())) {
                name = rosterUser.GetName();
            }

            systemTitle.setTitleText(name);
        } else if (chatType == 3) {
            systemTitle.setTitleText("");
        } else if (chatType == 2) {
            if (groupDetails != null) {
                systemTitle.setTitleText(groupDetails.dgi_.name);
            } else {
                systemTitle.setTitleText("");
            }
        }
    }

    public void initEmotionFragment() {
        // data
        Bundle bundle = new Bundle();
        // Both flags are read by the emoji fragment; the existing notes describe each.
        bundle.putBoolean("bind_to_edittext", true);
        // 展示出来的表情需要绑定到聊天输入框
        bundle.putBoolean("hide bar's editText and btn", false);
        // 不隐藏bar中的编辑栏和按钮

        // fragment
        emotionFragment = (EmotionMainFragment) EmotionBaseFragment.newInstance(EmotionMainFragment
                .class, bundle);
        emotionFragment.bindToContentView(chatRecyclerView);
        emotionFragment.setChatType(chatType);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionFragment);
        transaction.commit();

        // Watches the root view; when the keyboard opens the banner is hidden and its count reset,
        // the same as reaching the bottom by scrolling.
        KeyboardVisibilityDetector watcher = new KeyboardVisibilityDetector(findViewById(R.id.chat_room_root_view),
                this);
        watcher.addListener(new KeyboardVisibilityDetector.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                newMsgView.setVisibility(View.GONE);
                newMsgCount = 0;
            }

            @Override
            public void onKeyboardHidden() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select, then lets the input fragment consume it, and only then
        // closes the screen.
        if (chatAdapter.isSelectedMode()) {
            exitMultiSelect();
        } else {
            if (!emotionFragment.interceptBackPress()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns the chat's own display name, the contact's or the group's, not the sending user's;
     * it is passed as the session name to every send call. Any other chat type gives an empty
     * string.
     */
    public final String getSenderName() {
        String name = "";
        if (chatType == ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal()) {
            name = rosterUser != null ? rosterUser.GetName() : "";
        } else if (chatType == ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal()) {
            name = groupDetails != null ? groupDetails.dgi_.name : "";
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        handleClick(viewId);
    }

    /**
     * Shared by onClick and onRequestPermissionsResult; the latter calls it again with the same
     * view id to finish an action after a permission is granted.
     */
    public final void handleClick(int viewId) {
        if (viewId == R.id.bar_btn_send) {
            // The fragment's edit text is fetched on first send and reused afterwards.
            if (inputEditText == null) {
                inputEditText = emotionFragment.getEditText();
            }
            String content = inputEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                // Type 1 chats send at once. Type 2 chats apply the rate limit and speak rules
                // below. Other types send nothing, and the text stays in the box.
                if (chatType == 1) {
                    inputEditText.setText("");
                    ServiceManager.getInstance().sendTextMessage(chatType, content, chatId,
                            chatCid, getSenderName());
                } else {
                    if (chatType == 2) {
                        // 控制消息频率，1秒以内
                        long current = System.currentTimeMillis();
                        // With lastSendTime at 10,000 ms and a send at 10,600 ms, 600 is under
                        // 1000, so a tip row is added, nothing is sent and the text stays in the
                        // box.
                        if (current - lastSendTime < 1000) {
                            appendSystemTip(getString(R.string.send_fast));
                            return;
                        }
                        inputEditText.setText("");
                        // Sending is allowed when speak is 1, or when speak is 0 and the user's
                        // role is 3; otherwise a local copy is shown.
                        if (groupDetails.dgi_.speak == 1 || (groupDetails.dgi_.speak == 0 &&
                                groupDetails.sgs.iRole == 3)) {
                            ServiceManager.getInstance().sendTextMessage(chatType, content,
                                    chatId, chatCid, getSenderName());
                            lastSendTime = System.currentTimeMillis();
                        } else {
                            // A local-only row: direction 2 makes appendMessage treat it as the
                            // user's own and scroll to it, and status 2 is the value onSendFailed
                            // sets, so it shows as failed. It is not handed to the send service.
                            MsgStruct message = new MsgStruct();
                            message.iSesType = chatType;
                            message.sSesId = chatId;
                            message.sSesCid = chatCid;
                            message.sSesName = getSenderName();
                            message.sMsgId = HashUtil.generateId();
                            message.msgtime = System.currentTimeMillis();
                            MsgBody msgBody = new MsgBody();
                            msgBody.AddText(content);
                            message.mbMessage = msgBody;
                            message.direction = 2;
                            message.status = 2;
                            onReceived(message);
                            appendSystemTip(getString(R.string.disable_chat));
                        }
                    }
                }
            }
        } else {
            if (viewId == R.id.btn_gallery) {
                // Up to 9 photos in a 4-column grid with no camera tile; the selection returns to
                // onActivityResult's 233 branch as the "SELECTED_PHOTOS" list.
                me.iwf.photopicker.PhotoPicker.PhotoPickerBuilder picker = me.iwf.photopicker.PhotoPicker.builder();
                picker.setPhotoCount(9);
                picker.setGridColumnCount(4);
                picker.setShowCamera(false);
                picker.start(this);
            } else if (viewId == R.id.btn_camera) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without camera permission, camera and storage access are requested under
                    // code 2 and the tap ends; onRequestPermissionsResult replays the tap after a
                    // grant.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        return;
                    }
                }
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The capture path is the capture folder plus the current time in milliseconds
                    // with a ".jpeg" suffix, for example <dir>/123456.jpeg; it stays in
                    // captureImagePath for onActivityResult's code 2.
                    captureImagePath = new StringBuilder(StoragePaths.getExternalCapturePath
                            (IMApplication.getInstance())).append(File.separator)
                            .append(System.currentTimeMillis()).append(".jpeg").toString();
                    final File file = new File(captureImagePath);
                    try {
                        // An empty file is created first and the camera writes into it through the
                        // content URI; a failure to create it is only printed.
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUriForFile(this, file));
                    startActivityForResult(intent, 2);
                } else {
                    showToast(R.string.sdcard_not_exist);
                }
            } else if (viewId == R.id.btn_call) {
                // Request code 1 comes back through onRequestPermissionsResult as a repeat of this
                // tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    final Intent intent = new Intent(Intent.ACTION_CALL);
                    // Both a mobile and a landline number give a choice dialog; one number dials
                    // directly; none shows a toast. ACTION_CALL starts the call without the dialer
                    // screen.
                    if (!TextUtils.isEmpty(rosterUser.sMobile) && !TextUtils.isEmpty
                            (rosterUser.sTel)) {
                        String title = getString(R.string.selecte_num);
                        String[] items = new String[]{rosterUser.sMobile, rosterUser.sTel};

                        DialogHelper.showSelectMenu(this, title, items, new DialogHelper
                                .MenuListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onItemClick(String item) {
                                Uri data = Uri.parse("tel:" + item);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }, 0);
                    } else if (!TextUtils.isEmpty(rosterUser.sMobile)) {
                        Uri data = Uri.parse("tel:" + rosterUser.sMobile);
                        intent.setData(data);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(rosterUser.sTel)) {
                        Uri data = Uri.parse("tel:" + rosterUser.sTel);
                        intent.setData(data);
                        startActivity(intent);
                    } else {
                        showToast(R.string.no_tel);
                    }
                }
            } else if (viewId == R.id.btn_file) {
                showToast("点击文件");
            } else if (viewId == R.id.btn_forward) {
                // Forwards the adapter's selected messages in the order of its map's values;
                // nothing happens with no selection.
                if (chatAdapter.getSelectedMessages().size() > 0) {
                    ArrayList<MsgStruct> msgStructs = new ArrayList<>(chatAdapter.getSelectedMessages
                            ().values());
                    forwardMessages(msgStructs);
                }
            } else if (viewId == R.id.btn_memo) {

            } else if (viewId == R.id.btn_meet) {
                // Meetings need camera, storage and audio permission; code 3 brings the tap back
                // after a grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest
                                .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 3);
                        return;
                    }
                }
                // The current time in milliseconds serves as both the meeting start time and, as a
                // string, its id, so the history rows below share that id.
                final long meetId = System.currentTimeMillis();
                MsgMeet meet = new MsgMeet();
                meet.setlMeetStartTime(meetId);
                meet.setMeetId(meetId + "");
                meet.setMeetCallType(0);
                ServiceManager.getInstance().sendMeetMessage(chatType, meet, chatId, chatCid, getSenderName());
                // Logs the outgoing meeting locally under the chat name followed by the meeting
                // label.
                MeetHistoryTableOper.addOutcomeMeet("" + meetId, getSenderName() + getResources().getString(R.string.someones_meet));

                // Type 1 chats record the contact as the participant; type 2 chats read the group
                // roster on a worker thread and add every member on the UI thread; type 3 chats
                // record none.
                if (chatType == 1) {
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
                    itemInfo.sCid = chatCid;
                    itemInfo.sId = chatId;
                    IRosterBase iRosterBase = JniRoster
                            .JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(),
                                    itemInfo);
                    if (iRosterBase != null) {
                        MeetParticipant participant = new MeetParticipant();
                        participant.setMMeetId(meetId + "");
                        participant.setMParticipantId(chatId);
                        participant.setMParticipantCid(chatCid);
                        participant.setMParticipantName(iRosterBase.GetName());
                        MeetHistoryTableOper.addParticipant(participant);
                    }
                } else if (chatType == 2) {
                    ExecutorHolder.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal();
                            itemInfo.sCid = chatCid == null? "" : chatCid;
                            itemInfo.sId = chatId != null ? chatId : "";
                            final StGpDetails group = SdkHolder.getSdkManager().SdkGroup().GetGroupDetails(itemInfo);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (group != null) {
                                        List<StGpUserDetails> users = group.lGpUsers;
                                        for (StGpUserDetails user : users) {
                                            MeetParticipant participant = new MeetParticipant();
                                            participant.setMMeetId(meetId + "");
                                            participant.setMParticipantId(user.uid);
                                            participant.setMParticipantCid(user.ucid);
                                            participant.setMParticipantName(user.uname);
                                            MeetHistoryTableOper.addParticipant(participant);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (viewId == R.id.ll_new_msg) {
                newMsgView.setVisibility(View.GONE);
                // Scrolls to the index of the newest message and clears the banner count.
                chatRecyclerView.smoothScrollToPosition(messages.size() - 1);
                newMsgCount = 0;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, so a grant of the first permission in a request counts
        // as success. Code 10 from startRecording has no branch here, so after granting audio the
        // user presses record again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                handleClick(R.id.btn_call);
            } else if (requestCode == 2) {
                handleClick(R.id.btn_camera);
            } else if (requestCode == 3) {
                handleClick(R.id.btn_meet);
            }
        }
    }

    public final void sendImage(String localPath) {
        String realPath = BitmapUtils.getRealPathFromUri(this, "file://" + localPath);
        if (TextUtils.isEmpty(realPath)) {
            showToast(R.string.load_image_failed);
            return;
        }
        ServiceManager.getInstance().sendImageMessage(chatType, localPath, chatId,
                chatCid, getSenderName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            final File file = new File(captureImagePath);
            // The camera may still be writing; a worker thread waits 6 seconds, checks once more,
            // and sends or only logs.
            if (!file.exists() || file.length() == 0) {
                // wait until the camera has written the image
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(6000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (file.exists() && file.length() > 0) {
                            sendImage(captureImagePath);
                        } else {
                            LogUtil.writeLog(getTag(), "capture image not exist");
                        }
                    }
                }).start();
            } else {
                sendImage(captureImagePath);
            }
        } else {
            if (requestCode == 3) {
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    sendImage(uri.toString());
                } else {
                    showToast(R.string.load_image_failed);
                }
            } else if (requestCode == 233) {
                // Each selected photo becomes its own image message, so picking 3 sends 3
                // messages.
                if (data != null) {
                    List<String> imgLists = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (imgLists != null && imgLists.size() > 0) {
                        for (String path : imgLists) {
                            // send to server
                            sendImage(path);
                        }
                    }
                }
            } else if (requestCode == 4) {
                // after forward, return to chat room list view
                this.onBackPressed();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int viewId = v.getId();
        // Only the record button is handled; any other view gets false so its default handling
        // runs.
        if (viewId == R.id.btn_record) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (recordButton == null) {
                        recordButton = emotionFragment.getRecordButton();
                    }
                    // Removing first keeps a single pending start when presses come quickly.
                    handler.removeCallbacks(recordStartRunnable);
                    handler.postDelayed(recordStartRunnable, 200);
                    recordButton.setSelected(true);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recordButton.setSelected(false);
                    handler.removeCallbacks(recordStartRunnable);
                    // A lift within 200 ms cancels the pending start, leaves isRecordIdle true and
                    // only resets the overlay; a longer hold stops and possibly sends.
                    if (!isRecordIdle) {
                        stopRecording();
                    } else {
                        updateRecordUi(RecordStatus.STOP);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    if (downY != event.getY()) {
                        if (!isOutsideRecordArea(event)) {
                            // 手指上滑到录音按钮上方，取消录音
                            slideToCancel = true;
                            updateRecordUi(RecordStatus.CANCEL);
                        } else {
                            slideToCancel = false;
                            updateRecordUi(RecordStatus.RESTART);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the touch y is smaller than recordButton.getY(), which onTouch treats as
     * sliding up to cancel, and true otherwise.
     */
    public final boolean isOutsideRecordArea(MotionEvent event) {
        if (event.getY() < recordButton.getY()) {
            return false;
        }
        return true;
    }

    /**
     * A new screen-bright lock each time, stored in wakeLock; ON_AFTER_RELEASE lets the screen
     * stay lit a little after release. Every path out of recording releases it.
     */
    public final void acquireWakeLock() {
        powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        wakeLock = powerManager.newWakeLock(PowerManager
                .ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "ChatRoomActivity");
        wakeLock.acquire();
    }

    public final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Stops any voice playback in the list first, then checks permission, prepares the recorder
     * and file, and starts a 63-second timer whose end stops and sends.
     */
    public final void startRecording() {
        if (chatAdapter != null) {
            chatAdapter.stopPlayingAndRefresh();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without audio permission a dialog asks for it under code 10 and the lock taken
                // by recordStartRunnable is released, since no recording follows.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.showSingleButtonDialog(ChatRoomActivity.this, getString(R
                                    .string.permission_request),
                            getString(R.string.check_record_permission), getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestPermissions(new String[]{Manifest.permission
                                            .RECORD_AUDIO, Manifest
                                            .permission.WAKE_LOCK}, 10);
                                }
                            });
                    releaseWakeLock();
                    return;
                }
            }
            slideToCancel = false;
            // A recorder left in the START state is stopped and released before being reused.
            if (recordStatus == RecordStatus.START && recorder != null) {
                recorder.stopRecording();
                recorder.release();
            }
            recordSeconds = 0;
            // The recorder is created once and reused; its error listener deletes the current
            // file, shows the permission hint and hides the overlay.
            if (recorder == null) {
                recorder = new VoiceRecorder();
                recorder.setListener(new VoiceRecorder.RecordListener() {
                    @Override
                    public void onRecordError(String error) {
                        File file = new File(recordFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        showToast(R.string.check_record_permission);
                        updateRecordUi(RecordStatus.STOP);
                    }
                });
            }
            if (recorder != null) {
                // The file is the audio folder plus "voice-", a generated id and ".ts", so each
                // recording gets a new file.
                recordFilePath = new StringBuffer(StoragePaths.getAudioPath
                        (IMApplication.getInstance())).append("/").append("voice-").append(HashUtil.generateId())
                        .append
                                (".ts").toString();
                LogUtil.d(getTag(), "record file path : " + recordFilePath);
                recorder.setFilePath(recordFilePath);
                recorder.startRecording();
                // The overlay is switched to START before isRecordIdle becomes false, so the wave
                // view gets the running recorder.
                updateRecordUi(RecordStatus.START);
                isRecordIdle = false;
                recordTimer = new CountDownTimer(63000, 1000) {
                    @Override
                    public void onTick(long seconds) {
                        recordSeconds++;
                        // From 51 to 59 seconds the hint counts down: at 55 it shows 5. It stays
                        // hidden while the finger is in the cancel area.
                        if (!slideToCancel && recordSeconds > 50 && recordSeconds < 60) {
                            int last = (60 - recordSeconds);
                            last = last >= 0 ? last : 0;
                            soundText.setText(String.format(getString(R.string
                                    .tag_last_record_time), last));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The clip is stored as 60 seconds even though the timer runs 63, so the
                        // sent duration never passes 60.
                        recordSeconds = 60;
                        // 停止后释放锁
                        releaseWakeLock();
                        stopRecording();
                    }
                };
                recordTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseWakeLock();
            showToast(R.string.check_record_permission);
        }
    }

    public final void stopRecording() {
        // The lock that the press took goes with the recording, however it stops.
        releaseWakeLock();
        // STOP first, then IDLE, so the next updateRecordUi(START) is a change and redraws the
        // overlay, and startRecording's check finds no running recorder.
        updateRecordUi(RecordStatus.STOP);
        recordStatus = RecordStatus.IDLE;
        recordTimer.cancel();
        isRecordIdle = true;
        if (recorder != null) {
            // Errors from stopping or releasing the recorder are ignored so the file checks below
            // still run.
            try {
                recorder.stopRecording();
                recorder.release();
            } catch (Exception e) {

            }
            File file = new File(recordFilePath);
            // A clip shorter than 2 seconds is discarded with a centered custom toast and its file
            // deleted; with recordSeconds at 1 nothing is sent.
            if (file.exists() && recordSeconds < 2) {
                {
                    Toast toast = new Toast(this);
                    toast.setView(LayoutInflater.from(this).inflate(R.layout.audio_toast, null));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    file.delete();
                }
            } else {
                if (file.exists() && file.length() > 0) {
                    // A cancelled clip is only logged; its file stays on disk.
                    if (!recordCanceled) {
                        sendAudio(file, recordSeconds);
                        LogUtil.d(getTag(), "send audio message");
                    } else {
                        LogUtil.i(getTag(), "send audio message canceled");
                    }
                } else {
                    LogUtil.writeLog(getTag(), "audio file not exit or empty");
                }
            }
        }
    }

    public final void updateRecordUi(RecordStatus newStatus) {
        // The overlay stub is inflated on first use and then cached; its layout consumes all
        // touches so nothing underneath reacts while recording.
        if (soundLayout == null) {
            ViewStub soundStub = findViewById(R.id.sound_view_stub);
            soundLayout = soundStub.inflate();
            soundLayout = findViewById(R.id.sound_layout);
            soundView = findViewById(R.id.sound_view);
            soundText = findViewById(R.id.sound_text);
            cancelIcon = findViewById(R.id.iv_record_cancle);
            soundLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // Repeated calls with the same state, such as many move events in the cancel area, do
        // nothing.
        if (recordStatus != newStatus) {
            recordStatus = newStatus;
                switch (recordStatus) {
                    case START:
                        cancelIcon.setVisibility(View.GONE);
                        recordButton.setText(R.string.up_to_send);
                        soundLayout.setVisibility(View.VISIBLE);
                        soundText.setText(R.string.upgliding_cancel_rcd);
                        soundText.setBackgroundResource(android.R.color.transparent);
                        soundView.setVisibility(View.VISIBLE);
                        soundView.talking = true;
                        soundView.setRecorder(recorder);
                        soundView.invalidate();
                        break;
                    case STOP:
                        recordButton.setText(R.string.pressed_record);
                        soundView.talking = false;
                        soundLayout.setVisibility(View.GONE);
                        break;
                    case CANCEL:
                        soundView.talking = false;
                        cancelIcon.setVisibility(View.VISIBLE);
                        soundView.setVisibility(View.GONE);
                        soundText.setText(R.string.loosen_finger_cancel_rcd);
                        soundText.setBackgroundResource(R.drawable.cancle_bg);
                        // The flag makes stopRecording keep the clip without sending when the
                        // finger lifts here.
                        recordCanceled = true;
                        break;
                    case RESTART:
                        cancelIcon.setVisibility(View.GONE);
                        soundView.setVisibility(View.VISIBLE);
                        soundView.talking = true;
                        // Past 50 seconds the hint returns to the countdown, for example 7 at 53
                        // seconds, instead of the slide-up text.
                        if (recordSeconds > 50) {
                            soundText.setText(String.format(getString(R.string
                                    .tag_last_record_time), (60 - recordSeconds)));
                        } else {
                            soundText.setText(R.string.upgliding_cancel_rcd);
                        }
                        soundText.setBackgroundResource(android.R.color.transparent);
                        recordCanceled = false;
                        soundView.invalidate();
                }
        }
    }

    /**
     * Sends the file's absolute path with its length in seconds.
     */
    public final void sendAudio(File file, int time) {
        ServiceManager.getInstance().sendAudioMessage(chatType, file.getAbsolutePath(),
                time, chatId, chatCid, getSenderName());
    }

    @Override
    public void onStateChanged() {
        if (messages.size() > 0) {
            // Scrolls to the last adapter position, which counts the header when one is shown.
            chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * position is an index into messages, which is why notify calls here add one when a header is
     * shown.
     */
    @Override
    public void onViewPressed(View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.left_avatar) {
            MsgStruct msgStruct = messages.get(position);
            Intent intent = new Intent(this, SingleCardActivity.class);
            Bundle bundle = new Bundle();
            // Type 2 opens the card of the message's sender; type 1 opens the card of the chat's
            // contact.
            if (chatType == 2) {
                bundle.putString("uid", msgStruct.sSenderIdOrRecverId);
                bundle.putString("cid", msgStruct.sSenderIdOrRecverCid);
            } else if (chatType == 1) {
                bundle.putString("uid", msgStruct.sSesId);
                bundle.putString("cid", msgStruct.sSesCid);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (viewId == R.id.chat_left_image || viewId == R.id.chat_right_image) {
            MsgStruct msgStruct = messages.get(position);
            ISubMsg msg = msgStruct.mbMessage.lMsgSend.get(0);
            MsgImage msgImage = (MsgImage) msg;
            // An image without a local file is still being processed, so the tap only refreshes
            // the list.
            if (TextUtils.isEmpty(msgImage.getLocFile())) {
                // 信息还在处理过程中，直接刷新列表
                chatAdapter.notifyDataSetChanged();
                return;
            }
            // The viewer pages through every local image in the chat, oldest first, starting at
            // the tapped one; indexOf picks the first match when a path repeats.
            ArrayList<String> paths = getImageUrls();
            if (paths.size() > 0) {
                MsgImage clickImage = (MsgImage) msgStruct.mbMessage.lMsgSend.get(0);
                String url = clickImage.getLocFile();
                me.iwf.photopicker.PhotoPreview.PhotoPreviewBuilder viewer = me.iwf.photopicker.PhotoPreview.builder();
                viewer.setPhotos(paths);
                viewer.setCurrentItem(paths.indexOf(url));
                viewer.start(this);
            }
        } else if (viewId == R.id.left_selecte || viewId == R.id.right_select) {
            MsgStruct msgStruct = messages.get(position);
            // Toggles selection by message id, then redraws that row at its adapter position.
            MsgStruct selected = chatAdapter.getSelected(msgStruct.sMsgId);
            if (selected == null) {
                chatAdapter.addSelected(msgStruct);
            } else {
                chatAdapter.removeSelected(msgStruct);
            }
            chatAdapter.notifyItemChanged(chatAdapter.getHeaderView() == null ? position :
                    position + 1);
        } else if (viewId == R.id.right_avatar) {
            // The right avatar is the logged-in user, whose ids come from the SDK's login details.
            LogDetail logDetail = SdkHolder.getSdkManager().GetLogDetail("");
            if (logDetail != null) {
                Intent intent = new Intent(this, SingleCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", logDetail.m_sUid);
                bundle.putString("cid", logDetail.m_sCid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (viewId == R.id.msg_status) {
            // 是否禁言
            if (groupDetails != null && groupDetails.dgi_.speak == 0) {
                return;
            }
            MsgStruct msgStruct = messages.get(position);
            int status = msgStruct.status;
            // Resends when the network is up and the status is 2 or 0, or is 1 for longer than the
            // connect timeout resource: with a timeout of T ms, a message sent at t0 and tapped
            // after t0 + T is resent.
            if (NetworkUtil.isNetworkAvailable(this) && (status == 2 || status == 0 || (status == 1 && System.currentTimeMillis() - msgStruct.msgtime > getResources().getInteger(R.integer.websocket_connect_timeout)))) {
                // resend message
                messages.remove(position);
                // The old copy is removed from the list and the database, and a new message with a
                // new id is sent in its place.
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.emw = chatType;
                itemInfo.sCid = chatCid;
                itemInfo.sId = chatId;
                JniDbMsg.JniDelMsgByMsgId(SdkHolder.getSdkManager().GetSdkObJect(),
                        itemInfo, msgStruct.sMsgId);
                if (chatAdapter.getHeaderView() == null) {
                    chatAdapter.notifyItemRemoved(position);
                } else {
                    // 存在Header时位置后移一位
                    chatAdapter.notifyItemRemoved(position + 1);
                }
                ISubMsg sMsg = msgStruct.mbMessage.lMsgSend.get(0);
                // Types 0 and 3 resend as text rebuilt from the message; type 2 as voice, using
                // the voice's misc value as the duration; type 1 as an image from its local file.
                if (sMsg.getMsgType() == 0 || sMsg.getMsgType() == 3) {
                    ServiceManager.getInstance().sendTextMessage(chatType,
                            MessageTextBuilder.buildMessageText(this, msgStruct), chatId, chatCid,
                            getSenderName());
                } else if (sMsg.getMsgType() == 2) {
                    MsgVoice mv = (MsgVoice) sMsg;
                    ServiceManager.getInstance().sendAudioMessage(chatType, mv.getLocFile(), mv
                            .getMisc(), chatId, chatCid, getSenderName());
                } else if (sMsg.getMsgType() == 1) {
                    MsgImage mi = (MsgImage) sMsg;
                    ServiceManager.getInstance().sendImageMessage(chatType, mi.getLocFile(),
                            chatId, chatCid, getSenderName());
                }
            }
        }
    }

    @Override
    public boolean onViewLongPressed(View view, final int position) {
        // The input panel is closed before the menu opens.
        emotionFragment.hideInputPanel();
        int viewId = view.getId();
        String[] items = null;
        // Text rows offer copy only; image rows offer delete, forward, memo, recall and more; ll_
        // rows offer all of these except forward. Other views return false.
        if (viewId == R.id.chat_left_content || viewId == R.id.rl_left_view) {
            items = new String[]{getString(R.string.copy)};
        } else if (viewId == R.id.chat_right_content || viewId == R.id.rl_right_view) {
            items = new String[]{getString(R.string.copy)};
        } else if (viewId == R.id.chat_left_image) {
            items = new String[]{getString(R.string.delete), getString(R.string.forward),
                    getString(R.string.memo),
                    getString(R.string.recall), getString(R.string.more)};
        } else if (viewId == R.id.chat_right_image) {
            items = new String[]{getString(R.string.delete), getString(R.string.forward),
                    getString(R.string.memo),
                    getString(R.string.recall), getString(R.string.more)};
        } else if (viewId == R.id.ll_right_view) {
            items = new String[]{getString(R.string.delete), getString(R.string.memo),
                    getString(R.string.recall),
                    getString(R.string.more)};
        } else if (viewId == R.id.ll_left_view) {
            items = new String[]{getString(R.string.delete), getString(R.string.memo),
                    getString(R.string.recall),
                    getString(R.string.more)};
        } else {
            return false;
        }
        DialogHelper.showSelectMenu(this, null, items, new DialogHelper.MenuListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onItemClick(String item) {
                        // Menu choices are matched by their display text, so the labels must stay
                        // distinct.
                        if (item.equals(getString(R.string.copy))) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context
                                    .CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("copy", MessageTextBuilder
                                    .buildMessageText(ChatRoomActivity.this, messages.get
                                            (position)));
                            cmb.setPrimaryClip(clip);
                            showToast(R.string.copy_clipboard);
                        } else if (item.equals(getString(R.string.delete))) {
                            // The row is removed from the database, then from the list under the
                            // same lock the history loads and teardown use, and the adapter is
                            // told with the header offset.
                            synchronized (messages) {
                                ItemInfo itemInfo = new ItemInfo();
                                itemInfo.emw = chatType;
                                itemInfo.sCid = chatCid;
                                itemInfo.sId = chatId;
                                JniDbMsg.JniDelMsgByMsgId(SdkHolder.getSdkManager()
                                        .GetSdkObJect(), itemInfo, messages.get(position).sMsgId);
                                messages.remove(position);
                                if (chatAdapter.getHeaderView() == null) {
                                    chatAdapter.notifyItemRemoved(position);
                                } else {
                                    // 存在Header时位置后移一位
                                    chatAdapter.notifyItemRemoved(position + 1);
                                }
                                // An emptied chat posts its id, which also reaches this screen's
                                // own IdHolder handler and clears the header; otherwise the new
                                // last message is posted for other screens.
                                if (messages.size() == 0) {
                                    IdHolder holder = new IdHolder();
                                    holder.setId(chatId);
                                    EventBus.getDefault().post(holder);
                                } else {
                                    MessageItem messageItem = new MessageItem();
                                    messageItem.message = messages.get(messages.size() - 1);
                                    EventBus.getDefault().post(messageItem);
                                }
                            }
                        } else if (item.equals(getString(R.string.forward))) {
                            ArrayList<MsgStruct> message = new ArrayList<>();
                            message.add(messages.get(position));
                            forwardMessages(message);
                        } else if (item.equals(getString(R.string.memo))) {

                        } else if (item.equals(getString(R.string.recall))) {

                        } else if (item.equals(getString(R.string.more))) {
                            // The pressed message starts the selection, the bottom menu appears,
                            // and the title's left button becomes a cancel that calls
                            // exitMultiSelect.
                            chatAdapter.setSelectedMode(true);
                            chatAdapter.addSelected(messages.get(position));
                            chatAdapter.notifyDataSetChanged();
                            if (moreMenuView == null) {
                                inflateMoreMenu();
                            } else {
                                moreMenuView.setVisibility(View.VISIBLE);
                            }
                            systemTitle.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitMultiSelect();
                                }
                            }, false);
                        }
                    }
                }, 0); return false; }

            @Override
            public void

            onViewReleased(View view, int position) {
                // Hides the unread banner once the released row is at or above the first unread:
                // with 100 rows and 30 unread, position 70 gives 30 and hides it, position 71
                // gives 29 and does not.
                if (messages.size() - position >= unreadCount) {
                    findViewById(R.id.ll_unread_msg).

                            setVisibility(View.GONE);
                }
            }

            /**
             * Expects moreMenuView to exist, which holds because selection mode is entered only
             * through the "more" choice that creates it; initTitleBar puts back the normal left
             * button.
             */
            public final void exitMultiSelect () {
                chatAdapter.setSelectedMode(false);
                chatAdapter.clearSelected();
                chatAdapter.notifyDataSetChanged();
                moreMenuView.setVisibility(View.GONE);
                initTitleBar();
            }

            /**
             * The menu stub can be inflated only once, so later uses show the cached view; the
             * forward and memo buttons go to handleClick through onClick.
             */
            public final void inflateMoreMenu () {
                ViewStub stub = findViewById(R.id.more_menu_stub);
                moreMenuView = stub.inflate();
                findViewById(R.id.btn_forward).setOnClickListener(this);
                findViewById(R.id.btn_memo).setOnClickListener(this);
                moreMenuView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }

            /**
             * Type 10 and the "message" list are read by the forward screen. In selection mode the
             * result comes back as code 4, which leads to onBackPressed and so ends the selection.
             */
            public final void forwardMessages (ArrayList < MsgStruct > msgStructs){
                Intent intent = new Intent(this, ForwardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 10);
                bundle.putParcelableArrayList("message", msgStructs);
                intent.putExtras(bundle);
                if (chatAdapter.isSelectedMode()) {
                    startActivityForResult(intent, 4);
                } else {
                    startActivity(intent);
                }
            }

            /**
             * Keeps only messages whose type and id match this chat; the cid is not compared. The
             * add runs on the UI thread because callbacks may arrive on other threads.
             */
            public final void appendMessage(final MsgStruct msg){
                if (msg.iSesType != chatType) {
                    return;
                }
                if(chatId.equals(msg.sSesId)){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (ISubMsg message : msg.mbMessage.GetListMsgBody()) {
                                int type = message.getMsgType();
                                // A message whose sub-messages are all of type 5 or 6 adds no row.
                                if (type != 5 && type != 6) {
                                    RecyclerView.LayoutManager layoutManager = chatRecyclerView
                                            .getLayoutManager();
                                    // Measured before the add: if the last row was visible, or the
                                    // message is the user's own, the list follows to the new row;
                                    // otherwise the banner count rises, for example to 3.
                                    int last = chatAdapter.getItemCount() - 1;
                                    int lastShow = ((LinearLayoutManager) layoutManager)
                                            .findLastVisibleItemPosition();
                                    messages.add(msg);
                                    chatAdapter.notifyDataSetChanged();
                                    // 如果自己发送
                                    if (msg.direction == 2
                                            || last == lastShow) {
                                        chatRecyclerView.scrollToPosition(last + 1);
                                    } else {
                                        newMsgView.setVisibility(View.VISIBLE);
                                        ++newMsgCount;
                                        newMsgNumText.setText(newMsgCount + getString(R.string
                                                .n_message));
                                    }
                                    // One row a message, whichever of its sub-messages shows.
                                    break;
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onSendSuccess (String msgId){
                LogUtil.writeLog(getTag(), "message send success : " + msgId);
                // Posted, so it runs after the row's own add (posted by appendMessage before the
                // send); a quick reply found no row and the message stayed "sending".
                runOnUiThread(() -> updateMsgStatus(msgId, 3));
            }

            /**
             * Incoming and received messages take the same path; appendMessage does the chat
             * filtering.
             */
            @Override
            public void onIncomingMessage (MsgStruct msg){
                appendMessage(msg);
            }

            @Override
            public void onSending (String msgId){
                // Status 1 marks the row as sending, posted in the same way as success so it
                // follows the row's add.
                LogUtil.d(getTag(), "onMessageSending " + msgId);
                runOnUiThread(() -> updateMsgStatus(msgId, 1));
            }

            @Override
            public void onReceived (MsgStruct message){
                appendMessage(message);
            }

            @Override public void

            onSendFailed (final String msgId){
                // Status 2 marks the row as failed; tapping its status icon then offers the resend
                // in onViewPressed.
                LogUtil.writeLog(getTag(), "message send failed : " + msgId);
                runOnUiThread(() -> updateMsgStatus(msgId, 2));
            }

            @Override
            public void onHistoryLoaded() {

            }

            /**
             * Searches from the newest row backwards, since status updates mostly concern recent
             * sends; the first row with the id is changed, null ids never match, and nothing
             * redraws when the status is already set.
             */
            public final void updateMsgStatus ( final String msgId,final int status){
                final int size = messages.size();
                for (int index = size - 1; index >= 0; index--) {
                    MsgStruct message = messages.get(index);
                    if (message.sMsgId != null && msgId != null && message.sMsgId.equals(msgId)) {
                        if (message.status != status) {
                            message.status = status;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chatAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        break;
                    }
                }
            }

            /**
             * Each call starts its own thread that reads one page ending at the oldest loaded
             * message, or at the current time for an empty list.
             */
            public final void loadHistoryMessages () {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long endTime = System.currentTimeMillis();
                        boolean firstLoad = false;
                        // onDestroy nulls the field; a load that starts after it does nothing.
                        final List<MsgStruct> loaded = messages;
                        if (loaded == null) {
                            return;
                        }
                        // The lock covers reading the oldest time, the page counter and the
                        // database query; the insert itself runs later on the UI thread.
                        synchronized (loaded) {
                            if (loaded.size() > 0) {
                                // With 40 rows loaded and pageIndex 1, the query ends at the
                                // oldest row's time and asks for page 2.
                                endTime = loaded.get(0).msgtime;
                                ++pageIndex;
                            } else {
                                pageIndex = 1;
                                firstLoad = true;
                            }
                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.emw = chatType;
                            itemInfo.sCid = chatCid;
                            itemInfo.sId = chatId;
                            MsgConfig msgConfig = new MsgConfig();
                            msgConfig.lendtime = endTime;
                            // Pages hold up to 500 messages.
                            msgConfig.icount = 500;
                            msgConfig.ipage = pageIndex;
                            LogUtil.e("JniDbMsg.JniGetMsgByConfig--------1-");
                            final MsgResult result = JniDbMsg.JniGetMsgByConfig(SdkHolder
                                            .getSdkManager()
                                            .GetSdkObJect(),

                                    itemInfo, msgConfig);
                            LogUtil.e("JniDbMsg.JniGetMsgByConfig---------2");
                            List<MsgStruct> list = null;
                            if (result != null) {
                                list = result.lMsgResult;
                            }
                            if (list != null && list.size() > 0) {
                                LogUtil.d(getTag(), "load message size " + list.size());
                                final List<MsgStruct> finalList = list;
                                final boolean finalFirstLoad = firstLoad;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The screen may have closed while the page loaded.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        // Older messages go in at index 0, so the list stays
                                        // oldest first; on the UI thread, which binds the rows.
                                        messages.addAll(0, finalList);
                                        // A header appears only when the result reports more than
                                        // one page.
                                        if (result.mcConfig != null && result.mcConfig.imaxpage >
                                                1) {
                                            addHeaderView();
                                        }
                                        // The first page refreshes the whole list, jumps to the
                                        // bottom, reports the chat as read and records the row
                                        // count for the unread banner; later pages only report the
                                        // inserted range.
                                        if (finalFirstLoad) {
                                            chatAdapter.notifyDataSetChanged();
                                            onStateChanged();
                                            clearUnreadNumber();
                                            loadedMsgCount = messages.size();
                                        } else {
                                            chatAdapter.notifyItemRangeInserted(0, finalList.size
                                                    ());
                                        }
                                        // The row listener is set after every load so taps reach
                                        // this activity even if the adapter was rebuilt.
                                        chatAdapter.setItemListener(ChatRoomActivity.this);
                                    }
                                });
                            } else {
                                LogUtil.d(getTag(), "load message size 0");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        chatAdapter.setItemListener(ChatRoomActivity.this);
                                        // An empty result turns the header into a "finished"
                                        // notice, which is removed 1.5 seconds later through the
                                        // handler that onDestroy clears.
                                        if (headerView != null) {
                                            TextView textView = headerView.findViewById(R.id
                                                    .txt_loading);
                                            textView.setText(R.string.load_finish);
                                            headerView.findViewById(R.id.progressBar)
                                                    .setVisibility(View.GONE);
                                            headerView.findViewById(R.id.iv_load_finish)
                                                    .setVisibility(View.VISIBLE);
                                            textView.setTextColor(ContextCompat.getColor(ChatRoomActivity
                                                    .this, R.color.address_book_blue));
                                            handler.postDelayed(() -> finishLoading(), 1500);
                                        }
                                    }

                                    private void finishLoading () {
                                        chatAdapter.removeHeaderView();
                                    }
                                });
                            }
                        }
                    }
                });
                thread.start();
            }

            /**
             * Adds at most one header per adapter; it takes position 0 and moves every message one
             * position down.
             */
            public final void addHeaderView () {
                if (chatAdapter.getHeaderView() == null) {
                    headerView = LayoutInflater.from(this).inflate(R.layout.chat_list_header,
                            null);
                    chatAdapter.setHeaderView(headerView);
                }
            }

            /**
             * Collects the local files of all image sub-messages in list order, skipping those not
             * yet stored locally.
             */
            public final ArrayList<String> getImageUrls () {
                ArrayList<String> paths = new ArrayList<>();
                for (MsgStruct msgStruct : messages) {
                    for (ISubMsg message : msgStruct.mbMessage.lMsgSend) {
                        if (message.getMsgType() == 1) {
                            MsgImage image = (MsgImage) message;
                            if (!TextUtils.isEmpty(image.getLocFile())) {
                                paths.add(image.getLocFile());
                            }
                        }
                    }
                }
                return paths;
            }

            @Subscribe
            public void onEventMainThread (IdHolder
            idHolder){
                // Clears this chat's rows and header when an IdHolder with its id arrives,
                // including the one posted by deleting the last message here.
                if (chatId.equals(idHolder.getId())) {
                    messages.clear();
                    chatAdapter.removeHeaderView();
                    chatAdapter.notifyDataSetChanged();
                }
            }

            @Subscribe
            public void onEventMainThread (GroupDetailItem
            action){
                // 返回的群id与当前群id不符
                if (!chatId.equals(action.details.dgi_.gid)) {
                    return;
                }
                // Index 1 or 2 closes the screen; index 3 copies the new group name into
                // groupDetails and the title.
                if (action.index == 1 || action.index == 2) {
                    ChatRoomActivity.this.finish();
                } else if (action.index == 3) {
                    groupDetails.dgi_.name = action.details.dgi_.name;
                    systemTitle.setTitleText(action.details.dgi_.name);
                }
            }

            @Subscribe
            public void onEventMainThread (LabelItem
            labelItem){
                if (chatAdapter != null && chatAdapter.getItemCount() > 0) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) chatRecyclerView
                            .getLayoutManager();
                    int position = linearLayoutManager.findLastVisibleItemPosition();
                    // Setting the same adapter again makes every row bind afresh; the last visible
                    // position is then restored.
                    chatRecyclerView.setAdapter(chatAdapter);
                    chatRecyclerView.scrollToPosition(position);
                }
            }

            @Override public void

            onStop () {
                super.onStop();
            }

            @Override public void

            onPause () {
                super.onPause();
                // Voice playback stops when the screen leaves the foreground, and the chat is
                // reported read up to its newest message.
                if (chatAdapter != null) {
                    chatAdapter.stopPlayingAndRefresh();
                }
                clearUnreadNumber();
            }

            @Override public void

            onDestroy () {
                super.onDestroy();
                // Stops the delayed record start and header removal from running after teardown.
                handler.removeCallbacksAndMessages(null);
                NamedText value = new NamedText();
                value.value = chatId;
                // Posts the chat id in a NamedText so other screens learn this chat was closed.
                EventBus.getDefault().post(value);
                // Listeners are removed before the adapter and list are dropped, so later
                // callbacks do not reach this screen.
                MessageDispatcher.getInstance().removeListener(this);
                GroupManager.getInstance().removeListener(this);
                chatAdapter.stopPlaying();
                chatAdapter = null;
                // Under the lock a history load holds, so it never sees the list half cleared.
                synchronized (messages) {
                    messages.clear();
                }
                messages = null;
                chatRecyclerView = null;
                layoutManager = null;
                systemTitle = null;
                emotionFragment = null;
                if (soundView != null) {
                    soundView.recycleBitmaps();
                    soundView = null;
                }
                EventBus.getDefault().unregister(this);
                System.gc();
            }

            /**
             * Sends the newest message's time as the read mark, labelled "user" for type 1 and
             * "group" for type 2; other types send an empty label, and an empty list sends
             * nothing.
             */
            public final void clearUnreadNumber () {
                if (messages.size() > 0) {
                    String type = "";
                    if (chatType == 1) {
                        type = "user";
                    } else if (chatType == 2) {
                        type = "group";
                    }
                    ServiceManager.getInstance().setUserMsgStatusFromServer(type, chatCid,
                            chatId, null,
                            messages.get(messages.size() - 1).msgtime);
                }
                LogUtil.d(getTag(), "JniClearUnReadNumber");
            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onMemberChanged(String gid, String cid) {

            }

            @Override public void

            onLeft () {
                // Leaving the group reloads its details so the role and owner shown stay current.
                loadGroupDetails();
            }

            @Override
            public void onCreateFailed() {

            }

            @Override public void

            onAction (StGpAction action){
                // 返回的群id与当前群id一致
                if (chatId.equals(action.sGid)) {
                    // 群聊解散
                    if (action.iCmd == 4127) {
                        runOnUiThread(() -> onGroupDisbanded());
                    }
                    // 禁言设置变更提示
                    else if (action.iCmd == 4129) {
                        // Details are reloaded on the calling thread before the UI step is posted,
                        // so the tip and title icon read the new speak value.
                        loadGroupDetails();
                        runOnUiThread(() -> onChatEnabledChanged());
                    }
                    // 成员变更涉及自己时同步群信息
                    else if (action.iCmd == 4121 && chatId.equals(action
                            .sGid)) {
                        // Only a change whose first listed member is the logged-in user reloads
                        // the group.
                        if (action.lgMember != null && action.lgMember.size() > 0) {
                            if (action.lgMember.get(0).uid.equals(SdkHolder.getSdkManager()
                                    .GetLogDetail("").m_sUid)) {
                                loadGroupDetails();
                                runOnUiThread(() -> refreshTitleAfterMemberChange());
                            }
                        }
                    }
                }
            }

            private void onGroupDisbanded () {
                showToast(R.string.group_dis);
                finish();
            }

            private void onChatEnabledChanged () {
                // Adds a tip row saying the chat was muted or unmuted, then rebuilds the title bar
                // so the speak icon matches.
                if (groupDetails.dgi_.speak == 0) {
                    appendSystemTip(getString(R.string.disable_chat));
                } else {
                    appendSystemTip(getString(R.string.enable_chat));
                }
                initTitleBar();
            }

            private void refreshTitleAfterMemberChange () {
                initTitleBar();
            }

            /**
             * Adds a local-only tip row holding a ChatDisableMsg; it is not stored or sent. last
             * and lastShow are read before the add, so the list follows the tip only when the user
             * was already at the bottom.
             */
            public final void appendSystemTip (String msg){
                int last = chatAdapter.getItemCount() - 1;
                RecyclerView.LayoutManager layoutManager = chatRecyclerView.getLayoutManager();
                int lastShow = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                MsgStruct msgStruct = new MsgStruct();
                msgStruct.msgtime = System.currentTimeMillis();
                msgStruct.direction = 2;
                ChatListAdapter.ChatDisableMsg chatDisableMsg = new ChatListAdapter.ChatDisableMsg();
                chatDisableMsg.setMsgText(msg);
                msgStruct.mbMessage.lMsgSend.add(chatDisableMsg);
                messages.add(msgStruct);
                chatAdapter.notifyDataSetChanged();
                if (last == lastShow) {
                    chatRecyclerView.scrollToPosition(last + 1);
                }
            }

            @Override
            public void onOwnerChanged() {
                // Reloading also hands the new owner id to the adapter.
                loadGroupDetails();
            }

    @Override
    public void onPowerApplyDown(String powerApplyDownJson) {

    }

    }
