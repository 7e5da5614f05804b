/*
 * Stateless singleton that builds emotion fragments. createClassicFragment puts the map type into
 * a Bundle under the key EMOTION_MAP_TYPE, passes the class and the bundle to
 * EmotionBaseFragment.newInstance, and casts the result. The cast throws ClassCastException if
 * newInstance returns another type.
 */
package fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mobile.cc.fragment.EmotionBaseFragment;
import com.mobile.cc.fragment.EmotionClassicFragment;

public class EmotionFragmentFactory {

    public static volatile EmotionFragmentFactory instance = null;

    private EmotionFragmentFactory() {
    }

    public static EmotionFragmentFactory getInstance() {
        if (instance == null) {
            synchronized (EmotionFragmentFactory.class) {
                if (instance == null) {
                    instance = new EmotionFragmentFactory();
                }
            }
        }
        return instance;
    }


    /**
     * 经典表情
     */
    public Fragment createClassicFragment(int emotionMapType) {
        Bundle bundle = new Bundle();
        bundle.putInt("EMOTION_MAP_TYPE", emotionMapType);
        EmotionClassicFragment classicFragment = (EmotionClassicFragment) EmotionBaseFragment.newInstance(EmotionClassicFragment.class, bundle);
        return classicFragment;
    }

}
