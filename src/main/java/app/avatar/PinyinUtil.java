package app.avatar;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * Pinyin of names for sorting and searching contacts: Chinese characters become their pinyin,
 * other characters stay as they are.
 */
public class PinyinUtil {

    /**
     * "张三" gives "ZHANGSAN".
     */
    public static String getPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            builder.append(Pinyin.toPinyin(c));
        }
        return builder.toString();
    }

    /**
     * "张三" gives "ZS".
     */
    public static String getPinyinInitials(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String pinyin = Pinyin.toPinyin(c);
            if (!pinyin.isEmpty()) builder.append(pinyin.charAt(0));
        }
        return builder.toString();
    }
}
