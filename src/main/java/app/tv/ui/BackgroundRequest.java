package app.tv.ui;

import android.support.v4.media.session.b_2;

import java.io.IOException;

import org.json.JSONException;

public final class BackgroundRequest implements BackgroundTask {
    public final int mode;
    public final String key;
    public final String value;

    public BackgroundRequest(int mode, String key, String value) {
        this.mode = mode;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object run() throws IOException, JSONException {
        // Both branches make the same call with key and value, so the mode does not change the
        // result.
        switch (this.mode) {
            case 0:
                return b_2.H(this.key, this.value);
            default:
                return b_2.H(this.key, this.value);
        }
    }
}
