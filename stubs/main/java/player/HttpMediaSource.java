// Stands in for the media library's network media source: it fetches the stream URL (no decoding)
// and offers one window with one period; an HLS master playlist gives the track groups.
package player;

import app.playback.PeriodCallback;
import app.playback.PeriodId;
import app.playback.PlayablePeriod;
import app.playback.PlayableSource;
import app.playback.TrackGroupList;
import app.playback.TrackStream;
import buffer.BufferAllocator;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import media.AdGroups;
import media.MediaTimeline;
import media.MediaTrackGroup;
import media.PeriodInfo;
import media.PlayableItem;
import media.TrackGroupInfo;
import media.WindowInfo;
import selection.TrackChoice;

public final class HttpMediaSource extends PlayableSource {
  static final long UNSET = -9223372036854775807L;

  public PlayableItem item;
  public RuntimeException error;
  public TrackGroupList groups;

  public HttpMediaSource(String url) {
    item = new PlayableItem(url);
  }

  /** Fetches the URL on the calling thread and reports the timeline, or keeps the failure. */
  @Override
  public void prepareSourceInternal() {
    // The fetch blocks the calling thread, and the timeline is reported before prepareSource
    // returns; the library's network sources load on a background thread and report later.
    String text;
    error = null;
    try {
      text = fetch(item.url);
    } catch (IOException e) {
      error = new UncheckedIOException(e);
      return;
    }
    long durationUs = UNSET;
    List<TrackGroupInfo> list = new ArrayList<>();
    // Only an HLS playlist yields track groups, with one text label per tag rather than a parsed
    // format. Any other body, or a playlist without variant or media tags, gets one video group
    // labelled default.
    if (text.startsWith("#EXTM3U")) {
      List<String> video = new ArrayList<>(), audio = new ArrayList<>(), subs = new ArrayList<>();
      double seconds = 0;
      for (String line : text.split("\r?\n")) {
        if (line.startsWith("#EXT-X-STREAM-INF:")) {
          String res = attr(line, "RESOLUTION"), bw = attr(line, "BANDWIDTH");
          video.add((res == null ? "" : res + " ")
              + (bw == null ? "" : Long.parseLong(bw) / 1000 + " kbps"));
        } else if (line.startsWith("#EXT-X-MEDIA:")) {
          String type = attr(line, "TYPE");
          if ("AUDIO".equals(type)) {
            audio.add(attr(line, "NAME"));
          } else if ("SUBTITLES".equals(type)) {
            subs.add(attr(line, "NAME"));
          }
        } else if (line.startsWith("#EXTINF:")) {
          seconds += Double.parseDouble(line.substring(8).split(",")[0]);
        } else if (line.startsWith("#EXT-X-ENDLIST")) {
          durationUs = (long) (seconds * 1_000_000);
        }
      }
      add(list, "video", video, true);
      add(list, "audio", audio, false);
      add(list, "text", subs, false);
    }
    if (list.isEmpty()) {
      add(list, "video", Arrays.asList("default"), false);
    }
    groups = new TrackGroupList(list);
    refreshSourceInfo(new Single(new Object(), durationUs));
  }

  static void add(List<TrackGroupInfo> list, String type, List<String> labels, boolean adaptive) {
    if (!labels.isEmpty()) {
      list.add(new TrackGroupInfo(new MediaTrackGroup(type, labels.toArray(new String[0])), adaptive));
    }
  }

  static String attr(String line, String name) {
    Matcher m = Pattern.compile("[:,]" + name + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
    return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
  }

  /** GET, at most 64 KB of the body as text; a status other than 200 fails. */
  static String fetch(String url) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setConnectTimeout(5000);
    c.setReadTimeout(5000);
    try {
      if (c.getResponseCode() != 200) {
        throw new IOException("HTTP " + c.getResponseCode());
      }
      byte[] buf = new byte[65536];
      int n = 0;
      try (InputStream in = c.getInputStream()) {
        for (int r; n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0; ) {
          n += r;
        }
      }
      return new String(buf, 0, n, StandardCharsets.UTF_8);
    } finally {
      c.disconnect();
    }
  }

  @Override
  public void releaseSourceInternal() {}

  @Override
  public Period createPeriod(PeriodId id, BufferAllocator allocator, long startPositionUs) {
    return new Period();
  }

  /**
   * Only sets the flag; the library's periods also stop loading and free what they hold.
   */
  @Override
  public void releasePeriod(PlayablePeriod mediaPeriod) {
    ((Period) mediaPeriod).released = true;
  }

  @Override
  public PlayableItem getMediaItem() {
    return item;
  }

  @Override
  public void updateMediaItem(PlayableItem mediaItem) {
    item = mediaItem;
  }

  /**
   * The kept failure is rethrown unchecked, whereas the library's method declares and throws
   * IOException.
   */
  @Override
  public void maybeThrowSourceInfoRefreshError() {
    if (error != null) {
      throw error;
    }
  }

  /** One window with one period, both with uid; duration UNSET when unknown (live). */
  final class Single extends MediaTimeline {
    final Object uid;
    final long durationUs;

    Single(Object uid, long durationUs) {
      this.uid = uid;
      this.durationUs = durationUs;
    }

    @Override
    public int getWindowCount() {
      return 1;
    }

    @Override
    public WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs) {
      window.set(item, null, UNSET, UNSET, UNSET, durationUs != UNSET, durationUs == UNSET, null, 0L,
          durationUs, 0L);
      window.uid = uid;
      return window;
    }

    @Override
    public int getPeriodCount() {
      return 1;
    }

    @Override
    public PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds) {
      return period.set(setIds ? 0 : null, setIds ? uid : null, 0, durationUs, 0L, AdGroups.NONE, false);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      return this.uid.equals(uid) ? 0 : -1;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
      return uid;
    }
  }

  /** Prepared at once; records the tracks selected. */
  public final class Period implements PlayablePeriod {
    public boolean released;
    public TrackChoice[] choices;

    /**
     * Reports prepared within the call itself; the library's periods report only after loading has
     * found the tracks.
     */
    @Override
    public void preparePeriod(PeriodCallback callback, long positionUs) {
      callback.onPrepared(this);
    }

    @Override
    public void maybeThrowPrepareError() {}

    @Override
    public TrackGroupList getTrackGroups() {
      return groups;
    }

    @Override
    public long selectTracks(TrackChoice[] selections, boolean[] mayRetainStreamFlags,
        TrackStream[] streams, boolean[] streamResetFlags, long positionUs) {
      choices = selections.clone();
      for (int i = 0; i < selections.length; i++) {
        streams[i] = selections[i] == null ? null : new TrackStream(selections[i]);
        streamResetFlags[i] = true;
      }
      return positionUs;
    }

    @Override
    public void discardBuffer(long positionUs) {}

    @Override
    public long readDiscontinuity() {
      return UNSET;
    }

    @Override
    public long seekToUs(long positionUs) {
      return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekSettings seekParameters) {
      return positionUs;
    }

    @Override
    public boolean isLoading() {
      return false;
    }

    @Override
    public boolean continueLoading(LoadingState loadingInfo) {
      return false;
    }

    @Override
    public long getBufferedPositionUs() {
      return Long.MIN_VALUE;
    }

    @Override
    public long getNextLoadPositionUs() {
      return Long.MIN_VALUE;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {}
  }
}
