package me.grishka.appkit.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** Stands in for the AppKit fork's RecyclerView, whose adapters name the images of each item. */
public class UsableRecyclerView extends RecyclerView {
    public UsableRecyclerView(Context context) { super(context); }

    public UsableRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public abstract static class ImageAdapter<VH extends ViewHolder> extends Adapter<VH> {
        /** How many images the item at pos shows. */
        public abstract int getImageCount(int pos);

        /** The url of the item's image. */
        public abstract String getImageUrl(int pos, int image);
    }
}
