package com.jalretra.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in its host, Robolectric, as a user would: opens the manifest's launcher activity,
 * signs in on the sign-in screen and prints the text that each screen shows. Left out of the tests:
 * mvn test -Dtest=LaunchApp -Dserver=http://localhost:8080/ -Dusername=amina -Dpassword=amina2024
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity is ResultsActivity. Without a saved payload it starts the sign-in
        // screen.
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (screen != null) {
            if (screen instanceof LoginActivity) {
                print(screen);
                // Without -Dusername and -Dpassword the fields stay empty, so sign-in shows the
                // empty-field error.
                Screen.signIn((LoginActivity) screen, System.getProperty("server", app.getString(R.string.api_base)),
                        System.getProperty("username", ""), System.getProperty("password", ""));
            }
            // The sign-in screen prints twice, before and after signing in.
            print(screen);
            // Follows each newly started activity and stops once a screen starts none.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : open(next);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is taken from the intent's component, so the intent must name one explicitly.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : "") + " ==");
        System.out.println(Screen.text(screen.findViewById(android.R.id.content)));
    }
}
