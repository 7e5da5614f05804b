/*
 * Builds a table from emoji codes to drawable resource ids by reading the "emoji" asset, then
 * answers lookups against it. loadEmojis must run before getEmojiResId is called with type 1,
 * because the map is null until then.
 */
package app.avatar;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.cc.baselibrary.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class EmojiLoader {
    public static ArrayMap<String, Integer> emojiMap;
    public static ArrayList<String> emojiKeys = new ArrayList<>();

    /**
     * Only type 1 looks in the map; any other type, and any name not in the map, returns -1.
     */
    public static int getEmojiResId(int EmotionType, String imgName) {
        Integer emotionResId;
        switch (EmotionType) {
            case 1:
                emotionResId = emojiMap.get(imgName);
                break;
            default:
                emotionResId = null;
                LogUtil.e("the emojiMap is null!!");
                break;
        }
        if (emotionResId == null) {
            return -1;
        }
        return emotionResId;
    }

    public static ArrayMap<String, Integer> loadEmojis(Context context) {

        emojiMap = new ArrayMap<>();

        try {
            InputStream in = context.getResources().getAssets().open("emoji");

            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String str;

            while ((str = br.readLine()) != null) {
                if (!TextUtils.isEmpty(str)) {
                    // Each line is "name,drawableName". Lines without a comma are skipped and
                    // fields after the second are ignored, so "smile,ic_smile" stores the key
                    // "[smile]".
                    String[] emotion = str.split(",");
                    if (emotion.length > 1) {
                        // getIdentifier returns 0 when no drawable has that name, so such keys map
                        // to 0 rather than -1.
                        int resId = context.getResources()
                                .getIdentifier(emotion[1], "drawable", context.getPackageName());
                        String key = "[" + emotion[0] + "]";
                        emojiMap.put(key, resId);
                        emojiKeys.add(key);
                    }
                }
            }

            in.close();
            br.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return emojiMap;
    }

}
