/*
 * A group-action sub-message that wraps one StGpAction object, reported to ISubMsg callers as
 * message type 4, with a CREATOR that builds instances through readToParcel.
 */
package com.calvovex.adapter.msgdefine.submsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.group.StGpAction;

public class MsgGpAction extends ISubMsg implements Parcelable
{
    /**
     * Starts non-null so getGpAction returns an object on a fresh instance; setGpAction replaces
     * the reference rather than copying the object.
     */
    public StGpAction msgAction = new StGpAction();

    public void setGpAction(StGpAction sga)
    {
        msgAction =sga;
    }

    public StGpAction getGpAction()
    {
        return msgAction;
    }

    @Override
    /**
     * 获取消息的类型.
     *
     * @return Message Type
     */
    public int getMsgType() {
        return 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    public void readToParcel(Parcel dest)
    {
    }
    public static final Parcelable.Creator<MsgGpAction> CREATOR = new Parcelable.Creator<MsgGpAction>()
    {
        public MsgGpAction createFromParcel(Parcel in)
        {
            MsgGpAction mga = new MsgGpAction();
            mga.readToParcel(in);
            return mga;
        }

        public MsgGpAction[] newArray(int size)
        {
            return new MsgGpAction[size];
        }
    };
}
