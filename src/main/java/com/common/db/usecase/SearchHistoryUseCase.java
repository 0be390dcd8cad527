package com.common.db.usecase;

import android.util.Log;

import com.common.db.entity.SearchHistory;
import com.common.db.repository.SearchHistoryRepository;

import java.util.List;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * The master search keywords. The work runs off the main thread and the callbacks are called on
 * the main thread.
 */
public class SearchHistoryUseCase {
    private static final String TAG = "SearchHistoryUseCase";

    private static SearchHistoryUseCase instance;

    private final SearchHistoryRepository repository;

    private SearchHistoryUseCase(SearchHistoryRepository repository) {
        this.repository = repository;
    }

    // Every later call returns the first instance and ignores its argument, as the repository
    // does.
    public static synchronized SearchHistoryUseCase getInstance(SearchHistoryRepository repository) {
        if (instance == null) {
            instance = new SearchHistoryUseCase(repository);
        }
        return instance;
    }

    /**
     * Stores the keyword; a keyword already stored is replaced and becomes the newest. A failure
     * is only logged.
     */
    public void add(SearchHistory history) {
        repository.insert(history).subscribe(new Action() {
            @Override
            public void run() {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w(TAG, "add failed", throwable);
            }
        });
    }

    public void queryAll(final BaseUseCase.LoadCallback callback) {
        repository.loadAll().subscribe(new Consumer<List<SearchHistory>>() {
            @Override
            public void accept(List<SearchHistory> histories) {
                callback.onLoaded(histories);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w(TAG, "query failed", throwable);
                callback.onLoadFailed();
            }
        });
    }

    public void deleteAll(final BaseUseCase.DeleteCallback callback) {
        repository.deleteAll().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer deletedRows) {
                callback.onDeleted(deletedRows);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w(TAG, "delete failed", throwable);
                callback.onDeleteFailed();
            }
        });
    }
}
