/*
 * Work run off the main thread; its return value or thrown exception goes to a ResultCallback.
 */
package app.tv.ui;

import java.io.IOException;

import org.json.JSONException;

public interface BackgroundTask {
    Object run() throws IOException, JSONException;
}
