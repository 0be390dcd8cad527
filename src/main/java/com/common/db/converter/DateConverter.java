/*
 * Room converters between Date and epoch milliseconds. null passes through both ways, so a
 * nullable Date column round-trips as SQL NULL.
 */
package com.common.db.converter;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

public class DateConverter {

    /**
     * Long值转化为Date
     */
    @TypeConverter
    public static Date toDate(Long value) {
        return value == null ? null : new Date(value);
    }

    /**
     * Date值转化为Long值，毫秒
     */
    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
