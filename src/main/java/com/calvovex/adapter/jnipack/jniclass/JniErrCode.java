/*
 * Numeric status codes for the native layer, grouped by base: 0 is success, system errors sit just
 * above 1000, network errors above 2000 and business errors above 3000. Each code is its base plus
 * an offset, so BIZ_AUTH_PWDERROR is 3000 + 23 = 3023.
 */
package com.calvovex.adapter.jnipack.jniclass;

public class JniErrCode {
    /**
     * All fields are public static but not final, so they are not compile-time constants and
     * cannot serve as switch case labels; compare them with if tests instead.
     */
    public static int SDK_NOERROR = 0;// 成功

    /**
     * Derived codes are computed once at class initialization, so changing a base later leaves the
     * codes built from it unchanged.
     */
    public static int ERRSTART = 1000;//系统错误
    public static int SDK_NOINIT = ERRSTART+1;//未初始化
    public static int SDK_INITFAIL = ERRSTART+2;//初始化错误
    public static int SDK_PRMERROR = ERRSTART+3;//参数错误
    public static int SDK_OPENERROR = ERRSTART+4;//不完整的内容
    public static int SDK_NOTALLOW = ERRSTART+5;//无效操作指令
    public static int SDK_STTOJSONFAIL = ERRSTART+6;//结构内容转JSON失败
    public static int SDK_JSONTOFAIL = ERRSTART+7;//JSON转结构内容失败
    public static int SDK_NONEWDATA = ERRSTART+8;//当前无数据
    public static int SDK_USERCANCEL = ERRSTART+9;//用户取消
    public static int SDK_OPDBERROR = ERRSTART+10;//操作本地数据库失败
    public static int SDK_GUIDINVALID = ERRSTART+11;//无效的Guid

    public static int NETSTART = 2000;//网络级错误
    /**
     * Network offsets form bands: 1 to 5 for failures to connect, 11 to 14 for broken links and 21
     * to 24 for being kicked. For example, NE_BREAK_WEBSOCKET is 2000 + 13 = 2013.
     */
    public static int NE_LINK_LOC = NETSTART+1;//连接location错误
    public static int NE_LINK_AUTH = NETSTART+2;//连接auth错误
    public static int NE_LINK_WEBSOCKET = NETSTART+3;//连接WebSocket错误
    public static int NE_LINK_RES = NETSTART+4;//连接res错误
    public static int NE_LINK_SMALLFILE = NETSTART+5;//连接省流文件错误

    public static int NE_BREAK_LOC = NETSTART+11;//与location连接断开
    public static int NE_BREAK_AUTH = NETSTART+12;//与auth连接断开
    public static int NE_BREAK_WEBSOCKET = NETSTART+13;//与WebSocket连接断开
    public static int NE_BREAK_RES = NETSTART+14;//与res连接断开

    public static int NE_BECOOSED_LOC = NETSTART+21;//与location连接被踢
    public static int NE_BECOOSED_AUTH = NETSTART+22;//与auth连接被踢
    public static int NE_BECOOSED_WEBSOCKET = NETSTART+23;//与数据分发连接被踢,内部错误,重新登录
    public static int NE_BECOOSED_RES = NETSTART+24;//与res连接被踢

    public static int BIZSTART = 3000;//业务级错误
    /**
     * Business offsets are banded by service: 1 to 4 for location, 21 to 32 for auth, 51 to 55 for
     * res and 81 to 85 for session.
     */
    public static int BIZ_LOC_ILLEGAL = BIZSTART+1;//location非法访问
    public static int BIZ_LOC_NOEXIST = BIZSTART+2;//location版本不存在
    public static int BIZ_LOC_UNALLOCATED = BIZSTART+3;//location服务DNS解析失败
    public static int BIZ_LOC_SRVEXC = BIZSTART+4;//服务器异常

    public static int BIZ_AUTH_ILLEGAL = BIZSTART+21;//非法登录
    public static int BIZ_AUTH_NOEXIST = BIZSTART+22;//用户不存在
    public static int BIZ_AUTH_PWDERROR = BIZSTART+23;//密码错误(包含错误的设备号)
    public static int BIZ_AUTH_LOGINVALID = BIZSTART+24;//登录无效(token无效等)
    public static int BIZ_AUTH_CANNOTUSE = BIZSTART+25;//账号不可用
    public static int BIZ_AUTH_LOCKED = BIZSTART+26;//账号被锁定
    public static int BIZ_AUTH_REPAIR = BIZSTART+27;//系统维护
    public static int BIZ_AUTH_PWDOUT = BIZSTART+28;//密码过期
    public static int BIZ_AUTH_UNKNOW = BIZSTART+29;//未知状态
    public static int BIZ_AUTH_SRVEXC = BIZSTART+30;//服务器异常
    /**
     * The two captcha codes use the BIT_ prefix but fall in the auth band, as 3031 and 3032.
     */
    public static int BIT_NEEDCAPTCHA  = BIZSTART+31;//需要提供验证码
    public static int BIT_CAPTCHAERROR = BIZSTART+32;//验证码错误
    
    public static int BIZ_RES_ILLEGAL = BIZSTART+51;//非法操作
    public static int BIZ_RES_SRVEXC = BIZSTART+52;//服务器异常
    public static int BIZ_RES_NOUPDATE = BIZSTART+53;//无更新
    public static int BIZ_RES_UNREADY = BIZSTART+54;//未就绪(RES正在初始化等)
    public static int BIZ_RES_GETALL = BIZSTART+55;//重新获取所有信息
    
    public static int BIZ_SES_PRMERR = BIZSTART+81;//会话参数错误
    public static int BIZ_SES_AUTHERR = BIZSTART+82;//会话校验失败
    public static int BIZ_SES_NOACCESS = BIZSTART+83;//无访问权限
    public static int BIZ_SES_SRVEXC = BIZSTART+84;//会话服务异常
    public static int BIZ_SES_UNKNOW = BIZSTART+85;//未知状态
}
