/*
 * Builds `limit` sample messages as a JSON array and passes that text to the native queryMessage
 * along with type, msgid and limit. Any non-empty JSON array it returns is parsed into MsgStruct
 * objects and appended to msgList.
 */
package com.mobile.cc.database;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.msgdefine.MsgStruct;

import com.alibaba.fastjson.JSON;
import app.util.HashUtil;

import java.util.List;

public class MessageModule {

    public static void queryMessage(List<MsgStruct> msgList, String mUid, int type, long msgid, int limit) {
        JSONArray msgArray = new JSONArray();
        for (int i = 0; i < limit; i++) {
            JSONObject object = new JSONObject();
            object.put("tag", "消息");
            object.put("uid", "123456");
            object.put("msgid", HashUtil.generateId());
            // num keeps rising across calls, so the message text numbers continue from the
            // previous call.
            object.put("message", "测试消息 ： " + num++);
            // Even indexes get direction 1 and odd ones direction 2; limit 3 gives 1, 2, 1.
            if (i % 2 == 0) {
                object.put("direction", 1);
            } else {
                object.put("direction", 2);
            }
            object.put("type", 1);
            object.put("createtime", System.currentTimeMillis());
            msgArray.add(object);
        }
        String jsonstr = msgArray.toJSONString();

        String result = queryMessage(jsonstr, type, msgid, limit);
        // A null or empty result leaves msgList unchanged.
        if (!TextUtils.isEmpty(result)) {
            List<MsgStruct> list = JSON.parseArray(result, MsgStruct.class);
            if (null != list) {
                msgList.addAll(list);
            }
        }
    }

    /**
     * Implemented in native code through JNI; its first parameter receives the generated JSON
     * text.
     */
    private native static String queryMessage(String uid, int type, long msgid, int limit);

    private static int num = 0;
}
