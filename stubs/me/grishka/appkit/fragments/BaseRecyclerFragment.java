/*
 * Once setLayout and setListLayout have been called, onCreateView builds the views. Show then
 * keeps exactly one of list, progress bar or error button visible. LoadData shows progress and
 * asks the subclass for the first page. OnDataLoaded replaces the data and refreshes the adapter.
 * ShowError puts the message on a button that reloads when tapped.
 */
package me.grishka.appkit.fragments;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import me.grishka.appkit.views.UsableRecyclerView;

/**
 * Stands in for the AppKit fork's list fragment. The setLayout layout: toolbar @id/gifts_toolbar and
 * FrameLayout @id/appkit_content, which gets the setListLayout layout (list @id/appkit_list), a
 * progress bar and a retry button.
 */
public abstract class BaseRecyclerFragment<T> extends Fragment {
    private final int perPage;
    private int layout, listLayout, title;
    private RecyclerView.Adapter adapter;
    private Toolbar toolbar;
    private View content, progress;
    private Button error;
    public UsableRecyclerView list;
    public final ArrayList<T> data = new ArrayList<>();
    public Disposable currentRequest;
    public boolean loaded, isTablet;

    public BaseRecyclerFragment(int perPage) { this.perPage = perPage; }

    protected abstract RecyclerView.Adapter onCreateAdapter();

    public abstract void doLoadData(int offset, int count);

    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) adapter = onCreateAdapter();
        return adapter;
    }

    public Toolbar getToolbar() { return toolbar; }

    public boolean hasBackButton() { return true; }

    public boolean hasToolbarMenu() { return true; }

    public void setLayout(int layout) { this.layout = layout; }

    public void setListLayout(int layout) { listLayout = layout; }

    /** More pages on or off: this stand-in loads one page only. */
    public void setMoreAvailable(boolean more) {}

    public void finish() { if (getActivity() != null) getActivity().finish(); }

    public void setTitle(int res) {
        title = res;
        if (toolbar != null) toolbar.setTitle(res);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = inflater.inflate(layout, container, false);
        Context c = v.getContext();
        isTablet = com.vk.core.util.Screen.isTablet(c);
        FrameLayout box = v.findViewById(R.id.appkit_content);
        box.addView(content = inflater.inflate(listLayout, box, false));
        list = content.findViewById(R.id.appkit_list);
        box.addView(progress = new ProgressBar(c), new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        box.addView(error = new Button(c), new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
        error.setOnClickListener(b -> loadData());
        toolbar = v.findViewById(R.id.gifts_toolbar);
        if (title != 0) toolbar.setTitle(title);
        if (hasBackButton()) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(b -> finish());
        }
        if (hasToolbarMenu()) toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        show(loaded ? content : progress);
        return v;
    }

    private void show(View which) {
        for (View view : new View[]{content, progress, error}) view.setVisibility(view == which ? View.VISIBLE : View.GONE);
    }

    public void loadData() {
        show(progress);
        doLoadData(0, perPage);
    }

    public void onDataLoaded(List<T> items) {
        data.clear();
        data.addAll(items);
        loaded = true;
        show(content);
        getAdapter().notifyDataSetChanged();
    }

    public void showError(Throwable e) {
        error.setText(e.getMessage() + "\n" + getString(R.string.appkit_retry));
        show(error);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentRequest != null) currentRequest.dispose();
    }
}
