/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package netservice;
/**
 * Remote API whose calls are carried to the process that implements Stub; results come back either
 * as return values, for the eight methods returning boolean or String, or later through listeners
 * handed over by the four register methods.
 */
public interface INetService2 extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements netservice.INetService2
  {
    /**
     * Each case of onTransact checks this token and each Proxy method writes it first, so a peer
     * built with a different string gets a SecurityException from enforceInterface on every call
     * except the descriptor query.
     */
    private static final java.lang.String DESCRIPTOR = "netservice.INetService2";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Ties the descriptor to this object so that a caller in the same process gets the
      // implementation itself from asInterface.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an netservice.INetService2 interface,
     * generating a proxy if needed.
     */
    public static netservice.INetService2 asInterface(android.os.IBinder obj)
    {
      // Null binder in, null interface out, so callers have to check the result before calling
      // through it.
      if ((obj==null)) {
        return null;
      }
      // Returns the object registered by attachInterface only when the binder lives in this
      // process; for a remote binder it is null.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test keeps out a local object registered under this descriptor that does
      // not implement INetService2.
      if (((iin!=null)&&(iin instanceof netservice.INetService2))) {
        return ((netservice.INetService2)iin);
      }
      // Remote case: the new Proxy turns each method call into a blocking transaction on obj.
      return new netservice.INetService2.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Runs in the implementing process for calls that came through a Proxy, on a binder thread
     * rather than the main thread, so implementations can be entered from several threads at once;
     * each case reads exactly what the matching Proxy method wrote, in the same order and with the
     * same types.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Lets a remote caller ask for the interface name; the query carries no token, so there is
        // no enforceInterface here.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          // Returning true tells Binder the code was handled and the reply is to be sent back.
          return true;
        }
        case TRANSACTION_login:
        {
          // Arguments come back as logName, pwd, iCaptcha, the order Proxy.login wrote them; the
          // int is read with readInt to match writeInt.
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          this.login(_arg0, _arg1, _arg2);
          // Written before any result, because the Proxy's readException reads this header before
          // it reads anything else.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startWebSocketLogin:
        {
          data.enforceInterface(descriptor);
          this.startWebSocketLogin();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isLoggedIn:
        {
          data.enforceInterface(descriptor);
          // The boolean result travels as an int after the no-exception header: 1 for true, 0 for
          // false, and the Proxy treats any nonzero value as true.
          boolean _result = this.isLoggedIn();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_clearConnecting:
        {
          data.enforceInterface(descriptor);
          this.clearConnecting();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerLoginListener:
        {
          data.enforceInterface(descriptor);
          netservice.LoginInterface _arg0;
          // readStrongBinder yields the binder the caller wrote, or null if it sent a null
          // listener; it is wrapped by LoginInterface.Stub.asInterface before being registered.
          _arg0 = netservice.LoginInterface.Stub.asInterface(data.readStrongBinder());
          this.registerLoginListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerMessageListener:
        {
          data.enforceInterface(descriptor);
          netservice.MessageInterface _arg0;
          _arg0 = netservice.MessageInterface.Stub.asInterface(data.readStrongBinder());
          this.registerMessageListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerRosterListener:
        {
          data.enforceInterface(descriptor);
          netservice.RosterInterface _arg0;
          _arg0 = netservice.RosterInterface.Stub.asInterface(data.readStrongBinder());
          // Registered the same way as the login listener, through
          // RosterInterface.Stub.asInterface.
          this.registerRosterListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerGroupListener:
        {
          data.enforceInterface(descriptor);
          netservice.GroupInterface _arg0;
          // For GroupInterface the wrap is shown: a null binder gives a null listener, a binder
          // from this process gives the caller's own object, and a remote one gives a proxy whose
          // callbacks block the calling thread in this process until the listener's process
          // returns.
          _arg0 = netservice.GroupInterface.Stub.asInterface(data.readStrongBinder());
          this.registerGroupListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setAttribute:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StAttribute _arg0;
          // Presence flag: 0 means the caller passed null and setAttribute receives null; any
          // other value means an StAttribute follows and is rebuilt through its CREATOR.
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StAttribute.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          boolean _result = this.setAttribute(_arg0);
          reply.writeNoException();
          // setAttribute's result goes after the no-exception header as 1 or 0.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_fetchGroupDetail:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          // Read as first string then second and passed on as cid then gid, matching
          // Proxy.fetchGroupDetail; setGroupOption sends gid before cid instead.
          this.fetchGroupDetail(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_generateGuid:
        {
          data.enforceInterface(descriptor);
          // The String result may be null; writeString and readString carry null through as null.
          java.lang.String _result = this.generateGuid();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_bindToken:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // platform is read as an int and token as a string, in that order.
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.bindToken(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setGroupOption:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          // Three strings then an int, in the order gid, cid, field, value.
          this.setGroupOption(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setGroupMembersOption:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          java.util.List<com.calvovex.adapter.group.StUser> _arg4;
          // The list is read as a count followed by its elements; a count of -1 means the caller
          // sent null and the method receives null, otherwise it gets a new ArrayList built
          // through StUser.CREATOR.
          _arg4 = data.createTypedArrayList(com.calvovex.adapter.group.StUser.CREATOR);
          boolean _result = this.setGroupMembersOption(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          // The boolean result follows the header as 1 or 0.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_requestHistoryMessage:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          // requestHistoryMessage receives cid, sid and type in that order.
          this.requestHistoryMessage(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setAdmin:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StGpObject _arg0;
          // setAdmin, setOwner, setMemberVcard, removeGroupMember, inviteGroupUser and
          // applyJoinGroup each take one StGpObject behind this same presence flag, so each may
          // receive null.
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StGpObject.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.setAdmin(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setOwner:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StGpObject _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StGpObject.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // Same layout as setAdmin; only the transaction code tells the two apart.
          this.setOwner(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setMemberVcard:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StGpObject _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StGpObject.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.setMemberVcard(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_pushJson:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          // The JSON arrives as a plain string; this layer does not parse it.
          this.pushJson(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_sendMsg:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.msgdefine.SendMsgBody _arg0;
          // SendMsgBody uses the same presence flag, so a null body reaches sendMsg as null.
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.msgdefine.SendMsgBody.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.sendMsg(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_refreshRoster:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Any nonzero int reads as true, so the Proxy's 1 and 0 map back to forceUpdate.
          _arg0 = (0!=data.readInt());
          this.refreshRoster(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_logout:
        {
          data.enforceInterface(descriptor);
          // logout, reset, forceLogout, ping and initGlobalDb carry no arguments; only the token
          // is read and checked.
          this.logout();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_reset:
        {
          data.enforceInterface(descriptor);
          this.reset();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_forceLogout:
        {
          data.enforceInterface(descriptor);
          this.forceLogout();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_ping:
        {
          data.enforceInterface(descriptor);
          this.ping();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_initGlobalDb:
        {
          data.enforceInterface(descriptor);
          this.initGlobalDb();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isLastPendingId:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          // isLastPendingId returns its boolean the same way isLoggedIn does.
          boolean _result = this.isLastPendingId(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_createGroup:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StCreate _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StCreate.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // createGroup's argument may be null; its boolean result follows the no-exception
          // header.
          boolean _result = this.createGroup(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_reloadGroupList:
        {
          data.enforceInterface(descriptor);
          this.reloadGroupList();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeGroupMember:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StGpObject _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StGpObject.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.removeGroupMember(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_register:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          // The second argument is the boolean forceRegist, sent as an int; the String result
          // written below can be null.
          _arg1 = (0!=data.readInt());
          java.lang.String _result = this.register(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_setMsgStatus:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setMsgStatus(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_updateMessageStatus:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          // Three strings then two ints: sid, cid, msgId, type, status; swapping type and status
          // at either end goes unnoticed, since both are ints.
          this.updateMessageStatus(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_inviteGroupUser:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StGpObject _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StGpObject.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.inviteGroupUser(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_replyAnswer:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StAnswer _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StAnswer.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // StAnswer arrives behind the same presence flag and may be null.
          this.replyAnswer(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_replyInvite:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // replyInvite reads the boolean first, then groupId, groupCid, userId and userCid.
          _arg0 = (0!=data.readInt());
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          this.replyInvite(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_applyJoinGroup:
        {
          data.enforceInterface(descriptor);
          com.calvovex.adapter.group.StGpObject _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.calvovex.adapter.group.StGpObject.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.applyJoinGroup(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_downloadAllGroupDetails:
        {
          data.enforceInterface(descriptor);
          // No arguments; the caller waits until downloadAllGroupDetails returns, not until any
          // download has finished.
          this.downloadAllGroupDetails();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_quitOrDisbandGroup:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          // actionType is read as the first int, ahead of groupid and cid; the boolean result goes
          // after the header.
          boolean _result = this.quitOrDisbandGroup(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          // Codes outside this switch go to Binder.onTransact, which handles the platform's
          // reserved codes and returns false for the rest.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Used when the service lives in another process: every method is a blocking transact on
     * mRemote with flags 0, followed by readException and, for the eight methods that return a
     * value, a read of that value.
     */
    private static class Proxy implements netservice.INetService2
    {
      /**
       * Binder of the remote implementation, set once in the constructor.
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
      /**
       * The order of writes here is the wire layout: logName, pwd, then iCaptcha, and the login
       * case reads them in the same order.
       */
      @Override public void login(java.lang.String logName, java.lang.String pwd, int iCaptcha) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(logName);
          _data.writeString(pwd);
          _data.writeInt(iCaptcha);
          // Blocks the calling thread until the service's login returns, so a call from the main
          // thread holds that thread for the whole remote call.
          mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
          // Rethrows in this process an exception the service side recorded in the reply; when it
          // returns normally, only the result, if any, is left to read.
          _reply.readException();
        }
        finally {
          // Parcels are recycled in finally, reply first then data, whether or not transact threw.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void startWebSocketLogin() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_startWebSocketLogin, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isLoggedIn() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isLoggedIn, _data, _reply, 0);
          _reply.readException();
          // Read after readException because the result follows the exception header; 0 is false
          // and anything else true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        // Returned outside the try, after both Parcels are recycled; if transact or readException
        // throws, nothing is returned and the exception propagates.
        return _result;
      }
      @Override public void clearConnecting() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_clearConnecting, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerLoginListener(netservice.LoginInterface listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null listener is written as a null binder, so the service side receives null;
          // otherwise listener.asBinder() is what travels.
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_registerLoginListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerMessageListener(netservice.MessageInterface listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same handover as registerLoginListener, for a MessageInterface.
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_registerMessageListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerRosterListener(netservice.RosterInterface listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_registerRosterListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerGroupListener(netservice.GroupInterface listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A GroupInterface.Stub returns itself from asBinder, so the service gets a binder whose
          // calls land in this listener's onTransact; a GroupInterface proxy passes on the remote
          // binder it wraps.
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_registerGroupListener, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean setAttribute(com.calvovex.adapter.group.StAttribute setting) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 and the StAttribute's fields, or 0 alone for null; the setAttribute case
          // reads the same flag.
          if ((setting!=null)) {
            _data.writeInt(1);
            setting.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_setAttribute, _data, _reply, 0);
          _reply.readException();
          // The boolean setAttribute returned on the service side, rebuilt from its int.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Parameters are cid then gid, the reverse of setGroupOption; both are strings, so swapped
       * arguments are not caught by the compiler.
       */
      @Override public void fetchGroupDetail(java.lang.String cid, java.lang.String gid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cid);
          _data.writeString(gid);
          mRemote.transact(Stub.TRANSACTION_fetchGroupDetail, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String generateGuid() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_generateGuid, _data, _reply, 0);
          _reply.readException();
          // generateGuid's string is read after the exception header; a null from the service
          // comes back as null.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void bindToken(int platform, java.lang.String token) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // platform goes first as an int, token second.
          _data.writeInt(platform);
          _data.writeString(token);
          mRemote.transact(Stub.TRANSACTION_bindToken, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * gid precedes cid here, followed by field and the int value.
       */
      @Override public void setGroupOption(java.lang.String gid, java.lang.String cid, java.lang.String field, int value) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(gid);
          _data.writeString(cid);
          _data.writeString(field);
          _data.writeInt(value);
          mRemote.transact(Stub.TRANSACTION_setGroupOption, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean setGroupMembersOption(java.lang.String sGid, java.lang.String sCid, java.lang.String key, int value, java.util.List<com.calvovex.adapter.group.StUser> users) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(sGid);
          _data.writeString(sCid);
          _data.writeString(key);
          _data.writeInt(value);
          // writeTypedList sends the size and each StUser, or -1 for a null list; the service
          // rebuilds the list through StUser.CREATOR, so changes it makes to that list are not
          // seen here.
          _data.writeTypedList(users);
          mRemote.transact(Stub.TRANSACTION_setGroupMembersOption, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void requestHistoryMessage(java.lang.String cid, java.lang.String sid, java.lang.String type) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Written as cid, sid, type, the order the requestHistoryMessage case reads.
          _data.writeString(cid);
          _data.writeString(sid);
          _data.writeString(type);
          mRemote.transact(Stub.TRANSACTION_requestHistoryMessage, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setAdmin(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // StGpObject is sent behind a presence flag: 1 plus its writeToParcel output, or 0 alone
          // for null.
          if ((stObj!=null)) {
            _data.writeInt(1);
            stObj.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_setAdmin, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setOwner(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((stObj!=null)) {
            _data.writeInt(1);
            stObj.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // setOwner shares setAdmin's body and differs only in the code, so the code alone tells
          // the service which action to run.
          mRemote.transact(Stub.TRANSACTION_setOwner, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setMemberVcard(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((stObj!=null)) {
            _data.writeInt(1);
            stObj.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // The same layout again, under the setMemberVcard code.
          mRemote.transact(Stub.TRANSACTION_setMemberVcard, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void pushJson(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The JSON is sent as text; nothing here checks that it parses.
          _data.writeString(json);
          mRemote.transact(Stub.TRANSACTION_pushJson, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendMsg(com.calvovex.adapter.msgdefine.SendMsgBody body) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null body is sent as a 0 flag and reaches the service as null.
          if ((body!=null)) {
            _data.writeInt(1);
            body.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_sendMsg, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void refreshRoster(boolean forceUpdate) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Booleans travel as ints: true as 1, false as 0.
          _data.writeInt(((forceUpdate)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_refreshRoster, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void logout() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // No arguments, but the call still blocks until the service's logout returns.
          mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void reset() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same empty body as logout; only the transaction code differs.
          mRemote.transact(Stub.TRANSACTION_reset, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void forceLogout() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Empty body again; forceLogout and logout are told apart only by their codes.
          mRemote.transact(Stub.TRANSACTION_forceLogout, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void ping() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // ping carries no data and returns nothing, yet it waits for the reply, so it fails with
          // RemoteException when the service's process is gone.
          mRemote.transact(Stub.TRANSACTION_ping, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void initGlobalDb() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Blocks until initGlobalDb returns on the service side.
          mRemote.transact(Stub.TRANSACTION_initGlobalDb, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isLastPendingId(java.lang.String tag) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // tag is the only argument; the result is read as in isLoggedIn.
          _data.writeString(tag);
          mRemote.transact(Stub.TRANSACTION_isLastPendingId, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean createGroup(com.calvovex.adapter.group.StCreate stObj) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((stObj!=null)) {
            _data.writeInt(1);
            // A null StCreate is allowed and arrives as null; the boolean comes back after the
            // header.
            stObj.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_createGroup, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void reloadGroupList() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // No arguments; returns once reloadGroupList has returned on the service side.
          mRemote.transact(Stub.TRANSACTION_reloadGroupList, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeGroupMember(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((stObj!=null)) {
            _data.writeInt(1);
            // Same StGpObject layout as setAdmin, under the removeGroupMember code.
            stObj.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_removeGroupMember, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String register(java.lang.String name, boolean forceRegist) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          // forceRegist follows name, as 1 or 0.
          _data.writeInt(((forceRegist)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
          _reply.readException();
          // The service's String reply, which may be null.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setMsgStatus(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The JSON string is the only argument.
          _data.writeString(json);
          mRemote.transact(Stub.TRANSACTION_setMsgStatus, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void updateMessageStatus(java.lang.String sid, java.lang.String cid, java.lang.String msgId, int type, int status) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(sid);
          _data.writeString(cid);
          _data.writeString(msgId);
          // type then status, both ints; the order must match the updateMessageStatus case.
          _data.writeInt(type);
          _data.writeInt(status);
          mRemote.transact(Stub.TRANSACTION_updateMessageStatus, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void inviteGroupUser(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((stObj!=null)) {
            _data.writeInt(1);
            // Same StGpObject layout, under the inviteGroupUser code.
            stObj.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_inviteGroupUser, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void replyAnswer(com.calvovex.adapter.group.StAnswer answer) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((answer!=null)) {
            _data.writeInt(1);
            // StAnswer goes behind the presence flag, like the other Parcelable arguments.
            answer.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_replyAnswer, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void replyInvite(boolean accept, java.lang.String groupId, java.lang.String groupCid, java.lang.String userId, java.lang.String userCid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // accept leads as an int, ahead of the four strings groupId, groupCid, userId, userCid.
          _data.writeInt(((accept)?(1):(0)));
          _data.writeString(groupId);
          _data.writeString(groupCid);
          _data.writeString(userId);
          _data.writeString(userCid);
          mRemote.transact(Stub.TRANSACTION_replyInvite, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void applyJoinGroup(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((stObj!=null)) {
            _data.writeInt(1);
            // Same StGpObject layout, under the applyJoinGroup code.
            stObj.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_applyJoinGroup, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void downloadAllGroupDetails() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // No arguments; waits until downloadAllGroupDetails returns on the service side.
          mRemote.transact(Stub.TRANSACTION_downloadAllGroupDetails, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean quitOrDisbandGroup(int actionType, java.lang.String groupid, java.lang.String cid) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // actionType is written before groupid and cid.
          _data.writeInt(actionType);
          _data.writeString(groupid);
          _data.writeString(cid);
          mRemote.transact(Stub.TRANSACTION_quitOrDisbandGroup, _data, _reply, 0);
          _reply.readException();
          // Result read after the header; 0 means false.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION, which is 1: login is 1 + 0 = 1 and
     * quitOrDisbandGroup is 1 + 38 = 39. Stub and Proxy on each side use these numbers, so adding
     * a method anywhere but the end shifts the later codes and makes an older peer run the wrong
     * method.
     */
    static final int TRANSACTION_login = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_startWebSocketLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_isLoggedIn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_clearConnecting = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_registerLoginListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_registerMessageListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_registerRosterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_registerGroupListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setAttribute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_fetchGroupDetail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_generateGuid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_bindToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_setGroupOption = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    /**
     * setGroupMembersOption is 1 + 13 = 14, the code its Proxy method sends with the typed list.
     */
    static final int TRANSACTION_setGroupMembersOption = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_requestHistoryMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_setAdmin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_setOwner = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_setMemberVcard = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_pushJson = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_sendMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_refreshRoster = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_logout = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_reset = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_forceLogout = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_ping = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_initGlobalDb = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_isLastPendingId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_createGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_reloadGroupList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_removeGroupMember = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_setMsgStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_updateMessageStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_inviteGroupUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_replyAnswer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_replyInvite = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_applyJoinGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_downloadAllGroupDetails = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_quitOrDisbandGroup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
  }
  /**
   * Through a Proxy each method blocks until the service replies and throws RemoteException when
   * the transaction fails, for example when the service's process has died; on a local
   * implementation the same call runs directly.
   */
  public void login(java.lang.String logName, java.lang.String pwd, int iCaptcha) throws android.os.RemoteException;
  public void startWebSocketLogin() throws android.os.RemoteException;
  public boolean isLoggedIn() throws android.os.RemoteException;
  public void clearConnecting() throws android.os.RemoteException;
  /**
   * Each register method hands over a listener that the service can call later; a null listener is
   * sent as a null binder.
   */
  public void registerLoginListener(netservice.LoginInterface listener) throws android.os.RemoteException;
  public void registerMessageListener(netservice.MessageInterface listener) throws android.os.RemoteException;
  public void registerRosterListener(netservice.RosterInterface listener) throws android.os.RemoteException;
  public void registerGroupListener(netservice.GroupInterface listener) throws android.os.RemoteException;
  public boolean setAttribute(com.calvovex.adapter.group.StAttribute setting) throws android.os.RemoteException;
  public void fetchGroupDetail(java.lang.String cid, java.lang.String gid) throws android.os.RemoteException;
  public java.lang.String generateGuid() throws android.os.RemoteException;
  public void bindToken(int platform, java.lang.String token) throws android.os.RemoteException;
  public void setGroupOption(java.lang.String gid, java.lang.String cid, java.lang.String field, int value) throws android.os.RemoteException;
  /**
   * Across processes the users list reaches the service as a new list, so its changes do not reach
   * the caller; in the same process the caller's own list is passed.
   */
  public boolean setGroupMembersOption(java.lang.String sGid, java.lang.String sCid, java.lang.String key, int value, java.util.List<com.calvovex.adapter.group.StUser> users) throws android.os.RemoteException;
  public void requestHistoryMessage(java.lang.String cid, java.lang.String sid, java.lang.String type) throws android.os.RemoteException;
  public void setAdmin(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException;
  public void setOwner(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException;
  public void setMemberVcard(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException;
  public void pushJson(java.lang.String json) throws android.os.RemoteException;
  public void sendMsg(com.calvovex.adapter.msgdefine.SendMsgBody body) throws android.os.RemoteException;
  public void refreshRoster(boolean forceUpdate) throws android.os.RemoteException;
  public void logout() throws android.os.RemoteException;
  public void reset() throws android.os.RemoteException;
  public void forceLogout() throws android.os.RemoteException;
  public void ping() throws android.os.RemoteException;
  public void initGlobalDb() throws android.os.RemoteException;
  public boolean isLastPendingId(java.lang.String tag) throws android.os.RemoteException;
  public boolean createGroup(com.calvovex.adapter.group.StCreate stObj) throws android.os.RemoteException;
  public void reloadGroupList() throws android.os.RemoteException;
  public void removeGroupMember(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException;
  public java.lang.String register(java.lang.String name, boolean forceRegist) throws android.os.RemoteException;
  public void setMsgStatus(java.lang.String json) throws android.os.RemoteException;
  public void updateMessageStatus(java.lang.String sid, java.lang.String cid, java.lang.String msgId, int type, int status) throws android.os.RemoteException;
  public void inviteGroupUser(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException;
  public void replyAnswer(com.calvovex.adapter.group.StAnswer answer) throws android.os.RemoteException;
  public void replyInvite(boolean accept, java.lang.String groupId, java.lang.String groupCid, java.lang.String userId, java.lang.String userCid) throws android.os.RemoteException;
  public void applyJoinGroup(com.calvovex.adapter.group.StGpObject stObj) throws android.os.RemoteException;
  public void downloadAllGroupDetails() throws android.os.RemoteException;
  /**
   * Through a Proxy the boolean is rebuilt from the int in the reply, so any nonzero value counts
   * as true.
   */
  public boolean quitOrDisbandGroup(int actionType, java.lang.String groupid, java.lang.String cid) throws android.os.RemoteException;
}
