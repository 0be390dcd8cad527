package com.common.db.usecase;

import com.common.db.entity.RecentBrowse;

import java.util.List;

/**
 * Callbacks of {@link RecentBrowseUseCase}; they are called on the main thread.
 */
public interface UseCaseCallbacks {

    interface LoadCallback {
        /**
         * @param browses the stored entries, newest first; never empty
         */
        void onLoaded(List<RecentBrowse> browses);

        /**
         * Nothing is stored, or the query failed.
         */
        void onEmpty();
    }

    interface ClearCallback {
        void onCleared(int affectedRows);

        void onError();
    }
}
