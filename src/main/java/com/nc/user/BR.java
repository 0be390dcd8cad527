package com.nc.user;

/**
 * The binding variable and bindable property ids of the com.nc.user layouts (the data binding
 * compiler writes this class in a Gradle build). 0 (_all) stands for every property.
 */
public class BR {
    public static final int _all = 0;
    public static final int address = 1;
    public static final int birthPlace = 2;
    public static final int birthday = 3;
    public static final int captchaBitmap = 4;
    public static final int fifthStepText = 5;
    public static final int firstOptionChecked = 6;
    public static final int firstStepText = 7;
    public static final int fragment = 8;
    public static final int gifRes = 9;
    public static final int headImage = 10;
    public static final int infoViewModel = 11;
    public static final int inputText = 12;
    public static final int male = 13;
    public static final int nickname = 14;
    public static final int resetViewModel = 15;
    public static final int subtitle = 16;
    public static final int text = 17;
    public static final int viewModel = 18;
}
