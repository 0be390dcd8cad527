package com.nc.homesecondary.html;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount typed into a field a plain decimal number: one point at most, and at most
 * {@code digits} digits after it. An edit that would break this is dropped.
 */
public class DecimalInputFilter implements InputFilter {
    private final int digits;

    public DecimalInputFilter(int digits) {
        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > digits)) {
            return "";
        }
        return null;
    }
}
