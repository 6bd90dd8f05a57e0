/*
 * Test helpers shared by the screen tests. row seeds the app database one row at a time. layOut
 * forces a list to measure and place itself so that its rows exist as child views. tapRow clicks
 * an adapter row, and next and nextName report which activity was started, through Robolectric's
 * shadow of the application.
 */
package com.nortazo;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nortazo.db.AppDatabase;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Seeds the database and drives the list screens in the screen tests. */
final class ScreenFixture {

    private ScreenFixture() {
    }

    /** Inserts one row given as column, value, column, value... */
    static void row(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Every value is stored in its string form, so numbers go in as text. An odd number of
            // arguments throws ArrayIndexOutOfBoundsException on the last key.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // Each insert is paired with a close, so the shared database's open count is back where it
        // was afterwards.
        AppDatabase.getInstance().open().insertOrThrow(table, null, values);
        AppDatabase.getInstance().close();
    }

    /** Lays a list out tall enough for every row to be a child. */
    static <T extends View> T layOut(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    static void tapRow(ListView list, int position) {
        // The row view passed in is a fresh one from the adapter, not the child on screen, so no
        // layout is needed first. The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The next activity started by anyone, or null. */
    static Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in turn.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextName() {
        Intent intent = next();
        // The greedy pattern drops everything up to the last dot, so com.nortazo.ExamActivity
        // becomes ExamActivity.
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }
}
