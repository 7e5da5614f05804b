package com.calvovex.adapter.msgdefine;

/**
 * A message read from the server. MessageHandler dispatches on GetMsgType.
 */
public interface IMsgRecv {
	enum EM_MSGTTYPE {
		EM_UNKNOWMSG,                           //未知消息
		EM_MSG,                                 //会话消息
		EM_MSGREPLY,                            //消息回复
		EM_PING,                                //ping
		EM_GPACTION,                            //群操作
		EM_GPINFO,                              //群信息
		EM_GPGETOWNERRESULT,                    //群主申请结果
		EM_NOTIFY,                              //服务器通知
		EM_DEVNOTIFY,                           //设备上下线
		EM_MSGSTATUS_SET,                       //消息状态设置
		EM_JSONTEXT,                            //json文本
		EM_PUSH_RESULT,                         //推送注册结果
		EM_CHATROOM_JOIN_NOTIFY,
		EM_CHATROOM_LEAVE_NOTIFY,
		EM_CHATROOM_ATTR_NOTIFY,
		EM_CHATROOM_ROLE_NOTIFY,
		EM_CHATROOM_JSON_NOTIFY,
		EM_CHATROOM_MESSAGE_NOTIFY,
		EM_FIXEDGROUP_TO_ALL_MESSAGE_NOTIFY,
		EM_DOC_SHARE_START_NOTIFY,
		EM_DOC_SHARE_END_NOTIFY,
		EM_DOC_SHARE_ACTION_NOTIFY,
		EM_DOC_SHARE_FILE_STATUS_NOTIFY,
		EM_BIND_APPID_NOTIFY,
		EM_UNBIND_APPID_NOTIFY,
	};

	EM_MSGTTYPE GetMsgType();
}
