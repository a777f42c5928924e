/*
 * Drives the sign-in screen under Robolectric against a real HTTP server. Before all tests,
 * stubs/ResultsServer.java is launched as a separate java process on a free port, and its printed
 * address is kept in server. Each test builds a fresh LoginActivity, submits it through
 * Screen.signIn, and checks the error label, progress view, button and stored payload.
 */
package com.jalretra.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static Process standIn;
    private static String server;

    /**
     * Uses the same preferences file and key that LoginActivity writes, so tests can see whether a
     * payload was saved.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("hiigsi", Context.MODE_PRIVATE);

    /** Starts the results server's stand-in, as the README does, on a free port. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        // Uses the JVM running the tests, so no other java needs to be on the path.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Port argument 0 makes the server bind any free port. Merging stderr into stdout means a
        // startup error becomes the first line, and the next assertion then fails with that line
        // as its message.
        standIn = new ProcessBuilder(java, "stubs/ResultsServer.java", "0").redirectErrorStream(true).start();
        String first = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
        assertTrue(first, first != null && first.contains("http://localhost:"));
        server = first.substring(first.indexOf("http://"));
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void refusesAnEmptyField() {
        LoginActivity login = open();
        // The server field starts prefilled from the layout; this check pins that default.
        assertEquals("http://localhost:8080/", ((EditText) login.findViewById(R.id.server)).getText().toString());
        TextView error = login.findViewById(R.id.error);
        assertEquals(View.GONE, error.getVisibility());

        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter the server, username and password.", error.getText().toString());
    }

    @Test
    public void signsInAndShowsTheResults() throws Exception {
        LoginActivity login = open();
        Screen.signIn(login, server, "amina", "amina2024");
        assertTrue(login.isFinishing());
        // The server sends the student's JSON file unchanged, so the stored payload must equal the
        // file's text exactly.
        assertEquals(Files.readString(Path.of("stubs/students/amina.json")), prefs.getString("payload", null));

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), next.getComponent().getClassName());
        // The started activity is not launched automatically; it is built from the recorded intent
        // so the test can check what it shows.
        Activity results = Robolectric.buildActivity(ResultsActivity.class, next).setup().get();
        String shown = Screen.text(results.findViewById(android.R.id.content));
        assertTrue(shown, shown.startsWith("Amina Hassan\nStudent Id  1001\n"));
        assertTrue(shown, shown.contains("Data Structures | 10.00 | 19.00 | 57.00 | 86.00 | A\n"));
    }

    @Test
    public void showsWhySignInFailed() throws Exception {
        LoginActivity login = open();
        TextView error = login.findViewById(R.id.error);
        Screen.signIn(login, server, "amina", "wrong");
        assertEquals("Wrong username or password.", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
        assertTrue(login.findViewById(R.id.login).isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(prefs.contains("payload"));

        int closed;
        // Binding port 0 and then closing the socket yields a port with nothing listening. The
        // connection is refused, and send() reports that it cannot reach the server.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        Screen.signIn(login, "http://localhost:" + closed, "amina", "amina2024");
        assertTrue(error.getText().toString(), error.getText().toString().startsWith("Cannot reach the server"));
        assertFalse(prefs.contains("payload"));
    }
}
