/*
 * Wraps one SQLite connection and every read and write of the app's tables: exams, home items,
 * exam access times, tests, readings, posts, communities, post categories, career responses and
 * institutes. initialize sets the static instance and helper once. open and close count nested
 * uses, and only the first open and the last close touch the connection. The data methods use the
 * db field directly and are not synchronized, so callers must run them between their own open and
 * close. Each method builds rows with ContentValues or reads them through cursors, and closes
 * every cursor before returning.
 */
package com.nortazo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nortazo.model.AppReadingItem;
import com.nortazo.model.Career;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.Category;
import com.nortazo.model.ExamItem;
import com.nortazo.model.HomeItem;
import com.nortazo.model.Post;
import com.nortazo.model.SyncTestResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's local database: one instance, opened and closed through an open counter so that
 * screens and background tasks share one connection and none closes it under another.
 */
public class AppDatabase {

    /**
     * Null until initialize runs; after that, getInstance returns the same object to every caller.
     */
    private static AppDatabase instance;
    /**
     * The open helper that open() asks for the writable database.
     */
    private static DbInitializer dbHelper;

    /**
     * Number of open() calls not yet matched by close(); changed only under the instance lock.
     */
    private int openCounter;
    /**
     * Set by the first open() and closed by the last close(). A later first open() assigns a fresh
     * connection from the helper.
     */
    private SQLiteDatabase db;

    /** Called once by the Application with the open helper. */
    public static synchronized void initialize(DbInitializer helper) {
        // Calling initialize again replaces the instance, and the open count held by the old
        // instance is dropped with it.
        instance = new AppDatabase();
        dbHelper = helper;
    }

    public static synchronized AppDatabase getInstance() {
        return instance;
    }

    /** Opens the database, or returns the one already open. */
    public synchronized SQLiteDatabase open() {
        // Example: a screen opens (count 1, connection made), then a background task opens (count
        // 2, same connection). The screen's close leaves 1, so the connection stays open until the
        // task closes too.
        openCounter++;
        if (openCounter == 1) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    /** Closes the database once every open() has been matched by a close(). */
    public synchronized void close() {
        openCounter--;
        if (openCounter == 0) {
            db.close();
        }
    }

    // Exams and home items, saved with the app configuration, and exam access times.

    public void deleteExams() {
        // Clears the whole table; the section's saves refill it through insertExam.
        db.delete("exam", null, null);
    }

    public void insertExam(ExamItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("title", item.getTitle());
        values.put("subtitle", item.getSubtitle());
        values.put("code", item.getCode());
        values.put("name", item.getName());
        values.put("inst_hash", item.getInstHash());
        values.put("category", item.getCategory());
        values.put("status", item.getStatus());
        // insertOrThrow throws an SQLException instead of returning -1 when the insert fails, for
        // example on a constraint the table declares.
        db.insertOrThrow("exam", null, values);
    }

    /** The rows of the given table (the exam table), in stored order, as exams. */
    public List<ExamItem> queryItems(String table, boolean distinct) {
        // Only id, title, subtitle and code are read back; the other columns insertExam writes
        // stay in the table.
        List<ExamItem> items = new ArrayList<>();
        // All columns, no filter and no order are passed. With distinct true, SQLite drops only
        // rows that are equal in every column.
        Cursor c = db.query(distinct, table, null, null, null, null, null, null, null);
        while (c.moveToNext()) {
            ExamItem item = new ExamItem();
            item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            item.setSubtitle(c.getString(c.getColumnIndexOrThrow("subtitle")));
            item.setCode(c.getString(c.getColumnIndexOrThrow("code")));
            items.add(item);
        }
        c.close();
        return items;
    }

    /** The exam's title, or null when it is not stored. */
    public String getExamName(String examId) {
        return firstString("SELECT title FROM exam WHERE id = ?", examId);
    }

    public boolean examExists(String examId) {
        // The exists checks in this class all follow this pattern: a count with bound arguments,
        // true for one or more matching rows.
        return DatabaseUtils.queryNumEntries(db, "exam", "id = ?", new String[]{examId}) > 0;
    }

    /** Keeps the latest time the exam was opened. */
    public void saveExamAccess(String examId, String date) {
        ContentValues values = new ContentValues();
        values.put("exam_id", examId);
        values.put("access_date", date);
        // CONFLICT_REPLACE deletes any row that clashes on a unique key and inserts this one; that
        // is how a repeated exam keeps a single row with the newest date.
        db.insertWithOnConflict("exam_access", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteHomeItems() {
        db.delete("home_item", null, null);
    }

    public void insertHomeItem(HomeItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("title", item.getTitle());
        values.put("subtitle", item.getSubtitle());
        // Stored as given; isPurchased tests this column against 1.
        values.put("purchased", item.getPurchased());
        db.insertOrThrow("home_item", null, values);
    }

    /** The stored home items, in the order the configuration gave them. */
    public List<HomeItem> getHomeItems() {
        List<HomeItem> items = new ArrayList<>();
        // rowid increases as rows are inserted, so this returns the items in the order
        // insertHomeItem stored them after the last full delete.
        Cursor c = db.rawQuery("SELECT * FROM home_item ORDER BY rowid", null);
        while (c.moveToNext()) {
            HomeItem item = new HomeItem();
            // The purchased column is not read back here; isPurchased answers that question
            // separately.
            item.setId(c.getInt(c.getColumnIndexOrThrow("id")));
            item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            item.setSubtitle(c.getString(c.getColumnIndexOrThrow("subtitle")));
            items.add(item);
        }
        c.close();
        return items;
    }

    /** The title of the home item with this id, or null. */
    public String getText(String id) {
        return firstString("SELECT title FROM home_item WHERE id = ?", id);
    }

    /** True only when the stored configuration marks this home item purchased. */
    public boolean isPurchased(String id) {
        // Both the id and purchased = 1 must match, so a missing item or any other purchased value
        // gives false.
        return DatabaseUtils.queryNumEntries(db, "home_item", "id = ? AND purchased = 1", new String[]{id}) > 0;
    }

    // Tests.

    public long getTestCount() {
        return DatabaseUtils.queryNumEntries(db, "test");
    }

    /** Tests that came from a sync (a pushed test has no test id). */
    public long getTestSyncCount() {
        // A NULL or zero test_id fails the comparison, so such rows are not counted.
        return DatabaseUtils.queryNumEntries(db, "test", "test_id > 0");
    }

    /** Tests of the scholarship exam. */
    public long getScholarshipCount() {
        // The exam id is written into the SQL as a literal rather than bound; ScholarshipContainer
        // lists this same exam.
        return DatabaseUtils.queryNumEntries(db, "test", "exam_id = 100023");
    }

    public long getMaxTestId() {
        // IFNULL turns the NULL that MAX returns on an empty table into 0. The other getMax
        // methods here do the same.
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(test_id), 0) FROM test", null);
    }

    public boolean testExists(String testHash) {
        return DatabaseUtils.queryNumEntries(db, "test", "test_hash = ?", new String[]{testHash}) > 0;
    }

    public void deleteTest(long testId) {
        // An id with no stored row deletes nothing.
        db.delete("test", "test_id = ?", new String[]{String.valueOf(testId)});
    }

    public void insertTest(SyncTestResponse.TestItem item) {
        ContentValues values = new ContentValues();
        values.put("test_id", item.getTestId());
        values.put("exam_id", item.getExamId());
        values.put("test_name", item.getTestName());
        values.put("test_hash", item.getTestHash());
        values.put("test_desc", item.getExplanation());
        values.put("test_status", item.getStatus());
        values.put("add_date", item.getCreatedDate());
        values.put("attempt_status", item.getAttemptStatus());
        values.put("total_ques", item.getQuestionCount());
        values.put("total_time", item.getDuration());
        values.put("seq", item.getSeq());
        values.put("new_status", item.getNewStatus());
        values.put("sync_status", item.getSyncStatus());
        db.insertOrThrow("test", null, values);
    }

    /**
     * The exam's tests on either side of the cutoff date: "date" gives those added since it,
     * newest first; "seq" gives the older ones in their sequence.
     */
    public List<SyncTestResponse.TestItem> getTests(String examId, String date, String order) {
        // The two branches split on the same cutoff with >= and <, so each test falls into exactly
        // one list, and a test added exactly at the cutoff goes to the "date" list. A test with a
        // NULL add_date matches neither. Any order value other than "date" takes the seq branch.
        String sql = order.equals("date")
                ? "SELECT * FROM test WHERE exam_id = ? AND add_date >= ? ORDER BY add_date DESC"
                : "SELECT * FROM test WHERE exam_id = ? AND add_date < ? ORDER BY seq";
        List<SyncTestResponse.TestItem> tests = new ArrayList<>();
        Cursor c = db.rawQuery(sql, new String[]{examId, date});
        while (c.moveToNext()) {
            SyncTestResponse.TestItem item = new SyncTestResponse.TestItem();
            // Only the columns below are copied; the hash, status, seq, new and sync fields of the
            // returned items stay unset.
            item.setTestId(c.getLong(c.getColumnIndexOrThrow("test_id")));
            item.setExamId(c.getInt(c.getColumnIndexOrThrow("exam_id")));
            item.setTestName(c.getString(c.getColumnIndexOrThrow("test_name")));
            item.setExplanation(c.getString(c.getColumnIndexOrThrow("test_desc")));
            item.setCreatedDate(c.getString(c.getColumnIndexOrThrow("add_date")));
            item.setAttemptStatus(c.getInt(c.getColumnIndexOrThrow("attempt_status")));
            item.setQuestionCount(c.getInt(c.getColumnIndexOrThrow("total_ques")));
            item.setDuration(c.getInt(c.getColumnIndexOrThrow("total_time")));
            tests.add(item);
        }
        c.close();
        return tests;
    }

    // App readings.

    /** The exam's readings of one kind (article, faq, notification, model_test_paper). */
    public long getCount(String examId, String subcategory) {
        // Both values must match exactly, with no pattern matching.
        return DatabaseUtils.queryNumEntries(db, "app_reading", "exam_id = ? AND subcategory = ?",
                new String[]{examId, subcategory});
    }

    public long getAppReadingCount(String hash) {
        return DatabaseUtils.queryNumEntries(db, "app_reading", "hash = ?", new String[]{hash});
    }

    /** Readings that came from a sync (a pushed reading has id 0). */
    public long getAppReadingSyncCount() {
        return DatabaseUtils.queryNumEntries(db, "app_reading", "id > 0");
    }

    public long getCareerOptionCount() {
        // The two category names are bound separately; they are the same pair
        // CareerOptionCategoryListActivity passes to getCategories.
        return DatabaseUtils.queryNumEntries(db, "app_reading", "category IN (?, ?)",
                new String[]{"career_options", "career_options_hin"});
    }

    /** Unread readings of one exam. */
    public long getUnreadCount(String examId) {
        // IFNULL counts a reading whose read_status was never set as unread. For example, statuses
        // NULL, 0 and 1 under one exam give 2.
        return DatabaseUtils.queryNumEntries(db, "app_reading", "exam_id = ? AND IFNULL(read_status, 0) = 0",
                new String[]{examId});
    }

    /**
     * The distinct subcategories of the readings in the given categories, written as a quoted
     * list such as "'career_options','career_options_hin'".
     */
    public List<String> getCategories(String categories) {
        // Example: "'career_options','career_options_hin'" loses its quotes and splits into two
        // names, which gives "?,?" as marks and two bound arguments. Spaces after commas are not
        // trimmed, so " b" would not match "b".
        String[] args = categories.replace("'", "").split(",");
        String marks = TextUtils.join(",", Collections.nCopies(args.length, "?"));
        List<String> list = new ArrayList<>();
        // DISTINCT yields each subcategory once, in no guaranteed order; a NULL subcategory comes
        // back as a null entry.
        Cursor c = db.rawQuery("SELECT DISTINCT subcategory FROM app_reading WHERE category IN (" + marks + ")", args);
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    /** The exam's readings of one kind, newest first. */
    public List<AppReadingItem> getExamReadings(String examId, String subcategory) {
        // Uses the same row reader as getCategoryReadings, so both lists are ordered by add_date,
        // newest first.
        return readings("exam_id = ? AND subcategory = ?", new String[]{examId, subcategory});
    }

    /** The readings of a category; an empty subcategory takes all of them. */
    public List<AppReadingItem> getCategoryReadings(String category, String subcategory) {
        // The subcategory is bound twice: once for the empty test and once for the match.
        // ("career_options", "") lists the whole category; ("career_options", "x") lists only
        // subcategory "x".
        return readings("category = ? AND (? = '' OR subcategory = ?)", new String[]{category, subcategory, subcategory});
    }

    private List<AppReadingItem> readings(String selection, String[] args) {
        List<AppReadingItem> items = new ArrayList<>();
        // Only id and title are copied into each item; every other field stays unset.
        Cursor c = db.query("app_reading", null, selection, args, null, null, "add_date DESC");
        while (c.moveToNext()) {
            AppReadingItem item = new AppReadingItem();
            item.setId(c.getLong(c.getColumnIndexOrThrow("id")));
            item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            items.add(item);
        }
        c.close();
        return items;
    }

    public long getMaxAppReadingId() {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(id), 0) FROM app_reading", null);
    }

    public void deleteExamReading(String id, String examId) {
        // Both id and exam id must match, so the same reading id stored under another exam is
        // kept.
        db.delete("app_reading", "id = ? AND exam_id = ?", new String[]{id, examId});
    }

    public void deleteAppReading(String id) {
        db.delete("app_reading", "id = ?", new String[]{id});
    }

    /** Removes every reading of one category. */
    public void clearCategory(String category) {
        db.delete("app_reading", "category = ?", new String[]{category});
    }

    public void insertAppReading(AppReadingItem item) {
        ContentValues values = new ContentValues();
        // The item's string id is parsed to a number before storing; a non-numeric id throws
        // NumberFormatException before anything is written.
        values.put("id", Long.parseLong(item.getId()));
        values.put("hash", item.getHash());
        values.put("title", item.getTitle());
        values.put("category", item.getCategory());
        values.put("subcategory", item.getSubcategory());
        values.put("type", item.getType());
        // The item's reference id is stored as exam_id, the column that getCount, getUnreadCount
        // and getExamReadings filter on.
        values.put("exam_id", item.getReferenceId());
        values.put("add_date", item.getAddDate());
        values.put("content", item.getContent());
        values.put("url", item.getUrl());
        values.put("status", item.getStatus());
        values.put("read_status", item.getReadStatus());
        db.insertOrThrow("app_reading", null, values);
    }

    // Posts, communities and post categories.

    public void insertPost(Post post) {
        ContentValues values = new ContentValues();
        values.put("post_id", post.getPostId());
        values.put("community_id", post.getCommunityId());
        values.put("title", post.getTitle());
        values.put("description", post.getDescription());
        values.put("user_id", post.getUserId());
        values.put("user_name", post.getUserName());
        values.put("fname", post.getFirstName());
        values.put("lname", post.getLastName());
        values.put("org", post.getOrg());
        values.put("job_title", post.getJobTitle());
        values.put("city", post.getCity());
        values.put("user_image", post.getUserImage());
        values.put("post_image", post.getImageUrl());
        values.put("post_type", post.getPostType());
        values.put("post_date", post.getCreatedDate());
        values.put("video_url", post.getVideoUrl());
        values.put("upvote_count", post.getUpvoteCount());
        values.put("comment_count", post.getCommentCount());
        values.put("share_count", post.getShareCount());
        values.put("view_count", post.getViewCount());
        values.put("save_count", post.getSaveCount());
        values.put("tag", post.getTag());
        values.put("status", post.getStatus());
        values.put("reward", post.getReward());
        values.put("correct_response", post.getCorrectResponse());
        values.put("ques_attempt_flag", post.getQuesAttemptFlag());
        values.put("ques_correct_flag", post.getQuesCorrectFlag());
        values.put("read_status", post.getReadStatus());
        values.put("bookmarked", post.getBookmarked());
        values.put("upvote_flag", post.getUpvoteFlag());
        values.put("attempt_msg", post.getAttemptMessage());
        values.put("app_id", post.getAppId());
        values.put("reserve1", post.getReserve1());
        values.put("grp_hash_tag", post.getHashTag());
        values.put("subject", post.getSubject());
        values.put("primary_location", post.getPrimaryLocation());
        values.put("secondary_location", post.getSecondaryLocation());
        values.put("tertiary_location", post.getTertiaryLocation());
        values.put("post_attachment", post.getPostAttachment());
        values.put("post_video", post.getPostVideo());
        values.put("post_hash_tags", post.getPostHashTags());
        values.put("post_tags", post.getPostTags());
        // readPost reads back most of these columns but not all; org, job title, city, share and
        // save counts, bookmark and read status, among others, are written but not read back.
        db.insertOrThrow("post", null, values);
    }

    /** The stored post, or null. */
    public Post getPost(String postId) {
        Post post = null;
        Cursor c = db.rawQuery("SELECT * FROM post WHERE post_id = ?", new String[]{postId});
        // A false moveToFirst means no row, and null is returned; if several rows share the post
        // id, only the first is read.
        if (c.moveToFirst()) {
            post = readPost(c);
        }
        c.close();
        return post;
    }

    /** The stored posts, newest first. */
    public List<Post> getPosts() {
        List<Post> posts = new ArrayList<>();
        // Sorted by post_id, not by post_date, so "newest" here means the highest id.
        Cursor c = db.rawQuery("SELECT * FROM post ORDER BY post_id DESC", null);
        while (c.moveToNext()) {
            posts.add(readPost(c));
        }
        c.close();
        return posts;
    }

    /**
     * Reads the cursor's current row, which the caller has already positioned. Columns are looked
     * up by name, so a missing column throws IllegalArgumentException.
     */
    private Post readPost(Cursor c) {
        Post post = new Post();
        post.setPostId(c.getInt(c.getColumnIndexOrThrow("post_id")));
        post.setCommunityId(c.getString(c.getColumnIndexOrThrow("community_id")));
        post.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        post.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
        post.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
        post.setUserName(c.getString(c.getColumnIndexOrThrow("user_name")));
        post.setFirstName(c.getString(c.getColumnIndexOrThrow("fname")));
        post.setLastName(c.getString(c.getColumnIndexOrThrow("lname")));
        post.setUserImage(c.getString(c.getColumnIndexOrThrow("user_image")));
        post.setImageUrl(c.getString(c.getColumnIndexOrThrow("post_image")));
        post.setPostType(c.getString(c.getColumnIndexOrThrow("post_type")));
        post.setCreatedDate(c.getString(c.getColumnIndexOrThrow("post_date")));
        post.setVideoUrl(c.getString(c.getColumnIndexOrThrow("video_url")));
        post.setUpvoteCount(c.getLong(c.getColumnIndexOrThrow("upvote_count")));
        post.setCommentCount(c.getLong(c.getColumnIndexOrThrow("comment_count")));
        post.setViewCount(c.getLong(c.getColumnIndexOrThrow("view_count")));
        post.setTag(c.getString(c.getColumnIndexOrThrow("tag")));
        post.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
        post.setReward(c.getString(c.getColumnIndexOrThrow("reward")));
        post.setQuesAttemptFlag(c.getInt(c.getColumnIndexOrThrow("ques_attempt_flag")));
        post.setQuesCorrectFlag(c.getInt(c.getColumnIndexOrThrow("ques_correct_flag")));
        post.setUpvoteFlag(c.getInt(c.getColumnIndexOrThrow("upvote_flag")));
        post.setAttemptMessage(c.getString(c.getColumnIndexOrThrow("attempt_msg")));
        post.setHashTag(c.getString(c.getColumnIndexOrThrow("grp_hash_tag")));
        post.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
        post.setPrimaryLocation(c.getString(c.getColumnIndexOrThrow("primary_location")));
        post.setSecondaryLocation(c.getString(c.getColumnIndexOrThrow("secondary_location")));
        post.setTertiaryLocation(c.getString(c.getColumnIndexOrThrow("tertiary_location")));
        post.setPostAttachment(c.getString(c.getColumnIndexOrThrow("post_attachment")));
        post.setPostVideo(c.getString(c.getColumnIndexOrThrow("post_video")));
        post.setPostHashTags(c.getString(c.getColumnIndexOrThrow("post_hash_tags")));
        post.setPostTags(c.getString(c.getColumnIndexOrThrow("post_tags")));
        return post;
    }

    public boolean postExists(String postId) {
        return DatabaseUtils.queryNumEntries(db, "post", "post_id = ?", new String[]{postId}) > 0;
    }

    public void deletePost(long postId) {
        db.delete("post", "post_id = ?", new String[]{String.valueOf(postId)});
    }

    public void updateCommentCount(String postId, long count) {
        ContentValues values = new ContentValues();
        values.put("comment_count", count);
        // Overwrites the stored count with the given value rather than adding to it.
        db.update("post", values, "post_id = ?", new String[]{postId});
    }

    /** Stores the count after this user's upvote was accepted, and the user's upvote. */
    public void updateUpvoteCount(String postId, long count) {
        ContentValues values = new ContentValues();
        values.put("upvote_count", count);
        // upvote_flag is always set to 1 here; no method in this class clears it.
        values.put("upvote_flag", 1);
        db.update("post", values, "post_id = ?", new String[]{postId});
    }

    /** Marks the question post attempted, with the server's message and whether it was right. */
    public void updateQuestionAttempt(String postId, String attemptMessage, int correct) {
        ContentValues values = new ContentValues();
        values.put("ques_attempt_flag", 1);
        values.put("attempt_msg", attemptMessage);
        // correct is stored unchanged into ques_correct_flag, while the attempt flag is always set
        // to 1.
        values.put("ques_correct_flag", correct);
        db.update("post", values, "post_id = ?", new String[]{postId});
    }

    public long getUnreadPostCount() {
        // Only rows with read_status exactly 0 are counted. A NULL status is neither counted here
        // nor changed by markPostsRead, unlike the IFNULL rule of getUnreadCount.
        return DatabaseUtils.queryNumEntries(db, "post", "read_status = 0");
    }

    public void markPostsRead() {
        ContentValues values = new ContentValues();
        values.put("read_status", 1);
        // One update marks every unread post at once; rows already marked read are not touched.
        db.update("post", values, "read_status = 0", null);
    }

    public long getMaxPostId() {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(post_id), 0) FROM post", null);
    }

    /** The id of the post stored last, 0 when none is stored. */
    public long getLastPostId() {
        // getMaxPostId gives the highest id, while this gives the id of the row inserted last. The
        // two differ when posts arrive out of id order: ids 9 then 5 give max 9 and last 5.
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT post_id FROM post ORDER BY rowid DESC LIMIT 1), 0)", null);
    }

    public boolean communityExists(String communityId) {
        return DatabaseUtils.queryNumEntries(db, "community", "community_id = ?", new String[]{communityId}) > 0;
    }

    /** The stored communities' ids, comma separated. */
    public String getPrefCommunityIds() {
        // Communities 3 and 7 give "3,7"; an empty table gives an empty string.
        List<String> ids = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT community_id FROM community", null);
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return TextUtils.join(",", ids);
    }

    /** The post categories a post can be published under. */
    public List<Category> getCategories() {
        // Read in table order with no sort. This overload takes no argument and reads
        // post_category, unlike the getCategories that reads readings.
        List<Category> categories = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM post_category", null);
        while (c.moveToNext()) {
            Category category = new Category();
            category.setName(c.getString(c.getColumnIndexOrThrow("name")));
            category.setCommunityId(c.getString(c.getColumnIndexOrThrow("community_id")));
            category.setHashTag(c.getString(c.getColumnIndexOrThrow("hash_tag")));
            categories.add(category);
        }
        c.close();
        return categories;
    }

    // Career query responses and institutes.

    public long getMaxCareerQueryId() {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(id), 0) FROM career", null);
    }

    public long getCareerQueryCount() {
        return DatabaseUtils.queryNumEntries(db, "career");
    }

    public void deleteCareer(long id) {
        db.delete("career", "id = ?", new String[]{String.valueOf(id)});
    }

    public void insertCareer(Career career) {
        ContentValues values = new ContentValues();
        values.put("id", career.getId());
        values.put("tag", career.getTag());
        values.put("comment", career.getComment());
        values.put("user_name", career.getUserName());
        values.put("comment_date", career.getCommentDate());
        // Stores the server's id, which getCareers orders by.
        db.insertOrThrow("career", null, values);
    }

    public void deleteCareerInstitutes() {
        db.delete("career_institute", null, null);
    }

    public void insertCareerInstitute(CareerInstitute institute) {
        ContentValues values = new ContentValues();
        values.put("id", institute.getId());
        values.put("inst_name", institute.getInstName());
        values.put("tag", institute.getTag());
        db.insertOrThrow("career_institute", null, values);
    }

    /** The responses stored under a query tag, oldest first. */
    public List<Career> getCareers(String tag) {
        List<Career> careers = new ArrayList<>();
        // Only comment, user name and date are read into each item; the id and tag are not copied.
        Cursor c = db.rawQuery("SELECT * FROM career WHERE tag = ? ORDER BY id", new String[]{tag});
        while (c.moveToNext()) {
            Career career = new Career();
            career.setComment(c.getString(c.getColumnIndexOrThrow("comment")));
            career.setUserName(c.getString(c.getColumnIndexOrThrow("user_name")));
            career.setCommentDate(c.getString(c.getColumnIndexOrThrow("comment_date")));
            careers.add(career);
        }
        c.close();
        return careers;
    }

    /** The query tags that have responses. */
    public List<String> getQueryTags() {
        List<String> tags = new ArrayList<>();
        // Each tag appears once however many responses it has; the order is not guaranteed.
        Cursor c = db.rawQuery("SELECT DISTINCT tag FROM career", null);
        while (c.moveToNext()) {
            tags.add(c.getString(0));
        }
        c.close();
        return tags;
    }

    /** The number of responses stored under a query tag. */
    public long getCommentCount(String tag) {
        // Three responses under tag t give 3; an unknown tag gives 0.
        return DatabaseUtils.queryNumEntries(db, "career", "tag = ?", new String[]{tag});
    }

    /**
     * Returns the first column of the first row, or null when there is no row or the value is
     * NULL; any further rows are ignored.
     */
    private String firstString(String sql, String arg) {
        String value = null;
        Cursor c = db.rawQuery(sql, new String[]{arg});
        if (c.moveToFirst()) {
            value = c.getString(0);
        }
        c.close();
        return value;
    }
}
