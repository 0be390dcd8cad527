package com.common.db.repository;

import com.common.db.dao.RecentBrowseDao;
import com.common.db.entity.RecentBrowse;
import com.common.utils.SchedulerProvider;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;

/**
 * Runs the recent_browse DAO calls on the io scheduler and delivers their results on the ui
 * scheduler. Nothing runs until the returned Completable or Single is subscribed to.
 */
public class RecentBrowseRepository {
    private static RecentBrowseRepository instance;

    private final SchedulerProvider schedulerProvider;
    private final RecentBrowseDao recentBrowseDao;

    private RecentBrowseRepository(SchedulerProvider schedulerProvider, RecentBrowseDao recentBrowseDao) {
        this.schedulerProvider = schedulerProvider;
        this.recentBrowseDao = recentBrowseDao;
    }

    // Like AppDatabase.getInstance, every later call returns the first instance and ignores its
    // arguments; UseCaseProvider always passes the DAO of the one AppDatabase singleton.
    public static synchronized RecentBrowseRepository getInstance(SchedulerProvider schedulerProvider,
                                                                  RecentBrowseDao recentBrowseDao) {
        if (instance == null) {
            instance = new RecentBrowseRepository(schedulerProvider, recentBrowseDao);
        }
        return instance;
    }

    public Completable insert(final RecentBrowse browse) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                recentBrowseDao.insert(browse);
            }
        }).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui());
    }

    /**
     * The newest 30 entries as they are now: only the first list of the DAO's Flowable is taken,
     * so later changes to the table are not delivered.
     */
    public Single<List<RecentBrowse>> loadAll() {
        return recentBrowseDao.getAll()
                .firstOrError()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui());
    }

    /**
     * Deletes every entry; the Single gives the number of rows deleted.
     */
    public Single<Integer> clear() {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return recentBrowseDao.deleteAll();
            }
        }).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui());
    }
}
