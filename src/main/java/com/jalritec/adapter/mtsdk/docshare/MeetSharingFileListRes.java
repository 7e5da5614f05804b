/*
 * List of a meeting's shared files; data starts empty, never null.
 */
package com.jalritec.adapter.mtsdk.docshare;

import java.util.ArrayList;
import java.util.List;

public class MeetSharingFileListRes {
    public List<MeetSharingFile> data = new ArrayList<>();
}
