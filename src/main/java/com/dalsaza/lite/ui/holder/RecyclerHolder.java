package com.dalsaza.lite.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A view holder that binds one item of type T. */
public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {
    private T item;

    public RecyclerHolder(int layout, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public RecyclerHolder(View view) { super(view); }

    public <V extends View> V findView(int id) { return itemView.findViewById(id); }

    public void bind(T item) {
        this.item = item;
        onBind(item);
    }

    public abstract void onBind(T item);

    public T getItem() { return item; }
}
