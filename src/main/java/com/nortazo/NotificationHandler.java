/*
 * Maps the additional data of an opened push to one activity intent and starts it. The switch on
 * the screen value builds the intent and copies the keys that screen reads. Any case that leaves
 * the intent null ends in HomeActivity with the push's title and body. Every intent then gets the
 * same src marker and the new-task flag, because the handler starts activities from a context that
 * need not be an activity.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.edudiscussion.PostViewActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Opens the screen named by an opened push's "screen" value, with src (Content: activity) "gcm"
 * so that back from that screen leads home (from a post, to the post list). A missing or unknown
 * screen opens HomeActivity.
 */
public class NotificationHandler implements OneSignal.NotificationOpenedHandler {

    private static final String logTag = NotificationHandler.class.getSimpleName();

    /**
     * Used for every startActivity call this handler makes.
     */
    private Context context;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationPayload payload = result.notification.payload;
        JSONObject data = payload.additionalData;
        // optString returns an empty string for a missing key, so a push without a screen value
        // matches no case and goes home.
        String screen = data.optString("screen");
        Log.d(logTag, "notificationOpened: " + screen);

        Intent intent = null;
        switch (screen) {
            case "exam":
                intent = new Intent(context, ExamContainer.class);
                intent.putExtra("exam_id", data.optString("exam_id"));
                intent.putExtra("type", data.optString("type"));
                // Passed as "" rather than left absent, so the receiving screen reads an empty
                // string from getStringExtra instead of null.
                intent.putExtra("subcategory", "");
                break;

            case "app_reading":
                // An exam's reading opens that exam on the tab of its type, a career option opens
                // its tab; other readings have no screen of their own and go home.
                if (data.optString("category").equals("exam")) {
                    intent = new Intent(context, ExamContainer.class);
                    // For an exam reading, the exam id is read from the subcategory key. For
                    // example, category "exam", subcategory "42" and type "faq" open exam 42 on
                    // its faq type.
                    intent.putExtra("exam_id", data.optString("subcategory"));
                    intent.putExtra("type", data.optString("type"));
                    intent.putExtra("subcategory", "");
                } else if (data.optString("category").startsWith("career_options")) {
                    intent = new Intent(context, CareerOptionContainer.class);
                    intent.putExtra("category", data.optString("category"));
                    intent.putExtra("subcategory", data.optString("subcategory"));
                }
                break;

            case "career_options":
                intent = new Intent(context, CareerOptionContainer.class);
                intent.putExtra("category", data.optString("category"));
                intent.putExtra("subcategory", data.optString("subcategory"));
                break;

            case "content_scr":
                // The push's "title" key is forwarded as info_title. activity is set to "gcm" in
                // addition to the src extra added below.
                intent = new Intent(context, Content.class);
                intent.putExtra("id", data.optString("id"));
                intent.putExtra("info_title", data.optString("title"));
                intent.putExtra("activity", "gcm");
                break;

            case "career_exchange":
                intent = new Intent(context, CareerQueryInstListActivity.class);
                break;

            case "notification":
                // The push's category and inst_hash are forwarded with an empty subcategory.
                intent = new Intent(context, UniversityContainer.class);
                intent.putExtra("category", data.optString("category"));
                intent.putExtra("subcategory", "");
                intent.putExtra("inst_hash", data.optString("inst_hash"));
                break;

            case "edu_post":
                // MyNotificationExtenderService stored the new post; the post list shows it.
                intent = new Intent(context, PostListActivity.class);
                break;

            case "edu_comment":
                // The post scrolls to its newest comment; back from it leads to the post list.
                intent = new Intent(context, PostViewActivity.class);
                intent.putExtra("post_id", data.optString("post_id"));
                intent.putExtra("post_type", data.optString("post_type"));
                intent.putExtra("tag", data.optString("tag"));
                intent.putExtra("community_id", data.optString("community_id"));
                // The push key is grp_hash_tag, but the extra it fills is named
                // community_hash_tag.
                intent.putExtra("community_hash_tag", data.optString("grp_hash_tag"));
                intent.putExtra("target", "comment");
                break;
        }
        if (intent == null) {
            // "home", "gallery" and any other screen: the home screen shows the push's text.
            intent = new Intent(context, HomeActivity.class);
            intent.putExtra("title", payload.title);
            intent.putExtra("message", payload.body);
        }
        intent.putExtra("src", "gcm");
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // activity; setFlags is the only flag call here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
