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
  public CheckedTextView disableView; // "None": TrackClickListener sets isDisabled on it
  public CheckedTextView defaultView; // "Auto": not disabled, no overrides
  public List<TrackGroupInfo> trackGroups;
  public Map<MediaTrackGroup, TrackOverride> overrides;
  public boolean allowAdaptiveSelections = true;
  public boolean allowMultipleOverrides = true;
  public boolean isDisabled;

  public TrackSelectionView(Context context) {
    super(context);
    setOrientation(VERTICAL);
  }

  /** Rebuilds the rows: disable, default, then per group a header and one row per track. */
  public void init(List<TrackGroupInfo> groups, boolean disabled, Map<MediaTrackGroup, TrackOverride> overrides) {
    trackGroups = groups;
    isDisabled = disabled;
    this.overrides = overrides;
    removeAllViews();
    disableView = row("None", null);
    defaultView = row("Auto", null);
    for (TrackGroupInfo group : groups) {
      TextView header = new TextView(getContext());
      // Each group gets a plain header row showing its type; the library's view puts a divider
      // between groups instead.
      header.setText(group.mediaTrackGroup.type);
      addView(header);
      for (int t = 0; t < group.mediaTrackGroup.length; t++) {
        row(group.mediaTrackGroup.labels[t], new TrackViewTag(group, t));
      }
    }
    updateViewStates();
  }

  CheckedTextView row(String text, TrackViewTag tag) {
    // Every row uses the multiple-choice layout; the library's view uses single-choice rows unless
    // adaptive or multiple selections apply.
    CheckedTextView v = (CheckedTextView) LayoutInflater.from(getContext())
        .inflate(android.R.layout.simple_list_item_multiple_choice, this, false);
    v.setText(text);
    v.setFocusable(true);
    v.setTag(tag);
    v.setOnClickListener(new TrackClickListener(this, 1));
    addView(v);
    return v;
  }

  /** Every row's check mark: a track row is checked while not disabled and its group's override
   *  lists it. */
  public void updateViewStates() {
    disableView.setChecked(isDisabled);
    defaultView.setChecked(!isDisabled && overrides.isEmpty());
    for (int n = 0; n < getChildCount(); n++) {
      if (getChildAt(n).getTag() instanceof TrackViewTag) {
        TrackViewTag tag = (TrackViewTag) getChildAt(n).getTag();
        TrackOverride o = overrides.get(tag.groupInfo.mediaTrackGroup);
        ((CheckedTextView) getChildAt(n)).setChecked(!isDisabled && o != null && o.trackIndices.contains(tag.trackIndex));
      }
    }
  }
}
