/*
 * Opens the series screen under Robolectric against the shared stub server and checks what it
 * shows and queues. Seasons must sort as numbers, and clicking a season swaps the episode list.
 * Clicking an episode must hand every episode of the series to PlaylistNavigator before
 * PlayerActivity starts. An id with no series must end with the message shown, the progress bar
 * gone and no data.
 */
package com.elneren.tv.v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.tv.ui.ChannelItem;
import app.tv.ui.PlaylistNavigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivityTest {
    /**
     * Signs in first so the activity's requests carry the stub account. setup() drives the
     * activity to resumed, and the id and name extras pick the series and its title.
     */
    private SeriesActivity open(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.signIn(app);
        return Robolectric.buildActivity(SeriesActivity.class,
                new Intent(app, SeriesActivity.class).putExtra("id", id).putExtra("name", "Show")).setup().get();
    }

    @Test
    public void seasonsInNumberOrderAndEpisodesQueueTheWholeSeries() throws Exception {
        SeriesActivity a = open("5001");
        TestHost.await(() -> a.data != null);
        // Numeric order: a plain string sort would give 1, 10, 2.
        assertEquals(List.of("1", "2", "10"), a.seasonNames);
        assertEquals(List.of("Pilot", "The Fence", "The Party"), BrowseActivityTest.names(a.episodes));
        a.seasonList.performItemClick(null, 2, 2);
        assertEquals(List.of("The Reunion"), BrowseActivityTest.names(a.episodes));
        a.seasonList.performItemClick(null, 1, 1);
        assertEquals(1, a.selectedSeason);
        assertEquals("E2  Moving Day", ((TextView) a.episodeAdapter.getView(1, null, a.episodeList)).getText().toString().substring(3));
        a.episodeList.performItemClick(null, 1, 1);
        assertEquals(PlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        for (ChannelItem it : PlaylistNavigator.items) ids.add(it.kind + it.id + "." + it.extension);
        // The queue spans all seasons, not only the clicked one, and the index counts across them.
        // Season 1 holds three episodes, so Moving Day, row 1 of season 2, lands at 3 + 1 = 4.
        assertEquals(List.of("series6001.mp4", "series6002.mp4", "series6003.mp4", "series6011.mp4", "series6012.mp4", "series6101.mp4"), ids);
        assertEquals(4, PlaylistNavigator.index);
    }

    @Test
    public void unknownSeriesShowsMessage() throws Exception {
        SeriesActivity a = open("9999");
        TestHost.await(() -> a.messageView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertNull(a.data);
    }
}
