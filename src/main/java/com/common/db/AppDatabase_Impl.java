package com.common.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.common.db.dao.RecentBrowseDao;
import com.common.db.dao.RecentBrowseDaoImpl;
import com.common.db.dao.SearchHistoryDao;
import com.common.db.dao.SearchHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Both DAOs are created lazily, at most once per database object, with double-checked locking on
 * volatile fields.
 */
public class AppDatabase_Impl extends AppDatabase {
  private volatile SearchHistoryDao searchHistoryDao;

  private volatile RecentBrowseDao recentBrowseDao;

  @Override
  public RecentBrowseDao recentBrowseDao() {
    if (recentBrowseDao != null) {
      return recentBrowseDao;
    } else {
      synchronized(this) {
        if(recentBrowseDao == null) {
          recentBrowseDao = new RecentBrowseDaoImpl(this);
        }
        return recentBrowseDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return searchHistoryDao;
      }
    }
  }

  /**
   * Empties both tables in one transaction whose endTransaction() runs in finally, even when a
   * DELETE throws.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_history`");
      _db.execSQL("DELETE FROM `recent_browse`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists both entity tables. It must be kept in step with the entities in the AppDatabase
    // annotation and with the CREATE statements below.
    return new InvalidationTracker(this, "search_history", "recent_browse");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The unique index on master_id repeats the primary key; the check in validateMigration()
        // expects both the key and the index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_name` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_search_history_search_name` ON `search_history` (`search_name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_browse` (`master_id` TEXT NOT NULL, `master_name` TEXT, `master_header` TEXT, `master_tag` TEXT, `answer_num` TEXT, `focus_num` TEXT, `evaluation_num` TEXT, `browse_time` INTEGER, PRIMARY KEY(`master_id`))");
        _db.execSQL("CREATE UNIQUE INDEX `index_recent_browse_master_id` ON `recent_browse` (`master_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string must stay identical to the first string passed to RoomOpenHelper after
        // the delegate; do not edit one without the other.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ed98e485a5484768289f92452698a958\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops both user tables; all stored search and browse history is lost.
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_browse`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker(_db) and the listeners in
        // mCallbacks run, so they can already reach it.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Compares the expected schema with the one actually on disk. Any difference in a column's
      // type, nullability or key, or in an index, throws IllegalStateException naming the table
      // and both schemas. A schema change without matching edits here and in createAllTables()
      // fails when the database is opened.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSearchHistory.put("search_name", new TableInfo.Column("search_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(1);
        _indicesSearchHistory.add(new TableInfo.Index("index_search_history_search_name", true, Arrays.asList("search_name")));
        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle search_history(com.common.db.entity.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        // The eight entries must match the recent_browse CREATE statement above; only master_id is
        // NOT NULL and part of the key.
        final HashMap<String, TableInfo.Column> _columnsRecentBrowse = new HashMap<String, TableInfo.Column>(8);
        _columnsRecentBrowse.put("master_id", new TableInfo.Column("master_id", "TEXT", true, 1));
        _columnsRecentBrowse.put("master_name", new TableInfo.Column("master_name", "TEXT", false, 0));
        _columnsRecentBrowse.put("master_header", new TableInfo.Column("master_header", "TEXT", false, 0));
        _columnsRecentBrowse.put("master_tag", new TableInfo.Column("master_tag", "TEXT", false, 0));
        _columnsRecentBrowse.put("answer_num", new TableInfo.Column("answer_num", "TEXT", false, 0));
        _columnsRecentBrowse.put("focus_num", new TableInfo.Column("focus_num", "TEXT", false, 0));
        _columnsRecentBrowse.put("evaluation_num", new TableInfo.Column("evaluation_num", "TEXT", false, 0));
        _columnsRecentBrowse.put("browse_time", new TableInfo.Column("browse_time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentBrowse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentBrowse = new HashSet<TableInfo.Index>(1);
        _indicesRecentBrowse.add(new TableInfo.Index("index_recent_browse_master_id", true, Arrays.asList("master_id")));
        final TableInfo _infoRecentBrowse = new TableInfo("recent_browse", _columnsRecentBrowse, _foreignKeysRecentBrowse, _indicesRecentBrowse);
        final TableInfo _existingRecentBrowse = TableInfo.read(_db, "recent_browse");
        if (!_infoRecentBrowse.equals(_existingRecentBrowse)) {
          throw new IllegalStateException("Migration didn't properly handle recent_browse(com.common.db.entity.RecentBrowse).\n"
                  + " Expected:\n" + _infoRecentBrowse + "\n"
                  + " Found:\n" + _existingRecentBrowse);
        }
      }
    }, "ed98e485a5484768289f92452698a958", "cde6471dc09180bba89ef65d1d3dd006");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }
}
