/*
 * Room database entry point over the search_history and recent_browse tables, with DateConverter
 * handling Date columns. getInstance lazily builds one shared instance under double-checked
 * locking, and callers reach the two DAOs through it. The schema version is 1, and the builder
 * registers no migrations.
 */
package com.common.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import android.content.Context;

import com.common.db.converter.DateConverter;
import com.common.db.dao.RecentBrowseDao;
import com.common.db.dao.SearchHistoryDao;
import com.common.db.entity.RecentBrowse;
import com.common.db.entity.SearchHistory;

/**
 * <pre>
 *     desc   : 数据库入口
 * </pre>
 */
@Database(entities = {SearchHistory.class,RecentBrowse.class},version = 1,exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class AppDatabase extends RoomDatabase{
    // volatile, so a thread that skips the lock never sees a partly built instance.
    private static volatile AppDatabase instance;

    private static final String DATABASE_NAME = "prinonia_rrs.db";

    public abstract SearchHistoryDao searchHistoryDao();
    public abstract RecentBrowseDao recentBrowseDao();

    private static AppDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME)
                .build();
    }

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Uses the application context so the singleton holds no Activity. The Context
                    // passed on later calls is ignored once instance is set.
                    instance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
