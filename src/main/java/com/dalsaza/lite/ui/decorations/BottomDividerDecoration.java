package com.dalsaza.lite.ui.decorations;

import android.content.res.TypedArray;
import android.graphics.*;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A divider of the theme attr's colour, offset px under each gift position, indented by the insets and the provider's offset. */
public class BottomDividerDecoration extends RecyclerView.ItemDecoration {
    public interface DividerProvider {
        boolean isGiftPosition(int pos);

        int getDividerOffset(int pos);
    }

    private final DividerProvider provider;
    private final int height, colorAttr, offset;
    private final Paint paint = new Paint();
    private int left, right;

    public BottomDividerDecoration(DividerProvider provider, int height, int colorAttr, int offset) {
        this.provider = provider;
        this.height = height;
        this.colorAttr = colorAttr;
        this.offset = offset;
    }

    public void setInsets(int left, int right) {
        this.left = left;
        this.right = right;
    }

    private boolean has(int pos) { return pos >= 0 && provider.isGiftPosition(pos); }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        out.set(0, 0, 0, has(parent.getChildAdapterPosition(view)) ? offset + height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        TypedArray a = parent.getContext().obtainStyledAttributes(new int[]{colorAttr});
        paint.setColor(a.getColor(0, 0));
        a.recycle();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            float top = child.getBottom() + child.getTranslationY() + offset;
            if (has(pos)) c.drawRect(parent.getPaddingLeft() + left + provider.getDividerOffset(pos), top,
                    parent.getWidth() - parent.getPaddingRight() - right, top + height, paint);
        }
    }
}
