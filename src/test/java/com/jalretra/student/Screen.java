/*
 * Test helpers that act as the user. signIn() fills and submits LoginActivity, then pumps the main
 * looper until the background request has an answer. text() flattens a view tree into the lines a
 * user would read, for assertions and printing.
 */
package com.jalretra.student;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

/** What a user does and sees: the sign-in, and the text that a screen shows. */
final class Screen {
    private Screen() {}

    /** Fills the sign-in screen, taps login and waits until it has an answer. */
    static void signIn(LoginActivity login, String server, String username, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.server)).setText(server);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        View progress = login.findViewById(R.id.progress);
        // Polls at most 400 times at 50 ms, about 20 s. It stops once fail() hides the progress
        // view or the activity is finishing after success.
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE && !login.isFinishing(); i++) {
            Thread.sleep(50);
            // Runs tasks posted to the main looper, including send()'s runOnUiThread blocks, which
            // would otherwise not run while this thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A line for each visible text, a table row's cells on one line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TableRow) {
            TableRow row = (TableRow) view;
            for (int i = 0; i < row.getChildCount(); i++) {
                // Cells are cast to TextView and joined with " | ", so an empty cell still keeps
                // its place in the row.
                out.append(i == 0 ? "" : " | ").append(shown((TextView) row.getChildAt(i)));
            }
            out.append('\n');
        } else if (view instanceof TextView) {
            CharSequence text = shown((TextView) view);
            if (text.length() > 0) out.append(text).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static CharSequence shown(TextView view) {
        TransformationMethod shown = view.getTransformationMethod();
        // Applies the view's transformation, so a password field yields its masked form, not the
        // typed text.
        return shown == null ? view.getText() : shown.getTransformation(view.getText(), view).toString();
    }
}
