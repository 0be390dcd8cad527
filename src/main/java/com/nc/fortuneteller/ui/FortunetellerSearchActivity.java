/*
 * Provides the master search screen, reached through the "/fortuneteller/aty/search" route, with a
 * search field placed in the action bar. A search starts from the keyboard action, the menu item,
 * setKeyword or the SearchListener callback. A submitted keyword is checked, saved to search
 * history and then shown by showResult. showResult either reuses a visible
 * FortunetellerSearchResultFragment or puts a new one in the container, which starts with
 * FortunetellerSearchHistoryFragment.
 */
package com.nc.fortuneteller.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.db.UseCaseProvider;
import com.common.db.entity.SearchHistory;
import com.common.db.usecase.SearchHistoryUseCase;
import com.common.utils.FragmentUtils;
import com.common.utils.ToastUtils;
import com.nc.fortuneteller.R;

/**
 * 大师搜索
 *
 */
@Route(path = "/fortuneteller/aty/search")
public class FortunetellerSearchActivity extends BaseActivity implements SearchListener {
    static final String className = FortunetellerSearchActivity.class.getName();
    EditText searchEdit;
    SearchHistoryUseCase historyDao;

    /**
     * Every editor action, whatever its actionId, submits the search and consumes the event.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            submitSearch();
            return true;
        }
    };

    /**
     * A visible result fragment is reused through search(); otherwise the container's content,
     * such as the history list, is replaced by a new result fragment built with the keyword.
     */
    private void showResult(String keyword) {
        FortunetellerSearchResultFragment fragment = (FortunetellerSearchResultFragment)FragmentUtils
                .findFragment(getSupportFragmentManager(), FortunetellerSearchResultFragment.class);

        if (fragment == null || !fragment.isVisible()) {
            FragmentUtils.replace(getSupportFragmentManager(), FortunetellerSearchResultFragment.class,
                    R.id.container, false, null, FortunetellerSearchResultFragment.newArguments(keyword));
        } else {
            fragment.search(keyword);
        }
    }

    /**
     * Keywords of only whitespace are rejected, e.g. "   " has trimmed length 0 and shows a toast.
     * Valid input is saved and searched untrimmed, then the keyboard is hidden.
     */
    private void submitSearch() {
        String keyword = searchEdit.getText().toString();
        if (TextUtils.getTrimmedLength(keyword) > 0) {
            searchEdit.clearFocus();
            saveAndSearch(keyword);
            toggleKeyboard(false);
        } else {
            ToastUtils.show("关键字不能为空");
        }
    }

    /**
     * The search field replaces the action bar title. searchEdit is only assigned when an action
     * bar exists, and the submit paths depend on it.
     */
    private void initActionBar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            View customView = View.inflate(this, R.layout.include_search_view, null);
            actionBar.setCustomView(customView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((ActionBar)actionBar).setDisplayShowCustomEnabled(true);
            ((ActionBar)actionBar).setDisplayShowTitleEnabled(false);

            searchEdit = (EditText)actionBar.getCustomView().findViewById(R.id.search_edit);
            searchEdit.setOnEditorActionListener(editorActionListener);
        }
    }

    @Override
    public void onKeywordSearch(String keyword) {
        // Comes from the SearchListener interface and shows results without saving the keyword to
        // history.
        showResult(keyword);
    }

    /**
     * Goes through submitSearch, so the keyword is checked and recorded just like typed input.
     */
    public void setKeyword(String keyword) {
        searchEdit.setText(keyword);
        submitSearch();
    }

    /**
     * Records the history entry before showing the results.
     */
    public void saveAndSearch(String keyword) {
        SearchHistory record = new SearchHistory(keyword);
        historyDao.add(record);

        showResult(keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fortuneteller_search);

        initActionBar();

        FortunetellerSearchResultFragment fragment = (FortunetellerSearchResultFragment)FragmentUtils
                .findFragment(getSupportFragmentManager(), FortunetellerSearchResultFragment.class);
        // The history fragment is added only to an empty container; after recreation, the restored
        // history or result fragment is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            FragmentUtils.add(getSupportFragmentManager(),
                    FortunetellerSearchHistoryFragment.class, R.id.container);
        }

        // Assigned at the end of onCreate, so searches submitted before this point would find
        // historyDao still null.
        historyDao = UseCaseProvider.provideSearchHistoryUseCase(this.getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.men_fortuneteller_search, menu);
        updateMenuState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu search button goes through the same checks as the keyboard action.
        if (item.getItemId() == R.id.menu_search) {
            submitSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void updateMenuState() {
        
    }

    /**
     * Showing the keyboard is only attempted while the input method is active.
     */
    private void toggleKeyboard(boolean enable) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (!enable) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        } else {
            if (imm.isActive()) {
                imm.showSoftInput(searchEdit, 0);
            }
        }
    }
}
