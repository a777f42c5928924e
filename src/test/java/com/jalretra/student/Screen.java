package com.jalretra.student;

import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

/** The text that a screen shows: a line for each visible text, a table row's cells on one line. */
final class Screen {
    private Screen() {}

    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TableRow) {
            TableRow row = (TableRow) view;
            for (int i = 0; i < row.getChildCount(); i++) {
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
        return shown == null ? view.getText() : shown.getTransformation(view.getText(), view).toString();
    }
}
