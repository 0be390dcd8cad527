package com.common.db.usecase;

import com.common.db.entity.SearchHistory;

import java.util.List;

/**
 * Callbacks of {@link SearchHistoryUseCase}; they are called on the main thread.
 */
public interface BaseUseCase {

    interface LoadCallback {
        /**
         * @param histories the stored entries, newest first; may be empty
         */
        void onLoaded(List<SearchHistory> histories);

        void onLoadFailed();
    }

    interface DeleteCallback {
        void onDeleted(int value);

        void onDeleteFailed();
    }
}
