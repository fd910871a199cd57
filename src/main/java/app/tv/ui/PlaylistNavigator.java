/*
 * Keeps one shared playlist and index for playback; setItems replaces both, and move steps the
 * index, with optional wrap-around.
 */
package app.tv.ui;

import java.util.ArrayList;

// Static playback list with the current position in it.
public abstract class PlaylistNavigator {
    public static ArrayList<ChannelItem> items = new ArrayList<>();
    public static int index = 0;

    public static void setItems(int position, ArrayList<ChannelItem> playlist) {
        items = playlist;
        // Clamps the position into range; an empty playlist gives min(position, -1), then max(0,
        // -1) = 0.
        index = Math.max(0, Math.min(position, playlist.size() - 1));
    }

    public static boolean move(int direction, boolean loop) {
        int size = items.size();
        if (size == 0) {
            return false;
        }
        int updated = index + direction;
        if (loop) {
            // Wraps negative steps too: index 0, direction -1, size 5 gives ((-1 % 5) + 5) % 5 =
            // 4.
            updated = ((updated % size) + size) % size;
        } else if (updated < 0 || updated >= size) {
            return false;
        }
        if (updated == index) {
            return false;
        }
        index = updated;
        return true;
    }
}
