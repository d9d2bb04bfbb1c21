/*
 * Shows a full-height popup previewing stickers after a long tap, and recolours the activity's
 * status and navigation bars while it is up. show() opens the popup on first use and otherwise
 * only swaps the stickers in the view. hide() or any dismissal restores the saved bar colour; the
 * statusBarChanged flag ensures the restore happens once per show. The static $default helpers
 * fill in default arguments selected by a bit mask.
 */
package com.vk.stickers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;

import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.ContextExtKt;
import com.vk.dto.stickers.StickerItem;
import com.vk.metrics.eventtracking.Event;
import com.vk.metrics.eventtracking.VkTracker;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

import ru.dalsaza.lite.utils.Themes;

public final class StickerLongtapWindow {

	private final StickerLongtapView view;
	private final Context context;

	private PopupWindow popupWindow;

	private int savedStatusBarColor;
	private boolean statusBarChanged;

	public StickerLongtapWindow(Context context, StickerChecker stickerChecker) {
		this.context = context;

		view = new StickerLongtapView(this.context);
		view.setStickerChecker(stickerChecker);

		// The popup is created non-focusable and made focusable just below, so it takes key events
		// once shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight(this.context), false);
		// An animation style of -1 selects the platform's default popup animation.
		popupWindow.setAnimationStyle(-1);
		// With a transparent background and outside touches enabled, a tap outside the content
		// dismisses the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		// As a sub-panel the popup is laid out above its parent application window.
		PopupWindowCompat.setWindowLayoutType(popupWindow, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);

		// Every dismissal, including an outside tap, clears the view and puts the saved bar colour
		// back.
		popupWindow.setOnDismissListener(() -> {
            view.reset();
            restoreStatusBar();
        });
	}

	/**
	 * Ignores the context and always returns MATCH_PARENT; showPreview applies the value again
	 * before each show.
	 */
	private final int popupHeight(Context context) {
	    return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Mask bit 4 replaces purchasedStickerIds with an empty list and bit 8 replaces anchor with
     * null. For example, mask 12 resets both, and mask 0 passes the arguments through.
     */
    public static void show$default(StickerLongtapWindow stickerLongtapWindow, List<StickerItem> stickers, int startPosition, List<Integer> purchasedStickerIds, View anchor, int mask, Object unused) {
        if ((mask & 4) != 0) {
            purchasedStickerIds = CollectionsKt.emptyList();
        }
        if ((mask & 8) != 0) {
            anchor = null;
        }
        stickerLongtapWindow.show(stickers, startPosition, purchasedStickerIds, anchor);
    }

    /**
     * Mask bit 1 makes immediately false; otherwise the given value is used.
     */
    public static void hide$default(StickerLongtapWindow stickerLongtapWindow, boolean immediately, int mask, Object unused) {
        if ((mask & 1) != 0) {
            immediately = false;
        }
        stickerLongtapWindow.hide(immediately);
    }

	/**
	 * Recolours the bars, shows the popup and records the tracking event only when it is not
	 * already showing. Repeated calls just replace the stickers and the start position.
	 */
	private final void showPreview(List<StickerItem> stickers, int startPosition, Collection<Integer> purchasedStickerIds, View anchor) {
        if (!popupWindow.isShowing()) {
            applyStatusBarColor();

            View showView = anchor;
            // Without an anchor, the popup is shown over the activity's decor view at the top
            // edge.
            if (showView == null) {
                Activity activity = ContextExtKt.findActivity(context);
                Window window = activity != null ? activity.getWindow() : null;
                showView = window != null ? window.getDecorView() : null;
            }
            popupWindow.setHeight(popupHeight(context));
            popupWindow.showAtLocation(showView, Gravity.TOP, 0, 0);

            VkTracker.INSTANCE.track(Event.Companion.builder().setName("UI.STICKERS.LONG_TAP_PREVIEW_SHOW").build());
        }
        view.setStickers(stickers, startPosition, purchasedStickerIds);
	}

	/**
	 * Does nothing unless applyStatusBarColor changed the bars. The flag is cleared even when no
	 * activity is found, so hide() followed by the dismiss listener restores only once.
	 */
	private final void restoreStatusBar() {
		if (statusBarChanged) {
			Window window;
			Activity activity = ContextExtKt.findActivity(context);
			if (activity != null) {
				window = activity.getWindow();
				if (window != null) {
					window.setStatusBarColor(savedStatusBarColor);
					Themes.setNavbarColor(window, savedStatusBarColor);
				}
			}
			statusBarChanged = false;
		}
	}

	/**
	 * Saves the current status bar colour before changing it. That one saved value is later
	 * written back to both the status bar and the navigation bar. Without an activity or window
	 * nothing changes and the flag stays false.
	 */
	private final void applyStatusBarColor() {
        Window window;
        int color;
        Activity activity = ContextExtKt.findActivity(context);
        if (activity != null) {
            window = activity.getWindow();
            if (window != null) {
                savedStatusBarColor = window.getStatusBarColor();
                // The light theme uses a fixed ARGB colour; other themes use the
                // StickerColors.black resource.
                color = VKThemeHelper.isLightTheme() ? 0xFF9FB3C9 : ContextCompat.getColor(context, StickerColors.black);
                window.setStatusBarColor(color);
                Themes.setNavbarColor(window, color);
                statusBarChanged = true;
            }
        }
    }

	public final void release() {
		StickersTracker.INSTANCE.trackRelease();
		view.release();
	}

	public final void setMenuListener(StickerLongtapView.MenuListener menuListener) {
		view.setMenuListener(menuListener);
	}

	public final void show(List<StickerItem> stickers, int startPosition, List<Integer> purchasedStickerIds, View anchor) {
		showPreview(stickers, startPosition, purchasedStickerIds, anchor);
	}

	/**
	 * While the view's menu is shown, the popup stays open unless immediately is true.
	 */
	public final void hide(boolean immediately) {
		if (!view.isMenuShown() || immediately) {
			restoreStatusBar();
			popupWindow.dismiss();
		}
	}
}
