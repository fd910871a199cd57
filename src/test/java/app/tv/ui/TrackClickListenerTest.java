/*
 * Clicks rows of a TrackSelectionView that holds an adaptive video group and a non-adaptive audio
 * group, then reads the resulting overrides map and checked states. row maps a group and track
 * index to the row's child position. chosen returns the override's track indices, or null when the
 * group has no override.
 */
package app.tv.ui;

import static org.junit.Assert.*;

import android.widget.CheckedTextView;
import androidx.media3.ui.TrackSelectionView;
import java.util.HashMap;
import java.util.List;
import media.MediaTrackGroup;
import media.TrackGroupInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TrackClickListener kind 1 on the rows of the track selection view. */
@RunWith(RobolectricTestRunner.class)
public class TrackClickListenerTest {
    private final TrackGroupInfo video = new TrackGroupInfo(new MediaTrackGroup("video", new String[] {"sd", "hd"}), true);
    private final TrackGroupInfo audio = new TrackGroupInfo(new MediaTrackGroup("audio", new String[] {"en", "de"}), false);
    private final TrackSelectionView view = new TrackSelectionView(RuntimeEnvironment.getApplication());

    /** Rows: disable, default, the video header, its two tracks, the audio header, its two tracks. */
    private CheckedTextView row(TrackGroupInfo group, int index) {
        // Video tracks start at child 3 and audio tracks at child 6, so audio track 1 is child 7.
        return (CheckedTextView) view.getChildAt((group == video ? 3 : 6) + index);
    }

    private List<Integer> chosen(TrackGroupInfo group) {
        return view.overrides.containsKey(group.mediaTrackGroup) ? view.overrides.get(group.mediaTrackGroup).trackIndices : null;
    }

    @Test
    public void trackClicksChooseAndAddInAdaptiveGroup_rowsFollow() {
        view.init(List.of(video, audio), false, new HashMap<>());
        assertTrue(view.defaultView.isChecked());
        row(video, 1).performClick();
        assertEquals(List.of(1), chosen(video));
        assertTrue(row(video, 1).isChecked());
        // Choosing a track unchecks the default row.
        assertFalse(row(video, 0).isChecked() || view.defaultView.isChecked());
        row(video, 0).performClick();
        // In the adaptive group a second click adds its track after the first, keeping click
        // order.
        assertEquals(List.of(1, 0), chosen(video));
        // Not adaptive: a second click replaces the choice.
        row(audio, 0).performClick();
        row(audio, 1).performClick();
        assertEquals(List.of(1), chosen(audio));
    }

    @Test
    public void disableAndDefaultRowsClearOverrides() {
        view.init(List.of(video, audio), false, new HashMap<>());
        row(video, 0).performClick();
        view.disableView.performClick();
        // Disabling drops every override and unchecks all track rows and the default row.
        assertTrue(view.isDisabled && view.disableView.isChecked() && view.overrides.isEmpty());
        assertFalse(row(video, 0).isChecked() || view.defaultView.isChecked());
        row(audio, 1).performClick();
        // Picking a track ends the disabled state.
        assertFalse(view.isDisabled);
        view.defaultView.performClick();
        assertTrue(!view.isDisabled && view.overrides.isEmpty() && view.defaultView.isChecked() && !view.disableView.isChecked());
        assertFalse(row(audio, 1).isChecked());
    }

    @Test
    public void withoutSeveralGroupsAClickDropsTheOtherGroup() {
        view.init(List.of(video, audio), false, new HashMap<>());
        // With this turned off, the audio click must remove the video override made just before
        // it.
        view.allowMultipleOverrides = false;
        row(video, 0).performClick();
        row(audio, 1).performClick();
        assertNull(chosen(video));
        assertEquals(List.of(1), chosen(audio));
    }
}
