/*
 * Runs an account-status lookup as a background task: run passes the stored key and value to
 * Api.accountStatus in every mode, returning its result or letting its IOException or
 * JSONException propagate.
 */
package app.tv.ui;

import com.elneren.tv.v3.Api;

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
        switch (this.mode) {
            case 0:
                return Api.accountStatus(this.key, this.value);
            default:
                return Api.accountStatus(this.key, this.value);
        }
    }
}
