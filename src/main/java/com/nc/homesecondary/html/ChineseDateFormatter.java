package com.nc.homesecondary.html;

import java.util.Calendar;

/**
 * Today's date in Chinese numerals, as the revelation cards print it: "二〇二四年" and "三月十五日".
 */
public class ChineseDateFormatter {

    private static final String DIGITS = "〇一二三四五六七八九";

    public static String formatYear() {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        StringBuilder out = new StringBuilder();
        for (char c : year.toCharArray()) {
            out.append(DIGITS.charAt(c - '0'));
        }
        return out.append('年').toString();
    }

    public static String formatMonthDay() {
        Calendar today = Calendar.getInstance();
        return number(today.get(Calendar.MONTH) + 1) + "月" + number(today.get(Calendar.DAY_OF_MONTH)) + "日";
    }

    /** 1..31 as Chinese numerals: 十, 十五, 二十, 三十一. */
    private static String number(int n) {
        if (n < 10) {
            return String.valueOf(DIGITS.charAt(n));
        }
        return (n >= 20 ? String.valueOf(DIGITS.charAt(n / 10)) : "") + "十" + (n % 10 == 0 ? "" : String.valueOf(DIGITS.charAt(n % 10)));
    }
}
