package android.support.v4.media.session;

import static org.junit.Assert.*;

import android.content.Context;

import com.elneren.tv.v3.TestHost;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.StatusInfo;

@RunWith(RobolectricTestRunner.class)
public class B2Test {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void accountCallGivesStatusAndRefusesWrongPassword() throws Exception {
        TestHost.pointAt(app);
        StatusInfo s = b_2.H("demo", "secret");
        assertEquals("Active", s.status);
        assertEquals("1893456000", s.exp);
        assertEquals("2", s.maxConn);
        assertEquals("1", s.activeConn);
        assertThrows(IOException.class, () -> b_2.H("demo", "wrong"));
    }

    @Test
    public void listRequestsUseTheLoginAndFailOnNon200() throws Exception {
        TestHost.signIn(app);
        JSONArray streams = new JSONArray(new String(b_2.D(5000, b_2.K("get_live_streams", "category_id=2")), "UTF-8"));
        assertEquals(2, streams.length());
        assertEquals("Sports One", streams.getJSONObject(0).getString("name"));
        assertThrows(IOException.class, () -> b_2.D(5000, b_2.K("get_series_info", "series_id=1")));
        b_2.a = "a b&c";
        assertTrue(b_2.K("x", null).contains("?username=a+b%26c&password=secret&action=x"));
    }

    @Test
    public void missingOrNullIsEmptyAndErrorsHaveAMessage() throws Exception {
        JSONObject o = new JSONObject("{\"n\":null,\"v\":5}");
        assertEquals("", b_2.U(o, "n"));
        assertEquals("", b_2.U(o, "gone"));
        assertEquals("5", b_2.U(o, "v"));
        assertEquals("Error: IOException", b_2.w(app, new IOException()));
    }
}
