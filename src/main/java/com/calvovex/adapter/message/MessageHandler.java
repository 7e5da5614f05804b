/*
 * Moves network events between background threads and a caller-supplied IMessageHandler listener.
 * The class implements IMessageHandler itself. Reader, writer and upload threads call its on...
 * methods, which wrap each event in an android Message and queue it on a MessageCallBack. That
 * Handler then unpacks the event and calls the listener on its own Looper thread. Negative what
 * codes carry connection and status events, and what 1 carries an IMsgRecv, which is sent on by
 * its GetMsgType. For several received types a SendMsgReply acknowledgement goes out through the
 * writer before the listener sees the event. start must run before post, ping or PostMsgReply,
 * because those use the writer that start creates.
 */
package com.calvovex.adapter.message;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvovex.adapter.base.Delegation;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.jnipack.JniNet;
import com.calvovex.adapter.jnipack.jniclass.DevNotify;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo.EM_ITEMOWNER;
import com.calvovex.adapter.jnipack.jniclass.StGpGetOwnerResult;
import com.calvovex.adapter.jnipack.jniclass.roster.JniDeptCount;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpFileResult;
import com.calvovex.adapter.msgdefine.BindAppidNotify;
import com.calvovex.adapter.msgdefine.CRAttrNotify;
import com.calvovex.adapter.msgdefine.CRChatMessage;
import com.calvovex.adapter.msgdefine.CRJoinNotify;
import com.calvovex.adapter.msgdefine.CRJsonNotify;
import com.calvovex.adapter.msgdefine.CRLeaveNotify;
import com.calvovex.adapter.msgdefine.CRRoleChangedNotify;
import com.calvovex.adapter.msgdefine.DocShareActionNotify;
import com.calvovex.adapter.msgdefine.DocShareEndNotify;
import com.calvovex.adapter.msgdefine.DocShareFileStatusNotify;
import com.calvovex.adapter.msgdefine.DocShareStartNotify;
import com.calvovex.adapter.msgdefine.FGToAllMessageNotify;
import com.calvovex.adapter.msgdefine.IMsgRecv;
import com.calvovex.adapter.msgdefine.IMsgRecv.EM_MSGTTYPE;
import com.calvovex.adapter.msgdefine.IMsgSend;
import com.calvovex.adapter.msgdefine.JsonTextMessage;
import com.calvovex.adapter.msgdefine.MsgStatusSet;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.NotifyFromServer;
import com.calvovex.adapter.msgdefine.PowerApplyDown;
import com.calvovex.adapter.msgdefine.RecvMsgReply;
import com.calvovex.adapter.msgdefine.RegPushResult;
import com.calvovex.adapter.msgdefine.SendMsgReply;
import com.calvovex.adapter.msgdefine.UnBindAppidNotify;
import com.calvovex.adapter.sdkmanager.SdkManager;

import com.alibaba.fastjson.JSON;

/**
 * Both a listener (the thread-facing on... methods) and a controller (start, stop, post). The same
 * instance is handed to ThreadReader, ThreadWriter and ThreadSmallFile as their callback.
 */
public class MessageHandler implements IMessageHandler {

	/**
	 * Log tag used by both the outer class and MessageCallBack.
	 */
	private static final String TAG = "MessageReaderHandler";

	/**
	 * Passed to every worker thread, and its GetSdkObJect result identifies the native socket that
	 * JniNet.JniCloseSocket closes.
	 */
	private SdkManager smManager;

	/**
	 * Listener given to start; it is copied into each new MessageCallBack, so changing it later
	 * does not affect a callback that already exists.
	 */
	private IMessageHandler handler;

	/**
	 * Reader and writer are created only while the field is null, so a null field means "start
	 * one"; QuitReader and stop set them back to null after join.
	 */
	private ThreadReader reader;
	private ThreadWriter writer;

	/**
	 * Queue target for every event; until start has run it is null and SendMsgToMsgCenter drops
	 * events.
	 */
	private MessageCallBack mcbManager;
	/**
	 * Guards replacing mcbManager and every listener call in handleMessage, so a new callback
	 * cannot be installed halfway through a dispatch.
	 */
	private final Object omux = new Object();
	/**
	 * Set true in onConnected; set false in onReaderKilled, onDisconnected, onLoginWebSockFail and
	 * QuitReader; volatile because worker threads write it while IsLinked may read it from any
	 * thread.
	 */
	private volatile boolean blIsLinked = false;
	private static final int PINGDELAY = (1000 * 30);

	public MessageHandler(SdkManager cmngr) {
		smManager = cmngr;
	}

	private void SetHandler(IMessageHandler imh) {
		this.handler = imh;
	}

	/**
	 * Uses the no-argument Handler constructor, which binds to the calling thread's Looper, so
	 * start must run on a thread that has one. Messages already queued on a replaced callback
	 * still go to that callback's own listener.
	 */
	private void NewMananger() {
		synchronized (omux) {
			this.mcbManager = new MessageCallBack(this.handler);
		}
	}

	/**
	 * Runs on the Looper thread and turns queued Message objects back into listener calls.
	 */
	public class MessageCallBack extends Handler {
		private IMessageHandler handler;

		public MessageCallBack(IMessageHandler imh) {
			this.handler = imh;
		}

		@Override
		public void handleMessage(Message msg) {
			// Negative codes are connection or status events posted by the outer on... methods;
			// code 1 carries an IMsgRecv; any other code is ignored.
			switch (msg.what) {
			// Posted by onConnected; the writer is placed in obj but is not read here.
			case -100:

				Log.i(TAG, "connected!");
				synchronized(omux){
					if(handler != null){
						handler.onConnected();
					}
				}

				break;
			// Posted by onMsgStatusNotify with a MsgNotify payload.
			case -104:
				MsgNotify mm = (MsgNotify) msg.obj;
				synchronized (omux) {
					if (handler != null) {
						handler.onMsgStatusNotify(mm);
					}
				}
				break;
			// Handled the same way as -104; nothing in this class posts -200.
			case -200:
				Log.i(TAG, "msg stutas notify");
				MsgNotify statusNotify = (MsgNotify) msg.obj;
				synchronized (omux) {
					if (handler != null) {
						handler.onMsgStatusNotify(statusNotify);
					}
				}
				break;
			case -105:
				JniDeptCount jdc = (JniDeptCount) msg.obj;
				synchronized (omux) {
					if (handler != null) {
						handler.onDeptCount(jdc);
					}
				}
				break;
			// arg1 carries the error code given to onLoginWebSockFail.
			case -103:

				synchronized(omux){
					if(handler != null){
						handler.onLoginWebSockFail(msg.arg1);
					}
				}

				break;
			case -102:

				Log.i(TAG, "disconnected!");
				synchronized(omux){
					if(handler != null){
						handler.onDisconnected();
					}
				}

				break;
				
			// Posted by onSendFailed with no payload.
			case -201:

				Log.i(TAG, "msg send failed!");
				synchronized (omux) {
					if (handler != null) {
						handler.onSendFailed();
					}
				}

				break;

			case -101:

				Log.i(TAG, "killed!");
				synchronized(omux){
					if(handler != null){
						handler.onReaderKilled();
					}
				}

				break;

			// Each branch below tests GetMsgType against one type and casts to its class; a type
			// with no matching branch is dropped without a listener call.
			case 1:
				IMsgRecv msg1 = (IMsgRecv) msg.obj;
				Log.i(TAG, "get Remote message  "+msg1.GetMsgType().ordinal());
				// This branch calls the listener directly, without taking omux or checking for
				// null.
				if (msg1 != null&&EM_MSGTTYPE.EM_MSGSTATUS_SET==msg1.GetMsgType()){
					MsgStatusSet status_ = (MsgStatusSet)msg1;
					handler.onMsgStatusChange(status_);
				}else if(msg1!=null&&EM_MSGTTYPE.EM_JSONTEXT==msg1.GetMsgType()){
					JsonTextMessage jsontext=(JsonTextMessage)msg1;
					// Only command 4133 is handled: fastjson parses the JSON text into a
					// PowerApplyDown, which is passed on only when its gid is non-empty; other
					// commands are dropped.
					if(jsontext.cmd==4133){
						PowerApplyDown apply_down=JSON.parseObject(jsontext.jsontext, PowerApplyDown.class);
						if(!apply_down.gid.isEmpty()){		
							handler.onPowerApplyDown(apply_down);
						}
					}
				}
				else if (msg1 != null&&EM_MSGTTYPE.EM_MSGREPLY == msg1.GetMsgType()) {
					RecvMsgReply rmp = (RecvMsgReply) msg1;
					// Replies to commands 1102 and 1302 are turned into a status notification with
					// iStatus 3, not passed to onMsgReply; for example iCmdReply 1302 gives
					// emMsgType EIW_GROUP with the reply's sUid as session id.
					if (rmp.iCmdReply == 1102||rmp.iCmdReply==1302) {
						final MsgNotify mn = new MsgNotify();
						mn.sMsgId = rmp.sMsgId;
						mn.sSesId = rmp.sUid;
						mn.sSesCid = rmp.sCid;
						mn.lMsgTime = rmp.lMsgTime;
						mn.iStatus = 3;

						if (rmp.iCmdReply == 1102) {
							mn.emMsgType = EM_ITEMOWNER.EIW_USER;
						}else if(rmp.iCmdReply == 1302){
							mn.emMsgType = EM_ITEMOWNER.EIW_GROUP;
						}
						synchronized(omux){
							if(handler != null){
								handler.onMsgStatusNotify(mn);
							}
						}

						// This break leaves the whole switch, so onMsgReply below runs only for
						// reply commands other than 1102 and 1302.
						break;
					}

					synchronized(omux){
						if(handler != null){
							handler.onMsgReply(rmp);
						}
					}

				}
				else if(null != msg1 && EM_MSGTTYPE.EM_PING == msg1.GetMsgType()){
					synchronized(omux){
						if(handler != null){
							handler.onMessage(msg1);
						}
					}
				}
				else if (null != msg1 && EM_MSGTTYPE.EM_GPACTION == msg1.GetMsgType()) {
					StGpAction rmp = (StGpAction) msg1;

					// The acknowledgement echoes the command and message id and is queued on the
					// writer before the listener is called, so it goes out even when no listener
					// is set.
					int iCmd = rmp.iCmd;

					SendMsgReply smr = new SendMsgReply();
					smr.iCmd = iCmd;
					smr.sMsgId = rmp.sMsgId;
					PostMsgReply(iCmd, smr);

					synchronized(omux){
						if(handler != null){
							handler.onGpAction(rmp);
						}
					}

				}
				
				else if (null != msg1 && EM_MSGTTYPE.EM_GPINFO == msg1.GetMsgType()) {
					StGpInfo rmp = (StGpInfo) msg1;

					int iCmd = rmp.cmd;

					SendMsgReply smr = new SendMsgReply();
					smr.iCmd = iCmd;
					smr.sMsgId = rmp.sMsgId;
					PostMsgReply(iCmd, smr);

					synchronized(omux){
						if(handler != null){
							handler.onGpInfo(rmp);
						}
					}

				}
				else if (null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_MSG) {

					// Chat messages are acknowledged the same way, but the reply also carries the
					// session id and cid so it names the conversation.
					MsgStruct ms = (MsgStruct) msg1;

					int iCmd = ms.iCmd;

					SendMsgReply smr = new SendMsgReply();
					smr.iCmd = iCmd;
					smr.sMsgId = ms.sMsgId;
					smr.sId = ms.sSesId;
					smr.sCid = ms.sSesCid;
					PostMsgReply(iCmd, smr);

					synchronized(omux){
						if(handler != null){
							handler.onMessage(msg1);
						}
					}

				}
				else if (null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_PUSH_RESULT) {
					// The push registration result is only logged, and only when status is not
					// 200; it never reaches the listener.
					RegPushResult mmm = (RegPushResult) msg1;
					if(mmm.status != 200)
						Log.e(TAG, "register push platform error : " + mmm.info);

				}
				else if (null != msg1 && msg1.GetMsgType() == IMsgRecv.EM_MSGTTYPE.EM_GPGETOWNERRESULT) {
					StGpGetOwnerResult gOwner = (StGpGetOwnerResult)msg1;

					int iCmd = gOwner.iCmd;

					SendMsgReply smr = new SendMsgReply();
					smr.iCmd = iCmd;
					smr.sMsgId = gOwner.sMsgId;
					PostMsgReply(iCmd, smr);

					synchronized(omux) {
						if (handler != null) {
							handler.onGroupGetOwnerResult(gOwner);
						}
					}

				}
				else if (null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_NOTIFY) {

					NotifyFromServer notifyFromServer = (NotifyFromServer)msg1;
					Log.i(TAG, "NotifyFromServer  "+notifyFromServer.cmd);
					// Server notifications are split by cmd: 9004 is a kick, 1000 a logout and
					// 4201 a history result; any other cmd is logged and dropped.
					if(notifyFromServer.cmd==9004){
						synchronized(omux){
							if(handler != null){
								handler.onMsgKickedNotify(notifyFromServer);
							}
						}

					}else if(notifyFromServer.cmd==1000){
						Log.i(TAG, "NotifyFromServer  ");
						synchronized(omux){
							if(handler != null){
								handler.onMsgLogoutNotify(notifyFromServer);
							}
						}

					}else if(notifyFromServer.cmd==4201){
						synchronized(omux){
							if(handler != null){
								handler.onRequestHistoryResult(notifyFromServer);
							}
						}

					}
				}
				else if(null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_DEVNOTIFY){
					DevNotify devNotify = (DevNotify)msg1;

					synchronized(omux){
						if(handler != null){
							handler.onDevNotify(devNotify);
						}
					}

				}

				else if (null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_CHATROOM_JOIN_NOTIFY) {
					// This branch and the chat room, fixed group, doc share and appid branches
					// below forward the event as it is, with no acknowledgement.
					CRJoinNotify joinNotify = (CRJoinNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onChatRoomJoin(joinNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_CHATROOM_LEAVE_NOTIFY) {
					CRLeaveNotify leaveNotify = (CRLeaveNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onChatRoomLeave(leaveNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_CHATROOM_ATTR_NOTIFY) {
					CRAttrNotify attrNotify = (CRAttrNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onChatRoomAttrChanged(attrNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_CHATROOM_ROLE_NOTIFY) {
					CRRoleChangedNotify roleChangedNotify = (CRRoleChangedNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onChatRoomRoleChanged(roleChangedNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_CHATROOM_JSON_NOTIFY) {
					CRJsonNotify jsonNotify = (CRJsonNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onChatRoomJson(jsonNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == EM_MSGTTYPE.EM_CHATROOM_MESSAGE_NOTIFY) {
					CRChatMessage MsgNotify = (CRChatMessage)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onChatRoomMessage(MsgNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == IMsgRecv.EM_MSGTTYPE.EM_FIXEDGROUP_TO_ALL_MESSAGE_NOTIFY) {
					FGToAllMessageNotify jsonNotify = (FGToAllMessageNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onFGToAllMessage(jsonNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == IMsgRecv.EM_MSGTTYPE.EM_DOC_SHARE_START_NOTIFY) {
					DocShareStartNotify jsonNotify = (DocShareStartNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onDocShareStart(jsonNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == IMsgRecv.EM_MSGTTYPE.EM_DOC_SHARE_END_NOTIFY) {
					DocShareEndNotify jsonNotify = (DocShareEndNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onDocShareEnd(jsonNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == IMsgRecv.EM_MSGTTYPE.EM_DOC_SHARE_ACTION_NOTIFY) {
					DocShareActionNotify jsonNotify = (DocShareActionNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onDocShareAction(jsonNotify);
						}
					}
				}

				else if (null != msg1 && msg1.GetMsgType() == IMsgRecv.EM_MSGTTYPE.EM_DOC_SHARE_FILE_STATUS_NOTIFY) {
					DocShareFileStatusNotify jsonNotify = (DocShareFileStatusNotify)msg1;

					synchronized(omux) {
						if (handler != null) {
							handler.onDocShareFileStatus(jsonNotify);
						}
					}
				}
				else if(null != msg1 && msg1.GetMsgType() == IMsgRecv.EM_MSGTTYPE.EM_BIND_APPID_NOTIFY){
					BindAppidNotify notify = (BindAppidNotify)msg1;
					
					synchronized(omux) {
						if (handler != null) {
							handler.onBindAppId(notify);
						}
					}
				}
				else if(null != msg1 && msg1.GetMsgType() == IMsgRecv.EM_MSGTTYPE.EM_UNBIND_APPID_NOTIFY){
					UnBindAppidNotify notify = (UnBindAppidNotify)msg1;
					
					synchronized(omux) {
						if (handler != null) {
							handler.onUnBindAppId(notify);
						}
					}
				}

				break;

			default:
				break;
			}
		}
	}

	/**
	 * A writer that is already running is kept, so repeated start calls reuse the same writer.
	 */
	private void StartWriter() {
		if (this.writer == null) {
			this.writer = new ThreadWriter(smManager,this);
			this.writer.start();
		}
	}

	private void StartReader() {
		if (this.reader == null) {
			this.reader = new ThreadReader(smManager, this);
			this.reader.start();
		}
	}

	/**
	 * Sets the kill flag, clears the link state and closes the native socket, then joins. The
	 * reader field is cleared only if the join finishes; if it is interrupted, the old reference
	 * stays and StartReader will not replace it.
	 */
	private void QuitReader(){
		if (this.reader != null) {
			this.reader.kill();
			blIsLinked = false;
			JniNet.JniCloseSocket(smManager.GetSdkObJect());
			try {
				this.reader.join();
				this.reader = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters: the listener and callback are in place before any thread can report events,
	 * and the writer exists before the new reader starts, because onConnected and incoming
	 * acknowledgements use it. Any old reader is torn down first, so each call leaves exactly one
	 * reader.
	 */
	public void start(IMessageHandler imh) {
		SetHandler(imh);
		NewMananger();
		StartWriter();
		QuitReader();
		StartReader();

	}

	/**
	 * Both threads are signalled before the socket is closed and before either join, so neither
	 * join waits on a thread that was never told to stop. mcbManager is left in place, so events
	 * already queued are still delivered.
	 */
	public void stop() {
		try {
			if (this.reader != null) {
				this.reader.kill();
			}
			if ((this.writer != null)) {
				this.writer.kill();
			}
			JniNet.JniCloseSocket(smManager.GetSdkObJect());
			if (this.reader != null) {
				if (this.reader.isAlive()) {
					this.reader.join();
				}
				this.reader =null;
			}
			if (this.writer != null) {
				if (this.writer.isAlive()) {
					this.writer.join();
				}
				this.writer = null;
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public boolean IsLinked(){
		return blIsLinked;
	}

	/**
	 * Called on a worker thread; it only queues the event, and the listener call happens later in
	 * handleMessage on the Looper thread.
	 */
	@Override
	public void onMessage(IMsgRecv msg) {
		Message m = new Message();
		m.what = 1;
		m.obj = msg;

		this.SendMsgToMsgCenter(m);

	}

	@Override
	public void onConnected() {
		// The connection event is queued first, then blIsLinked is set.
		Message m = new Message();
		m.what = -100;
		m.obj = writer;

		this.SendMsgToMsgCenter(m);
		blIsLinked = true;

	}
	
	@Override
	public void onReaderKilled() {
		Message m = new Message();
		m.what = -101;
		m.obj = null;

		this.SendMsgToMsgCenter(m);
		blIsLinked = false;

	}

	@Override
	public void onDisconnected() {
		Message m = new Message();
		m.what = -102;
		m.obj = null;

		this.SendMsgToMsgCenter(m);
		blIsLinked = false;

	}

	@Override
	public void onLoginWebSockFail(int errcode) {
		Message m = new Message();
		m.what = -103;
		m.arg1 = errcode;
		
		this.SendMsgToMsgCenter(m);
		blIsLinked = false;
		
	}

	/**
	 * Queued under -104, which handleMessage unpacks as a MsgNotify.
	 */
	@Override
	public void onMsgStatusNotify(MsgNotify mNotify) {
		Message m = new Message();
		m.what = -104;
		m.obj = mNotify;
		this.SendMsgToMsgCenter(m);

	}

	@Override
	public void onMsgKickedNotify(NotifyFromServer notifyFromServer) {
		Message m=new Message();
		m.what=-104;
		m.obj=notifyFromServer;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onMsgLogoutNotify(NotifyFromServer notifyFromServer) {
		Message m=new Message();
		m.what=-104;
		m.obj=notifyFromServer;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onPowerApplyDown(PowerApplyDown apply_down) {
		Message m=new Message();
		m.what=-104;
		m.obj=apply_down;
		this.SendMsgToMsgCenter(m);
	}

	/**
	 * Queued under what 1, so handleMessage sends it on to the listener through the
	 * EM_MSGSTATUS_SET branch.
	 */
	@Override
	public void onMsgStatusChange(MsgStatusSet down) {
		Message m = new Message();
		m.what = 1;
		m.obj = down;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onRequestHistoryResult(NotifyFromServer notify) {
		Message m=new Message();
		m.what=-104;
		m.obj=notify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onDevNotify(DevNotify dn) {
		Message m = new Message();
		m.what = 1;
		m.obj = dn;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onMsgReply(RecvMsgReply rmr) {
		Message m = new Message();
		m.what = 1;
		m.obj = rmr;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onGpAction(StGpAction sga) {
		Message m = new Message();
		m.what = 1;
		m.obj = sga;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onGpInfo(StGpInfo sgi) {
		Message m = new Message();
		m.what = 1;
		m.obj = sgi;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onGroupGetOwnerResult(StGpGetOwnerResult gOwner) {
		Message m = new Message();
		m.what = 1;
		m.obj = gOwner;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onDeptCount(JniDeptCount jdc) {
		Message m = new Message();
		m.what = -105;
		m.obj=jdc;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onChatRoomJoin(CRJoinNotify joinNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = joinNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onChatRoomLeave(CRLeaveNotify leaveNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = leaveNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onChatRoomAttrChanged(CRAttrNotify attrNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = attrNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onChatRoomRoleChanged(CRRoleChangedNotify roleChangedNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = roleChangedNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onChatRoomJson(CRJsonNotify jsonNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = jsonNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onChatRoomMessage(CRChatMessage MsgNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = MsgNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onFGToAllMessage(FGToAllMessageNotify jsonNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = jsonNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onDocShareStart(DocShareStartNotify jsonNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = jsonNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onDocShareEnd(DocShareEndNotify jsonNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = jsonNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onDocShareAction(DocShareActionNotify jsonNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = jsonNotify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onDocShareFileStatus(DocShareFileStatusNotify jsonNotify) {
		Message m = new Message();
		m.what = 1;
		m.obj = jsonNotify;
		this.SendMsgToMsgCenter(m);
	}
	
	@Override
	public void onBindAppId(BindAppidNotify notify) {
		Message m = new Message();
		m.what = 1;
		m.obj = notify;
		this.SendMsgToMsgCenter(m);
	}

	@Override
	public void onUnBindAppId(UnBindAppidNotify notify) {
		Message m = new Message();
		m.what = 1;
		m.obj = notify;
		this.SendMsgToMsgCenter(m);
	}

	/**
	 * Called when a small-file upload ends. On success the message waiting for that file is sent
	 * through the writer; on failure or a null result nothing is sent.
	 */
	@Override
	public void onSendMsgSmallFile(UpFileResult ufr) {

		if(ufr != null){
			if(ufr.isSucc()){
				this.writer.post(ufr.getMsgWait());
			}
		}
	}

	@Override
	public void onDownSmallFile(DownFileResult dfr) {
		
	}

	@Override
	public void onSendFailed() {
		Message m = new Message();
		m.what = -201;
		this.SendMsgToMsgCenter(m);
	}

	/**
	 * A message with a small file is parked in the writer with postwaitsend, and a new
	 * ThreadSmallFile is started to upload it; true is returned at once, before the upload ends.
	 * Other messages go straight to writer.post. Both paths need start to have created the writer.
	 */
	public boolean  post(IMsgSend msg) {
		if(msg.IsHaveSmallFile()){
			this.writer.postwaitsend(msg);

			ThreadSmallFile sf = new ThreadSmallFile(smManager,this);
			sf.setUpTask(msg);
			sf.start();
			return true;
		}else {
			return this.writer.post(msg);
		}
	}

	/**
	 * Unlike the IMsgSend overload, this one checks for a missing writer and returns false instead
	 * of posting.
	 */
	public boolean  post(Delegation dgt){
		if (null != this.writer) {
			return this.writer.post(dgt);
		}
		else {
			return false;
		}
	}

	/**
	 * Forwards to the writer's ping and returns its result; start must have created the writer.
	 */
	public boolean ping() {
		return this.writer.ping();
	}

	/**
	 * Overwrites smr.iCmd with iCmd before queuing; the handleMessage callers pass the same
	 * command they already set.
	 */
	public boolean PostMsgReply(int iCmd, SendMsgReply smr) {
		smr.iCmd = iCmd;
		return this.writer.post(smr);
	}


	/**
	 * Holds omux so the callback cannot be replaced during sendMessage; when mcbManager is null
	 * the event is dropped.
	 */
	private boolean SendMsgToMsgCenter(Message msg) {
		synchronized (omux) {
			if (null != this.mcbManager) {
				this.mcbManager.sendMessage(msg);
			}
		}
		return false;
	}

}
