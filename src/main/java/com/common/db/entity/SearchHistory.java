package com.common.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * A master search keyword (table search_history; schema in AppDatabase_Impl, binding in
 * SearchHistoryDaoImpl).
 */
@Entity(tableName = "search_history", indices = {@Index(value = "search_name", unique = true)})
public class SearchHistory {

    // 0 for a new entry: the insert stores 0 as NULL, so SQLite assigns the next AUTOINCREMENT id
    // (this object's field is not updated).
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "search_name")
    public String searchName;

    public SearchHistory(String searchName) {
        this.searchName = searchName;
    }
}
