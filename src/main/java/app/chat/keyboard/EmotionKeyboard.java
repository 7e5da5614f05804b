/*
 * Manages the area under a chat input, switching among the soft keyboard, an emoji panel, an
 * extension panel and a voice-record button. Panels are sized to the keyboard height.
 * getSoftInputHeight measures that height from the window's visible frame and saves it in
 * SharedPreferences for use while the keyboard is hidden. To keep the content from jumping during
 * a swap, its height is pinned with weight 0 and its weight is set back to 1 after 200 ms.
 * editText, contentView, emotionLayout and extLayout must all be set before any bound listener
 * fires. release clears activity and contentView.
 */
package app.chat.keyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;

/**
 * <pre>
 * 该控件支持切换文本键盘与“表情”键盘切换。
 * 注意：该控件必须写在软键盘高度以下，因为该控件的高度始终等于软键盘或“表情”内容区域的高度。
 * 使用步骤：
 * 1.在 Activity#setContentView 之后调用  {@link #create(Activity)}
 * 2.调用  {@link #create(Activity)}后，会返回一个{@link EmotionKeyboard}的对象:
 *   activity中的{@link #hideSoftInput()}方法由{@link #hideAnyLayout()}代替
 * 3.在使用{@link #setEmotionLayout(View)} 之前
 *   使用{@link #setAdjustResize()}  来设置软键盘的模式
 * 4. {@link #bindEditText(EditText)}  {@link #bindEmotionButton(View)}  {@link #bindExtButton(View)}
 * 5.最后调用{@link #release()}方法
 *
 */
@SuppressWarnings("unused")
public class EmotionKeyboard {

    public InputMethodManager inputMethodManager;
    public SharedPreferences preferences;

    public EditText editText;
    public ImageView audioButton;
    public TextView recordButton;
    /**
     * resetContentHeight casts this view's params to LinearLayout.LayoutParams, so the view must
     * sit inside a LinearLayout.
     */
    public View contentView;//内容布局view,即")EmotionKeyboard"中非键盘部分
    public View emotionLayout;//表情布局
    public View extLayout;//底部拓展布局
    public Activity activity;

    /**
     * May be null; each call site checks before notifying.
     */
    public KeyboardStateListener stateListener;

    /**
     * Instances come only from create, which fills in the activity, the IME manager and
     * preferences.
     */
    private EmotionKeyboard() {
    }

    public static EmotionKeyboard create(Activity activity) {
        EmotionKeyboard emotionInputDetector = new EmotionKeyboard();
        emotionInputDetector.activity = activity;
        emotionInputDetector.inputMethodManager
                = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionInputDetector.preferences
                = activity.getSharedPreferences("EmotionKeyboard", Context.MODE_PRIVATE);
        return emotionInputDetector;
    }

    /**
     * 设置内容布局View,即")EmotionKeyboard"中非键盘部分
     *
     * @param contentView
     * @return
     */
    public EmotionKeyboard setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 绑定编辑框，因为底部布局跟编辑框交互比较紧密，比如键盘监听、隐藏等
     * 为EditText添加点击事件
     * 如果想发送一般的文本消息，请调用此方法；如果要依赖EditText打开某个UI，不要调用此方法
     *
     * @param editText 编辑框
     * @return
     */
    public EmotionKeyboard bindEditText(EditText editText) {
        this.editText = editText;
        this.editText.requestFocus();
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up while either panel shows, the content height is pinned, both panels
                // are hidden with the keyboard requested, and the weight is restored. The
                // condition reads emotionLayout and then extLayout, so both must be set.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (emotionLayout.isShown() || extLayout.isShown())) {
                    resetContentHeight();
                    hideEmotionLayout(true);
                    hideExtLayout(true);
                    // restoreContentWeight posts its own 200 ms delay, so the weight returns about
                    // 400 ms after the touch.
                    EmotionKeyboard.this.editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restoreContentWeight();
                        }
                    }, 200L);
                    if (stateListener != null) {
                        stateListener.onStateChanged();
                    }
                } else {
                    // In every other case, the listener is notified only after 200 ms rather than
                    // during the touch.
                    EmotionKeyboard.this.editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (stateListener != null) {
                                stateListener.onStateChanged();
                            }

                        }
                    }, 200L);
                }

                // Returning false lets the EditText handle the touch normally, such as placing the
                // cursor.
                return false;
            }

        });
        return this;
    }

    /**
     * 绑定表情布局，如果表情布局放在那么将emotionLayout放在inputMethodLayout之上
     *
     * @param emotionButton
     * @return
     */
    public EmotionKeyboard bindEmotionButton(View emotionButton) {

        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel passes true, so the keyboard comes back in its place.
                if (emotionLayout.isShown()) {//隐藏
                    resetContentHeight();
                    hideEmotionLayout(true);
                    restoreContentWeight();
                } else {
                    // This leaves record mode first, so the text field is visible beside the
                    // panel.
                    showTextInput();

                    // When the keyboard is up, the content is pinned because showEmotionLayout
                    // hides the keyboard and puts the panel in the same space.
                    if (isSoftInputVisible()) {//隐藏"软件盘"并显示"表情"
                        resetContentHeight();
                        showEmotionLayout();
                        restoreContentWeight();
                    } else {//显示"表情"
                        showEmotionLayout();
                        // With no keyboard, the extension panel may be what is showing, so it is
                        // hidden without reopening the keyboard.
                        hideExtLayout(false);
                    }
                }
            }
        });
        return this;
    }

    /**
     * 绑定拓展布局，默认与表情布局互斥显示
     *
     * @param extButton
     * @return
     */
    public EmotionKeyboard bindExtButton(View extButton) {
        extButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This mirrors the emoji button, with the roles of the two panels swapped.
                if (extLayout.isShown()) {//隐藏
                    resetContentHeight();
                    hideExtLayout(true);
                    restoreContentWeight();
                } else {
                    showTextInput();
                    if (isSoftInputVisible()) {//隐藏"软件盘"并显示拓展布局
                        resetContentHeight();
                        showExtLayout();
                        restoreContentWeight();
                    } else {//显示拓展布局
                        hideEmotionLayout(false);
                        showExtLayout();
                    }
                }
            }
        });
        return this;
    }

    /**
     * 绑定录音按钮
     *
     * @param btnAudio
     * @param btnRecord
     * @return
     */
    public EmotionKeyboard bindAudioButton(ImageView btnAudio, TextView btnRecord) {
        this.audioButton = btnAudio;
        this.recordButton = btnRecord;
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles: if record mode is showing, it returns to text with the keyboard;
                // otherwise it enters record mode.
                if (btnRecord.getVisibility() == View.VISIBLE) {
                    showTextInput();
                    showSoftInput();
                } else {
                    showRecordInput();
                }
            }
        });
        return this;
    }

    /**
     * 显示录音，相关按钮的操作
     */
    public final void showRecordInput() {
        // The button shows the keyboard icon while recording, and tapping it again returns to
        // typing.
        audioButton.setImageResource(R.drawable.icon_keyboard);
        recordButton.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        hideExtLayout(false);
        hideEmotionLayout(false);
        hideSoftInput();
    }

    /**
     * 显示文本输入框，相关按钮的操作
     */
    public final void showTextInput() {
        audioButton.setImageResource(R.drawable.icon_audio);
        recordButton.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置表情内容布局
     *
     * @param emotionView
     * @return
     */
    public EmotionKeyboard setEmotionLayout(View emotionView) {
        this.emotionLayout = emotionView;
        return this;
    }

    /**
     * 设置拓展内容布局
     *
     * @param emotionView
     * @return
     */
    public EmotionKeyboard setExtLayout(View emotionView) {
        this.extLayout = emotionView;
        return this;
    }

    /**
     * 设置软键盘模式并隐藏软键盘
     */
    public EmotionKeyboard setAdjustResize() {
        // 设置软件盘布局方式为adjustResize
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // hideSoftInput reads editText's window token, so bindEditText must come before this call.
        hideSoftInput();
        return this;
    }

    /**
     * 隐藏所有布局
     *
     * @return 底部隐藏的布局是否显示
     */
    public boolean hideAnyLayout() {
        // At most one panel is hidden, the emoji panel first, and the keyboard is not reopened.
        // The return value tells the caller whether anything was hidden.
        if (emotionLayout.isShown()) {//显示表情
            hideEmotionLayout(false);
            return true;
        } else if (extLayout.isShown()) {//显示拓展
            hideExtLayout(false);
            return true;
        }
        return false;
    }

    /**
     * 显示表情布局
     */
    public final void showEmotionLayout() {


        // A hidden keyboard measures 0 or less. In that case the saved height is used, or 400px if
        // none has ever been measured.
        int softInputHeight = getSoftInputHeight();

        if (softInputHeight <= 0) {
            softInputHeight = preferences.getInt("soft_input_height", 400);
        }
        // The keyboard is hidden before the panel takes its height, so the panel occupies the same
        // space.
        hideSoftInput();
        emotionLayout.getLayoutParams().height = softInputHeight;
        emotionLayout.setVisibility(View.VISIBLE);
        if (stateListener != null) {
            stateListener.onStateChanged();
        }

    }

    /**
     * 显示拓展布局
     */
    public final void showExtLayout() {

        int softInputHeight = getSoftInputHeight();

        if (softInputHeight <= 0) {
            softInputHeight = preferences.getInt("soft_input_height", 400);
        }
        hideSoftInput();
        extLayout.getLayoutParams().height = softInputHeight;
        extLayout.setVisibility(View.VISIBLE);
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    /**
     * 隐藏表情布局
     *
     * @param showSoftInput 是否显示软件盘
     */
    public void hideEmotionLayout(boolean showSoftInput) {
        // isShown is false if the view or any ancestor is not visible. In that case nothing
        // changes, and the keyboard is not shown even when requested.
        if (emotionLayout.isShown()) {
            emotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }

    }

    /**
     * 隐藏拓展布局
     *
     * @param showSoftInput 是否显示软件盘
     */
    public void hideExtLayout(boolean showSoftInput) {
        if (extLayout.isShown()) {
            extLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * 固定内容布局的当前高度
     */
    public final void resetContentHeight() {
        // Pins the current pixel height with weight 0, so the LinearLayout does not stretch or
        // shrink the content while the keyboard and panel swap. The mutated params apply at the
        // next layout pass.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentParams.height = contentView.getHeight();
        contentParams.weight = 0.0F;
    }

    /**
     * 延迟恢复内容布局的权重
     */
    public final void restoreContentWeight() {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against release() having cleared contentView before the delayed runnable
                // runs.
                if (contentView == null) {
                    return;
                }
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                contentParams.weight = 1.0F;
            }
        }, 200);
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        // 主动获得焦点
        editText.requestFocus();
        // 必须在main线程，否则不生效
        editText.post(new Runnable() {
            @Override
            public void run() {
                // Posting puts the request after the focus change on the UI queue.
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * 调用该方法主动弹出键盘，弹出键盘后计算键盘高度，如果有内容布局高度不固定，请把该内容布局的高度设置成键盘高度。
     */
    public void requestSoftInputAndMeasure() {

        // The keyboard is shown after 200 ms and measured 200 ms later. The measurement's only
        // effect is saving the height to preferences.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {

                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, 0);

                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSoftInputHeight();
                    }
                }, 200);
            }
        }, 200);
    }

    /**
     * 隐藏软件盘
     */
    public void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public final boolean isSoftInputVisible() {
        // The navigation bar is subtracted from the measurement, so a visible navigation bar alone
        // does not count as the keyboard.
        return getSoftInputHeight() > 0;
    }

    /**
     * 获取软件盘的高度,利用window可见高度计算
     *
     * @return
     */
    public int getSoftInputHeight() {
        Rect r = new Rect();
        /*
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。 通过decorView获取到程序显示的区域，
         * 包括标题栏，但不包括状态栏。
         */
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 获取屏幕的高度
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        // 计算软件盘的高度
        int softInputHeight = screenHeight - r.bottom;
        // Example: a root height of 2340, a frame bottom of 1400 and a 120px bar give
        // 2340-1400-120=820. With the keyboard closed the frame bottom is 2220, so the result is
        // 0.
        if (Build.VERSION.SDK_INT >= 20) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - getNavigationBarHeight();
        }
        // A negative value is only logged and still returned, and callers treat it as a hidden
        // keyboard.
        if (softInputHeight < 0) {
            LogUtil.log("EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        // Only positive heights are stored, so the saved value is always the last real keyboard
        // height.
        if (softInputHeight > 0) {
            preferences.edit().putInt("soft_input_height", softInputHeight).apply();
        }
        return softInputHeight;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final int getNavigationBarHeight() {
        // The real display height minus the app-usable height gives the navigation bar height, or
        // 0 when there is none. Example: 2340 minus 2220 gives 120.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //这个方法获取可能不是真实屏幕的高度
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public int getSavedSoftInputHeight() {
        // Unlike the show methods, which fall back to 400, this returns 0 when no height has been
        // measured yet.
        return preferences.getInt("soft_input_height", 0);
    }

    public void setStateListener(KeyboardStateListener keyboardListener) {
        this.stateListener = keyboardListener;
    }

    /**
     * 在 {@link Activity#onDestroy()} 调用此方法，否则有可能会导致内存泄漏
     */
    public void release() {
        // Only contentView and activity are cleared, so any later call that uses the activity
        // throws. Pending weight restores stop at their null check.
        this.contentView = null;
        this.activity = null;
    }

    public interface KeyboardStateListener {
        void onStateChanged();
    }
}
