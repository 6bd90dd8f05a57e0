/*
 * Pulls incremental updates for tests, careers, app readings and posts from remote services and
 * mirrors them into the local AppDatabase. Each public method reads its resume point from the
 * "user" preferences or from the local database, enqueues one asynchronous Retrofit call, and
 * handles the reply in a callback. Careers and posts are written in that callback inside a
 * transaction, while tests and readings are handed to an AsyncTask that writes them off the main
 * thread. The methods record next-due times (test_sync_date, app_reading_sync_date,
 * post_sync_date) but never read them. A failed or non-2xx call is logged and leaves every cursor
 * unchanged, so the next call asks for the same range.
 */
package com.nortazo.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.nortazo.constants.URL;
import com.nortazo.model.ApiService;
import com.nortazo.model.AppReadingItem;
import com.nortazo.model.AppReadingResponse;
import com.nortazo.model.Career;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.CareerQueryResponse;
import com.nortazo.model.Post;
import com.nortazo.model.PostResponse;
import com.nortazo.model.SyncTestResponse;
import com.nortazo.db.AppDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataSync {
    private static final String TAG = DataSync.class.getSimpleName();
    /**
     * Shared by every sync method: each call points it at the "user" preferences file before
     * enqueuing, and the callbacks and background tasks read it later through this field.
     */
    private static SharedPreferences prefs;
    /**
     * One formatter serves every next-due time; the English locale keeps the output independent of
     * the device locale, and HH gives 24-hour time with seconds.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Sends max_test_sync_id (0 on a first run) and stores returned tests in the background. On
     * any 2xx response it sets the next due date and moves the cursor forward, once the returned
     * tests are stored.
     */
    public static void syncTestList(final Context context) {
        Log.d(TAG, "syncTestList: ");
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", "");
        long syncId = prefs.getLong("max_test_sync_id", 0);
        ApiService service = RetrofitClient.createRetrofit(URL.BASEURL.getUrl()).create(ApiService.class);
        Log.d(TAG, "syncTestList: " + userId + " " + syncId);
        Call<SyncTestResponse> call = service.syncTests(userId, "YOUR_API_KEY", syncId);
        call.enqueue(new Callback<SyncTestResponse>() {
            @Override
            public void onResponse(Call<SyncTestResponse> call, Response<SyncTestResponse> response) {
                Log.d(TAG, "onResponse: SyncTest");
                if (response.isSuccessful()) {
                    // This editor carries the due date in every 2xx case, and the new cursor too
                    // except when tests go to StoreTestTask, which gets its own editor; it is
                    // applied at the end of this branch.
                    SharedPreferences.Editor editor = prefs.edit();
                    // A status other than 1 still moves the cursor to whatever max id the body
                    // reports, without storing anything.
                    if (response.body().getStatus() == 1) {
                        List<SyncTestResponse.TestItem> testList = response.body().getTests();
                        // A null or empty list takes the same path as a status other than 1:
                        // nothing is stored and the cursor moves at once.
                        if (testList != null && testList.size() > 0) {
                            Log.d(TAG, "onResponse: test size " + testList.size());
                            // The task runs after this callback has returned, so it saves the
                            // cursor itself once the test rows are written.
                            new StoreTestTask(prefs.edit().putLong("max_test_sync_id", response.body().getMaxTestId())).execute(testList);
                        } else {
                            Log.d(TAG, "onResponse: No record found");
                            editor.putLong("max_test_sync_id", response.body().getMaxTestId());
                        }
                    } else {
                        Log.d(TAG, "onResponse: No test data found");
                        editor.putLong("max_test_sync_id", response.body().getMaxTestId());
                    }

                    // The next test sync is due one calendar day after this reply, whichever
                    // branch ran, and this is applied right away, possibly before StoreTestTask
                    // has stored the tests.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);
                    editor.putString("test_sync_date", dateFormat.format(calendar.getTime()));
                    editor.apply();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful for sync test " + response.code() + " " + response.message());
                }

            }

            @Override
            public void onFailure(Call<SyncTestResponse> call, Throwable t) {
                // As with a non-2xx reply, no preference is touched, so the same max_test_sync_id
                // is sent next time.
                Log.w(TAG, "onFailure: syncTestList : " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches career updates newer than the highest career query id already stored and applies
     * them in one transaction on the callback thread. It keeps no preference cursor, so its resume
     * point moves only as rows are written, and it records no next-due time.
     */
    public static void syncCareerResponses(Context context) {
        Log.d(TAG, "syncCareerQueryResponse: ");
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        final String userId = prefs.getString("user_id", "");
        final ApiService apiService = RetrofitClient.createRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(ApiService.class);

        // The database is opened only to read the resume id; the reply is handled later, after
        // this method has returned.
        AppDatabase.getInstance().open();
        final long lastSyncId = AppDatabase.getInstance().getMaxCareerQueryId();
        AppDatabase.getInstance().close();

        Call<CareerQueryResponse> call = apiService.getCareerQueries(userId, 1208L, 0, lastSyncId);
        call.enqueue(new Callback<CareerQueryResponse>() {
            @Override
            public void onResponse(Call<CareerQueryResponse> call, Response<CareerQueryResponse> response) {
                Log.d(TAG, "onResponse: ");

                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    CareerQueryResponse resp = response.body();
                    // Institutes are looked at only when at least one career arrives, so a reply
                    // with institutes but no careers changes nothing.
                    if (resp.getCareers().size() > 0) {
                        AppDatabase.getInstance().open();
                        // All deletes and inserts below share this transaction; if any throws,
                        // endTransaction runs without setTransactionSuccessful and the whole batch
                        // is rolled back.
                        AppDatabase.getInstance().open().beginTransaction();
                        try {
                            for (Career career : resp.getCareers()) {
                                // Each career is replaced by id: one with isDeleted 1 is only
                                // removed, any other is removed and inserted again, so a career
                                // sent twice still leaves one row.
                                if (career.getIsDeleted() == 1) {
                                    AppDatabase.getInstance().deleteCareer(career.getId());
                                } else {
                                    AppDatabase.getInstance().deleteCareer(career.getId());
                                    AppDatabase.getInstance().insertCareer(career);
                                }
                            }
                            // A non-empty institute list replaces every stored institute; an empty
                            // one leaves the stored institutes as they are.
                            if (resp.getCareerInstitutes().size() > 0) {
                                AppDatabase.getInstance().deleteCareerInstitutes();
                                for (CareerInstitute careerInstitute : resp.getCareerInstitutes()) {
                                    AppDatabase.getInstance().insertCareerInstitute(careerInstitute);
                                }
                            } else {
                                Log.d(TAG, "onResponse: No career institutes available");
                            }
                            AppDatabase.getInstance().open().setTransactionSuccessful();
                        } finally {
                            AppDatabase.getInstance().open().endTransaction();
                        }
                        AppDatabase.getInstance().close();
                    } else {
                        Log.d(TAG, "onResponse: No comment found");
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<CareerQueryResponse> call, Throwable t) {
                Log.e(TAG, "onFailure:  updateCareerResponse :  " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends two resume points: the highest local app reading id, and max_reading_sync_id (default
     * "0"). Storing happens in a background task, which saves the new sync id once the readings
     * are stored, and the next sync is due two hours later.
     */
    public static void syncAppReading(Context context) {
        Log.d(TAG, "syncAppReading: ");
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        final String userId = prefs.getString("user_id", "");
        final String syncId = prefs.getString("max_reading_sync_id", "0");
        ApiService service = RetrofitClient.createRetrofit(URL.BASEURL.getUrl()).create(ApiService.class);

        AppDatabase.getInstance().open();
        // Highest reading id stored locally, sent alongside the preference cursor so the server
        // gets both resume points.
        long appReadingId = AppDatabase.getInstance().getMaxAppReadingId();
        AppDatabase.getInstance().close();


        Log.d(TAG, "syncAppReading: " + userId + " 1208  " + syncId);
        Call<AppReadingResponse> call = service.getAppReadings(userId, "YOUR_API_KEY", appReadingId, syncId);
        call.enqueue(new Callback<AppReadingResponse>() {
            @Override
            public void onResponse(Call<AppReadingResponse> call, Response<AppReadingResponse> response) {
                if (response.isSuccessful()) {
                    AppReadingResponse appReadingResponse = response.body();
                    List<AppReadingItem> readingList = appReadingResponse.getAppReadings();
                    Log.d(TAG, "Size : " + readingList.size());
                    // This editor carries the due date, plus the cursor only when the list is
                    // empty; when readings arrive, the task holds a separate editor for the
                    // cursor.
                    SharedPreferences.Editor editor = prefs.edit();
                    if (readingList.size() > 0) {
                        // The task clears two categories and rewrites the readings off the main
                        // thread, applying its cursor editor when its transaction ends.
                        new StoreAppReadingTask(prefs.edit().putString("max_reading_sync_id", appReadingResponse.getMaxReadingSyncId())).execute(readingList);
                    } else {
                        Log.d(TAG, "onResponse: No app reading data found");
                        // With no readings to store, the cursor is saved at once.
                        editor.putString("max_reading_sync_id", appReadingResponse.getMaxReadingSyncId());
                    }

                    Calendar calendar = Calendar.getInstance();
                    // Calendar.HOUR adds two hours to the current time, rolling into the next day
                    // if needed, and the due time is applied here, possibly before the task
                    // finishes.
                    calendar.add(Calendar.HOUR, 2);
                    editor.putString("app_reading_sync_date", dateFormat.format(calendar.getTime()));
                    editor.apply();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful for sync app reading " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<AppReadingResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: syncAppReading :" + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends the preferred community ids, the last stored post id and user_max_post_sync_id. The
     * sync cursor is saved after the returned posts are written in one transaction.
     * post_sync_date is only set when posts arrived.
     */
    public static void syncPosts(Context context) {
        Log.d(TAG, "syncPosts: ");
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        final String userId = prefs.getString("user_id", "");
        ApiService service = RetrofitClient.createRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(ApiService.class);

        AppDatabase.getInstance().open();
        // Preferred community ids and the highest post id already stored are read before the call
        // and sent with it.
        String communityIds = AppDatabase.getInstance().getPrefCommunityIds();
        long postId = AppDatabase.getInstance().getLastPostId();
        AppDatabase.getInstance().close();
        final String syncId = prefs.getString("user_max_post_sync_id", "0");

        Log.d(TAG, "syncPosts: prefCommunityIds :" + communityIds);
        long limit = 0;
        Call<PostResponse> call = service.getPosts(userId, 1208L, communityIds, limit, postId, syncId);

        call.enqueue(new Callback<PostResponse>() {
            @Override
            public void onResponse(Call<PostResponse> call, Response<PostResponse> response) {
                Log.d(TAG, "onResponse: syncPosts");
                if (response.isSuccessful()) {
                    PostResponse postResponse = response.body();
                    List<Post> posts = postResponse.getPosts();
                    Log.d(TAG, "onResponse: size :" + posts.size());
                    if (posts.size() > 0) {
                        AppDatabase.getInstance().open();
                        // Read once, before any post of this batch is written, so every post is
                        // compared with the same pre-batch maximum.
                        long maxPostId = AppDatabase.getInstance().getMaxPostId();
                        Log.d(TAG, "onResponse: max post id : " + maxPostId);
                        // Posts newer than the stored maximum are flagged 0, older ones 1
                        AppDatabase.getInstance().open().beginTransaction();
                        try {
                            // Walks from the last element to the first, so posts are inserted in
                            // the reverse of the order the server listed them.
                            for (int i = posts.size(); i > 0; i--) {
                                Post p = posts.get(i - 1);
                                // With a stored maximum of 500, post 501 gets read status 0 while
                                // posts 500 and 480 get 1, since only a strictly greater id counts
                                // as new.
                                if (p.getPostId() > maxPostId) {
                                    p.setReadStatus(0);
                                } else {
                                    p.setReadStatus(1);
                                }
                                // Every returned post is removed first, and only "publish" posts
                                // are put back. A post whose status changed, or that has none, is
                                // therefore dropped locally. A write that throws rolls the whole
                                // batch back.
                                AppDatabase.getInstance().deletePost(p.getPostId());
                                if ("publish".equals(p.getStatus())) {
                                    AppDatabase.getInstance().insertPost(p);
                                }
                            }
                            AppDatabase.getInstance().open().setTransactionSuccessful();
                        } finally {
                            AppDatabase.getInstance().open().endTransaction();
                        }
                        AppDatabase.getInstance().close();

                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, 5);
                        SharedPreferences.Editor editor1 = prefs.edit();
                        editor1.putString("post_sync_date", dateFormat.format(calendar.getTime()));
                        editor1.apply();
                    } else {
                        Log.d(TAG, "onResponse: sync posts no record found");
                    }
                    // Runs for every 2xx reply, with or without posts, so the server's max sync id
                    // is saved even when nothing was stored; if a post write throws, this line is
                    // not reached.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("user_max_post_sync_id", postResponse.getMaxSyncId());
                    editor.apply();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful sync posts : " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<PostResponse> call, Throwable t) {
                // Only the message is logged; cursor and due date stay unchanged, so the next call
                // resends the same ids.
                Log.e(TAG, "onFailure: syncPosts :" + t.getMessage());
            }
        });
    }


    /**
     * Writes one batch of app readings in a single transaction off the main thread, then applies
     * the cursor editor it was given.
     */
    private static class StoreAppReadingTask extends AsyncTask<List<AppReadingItem>, Void, Void> {
        private final SharedPreferences.Editor cursor;

        StoreAppReadingTask(SharedPreferences.Editor cursor) {
            this.cursor = cursor;
        }

        @Override
        protected Void doInBackground(List<AppReadingItem>... lists) {
            Log.d(TAG, "StoreAppReadingData ==> doInBackground: ");
            AppDatabase.getInstance().open();
            AppDatabase.getInstance().open().beginTransaction();
            try {
                // Both categories are emptied at the start of every batch, inside the same
                // transaction, so a rolled-back batch leaves them in place too.
                AppDatabase.getInstance().clearCategory("career_options");
                AppDatabase.getInstance().clearCategory("career_options_hin");

                // Only the first list passed to execute is read; the one caller, syncAppReading,
                // passes exactly one.
                for (AppReadingItem item : lists[0]) {
                    if (item.getStatus().equals("active")) {
                        // Exam readings are removed by id together with their reference id, other
                        // types by id alone, and either kind is then inserted again, so an update
                        // replaces the old row.
                        if (item.getType().equals("exam")) {
                            AppDatabase.getInstance().deleteExamReading(item.getId(), item.getReferenceId());
                            AppDatabase.getInstance().insertAppReading(item);
                        } else {
                            AppDatabase.getInstance().deleteAppReading(item.getId());
                            AppDatabase.getInstance().insertAppReading(item);
                        }
                    } else if (item.getStatus().equals("inactive")) {
                        AppDatabase.getInstance().deleteAppReading(item.getId());
                    }
                }

                AppDatabase.getInstance().open().setTransactionSuccessful();
            } finally {
                AppDatabase.getInstance().open().endTransaction();
            }
            AppDatabase.getInstance().close();
            // Saved only once the batch is stored, so a batch that is not is fetched again.
            cursor.apply();

            return null;
        }
    }

    /**
     * Writes one batch of tests in a single transaction off the main thread, then applies the
     * cursor editor it was given.
     */
    private static class StoreTestTask extends AsyncTask<List<SyncTestResponse.TestItem>, Void, Void> {
        private final SharedPreferences.Editor cursor;

        StoreTestTask(SharedPreferences.Editor cursor) {
            this.cursor = cursor;
        }

        @Override
        protected Void doInBackground(List<SyncTestResponse.TestItem>... testLists) {
            Log.d(TAG, "StoreTest ==> doInBackground: ");
            AppDatabase.getInstance().open();
            // Read once before the loop; when it is 0 or below, no deletes run, so status-1 tests
            // are inserted directly and all other tests are skipped.
            long testMaxId = AppDatabase.getInstance().getMaxTestId();

            AppDatabase.getInstance().open().beginTransaction();
            try {
                for (SyncTestResponse.TestItem testItem : testLists[0]) {
                    // A status of 1 replaces the stored copy of the test by id; any other status
                    // only removes that copy.
                    if (testItem.getStatus() == 1) {
                        if (testMaxId > 0) {
                            AppDatabase.getInstance().deleteTest(testItem.getTestId());
                        }
                        AppDatabase.getInstance().insertTest(testItem);
                    } else {
                        if (testMaxId > 0) {
                            AppDatabase.getInstance().deleteTest(testItem.getTestId());
                        }
                    }
                }
                AppDatabase.getInstance().open().setTransactionSuccessful();
            } finally {
                AppDatabase.getInstance().open().endTransaction();
            }
            AppDatabase.getInstance().close();
            // Saved only once the batch is stored, so a batch that is not is fetched again.
            cursor.apply();

            return null;
        }
    }
}
