/*
 * Implements RecentBrowseDao on one RoomDatabase. The constructor builds an insertion adapter and
 * three reusable DELETE statements once, and later calls reuse them. Writes run synchronously on
 * the caller's thread. getAll returns a Flowable that re-runs its query whenever recent_browse
 * changes, mapping each row to a RecentBrowse and turning browse_time back into a Date through
 * DateConverter. getCount queries directly without a transaction.
 */
package com.common.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;

import android.database.Cursor;

import com.common.db.converter.DateConverter;
import com.common.db.entity.RecentBrowse;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every write runs between database.beginTransaction() and database.setTransactionSuccessful(),
 * with database.endTransaction() in finally so it is reached even when a statement throws.
 */
public class RecentBrowseDaoImpl implements RecentBrowseDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter __insertionAdapterOfRecentBrowse;

  /**
   * A SharedSQLiteStatement lets repeated calls reuse one compiled statement. Every acquire must
   * be paired with a release, or later calls compile fresh statements.
   */
  private final SharedSQLiteStatement deleteByMasterIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteBeforeStatement;

  public RecentBrowseDaoImpl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfRecentBrowse = new EntityInsertionAdapter<RecentBrowse>(database) {
      @Override
      public String createQuery() {
        // The column order fixes the indexes 1 to 8 used in bind() below. OR REPLACE on the master_id
        // key overwrites the whole row, so browsing the same master again refreshes browse_time
        // and moves it to the top of getAll.
        return "INSERT OR REPLACE INTO `recent_browse`(`master_id`,`master_name`,`master_header`,`master_tag`,`answer_num`,`focus_num`,`evaluation_num`,`browse_time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentBrowse value) {
        // master_id is declared NOT NULL, so inserting a RecentBrowse with a null masterId fails
        // with a constraint error instead of storing a row.
        if (value.masterId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.masterId);
        }
        if (value.masterName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.masterName);
        }
        if (value.masterHeader == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.masterHeader);
        }
        if (value.masterTag == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.masterTag);
        }
        if (value.answerNum == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.answerNum);
        }
        if (value.focusNum == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.focusNum);
        }
        if (value.evaluationNum == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.evaluationNum);
        }
        final Long _tmp;
        // browse_time is stored as epoch milliseconds; a null Date goes through stmt.bindNull like the
        // null strings.
        _tmp = DateConverter.toTimestamp(value.browseTime);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
      }
    };
    // Takes one bound argument, the master id, at index 1.
    this.deleteByMasterIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_browse WHERE master_id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_browse";
        return _query;
      }
    };
    // Compares stored epoch milliseconds with the bound cut-off. Rows whose browse_time is NULL
    // never satisfy the comparison, so this statement never removes them.
    this.deleteBeforeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_browse WHERE browse_time < ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(RecentBrowse history) {
    this.database.beginTransaction();
    try {
      // Example: inserting masterId "m1" twice leaves a single row holding the second call's
      // fields.
      this.__insertionAdapterOfRecentBrowse.insert(history);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Flowable<List<RecentBrowse>> getAll() {
    // Newest first, capped at 30 rows. SQLite sorts NULL as the smallest value, so rows without a
    // browse_time come last.
    final String _sql = "SELECT * FROM recent_browse ORDER BY browse_time DESC LIMIT 30";
    // Takes a pooled query object with zero arguments. It is returned to the pool only in the
    // Callable's finalize, so it stays held as long as the Flowable's callable is reachable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom calls call() again each time the invalidation tracker reports recent_browse as
    // changed, and emits the fresh list.
    return RxRoom.createFlowable(this.database,new String[]{"recent_browse"},new Callable<List<RecentBrowse>>() {
      @Override
      public List<RecentBrowse> call() throws Exception {
        final Cursor _cursor = RecentBrowseDaoImpl.this.database.query(_statement);
        try {
          final int _cursorIndexOfMasterId = _cursor.getColumnIndexOrThrow("master_id");
          final int _cursorIndexOfMasterName = _cursor.getColumnIndexOrThrow("master_name");
          final int _cursorIndexOfMasterHeader = _cursor.getColumnIndexOrThrow("master_header");
          final int _cursorIndexOfMasterTag = _cursor.getColumnIndexOrThrow("master_tag");
          final int _cursorIndexOfAnswerNum = _cursor.getColumnIndexOrThrow("answer_num");
          final int _cursorIndexOfFocusNum = _cursor.getColumnIndexOrThrow("focus_num");
          final int _cursorIndexOfEvaluationNum = _cursor.getColumnIndexOrThrow("evaluation_num");
          final int _cursorIndexOfBrowseTime = _cursor.getColumnIndexOrThrow("browse_time");
          // Pre-sized from the cursor's row count, which the LIMIT keeps at 30 or fewer.
          final List<RecentBrowse> _result = new ArrayList<RecentBrowse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentBrowse _item;
            // masterId goes through the constructor, and the remaining columns are assigned field
            // by field.
            _item = new RecentBrowse(_cursor.getString(_cursorIndexOfMasterId));
            _item.masterName = _cursor.getString(_cursorIndexOfMasterName);
            _item.masterHeader = _cursor.getString(_cursorIndexOfMasterHeader);
            _item.masterTag = _cursor.getString(_cursorIndexOfMasterTag);
            _item.answerNum = _cursor.getString(_cursorIndexOfAnswerNum);
            _item.focusNum = _cursor.getString(_cursorIndexOfFocusNum);
            _item.evaluationNum = _cursor.getString(_cursorIndexOfEvaluationNum);
            final Date _tmp;
            final Long _tmp_1;
            // The isNull check keeps a NULL browse_time as a null Date. Reading it with getLong
            // alone would give a number and produce a real Date.
            if (_cursor.isNull(_cursorIndexOfBrowseTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfBrowseTime);
            }
            _tmp = DateConverter.toDate(_tmp_1);
            _item.browseTime = _tmp;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes each emission's cursor even when mapping throws, while the pooled query stays
          // open for later re-runs.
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
  public int deleteByMasterId(String masterId) {
    // The statement is taken before the try and handed back in finally, after endTransaction().
    final SupportSQLiteStatement _stmt = deleteByMasterIdStatement.acquire();
    this.database.beginTransaction();
    try {
      int _argIndex = 1;
      // A null masterId binds NULL. Since master_id = NULL is never true, nothing is deleted and 0
      // is returned.
      if (masterId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, masterId);
      }
      // The count of removed rows is 0 or 1, because master_id is the primary key.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deleteByMasterIdStatement.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public int deleteBefore(Date browseTime) {
    final SupportSQLiteStatement _stmt = deleteBeforeStatement.acquire();
    this.database.beginTransaction();
    try {
      int _argIndex = 1;
      final Long _tmp;
      // Example: a Date 7 days back deletes every row browsed earlier than that moment. A null
      // Date binds NULL, which matches nothing and returns 0.
      _tmp = DateConverter.toTimestamp(browseTime);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmp);
      }
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      deleteBeforeStatement.release(_stmt);
    }
  }

  @Override
  public long getCount() {
    final String _sql = "SELECT COUNT(*) FROM recent_browse";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // COUNT(*) always yields one row, so the 0L fallback applies only if moveToFirst fails.
    final Cursor _cursor = this.database.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object goes back to the pool only after the cursor over it is closed.
      _statement.release();
    }
  }
}
