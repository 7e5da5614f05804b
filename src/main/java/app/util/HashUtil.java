package app.util;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.UUID;

public class HashUtil {

    /**
     * A fresh random id of 32 hex digits, used for message ids, session tokens and file names.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Upper-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        return EncryptUtils.encryptMD5ToString(text);
    }
}
