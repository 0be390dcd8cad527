/*
 * Lists dream interpretations for a category or a search word. start puts both extras in the
 * intent, and onCreate reads them back, titles the bar with the word or a fixed title, and
 * requests the first page of up to 20 results. The result fills DreamAdapter and toggles the empty
 * view. The request's Disposable is kept in a field so onDestroy can cancel a call still running.
 */
package com.nc.homesecondary.ui.oneiromancy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.BaseActivity;
import com.common.BaseBeanObserver;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.DreamSearchBean;
import com.nc.homesecondary.R;

import app.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import tzy.base.BaseRecyclerAdapter;

/**
 * The dream interpretations of one category (typeId) or matching one word, from /crazyDream/list.
 */
public class DreamSearchActivity extends BaseActivity {
    private static final String EXTRA_TYPE_ID = "extra_dream_type_id";
    private static final String EXTRA_WORD = "extra_dream_word";

    private Disposable disposable;

    /**
     * Exactly one of typeId and word is expected: a category click passes an id, a search the
     * word.
     */
    public static void start(Activity activity, String typeId, String word) {
        // Both extras are always put; the one passed as null reads back as null in onCreate.
        activity.startActivity(new Intent(activity, DreamSearchActivity.class)
                .putExtra(EXTRA_TYPE_ID, typeId)
                .putExtra(EXTRA_WORD, word));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_search);
        String typeId = getIntent().getStringExtra(EXTRA_TYPE_ID);
        String word = getIntent().getStringExtra(EXTRA_WORD);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A search shows its word, while a category, passing no word, gets the fixed title.
            actionBar.setTitle(word != null ? word : "\u5468\u516c\u89e3\u68a6");
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        final DreamAdapter adapter = new DreamAdapter();
        recyclerView.setAdapter(adapter);
        final TextView emptyView = findViewById(R.id.empty);

        // Both filters are sent as they arrive, one of them null; only page 1 with 20 items is
        // loaded, and nothing requests further pages.
        ApiClient.getService().searchDreams(typeId, word, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<DreamSearchBean>() {
                    @Override
                    public void onSuccess(DreamSearchBean bean) {
                        super.onSuccess(bean);
                        adapter.setItems(bean.data);
                        // Checked after setItems, so an empty result list shows the empty view and
                        // a non-empty one hides it.
                        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the call while it runs.
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared when the call ends, so onDestroy has nothing to dispose for a
                        // finished request.
                        disposable = null;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops delivery to the observer, which would otherwise touch the adapter and
        // views of a destroyed activity.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Each row shows one interpretation's title and content.
     */
    static class DreamAdapter extends BaseRecyclerAdapter<DreamSearchBean.DataBean, DreamAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dream_search, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DreamSearchBean.DataBean item = getItem(position);
            holder.title.setText(item.title);
            holder.content.setText(item.content);
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView content;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);
            }
        }
    }
}
