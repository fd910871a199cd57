// Stands in for the media library's track selection UI: a vertical list of CheckedTextViews that
// TrackClickListener kind 1 drives through the fields below.
package androidx.media3.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.tv.ui.TrackClickListener;
import java.util.List;
import java.util.Map;
import media.MediaTrackGroup;
import media.TrackGroupInfo;
import media.TrackOverride;
import tracks.TrackViewTag;

/** Stand-in for the track selection UI: a vertical list of CheckedTextViews. */
public class TrackSelectionView extends LinearLayout {
  public CheckedTextView c; // the disable row ("None"): TrackClickListener sets l = true on it
  public CheckedTextView d; // the default row ("Auto"): l = false, no overrides
  public List<TrackGroupInfo> f;
  public Map<MediaTrackGroup, TrackOverride> g;
  public boolean h = true; // adaptive selections allowed
  public boolean i = true; // several groups may be overridden
  public boolean l; // disabled

  public TrackSelectionView(Context context) {
    super(context);
    setOrientation(VERTICAL);
  }

  /** Rebuilds the rows: c, d, then per group a header and one row per track; then a(). */
  public void init(List<TrackGroupInfo> groups, boolean disabled, Map<MediaTrackGroup, TrackOverride> overrides) {
    f = groups;
    l = disabled;
    g = overrides;
    removeAllViews();
    c = row("None", null);
    d = row("Auto", null);
    for (TrackGroupInfo group : groups) {
      TextView header = new TextView(getContext());
      header.setText(group.mediaTrackGroup.type);
      addView(header);
      for (int t = 0; t < group.mediaTrackGroup.length; t++) {
        row(group.mediaTrackGroup.labels[t], new TrackViewTag(group, t));
      }
    }
    a();
  }

  CheckedTextView row(String text, TrackViewTag tag) {
    CheckedTextView v = (CheckedTextView) LayoutInflater.from(getContext())
        .inflate(android.R.layout.simple_list_item_multiple_choice, this, false);
    v.setText(text);
    v.setFocusable(true);
    v.setTag(tag);
    v.setOnClickListener(new TrackClickListener(this, 1));
    addView(v);
    return v;
  }

  /** Every row's check mark: c = l; d = !l && g.isEmpty(); a track row = !l && its group's
   *  override lists it. */
  public void a() {
    c.setChecked(l);
    d.setChecked(!l && g.isEmpty());
    for (int n = 0; n < getChildCount(); n++) {
      if (getChildAt(n).getTag() instanceof TrackViewTag) {
        TrackViewTag tag = (TrackViewTag) getChildAt(n).getTag();
        TrackOverride o = g.get(tag.groupInfo.mediaTrackGroup);
        ((CheckedTextView) getChildAt(n)).setChecked(!l && o != null && o.trackIndices.contains(tag.trackIndex));
      }
    }
  }
}
