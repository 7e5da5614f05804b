package app.avatar;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * Spellings for sorting and searching names: Chinese characters become their pinyin in upper
 * case, any other character stays as it is.
 */
public class PinyinUtil {

    /**
     * The whole spelling, e.g. "LISI" for 李四.
     */
    public static String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(Pinyin.toPinyin(c));
        }
        return sb.toString();
    }

    /**
     * The first letter of each character's spelling, e.g. "LS" for 李四.
     */
    public static String getPinyinInitials(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(Pinyin.toPinyin(c).charAt(0));
        }
        return sb.toString();
    }
}
