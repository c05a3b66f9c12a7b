/*
 * Drives catalog search in the editor by stacking result, empty and recent-query panels plus a
 * preloader in one frame layout, showing at most one panel at a time. Text from the search field
 * arrives through search(String), which keeps only the newest pending query; a new search starts
 * only once the previous one has finished, with both paths guarded by one lock. Results, errors
 * and completion from SearchManager pick the panel to show. The last query and its total are kept
 * so that closing the search can log it and save it as a recent query.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.search.SearchResults;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.widget.editor.catalog.adapter.CatalogAdapter;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.obrera.library.widget.preloader.PreloaderCoverView;

class CatalogSearch {
    /**
     * Guards nextQuery and searchInProgress, which search(String) and onSearchFinished both
     * change.
     */
    private final Object lock = new Object();

    /**
     * Last finished query and its result total, read and cleared by onSearchClosed.
     */
    private Pair<String, Integer> lastQuery = null;

    private final View viewEmpty;
    private final CatalogSearchResultsView viewResults;
    private final CatalogSearchRecentsView viewRecents;
    private final PreloaderContainer preloader;

    private final CatalogLoader loader;
    private final SearchManager manager;
    private final CatalogSearchFieldView viewSearch;
    private final HelperEditorStatistics helperStatistics;

    /**
     * Newest query waiting to run; a newer query overwrites an older one that has not started.
     */
    private String nextQuery = null;
    private boolean searchInProgress = false;

    CatalogSearch(SearchManager manager, CatalogSearchFieldView viewSearch, FrameLayout layout, BitmapTargetManager bitmapTargetManager, CatalogLoader loader, CatalogAdapter.OnItemClickListener onItemClickListener, HelperEditorStatistics helperStatistics) {
        final Context context = viewSearch.getContext();
        this.loader = loader;
        this.manager = manager;
        this.viewSearch = viewSearch;
        this.helperStatistics = helperStatistics;

        // Children are drawn in the order they are added, so the preloader, added last, covers the
        // panels.
        this.viewResults = addView(layout, new CatalogSearchResultsView(context, bitmapTargetManager, onItemClickListener));
        this.viewEmpty = addView(layout, createEmptyView(context));
        this.viewRecents = addView(layout, new CatalogSearchRecentsView(context));
        this.preloader = createPreloader(context, layout);

        // Tapping a recent entry writes it into the field, whose text watcher then starts the
        // search.
        this.viewRecents.setOnSearchListener(viewSearch::setQuery);

        // Starts with the field and all panels hidden.
        setEnabled(false);
    }

    private <T extends View> T addView(FrameLayout layout, T view) {
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(view);
        return view;
    }

    private void onSearchResults(final String query, SearchResults results) {
        // A zero total shows the empty message; an empty query falls back to the recent queries.
        if (results.getTotal() > 0) {
            showView(viewResults);
            viewResults.setItems(loader.loadSearchResults(results));
        } else if (query.trim().isEmpty()) {
            onSearchEmpty();
        } else {
            showView(viewEmpty);
        }
        // Stored even for a zero total, so closing logs empty searches but saves only those with
        // results.
        lastQuery = new Pair<>(query, results.getTotal());
    }

    private View createEmptyView(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.view_catalog_search_empty, null);
        final TextView textView = view.findViewById(R.id.text);
        textView.setText(SpanUtils.fromHtml(context, R.string.search_empty));
        return view;
    }

    private PreloaderContainer createPreloader(Context context, FrameLayout layout) {
        final PreloaderContainer preloader = new PreloaderContainer(addView(layout, new PreloaderCoverView(context)));
        final int marginSides = context.getResources().getDimensionPixelSize(R.dimen.catalog_search_preloader_margin_sides);

        preloader.get()
                .setLogoVisible(false)
                .setBackgroundColor(Color.WHITE)
                .setColor(ContextCompat.getColor(context, R.color.catalog_icon))
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP)
                .setMargins(marginSides, 0, marginSides, 0)
                .hide();

        return preloader;
    }

    private void onSearchError(Throwable error) {
        // In RxJava onError and onCompleted exclude each other, so completion handling runs here
        // to release the lock flag and start any queued query.
        onSearchEmpty();
        onSearchFinished();
    }

    private void onSearchEmpty() {
        final String[] recents = manager.getRecentQueries();

        // Recent queries are shown when any exist; otherwise the empty message is shown.
        if (recents.length > 0) {
            viewRecents.setList(recents);
            showView(viewRecents);
        } else {
            showView(viewEmpty);
        }
    }

    /**
     * Clears the in-progress flag, hides the preloader and starts a query queued while this one
     * ran.
     */
    private void onSearchFinished() {
        synchronized (lock) {
            this.searchInProgress = false;
        }
        preloader.get().hide();
        search();
    }

    /**
     * If "a" is running when "ab" arrives, "ab" waits in nextQuery and runs once "a" finishes.
     */
    private void search(String query) {
        synchronized (lock) {
            this.nextQuery = query;
        }
        search();
    }

    /**
     * Null hides all three panels.
     */
    private void showView(View view) {
        viewRecents.setVisibility(View.GONE);
        viewResults.setVisibility(View.GONE);
        viewEmpty.setVisibility(View.GONE);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void dispose() {
        viewResults.dispose();
    }

    boolean isEnabled() {
        return viewSearch.getVisibility() == View.VISIBLE;
    }

    public void onSearchClosed() {
        final Pair<String, Integer> lastSearch = this.lastQuery;
        // Cleared first so a second close does not log the same search again.
        this.lastQuery = null;
        if (lastSearch != null && isEnabled()) {
            helperStatistics.editorCatalogSearch(lastSearch.first, lastSearch.second);
            // A finished search with results is remembered among the recent queries.
            if (lastSearch.second > 0) manager.addRecentQuery(lastSearch.first.trim());
        }
    }

    void setEnabled(boolean enabled) {
        viewSearch.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            onSearchEmpty();
        } else {
            showView(null);
        }
        // Passing a null listener makes the field clear its text and hide the keyboard.
        viewSearch.setOnSearchListener(enabled ? this::search : null);
    }

    private void search() {
        final String query;

        synchronized (lock) {
            query = this.nextQuery;

            // Returns when nothing is queued, or when a search is running that will pick up the
            // queued query on completion.
            if (query == null || searchInProgress) {
                return;
            }

            // Taking and marking the query under the lock keeps two callers from starting the same
            // query.
            this.nextQuery = null;
            this.searchInProgress = true;
        }

        // The preloader shows the query inside the progress message.
        preloader.get().show(viewEmpty.getContext().getString(R.string.search_progress, query), true);
        manager.search(query)
                .subscribe(
                        results -> onSearchResults(query, results),
                        error -> onSearchError(error),
                        this::onSearchFinished
                );
    }

    interface OnSearchListener {
        void onSearch(String query);
    }
}
