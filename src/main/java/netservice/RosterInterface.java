/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package netservice;
/**
 * Defines a Binder IPC contract for two roster-update callbacks: a size sent as a long, and a
 * result with an int code and a message string. The receiving side subclasses Stub, whose
 * onTransact checks the interface token, reads the arguments in the Proxy's write order and calls
 * the abstract method. The sending side gets a Proxy from asInterface, or the Stub itself when it
 * is in the same process. Each Proxy call makes a blocking transact and rethrows any exception
 * from the reply.
 */
public interface RosterInterface extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements netservice.RosterInterface
  {
    /**
     * Serves both as the token checked by enforceInterface and as the key for queryLocalInterface.
     */
    private static final java.lang.String DESCRIPTOR = "netservice.RosterInterface";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object so asInterface can return it directly within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an netservice.RosterInterface interface,
     * generating a proxy if needed.
     */
    public static netservice.RosterInterface asInterface(android.os.IBinder obj)
    {
      // A null binder yields null.
      if ((obj==null)) {
        return null;
      }
      // A local hit avoids parceling entirely.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof netservice.RosterInterface))) {
        return ((netservice.RosterInterface)iin);
      }
      // A remote binder gets a new Proxy on every call.
      return new netservice.RosterInterface.Stub.Proxy(obj);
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
        // Replies with the descriptor without enforcing a token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onRosterUpdateSize:
        {
          // Throws SecurityException when the token is not DESCRIPTOR.
          data.enforceInterface(descriptor);
          long _arg0;
          // Must be readLong to match the Proxy's writeLong; reading an int here would misalign
          // the parcel.
          _arg0 = data.readLong();
          this.onRosterUpdateSize(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onRosterUpdateResult:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The int comes before the String, the same order the Proxy writes them.
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onRosterUpdateResult(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed here fall back to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements netservice.RosterInterface
    {
      /**
       * The Proxy's only state.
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
      @Override public void onRosterUpdateSize(long size) throws android.os.RemoteException
      {
        // Pooled parcels that are always recycled in finally.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(size);
          // A blocking two-way call, since flags are 0.
          mRemote.transact(Stub.TRANSACTION_onRosterUpdateSize, _data, _reply, 0);
          // Rethrows an exception raised on the remote side.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onRosterUpdateResult(int result, java.lang.String message) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(result);
          _data.writeString(message);
          mRemote.transact(Stub.TRANSACTION_onRosterUpdateResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Sequential codes from FIRST_CALL_TRANSACTION, shared by Stub and Proxy.
     */
    static final int TRANSACTION_onRosterUpdateSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onRosterUpdateResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public void onRosterUpdateSize(long size) throws android.os.RemoteException;
  public void onRosterUpdateResult(int result, java.lang.String message) throws android.os.RemoteException;
}
