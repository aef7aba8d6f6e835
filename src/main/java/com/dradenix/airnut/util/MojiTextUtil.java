/*
 * Formats comment text. One method replaces bracketed emoticon keys with inline images. Two
 * methods split a reply of the form reply prefix, name, colon, body into its name and its body.
 * Both splitters first turn every ASCII colon into the full-width colon and split on the first
 * one.
 */
package com.dradenix.airnut.util;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dradenix.airnut.R;
import com.dradenix.airnut.Gl;
import com.dradenix.airnut.activity.base.EmotionMgr;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 文字处理工具类
 *
 */
public class MojiTextUtil {

	private static final String tag = MojiTextUtil.class.getSimpleName();

	/**
	 * 格式：[emoji]
	 *
	 * @param stringEmotion
	 */
	public static SpannableString toEmotionSpannable(String stringEmotion) {

		SpannableString spannableString;
		// A null input gives an empty spannable instead of an exception.
		if (stringEmotion == null) {
			spannableString = new SpannableString("");
		} else {
			spannableString = new SpannableString(stringEmotion);
			// 定义正则表达式 ,此处的匹配规则，匹配如：“[微笑]”,“[大哭]”等
			// RegexMatch 正则表达式，用来匹配消息文本中表情的字符串
			String regexMatch = "\\[[^]]{2,4}\\]";
			Pattern pattern = Pattern.compile(regexMatch);
			Matcher matcher = pattern.matcher(stringEmotion);

			while (matcher.find()) {
				String key = matcher.group(); // 获取当前匹配的内容
				Bitmap icon = EmotionMgr.getInstance().getBitmap(key);
				// Keys without a bitmap in EmotionMgr stay as plain text. A found bitmap's span
				// covers exactly the matched key, so the image is shown in place of those
				// characters.
				if (icon != null) // 非空判断是添加
				{
					ImageSpan span = new ImageSpan(Gl.getAppContext(), icon);
					spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		}

		return spannableString;

	}

    /**
     * 去除评论信息中的人名
     * @param comment
     * @return
     */
    public static String stripNamePrefix(String comment){
        String str = comment;
        // A null comment makes replace throw; the exception is caught and null is returned.
        try {
            str = str.replace(":", "：");
        } catch (Exception e){
            MojiLog.debug(tag, "");
            return str;
        }

        try {
            if (str.startsWith(ResUtil.getString(R.string.reply))){
                // A comment "<reply>name:hi" yields "hi". If there is no colon, indexOf gives -1
                // and the whole string is kept.
                str = str.substring(str.indexOf("：") + 1, str.length());
            }
        } catch (Exception e) {
            MojiLog.debug(tag, "");
            return str;
        }
        return str;
    }

    public static String extractName(String commentStr){
        String str = commentStr;
        try {
            str = str.replace(":", "：");
            // Returns the part before the first colon, reply prefix included, e.g.
            // "<reply>name:hi" gives "<reply>name". Text without the colon or the prefix gives "",
            // and a null input comes back as null.
            if (str.contains("：") && str.startsWith(ResUtil.getString(R.string.reply))) {
                str = str.substring (0, str.indexOf("："));
            } else {
                str = "";
            }
        } catch (Exception e){
            MojiLog.error(tag, "", e);
        }
        return str;
    }

}
