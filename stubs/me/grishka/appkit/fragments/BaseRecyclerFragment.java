package me.grishka.appkit.fragments;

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
 * Stands in for the AppKit fork's list fragment. Layout s0: toolbar 0x7f0a0d9d and FrameLayout
 * @id/appkit_content, which gets layout t0 (list @id/appkit_list), a progress bar and a retry button.
 */
public abstract class BaseRecyclerFragment<T> extends Fragment {
    private final int perPage;
    private int layout, listLayout, title;
    private RecyclerView.Adapter adapter;
    private Toolbar toolbar;
    private View content, progress;
    private Button error;
    public UsableRecyclerView Z;
    public final ArrayList<T> g0 = new ArrayList<>();
    public Disposable T;
    public boolean Q, I;

    public BaseRecyclerFragment(int perPage) { this.perPage = perPage; }

    protected abstract RecyclerView.Adapter onCreateAdapter();

    public abstract void h(int offset, int count);

    public RecyclerView.Adapter Y4() {
        if (adapter == null) adapter = onCreateAdapter();
        return adapter;
    }

    public Toolbar Q4() { return toolbar; }

    public boolean P4() { return true; }

    public boolean R4() { return true; }

    public void s0(int layout) { this.layout = layout; }

    public void t0(int layout) { listLayout = layout; }

    /** More pages on or off: this stand-in loads one page only. */
    public void x0(boolean more) {}

    public void finish() { if (getActivity() != null) getActivity().finish(); }

    public void setTitle(int res) {
        title = res;
        if (toolbar != null) toolbar.setTitle(res);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View v = inflater.inflate(layout, container, false);
        Context c = v.getContext();
        I = com.vk.core.util.Screen.isTablet(c);
        FrameLayout box = v.findViewById(R.id.appkit_content);
        box.addView(content = inflater.inflate(listLayout, box, false));
        Z = content.findViewById(R.id.appkit_list);
        box.addView(progress = new ProgressBar(c), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        box.addView(error = new Button(c), new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        error.setOnClickListener(b -> W4());
        toolbar = v.findViewById(0x7f0a0d9d);
        if (title != 0) toolbar.setTitle(title);
        if (P4()) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(b -> finish());
        }
        if (R4()) toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        show(Q ? content : progress);
        return v;
    }

    private void show(View which) {
        for (View view : new View[]{content, progress, error}) view.setVisibility(view == which ? View.VISIBLE : View.GONE);
    }

    public void W4() {
        show(progress);
        h(0, perPage);
    }

    public void x(List<T> list) {
        g0.clear();
        g0.addAll(list);
        Q = true;
        show(content);
        Y4().notifyDataSetChanged();
    }

    public void a(Throwable e) {
        error.setText(e.getMessage() + "\n" + getString(R.string.appkit_retry));
        show(error);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Z = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (T != null) T.dispose();
    }
}
