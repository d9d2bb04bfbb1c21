package com.dalsaza.lite.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.*;

import androidx.appcompat.widget.SearchView;

/** A menu search item: text changes, submits, and non-empty text left 300 ms unsubmitted (onSearchQuery). */
public class SearchViewWrapper implements SearchView.OnQueryTextListener {
    public interface SearchListener {
        void onQueryChanged(String query);

        void onQuerySubmit(String query);

        void onSearchQuery(String query);
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final Context context;
    private final SearchListener listener;
    private final Runnable search;
    private String query;
    private MenuItem item;

    public SearchViewWrapper(Context activity, SearchListener listener) {
        context = activity;
        this.listener = listener;
        search = () -> listener.onSearchQuery(query);
    }

    public void inflateMenu(Menu menu, MenuInflater inflater) {
        SearchView view = new SearchView(context);
        view.setOnQueryTextListener(this);
        item = menu.add(android.R.string.search_go).setIcon(androidx.appcompat.R.drawable.abc_ic_search_api_material).setActionView(view);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    public void setSearchVisible(boolean visible) { if (item != null) item.setVisible(visible); }

    @Override
    public boolean onQueryTextChange(String text) {
        HANDLER.removeCallbacks(search);
        listener.onQueryChanged(query = text);
        if (!text.isEmpty()) HANDLER.postDelayed(search, 300);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        HANDLER.removeCallbacks(search);
        listener.onQuerySubmit(text);
        return true;
    }
}
