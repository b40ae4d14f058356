/*
 * Builds a device title as one CharSequence: the name coloured and sized by spans, then the MAC on
 * its own line.
 */
package com.elmenex.modulebase.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class TextUtils {

    /**
     * The name in the given colour and size (sp), the MAC below it.
     */
    public static CharSequence setTitleText(Context context, String name, int color, int sp, String mac) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (name != null) {
            builder.append(name);
            // Both spans cover only the name, because they are set before the MAC is appended.
            // With dip true, AbsoluteSizeSpan reads sp as density-independent pixels.
            builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(sp, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mac != null && !mac.isEmpty()) {
            // The newline is added only after a name. So a null name gives just the MAC, and a
            // null or empty MAC gives just the name.
            if (builder.length() > 0) builder.append("\n");
            builder.append(mac);
        }
        return builder;
    }
}
