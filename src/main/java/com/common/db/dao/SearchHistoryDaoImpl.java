package com.common.db.dao;

import a.a.b.a.h_2;
import a.a.b.b.b0;
import a.a.b.b.c0;
import a.a.b.b.i;
import a.a.b.b.j;
import a.a.b.b.w;
import a.a.b.b.z;

import android.database.Cursor;

import com.common.db.entity.SearchHistory;

import e.a.k;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchHistoryDaoImpl implements SearchHistoryDao {
  private final w database;

  private final j __insertionAdapterOfSearchHistory;

  private final i __deletionAdapterOfSearchHistory;

  private final c0 deleteAllStatement;

  private final c0 deleteBelowIdStatement;

  public SearchHistoryDaoImpl(w database) {
    this.database = database;
    this.__insertionAdapterOfSearchHistory = new j<SearchHistory>(database) {
      @Override
      public String c() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite AUTOINCREMENT assigns a new id.
        // Because of the unique index on search_name, inserting a name that is already stored
        // replaces the old row. The name then gets a new, higher id and moves to the top of
        // getAll.
        return "INSERT OR REPLACE INTO `search_history`(`id`,`search_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void a(h_2 stmt, SearchHistory value) {
        stmt.a(1, value.id);
        if (value.searchName == null) {
          stmt.c(2);
        } else {
          stmt.a(2, value.searchName);
        }
      }
    };
    this.__deletionAdapterOfSearchHistory = new i<SearchHistory>(database) {
      @Override
      public String c() {
        // Deletes by id only; searchName is not used.
        return "DELETE FROM `search_history` WHERE `id` = ?";
      }

      @Override
      public void a(h_2 stmt, SearchHistory value) {
        stmt.a(1, value.id);
      }
    };
    this.deleteAllStatement = new c0(database) {
      @Override
      public String c() {
        final String _query = "DELETE FROM search_history";
        return _query;
      }
    };
    this.deleteBelowIdStatement = new c0(database) {
      @Override
      public String c() {
        final String _query = "DELETE FROM search_history WHERE id < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchHistory history) {
    this.database.b();
    try {
      this.__insertionAdapterOfSearchHistory.a(history);
      this.database.l();
    } finally {
      this.database.f();
    }
  }

  @Override
  public k<List<SearchHistory>> getAll() {
    // Returns the four highest ids, the most recently inserted entries, newest first.
    final String _sql = "SELECT * FROM search_history ORDER BY id DESC LIMIT 4";
    final z _statement = z.b(_sql, 0);
    return b0.a(this.database,new String[]{"search_history"},new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = SearchHistoryDaoImpl.this.database.a(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("search_name");
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // id is set after construction; a NULL id column would be read by getInt.
            final SearchHistory _item = new SearchHistory(_cursor.getString(_cursorIndexOfName));
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.c();
      }
    });
  }

  @Override
  public Long getCount() {
    final String _sql = "SELECT COUNT(*) FROM search_history";
    final z _statement = z.b(_sql, 0);
    final Cursor _cursor = this.database.a(_statement);
    try {
      final Long _result;
      // Unlike RecentBrowseDaoImpl.getCount, this returns null when no row or a NULL value comes
      // back; callers must handle null.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.c();
    }
  }

  @Override
  public void delete(SearchHistory history) {
    this.database.b();
    try {
      this.__deletionAdapterOfSearchHistory.a(history);
      this.database.l();
    } finally {
      this.database.f();
    }
  }

  @Override
  public int deleteAll() {
    final h_2 _stmt = deleteAllStatement.a();
    this.database.b();
    try {
      final int _result = _stmt.e();
      this.database.l();
      return _result;
    } finally {
      this.database.f();
      deleteAllStatement.a(_stmt);
    }
  }

  /**
   * Removes every row with an id strictly below maxId. For example, maxId 10 deletes ids 1 to 9
   * and keeps 10 and above.
   */
  @Override
  public void deleteBelowId(int maxId) {
    final h_2 _stmt = deleteBelowIdStatement.a();
    this.database.b();
    try {
      int _argIndex = 1;
      _stmt.a(_argIndex, maxId);
      _stmt.e();
      this.database.l();
    } finally {
      this.database.f();
      deleteBelowIdStatement.a(_stmt);
    }
  }
}
