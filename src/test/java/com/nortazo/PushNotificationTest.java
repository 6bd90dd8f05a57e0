/*
 * Tests two things: whether the push extender hides or shows incoming pushes, and which screen the
 * handler starts for opened pushes. hidden() turns single-quoted JSON into a received result's
 * additionalData and returns onNotificationProcessing, where true means hidden. The gating data is
 * written straight into the "user" preferences and the local database, as exams, purchased home
 * items and communities. count() then checks what the extender stored. setUp makes every test
 * start from a state where pushes are allowed, and each check changes one condition and restores
 * it.
 */
package com.nortazo;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.DatabaseUtils;

import com.google.gson.Gson;
import com.nortazo.db.AppDatabase;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.edudiscussion.PostViewActivity;
import com.nortazo.model.ExamItem;
import com.nortazo.model.HomeItem;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Incoming pushes (MyNotificationExtenderService) and opened pushes (NotificationHandler). */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Created through setupService, so it has a context, package name and package manager for the
     * manifest check.
     */
    private MyNotificationExtenderService extender;

    @Before
    public void setUp() {
        // An unreachable backend: the career_exchange push starts a sync that fails.
        System.setProperty("backend.url", "http://127.0.0.1:9/");
        // The baseline that allows pushes: a set user, an expiry 30 days ahead and account status
        // 1.
        prefs("user_id", "7");
        prefs("app_expiry_date", day(30));
        prefs("account_status", "1");
        extender = Robolectric.setupService(MyNotificationExtenderService.class);
    }

    /** True when the push is hidden. */
    private boolean hidden(String json) throws JSONException {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        // A null string gives null additionalData. Otherwise the single quotes are swapped to
        // double quotes so that JSONObject can parse the text.
        result.payload.additionalData = json == null ? null : new JSONObject(json.replace('\'', '"'));
        return extender.onNotificationProcessing(result);
    }

    @Test
    public void registeredExtenderHidesPushesOnExpiryAccountUserAndUnknownScreens() throws Exception {
        // OneSignal runs the extender that the manifest registers for its action, as a job.
        Intent action = new Intent("com.onesignal.NotificationExtender").setPackage(extender.getPackageName());
        // Resolves the extender action within this package only. Exactly one service must match,
        // and it must be bound under the job permission.
        List<ResolveInfo> services = extender.getPackageManager().queryIntentServices(action, 128);
        assertEquals(1, services.size());
        ServiceInfo registered = services.get(0).serviceInfo;
        assertEquals(MyNotificationExtenderService.class.getName(), registered.name);
        assertEquals("android.permission.BIND_JOB_SERVICE", registered.permission);

        // Only these five screens are shown under the baseline. Quiz, a missing screen, null data
        // and an exam push lacking its data are hidden.
        for (String screen : new String[]{"home", "content_scr", "notification", "gallery", "career_exchange"}) {
            assertFalse(screen, hidden("{'screen':'" + screen + "'}"));
        }
        assertTrue(hidden("{'screen':'quiz'}"));
        assertTrue(hidden("{'title':'no screen'}"));
        assertTrue(hidden(null));
        // A push whose exam data is missing is hidden, not shown half-read.
        assertTrue(hidden("{'screen':'exam'}"));

        // An expiry of yesterday hides the push. It is restored before the next check, so each
        // hide has a single cause.
        prefs("app_expiry_date", day(-1));
        assertTrue(hidden("{'screen':'home'}"));
        prefs("app_expiry_date", day(30));
        // Account statuses 2 and 3 both hide the push, while status 1 allows it.
        prefs("account_status", "2");
        assertTrue(hidden("{'screen':'home'}"));
        prefs("account_status", "3");
        assertTrue(hidden("{'screen':'home'}"));
        prefs("account_status", "1");
        // An empty user id hides the push even when the expiry and the status allow it.
        prefs("user_id", "");
        assertTrue(hidden("{'screen':'home'}"));
    }

    @Test
    public void examTestPushNeedsPurchaseAndStoredExamAndStoresTheTestOnce() throws Exception {
        // A test push for exam 12, dated today. The numeric fields arrive as strings and are
        // stored as numbers.
        String push = "{'screen':'exam','type':'test','exam_id':'12','test_hash':'h1','test_name':'Algebra 1',"
                + "'test_desc':'ten sums','test_status':'1','add_date':'" + day(0) + " 10:00:00',"
                + "'total_ques':'10','total_time':'15'}";
        // Exam 12 is stored, but with no purchase yet the push is hidden.
        exam(12);
        // Nothing purchased is stored: hidden, nothing stored.
        assertTrue(hidden(push));
        purchase(229);
        purchase(227);
        // Purchasing home items 229 and 227 is still not enough, and nothing is stored.
        assertTrue(hidden(push));
        assertEquals(0, count("test", null));

        purchase(225);
        // With 225 purchased, a push for the unstored exam 13 is still hidden and nothing is
        // stored.
        assertTrue(hidden(push.replace("'exam_id':'12'", "'exam_id':'13'")));
        assertEquals(0, count("test", null));

        assertFalse(hidden(push));
        // The stored test starts with new_status 1 and attempt_status 0.
        assertEquals(1, count("test", "test_hash = 'h1' AND exam_id = 12 AND test_name = 'Algebra 1' "
                + "AND total_ques = 10 AND total_time = 15 AND new_status = 1 AND attempt_status = 0"));
        // The same test again is shown and not stored twice.
        assertFalse(hidden(push.replace("Algebra 1", "Algebra 1 again")));
        // The repeated push has the same test_hash, so the row count stays at 1.
        assertEquals(1, count("test", null));
        // Exam pushes of other types are shown without any check.
        assertFalse(hidden("{'screen':'exam','type':'article','exam_id':'99'}"));
    }

    @Test
    public void readingPushesFollowTheirPurchaseAndStoreEachHashOnce() throws Exception {
        // A reading push for exam 12 with hash r1. The category replacements below reuse it for
        // other categories.
        String exam = "{'screen':'app_reading','category':'exam','subcategory':'12','hash':'r1','title':'Syllabus',"
                + "'type':'article','add_date':'2024-01-01 10:00:00','content':'c','url':'u'}";
        exam(12);
        purchase(227);
        // With only 227 purchased, the exam, CA_daily and FE_uk categories are all hidden and
        // nothing is stored.
        assertTrue(hidden(exam));
        assertTrue(hidden(exam.replace("'category':'exam'", "'category':'CA_daily'")));
        assertTrue(hidden(exam.replace("'category':'exam'", "'category':'FE_uk'")));
        assertEquals(0, count("app_reading", null));

        purchase(225);
        // Once 225 is purchased, a subcategory with no stored exam is still hidden, while exam 12
        // is shown.
        assertTrue(hidden(exam.replace("'subcategory':'12'", "'subcategory':'13'")));
        assertFalse(hidden(exam));
        assertEquals(1, count("app_reading", "hash = 'r1' AND category = 'exam' AND subcategory = '12' "
                + "AND type = 'article' AND title = 'Syllabus' AND read_status = 0"));
        // The same hash r1 is shown again without adding a row.
        assertFalse(hidden(exam));
        assertEquals(1, count("app_reading", null));

        // After 229 and 231 are purchased, CA_daily and FE_uk are shown. The distinct hashes r1 to
        // r4 give 4 rows in total.
        purchase(229);
        purchase(231);
        assertFalse(hidden(exam.replace("'category':'exam'", "'category':'CA_daily'").replace("r1", "r2")));
        assertFalse(hidden(exam.replace("'category':'exam'", "'category':'FE_uk'").replace("r1", "r3")));
        // Any other category needs no purchase.
        assertFalse(hidden(exam.replace("'category':'exam'", "'category':'CG_KVC'").replace("r1", "r4")));
        assertEquals(4, count("app_reading", null));

        // Turns the reading push into a career_options push with hash c1.
        String career = exam.replace("app_reading", "career_options")
                .replace("'category':'exam'", "'category':'career_options'").replace("r1", "c1");
        // The 227 row is deleted directly, which makes the career push hidden until 227 is
        // purchased again.
        AppDatabase.getInstance().open().delete("home_item", "id = 227", null);
        AppDatabase.getInstance().close();
        assertTrue(hidden(career));
        assertEquals(0, count("app_reading", "hash = 'c1'"));
        purchase(227);
        assertFalse(hidden(career));
        assertFalse(hidden(career));
        // Two shown career pushes still leave one stored row for c1.
        assertEquals(1, count("app_reading", "hash = 'c1' AND category = 'career_options'"));
    }

    @Test
    public void eduPushesNeedTheirCommunityOrPostAndKeepTheMute() throws Exception {
        // A job post push for post 501 in community c9. Its fields are written to the local post
        // table.
        String post = "{'screen':'edu_post','post_id':'501','community_id':'c9','title':'Hiring','desc':'d',"
                + "'user_id':'3','fname':'A','lname':'B','org':'o','job_title':'j','city':'x','user_image':'',"
                + "'post_image':'','post_type':'job','post_date':'2024-01-01 10:00:00','video_url':'','tag':'Jobs',"
                + "'status':'1','reward':'0','correct_response':'','attempt_msg':'','app_id':'1208',"
                + "'reserve1':'','grp_hash_tag':'#jobs'}";
        String comment = "{'screen':'edu_comment','post_id':'501'}";
        // Without a stored community c9, both the post push and the comment push are hidden and no
        // post is stored.
        assertTrue(hidden(post));
        assertTrue(hidden(comment));
        assertEquals(0, count("post", null));

        ContentValues community = new ContentValues();
        community.put("community_id", "c9");
        // Inserting only the community_id is enough to let the post push through.
        AppDatabase.getInstance().open().insert("community", null, community);
        AppDatabase.getInstance().close();
        assertFalse(hidden(post));
        // A pushed post is stored with read_status 0 and comment_count 0.
        assertEquals(1, count("post", "post_id = 501 AND community_id = 'c9' AND title = 'Hiring' "
                + "AND post_type = 'job' AND grp_hash_tag = '#jobs' AND read_status = 0 AND comment_count = 0"));
        assertFalse(hidden(post));
        assertEquals(1, count("post", null));
        // The comment push for 501 is shown once that post is stored.
        assertFalse(hidden(comment));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // A mute_date one hour ahead hides both kinds of push, and post 502 is not stored.
        prefs("mute_date", sdf.format(new Date(System.currentTimeMillis() + 3600000)));
        assertTrue(hidden(post.replace("501", "502")));
        assertTrue(hidden(comment));
        assertEquals(0, count("post", "post_id = 502"));
        // A mute_date one hour in the past no longer hides anything.
        prefs("mute_date", sdf.format(new Date(System.currentTimeMillis() - 3600000)));
        assertFalse(hidden(comment));
    }

    @Test
    public void openedPushOpensTheScreenItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each open() call hands the handler a result and returns the activity it started from the
        // application.
        NotificationHandler handler = new NotificationHandler(app);

        Intent in = open(handler, "{'screen':'exam','exam_id':'12','type':'test'}");
        // Exam and reading pushes both open ExamContainer, passing the subcategory as exam_id.
        assertScreen(ExamContainer.class, in, "src", "gcm", "exam_id", "12", "type", "test", "subcategory", "");
        in = open(handler, "{'screen':'app_reading','category':'exam','subcategory':'12','type':'faq'}");
        assertScreen(ExamContainer.class, in, "src", "gcm", "exam_id", "12", "type", "faq");
        in = open(handler, "{'screen':'app_reading','category':'career_options_hin','subcategory':'Law'}");
        assertScreen(CareerOptionContainer.class, in, "src", "gcm", "category", "career_options_hin", "subcategory", "Law");
        in = open(handler, "{'screen':'career_options','category':'career_options','subcategory':''}");
        assertScreen(CareerOptionContainer.class, in, "src", "gcm", "category", "career_options", "subcategory", "");
        in = open(handler, "{'screen':'content_scr','id':'44','title':'Current Affairs'}");
        // The content screen receives "activity" rather than "src", and its title is passed as
        // info_title.
        assertScreen(Content.class, in, "activity", "gcm", "id", "44", "info_title", "Current Affairs");
        in = open(handler, "{'screen':'career_exchange'}");
        assertScreen(CareerQueryInstListActivity.class, in, "src", "gcm");
        in = open(handler, "{'screen':'notification','category':'CG_KVC','inst_hash':'kvc'}");
        assertScreen(UniversityContainer.class, in, "src", "gcm", "category", "CG_KVC", "inst_hash", "kvc", "subcategory", "");
        String edu = "'post_id':'501','post_type':'job','tag':'Jobs','community_id':'c9','grp_hash_tag':'#jobs'";
        in = open(handler, "{'screen':'edu_post'," + edu + "}");
        assertScreen(PostListActivity.class, in, "src", "gcm");
        // Through OneSignal's own open path, to the handler that MyApplication registered.
        JSONObject opened = new JSONObject().put("alert", "New comment")
                .put("custom", new JSONObject().put("i", "n1").put("a", new JSONObject(("{'screen':'edu_comment',"
                        + edu + "}").replace('\'', '"'))).toString());
        OneSignal.handleNotificationOpen(app, new JSONArray().put(opened), false, "n1");
        // The main looper is idled so that the open, posted by OneSignal, reaches the handler
        // before the started activity is read.
        shadowOf(getMainLooper()).idle();
        in = shadowOf(app).getNextStartedActivity();
        // An edu_comment push opens the post itself, with target comment and with grp_hash_tag
        // passed on as community_hash_tag.
        assertScreen(PostViewActivity.class, in, "src", "gcm", "target", "comment", "post_id", "501", "post_type", "job",
                "tag", "Jobs", "community_id", "c9", "community_hash_tag", "#jobs");
        // Every other screen, and an empty object, falls back to HomeActivity with the payload's
        // title and body.
        for (String home : new String[]{"{'screen':'home'}", "{'screen':'gallery'}", "{'screen':'quiz'}",
                "{'screen':'app_reading','category':'CA_daily'}", "{}"}) {
            in = open(handler, home);
            assertScreen(HomeActivity.class, in, "src", "gcm", "title", "Exam tomorrow", "message", "Bring your card");
        }
    }

    private Intent open(NotificationHandler handler, String json) throws JSONException {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        // A fixed title and body, which the HomeActivity fallback passes on as extras.
        result.notification.payload.title = "Exam tomorrow";
        result.notification.payload.body = "Bring your card";
        result.notification.payload.additionalData = new JSONObject(json.replace('\'', '"'));
        handler.notificationOpened(result);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent in, String... extras) {
        assertEquals(screen.getName(), in.getComponent().getClassName());
        // Every screen must be started with FLAG_ACTIVITY_NEW_TASK, since it is started from the
        // application context.
        assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The extras come in key/value pairs and must be even in number. The key doubles as the
        // failure message.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], in.getStringExtra(extras[i]));
        }
    }

    private static void prefs(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /** A date the given number of days from today, as the configuration stores the expiry. */
    private static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + days * 24L * 60 * 60 * 1000));
    }

    private static void exam(int id) {
        // Only the id and title are set, which is enough for the extender to find the stored exam.
        ExamItem item = new ExamItem();
        item.setId(id);
        item.setTitle("Exam " + id);
        AppDatabase.getInstance().open();
        AppDatabase.getInstance().insertExam(item);
        AppDatabase.getInstance().close();
    }

    /** The test's own data marks this home item purchased. */
    private static void purchase(int id) {
        // Gson reads this lenient single-quoted JSON, and purchased 1 is the value the extender
        // checks for.
        HomeItem item = new Gson().fromJson("{'id':" + id + ",'title':'Item " + id + "','purchased':1}", HomeItem.class);
        AppDatabase.getInstance().open();
        AppDatabase.getInstance().insertHomeItem(item);
        AppDatabase.getInstance().close();
    }

    private static long count(String table, String where) {
        // A null where clause counts every row. The database is closed afterwards, as in the other
        // helpers.
        long n = DatabaseUtils.queryNumEntries(AppDatabase.getInstance().open(), table, where);
        AppDatabase.getInstance().close();
        return n;
    }
}
