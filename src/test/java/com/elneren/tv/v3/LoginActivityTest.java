/*
 * Drives LoginActivity through three cases. A wrong password keeps the screen open with an error
 * and no user. The right password, trimmed of spaces and sent with the keyboard's done action,
 * opens HomeActivity and saves the login. A saved login skips the form.
 */
package com.elneren.tv.v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    static void assertOpensHome(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysRightOneOpensHomeAndIsSaved() throws Exception {
        TestHost.pointAt(app);
        TestHost.signOut();
        // Starting with no stored login keeps the form up instead of opening home at once.
        Api.forgetLogin(app);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.userField.setText("demo");
        a.passField.setText("wrong");
        a.loginButton.performClick();
        TestHost.await(() -> a.messageView.getText().toString().startsWith("Error: "));
        assertFalse(a.isFinishing());
        assertEquals("", Api.user);
        // Surrounding spaces are trimmed before the login is tried and stored.
        a.passField.setText(" secret ");
        a.passField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestHost.await(a::isFinishing);
        assertOpensHome(a);
        assertEquals("demo", Api.prefs(app).getString("user", ""));
        assertEquals("secret", Api.prefs(app).getString("pass", ""));
    }

    @Test
    public void savedLoginOpensHomeAtOnce() throws Exception {
        TestHost.signIn(app);
        TestHost.signOut();
        // The screen opens home from the stored login and sets Api.user from it.
        assertOpensHome(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertEquals("demo", Api.user);
    }
}
