/*
 * Click handler shared by two screens: mode 0 starts a login attempt on LoginActivity, and any
 * other mode edits the track overrides of a TrackSelectionView. A click on the disable or default
 * view clears every override. A track click adds, replaces or removes that track's index in its
 * group's override, following the view's multiple-override and adaptive-selection flags. The view
 * then refreshes its checked states.
 */
package app.tv.ui;

import com.google.common.collect.ImmutableList;

import android.view.KeyEvent;
import android.widget.CheckedTextView;

import androidx.media3.ui.TrackSelectionView;

import com.elneren.tv.v3.LoginActivity;

import java.util.ArrayList;

import media.MediaTrackGroup;
import media.TrackGroupInfo;
import media.TrackOverride;

import tracks.TrackViewTag;

public final class TrackClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public TrackClickListener(KeyEvent.Callback target,int mode) {
        this.mode=mode;
        this.target=target;
    }

    @Override
    public void onClick(android.view.View v) {
        KeyEvent.Callback target = this.target;
        int mode = this.mode;
        switch (mode) {
            case 0:
                ((LoginActivity) target).attemptLogin();
                break;
            default:
                // Every branch below ends by calling updateViewStates() on the view.
                TrackSelectionView view = (TrackSelectionView) target;

                if (v == view.disableView) {
                    view.isDisabled = true;
                    view.overrides.clear();
                } else if (v == view.defaultView) {
                    view.isDisabled = false;
                    view.overrides.clear();
                } else {
                    view.isDisabled = false;
                    Object tag = v.getTag();
                    // Throws NullPointerException when the clicked view has no tag, before the
                    // cast is attempted.
                    tag.getClass();
                    TrackViewTag trackView = (TrackViewTag) tag;

                    TrackGroupInfo trackGroup = trackView.groupInfo;
                    MediaTrackGroup trackGroupKey = trackGroup.mediaTrackGroup;
                    int trackIndex = trackView.trackIndex;
                    TrackOverride override = view.overrides.get(trackGroupKey);

                    if (override == null) {
                        // When allowMultipleOverrides is false, existing entries are dropped first,
                        // so at most one group has an entry.
                        if (!view.allowMultipleOverrides && view.overrides.size() > 0) {
                            view.overrides.clear();
                        }
                        // The first click on a group overrides it with just the clicked track.
                        view.overrides.put(trackGroupKey, new TrackOverride(trackGroupKey, ImmutableList.of(trackIndex)));
                    } else {
                        // The indices are copied into a new list, and any change is stored as a
                        // new TrackOverride rather than edited in place.
                        ArrayList<Integer> trackIndices = new ArrayList<>(override.trackIndices);
                        boolean isCurrentlySelected = ((CheckedTextView) v).isChecked();
                        // Multiple indices can accumulate only when allowAdaptiveSelections is set
                        // and the group supports adaptive playback; otherwise a click replaces the
                        // selection.
                        boolean isUsingCheckBox = view.allowAdaptiveSelections && trackGroup.adaptiveSupported;
                        // isOnlyItemOfType can be true only for non-checkbox groups: when a single
                        // override is allowed or there is at most one group. Clicking the selected
                        // track then keeps it selected.
                        boolean isOnlyItemOfType = false;
                        if (!isUsingCheckBox) {
                            isOnlyItemOfType = !view.allowMultipleOverrides || view.trackGroups.size() <= 1;
                        }

                        // Clicking an unselected track adds it in checkbox mode, so [0] becomes
                        // [0, 2]; otherwise it replaces the list with just that track. Clicking
                        // the selected, only item changes nothing.
                        if (!isCurrentlySelected || isOnlyItemOfType) {
                            if (!isCurrentlySelected) {
                                if (isUsingCheckBox) {
                                    trackIndices.add(trackIndex);
                                    view.overrides.put(trackGroupKey, new TrackOverride(trackGroupKey, trackIndices));
                                } else {
                                    view.overrides.put(trackGroupKey, new TrackOverride(trackGroupKey, ImmutableList.of(trackIndex)));
                                }
                            }
                        } else {
                            // Removes the index by value, not by position: [0, 2] loses 2 and
                            // becomes [0]. Removing the last index drops the group's override
                            // entirely.
                            trackIndices.remove(Integer.valueOf(trackIndex));
                            if (trackIndices.isEmpty()) {
                                view.overrides.remove(trackGroupKey);
                            } else {
                                view.overrides.put(trackGroupKey, new TrackOverride(trackGroupKey, trackIndices));
                            }
                        }
                    }
                }

                view.updateViewStates();
                break;
        }
    }
}
