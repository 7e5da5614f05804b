/*
 * Shows the SDK's session list sorted by last message time and opens a chat on tap. initData sets
 * up the list and registers with MessageDispatcher. refresh reloads the list on a worker thread
 * and then swaps it in on the UI thread. onIncomingMessage, onReceived and onHistoryLoaded each
 * call refresh, while the send callbacks do nothing. The sessions field and the adapter's list are
 * replaced together on the UI thread, and onViewPressed reads positions from that same field. The
 * listener is removed in onDestroy.
 */
package com.mobile.cc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.SessionDetails;
import com.calvovex.adapter.msgdefine.SessionList;
import com.mobile.cc.R;
import com.mobile.cc.activity.ChatRoomActivity;
import com.mobile.cc.adapt.SessionListAdapter;
import com.mobile.widget.SystemTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.listener.ViewActionListener;
import app.message.MessageDispatcher;
import app.message.SdkHolder;
import callback.GroupEventListener;

/**
 * Session list tab: the chats from the SDK's message store, newest first. Tapping one opens its
 * chat. The list is read again on every incoming message and on refresh.
 */
public class SessionFragment extends BaseFragment implements ViewActionListener, GroupEventListener {
    public SessionListAdapter adapter;
    /**
     * Each refresh replaces this list rather than changing it in place, and only the UI thread
     * assigns it.
     */
    public List<SessionDetails> sessions = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_session;
    }

    @Override
    public void initData() {
        SystemTitle systemTitle = rootView.findViewById(R.id.system_title);
        systemTitle.setTitleText(getString(R.string.tab_session));
        RecyclerView list = rootView.findViewById(R.id.rv_sessions);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SessionListAdapter(getActivity());
        adapter.setListener(this);
        // The list starts empty until the first refresh lands.
        adapter.setSessions(sessions);
        list.setAdapter(adapter);
        // Registered here and removed in onDestroy; every message event this brings starts a full
        // reload.
        MessageDispatcher.getInstance().addListener(this);
        refresh("");
    }

    /**
     * Reads the sessions off the main thread and shows them on it.
     */
    @Override
    public void refresh(String keyword) {
        // Each call starts its own thread, so loads can overlap; whichever posts last sets the
        // list.
        new Thread(() -> {
            List<SessionDetails> loaded = new ArrayList<>();
            SessionList sessionList = JniDbMsg.JniGetSessionList(SdkHolder.getSdkManager().GetSdkObJect());
            // A null list or a null result map leaves loaded empty, which clears the rows on
            // screen.
            if (sessionList != null && sessionList.mResult != null) {
                loaded.addAll(sessionList.mResult.values());
            }
            // Sorting also runs off the UI thread: times 300, 100, 200 come out as 300, 200, 100.
            Collections.sort(loaded, new SessionComparator());
            // When rootView is null the loaded list is dropped and nothing is shown.
            if (rootView != null) {
                rootView.post(() -> {
                    // Assigned on the UI thread, so the list onViewPressed indexes changes only
                    // between UI events.
                    sessions = loaded;
                    adapter.setSessions(sessions);
                    adapter.notifyDataSetChanged();
                });
            }
        }).start();
    }

    @Override
    public void onViewPressed(View v, int viewPosition) {
        // viewPosition comes from the tapped row and indexes this list, so it must match the list
        // given to the adapter.
        SessionDetails session = sessions.get(viewPosition);
        Bundle bundle = new Bundle();
        // These are the same three keys (id, cid, type) that the conference screen's openChatRoom
        // sends.
        bundle.putString("id", session.sSesId);
        bundle.putString("cid", session.sCid);
        bundle.putInt("type", session.type);
        Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onViewReleased(View v, int viewPosition) {
    }

    @Override
    public boolean onViewLongPressed(View v, int viewPosition) {
        // Returns false, so long presses are not consumed.
        return false;
    }

    @Override
    public void onIncomingMessage(MsgStruct msg) {
        refresh("");
    }

    @Override
    public void onReceived(MsgStruct msg) {
        refresh("");
    }

    @Override
    public void onHistoryLoaded() {
        refresh("");
    }

    @Override
    public void onSendFailed(String msgId) {
    }

    @Override
    public void onSendSuccess(String msgId) {
    }

    @Override
    public void onSending(String msgId) {
    }

    @Override
    public void onDestroy() {
        MessageDispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Newest session first, by the time of its last message.
     */
    public static class SessionComparator implements Comparator<SessionDetails> {
        @Override
        public int compare(SessionDetails a, SessionDetails b) {
            // The arguments are swapped to sort in descending order, and Long.compare avoids the
            // overflow that subtracting times could cause. With b at 500 and a at 200 the result
            // is positive, so a sorts after b.
            return Long.compare(b.llSestime, a.llSestime);
        }
    }
}
