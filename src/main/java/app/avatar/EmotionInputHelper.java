/*
 * Connects an emotion picker grid to one EditText through a process-wide instance. setEditText
 * must be called before any item is clicked, because the listener reads editText on every click.
 * reset clears the instance so the next getInstance call builds a new one.
 */
package app.avatar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import app.ui.adapter.EmotionAdapter;

public class EmotionInputHelper {
    public static EmotionInputHelper instance;
    public EditText editText;
    public static Context context;

    /**
     * Stores the given context on every call, even when the instance already exists, so span
     * building uses the latest caller's context.
     */
    public static EmotionInputHelper getInstance(Context context) {
        EmotionInputHelper.context = context;
        if (instance == null) {
            //线程安全处理
            synchronized (EmotionInputHelper.class) {
                if (instance == null) {
                    instance = new EmotionInputHelper();
                }
            }
        }
        return instance;
    }

    public void setEditText(EditText mEditText) {
        editText = mEditText;
    }


    public AdapterView.OnItemClickListener createItemClickListener(final int emotion_map_type) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAdapter = parent.getAdapter();
                if (itemAdapter instanceof EmotionAdapter) {
                    EmotionAdapter emotionGvAdapter = (EmotionAdapter) itemAdapter;
                    // Sends a key-down DEL event, which the EditText handles as a backspace press.
                    if (position == emotionGvAdapter.getCount() - 1) {
                        // 最后一项为删除按钮
                        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

                    } else {
                        // Inserts the chosen text at the cursor, rebuilds spans over the whole
                        // text, then puts the cursor after the insert. For example, "ab" with the
                        // cursor at 1 and "[smile]" chosen gives "a[smile]b" with the cursor at 8.
                        String emotionName = emotionGvAdapter.getItem(position);
                        int curPosition = editText.getSelectionStart();
                        StringBuilder sb = new StringBuilder(editText.getText().toString());
                        sb.insert(curPosition, emotionName);

                        editText.setText(EmotionSpanHelper.addEmotionSpans(emotion_map_type, context, editText, sb.toString()));
                        editText.setSelection(curPosition + emotionName.length());

                    }

                }

            }
        };
    }

    public void reset(){
        context = null;
        instance = null;
        editText = null;
    }

}
