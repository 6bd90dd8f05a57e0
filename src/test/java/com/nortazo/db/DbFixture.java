/*
 * Helpers for the db tests, each opening AppDatabase and closing it again so the shared
 * connection's open count is unchanged. daysAgo builds add_date strings, row inserts, and count
 * and text read back. runStore runs one of DataSync's store tasks directly through reflection.
 */
package com.nortazo.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import com.nortazo.Backend;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Seeds and reads the app's database in these tests. */
final class DbFixture {

    private DbFixture() {
    }

    /** The stored date pattern, the given number of days back from now. */
    static String daysAgo(int days) {
        // 24L makes the product a long: 30 days is 2,592,000,000 ms, which is past the int range.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000));
    }

    /** Inserts one row given as column, value, column, value... */
    static void row(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        AppDatabase.getInstance().open().insertOrThrow(table, null, values);
        AppDatabase.getInstance().close();
    }

    static long count(String table, String where) {
        // where is a raw SQL selection, and null counts every row.
        long n = DatabaseUtils.queryNumEntries(AppDatabase.getInstance().open(), table, where);
        AppDatabase.getInstance().close();
        return n;
    }

    static String text(String sql) {
        // Returns the first column of the first row. A query that finds no rows makes
        // stringForQuery throw.
        String s = DatabaseUtils.stringForQuery(AppDatabase.getInstance().open(), sql, null);
        AppDatabase.getInstance().close();
        return s;
    }

    /**
     * Runs a store task's doInBackground on this thread, so that what it throws reaches the test,
     * with a cursor edit of the "user" preferences.
     */
    static void runStore(String taskClass, List<?> batch) throws Exception {
        // taskClass is a binary name such as DataSync$StoreTestTask. The class must declare a
        // constructor whose only parameter is an Editor, and setAccessible reaches it even when it
        // is private.
        Constructor<?> constructor = Class.forName(taskClass).getDeclaredConstructor(SharedPreferences.Editor.class);
        constructor.setAccessible(true);
        // List[].class is the erased form of a varargs List parameter.
        Method method = constructor.getDeclaringClass().getDeclaredMethod("doInBackground", List[].class);
        method.setAccessible(true);
        // The batch is wrapped in a one-element array and cast to Object so that invoke takes it
        // as the single argument, not as the argument list. Whatever the task throws arrives
        // wrapped in InvocationTargetException.
        method.invoke(constructor.newInstance(Backend.prefs().edit()), (Object) new List[]{batch});
    }
}
