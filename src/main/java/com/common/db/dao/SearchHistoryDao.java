package com.common.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.common.db.entity.SearchHistory;

import io.reactivex.Flowable;

import java.util.List;

/**
 * <pre>
 *     desc   : 搜索关键字历史记录数据访问接口
 * </pre>
 */
@Dao
public interface SearchHistoryDao {

    /**
     * 插入搜索记录，如果被覆盖，替换原有数据
     *
     * @param history 搜索记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchHistory history);

    /**
     * 返回历史搜索记录
     *
     * @return 搜索记录列表
     */
    @Query("SELECT * FROM search_history ORDER BY id DESC LIMIT 4")
    Flowable<List<SearchHistory>> getAll();

    /**
     * 返回搜索的历史记录总数
     *
     * @return 记录数量
     */
    @Query("SELECT COUNT(*) FROM search_history")
    Long getCount();

    /**
     * 删除搜索记录
     */
    @Delete
    void delete(SearchHistory history);

    /**
     * 删除所有搜索历史
     */
    @Query("DELETE FROM search_history")
    int deleteAll();

    /**
     * 删除指定的搜索记录id之前的数据
     */
    @Query("DELETE FROM search_history WHERE id < :maxId")
    void deleteBelowId(int maxId);
}
