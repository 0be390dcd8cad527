/*
 * Implements SearchHistoryDao on one RoomDatabase. The constructor prepares an insertion adapter,
 * a deletion adapter and two reusable DELETE statements once. Each write runs in its own
 * transaction, ended in finally. getAll returns a Flowable that re-queries whenever search_history
 * changes and lists the four highest ids. Because ids come from AUTOINCREMENT, these are the most
 * recently inserted names. getCount reads synchronously on the caller's thread.
 */
package com.common.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;

import android.database.Cursor;

import com.common.db.entity.SearchHistory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchHistoryDaoImpl implements SearchHistoryDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSearchHistory;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteBelowIdStatement;

  public SearchHistoryDaoImpl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        // The unique index on search_name makes OR REPLACE delete an existing row with the same
        // name before inserting. Example: with "a" as id 1 and "b" as id 2, inserting "a" again
        // with id 0 removes id 1 and stores "a" as id 3, so getAll lists a, b.
        return "INSERT OR REPLACE INTO `search_history`(`id`,`search_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        // id is always bound as a number, and 0 is how a new entry asks for a fresh id.
        stmt.bindLong(1, value.id);
        if (value.searchName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.searchName);
        }
      }
    };
    this.__deletionAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(database) {
      @Override
      public String createQuery() {
        // Matches only on id and ignores searchName. An entity still holding id 0 deletes nothing,
        // since AUTOINCREMENT ids start at 1.
        return "DELETE FROM `search_history` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_history";
        return _query;
      }
    };
    this.deleteBelowIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_history WHERE id < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(SearchHistory history) {
    this.database.beginTransaction();
    try {
      this.__insertionAdapterOfSearchHistory.insert(history);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Flowable<List<SearchHistory>> getAll() {
    // Newest four entries by id, highest first.
    final String _sql = "SELECT * FROM search_history ORDER BY id DESC LIMIT 4";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(this.database,new String[]{"search_history"},new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = SearchHistoryDaoImpl.this.database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("search_name");
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // search_name goes through the constructor, and id is assigned afterwards from its own
            // column.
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
        _statement.release();
      }
    });
  }

  @Override
  public Long getCount() {
    final String _sql = "SELECT COUNT(*) FROM search_history";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // COUNT(*) returns one non-null row, so in normal use the caller receives a number, which
        // is 0 on an empty table.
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
      _statement.release();
    }
  }

  @Override
  public void delete(SearchHistory history) {
    this.database.beginTransaction();
    try {
      // handle binds the entity's id and runs the DELETE. An id that isn't stored leaves the table
      // unchanged without error.
      this.__deletionAdapterOfSearchHistory.handle(history);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      // Returns how many rows were removed.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void deleteBelowId(int maxId) {
    final SupportSQLiteStatement _stmt = deleteBelowIdStatement.acquire();
    this.database.beginTransaction();
    try {
      int _argIndex = 1;
      // Example: maxId 10 removes ids 1 through 9 and keeps 10 and above. The deleted count is
      // discarded.
      _stmt.bindLong(_argIndex, maxId);
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteBelowIdStatement.release(_stmt);
    }
  }
}
