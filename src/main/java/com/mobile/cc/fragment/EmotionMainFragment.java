/*
 * Builds the chat input bar: an edit text, a record button, the emoji panel and the extras panel,
 * all wired into one EmotionKeyboard that switches between them and the soft keyboard. initData
 * reads the argument flags and hands clicks, touches and keyboard state to the host activity when
 * it implements those listeners. It also puts the classic emoji grid into its panel.
 * bindToContentView and setChatType may run before or after initData: each stores its value, and
 * initData applies it. hideInputPanel, interceptBackPress and onDestroy act through that keyboard
 * and do nothing before it exists.
 */
package com.mobile.cc.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cc.R;

import app.avatar.EmotionInputHelper;
import app.chat.keyboard.EmotionKeyboard;
import fragment.EmotionFragmentFactory;

/**
 * The chat room's input bar: text or voice input, the emoji panel and the panel of extras
 * (album, camera, call, meeting, file). Clicks and the record button's touches go to the hosting
 * activity, which also hears when the panels change.
 */
public class EmotionMainFragment extends EmotionBaseFragment {
    public EmotionKeyboard emotionKeyboard;
    public EditText editText;
    public TextView recordButton;
    public View contentView;
    /**
     * Stays -1 until setChatType runs; any value other than 1 hides the call button.
     */
    public int chatType = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_emotion_main;
    }

    @Override
    public void initData() {
        // Missing arguments are read as an empty bundle, so every flag below defaults to false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        editText = rootView.findViewById(R.id.et_input);
        recordButton = rootView.findViewById(R.id.btn_record);
        // contentView is null here unless bindToContentView ran before initData; a later call
        // passes it to the keyboard then.
        emotionKeyboard = EmotionKeyboard.create(getActivity())
                .setEmotionLayout(rootView.findViewById(R.id.fl_emotion_classic))
                .setExtLayout(rootView.findViewById(R.id.ll_ext_layout))
                .setContentView(contentView)
                .bindEditText(editText)
                .bindEmotionButton(rootView.findViewById(R.id.tv_emotion))
                .bindExtButton(rootView.findViewById(R.id.tv_more))
                .bindAudioButton((ImageView) rootView.findViewById(R.id.iv_audio), recordButton)
                .setAdjustResize();
        if (args.getBoolean("bind_to_edittext")) {
            // Makes this edit text the one EmotionInputHelper writes emoji taps into.
            EmotionInputHelper.getInstance(getActivity()).setEditText(editText);
        }
        // The key contains spaces and an apostrophe, and callers must put exactly this string into
        // the arguments.
        if (args.getBoolean("hide bar's editText and btn")) {
            rootView.findViewById(R.id.ll_input_bar).setVisibility(View.GONE);
        }
        // Each hookup depends on which interfaces the activity implements; with none of them, the
        // bar's buttons get no handler here.
        if (getActivity() instanceof EmotionKeyboard.KeyboardStateListener) {
            emotionKeyboard.setStateListener((EmotionKeyboard.KeyboardStateListener) getActivity());
        }
        if (getActivity() instanceof View.OnClickListener) {
            View.OnClickListener listener = (View.OnClickListener) getActivity();
            for (int id : new int[]{R.id.bar_btn_send, R.id.btn_gallery, R.id.btn_camera, R.id.btn_call,
                    R.id.btn_meet, R.id.btn_file}) {
                // One listener serves all six buttons, so the activity tells them apart by view
                // id.
                rootView.findViewById(id).setOnClickListener(listener);
            }
        }
        if (getActivity() instanceof View.OnTouchListener) {
            recordButton.setOnTouchListener((View.OnTouchListener) getActivity());
        }
        // replace, not add, keeps a single grid in the panel even if initData runs again.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_emotion_classic, EmotionFragmentFactory.getInstance().createClassicFragment(1))
                .commit();
        // Applies a type set before the views existed; the stored default of -1 hides the call
        // button.
        setChatType(chatType);
    }

    /**
     * The list above the bar; it keeps its height while a panel takes the keyboard's place.
     */
    public void bindToContentView(View contentView) {
        this.contentView = contentView;
        if (emotionKeyboard != null) {
            emotionKeyboard.setContentView(contentView);
        }
    }

    /**
     * Calling a phone number is offered in a one-to-one chat (type 1) only.
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
        if (rootView != null) {
            rootView.findViewById(R.id.btn_call).setVisibility(chatType == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Closes both panels and the soft keyboard; before initData it does nothing.
     */
    public void hideInputPanel() {
        if (emotionKeyboard != null) {
            emotionKeyboard.hideEmotionLayout(false);
            emotionKeyboard.hideExtLayout(false);
            emotionKeyboard.hideSoftInput();
        }
    }

    /**
     * Back first closes an open panel; true when it did.
     */
    public boolean interceptBackPress() {
        // Returns false before initData, so the host's normal back handling runs.
        return emotionKeyboard != null && emotionKeyboard.hideAnyLayout();
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getRecordButton() {
        return recordButton;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (emotionKeyboard != null) {
            emotionKeyboard.release();
        }
    }
}
