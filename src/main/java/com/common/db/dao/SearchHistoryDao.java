package com.common.db.dao;

import a.a.b.b.e_2;
import a.a.b.b.n;
import a.a.b.b.r;

import com.common.db.entity.SearchHistory;

import e.a.k;

import java.util.List;

/**
 * <pre>
 *     desc   : 搜索关键字历史记录数据访问接口
 * </pre>
 */
@a.a.b.b.b_2
public interface SearchHistoryDao {

    /**
     * 插入搜索记录，如果被覆盖，替换原有数据
     *
     * @param history 搜索记录
     */
    @n(onConflict = 1)
    void insert(SearchHistory history);

    /**
     * 返回历史搜索记录
     *
     * @return 搜索记录列表
     */
    @r("SELECT * FROM search_history ORDER BY id DESC LIMIT 4")
    k<List<SearchHistory>> getAll();

    /**
     * 返回搜索的历史记录总数
     *
     * @return 记录数量
     */
    @r("SELECT COUNT(*) FROM search_history")
    Long getCount();

    /**
     * 删除搜索记录
     */
    @e_2
    void delete(SearchHistory history);

    /**
     * 删除所有搜索历史
     */
    @r("DELETE FROM search_history")
    int deleteAll();

    /**
     * 删除指定的搜索记录id之前的数据
     */
    @r("DELETE FROM search_history WHERE id < :maxId")
    void deleteBelowId(int maxId);
}
