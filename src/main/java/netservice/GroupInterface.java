/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package netservice;
/**
 * Callback contract handed to INetService2.registerGroupListener as a binder; the registering side
 * implements Stub, and the other side calls it through whatever asInterface yields, either that
 * object itself or a Proxy.
 */
public interface GroupInterface extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements netservice.GroupInterface
  {
    /**
     * Interface token that every Proxy call writes first and every Stub case checks; both
     * processes must hold the same string, or enforceInterface rejects the call with a
     * SecurityException.
     */
    private static final java.lang.String DESCRIPTOR = "netservice.GroupInterface";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering the descriptor makes queryLocalInterface on this binder return the object
      // itself, which is how asInterface tells a caller in the same process from a remote one.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an netservice.GroupInterface interface,
     * generating a proxy if needed.
     */
    public static netservice.GroupInterface asInterface(android.os.IBinder obj)
    {
      // A null binder, such as a listener registered as null, yields a null interface rather than
      // a proxy.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // In the owning process the object is returned as is, so calls run directly on the caller's
      // thread with no parceling, and Parcelable arguments reach the method as the caller's own
      // objects.
      if (((iin!=null)&&(iin instanceof netservice.GroupInterface))) {
        return ((netservice.GroupInterface)iin);
      }
      // Otherwise calls go through a Proxy; a fresh one is made on every asInterface call, so two
      // results for the same binder are different objects.
      return new netservice.GroupInterface.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Each case checks the token, reads arguments in exactly the order the matching Proxy method
     * wrote them, invokes the method, then writes the no-exception header that the Proxy's
     * readException consumes; returning true marks the code as handled.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // The descriptor query is answered without enforceInterface, since the caller is asking
        // which interface this binder speaks.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onGroupListDownloaded:
        {
          // The token check comes first so a parcel built for another interface is rejected before
          // any argument is read.
          data.enforceInterface(descriptor);
          this.onGroupListDownloaded();
          // Reached only when the method returns normally; if it throws, the exception leaves
          // onTransact instead and no header is written here.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onGroupListDownloadFailed:
        {
          data.enforceInterface(descriptor);
          this.onGroupListDownloadFailed();
          reply.writeNoException();
          return true;
        }
        // Two strings read as gid then cid, mirroring Proxy.onJoinedGroup; reading them the other
        // way round would swap the values with no error, since both are strings.
        case TRANSACTION_onJoinedGroup:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onJoinedGroup(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onGroupCreateFailed:
        {
          data.enforceInterface(descriptor);
          this.onGroupCreateFailed();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onGroupActionDetail:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StGpAction _arg0;
          // A leading int marks presence: nonzero means a StGpAction follows and is rebuilt
          // through its CREATOR, 0 means the caller passed null and the method receives null.
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StGpAction.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onGroupActionDetail(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSingleGroupDetailDownLoaded:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onSingleGroupDetailDownLoaded(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onGroupDetailsDownloaded:
        {
          data.enforceInterface(descriptor);
          this.onGroupDetailsDownloaded();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onGroupApplyPowerDown:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onGroupApplyPowerDown(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onGroupGetOwnerResult:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.jnipack.jniclass.StGpGetOwnerResult _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.jnipack.jniclass.StGpGetOwnerResult.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onGroupGetOwnerResult(_arg0);
          reply.writeNoException();
          return true;
        }
        // Codes outside this switch go to Binder's own handling, which covers the platform's
        // reserved codes and returns false for anything else.
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Cross-process side: every method obtains two pooled Parcels, writes the token and arguments,
     * transacts with flags 0 so the calling thread blocks until the remote method returns, then
     * calls readException to rethrow any exception recorded in the reply.
     */
    private static class Proxy implements netservice.GroupInterface
    {
      /**
       * Binder of the remote Stub; asBinder hands it back so the proxy can be passed on or wrapped
       * again.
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
      /**
       * Returns the same token the Stub checks; it is not one of the GroupInterface methods.
       */
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onGroupListDownloaded() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 makes the call synchronous; a remote process that has died surfaces here as a
          // RemoteException.
          mRemote.transact(Stub.TRANSACTION_onGroupListDownloaded, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // Both Parcels return to the pool in finally, so they are released even when transact or
          // readException throws; neither may be touched after recycle.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onGroupListDownloadFailed() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onGroupListDownloadFailed, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onJoinedGroup(java.lang.String gid, java.lang.String cid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(gid);
          _data.writeString(cid);
          mRemote.transact(Stub.TRANSACTION_onJoinedGroup, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onGroupCreateFailed() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onGroupCreateFailed, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onGroupActionDetail(com.calvovex.adapter.group.StGpAction gpAction) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Null is sent as a single 0; otherwise 1 followed by the object's own writeToParcel
          // output, which the Stub reads back with StGpAction.CREATOR.
          if ((gpAction!=null)) {
            _data.writeInt(1);
            gpAction.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onGroupActionDetail, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSingleGroupDetailDownLoaded(java.lang.String gid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(gid);
          mRemote.transact(Stub.TRANSACTION_onSingleGroupDetailDownLoaded, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onGroupDetailsDownloaded() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onGroupDetailsDownloaded, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onGroupApplyPowerDown(java.lang.String powerApplyDown) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(powerApplyDown);
          mRemote.transact(Stub.TRANSACTION_onGroupApplyPowerDown, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onGroupGetOwnerResult(com.calvovex.adapter.jnipack.jniclass.StGpGetOwnerResult result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same presence flag as onGroupActionDetail, read back by the onGroupGetOwnerResult case
          // through StGpGetOwnerResult.CREATOR.
          if ((result!=null)) {
            _data.writeInt(1);
            result.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onGroupGetOwnerResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes are FIRST_CALL_TRANSACTION, which is 1, plus the method's position:
     * onGroupListDownloaded is 1 and onGroupGetOwnerResult is 1 + 8 = 9. Both sides must be built
     * from the same list, since inserting or reordering a method shifts every later code.
     */
    static final int TRANSACTION_onGroupListDownloaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onGroupListDownloadFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onJoinedGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onGroupCreateFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onGroupActionDetail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onSingleGroupDetailDownLoaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onGroupDetailsDownloaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_onGroupApplyPowerDown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_onGroupGetOwnerResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
  }
  /**
   * Through a Proxy each call can fail with RemoteException when the transaction fails; through a
   * same-process Stub it is a plain method call.
   */
  public void onGroupListDownloaded() throws android.os.RemoteException;
  public void onGroupListDownloadFailed() throws android.os.RemoteException;
  public void onJoinedGroup(java.lang.String gid, java.lang.String cid) throws android.os.RemoteException;
  public void onGroupCreateFailed() throws android.os.RemoteException;
  public void onGroupActionDetail(com.calvovex.adapter.group.StGpAction gpAction) throws android.os.RemoteException;
  public void onSingleGroupDetailDownLoaded(java.lang.String gid) throws android.os.RemoteException;
  public void onGroupDetailsDownloaded() throws android.os.RemoteException;
  public void onGroupApplyPowerDown(java.lang.String powerApplyDown) throws android.os.RemoteException;
  public void onGroupGetOwnerResult(com.calvovex.adapter.jnipack.jniclass.StGpGetOwnerResult result) throws android.os.RemoteException;
}
