package com.mobile.cc.fragment;

import android.widget.GridView;

import com.mobile.cc.R;

import java.util.ArrayList;

import app.avatar.EmojiLoader;
import app.avatar.EmotionInputHelper;
import app.ui.adapter.EmotionAdapter;

/**
 * Grid of the classic emoji (EmojiLoader's names, seven a row, a delete key last); a tap writes
 * into the edit text bound to EmotionInputHelper.
 */
public class EmotionClassicFragment extends EmotionBaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_emotion_classic;
    }

    @Override
    public void initData() {
        int emotionMapType = getArguments() == null ? 1 : getArguments().getInt("EMOTION_MAP_TYPE", 1);
        GridView gridView = rootView.findViewById(R.id.gv_emotion);
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 7;
        gridView.setAdapter(new EmotionAdapter(getActivity(), new ArrayList<>(EmojiLoader.emojiKeys), itemWidth, emotionMapType));
        gridView.setOnItemClickListener(EmotionInputHelper.getInstance(getActivity()).createItemClickListener(emotionMapType));
    }
}
