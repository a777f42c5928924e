/*
 * Checks what ResultsActivity shows for a given saved payload. launch() writes the JSON under the
 * key LoginActivity uses, confirms the manifest launches ResultsActivity, and builds it. The tests
 * then compare the screen's visible text from Screen.text. Cases cover the header fields, semester
 * and level naming, an empty record, logout, and a missing or unreadable payload, each of the last
 * two sending the user to LoginActivity.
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
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("hiigsi", Context.MODE_PRIVATE);

    /** Opens the manifest's launcher activity with this payload saved (none for null). */
    private Activity launch(String payload) {
        // Single quotes become double quotes so JSON can be written in Java strings without
        // escapes. commit() writes synchronously, so the activity finds the payload when it is
        // created.
        if (payload != null) prefs.edit().putString("payload", payload.replace('\'', '"')).commit();
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is ResultsActivity, not the sign-in screen, so on start it shows results or
        // redirects to sign-in.
        assertEquals(ResultsActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(ResultsActivity.class, start).setup().get();
    }

    private static String shown(Activity activity) {
        return Screen.text(activity.findViewById(android.R.id.content));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A redirect to sign-in both starts LoginActivity and finishes the results screen.
     */
    private static void assertOpensLogin(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheStudentsResults() {
        Activity results = launch("{'student': {'id': 1001, 'name': 'Amina Hassan', 'faculty': 'Computing',"
                + " 'program': 'Computer Science'}, 'cgpa': 3.5, 'semesters': ["
                + "{'name': 'Semester 1', 'gpa': 3.4, 'courses': ["
                + "{'name': 'Calculus', 'att': 9, 'mid': 18, 'final': 55, 'total': 82, 'grade': 'A'},"
                + "{'name': 'Physics', 'att': 8, 'mid': 15, 'final': 47.5, 'total': 70.5, 'grade': 'B'}]},"
                + "{'name': 'Semester 2', 'gpa': 3.6, 'courses': ["
                + "{'name': 'Databases', 'att': 10, 'mid': 17, 'final': 60, 'total': 87, 'grade': 'A'}]}]}");
        assertEquals("Amina Hassan", text(results, R.id.infoName));
        assertEquals("Student Id  1001", text(results, R.id.infoIdChip));
        assertEquals("Computing", text(results, R.id.infoFaculty));
        assertEquals("Computer Science", text(results, R.id.infoProgram));
        // Semester names become ordinals ("Semester 1" gives "1st"), and numbers print with two
        // decimals (47.5 gives 47.50). Each semester has its own header row, and the CGPA line
        // closes the list.
        assertEquals("Semester : 1st\nSemester GPA: 3.40\n"
                + "Course Title | Attendance | Mid Exam | Final Exam | Total | Grade\n"
                + "Calculus | 9.00 | 18.00 | 55.00 | 82.00 | A\n"
                + "Physics | 8.00 | 15.00 | 47.50 | 70.50 | B\n"
                + "Semester : 2nd\nSemester GPA: 3.60\n"
                + "Course Title | Attendance | Mid Exam | Final Exam | Total | Grade\n"
                + "Databases | 10.00 | 17.00 | 60.00 | 87.00 | A\n"
                + "Overall CGPA: 3.50\n", Screen.text(results.findViewById(R.id.resultsBody)));
    }

    @Test
    public void namesSemestersAndLevels() {
        // Each semester lists one empty course so that it counts as published; the names probe the
        // ordinal rules.
        String faculty = shown(launch("{'student': {'id': 7, 'name': 'Omar', 'faculty': 'Health', 'program': ''},"
                + " 'semesters': ["
                + "{'name': 'Semester 11', 'courses': [{}]}, {'name': '12', 'courses': [{}]},"
                + "{'name': 'Summer', 'courses': [{}]}, {'name': 'Semester 13', 'courses': [{}]},"
                + "{'name': '21', 'courses': [{}]}, {'name': 'Sem 22', 'label': 'Term', 'courses': [{}]},"
                + "{'name': '23', 'courses': [{}]}, {'name': '2nd', 'courses': [{}]}]}"));
        // With an empty program, the faculty text appears in both places.
        assertTrue(faculty.contains("Health\nHealth\n"));
        // 11th, 12th and 13th take "th", unlike 21st and 23rd. "Summer" has no number and takes
        // its position, 3rd. A 'label' replaces "Semester", and a missing GPA shows as 0.00.
        for (String header : new String[] {"Semester : 11th", "Semester : 12th", "Semester : 3rd",
                "Semester : 13th", "Semester : 21st", "Term : 22nd", "Term GPA: 0.00", "Semester : 23rd",
                "Semester : 2nd"}) {
            assertTrue(header, faculty.contains(header + "\n"));
        }

        // An 'English' track switches the headers to "Level" and uses the level word from the
        // name, capitalised, so "intermediate 2" shows "Intermediate".
        String track = shown(launch("{'student': {'id': 8, 'name': 'Ayan', 'track': 'English', 'unit': ''},"
                + " 'semesters': [{'name': 'English Beginner', 'gpa': 3, 'courses': [{}]},"
                + "{'name': 'English intermediate 2', 'courses': [{}]}, {'name': 'Advanced', 'courses': [{}]}]}"));
        assertTrue(track.contains("Level : Beginner\nLevel GPA: 3.00\n"));
        assertTrue(track.contains("Level : Intermediate\n"));
        assertTrue(track.contains("Level : Advanced\n"));

        // A faculty named as the English centre, with no track, also selects the level wording.
        String byFaculty = shown(launch("{'student': {'id': 9, 'faculty': 'English Language Centre'},"
                + " 'semesters': [{'name': 'Beginner', 'courses': [{}]}]}"));
        assertTrue(byFaculty.contains("Level : Beginner\n"));
    }

    @Test
    public void saysWhenNothingIsPublished() {
        // Empty or missing course lists count as nothing published, and the CGPA line is then left
        // out even though a cgpa is present.
        String shown = shown(launch("{'student': {'id': 5, 'name': 'Hodan'}, 'cgpa': 0,"
                + " 'semesters': [{'name': 'Semester 1', 'courses': []}, {'name': 'Semester 2'}]}"));
        assertTrue(shown.contains("No results have been published yet."));
        assertFalse(shown.contains("CGPA"));
    }

    @Test
    public void logoutSignsOut() {
        Activity results = launch("{'student': {'id': 5}, 'semesters': []}");
        results.findViewById(R.id.logout).performClick();
        assertFalse(prefs.contains("payload"));
        assertOpensLogin(results);
    }

    @Test
    public void sendsSignedOutOrDamagedToLogin() {
        assertOpensLogin(launch(null));

        // A truncated JSON payload is treated like no payload, and the unreadable value is removed
        // from preferences.
        Activity damaged = launch("{'student': ");
        assertOpensLogin(damaged);
        assertFalse(prefs.contains("payload"));
    }
}
