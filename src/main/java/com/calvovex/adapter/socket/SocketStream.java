/*
 * Wraps a native socket object whose pointer lives in obj, with INVALID_OBJECT meaning there is
 * none. A stream is built either from an address, to be connected later, or from an existing
 * descriptor whose peer address is looked up. A failed connect or a close releases the native
 * object. After that, every read or write accessor throws Exception(2, "obj null") instead of
 * reaching native code. testNet shows the expected order: construct, connect, write, read a reply
 * line, close.
 */
package com.calvovex.adapter.socket;

import com.calvovex.adapter.base.Exception;
import com.calvovex.adapter.base.NativeObject;

public class SocketStream extends NativeObject{
    private String addr;

    public SocketStream(String addr) {
        this.addr = addr;
        obj = JniSocketCreate();
    }

    /**
     * A negative descriptor throws code 1, and a descriptor with no peer address throws code 2.
     * Both happen before any native object is created.
     */
    public SocketStream(int sock) {
        if (sock < 0) {
            throw new Exception(1);
        }
        addr = JniSocketPeerAddr(sock);
        if (addr == null) {
            throw new Exception(2);
        }
        obj = JniSocketCreate2(sock);
    }

    /**
     * Returns -1 when there is no native object, otherwise the descriptor the native side reports.
     */
    public int sockHandle() {
        if (obj == INVALID_OBJECT) {
            return -1;
        }
        return JniSocketHandle(obj);
    }

    /**
     * On failure, the native object is closed and obj is invalidated, so later reads and writes
     * throw.
     */
    public boolean connect() {
        if (JniSocketConnect(obj, addr)) {
            return true;
        }
        JniSocketClose(obj);
        obj = INVALID_OBJECT;
        return false;
    }

    /**
     * Safe to call twice; the second call finds INVALID_OBJECT and does nothing.
     */
    public void close() {
        if (obj != INVALID_OBJECT) {
            JniSocketClose(obj);
            obj = INVALID_OBJECT;
        }
    }

    /**
     * Unlike close, this keeps obj, so the accessors below still pass their checks afterwards.
     */
    public void closeHandle() {
        if (obj != INVALID_OBJECT) {
            JniSocketCloseHandle(obj);
        }
    }

    public long getStream() throws Exception {
        if (obj == INVALID_OBJECT) {
            throw new Exception(2,"obj null");
        }
        return  obj;
    }

    /**
     *  阻塞读, 直到遇到换行符
     * @return
     * @throws Exception
     */
    public String getLine() throws Exception {
        if (obj == INVALID_OBJECT) {
            throw new Exception(2,"obj null");
        }
        // Passing true keeps the line terminator in the result; getLineNonl passes false.
        return JniSocketGetLine(obj, true);
    }

    /**
     * 阻塞读，直到返回前首先去掉结果字符串末尾的'\r'和'\n'。空行返回"",失败返回null。多用于获取网络协议回复。
     * @return
     * @throws Exception
     */
    public String getLineNonl() throws Exception {
        if (obj == INVALID_OBJECT) {
            throw new Exception(2,"obj null");
        }
        return JniSocketGetLine(obj, false);
    }

    /**
     * 阻塞读, 直到n个字节读完
     * @param n
     * @return
     * @throws Exception
     */
    public String read(int n) throws Exception {
        if (obj == INVALID_OBJECT) {
            throw new Exception(2,"obj null");
        }
        // Zero or negative lengths are rejected with code 1 before reaching native code.
        if (n <= 0) {
            throw new Exception(1,"invalid n");
        }
        return JniSocketRead(obj, n, true);
    }

    /**
     * 阻塞读, 返回时实际读取到的字节个数(最大n)
     * @param n
     * @return
     * @throws Exception
     */
    public String readOnce(int n) throws Exception {
        if (obj == INVALID_OBJECT) {
            throw new Exception(2,"obj null");
        }
        if (n <= 0) {
            throw new Exception(1,"invalid n");
        }
        return JniSocketRead(obj, n, false);
    }

    /**
     * 阻塞写, 直到data全部写完
     * @param data
     * @return
     * @throws Exception
     */
    public boolean write(String data) throws Exception {
        if (obj == INVALID_OBJECT) {
            throw new Exception(2,"obj null");
        }
        // Only a positive native byte count counts as success; 0 or a negative result gives false.
        return JniSocketWrite(obj, data, true) > 0;
    }

    /**
     * 阻塞写, 返回时实际写入的字节个数
     * @param data
     * @return
     * @throws Exception
     */
    public int writeOnce(String data) throws Exception {
        if (obj == INVALID_OBJECT) {
            throw new Exception(2,"obj null");
        }
        // The raw native count is returned, so it can be smaller than data's length.
        return JniSocketWrite(obj, data, false);
    }

    public static String testNet(String addr) {
        SocketStream conn = new SocketStream(addr);
        if (!conn.connect()) {
            System.out.println("connect " + addr + " error!");
            return "connect error!";
        }

        // The line ends in CR LF, and the reply is read with getLineNonl so its terminator is
        // stripped.
        String data = "hello world\r\n";
        if (!conn.write(data)) {
            System.out.println("write error!");
            conn.close();
            return "write error!";
        }

        data = conn.getLineNonl();
        if (data == null) {
            System.out.println("getsNonl error!");
            conn.close();
            return "getline error!";
        }

        // Every path after a successful connect closes the stream before returning. The connect
        // failure path needs no close because connect already released the object.
        conn.close();
        System.out.println("All over!");
        return data;
    }

    /**
     * All instance natives except the two constructors' lookups take the pointer held in obj.
     */
    private native long JniSocketCreate();
    private native long JniSocketCreate2(int sock);
    private native int JniSocketHandle(long lpObj);
    private native String JniSocketPeerAddr(int sock);
    private native boolean JniSocketConnect(long lpObj, String addr);
    private native void JniSocketClose(long lpObj);
    private native void JniSocketCloseHandle(long lpObj);
    private native String JniSocketGetLine(long lpObj, boolean withNewline);
    private native String JniSocketRead(long lpObj, int n, boolean full);
    private native int JniSocketWrite(long lpObj, String data, boolean full);
}
