package com.dalsaza.lite.ui.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The same space around every item. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final Rect space;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        space = new Rect(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        out.set(space);
    }
}
