/*
 * Runs small-file uploads and downloads on a looper thread: run() prepares the looper and creates
 * a SamllFileHandler, and postmsg or downfile queue a job to it as message 1001 or 1002. The
 * handler does the upload or download work, reports through IMessageHandler, then calls kill().
 * kill() quits the looper, so the thread finishes after its first handled message. Jobs posted
 * before run() has created the handler are logged and return false.
 */
package com.calvovex.adapter.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calvovex.adapter.jnipack.JniSmallFile;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFile;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpFileResult;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpSign;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpSignResult;
import com.calvovex.adapter.msgdefine.IMsgSend;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgImage;
import com.calvovex.adapter.msgdefine.submsg.MsgVoice;
import com.calvovex.adapter.sdkmanager.SdkManager;

public class ThreadSmallFileHandler
		extends Thread {
	private static final String TAG = "ThreadSamllFile";
	private static final long DELAY_WAIT = 0; // 发送延时时间

	private final SdkManager sdkManager;
	private SamllFileHandler handler = null;
	private IMessageHandler handler_callback = null;

	public ThreadSmallFileHandler(SdkManager sdksManager, IMessageHandler hd) {
		super();

		sdkManager = sdksManager;
		handler_callback = hd;
	}

	/**
	 * Quitting the looper makes Looper.loop() in run() return, which ends the thread; nulling
	 * handler makes later posts return false.
	 */
	public void kill() {
		if (handler != null) {
			handler.getLooper().quit();
		}
		handler = null;
	}

	/**
	 * Returns false if the handler does not exist yet or was cleared by kill(); otherwise returns
	 * what Handler.sendMessage reports, which is false once the looper has quit.
	 */
	public boolean postmsg(IMsgSend msg) {
		Message gg = new Message();
		gg.what = 1001;
		gg.obj = msg;
		if (handler != null) {
			return handler.sendMessage(gg);
		} else {
			Log.i(TAG, "post handler is null!");
		}
		return false;
	}

	public boolean downfile(DownFile df) {
		Message gg = new Message();
		gg.what = 1002;
		gg.obj = df;
		if (handler != null) {
			return handler.sendMessage(gg);
		} else {
			Log.i(TAG, "post handler is null!");
		}
		return false;
	}

	public void run() {
		Looper.prepare();
		handler = new SamllFileHandler(sdkManager, handler_callback, this);
		Looper.loop();
	}

	public static class SamllFileHandler
			extends Handler {
		private IMessageHandler msghandler = null;
		private final long sdkHandle;
		private ThreadSmallFileHandler tsf;

		public SamllFileHandler(SdkManager sdkManager, IMessageHandler mh,
								ThreadSmallFileHandler t) {
			sdkHandle = sdkManager.GetSdkObJect();
			msghandler = mh;
			tsf = t;
		}

		/**
		 * bResult stays false only for a message code other than 1001 or 1002, and that case is
		 * reported as onSendFailed.
		 */
		public void handleMessage(Message msg) {
			boolean bResult = false;
			switch (msg.what) {
				case 1001:
					UpFileResult ufr = new UpFileResult();
					ufr.setMsgWait((IMsgSend) msg.obj);
					if (ufr.getMsgWait() instanceof SendMsgBody) {
						SendMsgBody smb = ((SendMsgBody) ufr.getMsgWait());
						for (int i = 0; i < smb.mbSendMessage.GetListMsgBody().size(); i++) {
							ISubMsg sm = (ISubMsg) smb.mbSendMessage.GetListMsgBody().get(i);
							// 2: voice, 1: image
							if (sm.getMsgType() == 2
									|| sm.getMsgType() == 1) {
								if (sm.getMsgType() == 2) {
									MsgVoice mv = (MsgVoice) sm;
									UpSign uf = new UpSign();
									uf.setFile(mv.getLocFile());
									// This is always false in the voice branch; only images get
									// true.
									uf.setThumbNail(sm.getMsgType() == 1);
									uf.setFileType(1);
									UpSignResult usr = JniSmallFile.JniUpFile(
											sdkHandle, uf);
									ufr.addFileResult(usr);
									mv.setKey(usr.getKey());
									mv.setCacheTime(usr.getCacheTime());
									mv.setLocFile(usr.getLocalFile());
									mv.setUrl(usr.getUrl());

								} else if (sm.getMsgType() == 1) {
									MsgImage mv = (MsgImage) sm;
									UpSign uf = new UpSign();
									uf.setFile(mv.getLocFile());
									uf.setThumbNail(sm.getMsgType() == 1);
									uf.setFileType(1);
									UpSignResult usr = JniSmallFile.JniUpFile(
											sdkHandle, uf);

									ufr.addFileResult(usr);

									mv.setKey(usr.getKey());
									mv.setCacheTime(usr.getCacheTime());
									mv.setLocFile(usr.getLocalFile());
									mv.setUrl(usr.getUrl());

								}
							}
						}
					}

					// Reached for every 1001 message, including one that is not a SendMsgBody,
					// which carries no file results.
					msghandler.onSendMsgSmallFile(ufr);
					bResult = true;
					break;
				case 1002:
					// The cast relies on downfile having queued a DownFile; a null obj is handed
					// to the native call as it is.
					DownFile df = (DownFile) msg.obj;
					DownFileResult dfr = JniSmallFile.JniDownFile(sdkHandle, df);
					msghandler.onDownSmallFile(dfr);
					bResult = true;

					break;
			}
			if (bResult == false) {
				Log.d(TAG, "[cc-adapt]writer error!!");
				msghandler.onSendFailed();
			}
			// Quits this looper after each message, so any other messages still queued behind it
			// are dropped without being handled.
			tsf.kill();
		}
	}
}
