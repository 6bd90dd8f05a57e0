/*
 * Robolectric tests drive the post detail screen against a local backend started from DATA, with
 * the same posts also inserted into the local database before each test. Each test opens the
 * screen through open(), which builds the activity from intent extras and idles until the comment
 * list holds the header row plus the expected number of comments. row(), choose() and awaitToast()
 * then read rows, tap options in the menu dialogs and wait for toasts that follow server replies.
 * Server state lasts for the whole test, so a later open() sees earlier adds, deletes and upvotes.
 * tearDown stops the server after every test.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nortazo.backend.BackendServer;
import com.nortazo.db.AppDatabase;
import com.nortazo.edudiscussion.EditComment;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.edudiscussion.PostViewActivity;
import com.nortazo.model.Post;
import com.nortazo.newlifeclasses.R;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.nortazo.ScreenFixture.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostViewTest {
    /**
     * Prefix spliced into every post so that all posts carry the same post_date.
     */
    private static final String D = "post_date:'2024-01-10 10:00:00',";
    /**
     * Lenient JSON with unquoted keys and single quotes, read by both the backend and Gson. Post
     * 201 starts with upvote_count 2 and two comments. Post 202 is a job, 203 is a question whose
     * stored correct_response is B, and 204 belongs to user 7, whose items the tests treat as the
     * user's own.
     */
    private static final String DATA = "{users:[{user_id:'7'},{user_id:'8'}],posts:["
            + "{" + D + "post_id:201,community_id:'1',title:'Books?',user_id:'8',post_type:'post',status:'publish',upvote_count:2,comment_count:2},"
            + "{" + D + "post_id:202,community_id:'1',title:'Lab job',user_id:'8',post_type:'job',status:'publish'},"
            + "{" + D + "post_id:203,community_id:'1',title:'Gas?',user_id:'8',post_type:'question',status:'publish',correct_response:'B'},"
            + "{" + D + "post_id:204,community_id:'1',title:'Mine',user_id:'7',post_type:'post',status:'publish'}],comments:["
            + "{comment_date:'2024-01-11 10:00:00',comment_id:1,post_id:'201',user_id:'8',comment:'Try NCERT',upvote_count:'0'},"
            + "{comment_date:'2024-01-11 10:00:00',comment_id:2,post_id:'201',user_id:'7',comment:'Thanks',upvote_count:'0'}]}";
    /**
     * Started fresh in setUp and stopped in tearDown, so no server state carries over between
     * tests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start(DATA);
        // The database is opened around the inserts and closed again, the same open/close bracket
        // that stored() uses for reads.
        AppDatabase.getInstance().open();
        for (JsonElement post : JsonParser.parseString(DATA).getAsJsonObject().getAsJsonArray("posts")) {
            // Each element of the posts array becomes a Post through Gson, so the local copy
            // matches what the server serves.
            AppDatabase.getInstance().insertPost(new Gson().fromJson(post, Post.class));
        }
        AppDatabase.getInstance().close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the post and waits for its header and n comments. */
    private static Activity open(String postId, String type, int n) throws Exception {
        // Only post_id and post_type change between tests; tag, community_id and src keep fixed
        // values.
        Intent intent = new Intent().putExtra("post_id", postId).putExtra("post_type", type)
                .putExtra("tag", "General").putExtra("community_id", "1").putExtra("src", "PostListActivity");
        // setup() takes the activity through create, start and resume, which is when the screen
        // begins loading.
        Activity activity = Robolectric.buildActivity(PostViewActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lvComment);
        // Row 0 is the header, so the count is 1 + n. For open("201", "post", 2) this waits for 3
        // rows, which fails if a comment is missing or left over.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + n);
        return activity;
    }

    /** Row 0 is the post header, comment k is row k + 1. */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lvComment);
        // A null convertView makes the adapter build a fresh, unattached row on each call, so
        // every call reflects the adapter's data at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the option at position in the menu dialog that the view's tap opened. */
    private static void choose(View menuButton, int position) {
        menuButton.performClick();
        // getLatestDialog returns the newest dialog, so this must run right after the tap that
        // opened the menu.
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lst);
        // The freshly built option view is passed in with the position used both as the position
        // and as the id.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }

    private static void awaitToast(String text) throws Exception {
        // The expected text is compared against the latest toast, so the wait simply continues
        // while no toast has been shown yet (null).
        Backend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void commentsAreAddedEditedAndDeleted() throws Exception {
        Activity first = open("201", "post", 2);
        assertTrue(text(row(first, 0), R.id.txtPostTitle).contains("Books?"));
        ((EditText) first.findViewById(R.id.etAddComment)).setText("Nice notes");
        first.findViewById(R.id.ibCommentSubmit).performClick();
        // The header's comment count moves from 2 to 3 only after the server has accepted the new
        // comment.
        Backend.idleUntil(() -> text(row(first, 0), R.id.txtComment).equals("3"));

        // A fresh screen expecting 3 comments proves the comment was stored on the server. The new
        // comment is comment 2, so it sits in row 3.
        Activity activity = open("201", "post", 3);
        assertEquals("Nice notes", text(row(activity, 3), R.id.tvComment));
        // On the user's own comment, option 0 starts EditComment instead of acting at once.
        choose(row(activity, 3).findViewById(R.id.ibMore), 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditComment.class.getName(), edit.getComponent().getClassName());
        // Returning result code 111 with a "comment" extra stands in for EditComment finishing.
        // The row updates without the screen reloading.
        shadowOf(activity).receiveResult(edit, 111, new Intent().putExtra("comment", "Edited"));
        assertEquals("Edited", text(row(activity, 3), R.id.tvComment));

        // Option 1 deletes the comment. After the toast, the final open() waits for exactly 2
        // comments again, proving the server removed it.
        choose(row(activity, 3).findViewById(R.id.ibMore), 1);
        awaitToast("This comment has been deleted");
        open("201", "post", 2);
    }

    private static Activity edit(String commentId, String comment) {
        Intent intent = new Intent().putExtra("comment_id", commentId).putExtra("comment", comment);
        // Builds EditComment directly with the comment id and its stored text, so no post screen
        // is involved.
        return Robolectric.buildActivity(EditComment.class, intent).setup().get();
    }

    @Test
    public void anEditIsSavedOnTheServerOnlyForTheOwnersComment() throws Exception {
        // Comment 1 belongs to user 8, so the save fails with the error toast and the screen stays
        // open.
        Activity others = edit("1", "Try NCERT");
        others.findViewById(R.id.edit_comment_save).performClick();
        awaitToast("Something went wrong, Please try again.");
        assertFalse(others.isFinishing());

        // The extra is the stored, escaped text; the box shows it as written.
        Activity mine = edit("2", "Thanks \\u0927");
        EditText input = mine.findViewById(R.id.edit_comment_text);
        assertEquals("Thanks \u0927", input.getText().toString());
        // New text with escapes and a double-quoted word, so the escaping on the way back can be
        // checked.
        String edited = "\u0927\u0928\u094d\u092f\u0935\u093e\u0926 \"sir\"";
        input.setText(edited);
        mine.findViewById(R.id.edit_comment_save).performClick();
        Backend.idleUntil(mine::isFinishing);
        assertEquals(111, shadowOf(mine).getResultCode());
        // The result extra carries the Java-escaped form of the typed text, the same stored form
        // that the screen takes in as its extra.
        assertEquals(StringEscapeUtils.escapeJava(edited), shadowOf(mine).getResultIntent().getStringExtra("comment"));
        // Comment 2 is the second comment, row 2. The reopened post shows the server's copy in its
        // unescaped form.
        assertEquals(edited, text(row(open("201", "post", 2), 2), R.id.tvComment));
    }

    @Test
    public void aMenuUpvoteShowsOnTheCommentRowAtOnce() throws Exception {
        // The list is laid out so that getChildAt returns displayed rows rather than views built
        // on demand. Child 1 is comment 1, which starts with 0 upvotes.
        ListView list = layOut((ListView) open("201", "post", 2).findViewById(R.id.lvComment));
        choose(list.getChildAt(1).findViewById(R.id.ibMore), 1);
        layOut(list);
        // After a second layout the same child shows 1, so the menu upvote updates the row without
        // a reload.
        assertEquals("1", text(list.getChildAt(1), R.id.tvCommentUpvote));
    }

    @Test
    public void reportsAndUpvotesCountOnceAndMuteStoresADate() throws Exception {
        Activity activity = open("201", "post", 2);
        // Option 0 on another user's comment reports it. The second report at 160 is refused with
        // its own toast.
        choose(row(activity, 1).findViewById(R.id.ibMore), 0);
        awaitToast("This comment has been marked as Spam/Junk");
        choose(row(activity, 1).findViewById(R.id.ibMore), 0);
        awaitToast("You already reported this comment.");

        row(activity, 1).findViewById(R.id.ibCommentUpvote).performClick();
        awaitToast("This comment has been upvoted");

        // The header view is built once and reused, so the count checked at 171 is the one the
        // click handlers updated on that view.
        View header = row(activity, 0);
        header.findViewById(R.id.llLike).performClick();
        awaitToast("This post has been upvoted");
        header.findViewById(R.id.llLike).performClick();
        awaitToast("You already upvoted this post.");
        // The count goes from 2 to 3 once only; the repeated like is refused and leaves it
        // unchanged.
        assertEquals("3", text(header, R.id.txtLike));

        choose(header.findViewById(R.id.ibMuteAlert), 0);
        // Muting writes mute_date to the preferences that Backend.prefs returns, in the format
        // parsed here. The date must lie in the future.
        Date muted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(Backend.prefs().getString("mute_date", ""));
        assertTrue(muted.after(new Date()));
    }

    @Test
    public void jobIsCheckedThenAppliedFor() throws Exception {
        // The job post has no comments, so n is 0 and its header shows the apply button.
        Activity activity = open("202", "job", 0);
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.btnApplyForJob).getVisibility());
        row(activity, 0).findViewById(R.id.btnApplyForJob).performClick();
        // Waits for the dialog opened by the apply tap to close, which marks the end of the
        // request.
        Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        View header = row(open("202", "job", 0), 0);
        // A reopened header hides the apply button and shows the applied message.
        assertEquals(View.GONE, header.findViewById(R.id.btnApplyForJob).getVisibility());
        assertEquals("You have applied for this job.", text(header, R.id.txtJobMsg));
    }

    /**
     * Reads a post through the database's open/close bracket. It closes even if the read throws
     * and returns null for a missing post, as ownPostIsDeleted relies on.
     */
    private static Post stored(String postId) {
        AppDatabase.getInstance().open();
        try {
            return AppDatabase.getInstance().getPost(postId);
        } finally {
            AppDatabase.getInstance().close();
        }
    }

    @Test
    public void questionAnswerIsMarkedAgainstTheStoredOne() throws Exception {
        Activity activity = open("203", "question", 0);
        // Option 2 is answer B, which matches the stored correct_response, so the correct flag
        // becomes 1 once the attempt flag is set.
        row(activity, 0).findViewById(R.id.txtQuesOpt2).performClick();
        Backend.idleUntil(() -> stored("203").getQuesAttemptFlag() == 1);
        assertEquals(1, stored("203").getQuesCorrectFlag());
        assertEquals("Your answer B is correct.", text(row(activity, 0), R.id.txtJobMsg));
    }

    @Test
    public void anAnswerReplyWithoutCorrectnessCountsAsIncorrect() throws Exception {
        // A separate canned server replies with a flag and message but no correctness field. The
        // attempt is recorded while the correct flag stays 0.
        HttpServer canned = Backend.answering("{\"flag\":1,\"attemptmsg\":\"Answer noted\"}");
        row(open("203", "question", 0), 0).findViewById(R.id.txtQuesOpt2).performClick();
        Backend.idleUntil(() -> stored("203").getQuesAttemptFlag() == 1);
        assertEquals(0, stored("203").getQuesCorrectFlag());
        canned.stop(0);
    }

    @Test
    public void aPostWithoutImageIsSharedAsItsText() throws Exception {
        Activity activity = open("201", "post", 2);
        row(activity, 0).findViewById(R.id.ibShare).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lst);
        // Option 2 of the share dialog is tapped through its tvCommentItem view rather than
        // through an item click.
        options.getAdapter().getView(2, null, options).findViewById(R.id.tvCommentItem).performClick();
        // The started activity wraps the share intent in EXTRA_INTENT. Because post 201 has no
        // image, the share is text/html containing the title.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", share.getType());
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Books?"));
    }

    @Test
    public void ownPostIsDeleted() throws Exception {
        Activity activity = open("204", "post", 0);
        // Option 1 of the overflow menu on the user's own post deletes it. The screen then moves
        // to the post list and the local row is gone.
        choose(row(activity, 0).findViewById(R.id.imgActionOverflow), 1);
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PostListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, stored("204"));
    }
}
