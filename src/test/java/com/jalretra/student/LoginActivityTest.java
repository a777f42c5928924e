package com.jalretra.student;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void refusesAnEmptyField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("http://localhost:8080/", ((EditText) login.findViewById(R.id.server)).getText().toString());
        TextView error = login.findViewById(R.id.error);
        assertEquals(View.GONE, error.getVisibility());

        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.login).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter the server, username and password.", error.getText().toString());
    }
}
