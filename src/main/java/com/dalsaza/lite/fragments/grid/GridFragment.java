package com.dalsaza.lite.fragments.grid;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.ui.decorations.CardItemDecoration;

import me.grishka.appkit.fragments.BaseRecyclerFragment;

/** A list fragment whose items lie in a grid of calculateSpanCount() columns. */
public abstract class GridFragment<T> extends BaseRecyclerFragment<T> {
    private CardItemDecoration card;

    public GridFragment(int perPage) { super(perPage); }

    protected abstract GridAdapter<?> createAdapter();

    @Override
    protected RecyclerView.Adapter onCreateAdapter() { return createAdapter(); }

    protected int calculateSpanCount() { return 1; }

    protected CardItemDecoration createCardDecoration() { return null; }

    protected void updateDecorations() {
        if (card != null) list.removeItemDecoration(card);
        card = createCardDecoration();
        if (card != null) list.addItemDecoration(card);
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        list.setLayoutManager(new GridLayoutManager(getContext(), calculateSpanCount()));
        list.setAdapter(getAdapter());
        updateDecorations();
    }

    public abstract class GridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract void bindItem(VH holder, int pos);

        @Override
        public void onBindViewHolder(VH holder, int pos) { bindItem(holder, pos); }
    }
}
