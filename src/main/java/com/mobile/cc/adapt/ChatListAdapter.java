/*
 * Feeds a RecyclerView chat screen from a list of MsgStruct messages. getItemViewType picks a row
 * kind from the message direction and the type of its first sub-message, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder routes each row to a bind method that fills
 * in text, image, voice or notice content along with time, send status and selection marks. An
 * optional header view takes adapter position 0, toDataPosition converts rows back to list
 * indexes, and an empty list shows one placeholder row. Images and voice clips that are not stored
 * locally are downloaded through the SDK on a background executor, and the result is applied only
 * if the target view or playing id still matches. Playback state (playingMsgId, playingPosition,
 * autoPlayNext) is shared by the bubble click handler, playAt, playMessage and the player's finish
 * callback, and that callback can chain on to the next voice message.
 */
package com.mobile.cc.adapt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cc.baselibrary.util.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFile;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgImage;
import com.calvovex.adapter.msgdefine.submsg.MsgMeet;
import com.calvovex.adapter.msgdefine.submsg.MsgText;
import com.calvovex.adapter.msgdefine.submsg.MsgVoice;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterUser;
import com.calvovex.adapter.sdkmanager.LogDetail;

import app.core.executor.ExecutorHolder;
import app.core.listener.ViewActionListener;
import app.core.util.ToastUtil;
import app.media.AudioPlayer;
import app.message.SdkHolder;
import app.avatar.AvatarImageLoader;
import app.avatar.DateUtil;
import app.avatar.EmotionSpanHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the click handler for voice bubbles and as the audio player's listener. Download
 * callbacks post back with ((Activity) context).runOnUiThread, so the context passed in must be an
 * Activity.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, AudioPlayer.PlaybackListener {
    public final String logTag = getClass().getSimpleName();

    public ViewActionListener itemListener;
    /**
     * Holds the caller's list object itself, so changes the caller makes show up after a notify
     * call. Every bind method indexes this list by data index, never by adapter row.
     */
    public ArrayList<MsgStruct> messages = new ArrayList<>();
    public boolean selectedMode = false;
    /**
     * Keyed by sMsgId, so selecting the same message twice keeps a single entry. bindSelectState
     * only checks whether a key is present.
     */
    public HashMap<String, MsgStruct> selectedMsgMap = new HashMap<>();
    /**
     * Id of the clip that is playing or being fetched. It starts as an empty string and becomes
     * null after a stop. Comparisons call equals on the message id, so a null value here is
     * tolerated.
     */
    public String playingMsgId = "";
    /**
     * Set only in playMessage, and true only when the message just played had status 3.
     * onPlaybackFinished reads it to decide whether to continue.
     */
    public boolean autoPlayNext = false;  // 是否自动播放下一段
    /**
     * Data index last passed to playAt; findNextVoiceIndex starts scanning at the index after it.
     */
    public int playingPosition = -1; //正在播放的位置
    public Context context;
    /**
     * When non-null, shown as adapter row 0, and every message row moves down by one.
     */
    public View headerView;//增加的头部view
    /**
     * Compared with each sender id in bindSenderName to add the host mark.
     */
    public String groupAdminId;//群聊中的管理员id;
    /**
     * Filled from the login detail in the constructor, and stays null if that detail is missing.
     * Right-side avatars load with these ids.
     */
    public String selfCid;// 自己的id;
    public String selfUid;// 自己的uid;
    /**
     * Compared with the EIW_GROUP ordinal to choose group or one-to-one behaviour. It is also
     * passed on to downloads and status writes.
     */
    public int chatType;
    /**
     * Created lazily by the first local or downloaded playback and reused after that.
     */
    public AudioPlayer audioPlayer;


    /**
     * Reads the current login detail once to get this user's cid and uid for own avatars. If
     * GetLogDetail returns null, both stay null and the roster lookup is skipped.
     */
    public ChatListAdapter(Context context, int chatType, ArrayList<MsgStruct> mDatas) {
        context.getResources().getInteger(R.integer.websocket_connect_timeout);
        this.messages = mDatas;
        this.context = context;
        this.chatType = chatType;

        LogDetail logDetail = SdkHolder.getSdkManager().GetLogDetail("");

        if (logDetail != null) {
            selfCid = logDetail.m_sCid;
            selfUid = logDetail.m_sUid;

            ItemInfo itemInfo = new ItemInfo();
            itemInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
            itemInfo.sCid = logDetail.m_sCid;
            itemInfo.sId = logDetail.m_sUid;
            // Looks up the roster entry for the logged-in user from an ItemInfo built with the
            // user owner type and the login ids. The result is cast only when it is non-null.
            IRosterBase iRosterBase = JniRoster.JniGetDetailsByItemInfo(SdkHolder.getSdkManager().GetSdkObJect(), itemInfo);
            if (iRosterBase != null) {
                String selfName = ((RosterUser)iRosterBase).sName;
            }
        }
    }

    /**
     * bindSenderName reads the value on every bind, so rows already on screen change only after a
     * notify.
     */
    public void setGroupAdminId(String mGroupAdminID) {
        this.groupAdminId = mGroupAdminID;
    }

    public boolean isSelectedMode() {
        return selectedMode;
    }

    /**
     * Only stores the flag. Checkboxes appear or disappear when the caller triggers a rebind.
     */
    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
    }

    /**
     * Image and audio holders attach their click listeners only if this is set when the holder is
     * built, so call it before the list first lays out. Text holders check the listener at click
     * time instead.
     */
    public void setItemListener(ViewActionListener li) {
        this.itemListener = li;
    }

    /**
     * Reports a new row at adapter position 0 when one is added, which shifts every message row
     * down by one. toDataPosition and getItemViewType subtract it again.
     */
    public void setHeaderView(View headerView) {
        // Uses an insert animation only when a header goes from absent to present over a non-empty
        // list. With an empty list the single placeholder row hides the header anyway, because
        // getItemViewType returns 100 before it looks at the header. Replacing one header with
        // another falls back to a full refresh.
        boolean inserted = this.headerView == null && headerView != null && messages.size() > 0;
        this.headerView = headerView;
        if (inserted) notifyItemInserted(0); else notifyDataSetChanged();
    }

    public void setChatType(int mChatType) {
        this.chatType = mChatType;
    }

    /**
     * Does nothing when no header is set; otherwise row 0 is reported as removed.
     */
    public void removeHeaderView() {
        if (headerView != null) {
            headerView = null;
            notifyItemRemoved(0);
        }
    }

    /**
     * Re-adding a message with the same sMsgId replaces the earlier entry.
     */
    public void addSelected(MsgStruct message) {
        selectedMsgMap.put(message.sMsgId, message);
    }

    public void removeSelected(MsgStruct message) {
        selectedMsgMap.remove(message.sMsgId);
    }

    public void clearSelected() {
        selectedMsgMap.clear();
    }

    public MsgStruct getSelected(String msgId) {
        return selectedMsgMap.get(msgId);
    }


    /**
     * Returns the map itself rather than a copy, so changes the caller makes also affect
     * bindSelectState.
     */
    public HashMap<String, MsgStruct> getSelectedMessages() {
        return selectedMsgMap;
    }

    /**
     * 返回 headerView 对象
     *
     * @return 当前列表的 headerView
     */
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // With no messages, every position gets code 100, the placeholder, whether or not a header
        // is set.
        if (messages.size() == 0) {
            return 100; // 空列表
        }

        if (position == 0 && headerView != null) {
            return 0; // 头部
        }

        // Converts the adapter row to a data index. For example, with a header, row 3 reads
        // messages[2].
        if (headerView != null) {
            position = position - 1;
        }

        MsgStruct msg = messages.get(position);
        // 只取第一项子消息的类型来区分展示的消息类型
        int type = -1;
        // A message with no sub-messages keeps type -1 and falls through to the unknown branch.
        if (msg.mbMessage.lMsgSend.size() > 0) {
            type = msg.mbMessage.lMsgSend.get(0).getMsgType();
        }

        // direction 为 1 时显示在左侧，否则显示在右侧
        if (msg.direction == 1) {
            // Sub-types 0, 3 and 5 use the text layout, 1 the image layout, 2 the voice layout and
            // 1000 the notice layout. For example, direction 1 with sub-type 1 gives 11
            // (LeftImageHolder), and direction 2 with sub-type 2 gives 23 (RightAudioHolder). Any
            // direction other than 1 uses the right-side codes.
            if (type == 0 || type == 5) {
                return 10;
            } else if (type == 3) {
                return 10;
            } else if (type == 1) {
                return 11;
            } else if (type == 2) {
                return 12;
            } else if (type == 1000) {
                return 1000;
            } else {
                // Unknown sub-types return -1. onCreateViewHolder turns that into the unknown
                // layout and onBindViewHolder leaves it unbound.
                LogUtil.writeLog(logTag, "getItemViewType left unknown");
                return -1;
            }
        } else {
            if (type == 0 || type == 5) {
                return 21;
            } else if (type == 3) {
                return 21;
            } else if (type == 1) {
                return 22;
            } else if (type == 2) {
                return 23;
            } else if (type == 1000) {
                return 1000;
            } else {
                LogUtil.writeLog(logTag, "getItemViewType right unknown");
                return -1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The placeholder row uses an anonymous holder with nothing to bind.
        if (viewType == 100) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty, parent, false);
            RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(v) {
            };
            return vh;
        } else if (viewType == 0) {
            // Wraps the same headerView object on every call instead of inflating a new view.
            return new HeaderHolder(headerView);
        } else if (viewType == 10) {

            View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_left_txt, parent, false);
            LeftTextHolder vh = new LeftTextHolder(layout1);
            return vh;
        } else if (viewType == 11) {

            View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_left_image, parent, false);
            LeftImageHolder vh = new LeftImageHolder(layout1);
            return vh;
        } else if (viewType == 12) {

            View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_left_audio, parent, false);
            LeftAudioHolder vh = new LeftAudioHolder(layout1);
            return vh;
        } else if (viewType == 21) {

            View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right_txt, parent, false);
            RightTextHolder vh = new RightTextHolder(layout1);
            return vh;
        } else if (viewType == 22) {

            View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right_image, parent, false);
            RightImageHolder vh = new RightImageHolder(layout1);
            return vh;
        } else if (viewType == 23) {

            View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_right_audio, parent, false);
            RightAudioHolder vh = new RightAudioHolder(layout1);
            return vh;
        } else if (viewType == 1000) {
            View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_msg_disable_layout, parent, false);
            DisabledMsgHolder vh = new DisabledMsgHolder(layout1);
            return vh;
        } else {

            // Any code not listed above, including -1, gets the plain unknown-message layout.
            View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_unknow, parent, false);
            UnknownMsgHolder vh = new UnknownMsgHolder(layout1);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The header view is not inflated against this parent, so it gets full-width, wrap-content
        // params here before any other handling.
        if (getItemViewType(position) == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.itemView.setLayoutParams(params);
            return;
        } else if (getItemViewType(position) == -1) {
            return;
        }

        // Uses the holder's layout position rather than the position argument, less one when a
        // header is present.
        int pos = toDataPosition(viewHolder);

        // The placeholder (code 100) and UnknownMsgHolder match none of these branches and are not
        // filled.
        if (viewHolder instanceof LeftTextHolder) {
            bindLeftTextMsg((LeftTextHolder) viewHolder, pos);
        } else if (viewHolder instanceof LeftImageHolder) {
            bindLeftImageMsg((LeftImageHolder) viewHolder, pos);
        } else if (viewHolder instanceof LeftAudioHolder) {
            bindLeftAudioMsg((LeftAudioHolder) viewHolder, pos);
        } else if (viewHolder instanceof RightTextHolder) {
            bindRightTextMsg((RightTextHolder) viewHolder, pos);
        } else if (viewHolder instanceof RightImageHolder) {
            bindRightImageMsg((RightImageHolder) viewHolder, pos);
        } else if (viewHolder instanceof RightAudioHolder) {
            bindRightAudioMsg((RightAudioHolder) viewHolder, pos);
        } else if (viewHolder instanceof DisabledMsgHolder) {
            bindDisabledMsg((DisabledMsgHolder) viewHolder, pos);
        }

        // The listener gets every bound row with its data index. This includes the placeholder
        // row, whose index comes out as 0, or -1 when a header is set.
        if (itemListener != null) {
            itemListener.onViewReleased(viewHolder.itemView, pos);
        }
    }

    /**
     * Casts the first sub-message to MsgText. ChatDisableMsg extends MsgText, so the type-1000
     * rows it produces pass the cast.
     */
    public final void bindDisabledMsg(DisabledMsgHolder holder, int pos) {
        MsgStruct message = messages.get(pos);
        holder.statusText.setText(((MsgText)message.mbMessage.lMsgSend.get(0)).getMsgText());
    }

    public final void bindTime(TextView time, int pos) {
        // The time header shows on the first message, or when more than 600000 ms (10 minutes)
        // have passed since the previous one. For example, a gap of 601000 ms shows it, and
        // exactly 600000 ms hides it. The pos == 0 test short-circuits, so index -1 is never read.
        boolean show = pos == 0 || messages.get(pos).msgtime - messages.get(pos - 1).msgtime > 600000;

        if (show) {
            time.setVisibility(View.VISIBLE);
            time.setText(DateUtil.formatShortTime(new Date(messages.get(pos).msgtime), context));
        } else {
            time.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a spinner while a send is recent, a failure icon for failed or stale sends, and hides
     * the icon for any other status.
     */
    public final void bindSendStatus(GifImageView imageView, MsgStruct msg) {
        // Status 1 counts as sending only within 30 s of msgtime. For example, status 1 sent 31 s
        // ago falls to the next branch and shows the failure icon, as statuses 0 and 2 do.
        if (msg.status == 1 && System.currentTimeMillis() - msg.msgtime < 30 * 1000) { //正在发送中，并且本地发送时间小于30sec
            imageView.setImageResource(R.drawable.ic_loading);
            imageView.setVisibility(View.VISIBLE);
        } else if (msg.status == 2 || msg.status == 0 || (msg.status == 1 && System.currentTimeMillis() - msg.msgtime >= 30 * 1000)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_send_failed);

        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Outside selection mode the checkbox is hidden. Inside it, the icon reflects whether
     * selectedMsgMap holds the message id.
     */
    public final void bindSelectState(ImageView select, MsgStruct message) {
        if (selectedMode) {
            select.setVisibility(View.VISIBLE);

            if (selectedMsgMap.get(message.sMsgId) != null) {
                select.setImageResource(R.drawable.ic_selecte_selected);
            } else {
                select.setImageResource(R.drawable.ic_selecte_normal);
            }
        } else {
            select.setVisibility(View.GONE);
        }

    }

    /**
     * Right-hand text rows load no avatar. They fill content, sender name, send status, selection
     * and time.
     */
    public final void bindRightTextMsg(RightTextHolder holder, int pos) {
        MsgStruct message = messages.get(pos);
        ISubMsg msgSend = message.mbMessage.lMsgSend.get(0);

        // Sub-type 5 is cast to MsgMeet and shows only the meeting id. Other text sub-types go
        // through EmotionSpanHelper for emoji and link spans.
        if (msgSend.getMsgType() == 5) {
            holder.contentView.setText(((MsgMeet) msgSend).getMeetId());
        }else {
            holder.contentView.setText(EmotionSpanHelper.addMessageSpans(1, context, holder.contentView, message));
        }

        bindSenderName(message, holder.nameView);
        bindSendStatus(holder.statusIcon, message);
        bindSelectState(holder.selectView, message);
        bindTime(holder.timeView, pos);
    }

    /**
     * Right-hand rows show this user's own avatar from the ids read in the constructor, not from
     * message fields.
     */
    public final void bindRightImageMsg(RightImageHolder holder, int pos) {
        MsgStruct message = messages.get(pos);

        String avatar = selfUid;
        String selfCid = this.selfCid;
        AvatarImageLoader.getInstance().loadAvatarCacheFirst(context, avatar, selfCid, holder.avatarView, null);
        loadImageMsg(message, holder.imageView);
        bindSelectState(holder.selectView, message);
        bindTime(holder.timeView, pos);
        bindSendStatus(holder.statusIcon, message);
    }

    public final void bindRightAudioMsg(RightAudioHolder holder, int pos) {
        MsgStruct message = messages.get(pos);
        ISubMsg msgSend = message.mbMessage.lMsgSend.get(0);

        String avatar = selfUid;
        String selfCid = this.selfCid;

        AvatarImageLoader.getInstance().loadAvatarCacheFirst(context, avatar, selfCid, holder.avatarView, null);

        // Fills the row only for a voice sub-message. getItemViewType gives this holder only to
        // sub-type 2, so rows that arrive here pass the check.
        if (msgSend.getMsgType() == 2) {
            MsgVoice mv = (MsgVoice) msgSend;
            setAudioWidth(holder.contentView, mv.getMisc());
            // getMisc() is the clip length in seconds, shown with a double-quote mark. For
            // example, 12 gives "12''".
            holder.audioTimeView.setText(mv.getMisc() + "''");
            // The adapter handles the bubble tap itself, and the tag holds the data index that
            // onClick reads back.
            holder.contentView.setOnClickListener(this);
            holder.contentView.setTag(pos);

            // The playing message shows the animated drawable. All other rows show the static
            // icon, so playback state changes take effect through a notify.
            if (message.sMsgId.equals(playingMsgId)) {
                holder.audioImage.setImageResource(R.drawable.audio_right);
            } else {
                holder.audioImage.setImageResource(R.drawable.ic_audio_right);
            }

            bindSendStatus(holder.statusIcon, message);
            bindSelectState(holder.selectView, message);
            bindTime(holder.timeView, pos);
        }
    }

    /**
     * Same as the right-hand text bind, without the send-status icon.
     */
    public final void bindLeftTextMsg(LeftTextHolder holder, int pos) {
        MsgStruct message = messages.get(pos);
        ISubMsg msgSend = message.mbMessage.lMsgSend.get(0);

        if (msgSend.getMsgType() == 5) {
            holder.contentView.setText(((MsgMeet)msgSend).getMeetId());
        }else {
            holder.contentView.setText(EmotionSpanHelper.addMessageSpans(1, context, holder.contentView, message));
        }

        bindSenderName(message, holder.nameView);
        bindSelectState(holder.selectView, message);
        bindTime(holder.timeView, pos);
    }

    /**
     * Loads the sender's avatar with the ids from getSenderId and getSenderCid.
     */
    public final void bindLeftImageMsg(LeftImageHolder holder, int pos) {
        MsgStruct message = messages.get(pos);
        AvatarImageLoader.getInstance().loadAvatarCacheFirst(context, getSenderId(message), getSenderCid(message), holder.avatarView, null);

        bindSenderName(message, holder.nameView);
        loadImageMsg(message, holder.imageView);
        bindSelectState(holder.selectView, message);
        bindTime(holder.timeView, pos);
    }

    /**
     * In group chats each message carries its own sender. Otherwise the session peer's id is used.
     */
    public final String getSenderId(MsgStruct message) {
        if (chatType == ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal()) {
            return message.sSenderIdOrRecverId;
        } else {
            return message.sSesId;
        }
    }

    public final String getSenderCid(MsgStruct message) {
        if (chatType == ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal()) {
            return message.sSenderIdOrRecverCid;
        } else {
            return message.sSesCid;
        }
    }

    /**
     * Casts the first sub-message to MsgImage. It shows the local file when one exists; otherwise
     * it downloads the image and shows it afterwards.
     */
    public final void loadImageMsg(final MsgStruct message, final ImageView imageView) {
        ISubMsg msgSend = message.mbMessage.lMsgSend.get(0);

        final MsgImage mi = (MsgImage) msgSend;
        // Tags the view with the message it now shows, so that late download callbacks can tell
        // whether the view was recycled for another row.
        imageView.setTag(R.id.chat_left_image, message.sMsgId);
        if (!TextUtils.isEmpty(mi.getLocFile()) && new File(mi.getLocFile()).exists()) {
            String uri = mi.getLocFile().startsWith("file://") ? mi.getLocFile() : "file://" + mi.getLocFile();
            AvatarImageLoader.getInstance().displayChatImage(uri, imageView, null);
        } else {

            // Runs the SDK download off the UI thread. Each bind of a row without a local file
            // starts its own download task.
            ExecutorHolder.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    DownFile downFile = new DownFile();
                    downFile.sKey = mi.getKey();
                    downFile.sMsgId = message.sMsgId;
                    downFile.sUrl = mi.getUrl();
                    downFile.iEiType = chatType;
                    LogUtil.d(logTag, "download file surl : " + mi.getUrl() + " key : " + mi.getKey());
                    DownFileResult result = SdkHolder.getSdkManager().SdkSmallFile().JDownLoadFile(downFile);

                    if (result != null && result.isSucc()) {
                        // Stores the downloaded path on the sub-message, so later binds take the
                        // local-file branch and skip the download.
                        mi.setLocFile(result.getLocFile());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the result if the view now shows a different message.
                                if (!message.sMsgId.equals(imageView.getTag(R.id.chat_left_image))) return;
                                String uri = "file://" + result.getLocFile();
                                AvatarImageLoader.getInstance().displayChatImage(uri, imageView, null);
                            }
                        });
                    } else {
                        LogUtil.writeLog(logTag, "SDK download image failed, error code : " + SdkHolder.getSdkManager().GetLastErrorCode());
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!message.sMsgId.equals(imageView.getTag(R.id.chat_left_image))) return;
                                // The failure image also goes only to a view that still belongs to
                                // this message.
                                imageView.setImageResource(R.drawable.ic_default_chat_image_failed);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Casts the first sub-message to MsgVoice without a check; view type 12 is produced only for
     * sub-type 2.
     */
    public final void bindLeftAudioMsg(LeftAudioHolder holder, int pos) {
        MsgStruct message = messages.get(pos);
        ISubMsg msgSend = message.mbMessage.lMsgSend.get(0);

        MsgVoice mv = (MsgVoice) msgSend;

        AvatarImageLoader.getInstance().loadAvatarCacheFirst(context, getSenderId(message), getSenderCid(message), holder.avatarView, null);
        setAudioWidth(holder.contentView, mv.getMisc());
        holder.audioTimeView.setText(mv.getMisc() + "''");
        holder.contentView.setOnClickListener(this);
        holder.contentView.setTag(pos);
        bindSenderName(message, holder.nameView);

        // Status 3 shows the read-status marker. playMessage moves a played message to status 4,
        // which hides the marker on the next bind.
        if (message.status == 3) {
            holder.readStatusView.setVisibility(View.VISIBLE);
        } else {
            holder.readStatusView.setVisibility(View.GONE);
        }

        if (message.sMsgId.equals(playingMsgId)) {
            holder.audioImage.setImageResource(R.drawable.audio_left);
        } else {
            holder.audioImage.setImageResource(R.drawable.ic_audio_left);
        }

        bindSelectState(holder.selectView, message);
        bindTime(holder.timeView, pos);
    }

    /**
     * Only group chats touch the name view. In other chats it keeps whatever the layout or an
     * earlier bind left there.
     */
    public final void bindSenderName(MsgStruct message, TextView name) {
        if (chatType == ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal()) {
            if (message.direction == 1) {
                String nameTxt;
                // Appends the host mark when the sender matches groupAdminId. A null groupAdminId
                // never matches.
                if(message.sSenderIdOrRecverId.equals(groupAdminId)) {
                    nameTxt = message.sSenderIdOrRecverName + context.getString(R.string.host_mark);
                } else {
                    nameTxt = message.sSenderIdOrRecverName;
                }
                // Names longer than 15 characters are cut to 15 and followed by "...". For
                // example, a 20-character name shows as 18 characters.
                if (nameTxt.length() > 15) {
                    name.setText(nameTxt.substring(0, 15) + "...");

                } else {
                    name.setText(nameTxt);
                }
            } else {
                name.setText(context.getString(R.string.me));
            }
        }
    }

    /**
     * 界面上显示的 position 和 data 的 position 转换
     *
     * @param holder 展示的ViewHolder
     * @return 数据列表的position
     */
    public int toDataPosition(RecyclerView.ViewHolder holder) {
        // Layout position less one when a header is set. For example, layout position 1 with a
        // header gives data index 0.
        int position = holder.getLayoutPosition();
        if (headerView != null) {
            return position - 1;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row, the placeholder.
        if (messages.size() == 0) return 1;
        // For example, 5 messages with a header give 6 rows.
        return headerView == null ? messages.size() : messages.size() + 1;
    }

    /**
     * Reports sub-type 1000, which getItemViewType maps to the notice layout for both directions.
     */
    public static class ChatDisableMsg extends MsgText {
         @Override
        public int getMsgType() {
            return 1000;
        }
    }

    public final void setAudioWidth(LinearLayout audioView, int second) {
        // The cast requires the bubble's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) audioView.getLayoutParams();
        // Width is the minimum bubble width plus 8 px per second. For example, a 10 s clip is the
        // minimum width plus 80 px.
        int w = audioView.getContext().getResources().getDimensionPixelSize(R.dimen.chat_audio_mini_w) + second * 8;
        params.width = w;
        audioView.setLayoutParams(params);
    }

    /**
     * Every listener here checks itemListener at click time and reports the row's data index
     * through toDataPosition.
     */
    public class RightTextHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public ImageView selectView;
        public TextView timeView;
        public GifImageView statusIcon;

        public RightTextHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.chat_right_content);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.right_avatar);
            selectView = (ImageView) itemView.findViewById(R.id.right_select);
            itemView.findViewById(R.id.rl_right_view);
            timeView = (TextView) itemView.findViewById(R.id.right_time);
            statusIcon = (GifImageView) itemView.findViewById(R.id.msg_status);
            // Lets link spans added by EmotionSpanHelper respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightTextHolder.this));
                    }


                }
            });

            statusIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightTextHolder.this));
                    }


                }
            });

            contentView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onViewLongPressed(v, getAdapter().toDataPosition(RightTextHolder.this));
                    }

                    // Consumes the long press whether or not a listener exists.
                    return true;
                }

            });

            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightTextHolder.this));
                    }
                }
            });
        }

        /**
         * Gives the inner listeners the enclosing adapter for toDataPosition.
         */
        final ChatListAdapter getAdapter(){
            return ChatListAdapter.this;
        }
    }

    /**
     * Listeners are attached only when itemListener is already set at construction. Holders built
     * earlier stay inert.
     */
    public class RightImageHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public RoundedImageView imageView;
        public ImageView selectView;
        public TextView timeView;
        public GifImageView statusIcon;

        public RightImageHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.right_avatar);
            imageView = (RoundedImageView) itemView.findViewById(R.id.chat_right_image);
            selectView = (ImageView) itemView.findViewById(R.id.right_select);
            timeView = (TextView) itemView.findViewById(R.id.right_time);
            statusIcon = (GifImageView) itemView.findViewById(R.id.msg_status);

            if (itemListener != null) {
                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightImageHolder.this));
                    }
                });

                imageView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The listener's return value decides whether the long press is consumed.
                        return itemListener.onViewLongPressed(v, getAdapter().toDataPosition(RightImageHolder.this));
                    }

                });

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightImageHolder.this));
                    }
                });

                selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightImageHolder.this));
                    }
                });

                statusIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightImageHolder.this));
                    }
                });
            }
        }

        final ChatListAdapter getAdapter(){
            return ChatListAdapter.this;
        }
    }

    /**
     * Gets no bubble click listener here, because the bind method makes the adapter itself handle
     * taps for playback. Listeners are attached only if itemListener exists at construction.
     */
    public class RightAudioHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public LinearLayout contentView;
        public ImageView selectView;
        public TextView timeView;
        public TextView audioTimeView;
        public GifImageView audioImage;
        public GifImageView statusIcon;

        public RightAudioHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.right_avatar);
            contentView = (LinearLayout) itemView.findViewById(R.id.ll_right_view);
            audioImage = (GifImageView) itemView.findViewById(R.id.right_audio_image);
            selectView = (ImageView) itemView.findViewById(R.id.right_select);
            timeView = (TextView) itemView.findViewById(R.id.right_time);
            audioTimeView = (TextView) itemView.findViewById(R.id.right_audio_time);
            statusIcon = (GifImageView) itemView.findViewById(R.id.msg_status);

            if (itemListener != null) {
                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightAudioHolder.this));
                    }
                });

                contentView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        return itemListener.onViewLongPressed(v, getAdapter().toDataPosition(RightAudioHolder.this));
                    }

                });


                selectView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightAudioHolder.this));
                    }
                });

                statusIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(RightAudioHolder.this));
                    }
                });
            }
        }

        final ChatListAdapter getAdapter(){
            return ChatListAdapter.this;
        }
    }

    /**
     * Like RightTextHolder, checks itemListener at click time, so listeners work even if it is set
     * later.
     */
    public class LeftTextHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public TextView contentView;
        public ImageView selectView;
        public TextView timeView;
        public TextView nameView;

        public LeftTextHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.chat_left_content);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.left_avatar);
            selectView = (ImageView) itemView.findViewById(R.id.left_selecte);
            itemView.findViewById(R.id.rl_left_view);
            timeView = (TextView) itemView.findViewById(R.id.left_time);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(LeftTextHolder.this));
                    }
                }
            });

            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(LeftTextHolder.this));
                    }


                }
            });

            contentView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        itemListener.onViewLongPressed(v, getAdapter().toDataPosition(LeftTextHolder.this));
                    }

                    // Consumes the long press whether or not a listener exists.
                    return true;
                }
            });
        }

        final ChatListAdapter getAdapter(){
            return ChatListAdapter.this;
        }
    }

    /**
     * Listeners are attached only when itemListener is already set at construction.
     */
    public class LeftImageHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public RoundedImageView imageView;
        public ImageView selectView;
        public TextView timeView;
        public TextView nameView;

        public LeftImageHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.left_avatar);
            imageView = (RoundedImageView) itemView.findViewById(R.id.chat_left_image);
            selectView = (ImageView) itemView.findViewById(R.id.left_selecte);
            timeView = (TextView) itemView.findViewById(R.id.left_time);
            nameView = (TextView) itemView.findViewById(R.id.name);

            if (itemListener != null) {
                selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(LeftImageHolder.this));
                    }

                });

                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(LeftImageHolder.this));


                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(LeftImageHolder.this));
                    }
                });

                imageView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        return itemListener.onViewLongPressed(v, getAdapter().toDataPosition(LeftImageHolder.this));
                    }

                });
            }
        }

        final ChatListAdapter getAdapter(){
            return ChatListAdapter.this;
        }
    }

    /**
     * readStatusView is the marker that bindLeftAudioMsg shows for status-3 messages.
     */
    public class LeftAudioHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatarView;
        public LinearLayout contentView;
        public ImageView selectView;
        public TextView timeView;
        public TextView audioTimeView;
        public GifImageView audioImage;
        public TextView nameView;
        public View readStatusView;

        public LeftAudioHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.left_avatar);
            contentView = (LinearLayout) itemView.findViewById(R.id.ll_left_view);
            audioImage = (GifImageView) itemView.findViewById(R.id.left_audio_image);
            selectView = (ImageView) itemView.findViewById(R.id.left_selecte);
            timeView = (TextView) itemView.findViewById(R.id.left_time);
            audioTimeView = (TextView) itemView.findViewById(R.id.left_audio_time);
            nameView = (TextView) itemView.findViewById(R.id.name);
            readStatusView = itemView.findViewById(R.id.read_status);

            if (itemListener != null) {
                avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(LeftAudioHolder.this));


                    }
                });

                contentView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        return itemListener.onViewLongPressed(v, getAdapter().toDataPosition(LeftAudioHolder.this));
                    }

                });

                selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onViewPressed(v, getAdapter().toDataPosition(LeftAudioHolder.this));
                    }

                });
            }
        }

        final ChatListAdapter getAdapter(){
            return ChatListAdapter.this;
        }
    }

    /**
     * Holds the unknown-message layout and is never bound.
     */
    public class UnknownMsgHolder extends RecyclerView.ViewHolder {
        public UnknownMsgHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * statusText receives the text of a type-1000 notice.
     */
    public class DisabledMsgHolder extends RecyclerView.ViewHolder {
         public TextView statusText;
        public DisabledMsgHolder(View itemView) {
            super(itemView);

            statusText = (TextView) itemView.findViewById(R.id.chat_status);
        }
    }

    /**
     * Wraps the header view; onBindViewHolder only resets its layout params.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Handles taps on voice bubbles, identified by layout id. Other views that reach here are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_left_view) {// 左侧音频的播放
            // Reads the data index that the bind method stored in the tag.
            int pos = (int) v.getTag();
            MsgStruct message = messages.get(pos);

            // Tapping the playing bubble stops it. Tapping another stops the current clip first,
            // then plays the new one. Because playingMsgId starts as an empty string, the first
            // tap also goes through stopPlayingAndRefresh, which then only clears state.
            if (message.sMsgId.equals(playingMsgId)) {
                stopPlayingAndRefresh();
            } else {
                if (playingMsgId != null) {
                    stopPlayingAndRefresh();
                }
                playAt(pos);
            }

        } else if (i == R.id.ll_right_view) {// 右侧音频的播放
            int pos = (int) v.getTag();
            MsgStruct message = messages.get(pos);

            // Same toggle rule as for left-hand bubbles.
            if (message.sMsgId.equals(playingMsgId)) {
                stopPlayingAndRefresh();
            } else {
                if (playingMsgId != null) {
                    stopPlayingAndRefresh();
                }
                playAt(pos);
            }
        }

    }

    /**
     * Sets the playing id before starting, because playVoiceMsg's download callback compares
     * against it.
     */
    public final void playMessage(MsgStruct message) {
        playingMsgId = message.sMsgId;
        playVoiceMsg(message);

        // Only a status-3 message enables auto-continue. Its status is written as 4 both in
        // storage and in memory, so it will not count as unplayed again.
        if (message.status == 3) {
            autoPlayNext = true;
            markMsgRead(message.sMsgId);
            message.status = 4;
        } else {
            autoPlayNext = false;
        }

        // Rebinds rows so the playing bubble animates and the read marker hides.
        notifyDataSetChanged();
    }

    /**
     * Writes status 4 for the message through the SDK for the current chat type.
     */
    public void markMsgRead(String msgId) {
        JniDbMsg.JniSetMsgStatus(SdkHolder.getSdkManager().GetSdkObJect(), chatType, msgId, 4);
    }

    /**
     * Clears the playing id and rebinds, so every bubble goes back to its static icon.
     */
    public void stopPlayingAndRefresh() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stopPlayback();
        }
        playingMsgId = null;
        notifyDataSetChanged();
    }

    /**
     * Plays the clip from the local file if present. Otherwise it downloads the clip first and
     * plays only if the same message is still the one requested.
     */
    public final void playVoiceMsg(final MsgStruct message) {
        ISubMsg ele = message.mbMessage.lMsgSend.get(0);
        final MsgVoice subMsg = (MsgVoice) ele;
        // An existing local file plays at once on the UI thread.
        if (!TextUtils.isEmpty(subMsg.getLocFile()) && new File(subMsg.getLocFile()).exists()) {     //播放本地文件
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer(context);
            } else {
                playingMsgId = null;
            }
            audioPlayer.setListener(this);
            audioPlayer.setFilePath(subMsg.getLocFile());
            audioPlayer.play();
            playingMsgId = message.sMsgId;
            notifyDataSetChanged();

        } else {
            // A missing file is fetched on the executor. The outcome is checked only after
            // JDownLoadFile returns.
            ExecutorHolder.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    final ISubMsg subs = message.mbMessage.lMsgSend.get(0);
                    MsgVoice mv = (MsgVoice) subs;
                    DownFile downFile = new DownFile();
                    downFile.sKey = mv.getKey();
                    downFile.sMsgId = message.sMsgId;
                    downFile.sUrl = mv.getUrl();
                    downFile.iEiType = chatType;
                    LogUtil.d(logTag, "download file surl : " + mv.getUrl() + " key : " + mv.getKey());
                    DownFileResult result = SdkHolder.getSdkManager().SdkSmallFile().JDownLoadFile(downFile);

                    //success
                    if (result != null && result.isSucc()) {
                        // Stores the path so that later plays take the local branch.
                        mv.setLocFile(result.getLocFile());
                        //哪个按钮点的播放，就播放哪个
                        synchronized (ChatListAdapter.this) {
                            if (!message.sMsgId.equals(playingMsgId)) {
                                return;
                            }
                            if(audioPlayer == null) {
                                audioPlayer = new AudioPlayer(context);
                                audioPlayer.setListener(ChatListAdapter.this);
                                audioPlayer.setFilePath(result.getLocFile());
                                audioPlayer.start();

                            } else {
                                audioPlayer.setListener(ChatListAdapter.this);
                                audioPlayer.setFilePath(result.getLocFile());
                                audioPlayer.play();
                            }
                        }
                    } else { //failed
                        LogUtil.d(logTag, "download file error , code " + SdkHolder.getSdkManager().GetLastErrorCode());
                        // On failure the playing id is cleared on the worker thread, then a toast
                        // and refresh are posted to the UI thread.
                        playingMsgId = null;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.getInstance(context).showResource(R.string.play_failed);
                                notifyDataSetChanged();
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Clears the playing id, then either continues with the next voice message or refreshes.
     */
    @Override
    public void onPlaybackFinished() {
        playingMsgId = null;

        if (autoPlayNext) {
            int nextIndex = findNextVoiceIndex();
            // Continues only for an index above 0 and within the list. playAt reaches
            // notifyDataSetChanged through playMessage, so this branch needs no separate refresh.
            if (nextIndex > 0 && nextIndex < messages.size()) {
                playAt(nextIndex);
            } else {
                notifyDataSetChanged();
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Scans forward from playingPosition + 1 and skips messages with direction 2. It returns the
     * first voice message found, unless that one has status 4, in which case it returns -1. For
     * example, with playingPosition 4, a direction-2 voice at 6 and a status-3 voice at 7, the
     * result is 7. If the voice at 7 had status 4, the result would be -1.
     */
    public final int findNextVoiceIndex() {
        int next = playingPosition + 1;
        if (next < messages.size()) {
            for (int i = next; i < messages.size(); i++) {
                MsgStruct item = messages.get(i);
                if (item.direction == 2) continue;

                if (item.mbMessage.lMsgSend.size() > 0 && item.mbMessage.lMsgSend.get(0).getMsgType() == 2) {
                    // A played voice message ends the chain, even if unplayed ones come after it.
                    if(item.status == 4) { //已阅
                        return -1;
                    }
                    return i;
                }
            }
        }

        return -1;
    }

    public final void playAt(int position) {
        // Recorded before playing, so findNextVoiceIndex continues from this index.
        playingPosition = position;
        MsgStruct message = messages.get(position);
        String msgIdString = message.sMsgId;
        // Toggles: the playing message stops, any other message replaces the current one.
        if (playingMsgId != null && playingMsgId.equals(msgIdString)) {
            stopPlayingAndRefresh();
        } else {
            if (playingMsgId != null) {
                stopPlayingAndRefresh();
            }
            playMessage(messages.get(position));
        }
    }

    /**
     * Stops and clears the id without rebinding, so visible bubbles keep their current icons until
     * the next notify.
     */
    public void stopPlaying() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stopPlayback();
        }
        playingMsgId = null;
    }
}
