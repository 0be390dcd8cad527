package com.common.db;

import a.a.b.b.o;
import a.a.b.b.w;
import a.a.b.b.y;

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
   * Empties both tables in one block whose closing call f() runs in finally, even when a DELETE
   * throws.
   */
  @Override
  public void c() {
    super.a();
    final a.a.b.a.c_2 _db = super.i().b();
    try {
      super.b();
      _db.a("DELETE FROM `search_history`");
      _db.a("DELETE FROM `recent_browse`");
      super.l();
    } finally {
      super.f();
      _db.c("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.p()) {
        _db.a("VACUUM");
      }
    }
  }

  @Override
  protected o e() {
    // Lists both entity tables. It must be kept in step with the entities in the AppDatabase
    // annotation and with the CREATE statements below.
    return new o(this, "search_history", "recent_browse");
  }

  @Override
  protected a.a.b.a.d_2 a(a.a.b.b.d_2 configuration) {
    final y _openCallback = new y(configuration, new y.a_2(1) {
      @Override
      public void a(a.a.b.a.c_2 _db) {
        // The unique index on master_id repeats the primary key; the check in e() expects both the
        // key and the index.
        _db.a("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_name` TEXT)");
        _db.a("CREATE UNIQUE INDEX `index_search_history_search_name` ON `search_history` (`search_name`)");
        _db.a("CREATE TABLE IF NOT EXISTS `recent_browse` (`master_id` TEXT NOT NULL, `master_name` TEXT, `master_header` TEXT, `master_tag` TEXT, `answer_num` TEXT, `focus_num` TEXT, `evaluation_num` TEXT, `browse_time` INTEGER, PRIMARY KEY(`master_id`))");
        _db.a("CREATE UNIQUE INDEX `index_recent_browse_master_id` ON `recent_browse` (`master_id`)");
        _db.a("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string must stay identical to the first string passed to y after the callback;
        // do not edit one without the other.
        _db.a("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ed98e485a5484768289f92452698a958\")");
      }

      @Override
      public void b(a.a.b.a.c_2 _db) {
        // Drops both user tables; all stored search and browse history is lost.
        _db.a("DROP TABLE IF EXISTS `search_history`");
        _db.a("DROP TABLE IF EXISTS `recent_browse`");
      }

      @Override
      protected void c(a.a.b.a.c_2 _db) {
        if (AppDatabase_Impl.this.f != null) {
          int _size = AppDatabase_Impl.this.f.size();
          for (int _i = 0; _i < _size; _i++) {
            ((w.b_2) AppDatabase_Impl.this.f.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(a.a.b.a.c_2 _db) {
        // a_5 is set before a(_db) and the listeners in f run, so they can already reach it.
        AppDatabase_Impl.this.a_5 = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.f != null) {
          int _size = AppDatabase_Impl.this.f.size();
          for (int _i = 0; _i < _size; _i++) {
            ((w.b_2) AppDatabase_Impl.this.f.get(_i)).b(_db);
          }
        }
      }

      // Compares the expected schema with the one actually on disk. Any difference in a column's
      // type, nullability or key, or in an index, throws IllegalStateException naming the table
      // and both schemas. A schema change without matching edits here and in a() fails when the
      // database is opened.
      @Override
      protected void e(a.a.b.a.c_2 _db) {
        final HashMap<String, a.a.b.b.l0.b_2.a_2> _columnsSearchHistory = new HashMap<String, a.a.b.b.l0.b_2.a_2>(2);
        _columnsSearchHistory.put("id", new a.a.b.b.l0.b_2.a_2("id", "INTEGER", true, 1));
        _columnsSearchHistory.put("search_name", new a.a.b.b.l0.b_2.a_2("search_name", "TEXT", false, 0));
        final HashSet<a.a.b.b.l0.b_2.b_3> _foreignKeysSearchHistory = new HashSet<a.a.b.b.l0.b_2.b_3>(0);
        final HashSet<a.a.b.b.l0.b_2.d_2> _indicesSearchHistory = new HashSet<a.a.b.b.l0.b_2.d_2>(1);
        _indicesSearchHistory.add(new a.a.b.b.l0.b_2.d_2("index_search_history_search_name", true, Arrays.asList("search_name")));
        final a.a.b.b.l0.b_2 _infoSearchHistory = new a.a.b.b.l0.b_2("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final a.a.b.b.l0.b_2 _existingSearchHistory = a.a.b.b.l0.b_2.a(_db, "search_history");
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle search_history(com.common.db.entity.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        // The eight entries must match the recent_browse CREATE statement above; only master_id is
        // NOT NULL and part of the key.
        final HashMap<String, a.a.b.b.l0.b_2.a_2> _columnsRecentBrowse = new HashMap<String, a.a.b.b.l0.b_2.a_2>(8);
        _columnsRecentBrowse.put("master_id", new a.a.b.b.l0.b_2.a_2("master_id", "TEXT", true, 1));
        _columnsRecentBrowse.put("master_name", new a.a.b.b.l0.b_2.a_2("master_name", "TEXT", false, 0));
        _columnsRecentBrowse.put("master_header", new a.a.b.b.l0.b_2.a_2("master_header", "TEXT", false, 0));
        _columnsRecentBrowse.put("master_tag", new a.a.b.b.l0.b_2.a_2("master_tag", "TEXT", false, 0));
        _columnsRecentBrowse.put("answer_num", new a.a.b.b.l0.b_2.a_2("answer_num", "TEXT", false, 0));
        _columnsRecentBrowse.put("focus_num", new a.a.b.b.l0.b_2.a_2("focus_num", "TEXT", false, 0));
        _columnsRecentBrowse.put("evaluation_num", new a.a.b.b.l0.b_2.a_2("evaluation_num", "TEXT", false, 0));
        _columnsRecentBrowse.put("browse_time", new a.a.b.b.l0.b_2.a_2("browse_time", "INTEGER", false, 0));
        final HashSet<a.a.b.b.l0.b_2.b_3> _foreignKeysRecentBrowse = new HashSet<a.a.b.b.l0.b_2.b_3>(0);
        final HashSet<a.a.b.b.l0.b_2.d_2> _indicesRecentBrowse = new HashSet<a.a.b.b.l0.b_2.d_2>(1);
        _indicesRecentBrowse.add(new a.a.b.b.l0.b_2.d_2("index_recent_browse_master_id", true, Arrays.asList("master_id")));
        final a.a.b.b.l0.b_2 _infoRecentBrowse = new a.a.b.b.l0.b_2("recent_browse", _columnsRecentBrowse, _foreignKeysRecentBrowse, _indicesRecentBrowse);
        final a.a.b.b.l0.b_2 _existingRecentBrowse = a.a.b.b.l0.b_2.a(_db, "recent_browse");
        if (!_infoRecentBrowse.equals(_existingRecentBrowse)) {
          throw new IllegalStateException("Migration didn't properly handle recent_browse(com.common.db.entity.RecentBrowse).\n"
                  + " Expected:\n" + _infoRecentBrowse + "\n"
                  + " Found:\n" + _existingRecentBrowse);
        }
      }
    }, "ed98e485a5484768289f92452698a958", "cde6471dc09180bba89ef65d1d3dd006");
    final a.a.b.a.d_2.b_2 _sqliteConfig = a.a.b.a.d_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    return configuration.a.a(_sqliteConfig);
  }
}
