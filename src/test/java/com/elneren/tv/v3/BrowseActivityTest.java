/*
 * Runs BrowseActivity against the signed-in test host for each kind. It checks the category list,
 * loading of the first real category, other categories, search, favourites, stale or failed loads,
 * and what a click starts. open clears the static caches first so that results from an earlier
 * test cannot satisfy a load, then waits until items arrive. names flattens categories or channels
 * to their display names.
 */
package com.elneren.tv.v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.tv.ui.CategoryItem;
import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistNavigator;
import callbacks.StreamLoadCallback;
import util.UiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private BrowseActivity open(String kind) throws Exception {
        // Both caches are static and outlive any one activity, so they must be emptied before
        // every open.
        BrowseActivity.streamCache.clear();
        BrowseActivity.categoryCache.clear();
        TestHost.signIn(app);
        BrowseActivity a = Robolectric.buildActivity(BrowseActivity.class,
                new Intent(app, BrowseActivity.class).putExtra("kind", kind)).setup().get();
        TestHost.await(() -> !a.items.isEmpty());
        return a;
    }

    static List<String> names(List<?> list) {
        List<String> out = new ArrayList<>();
        // Lists passed here must hold only CategoryItem or ChannelItem entries, because anything
        // else is cast to ChannelItem.
        for (Object o : list) out.add(o instanceof CategoryItem ? ((CategoryItem) o).categoryName : ((ChannelItem) o).name);
        return out;
    }

    @Test
    public void eachKindListsCategoriesThenLoadsTheFirstRealOne() throws Exception {
        String[][] cases = {
                {"live", "News", "Sports", "News One,News Two", "101", ""},
                {"vod", "Action", "Drama", "Action Movie,Second Action", "1001", "mp4"},
                {"series", "Comedy", "Crime", "Comedy Show", "5001", ""}};
        for (String[] c : cases) {
            BrowseActivity a = open(c[0]);
            // Favourites and All come first, so index 2 is the first category from the server, and
            // it is the one selected.
            assertEquals(List.of("Favourites", "All", c[1], c[2]), names(a.categories));
            assertEquals(2, a.selectedIndex);
            assertEquals(String.join(",", names(a.items)), c[3]);
            ChannelItem first = a.items.get(0);
            assertEquals(c[0], first.kind);
            assertEquals(c[4], first.id);
            // In the test data only the vod entry carries a container extension; the other kinds
            // read it as empty.
            assertEquals(c[5], first.extension);
            assertTrue(first.icon.startsWith(TestHost.url() + "/images/"));
        }
    }

    @Test
    public void otherCategoryAllAndSearch() throws Exception {
        BrowseActivity a = open("live");
        // Position 3 is the second server category. Position 1 is All, which asks for every stream
        // of the kind.
        a.categoryList.performItemClick(null, 3, 3);
        TestHost.await(() -> names(a.items).equals(List.of("Sports One", "Dead Channel")));
        a.categoryList.performItemClick(null, 1, 1);
        TestHost.await(() -> a.items.size() == 4);
        // Search filters the loaded items at once without a new request, and matching ignores
        // case: 'ONE' finds both names ending in 'One'.
        a.searchBox.setText("ONE");
        assertEquals(List.of("News One", "Sports One"), names(a.items));
        a.searchBox.setText("");
        assertEquals(4, a.items.size());
    }

    @Test
    public void longPressTogglesFavourite() throws Exception {
        BrowseActivity a = open("vod");
        AdapterView.OnItemLongClickListener press = a.contentView.getOnItemLongClickListener();
        // Position 1 of the vod list is the second movie, whose id is 1002.
        press.onItemLongClick(a.contentView, null, 1, 1);
        assertTrue(a.favoriteIds.contains("1002"));
        // Position 0 is Favourites, read back from storage with the extension and rating kept.
        a.categoryList.performItemClick(null, 0, 0);
        assertEquals(List.of("Second Action"), names(a.items));
        assertEquals("mkv", a.items.get(0).extension);
        assertEquals("6.1", a.items.get(0).rating);
        // Removing the favourite while Favourites is shown also takes it out of the visible list.
        press.onItemLongClick(a.contentView, null, 0, 0);
        assertTrue(a.items.isEmpty());
        assertTrue(a.favoriteIds.isEmpty());
        // Stored favourites that are not a JSON array read as none.
        Api.prefs(app).edit().putString("fav_vod", "{broken").commit();
        assertTrue(UiHelper.loadFavorites(app, "vod").isEmpty());
    }

    @Test
    public void staleAnswersAreDroppedAndErrorsShown() throws Exception {
        BrowseActivity a = open("live");
        // One below the current sequence number marks these callbacks as answers to an older
        // request.
        int old = a.requestSeq - 1;
        new StreamLoadCallback(a, "live|x", old).onSuccess(new ArrayList<ChannelItem>());
        new StreamLoadCallback(a, "live|x", old).onError(new IOException("late"));
        // The late answers changed nothing: the two items stay, nothing is cached under their key
        // and no message shows.
        assertEquals(2, a.items.size());
        assertFalse(BrowseActivity.streamCache.containsKey("live|x"));
        assertEquals(View.GONE, a.messageView.getVisibility());
        // With the stored password now wrong, the next category load fails.
        Api.pass = "wrong";
        a.categoryList.performItemClick(null, 3, 3);
        TestHost.await(() -> a.messageView.getVisibility() == View.VISIBLE);
        assertTrue(a.messageView.getText().toString().startsWith("Error"));
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertTrue(a.items.isEmpty());
        // A failed load leaves no cache entry under the kind|category key of that category.
        assertFalse(BrowseActivity.streamCache.containsKey("live|2"));
    }

    @Test
    public void clickPlaysChannelListMovieAloneOrOpensSeries() throws Exception {
        BrowseActivity live = open("live");
        live.contentView.performItemClick(null, 1, 1);
        assertEquals(PlayerActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        // A live click hands over the list object itself, not a copy, along with the clicked
        // position.
        assertSame(live.items, PlaylistNavigator.items);
        assertEquals(1, PlaylistNavigator.index);

        BrowseActivity vod = open("vod");
        vod.contentView.performItemClick(null, 1, 1);
        assertEquals(PlayerActivity.class.getName(), shadowOf(vod).getNextStartedActivity().getComponent().getClassName());
        // A movie plays alone, in a playlist of one item.
        assertEquals(List.of(vod.items.get(1)), PlaylistNavigator.items);

        BrowseActivity series = open("series");
        series.contentView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(series).getNextStartedActivity();
        // A series opens SeriesActivity instead of the player, with its id, name, cover and plot
        // as extras.
        assertEquals(SeriesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5001", intent.getStringExtra("id"));
        assertEquals("Comedy Show", intent.getStringExtra("name"));
        assertEquals(TestHost.url() + "/images/yellow.png", intent.getStringExtra("cover"));
        assertEquals("Neighbours and their troubles.", intent.getStringExtra("plot"));
    }
}
