/*
 * Click handler for the home screen. Mode 0 flips the live stream format preference and refreshes
 * its label. Any other mode logs out: it forgets the saved login, blanks the shared credentials,
 * clears both browse caches and replaces the home screen with the login screen.
 */
package app.tv.ui;

import android.view.View;

import com.elneren.tv.v3.Api;
import com.elneren.tv.v3.BrowseActivity;
import com.elneren.tv.v3.HomeActivity;
import com.elneren.tv.v3.LoginActivity;

public final class HomeClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                // Reads the current value with 'ts' as the default and stores the other one, so an
                // unset preference becomes m3u8 and repeated clicks alternate.
                String fmt = Api.prefs(this.activity).getString("liveFormat", "ts").equals("m3u8") ? "ts" : "m3u8";
                android.content.SharedPreferences prefs = this.activity.getApplicationContext().getSharedPreferences("maxtv", android.content.Context.MODE_PRIVATE);
                prefs.edit().putString("liveFormat", fmt).apply();
                this.activity.updateFormatLabel();
                break;
            default:
                Api.forgetLogin(this.activity);
                Api.user = "";
                Api.pass = "";
                BrowseActivity.streamCache.clear();
                BrowseActivity.categoryCache.clear();
                this.activity.startActivity(new android.content.Intent(this.activity, LoginActivity.class));
                this.activity.finish();
                break;
        }
    }
}
