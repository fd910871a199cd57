package player;

import static org.junit.Assert.*;

import app.playback.UidOverrideTimeline;
import com.elneren.tv.v3.TestHost;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import media.MediaTrackGroup;
import media.TrackGroupInfo;
import media.TrackOverride;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine playing the stub server's streams through MaskingMediaSource. */
@RunWith(RobolectricTestRunner.class)
public class SimplePlayerTest {
  final List<Integer> states = new ArrayList<>();
  final List<Exception> errors = new ArrayList<>();
  final SimplePlayer player = new SimplePlayer(new SimplePlayer.Listener() {
    @Override
    public void onStateChanged(int state) {
      states.add(state);
    }

    @Override
    public void onError(Exception error) {
      errors.add(error);
    }
  });

  SimplePlayer.Session play(String path) throws Exception {
    player.play(TestHost.url() + path, 0);
    SimplePlayer.Session s = player.current;
    TestHost.await(() -> player.playbackState() != 2);
    return s;
  }

  HttpMediaSource.Period child(SimplePlayer.Session s) {
    return (HttpMediaSource.Period) s.period.mediaPeriod;
  }

  @Test
  public void streamIsReadyThroughPlaceholderPeriod_andStopReleasesChildPeriod() throws Exception {
    SimplePlayer.Session s = play("/live/demo/secret/101.ts");
    assertEquals(List.of(2, 3), states);
    assertSame(UidOverrideTimeline.PLACEHOLDER_UID, s.period.periodId.periodUid);
    assertTrue(s.source.timeline.inner instanceof HttpMediaSource.Single);
    assertArrayEquals(new String[] {"default"}, player.trackGroups().get(0).mediaTrackGroup.labels);
    assertFalse(child(s).released);
    player.stop();
    TestHost.await(() -> child(s).released);
  }

  @Test
  public void offlineStreamReportsError() throws Exception {
    play("/live/demo/secret/299.ts");
    assertEquals(1, player.playbackState());
    assertTrue(errors.get(0).getMessage().contains("404"));
  }

  @Test
  public void masterPlaylistGivesGroups_andSelectionReachesPeriod() throws Exception {
    SimplePlayer.Session s = play("/live/demo/secret/201.m3u8");
    List<TrackGroupInfo> groups = player.trackGroups();
    assertEquals(3, groups.size());
    MediaTrackGroup video = groups.get(0).mediaTrackGroup, audio = groups.get(1).mediaTrackGroup;
    assertArrayEquals(new String[] {"854x480 1200 kbps", "1920x1080 4000 kbps"}, video.labels);
    assertTrue(groups.get(0).adaptiveSupported);
    assertArrayEquals(new String[] {"English", "Español"}, audio.labels);
    assertArrayEquals(new String[] {"English CC"}, groups.get(2).mediaTrackGroup.labels);
    // Defaults: all variants of the adaptive group, else the first track.
    assertArrayEquals(new int[] {0, 1}, child(s).choices[0].tracks);
    assertArrayEquals(new int[] {0}, child(s).choices[1].tracks);

    player.selectTracks(Map.of(audio, new TrackOverride(audio, List.of(1))), false);
    TestHost.await(() -> child(s).choices[1].tracks[0] == 1);
    assertArrayEquals(new int[] {0, 1}, child(s).choices[0].tracks);
    player.selectTracks(Map.of(), true);
    TestHost.await(() -> child(s).choices[0] == null);
    assertTrue(player.tracksDisabled());
  }
}
