/*
 * Reads an e-mail from one field and, when the button is pressed, opens WebViewActivity on the
 * forgot-password URL built from it. Up simply finishes.
 */
package com.ralsato.ui.forgotpassword;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.ralsato.R;
import com.ralsato.ui.BaseActivity;
import com.ralsato.ui.webview.WebViewActivity;

/** Forgot password: opens url_forgot_password with the typed e-mail in WebViewActivity. */
public class ForgotPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // The window's action bar (AppTheme) carries the title and Up.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.la_forgot_password);
        }

        EditText emailView = findViewById(R.id.forgot_password_email);
        findViewById(R.id.forgot_password_button).setOnClickListener(v -> {
            // Trimmed here and percent-encoded two lines down, so "a b+c" becomes "a%20b%2Bc". An
            // empty field is not rejected and goes out as an empty value.
            String email = emailView.getText().toString().trim();
            Intent i = new Intent(this, WebViewActivity.class);
            // url_forgot_password is used as a String.format pattern, and the encoded e-mail fills
            // its placeholder.
            i.putExtra("app.webview.url", String.format(getString(R.string.url_forgot_password), Uri.encode(email)));
            startActivity(i);
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
