/*
 * Receives the account status from a background request: both modes save status, exp, maxConn and
 * activeConn in preferences, mode 12 then shows it on the HomeActivity, and any other mode also
 * saves the login and moves to HomeActivity. The activity is cast by mode, so mode 12 needs a
 * HomeActivity and the others a LoginActivity.
 */
package handlers;

import app.tv.ui.ResultCallback;

import android.app.Activity;
import android.content.Intent;

import com.elneren.tv.v3.Api;
import com.elneren.tv.v3.HomeActivity;
import com.elneren.tv.v3.LoginActivity;

import ui.StatusInfo;

// Mode 12 refreshes the home screen's status; mode 0 finishes a login.
public final class ResultHandler implements ResultCallback {
    public final int mode;
    public final Activity activity;

    public ResultHandler(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        if (activity.isFinishing()) return;
        StatusInfo status = (StatusInfo) obj;
        android.content.SharedPreferences.Editor editor = Api.prefs(activity).edit()
                .putString("status", status.status).putString("exp", status.exp)
                .putString("maxConn", status.maxConn).putString("activeConn", status.activeConn);
        if (mode == 12) {
            editor.apply();
            ((HomeActivity) activity).showStatus(status);
        } else {
            // The login is written in the same edit as the status, and only on success.
            editor.putString("user", Api.user).putString("pass", Api.pass).apply();
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        }
    }

    @Override
    public void onError(Exception e) {
        // Home keeps the stored status.
        if (mode != 12 && !activity.isFinishing()) {
            // A refused login is not kept as the current one.
            Api.user = "";
            Api.pass = "";
            ((LoginActivity) activity).messageView.setText(Api.errorMessage(activity, e));
        }
    }
}
