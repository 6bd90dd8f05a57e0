/*
 * Decides, for each incoming OneSignal push, whether it may be shown and, as a side effect, copies
 * its content into the local database. onNotificationProcessing first gates on the account state
 * kept in the "user" shared preferences, then branches on the payload's "screen" value; returning
 * true suppresses the notification and false lets OneSignal display it. Each branch checks
 * purchases or existing rows through the AppDatabase singleton, opening and closing it around
 * every use, and inserts tests, reading items or posts only when no row with the same key exists.
 * An exception reaching the handler's catch blocks, a missing screen key or an unknown screen ends
 * in suppression.
 */
package com.nortazo;

import android.content.SharedPreferences;
import android.util.Log;

import com.nortazo.db.AppDatabase;
import com.nortazo.model.AppReadingItem;
import com.nortazo.model.Post;
import com.nortazo.model.SyncTestResponse;
import com.nortazo.network.AppUtils;
import com.nortazo.network.DataSync;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationExtenderService extends NotificationExtenderService{

    private static final String logTag = MyNotificationExtenderService.class.getSimpleName();


    //Returning true keeps OneSignal from displaying the notification
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // The checks run in a fixed order: account gate, presence of additionalData, then the
        // screen switch. Cases that break out of the switch reach return false and are shown;
        // cases that return decide on their own, and any path out of the try without a return
        // falls to the final return true.
        Log.d(logTag,"onNotificationProcessing: ");
        SharedPreferences userPref = getSharedPreferences("user", MODE_PRIVATE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // When no mute_date is stored the default is the current time formatted to whole seconds,
        // so the parsed value is never after now and nothing is muted; for example 10:15:30.700 is
        // stored as 10:15:30, parses to 10:15:30.000, and after() returns false.
        String muteDate = userPref.getString("mute_date", sdf.format(new Date()));

        String appExpiryDate = userPref.getString("app_expiry_date","");
        // A missing account_status defaults to "0", which passes the gate below; only "2" and "3"
        // block.
        String account_status = userPref.getString("account_status","0");

        //If APP is expired do not show notification
        if (AppUtils.isAppExpired(appExpiryDate) || account_status.equals("2") || account_status.equals("3") || userPref.getString("user_id","").isEmpty()){
            return true;
        }

        // The payload's additionalData field is the custom JSON.
        OSNotificationPayload payload = receivedResult.payload;

        // Without additionalData there is no screen to route on, so the else branch suppresses the
        // notification.
        if(payload.additionalData != null) {
            Log.d(logTag, "onNotificationProcessing: Additional data :  " + payload.additionalData.toString());


            try{
                JSONObject notification_data = payload.additionalData;

                // A payload lacking "screen" skips the switch and falls through to the final
                // return true.
                if (notification_data.has("screen")){

                    switch (notification_data.get("screen").toString()) {
                        case "home":
                            return false;

                        case "exam":
                            // type is compared with Object.equals, so it matches only a String
                            // "test"; any other type breaks and the notification is shown without
                            // touching the database, while a missing type throws JSONException and
                            // suppresses it.
                            if(notification_data.get("type").equals("test")) {
                                boolean examPurchased, examExist, testExist;
                                // All lookups share one open session, and the finally closes it
                                // even when getString throws for a missing exam_id or test_hash.
                                AppDatabase.getInstance().open();
                                try {
                                    examPurchased = AppDatabase.getInstance().isPurchased("225");
                                    examExist = AppDatabase.getInstance().examExists(notification_data.getString("exam_id"));
                                    testExist = AppDatabase.getInstance().testExists(notification_data.getString("test_hash"));
                                } finally {
                                    AppDatabase.getInstance().close();
                                }

                                //Do not show the notification if exam is not purchased or not exist
                                if (!examPurchased || !examExist) {
                                    return true;
                                }

                                //Add the test if it does not exist
                                if (!testExist) {

                                    // Fields are copied from the payload with fixed local values
                                    // for attempt, new and sync status; a missing key throws
                                    // JSONException, and a non-numeric exam_id, test_status,
                                    // total_ques or total_time makes parseInt throw, either of
                                    // which ends in suppression with no insert.
                                    SyncTestResponse.TestItem testItem = new SyncTestResponse.TestItem();
                                    testItem.setExamId(Integer.parseInt(notification_data.get("exam_id").toString()));
                                    testItem.setTestName(notification_data.get("test_name").toString());
                                    testItem.setTestHash(notification_data.get("test_hash").toString());
                                    testItem.setExplanation(notification_data.get("test_desc").toString());
                                    testItem.setStatus(Integer.parseInt(notification_data.get("test_status").toString()));
                                    testItem.setCreatedDate(notification_data.get("add_date").toString());
                                    testItem.setAttemptStatus(0);
                                    testItem.setQuestionCount(Integer.parseInt(notification_data.get("total_ques").toString()));
                                    testItem.setDuration(Integer.parseInt(notification_data.get("total_time").toString()));
                                    testItem.setNewStatus(1);
                                    testItem.setSyncStatus(0);

                                    AppDatabase.getInstance().open();
                                    AppDatabase.getInstance().insertTest(testItem);
                                    AppDatabase.getInstance().close();
                                }
                            }
                            // Reached after a successful check or insert, this break leads to
                            // showing the notification.
                            break;

                        case "content_scr":
                            return false;

                        case "app_reading":
                            boolean examPurchased, caPurchased, fePurchased, subcategoryExist;
                            long numRows;
                            // Every purchase flag and the reading count are read in one session
                            // before the category is known; a missing subcategory or hash key
                            // therefore throws for any category and suppresses the notification.
                            AppDatabase.getInstance().open();
                            try {
                                examPurchased = AppDatabase.getInstance().isPurchased("225");
                                caPurchased = AppDatabase.getInstance().isPurchased("229");
                                fePurchased = AppDatabase.getInstance().isPurchased("231");
                                subcategoryExist = AppDatabase.getInstance().examExists(notification_data.getString("subcategory"));
                                numRows = AppDatabase.getInstance().getAppReadingCount(notification_data.getString("hash"));
                            } finally {
                                AppDatabase.getInstance().close();
                            }

                            //If notification is related to exam
                            if(notification_data.getString("category").equals("exam")){
                                if (examPurchased == false || subcategoryExist == false){
                                    return true;
                                }

                                // A zero count for the hash means the item is new; a repeated push
                                // for the same hash is still shown but not inserted twice.
                                if (numRows == 0)
                                    insertAppReadingData(notification_data);

                            }else if(notification_data.getString("category").startsWith("CA_")){
                                if (caPurchased == false){
                                    return true;
                                }

                                if (numRows == 0)
                                    insertAppReadingData(notification_data);
                            }else if(notification_data.getString("category").startsWith("FE_")){
                                if (fePurchased == false){
                                    return true;
                                }

                                if (numRows == 0)
                                    insertAppReadingData(notification_data);
                            }
                            else{
                                // Categories outside the three families are stored and shown
                                // without any purchase check.
                                if (numRows == 0)
                                    insertAppReadingData(notification_data);
                            }

                            break;

                        case "career_options":

                            boolean careerDeskPurchased;
                            long dbCount;
                            AppDatabase.getInstance().open();
                            try {
                                // Career items are gated on purchase 227 and deduplicated by hash
                                // through the same app-reading count and insert used by
                                // app_reading.
                                careerDeskPurchased = AppDatabase.getInstance().isPurchased("227");
                                dbCount = AppDatabase.getInstance().getAppReadingCount(notification_data.get("hash").toString());
                            } finally {
                                AppDatabase.getInstance().close();
                            }

                            if (careerDeskPurchased == false){
                                return true;
                            }
                            //Add values to database
                            if(dbCount == 0)
                                insertAppReadingData(notification_data);
                            break;

                        case "career_exchange":
                            // Calls the career response sync and then shows the notification; the
                            // call's outcome does not affect the decision unless it throws.
                            DataSync.syncCareerResponses(getApplicationContext());
                            break;

                        case "edu_post":

                            try{
                                // mute_date holds the end of a mute period, and while it lies in
                                // the future posts are suppressed. An unparseable value only logs
                                // the ParseException, and the post is treated as unmuted.
                                Date mutedUntil = sdf.parse(muteDate);
                                Date now = new Date();
                                //If now is later than mutedUntil, the notification is not muted
                                boolean muted = mutedUntil.after(now);

                                //if notification on mute
                                if(muted == true){
                                    Log.i(logTag,"onNotificationProcessing: Notification is muted by the user");
                                    return true;
                                }
                            }catch (ParseException p){
                                Log.e(logTag,"onNotificationProcessing: "+p.getMessage());
                            }

                            /*
                                1- Check if community id has been already added in app
                                2- If user is not a member of the community the post should be rejected
                             */
                            boolean communityAdded, postAdded;
                            AppDatabase.getInstance().open();
                            try {
                                // A post is accepted only for a community already stored locally,
                                // and post_id doubles as the duplicate check before inserting.
                                communityAdded = AppDatabase.getInstance().communityExists(notification_data.getString("community_id"));
                                postAdded = AppDatabase.getInstance().postExists(notification_data.getString("post_id"));
                            } finally {
                                AppDatabase.getInstance().close();
                            }
                            if (communityAdded){
                                //add the post if not already added
                                if (!postAdded){
                                    //Notification data
                                    Post post = new Post();
                                    // getInt and getString throw JSONException for any absent key,
                                    // so a payload missing one field, even reserve1, is suppressed
                                    // and nothing is inserted.
                                    post.setPostId(notification_data.getInt("post_id"));
                                    post.setCommunityId(notification_data.getString("community_id"));
                                    post.setTitle(notification_data.getString("title"));
                                    post.setDescription(notification_data.getString("desc"));
                                    post.setUserId(notification_data.getString("user_id"));
                                    post.setFirstName(notification_data.getString("fname"));
                                    post.setLastName(notification_data.getString("lname"));
                                    post.setOrg(notification_data.getString("org"));
                                    post.setJobTitle(notification_data.getString("job_title"));
                                    post.setCity(notification_data.getString("city"));
                                    post.setUserImage(notification_data.getString("user_image"));
                                    post.setImageUrl(notification_data.getString("post_image"));
                                    post.setPostType(notification_data.getString("post_type"));
                                    post.setCreatedDate(notification_data.getString("post_date"));
                                    post.setVideoUrl(notification_data.getString("video_url"));
                                    // Counters and per-user flags start at zero for a freshly
                                    // inserted row rather than coming from the payload.
                                    post.setUpvoteCount(0L);
                                    post.setCommentCount(0L);
                                    post.setShareCount(0L);
                                    post.setViewCount(0L);
                                    post.setSaveCount(0L);
                                    post.setTag(notification_data.getString("tag"));

                                    post.setStatus(notification_data.getString("status"));
                                    post.setReward(notification_data.getString("reward"));
                                    post.setCorrectResponse(notification_data.getString("correct_response"));
                                    post.setQuesAttemptFlag(0);
                                    post.setReadStatus(0);
                                    post.setBookmarked(0);
                                    post.setAttemptMessage(notification_data.getString("attempt_msg"));
                                    post.setAppId(notification_data.getString("app_id"));
                                    post.setReserve1(notification_data.getString("reserve1"));
                                    post.setHashTag(notification_data.getString("grp_hash_tag"));

                                    AppDatabase.getInstance().open();
                                    AppDatabase.getInstance().insertPost(post);
                                    AppDatabase.getInstance().close();
                                    // Both the insert path and the already-present path break, so
                                    // the post notification is shown either way.
                                    break;
                                }else{
                                    Log.d(logTag ,"onNotificationProcessing: Post already exist");
                                    break;
                                }
                            }else{
                                // Posts for communities not stored in the app are suppressed.
                                return true;
                            }

                        case "edu_comment":
                            try{
                                // Comments use the same mute window as posts, read from the same
                                // mute_date.
                                Date mutedUntil = sdf.parse(muteDate);
                                Date now = new Date();
                                //If now is later than mutedUntil, the notification is not muted
                                boolean muted = mutedUntil.after(now);

                                //if notification on mute
                                if(muted == true){
                                    Log.i(logTag,"onNotificationProcessing: Notification is muted by the user");
                                    return true;
                                }
                            }catch (ParseException p){
                                Log.e(logTag,"onNotificationProcessing: "+p.getMessage());
                            }

                            //Show the notification only if the post exists in the app
                            boolean isPostExist;
                            AppDatabase.getInstance().open();
                            try {
                                isPostExist = AppDatabase.getInstance().postExists(notification_data.getString("post_id"));
                            } finally {
                                AppDatabase.getInstance().close();
                            }
                            // A comment is shown only when its post_id already has a local post; a
                            // missing post_id throws and also suppresses.
                            if (!isPostExist) {
                                //Do not create notification
                                return true;
                            }
                            break;

                        case "notification":
                            return false;

                        case "gallery":
                            return false;

                        default:
                            // Any screen value not listed above is suppressed.
                            return true;

                    }

                    //Show the notification
                    return false;
                }

            } catch (JSONException e) {
                // JSON errors from any branch end here and, with no return in the handler, fall to
                // the final return true.
                Log.e(logTag,"onNotificationProcessing: JSONException : "+e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                // Other exceptions, such as NumberFormatException from parseInt, are handled the
                // same way and suppress the notification.
                Log.e(logTag,"onNotificationProcessing: Exception : "+e.getMessage());
            }
        }else {
            Log.w(logTag, "onNotificationProcessing: no additional data available don't show the notification : ");
            return true;
        }

        //Do not show the notification
        return true;
    }

    /**
     * Builds an AppReadingItem from the payload keys hash, title, category, subcategory, type,
     * add_date, content and url and inserts it. Errors are caught and logged here, so a failed
     * insert never changes the caller's decision to show the notification.
     */
    private void insertAppReadingData(JSONObject notification_data){
        Log.d(logTag,"insertAppReadingData: ");
        try {
            AppReadingItem appReadingItem = new AppReadingItem();
            appReadingItem.setHash(notification_data.get("hash").toString());
            appReadingItem.setTitle(notification_data.get("title").toString());
            appReadingItem.setCategory(notification_data.get("category").toString());
            appReadingItem.setSubcategory(notification_data.get("subcategory").toString());
            appReadingItem.setType(notification_data.get("type").toString());
            appReadingItem.setAddDate(notification_data.get("add_date").toString());
            appReadingItem.setId(0);
            appReadingItem.setContent(notification_data.get("content").toString());
            appReadingItem.setReadStatus(0);
            appReadingItem.setUrl(notification_data.getString("url"));

            AppDatabase.getInstance().open();
            AppDatabase.getInstance().insertAppReading(appReadingItem);
            AppDatabase.getInstance().close();
        }catch (JSONException e){
            Log.e(logTag,"insertAppReadingData: "+e.getMessage());
            e.printStackTrace();
        }catch(Exception ex){
            Log.e(logTag,"Exception  : "+ex.getMessage());
        }
    }
}
