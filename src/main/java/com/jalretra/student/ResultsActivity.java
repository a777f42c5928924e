/*
 * Shows the exam results of the logged-in student from a JSON payload held in shared preferences,
 * or sends the user back to LoginActivity. onCreate reads the payload, fills the info card from
 * its student object, then walks the semesters array and, for each non-empty semester, calls
 * addSemester to append a coloured header and a scrollable table. Table rows come from headerRow
 * and dataRow, which build every column through cell so widths and styling match. Logging out or
 * any parse failure removes the payload before returning to login, so a bad payload is not read
 * again.
 */
package com.jalretra.student;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        SharedPreferences sp = getSharedPreferences("hiigsi", MODE_PRIVATE);
        String raw = sp.getString("payload", "");
        // A missing payload comes back as the empty default, so anything shorter than two
        // characters is treated as no session; the activity closes before any layout is set.
        if (raw.length() < 2) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_results);
        LinearLayout body = findViewById(R.id.resultsBody);
        Button logout = findViewById(R.id.logout);
        // Removing the payload before restarting login matters because this method itself treats a
        // present payload as a live session.
        logout.setOnClickListener(v -> {
            sp.edit().remove("payload").apply();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        try {
            JSONObject o = new JSONObject(raw);
            JSONObject st = o.getJSONObject("student");
            String faculty = st.optString("faculty", "");
            // The English track is chosen either by an explicit track value (case-insensitive) or
            // by the faculty name containing "english". It changes the default unit word and how
            // period names are shown.
            boolean english = st.optString("track", "").equalsIgnoreCase("english")
                    || faculty.toLowerCase().contains("english");
            // optString returns the fallback only when the key is absent, so an empty "unit" value
            // is caught separately on the next line.
            String unit = st.optString("unit", english ? "Level" : "Semester");
            if (unit.isEmpty()) unit = english ? "Level" : "Semester";
            String program = st.optString("program", "");
            if (program.isEmpty()) program = faculty;
            String name = st.optString("name", "");
            // optInt gives 0 when "id" is missing, so the chip would read "Student Id  0" rather
            // than fail.
            String sid = String.valueOf(st.optInt("id"));
            ((TextView)findViewById(R.id.infoName)).setText(name);
            ((TextView)findViewById(R.id.infoIdChip)).setText("Student Id  " + sid);
            ((TextView)findViewById(R.id.infoId)).setText(sid);
            ((TextView)findViewById(R.id.infoFullName)).setText(name);
            ((TextView)findViewById(R.id.infoFaculty)).setText(faculty.isEmpty() ? "-" : faculty);
            ((TextView)findViewById(R.id.infoProgram)).setText(program.isEmpty() ? "-" : program);
            JSONArray sems = o.getJSONArray("semesters");
            boolean any = false;
            for (int i = 0; i < sems.length(); i++) {
                JSONObject s = sems.getJSONObject(i);
                JSONArray cs = s.optJSONArray("courses");
                if (cs == null || cs.length() == 0) continue;
                any = true;
                // A per-semester "label" overrides the student-wide unit, for example "Level" in
                // one block and "Semester" in another.
                String su = s.optString("label", unit);
                // The fallback number is the position in the whole array, counting skipped empty
                // semesters; the third entry gets 3 even if the second had no courses.
                String sn = displayPeriod(s.optString("name"), i + 1, english);
                addSemester(body, su, sn, s.optDouble("gpa", 0), cs);
            }
            // With no semester holding courses, only the message is shown and the CGPA line is
            // skipped by the return.
            if (!any) {
                TextView empty = new TextView(this);
                empty.setText("No results have been published yet.");
                empty.setGravity(Gravity.CENTER);
                empty.setPadding(16, 40, 16, 16);
                empty.setTextColor(Color.parseColor("#666666"));
                body.addView(empty);
                return;
            }
            TextView cgpa = new TextView(this);
            cgpa.setText("Overall CGPA: " + fmt(o.optDouble("cgpa", 0)));
            cgpa.setGravity(Gravity.CENTER);
            cgpa.setTypeface(null, Typeface.BOLD);
            cgpa.setTextColor(getColor(R.color.header));
            cgpa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cgpa.setPadding(12, 18, 12, 8);
            body.addView(cgpa);
        } catch (Exception e) {
            sp.edit().remove("payload").apply();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Throws when a course entry is not a JSON object, which propagates to the catch in onCreate.
     * Header and table are added as two separate children of body, so each semester contributes
     * two views.
     */
    private void addSemester(LinearLayout body, String unit, String name, double gpa, JSONArray cs) throws Exception {
        LinearLayout hdr = new LinearLayout(this);
        hdr.setOrientation(LinearLayout.HORIZONTAL);
        hdr.setBackgroundColor(getColor(R.color.semester));
        hdr.setPadding(dp(10), dp(8), dp(10), dp(8));
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        hp.topMargin = dp(8); hp.leftMargin = dp(10); hp.rightMargin = dp(10);
        hdr.setLayoutParams(hp);
        TextView left = new TextView(this);
        left.setText(unit + " : " + name);
        left.setTextColor(Color.WHITE);
        left.setTypeface(null, Typeface.BOLD);
        left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Zero width with weight 1 lets the title take all space left over after the right-aligned
        // GPA text.
        left.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        TextView right = new TextView(this);
        right.setText(unit + " GPA: " + fmt(gpa));
        right.setTextColor(Color.WHITE);
        right.setTypeface(null, Typeface.BOLD);
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        right.setGravity(Gravity.END);
        hdr.addView(left); hdr.addView(right);
        body.addView(hdr);
        TableLayout t = new TableLayout(this);
        t.setStretchAllColumns(true);
        t.setShrinkAllColumns(true);
        t.setBackgroundColor(getColor(R.color.table_line));
        t.addView(headerRow());
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            t.addView(dataRow(c.optString("name"), c.optDouble("att", 0), c.optDouble("mid", 0), c.optDouble("final", 0), c.optDouble("total", 0), c.optString("grade", "")));
        }
        HorizontalScrollView hsv = new HorizontalScrollView(this);
        hsv.setFillViewport(true);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        tp.leftMargin = dp(10); tp.rightMargin = dp(10);
        hsv.setLayoutParams(tp);
        // The table is held at least 560dp wide inside a horizontal scroller, so on narrow screens
        // the six columns scroll instead of being squeezed.
        t.setMinimumWidth(dp(560));
        hsv.addView(t);
        body.addView(hsv);
    }

    private TableRow headerRow() {
        TableRow r = new TableRow(this);
        r.addView(cell("Course Title", true, true, 1.7f));
        r.addView(cell("Attendance", true, false, 1.0f));
        r.addView(cell("Mid Exam", true, false, 1.0f));
        r.addView(cell("Final Exam", true, false, 1.0f));
        r.addView(cell("Total", true, false, 0.85f));
        r.addView(cell("Grade", true, false, 0.80f));
        return r;
    }

    /**
     * Marks pass through fmt, so a missing mark shows as "0.00"; the course name and grade are
     * shown as given.
     */
    private TableRow dataRow(String course, double att, double mid, double fin, double total, String grade) {
        TableRow r = new TableRow(this);
        r.addView(cell(course, false, true, 1.7f));
        r.addView(cell(fmt(att), false, false, 1.0f));
        r.addView(cell(fmt(mid), false, false, 1.0f));
        r.addView(cell(fmt(fin), false, false, 1.0f));
        r.addView(cell(fmt(total), false, false, 0.85f));
        r.addView(cell(grade, false, false, 0.80f));
        return r;
    }

    /**
     * Each cell has zero width with a weight, so the column share comes from the weights: the
     * course column at 1.7 is about twice the 0.85 Total column. Header cells and the left-aligned
     * course column are bold.
     */
    private TextView cell(String text, boolean header, boolean left, float weight) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setTextColor(getColor(R.color.text));
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, header ? 11 : 12);
        t.setTypeface(null, header || left ? Typeface.BOLD : Typeface.NORMAL);
        t.setGravity(left ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        t.setPadding(dp(6), dp(8), dp(6), dp(8));
        t.setBackgroundResource(R.drawable.cell_border);
        t.setLayoutParams(new TableRow.LayoutParams(0, MATCH_PARENT, weight));
        return t;
    }

    /**
     * Turns a raw period name into its display text. English names lose a leading "english "
     * prefix and collapse to Beginner, Intermediate or Advanced when those words appear; for
     * example "English Intermediate II" gives "Intermediate", and an empty name gives "Level".
     * Other names that already look like "3rd" are returned unchanged; otherwise the first run of
     * digits, or the fallback, becomes an ordinal: "Semester 2" gives "2nd".
     */
    private String displayPeriod(String raw, int fallback, boolean english) {
        String t = raw == null ? "" : raw.trim();
        if (english) {
            t = t.replaceAll("(?i)^english\\s+", "").trim();
            String key = t.toLowerCase();
            if (key.contains("beginner")) return "Beginner";
            if (key.contains("intermediate")) return "Intermediate";
            if (key.contains("advanced")) return "Advanced";
            return t.isEmpty() ? "Level" : t;
        }
        if (t.matches("(?i)\\d+(st|nd|rd|th)")) return t;
        Matcher m = Pattern.compile("(\\d+)").matcher(t);
        int n = fallback;
        if (m.find()) {
            // A digit run too long for an int fails to parse and leaves the fallback in place.
            try { n = Integer.parseInt(m.group(1)); } catch (Exception ignored) {}
        }
        // The 11 to 13 check must come first so 12 becomes "12th" rather than "12nd", while 21
        // still reaches the next test and becomes "21st".
        if (n % 100 >= 11 && n % 100 <= 13) return n + "th";
        if (n % 10 == 1) return n + "st";
        if (n % 10 == 2) return n + "nd";
        if (n % 10 == 3) return n + "rd";
        return n + "th";
    }

    private String fmt(double d) { return String.format("%.2f", d); }
    /**
     * Scales dp to pixels with the display density and rounds; at density 2.0, dp(8) gives 16
     * pixels.
     */
    private int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}
