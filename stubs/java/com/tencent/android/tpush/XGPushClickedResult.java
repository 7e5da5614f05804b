package com.tencent.android.tpush;

/** Stand-in for Tencent XG/TPNS push's notification click result (not served). */
public class XGPushClickedResult {
    public long actionType;

    public long getActionType() {
        return actionType;
    }
}
