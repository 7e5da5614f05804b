/*
 * Binds chat session summaries to rows showing an avatar, name, time, last message, a send-state
 * icon and an unread count. setSessions stores the list reference without notifying, so the caller
 * refreshes the RecyclerView afterwards. Row taps and long presses go to an optional
 * ViewActionListener, which must be set before rows are created. Message text is passed through
 * EmotionSpanHelper, and times are formatted through DateUtil.
 */
package com.mobile.cc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.calvovex.adapter.msgdefine.SessionDetails;

import app.core.listener.ViewActionListener;
import app.avatar.AvatarImageLoader;
import app.avatar.DateUtil;
import app.avatar.EmotionSpanHelper;

import java.util.Date;
import java.util.List;

public class SessionListAdapter extends RecyclerView.Adapter<SessionListAdapter.SessionViewHolder> {
	public ViewActionListener listener;
	public Context context;
	public List<SessionDetails> sessions;

	public SessionListAdapter(Context context) {
		getClass().getSimpleName();
		this.context = context;
	}

	public void setListener(ViewActionListener listener) {
		this.listener = listener;
	}

	public void setSessions(List<SessionDetails> mDatas) {
		this.sessions = mDatas;
	}

	@Override
	public SessionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.session_item, null);
		final SessionViewHolder holder = new SessionViewHolder(view);
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onViewPressed(view, holder.getAdapterPosition());
				}
			});

			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					listener.onViewLongPressed(view, holder.getAdapterPosition());
					return true;
				}
			});
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(SessionViewHolder holder, int position) {
		// A position past the end of the list returns early, leaving whatever the recycled row
		// showed before.
		if (position >= sessions.size()) {
			return;
		}

		SessionDetails session = sessions.get(position);

		holder.nameView.setText(session.sName);

		// 日期
		holder.timeView.setText(DateUtil.formatSessionTime(new Date(sessions.get(position).llSestime),context));

		//消息内容
		holder.contentView.setText(EmotionSpanHelper.addEmotionSpans(1,context,holder.contentView,session.sMsgContent));
		
		// 消息状态
		if (session.iMsgStatus == 0
				|| session.iMsgStatus == 1) {
			// For status 0 or 1, the sending icon is shown until the time elapsed since llSestime,
			// measured against currentTimeMillis, reaches the websocket_connect_timeout integer
			// resource; after that the failed icon is shown. Status 2 always shows the failed
			// icon, and any other status clears the icon.
			if ((System.currentTimeMillis() - session.llSestime) >= context.getResources().getInteger(R.integer.websocket_connect_timeout)) {
				holder.contentView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_send_failed), null, null, null);
			} else {
				holder.contentView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_sending), null, null, null);
			}
		} else if (session.iMsgStatus == 2){
			holder.contentView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_send_failed), null, null, null);
		} else {
			holder.contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		// 未读消息
		if (session.unreadnum > 0) {
			// INVISIBLE rather than GONE keeps the badge's space in the row layout when there are
			// no unread messages.
			holder.unreadView.setVisibility(View.VISIBLE);
			holder.unreadView.setText(String.valueOf(session.unreadnum));
		} else {
			holder.unreadView.setVisibility(View.INVISIBLE);
		}

		if (session.type == 1) {//单聊
			// Only type 1 sessions load a per-contact avatar, keyed by sSesId and sCid and drawn
			// as an oval. Other listed types get a fixed drawable after their tag is cleared. A
			// type not listed here keeps the image and oval setting from the previous binding.
			holder.avatarView.setOval(true);
			AvatarImageLoader.getInstance().loadAvatarCacheFirst(context,session.sSesId, session.sCid,holder.avatarView,null);
		} else if (session.type == 2){//群聊
			holder.avatarView.setTag(null);
			holder.avatarView.setOval(false);
			holder.avatarView.setImageResource(R.drawable.ic_group);
		} else if (session.type == 3){//讨论组
			holder.avatarView.setTag(null);
			holder.avatarView.setImageResource(R.drawable.ic_discuss);
		} else if (session.type == 4){//日程
			holder.avatarView.setTag(null);
			holder.avatarView.setImageResource(R.drawable.ic_schdule);
		} else if (session.type == 5){//系统消息类型
			holder.avatarView.setTag(null);
			holder.avatarView.setImageResource(R.drawable.ic_system);
		} else if (session.type == 7){//智慧助理
			holder.avatarView.setTag(null);
			holder.avatarView.setImageResource(R.drawable.ic_assistant);
		}
		
	}

	@Override
	public int getItemCount() {
		return sessions == null ? 0 : sessions.size();
	}

	public class SessionViewHolder extends RecyclerView.ViewHolder {
		public RoundedImageView avatarView;
		public TextView nameView;
		public TextView timeView;
		public TextView contentView;
		public TextView unreadView;

		public SessionViewHolder(View itemView) {
			super(itemView);

			avatarView = itemView.findViewById(R.id.session_avatar);
			nameView = itemView.findViewById(R.id.session_name);
			timeView = itemView.findViewById(R.id.session_time);
			contentView = itemView.findViewById(R.id.session_content);
			unreadView = itemView.findViewById(R.id.session_unread_num);
		}
	}

}
