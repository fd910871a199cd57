/*
 * Static helpers shared by all screens: the login lives in two static fields, loaded once from the
 * private preferences by init, and every request URL is built from Host.baseUrl plus those fields.
 * fetch performs the GET and rejects any status other than 200, while string and errorMessage turn
 * JSON values and exceptions into display text.
 */
package com.elneren.tv.v3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import ui.StatusInfo;

// The app's own helper: current login, preferences and API requests.
public final class Api {
    public static String user = "";
    public static String pass = "";

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("maxtv", Context.MODE_PRIVATE);
    }

    public static void init(Activity activity) {
        Host.init(activity);
        // Stored values are read only while user is empty, so a login already held in memory wins
        // over the saved one.
        if (user.isEmpty()) {
            user = prefs(activity).getString("user", "");
            pass = prefs(activity).getString("pass", "");
        }
    }

    public static String url(String action, String extra) throws IOException {
        // Only user and password are encoded, a user "a b" becoming "a+b"; action and extra go in
        // as given, so callers encode values inside extra themselves.
        String url = Host.baseUrl + "/player_api.php?username=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(pass, "UTF-8") + "&action=" + action;
        return extra == null ? url : url + "&" + extra;
    }

    public static byte[] fetch(int timeoutMs, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try {
            int code = connection.getResponseCode();
            // getResponseCode opens the connection; a 404 fails as IOException "HTTP 404", and the
            // finally block disconnects on both paths.
            if (code != 200) throw new IOException("HTTP " + code);
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) > 0; ) {
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    public static String string(JSONObject object, String key) {
        // isNull is true for a missing key and for JSON null, both giving ""; other values go
        // through optString, so a number 1 comes back as "1", which is why auth is compared with
        // "1".
        return object.isNull(key) ? "" : object.optString(key);
    }

    public static StatusInfo accountStatus(String user, String pass) throws IOException, JSONException {
        String url = Host.baseUrl + "/player_api.php?username=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(pass, "UTF-8");
        // Unlike url, this uses the passed pair instead of the static fields and sends no action;
        // a missing user_info throws JSONException.
        JSONObject info = new JSONObject(new String(fetch(15000, url), "UTF-8")).getJSONObject("user_info");
        if (!string(info, "auth").equals("1")) throw new IOException("login refused");
        StatusInfo status = new StatusInfo();
        status.status = string(info, "status");
        status.exp = string(info, "exp_date");
        status.maxConn = string(info, "max_connections");
        status.activeConn = string(info, "active_cons");
        return status;
    }

    public static String errorMessage(Context context, Exception e) {
        String message = e.getMessage();
        // A message-less exception falls back to its class name, such as "SocketTimeoutException",
        // inside the error_x text.
        return context.getString(R.string.error_x, message != null ? message : e.getClass().getSimpleName());
    }

    public static void forgetLogin(Context context) {
        // Only the stored pair is removed; saved status values and the static user and pass stay
        // as they are.
        prefs(context).edit().remove("user").remove("pass").apply();
    }
}
