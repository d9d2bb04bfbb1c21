package com.dalsaza.lite.ui.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Puts spacing between the columns of a grid, none at its edges, every cell narrowed alike. */
public class FitGridItemDecoration extends RecyclerView.ItemDecoration {
    private int columns = 1, spacing;

    public void setColumns(int columns, int spacing) {
        this.columns = Math.max(columns, 1);
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int column = Math.max(parent.getChildAdapterPosition(view), 0) % columns;
        out.set(column * spacing / columns, 0, spacing - (column + 1) * spacing / columns, 0);
    }
}
