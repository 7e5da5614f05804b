/*
 * Does a single small-file job on its own thread: setUpTask or downfile picks the job and stores
 * its input, then start() runs it once. An upload walks the parts of a SendMsgBody and uploads
 * each voice or image part's local file through the native layer. It writes the returned key,
 * cache time, local file and URL back into that part, then hands the collected results to
 * onSendMsgSmallFile. A download passes the DownFile to the native call and reports through
 * onDownSmallFile.
 */
package com.calvovex.adapter.message;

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

public class ThreadSmallFile
		extends Thread {
	private static final String TAG = "ThreadSamllFile";
	private static final long DELAY_WAIT = 0; // 发送延时时间

	private final SdkManager sdkManager;
	private IMessageHandler handler = null;
	private long lpSdk;

	public ThreadSmallFile(SdkManager sdksManager, IMessageHandler hd) {
		super();
		handler = hd;
		sdkManager = sdksManager;
		lpSdk = sdkManager.GetSdkObJect();
	}

	public void kill() {

	}

	private IMsgSend msWait;
	private int mtSmallFile;
	private DownFile dfWait;

	/**
	 * Selects the upload job (1001); whichever of this and downfile is called last wins, since
	 * both overwrite the job code.
	 */
	public boolean setUpTask(IMsgSend msWait) {
		this.msWait = msWait;
		this.mtSmallFile = 1001;

		return true;
	}

	public boolean downfile(DownFile df) {
		mtSmallFile = 1002;
		dfWait = df;
		return true;
	}

	public void run() {
		// If neither setter was called first, the job code is still 0 and matches no case, so the
		// thread ends without any callback.
		switch (mtSmallFile) {
			case 1001:
				UpFileResult ufr = new UpFileResult();
				ufr.setMsgWait(msWait);
				// A message that is not a SendMsgBody still reaches onSendMsgSmallFile, with no
				// file results added.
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
								// This is always false here, because this branch only runs for
								// type 2; the image branch below gets true.
								uf.setThumbNail(sm.getMsgType() == 1);
								uf.setFileType(1);
								UpSignResult usr = JniSmallFile.JniUpFile(
										lpSdk, uf);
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
										lpSdk, uf);
								ufr.addFileResult(usr);
								mv.setKey(usr.getKey());
								mv.setCacheTime(usr.getCacheTime());
								mv.setLocFile(usr.getLocalFile());
								mv.setUrl(usr.getUrl());
							}
						}
					}
				}
				handler.onSendMsgSmallFile(ufr);
				break;
			case 1002:
				DownFileResult dfr = JniSmallFile.JniDownFile(lpSdk, dfWait);
				handler.onDownSmallFile(dfr);
				break;
		}

	}
}
