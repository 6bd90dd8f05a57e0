/*
 * Downloads test records and reading content from a server into the local database in two steps,
 * showing each step's state on a spinning progress button and letting the user leave only once
 * both steps have ended. onCreate starts the test step when a network is available, and every
 * outcome of the test request then starts the reading step. Each step sends the last sync id saved
 * in the "user" shared preferences. It hands any returned items to an AsyncTask that rewrites the
 * matching rows inside one transaction, and back on the main thread it saves the new sync id and a
 * next-sync timestamp and marks its button done. The button progress values act as shared state:
 * isSyncComplete reads them to gate leaving and reset, and tapping a failed button re-runs only
 * that step. Reset asks the server to restart the user's sync and, on flag 1, sets the buttons
 * spinning again and reruns the whole sequence.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.constants.URL;
import com.nortazo.db.AppDatabase;
import com.nortazo.model.ApiService;
import com.nortazo.model.AppReadingItem;
import com.nortazo.model.AppReadingResponse;
import com.nortazo.model.ResetResponse;
import com.nortazo.model.SyncTestResponse;
import com.nortazo.model.SyncTestResponse.TestItem;
import com.nortazo.network.AppUtils;
import com.nortazo.network.RetrofitClient;
import com.nortazo.newlifeclasses.R;
import com.dd.CircularProgressButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TargetSyncActivity extends Activity {

    private static final String TAG = TargetSyncActivity.class.getSimpleName();
    /**
     * Only the test and reading buttons ever reach success or error; the register and app-config
     * buttons are only set to idle or spinning, here and in resetSync.
     */
    private CircularProgressButton registerButton, appConfigSyncButton, appReadingSyncButton, testSyncButton;
    private RelativeLayout registrationLayout, appConfigLayout;
    private Button continueButton, resetButton;
    /**
     * Formats the next-sync timestamps stored in preferences; Locale.ENGLISH fixes the formatting
     * locale whatever the device language is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Loaded in startSync, not in a field initializer, so it is null until startSync runs; every
     * request and both AsyncTasks read it.
     */
    private SharedPreferences prefs;
    private String userId;
    /**
     * Each flag turns true only on its step's success path and false on its failure path; onClick
     * checks it together with the button state before allowing a retry.
     */
    private boolean testSyncDone = false, appReadingSyncDone = false;

    /**
     * With no network, startSync never runs and no click listeners are bound, so the screen only
     * shows the alert.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sync);
        Log.d(TAG, "onCreate: ");
        initViews();
        // startSync runs before bindClickListeners because the retry taps call the sync methods,
        // which need the prefs and userId that startSync loads.
        if (AppUtils.isNetworkConnected(TargetSyncActivity.this)) {
            startSync();
            bindClickListeners();
        } else {
            AppUtils.showAlert(TargetSyncActivity.this, "Network", "No Network Connection", true);
        }
    }

    private void initViews() {
        continueButton = findViewById(R.id.btnContinue);
        resetButton = findViewById(R.id.btnReset);
        registrationLayout = findViewById(R.id.rl_registration);
        appConfigLayout = findViewById(R.id.rl_appconfig);
        registerButton = findViewById(R.id.cpbRegister);
        appConfigSyncButton = findViewById(R.id.cpbAppConfigSync);
        appReadingSyncButton = findViewById(R.id.cpbAppReadingSync);
        testSyncButton = findViewById(R.id.cpbTestSync);
        registerButton.setIndeterminateProgressMode(true);
        appConfigSyncButton.setIndeterminateProgressMode(true);
        testSyncButton.setIndeterminateProgressMode(true);
        appReadingSyncButton.setIndeterminateProgressMode(true);
        // With indeterminate mode on, the indeterminate progress shows the spinning state.
        // isSyncComplete treats it as still running.
        registerButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
        appConfigSyncButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
        testSyncButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
        appReadingSyncButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
    }

    /**
     * Loads the preferences and user id that every later request sends, hides the registration,
     * app-config and reset controls, and starts the chain with the test step.
     */
    private void startSync() {
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        registrationLayout.setVisibility(View.GONE);
        appConfigLayout.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);

        syncTestList(TargetSyncActivity.this);
    }

    /**
     * All six views share one listener, which dispatches on the view id.
     */
    private void bindClickListeners() {

        continueButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        appConfigSyncButton.setOnClickListener(clickListener);
        appReadingSyncButton.setOnClickListener(clickListener);
        testSyncButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        // Taps on a button that is still spinning or already done fall through without effect, so
        // a step cannot be started twice from the UI while it shows the spinner.
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.cpbTestSync:
                    // These flags are set true when a sync finishes and false when it fails. A tap
                    // re-runs the sync only when it failed: the flag is false and the button shows
                    // its error state, not the spinner of a sync still running.
                    if (!testSyncDone && testSyncButton.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS) {
                        // Setting idle before indeterminate takes the button back from its done or
                        // error state before the spinner starts again.
                        testSyncButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
                        testSyncButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
                        syncTestList(TargetSyncActivity.this);
                    }
                    break;
                case R.id.cpbAppReadingSync:
                    if (!appReadingSyncDone && appReadingSyncButton.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS) {
                        appReadingSyncButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
                        appReadingSyncButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
                        syncAppReading(TargetSyncActivity.this);
                    }
                    break;
                // Continue goes through onBackPressed, so it obeys the same completion check as
                // the system back key.
                case R.id.btnContinue:
                    onBackPressed();
                    break;
                // Reset needs both a connection and both steps ended; otherwise it only shows a
                // toast or the network alert.
                case R.id.btnReset:
                    if (AppUtils.isNetworkConnected(TargetSyncActivity.this)) {
                        if (isSyncComplete()) {
                            resetSync();
                        } else {
                            Toast.makeText(TargetSyncActivity.this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AppUtils.showAlert(TargetSyncActivity.this, "Network", "No Network Connection", true);
                    }
                    break;
            }
        }
    };

    /**
     * super.onBackPressed is never called, so finish here is the only way this handler leaves the
     * screen; the slide animation is set right after finish so it applies to this exit.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        if (isSyncComplete()) {
            finish();
            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
        } else {
            Toast.makeText(TargetSyncActivity.this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads only the test and reading buttons. For example, test in success and reading still
     * spinning gives false; test in error and reading in success gives true.
     */
    private boolean isSyncComplete() {
        Log.d(TAG, "isSyncComplete: ");
        // Both success (done) and error count as finished. A failed sync therefore does not stop
        // the user from leaving or resetting.
        boolean appReadingFinished = appReadingSyncButton.getProgress() == CircularProgressButton.SUCCESS_STATE_PROGRESS || appReadingSyncButton.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS;
        boolean testFinished = testSyncButton.getProgress() == CircularProgressButton.SUCCESS_STATE_PROGRESS || testSyncButton.getProgress() == CircularProgressButton.ERROR_STATE_PROGRESS;
        if (appReadingFinished && testFinished) {
            Log.d(TAG, "isSyncComplete: true");
            return true;
        } else {
            Log.d(TAG, "isSyncComplete: false");
            return false;
        }
    }

    /*
    * Fetch data from server using retrofit and
    * call the data storing task
    */

    private void syncTestList(Context mContext) {
        // Sends userId and the saved max_test_sync_id, which is 0 when no earlier response stored
        // one. Retrofit delivers the callbacks below on the main thread, which is why they can
        // update the buttons directly.
        Log.d(TAG, "syncTestList: ");
        long maxTestSyncId = prefs.getLong("max_test_sync_id", 0);
        Log.d(TAG, "syncTestList: " + userId + " " + maxTestSyncId);
        ApiService apiService = RetrofitClient.createRetrofit(URL.BASEURL.getUrl()).create(ApiService.class);
        Call<SyncTestResponse> syncTestResponseCall = apiService.syncTests(userId, "YOUR_APP_KEY", maxTestSyncId);
        syncTestResponseCall.enqueue(new Callback<SyncTestResponse>() {
            @Override
            public void onResponse(Call<SyncTestResponse> call, Response<SyncTestResponse> response) {

                Log.d(TAG, "onResponse: SyncTest");
                if (response.isSuccessful()) {
                    // On status 1, the list is stored only when it is non-empty, and the task saves
                    // the server's max test id once the tests are stored. An empty list or any other
                    // status counts as having no tests and finishes the test step at once.
                    SharedPreferences.Editor editor = prefs.edit();
                    // getStatus and the other body calls assume a successful response has a body.
                    if (response.body().getStatus() == 1) {
                        List<TestItem> testItemList = response.body().getTests();
                        if (testItemList != null && testItemList.size() > 0) {

                            // The task is given the response's max id so that the id is saved only
                            // after its tests are in the database.
                            new TestSyncTask(response.body().getMaxTestId()).execute(testItemList);
                        } else {
                            Log.d(TAG, "onResponse: No record found");
                            testSyncButton.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
                            testSyncDone = true;
                            // Saving the id on an empty list moves the cursor forward, so the next
                            // request sends the server's latest id rather than the old one.
                            editor.putLong("max_test_sync_id", response.body().getMaxTestId());
                        }
                       // The reading step starts here without waiting for TestSyncTask, so the
                       // test button may still be spinning while the reading request is out.
                       syncAppReading(TargetSyncActivity.this);
                    } else {
                        Log.d(TAG, "onResponse: No test data found");
                        testSyncButton.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
                        testSyncDone = true;
                        editor.putLong("max_test_sync_id", response.body().getMaxTestId());
                        syncAppReading(TargetSyncActivity.this);
                    }
                    // The next test sync time is the same clock time on the following calendar
                    // day, formatted as yyyy-MM-dd HH:mm:ss. On the non-empty path, TestSyncTask
                    // writes the key again when it finishes.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);
                    editor.putString("test_sync_date", dateFormat.format(calendar.getTime()));
                    // The server's max test id is stored on every successful response, including a
                    // non-1 status, but only after the tests it covers are stored. The next request
                    // asks only for tests after it.
                    editor.apply();
                } else {
                    // A non-2xx answer marks both steps failed, but the reading request is still
                    // sent; its own answer later overwrites the reading button and flag.
                    Log.w(TAG, "onResponse: unsuccessful for sync test " + response.code() + " " + response.message());
                    testSyncButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
                    testSyncDone = false;
                    appReadingSyncButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
                    appReadingSyncDone = false;
                    syncAppReading(TargetSyncActivity.this);
                }
            }

            @Override
            public void onFailure(Call<SyncTestResponse> call, Throwable t) {
                // Retrofit calls onFailure for network errors and for failures while building the
                // request or reading the response. Handling matches the unsuccessful case above,
                // including starting the reading step.
                Log.w(TAG, "onFailure: syncTestList : " + t.getMessage());
                testSyncButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
                testSyncDone = false;
                appReadingSyncButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
                appReadingSyncDone = false;
                t.printStackTrace();
                syncAppReading(TargetSyncActivity.this);
            }
        });
    }

    /**
     * Builds a dedicated client instead of RetrofitClient and sends two cursors: the server-side
     * max_reading_sync_id from preferences (a String, default "0") and the highest reading id
     * already in the local database.
     */
    private void syncAppReading(final Context mContext) {
        Log.d(TAG, "syncAppReading: ");
        String maxReadingSyncId = prefs.getString("max_reading_sync_id", "0");
        // 300 seconds equals the 5-minute write timeout, so connecting, reading and writing each
        // get five minutes.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(300, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.MINUTES).connectTimeout(300, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        ApiService apiService = retrofit.create(ApiService.class);
        // The database is opened only for the max-id lookup and closed again before the request
        // goes out.
        AppDatabase.getInstance().open();
        long maxReadingId = AppDatabase.getInstance().getMaxAppReadingId();
        AppDatabase.getInstance().close();
        Log.d(TAG, "syncAppReading: " + userId + " 1208  " + maxReadingId + " " + maxReadingSyncId);
        Call<AppReadingResponse> appReadingResponseCall = apiService.getAppReadings(userId, "YOUR_APP_KEY", maxReadingId, maxReadingSyncId);
        appReadingResponseCall.enqueue(new Callback<AppReadingResponse>() {
            @Override
            public void onResponse(Call<AppReadingResponse> call, Response<AppReadingResponse> response) {

                if (response.isSuccessful()) {
                    AppReadingResponse appReadingResponse = response.body();
                    SharedPreferences.Editor editor = prefs.edit();
                    List<AppReadingItem> appReadingItems = appReadingResponse.getAppReadings();
                    Log.d(TAG, "onResponse: " + appReadingItems.size());
                    // With items, AppReadingSyncTask saves the cursor and the timestamp once they
                    // are stored. Without items, both are saved right here.
                    if (appReadingItems.size() > 0) {
                        new AppReadingSyncTask(appReadingResponse.getMaxReadingSyncId()).execute(appReadingItems);
                    } else {
                        Log.d(TAG, "onResponse: No app reading data found");
                        // An empty answer schedules the next reading sync two hours ahead, while
                        // applied readings schedule it one hour ahead (see onPostExecute below). A
                        // response handled at 10:00 therefore stores 12:00 or 11:00.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.HOUR, 2);
                        editor.putString("app_reading_sync_date", dateFormat.format(calendar.getTime()));
                        appReadingSyncButton.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
                        appReadingSyncDone = true;
                        // This key is stored as a String while max_test_sync_id is a long. Reading
                        // either with the other type's getter throws ClassCastException. With
                        // readings, AppReadingSyncTask stores it once they are applied.
                        editor.putString("max_reading_sync_id", appReadingResponse.getMaxReadingSyncId());
                    }
                    editor.apply();
                } else {
                    // Only the reading step is marked failed here; the test step's state is left
                    // as it is.
                    Log.w(TAG, "onResponse: unsuccessful for sync app reading " + response.code() + " " + response.message());
                    appReadingSyncButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
                    appReadingSyncDone = false;
                }
            }

            @Override
            public void onFailure(Call<AppReadingResponse> call, Throwable t) {
                Log.w(TAG, "onFailure: syncAppReading :" + t.getMessage());
                t.printStackTrace();
                appReadingSyncButton.setProgress(CircularProgressButton.ERROR_STATE_PROGRESS);
                appReadingSyncDone = false;
            }
        });
    }

    /**
     * Shows a modal progress dialog, asks the server to reset this user's sync, and dismisses the
     * dialog on every outcome. Saved preference cursors are not cleared here, so the rerun still
     * sends them.
     */
    private void resetSync() {
        Log.d(TAG, "resetSync: ");
        final MaterialDialog materialDialog = new MaterialDialog.Builder(TargetSyncActivity.this).title("Updating").content(R.string.please_wait).progress(true, 0).show();
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(300, TimeUnit.SECONDS).connectTimeout(300, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        ApiService apiService = retrofit.create(ApiService.class);
        Log.d(TAG, "resetSync: " + userId);
        Call<ResetResponse> resetResponseCall = apiService.resetUserSync(userId, 1208L);
        resetResponseCall.enqueue(new Callback<ResetResponse>() {
            @Override
            public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful :");
                    if (materialDialog != null && materialDialog.isShowing()) {
                        materialDialog.dismiss();
                    }
                    // Any flag other than 1 leaves the buttons as they are and only shows the
                    // toast.
                    if (response.body().getFlag() == 1) {
                        // The buttons pass through idle before spinning, so isSyncComplete reads
                        // the test and reading steps as unfinished until the rerun ends them.
                        appConfigSyncButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
                        testSyncButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
                        appReadingSyncButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
                        appConfigSyncButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
                        testSyncButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
                        appReadingSyncButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
                        // startSync reloads prefs and userId and restarts from the test step,
                        // which then chains into the reading step again.
                        startSync();
                    } else {
                        Toast.makeText(TargetSyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    Toast.makeText(TargetSyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    if (materialDialog != null && materialDialog.isShowing()) {
                        materialDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResetResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(TargetSyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                if (materialDialog != null && materialDialog.isShowing()) {
                    materialDialog.dismiss();
                }
            }
        });
    }

    /**
     * Writes one response's tests to the database on a background thread. Its onPostExecute runs
     * on the main thread only after doInBackground has returned.
     */
    private class TestSyncTask extends AsyncTask<List<TestItem>, Void, Void> {
        /**
         * Fixed at construction so that the id saved afterwards belongs to the same response as
         * the stored tests.
         */
        private final long maxTestId;

        TestSyncTask(long maxTestId) {
            this.maxTestId = maxTestId;
        }

        @Override
        protected Void doInBackground(List<TestItem>... params) {
            Log.d(TAG, "StoreTest ==> doInBackground: ");
            // The first open call is made before the count is read; each later transaction call
            // goes through the handle that open returns.
            AppDatabase.getInstance().open();
            long storedTestCount = AppDatabase.getInstance().getTestCount();
            AppDatabase.getInstance().open().beginTransaction();
            try {
                // Status 1 means delete-then-insert by test id, and any other status means delete
                // only. For example, test 7 with status 1 on a non-empty table is deleted and
                // reinserted, and with status 0 it is just deleted.
                for (TestItem test : params[0]) {
                    if (test.getStatus() == 1) {
                        // storedTestCount is counted once, before the loop. When the table started
                        // empty, no deletes are issued, even for items repeated within the same
                        // list.
                        if (storedTestCount > 0) {
                            AppDatabase.getInstance().deleteTest(test.getTestId());
                        }
                        AppDatabase.getInstance().insertTest(test);
                    } else {
                        if (storedTestCount > 0) {
                            AppDatabase.getInstance().deleteTest(test.getTestId());
                        }
                    }

                }
                // Reached only when the whole loop completes. endTransaction in finally runs
                // whether or not the loop threw.
                AppDatabase.getInstance().open().setTransactionSuccessful();
            } finally {
                AppDatabase.getInstance().open().endTransaction();
            }
            // Closed after the transaction has ended, so the connection is not released while the
            // transaction is still open.
            AppDatabase.getInstance().close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("test_sync_date", dateFormat.format(calendar.getTime()));
            editor.putLong("max_test_sync_id", maxTestId);
            editor.apply();
            testSyncButton.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
            testSyncDone = true;
        }
    }

    /**
     * Applies one response's readings on a background thread. It first clears two categories
     * inside the same transaction, so the clears and the item writes are committed together.
     */
    private class AppReadingSyncTask extends AsyncTask<List<AppReadingItem>, Void, Void> {
        private final String maxReadingSyncId;

        AppReadingSyncTask(String maxReadingSyncId) {
            this.maxReadingSyncId = maxReadingSyncId;
        }

        @Override
        protected Void doInBackground(List<AppReadingItem>... params) {
            Log.d(TAG, "StoreAppReadingData ==> doInBackground: ");
            AppDatabase.getInstance().open();
            AppDatabase.getInstance().open().beginTransaction();
            try {
                // The two categories are emptied on every non-empty response, whether or not the
                // response contains items of those categories.
                AppDatabase.getInstance().clearCategory("career_options");
                AppDatabase.getInstance().clearCategory("career_options_hin");
                for (AppReadingItem item : params[0]) {
                    // For active items, exam readings are removed by id and reference id, and
                    // other types by id alone, before reinsertion. Example: an active exam with id
                    // 12 and reference 3 triggers deleteExamReading(12, 3) and then an insert.
                    // Inactive items are deleted, and any other status is skipped.
                    if (item.getStatus().equals("active")) {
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
                // Marked successful only when every item has been applied; endTransaction below
                // runs either way.
                AppDatabase.getInstance().open().setTransactionSuccessful();
            } finally {
                AppDatabase.getInstance().open().endTransaction();
            }
            AppDatabase.getInstance().close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Calendar calendar = Calendar.getInstance();
            // One hour ahead, shorter than the two hours stored when the server returned nothing.
            calendar.add(Calendar.HOUR, 1);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("app_reading_sync_date", dateFormat.format(calendar.getTime()));
            // The server's cursor is stored only after its readings have been written, so the next
            // request continues from it.
            editor.putString("max_reading_sync_id", maxReadingSyncId);
            editor.apply();
            appReadingSyncButton.setProgress(CircularProgressButton.SUCCESS_STATE_PROGRESS);
            appReadingSyncDone = true;
        }
    }
}
