/*
 * Plays a stub server stream through SimplePlayer and checks the chain it builds. The session's
 * period carries the placeholder uid, the timeline wraps HttpMediaSource's Single, and one default
 * video track is reported. Stopping must release the inner HttpMediaSource period.
 */
package player;

import static org.junit.Assert.*;

import app.playback.UidOverrideTimeline;
import com.elneren.tv.v3.TestHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine playing the stub server's streams through MaskingMediaSource. */
@RunWith(RobolectricTestRunner.class)
public class SimplePlayerTest {
  final List<Integer> states = new ArrayList<>();
  final SimplePlayer player = new SimplePlayer(new SimplePlayer.Listener() {
    @Override
    public void onStateChanged(int state) {
      states.add(state);
    }

    @Override
    public void onError(Exception error) {}
  });

  SimplePlayer.Session play(String path) throws Exception {
    player.play(TestHost.url() + path, 0);
    // The session is taken before waiting so the test keeps the one this play call made.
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
    // A .ts body is not a playlist, so HttpMediaSource falls back to one video group labelled
    // default.
    assertArrayEquals(new String[] {"default"}, player.trackGroups().get(0).mediaTrackGroup.labels);
    assertFalse(child(s).released);
    player.stop();
    // Release can land after stop returns, so the test waits for it.
    TestHost.await(() -> child(s).released);
  }
}
