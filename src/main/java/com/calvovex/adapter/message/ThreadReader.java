/*
 * Runs one background read session: it checks the native SDK handle, logs in over the websocket,
 * then blocks on the native receive call in a loop and forwards each received message to the
 * IMessageHandler. The loop ends only when a receive returns null with last error
 * NE_BREAK_WEBSOCKET. kill() from another thread sets a flag under the lock, and that flag decides
 * how the exit is reported: onReaderKilled after resetting the connection, or onDisconnected.
 */
package com.calvovex.adapter.message;

import android.util.Log;

import com.calvovex.adapter.jnipack.JniNet;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;
import com.calvovex.adapter.msgdefine.IMsgRecv;
import com.calvovex.adapter.msgdefine.MsgUnknow;
import com.calvovex.adapter.sdkmanager.SdkManager;

public final class ThreadReader
		extends Thread {
	private static final String TAG = "ThreadReader";
	private SdkManager sdkManager = null;
	private IMessageHandler handler = null;
	private final Object lock = new Object();
	/** 是否主动要求停止 */
	private boolean stopped = false;

	public ThreadReader(SdkManager sdksManager, IMessageHandler hd) {
		super();
		sdkManager = sdksManager;
		handler = hd;
	}

	public SdkManager getSdkManager() {
		return this.sdkManager;
	}

	public void run() {
		super.run();
		long sdkHandle = sdkManager.GetSdkObJect();
		if (sdkHandle == 0) {
			Log.i(TAG, "sdkHandle invalid!");
			handler.onDisconnected();
			return;
		}
		// 登录
		if (false == sdkManager.LoginWebSocket()) {
			Log.i(TAG, "login failed!");
			handler.onLoginWebSockFail(sdkManager.GetLastErrorCode());
			return;
		}

		Log.i(TAG, "ThreadReader loginWebsocket success");
		handler.onConnected();
		while (1 == 1) {
			// A null result whose last error is anything other than NE_BREAK_WEBSOCKET just loops
			// back to receive again.
			IMsgRecv msr = JniNet.JniRecvMsgFromServer(sdkHandle, -1);
			if (msr instanceof MsgUnknow) {
				MsgUnknow mk = (MsgUnknow) msr;
				Log.i(TAG, "服务器返回消息:" + mk.sJson);
			}
			if (null == msr) {
				if (sdkManager.GetLastErrorCode() == JniErrCode.NE_BREAK_WEBSOCKET) {
					boolean wasStopped;
					synchronized (lock) {
						wasStopped = stopped;
						if (stopped) {
							Log.i(TAG, "stopping reading ....");
							JniNet.JniResetConnect(sdkHandle);
							handler.onReaderKilled();
						} else {
							Log.i("read", "run: message failed");
						}
					}
					Log.i("read", "JniRecvMsgFromServer:run: quit!");
					// onDisconnected is called outside the lock, and only when no kill was
					// requested before the break was seen.
					if (!wasStopped) {
						handler.onDisconnected();
					}
					return;
				}
			} else {
				Log.i(TAG,
						"JniRecvMsgFromServer---end--> "
								+ msr.GetMsgType().name());
				handler.onMessage(msr);
			}
		}
	}

	public void kill() {
		synchronized (lock) {
			if (!stopped) {
				stopped = true;
			}
		}

	}

	public boolean isKilled() {
		synchronized (lock) {
			return stopped;
		}
	}

}
