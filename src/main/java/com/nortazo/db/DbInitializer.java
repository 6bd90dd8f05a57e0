/*
 * Defines the schema of nortazo.db through SQLiteOpenHelper. The constructor only names the file
 * and version. The framework calls onCreate the first time the database is opened for reading or
 * writing, and all ten tables are created in that one call. No table declares foreign keys, and
 * only exam_access has a key. Rows relate only through shared column values such as exam_id,
 * community_id and tag, and exam_id is INTEGER in test but TEXT in app_reading and exam_access.
 */
package com.nortazo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's tables: exams and home items from the app configuration, synced tests and
 * readings, posts with their communities and categories, career query responses and institutes,
 * and the time each exam was last opened.
 */
public class DbInitializer extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "nortazo.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; only a higher value here
     * makes it call onUpgrade on an existing install.
     */
    private static final int DATABASE_VERSION = 1;

    public DbInitializer(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when no database file exists yet, so a change to these statements reaches fresh
     * installs only; existing files keep the tables they were first made with.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE exam (id INTEGER, title TEXT, subtitle TEXT, code TEXT, name TEXT, "
                + "inst_hash TEXT, category TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE home_item (id INTEGER, title TEXT, subtitle TEXT, purchased INTEGER)");
        // No column is unique, so this table, like every table here except exam_access, accepts
        // duplicate rows such as two rows with the same test_id.
        db.execSQL("CREATE TABLE test (test_id INTEGER, exam_id INTEGER, test_name TEXT, test_hash TEXT, "
                + "test_desc TEXT, test_status INTEGER, add_date TEXT, attempt_status INTEGER, "
                + "total_ques INTEGER, total_time INTEGER, seq INTEGER, new_status INTEGER, sync_status INTEGER)");
        db.execSQL("CREATE TABLE app_reading (id INTEGER, hash TEXT, title TEXT, category TEXT, "
                + "subcategory TEXT, type TEXT, exam_id TEXT, add_date TEXT, content TEXT, url TEXT, "
                + "status TEXT, read_status INTEGER)");
        db.execSQL("CREATE TABLE post (post_id INTEGER, community_id TEXT, title TEXT, description TEXT, "
                + "user_id TEXT, user_name TEXT, fname TEXT, lname TEXT, org TEXT, job_title TEXT, city TEXT, "
                + "user_image TEXT, post_image TEXT, post_type TEXT, post_date TEXT, video_url TEXT, "
                + "upvote_count INTEGER, comment_count INTEGER, share_count INTEGER, view_count INTEGER, "
                + "save_count INTEGER, tag TEXT, status TEXT, reward TEXT, correct_response TEXT, "
                + "ques_attempt_flag INTEGER, ques_correct_flag INTEGER, read_status INTEGER, "
                + "bookmarked INTEGER, upvote_flag INTEGER, attempt_msg TEXT, app_id TEXT, reserve1 TEXT, "
                + "grp_hash_tag TEXT, subject TEXT, primary_location TEXT, secondary_location TEXT, "
                + "tertiary_location TEXT, post_attachment TEXT, post_video TEXT, post_hash_tags TEXT, "
                + "post_tags TEXT)");
        db.execSQL("CREATE TABLE community (community_id TEXT, name TEXT)");
        db.execSQL("CREATE TABLE post_category (name TEXT, community_id TEXT, hash_tag TEXT)");
        db.execSQL("CREATE TABLE career (id INTEGER, tag TEXT, comment TEXT, user_name TEXT, comment_date TEXT)");
        db.execSQL("CREATE TABLE career_institute (id INTEGER, inst_name TEXT, tag TEXT)");
        // exam_id is the key, so each exam keeps at most one access_date row, and a second plain
        // insert for the same exam fails.
        db.execSQL("CREATE TABLE exam_access (exam_id TEXT PRIMARY KEY, access_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
