package com.common.db.dao;

import a.a.b.b.n;
import a.a.b.b.r;

import com.common.db.entity.RecentBrowse;

import e.a.k;

import java.util.Date;
import java.util.List;

/**
 * <pre>
 *     desc   : 浏览记录数据访问接口
 * </pre>
 */
@a.a.b.b.b_2
public interface RecentBrowseDao {

    /**
     * 插入浏览记录，如果被覆盖，替换原有数据
     *
     * @param history 浏览记录
     */
    @n(onConflict = 1)
    void insert(RecentBrowse history);

    /**
     * 返回最近的浏览记录
     *
     * @return 浏览记录列表
     */
    @r("SELECT * FROM recent_browse ORDER BY browse_time DESC LIMIT 30")
    k<List<RecentBrowse>> getAll();

    /**
     * 删除单个浏览记录
     */
    @r("DELETE FROM recent_browse WHERE master_id = :masterId")
    int deleteByMasterId(String masterId);

    /**
     * 删除所有浏览历史记录
     */
    @r("DELETE FROM recent_browse")
    int deleteAll();

    /**
     * 删除指定时间之前的记录
     *
     * @param browseTime 时间参数
     */
    @r("DELETE FROM recent_browse WHERE browse_time < :browseTime")
    int deleteBefore(Date browseTime);

    /**
     * 浏览记录数量
     */
    @r("SELECT COUNT(*) FROM recent_browse")
    long getCount();

}
