/*
 * Inserts an emoticon at the edit text's cursor when its image is clicked. The clicked view's
 * bitmap becomes an ImageSpan laid over the emoticon's text, so the field shows the picture while
 * its content still holds the text. Insertion is skipped when no edit text is set, or when the
 * result would go over 100 characters.
 */
package com.dradenix.airnut.activity.base;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

class EmotionInsertClickListener implements View.OnClickListener {
    final EmotionFragment.EmotionPageAdapter holder;
    final String emotionText;

    EmotionInsertClickListener(EmotionFragment.EmotionPageAdapter holder, String emotionText) {
        this.holder = holder;
        this.emotionText = emotionText;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be an ImageView whose drawable is a BitmapDrawable, or one of
        // these casts throws.
        ImageView imageView = (ImageView) v;
        Drawable d = imageView.getDrawable();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
        ImageSpan span = new ImageSpan(holder.fragment.getActivity(), bitmapDrawable.getBitmap());
        SpannableString spannableString = new SpannableString(emotionText);
        // The span covers the whole emoticon text, from 0 to its length, and EXCLUSIVE_EXCLUSIVE
        // keeps characters typed at either edge out of the image.
        spannableString.setSpan(
                span, 0, emotionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 插入后总长度不超过100
        if (holder.fragment.editText != null && emotionText.length() + holder.fragment.editText.getEditableText().toString().length() <= 100) {
            // The limit counts characters, not images. With 95 characters already present, a
            // 4-character emoticon text is inserted (total 99) but a 6-character one is not (total
            // 101).
            int index = holder.fragment.editText.getSelectionStart();
            Editable editable = holder.fragment.editText.getEditableText();
            editable.insert(index, spannableString);
            holder.fragment.editText.requestFocus();
        }

    }
}
