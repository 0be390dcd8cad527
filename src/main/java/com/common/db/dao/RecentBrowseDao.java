package com.common.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.common.db.entity.RecentBrowse;

import io.reactivex.Flowable;

import java.util.Date;
import java.util.List;

/**
 * <pre>
 *     desc   : 浏览记录数据访问接口
 * </pre>
 */
@Dao
public interface RecentBrowseDao {

    /**
     * 插入浏览记录，如果被覆盖，替换原有数据
     *
     * @param history 浏览记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecentBrowse history);

    /**
     * 返回最近的浏览记录
     *
     * @return 浏览记录列表
     */
    @Query("SELECT * FROM recent_browse ORDER BY browse_time DESC LIMIT 30")
    Flowable<List<RecentBrowse>> getAll();

    /**
     * 删除单个浏览记录
     */
    @Query("DELETE FROM recent_browse WHERE master_id = :masterId")
    int deleteByMasterId(String masterId);

    /**
     * 删除所有浏览历史记录
     */
    @Query("DELETE FROM recent_browse")
    int deleteAll();

    /**
     * 删除指定时间之前的记录
     *
     * @param browseTime 时间参数
     */
    @Query("DELETE FROM recent_browse WHERE browse_time < :browseTime")
    int deleteBefore(Date browseTime);

    /**
     * 浏览记录数量
     */
    @Query("SELECT COUNT(*) FROM recent_browse")
    long getCount();

}
