/*
 * Builds the home screen in code. It has a header with logo, title, a stream-format button and a
 * logout button, then an account info line, then three navigation icons that open the live, vod
 * and series browsers. The info line is first filled from stored preference values. When a user
 * name is stored, onResume runs a BackgroundRequest whose result goes to ResultHandler.
 * updateFormatLabel shows the liveFormat preference on the button, and showStatus turns a
 * StatusInfo into a single line.
 */
package com.elneren.tv.v3;

import handlers.ResultHandler;

import app.tv.ui.AsyncExecutor;
import app.tv.ui.BackgroundRequest;
import app.tv.ui.FocusScaleListener;
import app.tv.ui.HomeClickListener;
import app.tv.ui.OpenBrowseListener;
import ui.StatusInfo;

import util.UiHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HomeActivity extends Activity {
    public TextView formatButton;
    public TextView infoView;

    public final void showStatus(StatusInfo status) {
        StringBuilder builder = new StringBuilder();
        String exp = status.exp;
        // A missing, empty or literal "null" expiry is shown as the unlimited label.
        if (exp == null || exp.isEmpty() || exp.equals("null")) {
            exp = getString(R.string.profile_unlimited);
        } else {
            // The expiry comes as a Unix timestamp in seconds; anything unparsable is shown as is.
            try {
                long expTs = Long.parseLong(exp.trim());
                // Seconds are multiplied by 1000 because Date takes milliseconds. Locale.US keeps
                // the digits in ASCII whatever the device language.
                exp = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(expTs * 1000L));
            } catch (NumberFormatException ignored) {
            }
        }
        builder.append(getString(R.string.profile_exp, exp));
        // The status and connection parts are added only when present, each after a bullet
        // separator, so an empty StatusInfo shows just the expiry.
        if (!status.status.isEmpty()) {
            builder.append("  •  ").append(getString(R.string.profile_status, status.status));
        }
        if (!status.maxConn.isEmpty()) {
            // An empty active count shows as 0. For example, maxConn 2 with no active value passes
            // 0 and 2 to profile_conn.
            String active = status.activeConn.isEmpty() ? "0" : status.activeConn;
            builder.append("  •  ").append(getString(R.string.profile_conn, active, status.maxConn));
        }
        infoView.setText(builder.toString());
    }

    public final ImageView addNavIcon(LinearLayout navBar, int icon, int label, String kind) {
        ImageView item = new ImageView(this);
        item.setImageResource(icon);
        item.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.setContentDescription(getString(label));
        item.setFocusable(true);
        item.setClickable(true);
        int pad = UiHelper.dp(this, 8.0f);
        item.setPadding(pad, pad, pad, pad);
        item.setOnFocusChangeListener(new FocusScaleListener());
        item.setOnClickListener(new OpenBrowseListener(this, kind));
        // Icons share the bar equally with weight 1. The weighted side is 0: width in landscape,
        // where the bar is horizontal, and height in portrait, where it is vertical.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UiHelper.isLandscape(this) ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                UiHelper.isLandscape(this) ? ViewGroup.LayoutParams.MATCH_PARENT : 0, 1.0f);
        navBar.addView(item, params);
        return item;
    }

    public final void updateFormatLabel() {
        String stored = Api.prefs(this).getString("liveFormat", "ts");
        // Only m3u8 shows HLS. The ts default and any other stored value show TS.
        String shown = "m3u8".equals(stored) ? "HLS" : "TS";
        formatButton.setText(getString(R.string.format_button, shown));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Api is initialized before updateFormatLabel reads its preferences below.
        Api.init(this);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF0B0F1E);

        ImageView heroImage = new ImageView(this);
        heroImage.setImageResource(R.drawable.bg_hero);
        heroImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(heroImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = UiHelper.dp(this, 16.0f);
        content.setPadding(pad, pad, pad, pad);
        root.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.ic_logo);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        header.addView(logo, new LinearLayout.LayoutParams(
                UiHelper.dp(this, 44.0f), UiHelper.dp(this, 44.0f)));

        TextView title = UiHelper.createLabel(this, getString(R.string.home_title), 22.0f, 0xFFFFFFFF, true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        titleParams.leftMargin = UiHelper.dp(this, 8.0f);
        header.addView(title, titleParams);

        // Created with empty text and filled by updateFormatLabel right after, so the label always
        // matches the stored format.
        formatButton = UiHelper.createButton(this, "");
        formatButton.setOnClickListener(new HomeClickListener(this, 0));
        updateFormatLabel();
        LinearLayout.LayoutParams formatParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        formatParams.rightMargin = UiHelper.dp(this, 8.0f);
        header.addView(formatButton, formatParams);

        View logoutButton = UiHelper.createButton(this, getString(R.string.logout));
        logoutButton.setOnClickListener(new HomeClickListener(this, 1));
        header.addView(logoutButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        infoView = UiHelper.createLabel(this, "", 12.0f, 0xFFA9B1D6, false);
        infoView.setSingleLine(false);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.topMargin = UiHelper.dp(this, 6.0f);
        content.addView(infoView, infoParams);

        LinearLayout navBar = new LinearLayout(this);
        // Landscape places the three icons side by side and portrait stacks them. addNavIcon picks
        // the matching zero dimension for each case.
        navBar.setOrientation(UiHelper.isLandscape(this) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        navBar.setGravity(Gravity.CENTER);
        content.addView(navBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        ImageView liveButton = addNavIcon(navBar, R.drawable.ic_live, R.string.group_live, "live");
        addNavIcon(navBar, R.drawable.ic_vod, R.string.group_vod, "vod");
        addNavIcon(navBar, R.drawable.ic_series, R.string.group_series, "series");

        setContentView(root);
        // Focus is requested after setContentView has attached the views, giving a remote a
        // starting point on the live icon.
        liveButton.requestFocus();

        // Shows the last saved account values at once, before any network request runs.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("maxtv", MODE_PRIVATE);
        StatusInfo status = new StatusInfo();
        status.status = prefs.getString("status", "");
        status.exp = prefs.getString("exp", "");
        status.maxConn = prefs.getString("maxConn", "");
        status.activeConn = prefs.getString("activeConn", "");
        showStatus(status);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Credentials are read on every resume. With no stored user name, nothing is requested.
        String user = getApplicationContext().getSharedPreferences("maxtv", MODE_PRIVATE).getString("user", "");
        String pass = getApplicationContext().getSharedPreferences("maxtv", MODE_PRIVATE).getString("pass", "");
        if (!user.isEmpty()) {
            AsyncExecutor.execute(new BackgroundRequest(0, user, pass), new ResultHandler(12, this));
        }
    }
}
