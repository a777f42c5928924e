/*
 * Signs a student in. The click handler checks the three fields, locks the form and starts a
 * background thread that POSTs the credentials to the server's login path. On HTTP 200 the
 * response body is stored in private shared preferences under "payload", and ResultsActivity
 * replaces this screen. On any other status, or an I/O failure, fail() restores the form on the UI
 * thread and shows the reason.
 */
package com.jalretra.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_login);
        EditText server = findViewById(R.id.server);
        EditText username = findViewById(R.id.username);
        EditText password = findViewById(R.id.password);
        Button login = findViewById(R.id.login);
        login.setOnClickListener(v -> {
            String base = server.getText().toString().trim();
            String user = username.getText().toString().trim();
            String pass = password.getText().toString();
            if (base.isEmpty() || user.isEmpty() || pass.isEmpty()) {
                showError("Enter the server, username and password.");
                return;
            }
            // Passing null hides the label, so an earlier error does not stay on screen during the
            // new attempt.
            showError(null);
            // Only fail() re-enables the button; otherwise the screen finishes, so each click
            // sends exactly one request.
            login.setEnabled(false);
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            // Joins the base and path without doubling the slash: a base ending in "/" gets
            // "login", and any other base gets "/login".
            String url = base.endsWith("/") ? base + "login" : base + "/login";
            // Network I/O runs on a plain thread because Android forbids it on the main thread.
            // send() posts every UI change back through runOnUiThread.
            new Thread(() -> send(url, user, pass)).start();
        });
    }

    /** Off the main thread: POSTs the form username=…&password=… to the server's /login. */
    private void send(String url, String user, String pass) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Each value is URL-encoded, so characters such as & or = in a password cannot split
            // the form.
            String form = "username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(pass, "UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // A 401 maps to a credentials message; any other non-200 status, such as 500, is
                // shown by its number.
                fail(code == HttpURLConnection.HTTP_UNAUTHORIZED ? "Wrong username or password." : "The server answered " + code + ".");
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            String payload = body.toString("UTF-8");
            runOnUiThread(() -> {
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so the activity started next can already read the payload.
                getSharedPreferences("hiigsi", MODE_PRIVATE).edit().putString("payload", payload).apply();
                startActivity(new Intent(this, ResultsActivity.class));
                finish();
            });
        } catch (IOException e) {
            fail("Cannot reach the server at " + url);
        }
    }

    private void fail(String message) {
        runOnUiThread(() -> {
            findViewById(R.id.progress).setVisibility(View.GONE);
            findViewById(R.id.login).setEnabled(true);
            showError(message);
        });
    }

    private void showError(String message) {
        TextView error = findViewById(R.id.error);
        error.setText(message);
        error.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }
}
