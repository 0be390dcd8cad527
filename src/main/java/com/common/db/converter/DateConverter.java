package com.common.db.converter;

import a.a.b.b.f0;

import java.util.Date;

public class DateConverter {

    /**
     * Long值转化为Date
     */
    @f0
    public static Date toDate(Long value) {
        // Null maps to null both ways. Values are milliseconds since the epoch, for example a Date
        // at 1000 ms becomes 1000L.
        return value == null ? null : new Date(value);
    }

    /**
     * Date值转化为Long值，毫秒
     */
    @f0
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
