/*
 * Exercises Api against the local test host. It covers the account call that fills StatusInfo,
 * list fetches and their failure on a non-200 reply, query encoding in URLs, and the helpers for
 * JSON strings and error text.
 */
package com.elneren.tv.v3;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.StatusInfo;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void accountCallGivesStatusAndRefusesWrongPassword() throws Exception {
        TestHost.pointAt(app);
        StatusInfo s = Api.accountStatus("demo", "secret");
        assertEquals("Active", s.status);
        assertEquals("1893456000", s.exp);
        assertEquals("2", s.maxConn);
        assertEquals("1", s.activeConn);
        // A wrong password surfaces as an IOException rather than as an empty status.
        assertThrows(IOException.class, () -> Api.accountStatus("demo", "wrong"));
    }

    @Test
    public void listRequestsUseTheLoginAndFailOnNon200() throws Exception {
        TestHost.signIn(app);
        JSONArray streams = new JSONArray(new String(Api.fetch(5000, Api.url("get_live_streams", "category_id=2")), "UTF-8"));
        assertEquals(2, streams.length());
        assertEquals("Sports One", streams.getJSONObject(0).getString("name"));
        // The test name calls this a non-200 reply, and fetch reports it by throwing IOException.
        assertThrows(IOException.class, () -> Api.fetch(5000, Api.url("get_series_info", "series_id=1")));
        Api.user = "a b&c";
        // A space encodes as '+' and '&' as %26, so the name cannot break the query string.
        assertTrue(Api.url("x", null).contains("?username=a+b%26c&password=secret&action=x"));
    }

    @Test
    public void missingOrNullIsEmptyAndErrorsHaveAMessage() throws Exception {
        JSONObject o = new JSONObject("{\"n\":null,\"v\":5}");
        assertEquals("", Api.string(o, "n"));
        assertEquals("", Api.string(o, "gone"));
        assertEquals("5", Api.string(o, "v"));
        // An exception with no message falls back to its simple class name after the Error prefix.
        assertEquals("Error: IOException", Api.errorMessage(app, new IOException()));
    }
}
