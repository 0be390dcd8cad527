/*
 * Builds a use case for each table by chaining the shared AppDatabase, its DAO, a repository with
 * a new SchedulerProvider, and the use case, all on each call. Whether repeated calls return the
 * same repository or use case objects is decided by their getInstance factories.
 */
package com.common.db;

import android.content.Context;
import android.support.annotation.NonNull;

import com.common.db.repository.RecentBrowseRepository;
import com.common.db.repository.SearchHistoryRepository;
import com.common.db.usecase.RecentBrowseUseCase;
import com.common.db.usecase.SearchHistoryUseCase;
import com.common.utils.SchedulerProvider;

public class UseCaseProvider {

    public static RecentBrowseUseCase provideRecentBrowseUseCase(@NonNull Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        return RecentBrowseUseCase.getInstance(
                RecentBrowseRepository.getInstance(new SchedulerProvider(),
                        database.recentBrowseDao()));
    }

    public static SearchHistoryUseCase provideSearchHistoryUseCase(@NonNull Context context) {
        AppDatabase database = AppDatabase.getInstance(context);
        return SearchHistoryUseCase.getInstance(
                SearchHistoryRepository.getInstance(new SchedulerProvider(),
                        database.searchHistoryDao()));
    }

}
