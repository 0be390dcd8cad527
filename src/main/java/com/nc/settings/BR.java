package com.nc.settings;

/**
 * The binding variable ids of the com.nc.settings layouts (the data binding compiler writes this
 * class in a Gradle build), as DataBinderMapperImpl names them. 0 (_all) stands for every property.
 */
public class BR {
    public static final int _all = 0;
    public static final int view = 1;
    public static final int viewmodel = 2;
    public static final int fragment = 3;
    public static final int viewModel = 4;
}
