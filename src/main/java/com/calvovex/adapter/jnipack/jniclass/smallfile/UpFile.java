/*
 * Groups the files to upload, as a list of UpSign entries, together with an associated outgoing
 * message.
 */
package com.calvovex.adapter.jnipack.jniclass.smallfile;

import com.calvovex.adapter.msgdefine.IMsgSend;

import java.util.ArrayList;
import java.util.List;

public class UpFile {
	public List<UpSign> lFile;
	public IMsgSend msWait;
	
	public UpFile() {
		lFile = new ArrayList<UpSign>();
	}
}
