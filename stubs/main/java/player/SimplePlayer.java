// Stands in for the media library's player: no decoding, no rendering. It drives a source and its
// period on one playback thread, reports states on the main thread, and keeps its own clock.
package player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import app.playback.ContinuousLoader;
import app.playback.DeferredMediaPeriod;
import app.playback.MaskingMediaSource;
import app.playback.PeriodCallback;
import app.playback.PeriodId;
import app.playback.PlayablePeriod;
import app.playback.PlayableSource;
import app.playback.TrackStream;
import buffer.BufferAllocator;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;
import media.MediaTimeline;
import media.MediaTrackGroup;
import media.TrackGroupInfo;
import media.TrackOverride;
import media.WindowInfo;
import selection.TrackChoice;

public final class SimplePlayer {
  public static final int STATE_IDLE = 1, STATE_BUFFERING = 2, STATE_READY = 3, STATE_ENDED = 4;

  public interface Listener {
    void onStateChanged(int state);

    void onError(Exception error);
  }

  final Listener listener;
  final Handler handler = new Handler(Looper.getMainLooper());
  final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
  // Main thread only from here on.
  Session current;
  int state = STATE_IDLE;
  long positionMs, readyAtMs, durationMs;
  List<TrackGroupInfo> groups = Collections.emptyList();
  Map<MediaTrackGroup, TrackOverride> overrides = new HashMap<>();
  boolean disabled;

  public SimplePlayer(Listener listener) {
    this.listener = listener;
  }

  /** Stops what plays, then plays url from startPositionMs: state 2 at once, 3 once prepared. */
  public void play(String url, long startPositionMs) {
    stop();
    Session s = new Session(new MaskingMediaSource(new HttpMediaSource(url), true), startPositionMs * 1000);
    current = s;
    positionMs = startPositionMs;
    durationMs = 0;
    groups = Collections.emptyList();
    overrides = new HashMap<>();
    disabled = false;
    state = STATE_BUFFERING;
    listener.onStateChanged(state);
    thread.execute(s::start);
  }

  public int playbackState() {
    return state;
  }

  /**
   * While ready, the position is the wall-clock time since readyAtMs added to positionMs, capped
   * at the duration. It is not the position of rendered media. The state also never moves on to
   * STATE_ENDED, unlike a real player, which ends when playback reaches the duration.
   */
  public long currentPositionMs() {
    if (state != STATE_READY) {
      return positionMs;
    }
    long ms = positionMs + SystemClock.elapsedRealtime() - readyAtMs;
    return durationMs > 0 ? Math.min(ms, durationMs) : ms;
  }

  public long durationMs() {
    return durationMs;
  }

  public List<TrackGroupInfo> trackGroups() {
    return groups;
  }

  public Map<MediaTrackGroup, TrackOverride> overrides() {
    return new HashMap<>(overrides);
  }

  public boolean tracksDisabled() {
    return disabled;
  }

  /** Groups without an override get their default track(s); disabled selects none. */
  public void selectTracks(Map<MediaTrackGroup, TrackOverride> overrides, boolean disabled) {
    Map<MediaTrackGroup, TrackOverride> o = new HashMap<>(overrides);
    this.overrides = o;
    this.disabled = disabled;
    Session s = current;
    long positionUs = currentPositionMs() * 1000;
    if (s != null) {
      thread.execute(() -> {
        if (s.prepared && !s.released) {
          s.select(o, disabled, positionUs);
        }
      });
    }
  }

  public void stop() {
    Session s = current;
    if (s != null) {
      positionMs = currentPositionMs();
      current = null;
      thread.execute(s::release);
    }
    state = STATE_IDLE;
  }

  public void release() {
    stop();
    thread.shutdown();
  }

  /** One play: its source's caller and its period's callback, on the playback thread. */
  final class Session implements PlayableSource.SourceCaller, PeriodCallback {
    final MaskingMediaSource source;
    final long startUs;
    DeferredMediaPeriod period;
    boolean prepared, released;

    Session(MaskingMediaSource source, long startUs) {
      this.source = source;
      this.startUs = startUs;
    }

    /** Prepares the source, creates the period in its placeholder timeline and prepares it. */
    void start() {
      try {
        source.prepareSource(this);
        MediaTimeline timeline = source.timeline;
        period = source.createPeriod(new PeriodId(timeline.getUidOfPeriod(0)), new BufferAllocator(), startUs);
        period.preparePeriod(this, startUs);
        check();
      } catch (RuntimeException e) {
        fail(e);
      }
    }

    /** While not prepared, looks for the error that stops preparation. */
    void check() {
      if (prepared || released) {
        return;
      }
      try {
        period.maybeThrowPrepareError();
        thread.schedule(this::check, 200, TimeUnit.MILLISECONDS);
      } catch (RuntimeException e) {
        fail(e);
      }
    }

    void fail(Exception e) {
      handler.post(() -> {
        if (current == this) {
          state = STATE_IDLE;
          listener.onError(e);
        }
      });
    }

    long select(Map<MediaTrackGroup, TrackOverride> o, boolean disabled, long positionUs) {
      List<TrackGroupInfo> list = period.getTrackGroups().groups;
      int n = list.size();
      TrackChoice[] choices = new TrackChoice[n];
      for (int i = 0; i < n && !disabled; i++) {
        MediaTrackGroup g = list.get(i).mediaTrackGroup;
        TrackOverride t = o.get(g);
        int[] tracks = t != null ? t.trackIndices.stream().mapToInt(Integer::intValue).toArray()
            : list.get(i).adaptiveSupported ? IntStream.range(0, g.length).toArray() : new int[] {0};
        choices[i] = new TrackChoice(g, tracks);
      }
      return period.selectTracks(choices, new boolean[n], new TrackStream[n], new boolean[n], positionUs);
    }

    void release() {
      released = true;
      if (period != null) {
        source.releasePeriod(period);
      }
      source.releaseSource();
    }

    @Override
    public void onSourceInfoRefreshed(PlayableSource source, MediaTimeline timeline) {
      long us = timeline.getWindow(0, new WindowInfo(), 0).durationUs;
      handler.post(() -> {
        if (current == this) {
          durationMs = us < 0 ? 0 : us / 1000;
        }
      });
    }

    @Override
    public void onPrepared(PlayablePeriod mediaPeriod) {
      prepared = true;
      List<TrackGroupInfo> list = period.getTrackGroups().groups;
      long us = select(Collections.emptyMap(), false, startUs);
      handler.post(() -> {
        if (current == this) {
          groups = list;
          positionMs = us / 1000;
          readyAtMs = SystemClock.elapsedRealtime();
          state = STATE_READY;
          listener.onStateChanged(state);
        }
      });
    }

    @Override
    public void onContinueLoadingRequested(ContinuousLoader source) {}
  }
}
