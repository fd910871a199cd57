/*
 * Login screen built in code: a title, user and password fields, a button and a red message line.
 * onCreate first loads any saved login through Api.init and, if one exists, opens HomeActivity and
 * finishes without building the screen. attemptLogin puts the trimmed input into Api.user and
 * Api.pass and runs BackgroundRequest mode 0 with a ResultHandler in mode 0, which saves the pair
 * and opens HomeActivity on success or clears it and writes the error into messageView on failure.
 */
package com.elneren.tv.v3;

import handlers.ResultHandler;

import app.tv.ui.AsyncExecutor;
import app.tv.ui.BackgroundRequest;
import app.tv.ui.EditorActionListener;
import app.tv.ui.TrackClickListener;

import util.UiHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginActivity extends Activity {
    public EditText userField;
    public EditText passField;
    public TextView loginButton;
    public TextView messageView;

    public final void attemptLogin() {
        String user = userField.getText().toString().trim();
        String pass = passField.getText().toString().trim();
        // The static fields are set before the request so the result handler can save exactly this
        // pair once it succeeds.
        Api.user = user;
        Api.pass = pass;
        AsyncExecutor.execute(new BackgroundRequest(0, user, pass), new ResultHandler(0, this));
    }

    /**
     * hint is a string resource id; each field is 360 dp wide with a 12 dp top margin and a
     * rounded background, and is added to box before being returned.
     */
    private EditText addField(LinearLayout box, int hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setHintTextColor(0xFFA9B1D6);
        field.setTextColor(0xFFFFFFFF);
        field.setSingleLine(true);
        int pad = UiHelper.dp(this, 12.0f);
        field.setPadding(pad, pad, pad, pad);
        field.setBackground(UiHelper.roundedBackground(this, 12.0f));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                UiHelper.dp(this, 360.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiHelper.dp(this, 12.0f);
        box.addView(field, params);
        return field;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Api.init(this);
        if (!Api.user.isEmpty()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            // Returning here skips building the layout for an activity that is already finishing.
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFF0B0F1E);

        TextView title = UiHelper.createLabel(this, getString(R.string.login_title), 22.0f, 0xFFFFFFFF, true);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        userField = addField(root, R.string.username_hint);
        passField = addField(root, R.string.password_hint);
        // Only the password field gets the done action, handled by an EditorActionListener in mode
        // 1, while the button's TrackClickListener uses mode 0.
        passField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passField.setOnEditorActionListener(new EditorActionListener(this, 1));

        loginButton = UiHelper.createButton(this, getString(R.string.login_button));
        loginButton.setOnClickListener(new TrackClickListener(this, 0));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = UiHelper.dp(this, 16.0f);
        root.addView(loginButton, buttonParams);

        messageView = UiHelper.createLabel(this, "", 14.0f, 0xFFFF8A80, false);
        messageView.setPadding(0, UiHelper.dp(this, 12.0f), 0, 0);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);

        setContentView(root);
        userField.requestFocus();
    }
}
