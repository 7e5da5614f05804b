/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package netservice;
/**
 * Defines a Binder IPC contract for eight message-event callbacks: incoming and received messages
 * as MsgStruct, sending, success and failure keyed by a message-id string, a history result with
 * no data, a device notification and a JSON string. Stub.onTransact checks the token, rebuilds the
 * arguments and calls the abstract method, while the Proxy writes them in the same order and makes
 * a blocking transact. Parcelable arguments travel with a presence flag: the int 1 followed by the
 * object's own writeToParcel, or the int 0 alone, so a null on the sending side arrives as null.
 * asInterface picks the local Stub in-process and a Proxy otherwise.
 */
public interface MessageInterface extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements netservice.MessageInterface
  {
    /**
     * Interface token written by the Proxy and checked by enforceInterface, and also the key for
     * queryLocalInterface.
     */
    private static final java.lang.String DESCRIPTOR = "netservice.MessageInterface";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Lets queryLocalInterface on this binder return this object, so in-process callers skip
      // parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an netservice.MessageInterface interface,
     * generating a proxy if needed.
     */
    public static netservice.MessageInterface asInterface(android.os.IBinder obj)
    {
      // A null binder gives null, not a Proxy.
      if ((obj==null)) {
        return null;
      }
      // Returns the local object directly when the binder belongs to this process.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof netservice.MessageInterface))) {
        return ((netservice.MessageInterface)iin);
      }
      // Otherwise a new Proxy is made on every call.
      return new netservice.MessageInterface.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Replies with the descriptor without checking a token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onMessageInConing:
        {
          // Throws SecurityException on a token mismatch before any argument is read.
          data.enforceInterface(descriptor);
          com.calvovex.adapter.msgdefine.MsgStruct _arg0;
          // Reads the presence flag written by the Proxy: any nonzero value means a MsgStruct body
          // follows, and 0 means the sender passed null.
          if ((0!=data.readInt())) {
            // Rebuilds the object from the bytes that MsgStruct.writeToParcel wrote, so both must
            // read and write the same fields in the same order.
            _arg0 = com.calvovex.adapter.msgdefine.MsgStruct.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // May receive null, since the flag path lets a null message through.
          this.onMessageInConing(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onReceived:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.msgdefine.MsgStruct _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.msgdefine.MsgStruct.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // The received callback uses the same flag-then-body layout as the incoming one.
          this.onReceived(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMessageSending:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // A single string id; a null id written by the Proxy reads back as null.
          _arg0 = data.readString();
          this.onMessageSending(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMessageSendSuccess:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onMessageSendSuccess(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onMessageSendFailed:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onMessageSendFailed(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onRequestHistoryResult:
        {
          data.enforceInterface(descriptor);
          // Carries only the token, so the callback gets no arguments.
          this.onRequestHistoryResult();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDevNotify:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.jnipack.jniclass.DevNotify _arg0;
          // The device notification follows the same flag-then-body layout, rebuilt through
          // DevNotify.CREATOR.
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.jnipack.jniclass.DevNotify.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDevNotify(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onFGToAllMessage:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          // Delivered as a raw string; any JSON parsing is left to the implementer.
          this.onFGToAllMessage(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder's default handling and reach none of these methods.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements netservice.MessageInterface
    {
      /**
       * The remote binder is the Proxy's only state.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onMessageInConing(com.calvovex.adapter.msgdefine.MsgStruct msg) throws android.os.RemoteException
      {
        // Pooled parcels, returned in finally even when transact throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token goes first because enforceInterface reads it first.
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 and then the body for a message, or 0 alone for null, matching the Stub's
          // flag check.
          if ((msg!=null)) {
            _data.writeInt(1);
            // Flags 0 mean the object is written as an argument, not as a return value.
            msg.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // A blocking call that returns once the remote onTransact has finished.
          mRemote.transact(Stub.TRANSACTION_onMessageInConing, _data, _reply, 0);
          // Rethrows an exception recorded by the remote side.
          _reply.readException();
        }
        finally {
          // Recycled after readException so the reply is still valid while it is read.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onReceived(com.calvovex.adapter.msgdefine.MsgStruct msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((msg!=null)) {
            _data.writeInt(1);
            msg.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onReceived, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMessageSending(java.lang.String msgid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The id string is the only argument, and the Stub reads it back with readString.
          _data.writeString(msgid);
          mRemote.transact(Stub.TRANSACTION_onMessageSending, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMessageSendSuccess(java.lang.String msgid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(msgid);
          mRemote.transact(Stub.TRANSACTION_onMessageSendSuccess, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onMessageSendFailed(java.lang.String msgid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(msgid);
          mRemote.transact(Stub.TRANSACTION_onMessageSendFailed, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onRequestHistoryResult() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends only the token; the remote callback takes no data.
          mRemote.transact(Stub.TRANSACTION_onRequestHistoryResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDevNotify(com.calvovex.adapter.jnipack.jniclass.DevNotify devNotify) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same presence-flag layout as the message methods, so a null device notification
          // reaches the Stub as null.
          if ((devNotify!=null)) {
            _data.writeInt(1);
            devNotify.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onDevNotify, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onFGToAllMessage(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The string is passed unchanged; the Proxy does not check its format.
          _data.writeString(json);
          mRemote.transact(Stub.TRANSACTION_onFGToAllMessage, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and Stub and Proxy share
     * these constants, so both must come from the same definition.
     */
    static final int TRANSACTION_onMessageInConing = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onMessageSending = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onMessageSendSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onMessageSendFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onRequestHistoryResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onDevNotify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_onFGToAllMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
  }
  public void onMessageInConing(com.calvovex.adapter.msgdefine.MsgStruct msg) throws android.os.RemoteException;
  public void onReceived(com.calvovex.adapter.msgdefine.MsgStruct msg) throws android.os.RemoteException;
  public void onMessageSending(java.lang.String msgid) throws android.os.RemoteException;
  public void onMessageSendSuccess(java.lang.String msgid) throws android.os.RemoteException;
  public void onMessageSendFailed(java.lang.String msgid) throws android.os.RemoteException;
  public void onRequestHistoryResult() throws android.os.RemoteException;
  public void onDevNotify(com.calvovex.adapter.jnipack.jniclass.DevNotify devNotify) throws android.os.RemoteException;
  public void onFGToAllMessage(java.lang.String json) throws android.os.RemoteException;
}
