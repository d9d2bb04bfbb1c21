/*
 * Shows a gift catalog for the recipients passed as arguments and runs a local search over it.
 * doLoadData fetches categories, keeps a copy in catalog and hands them to the grid base class.
 * CatalogAdapter then lays each category out as a title row plus a horizontal nested list, with an
 * optional notification header and a trailing empty row. A submitted query flattens all categories
 * into the single filtered category shown by GiftGridAdapter, and clearing it restores the
 * category rows. calculateSpanCount sets giftWidth and nestedRowHeight, which the holders read
 * when binding. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * updates a gift's stock or disabled state after it is sent.
 */
package com.dalsaza.lite.fragments.gifts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.gifts.GiftsGetCatalog;
import com.vk.api.gifts.GiftsGetCatalog.GetCatalogResult;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.attachpicker.AttachActivity;
import com.vk.attachpicker.SupportExternalToolbarContainer;
import com.vk.common.functions.VoidF1;
import com.vk.common.view.UserNotificationView;
import com.vk.core.ui.Font;
import com.vk.core.ui.Font.FontSpan;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.core.util.Screen;
import com.vk.core.util.ToastUtils;
import com.vk.dto.common.data.UserNotification;
import com.vk.dto.gift.CatalogedGift;
import com.vk.dto.gift.GiftCategory;
import com.vk.dto.user.UserProfile;
import com.vk.extensions.NavigatorExt;
import com.vk.extensions.ViewExtKt;
import com.vk.extensions.toolbar.ToolbarExt;
import com.vk.navigation.Navigator;
import com.vk.stickers.StickerSearchUtils;
import com.dalsaza.lite.TabletDialogActivity;
import com.dalsaza.lite.ViewUtils;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.fragments.grid.GridFragment;
import com.dalsaza.lite.ui.SearchViewWrapper;
import com.dalsaza.lite.ui.decorations.BottomDividerDecoration;
import com.dalsaza.lite.ui.decorations.CardItemDecoration;
import com.dalsaza.lite.ui.decorations.FitGridItemDecoration;
import com.dalsaza.lite.ui.decorations.SpaceItemDecoration;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.grishka.appkit.utils.V;
import me.grishka.appkit.views.UsableRecyclerView;

public class GiftsCatalogFragment
  extends GridFragment<GiftCategory>
  implements SupportExternalToolbarContainer
{
  /**
   * Gap in pixels between neighbouring gifts; it also enters the per-cell width in both branches
   * of calculateSpanCount.
   */
  private static final int ITEM_SPACING = V.dp(8.0F);
  /**
   * One static instance shared by every nested row list; each CategoryGiftsHolder removes it
   * before adding it, so one list never holds it twice.
   */
  private static final SpaceItemDecoration SPACE_DECORATION = new SpaceItemDecoration(0, 0, ITEM_SPACING, 0);
  /**
   * Whichever of bottomDivider or fitGridDecoration is attached to the list now;
   * createCardDecoration removes it before attaching the other, and calculateSpanCount casts it to
   * FitGridItemDecoration while searching.
   */
  private RecyclerView.ItemDecoration currentDecoration;
  private final BroadcastReceiver giftSentReceiver;
  private TextView giftCountView;
  /**
   * Pixel size given to every GiftHolder on bind; recomputed by calculateSpanCount from
   * itemBaseHeight and the list or screen size.
   */
  private int giftWidth;
  private final VoidF1<CatalogedGift> giftClickListener;
  /**
   * List padding, derived in onCreate as a dimension minus the gift background's left padding
   * minus 4dp; used vertically in both modes and horizontally only while searching.
   */
  private int edgeSpacing;
  /**
   * Minimum height of a horizontal category row: top padding plus giftWidth plus 40dp.
   */
  private int nestedRowHeight;
  /**
   * Gift count from the last catalog response; shown by updateGiftCountText and passed on to the
   * send and category screens.
   */
  private int totalGifts;
  /**
   * Preferred gift size from a dimension, or 96dp in attach mode; the starting point for giftWidth
   * and the size requested for image URLs.
   */
  private int itemBaseHeight;
  /**
   * Padding of the gift background drawable, filled in onCreate; stays all zero if that drawable
   * cannot be loaded.
   */
  private final Rect contentPadding;
  private final BottomDividerDecoration bottomDivider;
  private final FitGridItemDecoration fitGridDecoration;
  /**
   * Recipients from the "users" argument; userId is set only when exactly one is given, otherwise
   * it stays 0 and 0 is sent with the catalog request.
   */
  private ArrayList<Integer> userIds;
  private int userId;
  private String ref;
  private boolean closeOnFinish;
  private Toolbar toolbar;
  /**
   * True while a non-empty normalized query is shown; it selects the decoration, padding, span
   * count formula and adapter.
   */
  private boolean searching;
  private SearchViewWrapper searchView;
  /**
   * Copy of the category list from the last successful load; null until then, which makes
   * applySearch return without doing anything.
   */
  private List<GiftCategory> catalog;
  /**
   * Pinned, limited and other matches are collected into separate LinkedHashSets, so order of
   * first sight is kept and a gift listed in several categories appears once, by its equals and
   * hashCode.
   */
  private Set<CatalogedGift> pinnedGifts;
  private Set<CatalogedGift> limitedMatches;
  private Set<CatalogedGift> otherMatches;
  /**
   * Holds exactly one category, added in onCreate; search results are written into its gift list
   * at index 0.
   */
  private List<GiftCategory> filteredCategories;
  /**
   * Clearing the query restores the catalog at once, but a non-empty query is applied only on
   * submit or search, not while typing.
   */
  private SearchViewWrapper.SearchListener searchListener;

  public GiftsCatalogFragment()
  {
    super(30);
    // Each click is tracked together with whether it came from search results, then handled by
    // onGiftClicked.
    this.giftClickListener = new VoidF1<CatalogedGift>()
    {
      @Override
      public void accept(CatalogedGift gift)
      {
        GiftsTracker.INSTANCE.trackGiftClick(gift.gift.id, GiftsCatalogFragment.this.searching);
        GiftsCatalogFragment.this.onGiftClicked(gift);
      }
    };
    // Expects a "gift" parcelable and a "user_ids" int array in the broadcast.
    this.giftSentReceiver = new BroadcastReceiver()
    {
      public void onReceive(Context context, Intent data)
      {
        // Finishing the screen does not stop the update below; it still runs on the in-memory
        // data.
        if (GiftsCatalogFragment.this.closeOnFinish)
          GiftsCatalogFragment.this.finish();

        CatalogedGift gift = data.getParcelableExtra("gift");
        int[] userIds = data.getIntArrayExtra("user_ids");

        // Update the sent gift in the first category that holds it
        if (GiftsCatalogFragment.this.data != null)
          for (GiftCategory category : GiftsCatalogFragment.this.data)
            if (category.getGiftMap() != null)
            {
              // Looks the gift up by id in the category's map, then acts on that map entry rather
              // than the intent's copy.
              CatalogedGift cg = category.getGiftMap().get(gift.gift.id);

              if (cg != null)
              {
                boolean changed = false;

                // A per-user limited gift becomes disabled only when the single recipient of this
                // screen is among the ids; Arrays.binarySearch gives a defined result only when
                // user_ids is sorted ascending.
                if (cg.isLimitedPerUser())
                  if (Arrays.binarySearch(userIds, GiftsCatalogFragment.this.userId) >= 0)
                  {
                    cg.disabled = true;
                    changed = true;
                  }

                if (cg.stocksLeft != null)
                {
                  // Stock drops by one per recipient: 5 left sent to 2 users leaves 3. A sold-out
                  // gift is removed from the category list, while its map entry stays.
                  cg.stocksLeft = cg.stocksLeft - userIds.length;
                  if (cg.isSoldOut())
                    category.getGifts().remove(cg);
                  changed = true;
                }

                // The adapter is the one CategoryGiftsHolder stored on the category when binding;
                // a category that was never bound has none, and the change is not redrawn.
                if (changed && (category.getAdapter() != null))
                  ((RecyclerView.Adapter) category.getAdapter()).notifyDataSetChanged();

                // Leaves onReceive after the first category holding the gift, so other categories
                // listing the same gift keep their old state.
                return;
              }
            }
      }
    };
    this.contentPadding = new Rect();
    // The divider is at least 1 pixel thick even where 0.5dp rounds to 0.
    this.bottomDivider = new BottomDividerDecoration((BottomDividerDecoration.DividerProvider)getAdapter(), Math.max(V.dp(0.5F), 1), 2130969809, V.dp(8.0F));
    this.fitGridDecoration = new FitGridItemDecoration();
    // Starts in category mode, matching searching being false.
    this.currentDecoration = this.bottomDivider;
    this.ref = "";
    this.closeOnFinish = false;
    this.toolbar = null;
    this.searching = false;
    this.searchView = null;
    this.pinnedGifts = new LinkedHashSet<>();
    this.limitedMatches = new LinkedHashSet<>();
    this.otherMatches = new LinkedHashSet<>();
    this.filteredCategories = new ArrayList<>();
    this.searchListener = new SearchViewWrapper.SearchListener()
    {
      public void onQueryChanged(String query)
      {
        if ((query == null) || (query.isEmpty()))
          GiftsCatalogFragment.this.applySearch("");
      }

      public void onQuerySubmit(String query)
      {
        if (query == null)
          query = "";
        GiftsCatalogFragment.this.applySearch(query);
      }

      public void onSearchQuery(String query)
      {
        if (query == null)
          query = "";
        GiftsCatalogFragment.this.applySearch(query);
      }
    };
    setLayout(2131558922);
    setListLayout(2131558919);
  }

  /**
   * Empty or blank-normalized queries restore the category rows. Anything else flattens every
   * category into one grid inside the single "filtered" category added in onCreate, so that
   * category must exist before the first search. Before the catalog has loaded, a query is ignored.
   */
  private void applySearch(String query)
  {
    if (this.catalog == null)
      return;
    // The normalized query decides the mode, so a query that normalizes to empty restores the
    // catalog.
    String trimmedQuery = StickerSearchUtils.normalize(query);

    if (trimmedQuery.isEmpty())
    {
      this.searching = false;
      // currentDecoration must already be the matching decoration before updateSpanCount runs,
      // because calculateSpanCount casts it to FitGridItemDecoration while searching.
      updateDecorations();
      this.list.setPadding(0, this.edgeSpacing, 0, this.edgeSpacing);
      updateSpanCount();
      // Puts back the category adapter that search mode replaced with GiftGridAdapter;
      // onDataLoaded then refills data with the full catalog.
      this.list.setAdapter(getAdapter());
      onDataLoaded(this.catalog);
    }
    else
    {
      this.searching = true;
      updateDecorations();
      this.list.setPadding(this.edgeSpacing, this.edgeSpacing, this.edgeSpacing, this.edgeSpacing);
      updateSpanCount();
      // The buckets and the filtered list are cleared on each search so results of earlier queries
      // do not pile up.
      this.pinnedGifts.clear();
      this.limitedMatches.clear();
      this.otherMatches.clear();
      this.filteredCategories.get(0).getGifts().clear();

      for (GiftCategory category : this.catalog)
        for (CatalogedGift gift : category.getGifts())
        {
          // Pinned gifts are kept whatever the query is and go first in the results.
          if (gift.isPinned())
          {
            this.pinnedGifts.add(gift);
          }
          else if (matchesQuery(gift, trimmedQuery))
          {
            // Among matches, per-user limited gifts precede the rest: a limited match A from the
            // second category is listed before a plain match B from the first.
            if (gift.isLimitedPerUser())
              this.limitedMatches.add(gift);
            else
              this.otherMatches.add(gift);
          }
        }

      this.filteredCategories.get(0).getGifts().addAll(this.pinnedGifts);
      this.filteredCategories.get(0).getGifts().addAll(this.limitedMatches);
      this.filteredCategories.get(0).getGifts().addAll(this.otherMatches);

      // onDataLoaded runs before the new adapter is set, so data already holds only the filtered
      // category that GiftGridAdapter counts.
      onDataLoaded(this.filteredCategories);
      this.list.setAdapter(new GiftGridAdapter());
      GiftsTracker.INSTANCE.trackSearch();
    }
  }

  /**
   * Matching is fully decided by CatalogedGift.matches on the normalized query.
   */
  private boolean matchesQuery(CatalogedGift gift, String query)
  {
    return gift.matches(query);
  }

  private void setupSearch()
  {
    // toolbar must be set before this runs, since the menu is built on it; onViewCreated calls
    // this last for that reason.
    this.searchView = new SearchViewWrapper(getActivity(), this.searchListener);
    setHasOptionsMenu(true);
    // Called directly so that the fragment's own toolbar gets the search menu items.
    onCreateOptionsMenu(this.toolbar.getMenu(), getActivity().getMenuInflater());
  }

  public static void startWithUser(@NonNull Context context, int userId, String ref)
  {
    ArrayList<Integer> ids = new ArrayList<>();
    ids.add(userId);
    startWithUsers(context, ids, ref);
  }

  public static void startWithProfile(@NonNull Context context, @Nullable UserProfile profile, String ref)
  {
    startWithProfileAndClose(context, profile, ref, false);
  }

  /**
   * A null profile gives an empty recipient list, so userId stays 0 in the opened screen.
   */
  public static void startWithProfileAndClose(@NonNull Context context, @Nullable UserProfile profile, String ref, boolean closeOnFinish)
  {
    ArrayList<Integer> ids = new ArrayList<>();
    if (profile != null)
      ids.add(profile.uid);
    startWithUsersAndClose(context, ids, ref, closeOnFinish);
  }

  public static void startWithUsers(@NonNull Context context, ArrayList<Integer> userIds, String ref)
  {
    startWithUsersAndClose(context, userIds, ref, false);
  }

  public static void startWithUsersAndClose(@NonNull Context context, ArrayList<Integer> userIds, String ref, boolean closeOnFinish)
  {
    // These keys are read back in onCreate; the screen opens with tablet dialog parameters and the
    // open is tracked with ref.
    Bundle args = new Bundle();

    args.putIntegerArrayList("users", userIds);
    args.putString("ref", ref);
    args.putBoolean("close_on_finish", closeOnFinish);

    Navigator navigator = new Navigator(GiftsCatalogFragment.class, args);
    NavigatorExt.applyDialogParams(navigator, new TabletDialogActivity.TabletDialogParams());
    navigator.open(context);

    GiftsTracker.INSTANCE.trackOpen(ref);
  }

  /**
   * Attach mode, hosting inside AttachActivity, hides the toolbar, shrinks gifts to 96dp and turns
   * off the back button and toolbar menu.
   */
  private boolean isAttachMode()
  {
    return getActivity() instanceof AttachActivity;
  }

  private void updateSpanCount()
  {
    GridLayoutManager lm = (GridLayoutManager)this.list.getLayoutManager();
    // calculateSpanCount runs twice here, and each call also recomputes sizes and refreshes the
    // adapter.
    if ((lm != null) && (lm.getSpanCount() != calculateSpanCount()))
    {
      lm.setSpanCount(calculateSpanCount());
      // The relayout and full refresh are posted to run later; the null check covers a list torn
      // down in the meantime.
      this.list.post(new Runnable()
      {
        @Override
        public void run()
        {
          if (GiftsCatalogFragment.this.list != null)
          {
            GiftsCatalogFragment.this.list.requestLayout();
            GiftsCatalogFragment.this.list.getAdapter().notifyDataSetChanged();
          }
        }
      });
    }
  }

  @Override
  public boolean hasBackButton()
  {
    return (!isAttachMode()) && (super.hasBackButton());
  }

  @Override
  public boolean hasToolbarMenu()
  {
    return (!isAttachMode()) && (super.hasToolbarMenu());
  }

  /**
   * The toolbar serves as the container view for external toolbar content.
   */
  public ViewGroup getContainerView(Context context) {
    return getToolbar();
  }

  void onGiftClicked(CatalogedGift g)
  {
    if (!g.disabled)
    {
      FragmentActivity activity = getActivity();
      if (activity != null)
        GiftSendFragment.Companion.open(activity, this.userIds, g, this.totalGifts, this.ref);
    }
    else
    {
      // A disabled gift only shows a toast, and which message is shown depends on whether
      // productId is null.
      ToastUtils.show(g.gift.productId == null ? 2131887312 : 2131887316);
    }
  }

  void onCategoryClicked(GiftCategory category) { GiftCategoryFragment.Companion.open(getActivity(), this.userIds, category, this.totalGifts, this.ref); }

  @Override
  protected GridFragment<GiftCategory>.GridAdapter<RecyclerHolder> createAdapter()
  {
    return new CatalogAdapter();
  }

  // While searching, gifts fill a grid sized to the list; otherwise each category is a single row
  @Override
  protected int calculateSpanCount()
  {
    if (this.searching)
    {
      // Search grid: rows = (height − edgeSpacing) / (itemBaseHeight + top). With height 1000,
      // edgeSpacing 20, base 200 and top 0, rows is 4.9 and its fraction 0.9 is past 0.75.
      // giftWidth is then 980 / ((int)4.4 + 0.6), which gives 213, and rows whose fraction is
      // between 0.25 and 0.75 keep the base size.
      int height = this.list.getHeight();
      int top = this.contentPadding.top;
      float available = height - this.edgeSpacing;
      float rows = available / (this.itemBaseHeight + top);
      float fraction = rows - (int) rows;
      this.giftWidth = this.itemBaseHeight;
      if (fraction <= 0.25F || fraction > 0.75F)
        this.giftWidth = (int) (available / ((int) (rows - 0.5F) + 0.6F) - top);
      // Columns are the padded width divided by the cell width: a 1080 list gives 1040 / 213 = 4
      // columns. The leftover, after ITEM_SPACING per column, is split across the gaps between
      // columns and handed to the grid decoration.
      int width = this.list.getWidth() - this.edgeSpacing - this.edgeSpacing;
      int cellWidth = this.giftWidth + this.contentPadding.left + this.contentPadding.right;
      int columns = width / cellWidth;
      int spacing = (width - (cellWidth + ITEM_SPACING) * columns) / (columns - 1);
      ((FitGridItemDecoration) this.currentDecoration).setColumns(columns, spacing);
      getAdapter().notifyDataSetChanged();
      return columns;
    }
    // Category rows: count is how many cells fit across the screen. With width 1040, ITEM_SPACING
    // 24, base 240 and no padding, count = 1064 / 264 ≈ 4.03. The fraction 0.03 makes giftWidth
    // 1064 / 3.75 − 24 = 259, so the row ends with about three quarters of a gift in view.
    int width = Screen.getWidth() - this.edgeSpacing;
    int baseSize = this.itemBaseHeight;
    int left = this.contentPadding.left;
    int right = this.contentPadding.right;
    float count = (width + ITEM_SPACING) / ((float) (left + baseSize + right) + ITEM_SPACING);
    float fraction = count - (int) count;
    this.giftWidth = baseSize;
    if (fraction <= 0.25F || fraction > 0.75F)
    {
      float rounded = (int) (count - 0.5F);
      this.giftWidth = (int) ((width + ITEM_SPACING) / (rounded + 0.75F) - ITEM_SPACING);
    }
    this.nestedRowHeight = this.contentPadding.top + this.giftWidth + V.dp(40.0F);
    getAdapter().notifyDataSetChanged();
    // Always 1 column in category mode, so each title row and each nested row spans the full
    // width.
    return 1;
  }

  // Decorations are swapped on the list directly, so no card decoration is returned
  @Override
  protected CardItemDecoration createCardDecoration()
  {
    // The previous decoration is removed first so that only one of the two is ever attached.
    this.list.removeItemDecoration(this.currentDecoration);
    if (this.searching)
    {
      this.currentDecoration = this.fitGridDecoration;
      this.list.addItemDecoration(this.currentDecoration);
    }
    else
    {
      this.currentDecoration = this.bottomDivider;
      BottomDividerDecoration decoration = (BottomDividerDecoration) this.currentDecoration;
      int inset;
      // The divider inset equals edgeSpacing on tablets and is a fixed 16dp elsewhere.
      if (this.isTablet)
        inset = this.edgeSpacing;
      else
        inset = V.dp(16.0F);
      decoration.setInsets(inset, 0);
      this.list.addItemDecoration(decoration);
    }
    // Null tells the base class there is no card decoration, since the decoration was attached to
    // the list above.
    return null;
  }

  void updateGiftCountText()
  {
    String count = Integer.toString(this.totalGifts);
    // The text is built as a prefix string, then the count in medium font, then a plural suffix
    // chosen by totalGifts; giftCountView must already exist.
    SpannableStringBuilder builder = new SpannableStringBuilder(getString(2131891446));
    builder.append(count);
    builder.setSpan(new FontSpan(Font.Companion.getMedium()), builder.length() - count.length(), builder.length(), 0);
    builder.append(getResources().getQuantityString(2131755020, this.totalGifts));
    this.giftCountView.setText(builder);
  }

  public void doLoadData(int offset, int count)
  {
    // offset and count are not used; the whole catalog comes from one request for userId and ref.
    this.currentRequest = new GiftsGetCatalog(getActivity(), this.userId, this.ref)
      .withCallback(new SimpleCallback<GetCatalogResult>()
      {
        @Override
        public void onSuccess(GetCatalogResult result)
        {
          GiftsCatalogFragment.this.totalGifts = result.count;
          // catalog is a separate list, so search mode can swap data without losing the
          // categories; the GiftCategory objects themselves are shared.
          GiftsCatalogFragment.this.catalog = new ArrayList<>(result.categories);
          List<UserNotification> notifications = result.notifications;
          // Only the first notification is shown; an empty or missing list removes the header.
          if (notifications != null && notifications.size() > 0)
            ((CatalogAdapter) GiftsCatalogFragment.this.getAdapter()).setNotification(notifications.get(0));
          else
            ((CatalogAdapter) GiftsCatalogFragment.this.getAdapter()).setNotification(null);
          GiftsCatalogFragment.this.onDataLoaded(result.categories);
          // The 30 ms delayed call's return value is discarded; only the sizes it sets and the
          // adapter refresh it triggers take effect.
          ViewUtils.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              GiftsCatalogFragment.this.calculateSpanCount();
            }
          }, 30L);
        }

        @Override
        public void onError(VKApiExecutionException e)
        {
          GiftsCatalogFragment.this.showError(e);
        }
      }).exec();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Data loads only once; when the view is recreated with data already loaded, only the count
    // text is refreshed.
    if (!this.loaded)
      loadData();
    else
      updateGiftCountText();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Context context = getContext();
    if (context != null)
    {
      // The gift background's padding feeds every size calculation, so this must run before
      // edgeSpacing is derived.
      Drawable drawable = ContextCompat.getDrawable(context, 2131230985);
      if (drawable != null)
        drawable.getPadding(this.contentPadding);
    }
    this.edgeSpacing = getResources().getDimensionPixelSize(2131165452) - this.contentPadding.left - V.dp(4.0F);
    this.itemBaseHeight = getResources().getDimensionPixelSize(2131165447);
    if (isAttachMode())
      this.itemBaseHeight = Screen.dp(96.0F);
    this.userIds = getArguments().getIntegerArrayList("users");
    this.ref = getArguments().getString("ref");
    this.closeOnFinish = getArguments().getBoolean("close_on_finish");
    if ((this.userIds != null) && (this.userIds.size() == 1))
      this.userId = this.userIds.get(0);
    setMoreAvailable(false);
    setTitle(2131889373);
    // Only broadcasts from senders holding the given permission reach this receiver.
    getActivity().registerReceiver(this.giftSentReceiver, new IntentFilter("com.vkontakte.android.ACTION_GIFT_SENT"),
      "com.dalsaza.lite.permission.ACCESS_DATA", null);
    // The filtered category applySearch writes into at index 0.
    GiftCategory category = new GiftCategory("filtered", null);
    this.filteredCategories.add(category);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    // Uses the fragment's own toolbar menu rather than the one passed in, and clears it first so
    // repeated calls do not duplicate items.
    this.toolbar.getMenu().clear();
    this.searchView.inflateMenu(this.toolbar.getMenu(), inflater);
    this.searchView.setSearchVisible(true);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Pairs with the registration in onCreate, so the receiver lives as long as the fragment.
    getActivity().unregisterReceiver(this.giftSentReceiver);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.giftCountView = view.findViewById(2131362139);
    this.toolbar = view.findViewById(2131365277);
    // Category mode padding: vertical only, since nested rows add their own horizontal padding.
    this.list.setPadding(0, this.edgeSpacing, 0, this.edgeSpacing);
    ViewExtKt.applyBackgroundAttr(view, 2130969072);
    if (isAttachMode())
    {
      VKThemeHelper.setBackgroundAttr(getToolbar(), 2130969120);
      ToolbarExt.applyTheme(getToolbar());
      // In attach mode the toolbar is themed but hidden.
      getToolbar().setVisibility(View.GONE);
    }
    setupSearch();
  }

  @Override
  public void onDataLoaded(List<GiftCategory> categories)
  {
    super.onDataLoaded(categories);
    updateGiftCountText();
  }

  private class CategoryHolder extends RecyclerHolder<GiftCategory>
    implements View.OnClickListener
  {
    /**
     * A category title row; its action button opens the full category screen for the same
     * recipients.
     */
    private final TextView titleView = findView(2131365248);
    private final TextView actionButton = findView(2131361847);

    public CategoryHolder(ViewGroup viewgroup)
    {
      super(2131558923, viewgroup);
      this.actionButton.setOnClickListener(this);
    }

    @Override
    public void onBind(GiftCategory category)
    {
      this.titleView.setText(category.getTitle());
    }

    @Override
    public void onClick(View v)
    {
      GiftsCatalogFragment.this.onCategoryClicked(getItem());
    }
  }

  private class CategoryGiftsHolder extends RecyclerHolder<GiftCategory>
  {
    /**
     * The item view is the horizontal UsableRecyclerView created in the constructor.
     */
    private final UsableRecyclerView recycler = (UsableRecyclerView)this.itemView;
    private final RecyclerView.Adapter adapter;
    private List<CatalogedGift> gifts;
    private int minHeight;

    public CategoryGiftsHolder(ViewGroup parent)
    {
      super(new UsableRecyclerView(parent.getContext()));
      this.recycler.setNestedScrollingEnabled(false);
      this.recycler.setClipToPadding(false);
      this.recycler.setPadding(GiftsCatalogFragment.this.edgeSpacing, 0, GiftsCatalogFragment.this.edgeSpacing, 0);
      this.recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
      this.adapter = new GiftListAdapter();
      this.recycler.setAdapter(this.adapter);
      this.recycler.removeItemDecoration(GiftsCatalogFragment.SPACE_DECORATION);
      this.recycler.addItemDecoration(GiftsCatalogFragment.SPACE_DECORATION);
    }

    @Override
    public void onBind(GiftCategory category)
    {
      this.gifts = category.getGifts();
      // Storing the adapter on the category lets the gift-sent receiver refresh this row.
      category.setAdapter(this.adapter);
      this.adapter.notifyDataSetChanged();

      // The minimum height is set only when nestedRowHeight has changed since the last bind.
      if (this.minHeight != GiftsCatalogFragment.this.nestedRowHeight)
      {
        this.minHeight = GiftsCatalogFragment.this.nestedRowHeight;
        this.recycler.setMinimumHeight(GiftsCatalogFragment.this.nestedRowHeight);
      }
    }

    private class GiftListAdapter extends UsableRecyclerView.ImageAdapter<GiftHolder>
    {
      private GiftListAdapter()
      {
      }

      @Override
      public int getItemCount()
      {
        return CategoryGiftsHolder.this.gifts == null ? 0 : CategoryGiftsHolder.this.gifts.size();
      }

      @Override
      public int getImageCount(int pos)
      {
        // Each gift has exactly one image.
        return 1;
      }

      @Override
      public void onBindViewHolder(GiftHolder holder, int position)
      {
        holder.setSize(GiftsCatalogFragment.this.giftWidth);
        holder.bind(CategoryGiftsHolder.this.gifts.get(position));
      }

      @Override
      public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
        GiftHolder holder = new GiftHolder(parent);
        holder.setOnGiftClickListener(GiftsCatalogFragment.this.giftClickListener);
        holder.setSize(GiftsCatalogFragment.this.giftWidth);
        return holder;
      }

      @Override
      public String getImageUrl(int pos, int image)
      {
        // Images are requested at itemBaseHeight, not at the adjusted giftWidth.
        return CategoryGiftsHolder.this.gifts.get(pos).gift.getImageUrl(GiftsCatalogFragment.this.itemBaseHeight);
      }
    }
  }

  private class EmptyHolder extends RecyclerHolder<GiftCategory>
  {
    public EmptyHolder(ViewGroup parent)
    {
      super(2131558920, parent);
    }

    @Override
    public void onBind(GiftCategory model)
    {
    }
  }

  private class NotificationHolder extends RecyclerHolder<UserNotification>
  {
    public NotificationHolder(@NonNull final GiftsCatalogFragment.CatalogAdapter adapter, ViewGroup parent)
    {
      super(new UserNotificationView(parent.getContext()));
      this.itemView.setBackground(null);
      ((UserNotificationView)this.itemView).setOnHideCallback(new Function1<UserNotification, Unit>()
      {
        @Override
        public Unit invoke(UserNotification unused)
        {
          // Hiding the notification clears it in the adapter, which removes the header row at
          // position 0.
          adapter.setNotification(null);
          return Unit.INSTANCE;
        }
      });
    }

    @Override
    public void onBind(UserNotification model)
    {
      ((UserNotificationView)this.itemView).setNotification(model);
    }
  }

  /**
   * Layout with n categories: an optional notification at 0, then a title row and a gift row per
   * category, then an empty last row. With 3 categories and a notification, that gives 8 items: 0
   * notification, odd positions titles, even positions 2 to 6 gift rows, 7 empty.
   */
  private class CatalogAdapter extends GridFragment<GiftCategory>.GridAdapter<RecyclerHolder> implements BottomDividerDecoration.DividerProvider
  {
    private UserNotification notification;
    private SparseArray<Parcelable> savedStates = new SparseArray<>();

    private CatalogAdapter()
    {
      super();
    }

    private int getDataPosition(int pos)
    {
      // Shifts past the header so that data index = getDataPosition(pos) / 2; position 4 with a
      // header maps to 3 and category 1.
      return hasNotificationHeader() ? pos - 1 : pos;
    }

    private boolean hasNotificationHeader()
    {
      return notification != null;
    }

    /**
     * True for nested gift rows (type 0) and the notification header (type 3).
     */
    public boolean isGiftPosition(int position)
    {
      int viewType = getItemViewType(position);
      return (position < getItemCount()) && ((viewType == 0) || (viewType == 3));
    }

    public void setNotification(UserNotification n)
    {
      boolean hadNotification = this.notification != null;
      this.notification = n;

      // Change, removal or insertion is signalled at position 0, where the header sits; setting
      // null twice signals nothing.
      if ((hadNotification) && (this.notification != null))
        this.notifyItemChanged(0);
      else if ((hadNotification) && (this.notification == null))
        this.notifyItemRemoved(0);
      else if ((!hadNotification) && (this.notification != null))
        this.notifyItemInserted(0);
    }

    @Override
    public void onViewRecycled(RecyclerHolder holder)
    {
      // Saves a nested row's horizontal scroll state keyed by adapter position; bindItem restores
      // it when that position binds again.
      if (holder.getItemViewType() == 0)
        this.savedStates.put(holder.getAdapterPosition(), ((RecyclerView)holder.itemView).getLayoutManager().onSaveInstanceState());
    }

    @Override
    public int getDividerOffset(int position)
    {
      return 0;
    }

    @Override
    public int getItemCount()
    {
      return (GiftsCatalogFragment.this.data.size() * 2 + 1) + (hasNotificationHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position)
    {
      if (position == getItemCount() - 1)
        return 2;
      if ((position == 0) && (hasNotificationHeader()))
        return 3;
      // Without a header, even positions are titles (type 1) and odd ones gift rows (type 0); a
      // header shifts this by one.
      return hasNotificationHeader() ? (position % 2 == 1 ? 1 : 0) : (position % 2 == 0 ? 1 : 0);
    }

    @Override
    public void bindItem(RecyclerHolder holder, int position)
    {
      int viewType = getItemViewType(position);
      // The notification header binds the notification, and both category row types bind the
      // category at data index getDataPosition / 2.
      if (viewType == 3)
        holder.bind(this.notification);

      if ((viewType != 2) && (viewType != 3))
        holder.bind(GiftsCatalogFragment.this.data.get(getDataPosition(position) / 2));

      if (viewType == 0)
      {
        Parcelable state = this.savedStates.get(position);
        if (state != null)
          ((RecyclerView)holder.itemView).getLayoutManager().onRestoreInstanceState(state);
      }
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      switch (viewType)
      {
        case 0:
          return new CategoryGiftsHolder(parent);
        case 1:
          return new CategoryHolder(parent);
        case 2:
          return new EmptyHolder(parent);
        case 3:
          return new NotificationHolder(this, parent);
      }
      // Any other view type yields null.
      return null;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position)
    {
      bindItem(holder, position);
    }
  }

  private class GiftGridAdapter extends GridFragment<GiftCategory>.GridAdapter<GiftHolder>
  {
    private GiftGridAdapter()
    {
      super();
    }

    @Override
    public int getItemCount()
    {
      // Sums gifts over data, which while searching is the single filtered category, so the count
      // matches the list bindItem reads.
      int count = 0;
        for (GiftCategory category : GiftsCatalogFragment.this.data)
            count += category.getGifts().size();
      return count;
    }

    @Override
    public void bindItem(GiftHolder holder, int position)
    {
      holder.setSize(GiftsCatalogFragment.this.giftWidth);
      holder.bind(GiftsCatalogFragment.this.filteredCategories.get(0).getGifts().get(position));
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      GiftHolder holder = new GiftHolder(parent);
      holder.setOnGiftClickListener(GiftsCatalogFragment.this.giftClickListener);
      holder.setSize(GiftsCatalogFragment.this.giftWidth);
      return holder;
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int position)
    {
      bindItem(holder, position);
    }
  }
}
