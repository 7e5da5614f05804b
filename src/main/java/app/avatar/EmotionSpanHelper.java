/*
 * Turns chat text into spans for a TextView. Bracketed emoji codes become inline images sized to
 * the view's text. In message text parts, digit runs become dial links and web addresses become
 * browser links. addEmotionSpans scans one plain string. addMessageSpans walks a message's
 * sub-parts in order, appending each to one builder and shifting every match by the offset where
 * that part begins. EmojiLoader maps each bracketed code to a drawable id.
 */
package app.avatar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.mobile.cc.R;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgFace;
import com.calvovex.adapter.msgdefine.submsg.MsgText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionSpanHelper {
	public static SpannableString addEmotionSpans(int emotion_map_type, Context mContext, TextView controView,
			String source) {

		SpannableString spannableString = new SpannableString(source);

		Resources res = mContext.getResources();
		// Matches "[" followed by one or more non-"]" characters and then "]". For example, in
		// "hi[smile]" the match "[smile]" covers indexes 2 to 9.
		String regexEmotion = "\\[[^\\]]+\\]";
		Pattern patternEmotion = Pattern.compile(regexEmotion);
		Matcher matcherEmotion = patternEmotion.matcher(spannableString);

		while (matcherEmotion.find()) {
			 String key = matcherEmotion.group();
			 int start=matcherEmotion.start();
			 
			// A null, -1 or 0 id means no image is known for the code, so the bracket text stays
			// as plain text.
			Integer imgRes = EmojiLoader.getEmojiResId(emotion_map_type, key);
			// 通过上面匹配得到的字符串来生成图片资源id
			if (null == imgRes || imgRes==-1 || imgRes==0) {
				continue;
			}
			// The cast applies to getTextSize alone, so a 15.5px size truncates to 15 first,
			// giving 15*16/10=24px square icons.
			int textSize = (int) controView.getTextSize() * 16 / 10;
			Bitmap scaleBitmap = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(res, imgRes), textSize, textSize, true);

			ImageSpan span = new ImageSpan(mContext, scaleBitmap);
			spannableString.setSpan(span, start, start + key.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return spannableString;
	}

	public static SpannableStringBuilder addMessageSpans(int emotion_map_type, final Context mContext,
			TextView controView, MsgStruct message) {
		// content grows in step with builder in both branches, so its length equals the builder's
		// and gives each face's start offset.
		StringBuffer content = new StringBuffer();
		SpannableStringBuilder builder = new SpannableStringBuilder();
		Resources res = mContext.getResources();
		if (message.mbMessage.lMsgSend.size() > 0) {
			for (ISubMsg body : message.mbMessage.lMsgSend) {
				if (body.getMsgType() == 0) {
					MsgText mt = (MsgText) body;
					// base converts positions inside this part's text into positions in the whole
					// builder.
					int base = builder.length();
					builder.append(mt.getMsgText());
					content.append(mt.getMsgText());
					// 数字转换为拨号链接
					String regexNun = "[1-9]\\d*";
					Pattern patternNum = Pattern.compile(regexNun);
					Matcher matcherNum = patternNum.matcher(mt.getMsgText());
					while (matcherNum.find()) {
						final String key = matcherNum.group();
						int start = base + matcherNum.start();
						builder.setSpan(new ClickableSpan() { // 设置号码的点击事件

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(mContext.getResources().getColor(R.color.link_text));
								ds.setUnderlineText(true);
							}

							@Override
							public void onClick(View widget) {

								try {
									// ACTION_DIAL opens the dialer with the number filled in but
									// does not place the call. NEW_TASK is needed because mContext
									// may not be an Activity.
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + key));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}

							}
						}, start, key.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					// url转换
					String regexUrl = "(?:http://|ftp://|https://|www\\.)[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr|org)[^\u4e00-\u9fa5\\s]*";
					Pattern patternUrl = Pattern.compile(regexUrl);
					Matcher matcherUrl = patternUrl.matcher(mt.getMsgText());
					while (matcherUrl.find()) {
						final String key = matcherUrl.group();
						int start = base + matcherUrl.start();
						// Digit links already placed inside the URL's range are removed, so a tap
						// on the URL opens the browser instead of the dialer.
						for (ClickableSpan old : builder.getSpans(start, start + key.length(), ClickableSpan.class)) {
							builder.removeSpan(old);
						}
						builder.setSpan(new ClickableSpan() { // 设置url的点击事件

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(mContext.getResources().getColor(R.color.link_text));
								ds.setUnderlineText(true);
							}

							@Override
							public void onClick(View widget) {
								try {
									Intent intent = new Intent("android.intent.action.VIEW");
									String url;
									if (key.startsWith("http")) {
										url = key;
									} else {
										url = "http://" + key;
									}
									intent.setData(Uri.parse(url));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// Starting from the application context requires the NEW_TASK
									// flag added above.
									mContext.getApplicationContext().startActivity(intent);
								} catch (ActivityNotFoundException anfe) {
									anfe.printStackTrace();
								}

							}
						}, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (body.getMsgType() == 3) {
					MsgFace mf = (MsgFace) body;
					// A face part is written as "[code]", the same bracket form that
					// addEmotionSpans matches.
					String emoj = new StringBuffer("[").append(mf.getFaceCode()).append("]").toString();
					int start = content.length();
					content.append(emoj);
					builder.append(emoj);

					Integer imgRes = EmojiLoader.getEmojiResId(emotion_map_type, emoj);
					// 通过上面匹配得到的字符串来生成图片资源id
					if (null == imgRes || imgRes==-1 || imgRes==0) {
						// The bracket text has already been appended to both buffers, so skipping
						// here keeps the offsets in step and leaves the code visible as text.
						continue;
					}
					int textSize = (int) controView.getTextSize() * 16 / 10;
					Bitmap scaleBitmap = Bitmap.createScaledBitmap(
							BitmapFactory.decodeResource(res, imgRes), textSize, textSize, true);

					ImageSpan span = new ImageSpan(mContext, scaleBitmap);
					builder.setSpan(span, start, start + emoj.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}
		}
		// If the message has no parts, the builder is returned empty.
		return builder;
	}
}
