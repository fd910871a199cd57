package handlers;

import app.tv.ui.ResultCallback;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.b_2;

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
        android.content.SharedPreferences.Editor editor = b_2.T(activity).edit()
                .putString("status", status.status).putString("exp", status.exp)
                .putString("maxConn", status.maxConn).putString("activeConn", status.activeConn);
        if (mode == 12) {
            editor.apply();
            ((HomeActivity) activity).showStatus(status);
        } else {
            editor.putString("user", b_2.a).putString("pass", b_2.b).apply();
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        }
    }

    @Override
    public void onError(Exception e) {
        // Home keeps the stored status.
        if (mode != 12 && !activity.isFinishing()) {
            // A refused login is not kept as the current one.
            b_2.a = "";
            b_2.b = "";
            ((LoginActivity) activity).messageView.setText(b_2.w(activity, e));
        }
    }
}
