package com.common.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 给TextView设置局部着色、局部字号的文字
 */
public class TextHighlighter {

    /**
     * Sets prefix + key + suffix with key in the given colour.
     */
    public static void highlight(TextView textView, String prefix, String key, String suffix, int color) {
        setStyledText(textView, prefix, key, suffix, new ForegroundColorSpan(color));
    }

    /**
     * Sets text + suffix with the suffix in sizePx pixels.
     */
    public static void setTextWithSuffix(TextView textView, String text, String suffix, int sizePx) {
        setStyledText(textView, text, suffix, null, new AbsoluteSizeSpan(sizePx));
    }

    public static void highlight(TextView textView, String text, String suffix, int sizePx) {
        setTextWithSuffix(textView, text, suffix, sizePx);
    }

    /**
     * Sets prefix + text with text in sizePx pixels.
     */
    public static void setTextWithPrefix(TextView textView, String prefix, String text, int sizePx) {
        setTextWithSuffix(textView, prefix, text, sizePx);
    }

    /**
     * Sets text + sizedText with sizedText in sizePx pixels.
     */
    public static void setSizedText(TextView textView, String text, String sizedText, int sizePx) {
        setTextWithSuffix(textView, text, sizedText, sizePx);
    }

    /**
     * Sets text + suffix with the suffix in the given colour.
     */
    public static void setTextWithColoredSuffix(TextView textView, String text, String suffix, int color) {
        setStyledText(textView, text, suffix, null, new ForegroundColorSpan(color));
    }

    /**
     * Sets text + suffix with the suffix in the given colour and sizePx pixels.
     */
    public static void appendStyledSuffix(TextView textView, String text, String suffix, int color, int sizePx) {
        setStyledText(textView, text, suffix, null, new ForegroundColorSpan(color), new AbsoluteSizeSpan(sizePx));
    }

    /**
     * Sets the hint in sizeSp, independent of the size of the typed text.
     */
    public static void setHint(TextView textView, String hint, int sizeSp) {
        if (hint == null) {
            textView.setHint(null);
            return;
        }
        SpannableString text = new SpannableString(hint);
        text.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHint(text);
    }

    /**
     * Splits text at any of the separators; the parts are trimmed and empty ones dropped. Null or
     * empty text gives an empty array.
     */
    public static String[] split(String text, String... separators) {
        if (TextUtils.isEmpty(text)) {
            return new String[0];
        }
        StringBuilder regex = new StringBuilder();
        for (String separator : separators) {
            if (!TextUtils.isEmpty(separator)) {
                if (regex.length() > 0) {
                    regex.append('|');
                }
                regex.append(Pattern.quote(separator));
            }
        }
        String[] parts = regex.length() == 0 ? new String[]{text} : text.split(regex.toString());
        List<String> result = new ArrayList<>(parts.length);
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.length() > 0) {
                result.add(trimmed);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    private static void setStyledText(TextView textView, String before, String styled, String after, Object... spans) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (before != null) {
            builder.append(before);
        }
        int start = builder.length();
        if (styled != null) {
            builder.append(styled);
        }
        int end = builder.length();
        if (end > start) {
            for (Object span : spans) {
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (after != null) {
            builder.append(after);
        }
        textView.setText(builder);
    }
}
