package com.common.utils;

import java.util.Collection;

/**
 * 集合工具
 */
public class ListUtils {

    /**
     * The size of the collection, 0 for null.
     */
    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int getSize(Collection<?> list) {
        return size(list);
    }

    public static int sizeOf(Collection<?> list) {
        return size(list);
    }
}
