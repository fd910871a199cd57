package com.elneren.tv.v3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.session.b_2;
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
        b_2.l(app);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.userField.setText("demo");
        a.passField.setText("wrong");
        a.loginButton.performClick();
        TestHost.await(() -> a.messageView.getText().toString().startsWith("Error: "));
        assertFalse(a.isFinishing());
        assertEquals("", b_2.a);
        a.passField.setText(" secret ");
        a.passField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestHost.await(a::isFinishing);
        assertOpensHome(a);
        assertEquals("demo", b_2.T(app).getString("user", ""));
        assertEquals("secret", b_2.T(app).getString("pass", ""));
    }

    @Test
    public void savedLoginOpensHomeAtOnce() throws Exception {
        TestHost.signIn(app);
        TestHost.signOut();
        assertOpensHome(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertEquals("demo", b_2.a);
    }
}
