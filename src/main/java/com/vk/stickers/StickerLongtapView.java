/*
 * A full-screen preview overlay for one sticker picked from a list, with a bottom menu to send the
 * sticker or mark it as a favorite. setStickers picks the sticker and shows its title, image URL
 * and availability. A long press calls showMenu. A tap on a menu item hides the menu and passes
 * the sticker to the MenuListener. The checker is consulted only inside setStickers, so set it
 * first.
 */
package com.vk.stickers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.vk.dto.stickers.StickerItem;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The long tap preview: the sticker at the start position and, on a long press, its menu. */
public final class StickerLongtapView extends FrameLayout {
    public interface MenuListener {
        void onSend(StickerItem sticker);

        void onFavorite(StickerItem sticker);
    }

    private final TextView stickerView;
    private final LinearLayout menu;
    private StickerChecker checker;
    private MenuListener menuListener;
    private StickerItem sticker;

    public StickerLongtapView(Context context) {
        super(context);
        // ARGB with alpha 0xCC over black, so the content behind stays partly visible.
        setBackgroundColor(0xCC000000);
        stickerView = new TextView(context);
        stickerView.setTextColor(Color.WHITE);
        stickerView.setGravity(Gravity.CENTER);
        addView(stickerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.addView(menuItem(R.string.stickers_send, true));
        menu.addView(menuItem(R.string.stickers_favorite, false));
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        reset();
        // showMenu returns false when there is no sticker, so the long click is not consumed then.
        setOnLongClickListener(v -> showMenu());
    }

    private TextView menuItem(int text, boolean send) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setPadding(48, 32, 48, 32);
        item.setOnClickListener(v -> {
            // The sticker is read before reset so the listener gets the one shown at tap time.
            // reset only hides the menu.
            StickerItem s = sticker;
            reset();
            // The menu closes even when there is no listener or no sticker.
            if (menuListener == null || s == null) return;
            if (send) menuListener.onSend(s);
            else menuListener.onFavorite(s);
        });
        return item;
    }

    public void setStickerChecker(StickerChecker checker) {
        this.checker = checker;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setStickers(List<StickerItem> stickers, int start, Collection<Integer> purchasedIds) {
        // A start outside the list clears the sticker. For example, start 3 on a 3-item list, or
        // any start on an empty list, gives null.
        sticker = start >= 0 && start < stickers.size() ? stickers.get(start) : null;
        if (sticker == null) {
            stickerView.setText(null);
            return;
        }
        // A purchase takes precedence over the checker. With no checker set, an unpurchased
        // sticker reads as unavailable.
        int state = purchasedIds.contains(sticker.id) ? R.string.stickers_purchased
                : checker != null && checker.isAvailable(sticker) ? R.string.stickers_available : R.string.stickers_unavailable;
        stickerView.setText(sticker.title + "\n" + sticker.imageUrl + "\n" + getContext().getString(state));
    }

    /** Shows the menu for the shown sticker; false when there is none. */
    public boolean showMenu() {
        if (sticker == null) return false;
        menu.setVisibility(VISIBLE);
        return true;
    }

    public boolean isMenuShown() {
        return menu.getVisibility() == VISIBLE;
    }

    public void reset() {
        menu.setVisibility(GONE);
    }

    /** Drops the shown sticker and hides the menu. */
    public void release() {
        // The empty list makes setStickers clear the sticker and its text before purchasedIds is
        // read.
        setStickers(Collections.emptyList(), 0, Collections.emptyList());
        reset();
    }
}
