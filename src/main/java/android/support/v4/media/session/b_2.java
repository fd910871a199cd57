package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elneren.tv.v3.Host;
import com.elneren.tv.v3.R;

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
public final class b_2 {
    public static String a = "";
    public static String b = "";

    public static SharedPreferences T(Context context) {
        return context.getApplicationContext().getSharedPreferences("maxtv", 0);
    }

    public static void F(Activity activity) {
        Host.init(activity);
        if (a.isEmpty()) {
            a = T(activity).getString("user", "");
            b = T(activity).getString("pass", "");
        }
    }

    public static String K(String action, String extra) throws IOException {
        String url = Host.baseUrl + "/player_api.php?username=" + URLEncoder.encode(a, "UTF-8")
                + "&password=" + URLEncoder.encode(b, "UTF-8") + "&action=" + action;
        return extra == null ? url : url + "&" + extra;
    }

    public static byte[] D(int timeoutMs, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        try {
            int code = connection.getResponseCode();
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

    public static String U(JSONObject object, String key) {
        return object.isNull(key) ? "" : object.optString(key);
    }

    public static StatusInfo H(String user, String pass) throws IOException, JSONException {
        String url = Host.baseUrl + "/player_api.php?username=" + URLEncoder.encode(user, "UTF-8")
                + "&password=" + URLEncoder.encode(pass, "UTF-8");
        JSONObject info = new JSONObject(new String(D(15000, url), "UTF-8")).getJSONObject("user_info");
        if (!U(info, "auth").equals("1")) throw new IOException("login refused");
        StatusInfo status = new StatusInfo();
        status.status = U(info, "status");
        status.exp = U(info, "exp_date");
        status.maxConn = U(info, "max_connections");
        status.activeConn = U(info, "active_cons");
        return status;
    }

    public static String w(Context context, Exception e) {
        String message = e.getMessage();
        return context.getString(R.string.error_x, message != null ? message : e.getClass().getSimpleName());
    }

    public static void l(Context context) {
        T(context).edit().remove("user").remove("pass").apply();
    }
}
