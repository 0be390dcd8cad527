package com.common.db.usecase;

import android.util.Log;

import com.common.db.entity.RecentBrowse;
import com.common.db.repository.RecentBrowseRepository;

import java.util.List;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * The recently browsed masters. The work runs off the main thread and the callbacks are called on
 * the main thread.
 */
public class RecentBrowseUseCase {
    private static final String TAG = "RecentBrowseUseCase";

    private static RecentBrowseUseCase instance;

    private final RecentBrowseRepository repository;

    private RecentBrowseUseCase(RecentBrowseRepository repository) {
        this.repository = repository;
    }

    // Every later call returns the first instance and ignores its argument, as the repository
    // does.
    public static synchronized RecentBrowseUseCase getInstance(RecentBrowseRepository repository) {
        if (instance == null) {
            instance = new RecentBrowseUseCase(repository);
        }
        return instance;
    }

    /**
     * Stores the entry, replacing the one with the same masterId. A failure is only logged.
     */
    public void insert(RecentBrowse browse) {
        repository.insert(browse).subscribe(new Action() {
            @Override
            public void run() {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w(TAG, "insert failed", throwable);
            }
        });
    }

    /**
     * Calls onLoaded with the stored entries, or onEmpty when there are none or the query fails.
     */
    public void load(final UseCaseCallbacks.LoadCallback callback) {
        repository.loadAll().subscribe(new Consumer<List<RecentBrowse>>() {
            @Override
            public void accept(List<RecentBrowse> browses) {
                if (browses.isEmpty()) {
                    callback.onEmpty();
                } else {
                    callback.onLoaded(browses);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w(TAG, "load failed", throwable);
                callback.onEmpty();
            }
        });
    }

    public void clear(final UseCaseCallbacks.ClearCallback callback) {
        repository.clear().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer affectedRows) {
                callback.onCleared(affectedRows);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w(TAG, "clear failed", throwable);
                callback.onError();
            }
        });
    }
}
