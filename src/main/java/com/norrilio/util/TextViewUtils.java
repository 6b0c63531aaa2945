/*
 * Styles TextView text: buildSpannableString colours character ranges of a string with
 * ForegroundColorSpan from SpannableEntity records, and the other methods add underline or
 * strike-through paint flags.
 */
package com.norrilio.util;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextViewUtils {

    /**
     * 通过SpannableStringBuilder设置字体颜色
     * @param text
     * @param spannableEntities
     * @return
     */
    public static SpannableStringBuilder buildSpannableString(String text, List<SpannableEntity> spannableEntities) {
        // Empty text or no ranges gives an empty builder, not the plain text.
        if (CheckUtils.isEmpty(text) || CheckUtils.isEmpty(spannableEntities)) {
            return new SpannableStringBuilder("");
        }
        final int length = text.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (SpannableEntity spannableEntity : spannableEntities) {
            // Ranges running past the text are skipped instead of failing: for "hello" (length 5),
            // 2..5 is coloured, while 2..6 and 5..5 are skipped.
            if (spannableEntity.start >= length || spannableEntity.end > length) {
                continue;
            }
            // End is exclusive; EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge
            // outside the colour.
            builder.setSpan(new ForegroundColorSpan(spannableEntity.color),spannableEntity.start, spannableEntity.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder buildSpannableString(String text, int start, int end, int color) {
        List<SpannableEntity> spannableEntities = new ArrayList<>();
        spannableEntities.add(new SpannableEntity(start, end, color));
        return buildSpannableString(text, spannableEntities);
    }

    public static void setUnderLine(TextView textView) {
        // OR-ing keeps flags already set, such as strike-through from setMiddleLine.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void setMiddleLine(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * One coloured range: start inclusive, end exclusive, and color as the int ForegroundColorSpan
     * takes.
     */
    public static class SpannableEntity {
        public int start;
        public int end;
        public int color;

        public SpannableEntity(int start, int end, int color) {
            this.start = start;
            this.end = end;
            this.color = color;
        }
    }
}
