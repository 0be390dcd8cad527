/*
 * Maps each bindable property name to a fixed int id, from _all at 0 through gifResId at 16;
 * viewmodel (2) and viewModel (13) differ only in letter case and are separate ids.
 */
package com.zennovio;

public class BR {
    public static final int _all = 0;

    public static final int view = 1;

    public static final int viewmodel = 2;

    public static final int birthday = 3;

    public static final int resetViewModel = 4;

    public static final int nickName = 5;

    public static final int registerViewModel = 6;

    public static final int informationModel = 7;

    public static final int codeModel = 8;

    public static final int birthplace = 9;

    public static final int informationViewModel = 10;

    public static final int imageUrl = 11;

    public static final int bitmap = 12;

    public static final int viewModel = 13;

    public static final int residence = 14;

    public static final int male = 15;

    public static final int gifResId = 16;
}
