/*
 * An event sub-message holding an event name, an integer user action and a body string, identified
 * to ISubMsg callers by message type 6. Parcelling writes event, action and body in that order,
 * and readToParcel reads them back the same way. CREATOR builds an empty instance and fills it.
 */
package com.calvovex.adapter.msgdefine.submsg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgEvent extends ISubMsg implements Parcelable{
     public	String	event;	//	事件
     public	int	action;	//	用户行为
     public	String	body;	//	事件内容
    public	void	setEvent(String	e){	event	=	e;	}
    public void setAction(int	a){	action = a;	   	}
    public void setBody(String	b){	body = b;	}

    public	String	getEvent(){	return	event;	}
    public int getAction(){	return action ;	    }
    public String getBody(){	return body;	}

    /**
     * 获取消息的类型.
     *
     * @return Message Type
     */
    @Override
    public int getMsgType() {
        return  6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(event);
        dest.writeInt(action);
        dest.writeString(body);
    }
    /**
     * Despite its name, this reads from the parcel; it must mirror the order of writeToParcel, or
     * action would be read from string data.
     */
    public void readToParcel(Parcel source)
    {
        event = source.readString();
        action = source.readInt();
        body =  source.readString();
    }
    public static final Parcelable.Creator<MsgEvent> CREATOR = new Parcelable.Creator<MsgEvent>()
    {
        public MsgEvent createFromParcel(Parcel in)
        {
            MsgEvent mga = new MsgEvent();
            mga.readToParcel(in);
            return mga;
        }

        public MsgEvent[] newArray(int size)
        {
            return new MsgEvent[size];
        }
    };
}
