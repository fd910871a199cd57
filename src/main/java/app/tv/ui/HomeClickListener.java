package app.tv.ui;

import android.support.v4.media.session.b_2;
import android.view.View;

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
                // Any stored value except "m3u8" switches to "m3u8". With no stored value, the
                // default "ts" also switches to "m3u8".
                String fmt = b_2.T(this.activity).getString("liveFormat", "ts").equals("m3u8") ? "ts" : "m3u8";
                android.content.SharedPreferences prefs = this.activity.getApplicationContext().getSharedPreferences("maxtv", android.content.Context.MODE_PRIVATE);
                prefs.edit().putString("liveFormat", fmt).apply();
                this.activity.updateFormatLabel();
                break;
            default:
                b_2.l(this.activity);
                b_2.a = "";
                b_2.b = "";
                // Both static caches are emptied before the login screen opens, so the next
                // account loads fresh lists.
                BrowseActivity.streamCache.clear();
                BrowseActivity.categoryCache.clear();
                this.activity.startActivity(new android.content.Intent(this.activity, LoginActivity.class));
                // Finishing here means Back does not return to this screen.
                this.activity.finish();
                break;
        }
    }
}
