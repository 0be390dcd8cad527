package com.common.db.repository;

import com.common.db.dao.SearchHistoryDao;
import com.common.db.entity.SearchHistory;
import com.common.utils.SchedulerProvider;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;

/**
 * Runs the search_history DAO calls on the io scheduler and delivers their results on the ui
 * scheduler. Nothing runs until the returned Completable or Single is subscribed to.
 */
public class SearchHistoryRepository {
    private static SearchHistoryRepository instance;

    private final SchedulerProvider schedulerProvider;
    private final SearchHistoryDao searchHistoryDao;

    private SearchHistoryRepository(SchedulerProvider schedulerProvider, SearchHistoryDao searchHistoryDao) {
        this.schedulerProvider = schedulerProvider;
        this.searchHistoryDao = searchHistoryDao;
    }

    // Like AppDatabase.getInstance, every later call returns the first instance and ignores its
    // arguments; UseCaseProvider always passes the DAO of the one AppDatabase singleton.
    public static synchronized SearchHistoryRepository getInstance(SchedulerProvider schedulerProvider,
                                                                   SearchHistoryDao searchHistoryDao) {
        if (instance == null) {
            instance = new SearchHistoryRepository(schedulerProvider, searchHistoryDao);
        }
        return instance;
    }

    public Completable insert(final SearchHistory history) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                searchHistoryDao.insert(history);
            }
        }).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui());
    }

    /**
     * The four newest entries as they are now: only the first list of the DAO's Flowable is
     * taken, so later changes to the table are not delivered.
     */
    public Single<List<SearchHistory>> loadAll() {
        return searchHistoryDao.getAll()
                .firstOrError()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui());
    }

    /**
     * Deletes every entry; the Single gives the number of rows deleted.
     */
    public Single<Integer> deleteAll() {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return searchHistoryDao.deleteAll();
            }
        }).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui());
    }
}
