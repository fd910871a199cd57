/*
 * Shows one kind of content (live, vod or series, taken from the intent extra, live by default) as
 * a two-pane browser: a category list on the left and a list or poster grid on the right. onCreate
 * builds the views, then either reuses categories from the static categoryCache or starts a
 * background load. showCategories puts Favorites and All entries in front and selects a category.
 * selectCategory fills allItems from favorites, from the static streamCache keyed by kind and
 * category id, or from a StreamLoadTask. applyFilter then narrows allItems by the search text into
 * items, the list the content adapter shows.
 */
package com.elneren.tv.v3;

import callbacks.StreamLoadCallback;

import tasks.StreamLoadTask;

import app.tv.ui.AsyncExecutor;
import app.tv.ui.BrowseItemClickListener;
import app.tv.ui.CategoryItem;
import app.tv.ui.CategoryLoadCallback;
import app.tv.ui.ChannelItem;
import app.tv.ui.ChannelListAdapter;
import app.tv.ui.EditorActionListener;
import app.tv.ui.FavoriteToggleListener;
import app.tv.ui.SearchTextWatcher;

import util.UiHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class BrowseActivity extends Activity {
    public ListView categoryList;
    public EditText searchBox;
    public AbsListView contentView;
    public ProgressBar progressBar;
    public TextView messageView;
    public ChannelListAdapter categoryAdapter;
    public ChannelListAdapter contentAdapter;
    /**
     * One of live, vod or series. It picks the title string, the layout (list for live, grid
     * otherwise), the cache keys and which favorites are read.
     */
    public String kind = "live";

    public final ArrayList<CategoryItem> categories = new ArrayList();
    public final HashSet favoriteIds = new HashSet();
    /**
     * Everything in the selected category. items holds the part of it that matches the search
     * text, and applyFilter rebuilds that part.
     */
    public List allItems = new ArrayList();
    public ArrayList<ChannelItem> items = new ArrayList();
    /**
     * Index into categories of the current selection, or -1 before any selection.
     */
    public int selectedIndex = -1;
    /**
     * Incremented on every selectCategory and passed with the cache key to StreamLoadCallback, so
     * each selection gets a new number.
     */
    public int requestSeq = 0;
    /**
     * Grid cell size in pixels. It is set only for the vod and series grid and stays 0 for live.
     */
    public int itemWidth = 0;
    public int itemHeight = 0;

    /**
     * Static, so loaded stream lists live as long as the process does and are shared by every
     * BrowseActivity. Keys have the form kind|categoryId.
     */
    public static final HashMap streamCache = new HashMap();
    /**
     * Read by kind alone in onCreate. A hit skips the background category load.
     */
    public static final HashMap categoryCache = new HashMap();

    public final void applyFilter() {
        // Matching is a case-insensitive substring test using Locale.ROOT, so results do not
        // depend on the device language. An empty or all-whitespace query keeps every item.
        String lower = searchBox.getText().toString().trim().toLowerCase(Locale.ROOT);
        ArrayList next = new ArrayList();
        for (ChannelItem item : (List<ChannelItem>) allItems) {
            if (lower.isEmpty() || item.name.toLowerCase(Locale.ROOT).contains(lower)) {
                next.add(item);
            }
        }
        items = next;
        contentAdapter.notifyDataSetChanged();
        // Jumps back to the top, because the old scroll position may not exist in the new, shorter
        // list.
        contentView.setSelection(0);
        // The no-items message is held back while the progress bar shows, so a list that is still
        // loading is not reported as empty.
        if (next.isEmpty() && progressBar.getVisibility() != View.VISIBLE) {
            showMessage(getString(R.string.no_items));
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public final void selectCategory(int i) {
        selectedIndex = i;
        categoryAdapter.notifyDataSetChanged();
        // Incremented before any branch, so even a cached or favorites selection makes older load
        // numbers out of date.
        final int seq = ++requestSeq;
        final CategoryItem category = categories.get(i);
        // Favorites are read fresh on each selection. They are never cached and never loaded in
        // the background.
        if (category.categoryId.equals("__favorites__")) {
            progressBar.setVisibility(View.GONE);
            allItems = UiHelper.loadFavorites(this, kind);
            applyFilter();
            return;
        }
        // For example, kind vod with category 12 gives vod|12. The All entry has an empty id, so
        // it gives vod|.
        final String key = kind + "|" + category.categoryId;
        List cached = (List) streamCache.get(key);
        if (cached != null) {
            progressBar.setVisibility(View.GONE);
            allItems = cached;
            applyFilter();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            // Clears the previous category's items right away, so they are not shown under the new
            // selection while the load runs.
            items = new ArrayList();
            contentAdapter.notifyDataSetChanged();
            StreamLoadTask task = new StreamLoadTask();
            task.activity = this;
            task.category = category;
            AsyncExecutor.execute(task, new StreamLoadCallback(this, key, seq));
        }
    }

    public final void showCategories(List list) {
        categories.clear();
        // The two fixed entries always sit at positions 0 and 1, ahead of the loaded categories,
        // whose indexes therefore start at 2.
        categories.add(new CategoryItem("__favorites__", getString(R.string.group_favorites)));
        categories.add(new CategoryItem("", getString(R.string.group_all)));
        categories.addAll(list);
        categoryAdapter.notifyDataSetChanged();
        // Selects the first loaded category when there is one (index 2), otherwise All (index 1).
        // An empty list from the server therefore opens All.
        int i = categories.size() > 2 ? 2 : 1;
        selectCategory(i);
        categoryList.requestFocus();
    }

    public final void loadFavoriteIds() {
        // Rebuilt from stored favorites as a set of ids. This runs in onCreate and again in
        // onResume, so changes made on another screen are picked up.
        favoriteIds.clear();
        for (ChannelItem item : UiHelper.loadFavorites(this, kind)) {
            favoriteIds.add(item.id);
        }
    }

    public final void showMessage(String text) {
        // Empties the visible list before showing the text, so the message and old items never
        // appear together.
        items = new ArrayList();
        contentAdapter.notifyDataSetChanged();
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Api is initialized first, before anything else in this activity uses it.
        Api.init(this);
        String extra = getIntent().getStringExtra("kind");
        if (extra != null) kind = extra;

        loadFavoriteIds();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // The left panel is 250dp or 36% of the screen width, whichever is smaller. For example,
        // on a 1920px screen where 250dp is 500px, it is min(500, 691) = 500px.
        int panelWidth = Math.min(UiHelper.dp(this, 250.0f), (int) (screenWidth * 0.36f));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(0xFF0B0F1E);

        LinearLayout left = new LinearLayout(this);
        left.setOrientation(LinearLayout.VERTICAL);
        left.setBackgroundColor(0xFF111830);
        root.addView(left, new LinearLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        int pad16 = UiHelper.dp(this, 16.0f);

        TextView title = UiHelper.createLabel(this,
                getString("vod".equals(kind) ? R.string.group_vod : "series".equals(kind) ? R.string.group_series : R.string.group_live),
                20.0f, 0xFFFFFFFF, true);
        title.setPadding(pad16, pad16, pad16, UiHelper.dp(this, 8.0f));
        left.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        categoryList = new ListView(this);
        categoryList.setDivider(UiHelper.emptyDrawable());
        categoryList.setDividerHeight(UiHelper.dp(this, 6.0f));
        categoryList.setSelector(UiHelper.emptyDrawable());
        categoryList.setVerticalScrollBarEnabled(false);
        categoryList.setPadding(UiHelper.dp(this, 10.0f), UiHelper.dp(this, 4.0f), UiHelper.dp(this, 10.0f), UiHelper.dp(this, 8.0f));
        categoryList.setClipToPadding(false);
        categoryAdapter = new ChannelListAdapter(this, 0);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new BrowseItemClickListener(this, 0));
        left.addView(categoryList, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        TextView hint = UiHelper.createLabel(this, getString(R.string.results_hint), 11.0f, 0xFFA9B1D6, false);
        hint.setPadding(UiHelper.dp(this, 14.0f), UiHelper.dp(this, 6.0f), UiHelper.dp(this, 14.0f), UiHelper.dp(this, 10.0f));
        left.addView(hint, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout core = new LinearLayout(this);
        core.setOrientation(LinearLayout.VERTICAL);
        root.addView(core, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        searchBox = new EditText(this);
        searchBox.setHint(R.string.search_hint);
        searchBox.setHintTextColor(0xFFA9B1D6);
        searchBox.setTextColor(0xFFFFFFFF);
        searchBox.setSingleLine(true);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setPadding(UiHelper.dp(this, 14.0f), UiHelper.dp(this, 10.0f), UiHelper.dp(this, 14.0f), UiHelper.dp(this, 10.0f));
        searchBox.setBackground(UiHelper.roundedBackground(this, 12.0f));
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        searchBox.setOnEditorActionListener(new EditorActionListener(this, 0));
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchParams.setMargins(UiHelper.dp(this, 12.0f), UiHelper.dp(this, 12.0f), UiHelper.dp(this, 12.0f), UiHelper.dp(this, 4.0f));
        core.addView(searchBox, searchParams);

        FrameLayout contentFrame = new FrameLayout(this);
        core.addView(contentFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        int coreWidth = screenWidth - panelWidth;
        int pad12 = UiHelper.dp(this, 12.0f);
        int pad10 = UiHelper.dp(this, 10.0f);

        // Live channels use a one-column list. vod and series use the poster grid sized below.
        if ("live".equals(kind)) {
            ListView list = new ListView(this);
            list.setDivider(UiHelper.emptyDrawable());
            list.setDividerHeight(UiHelper.dp(this, 6.0f));
            list.setSelector(UiHelper.emptyDrawable());
            list.setPadding(pad12, pad12, pad12, pad12);
            list.setClipToPadding(false);
            contentView = list;
        } else {
            // As many columns of at least 120dp as fit, never fewer than two; posters are 1.45 times taller than wide.
            int minCardWidth = UiHelper.dp(this, 120.0f);
            int availableWidth = coreWidth - pad12 * 2;
            // Example with coreWidth 1420, pad12 24px, pad10 20px and minCardWidth 240px:
            // available 1372, columns (1372+20)/260 = 5, itemWidth (1372-80)/5 = 258, itemHeight
            // 374.
            int columns = Math.max(2, (availableWidth + pad10) / (minCardWidth + pad10));
            itemWidth = (availableWidth - (columns - 1) * pad10) / columns;
            itemHeight = (int) (itemWidth * 1.45f);
            GridView grid = new GridView(this);
            grid.setNumColumns(columns);
            grid.setHorizontalSpacing(pad10);
            grid.setVerticalSpacing(pad10);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setSelector(UiHelper.emptyDrawable());
            grid.setPadding(pad12, pad12, pad12, pad12);
            grid.setClipToPadding(false);
            contentView = grid;
        }

        contentAdapter = new ChannelListAdapter(this, 1);
        contentView.setAdapter(contentAdapter);
        contentView.setOnItemClickListener(new BrowseItemClickListener(this, 1));
        // A long press on a content item goes to FavoriteToggleListener, while a short press goes
        // to the shared click listener.
        contentView.setOnItemLongClickListener(new FavoriteToggleListener(this));
        contentFrame.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        contentFrame.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        messageView = UiHelper.createLabel(this, "", 15.0f, 0xFFA9B1D6, false);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad12 * 2, pad12, pad12 * 2, pad12);
        messageView.setVisibility(View.GONE);
        contentFrame.addView(messageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The views get generated ids so that D-pad right moves from the categories into the
        // content and left moves back. Without ids the nextFocus links could not be set.
        categoryList.setId(View.generateViewId());
        contentView.setId(View.generateViewId());
        categoryList.setNextFocusRightId(contentView.getId());
        contentView.setNextFocusLeftId(categoryList.getId());

        setContentView(root);

        // Cached categories for this kind are shown at once. Otherwise the progress bar stays up
        // while CategoryLoadCallback runs in the background.
        List cached = (List) categoryCache.get(kind);
        if (cached != null) {
            showCategories(cached);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            AsyncExecutor.execute(new CategoryLoadCallback(this), new CategoryLoadCallback(this));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Favorites may have changed while another screen was open, so the ids are reloaded and
        // the content redrawn to match.
        loadFavoriteIds();
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
    }
}
