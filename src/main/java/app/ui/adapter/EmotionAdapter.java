/*
 * Supplies square emoji image cells to an AbsListView. There is one more cell than there are
 * names: the last cell shows the delete drawable, and every other cell looks up its image through
 * EmojiLoader.getEmojiResId using emotionMapType and the name at that position. A new ImageView is
 * built on each getView call, and convertView is ignored.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.cc.R;

import app.avatar.EmojiLoader;

import java.util.List;

public class EmotionAdapter extends BaseAdapter {
	public Context context;
	public List<String> emotionNames;
	public int itemWidth;
	public int emotionMapType;

	/**
	 * 
	 * @param itemWidth
	 *            :表情的宽度
	 */
	public EmotionAdapter(Context context, List<String> emotionNames,
			int itemWidth, int emotionMapType) {
		super();
		this.context = context;
		this.emotionNames = emotionNames;
		this.itemWidth = itemWidth;
		this.emotionMapType = emotionMapType;

	}

	public int getCount() {
		// 多返回一个用作删除button
		return emotionNames.size() + 1;
	}

	/**
	 * Valid only for positions below emotionNames.size(), because the delete cell has no name.
	 */
	public String getItem(int position) {
		return emotionNames.get(position);

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ImageView iv_emotion = new ImageView(context);
		// 设置边距..
		iv_emotion.setPadding(itemWidth / 8, itemWidth / 8, itemWidth / 8,
				itemWidth / 8);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				itemWidth, itemWidth);
		iv_emotion.setLayoutParams(params);
		if (position == getCount() - 1) { // 最后一个表情是删除
			iv_emotion
					.setImageResource(R.drawable.compose_emotion_delete);
		} else {
			String emotionName = emotionNames.get(position);
			iv_emotion.setImageResource(EmojiLoader.getEmojiResId(emotionMapType,
					emotionName));
		}
		view = iv_emotion;
		return view;
	}
}
