/*
 * Shows the mock tests of one exam from the local database and lets the user open an unattempted
 * test or fetch the result of an attempted one. onCreateView reads the fragment arguments, then
 * merges a "date"-ordered query and a "seq"-ordered query into the shared tests list that
 * TestAdapter binds. Depending on examId, setupData either runs syncTestList at once behind a
 * progress dialog or calls checkTestSync, which hands syncing to DataSync once the stored sync
 * date has passed. A sync response is written by StoreTestTask off the main thread, which then
 * reloads the list and refreshes or creates the adapter. selectedIndex and resultCall are shared
 * between row clicks and fetchResult.
 */
package com.nortazo;

import itemanim.recycler.effects.adapters.AnimatedAdapterWrapper;
import itemanim.recycler.effects.animators.ListItemAnimator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.db.AppDatabase;
import com.nortazo.model.ApiService;
import com.nortazo.model.ResultResponse;
import com.nortazo.model.SyncTestResponse;
import com.nortazo.network.AppUtils;
import com.nortazo.network.DataSync;
import com.nortazo.network.PendingCache;
import com.nortazo.network.RetrofitClient;
import com.nortazo.constants.URL;
import com.nortazo.newlifeclasses.R;
import com.nortazo.tab.ResultActivity;
import com.nortazo.tab.TestActivity;
import com.nortazo.util.DividerDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TestListFragment extends Fragment {
    private static final String TAG = TestListFragment.class.getSimpleName();
    /**
     * Combined list read by TestAdapter on every bind; loadTestList and StoreTestTask replace the
     * whole field, so the adapter always sees the latest list.
     */
    private List<SyncTestResponse.TestItem> tests;
    private TestAdapter adapter;
    private RecyclerView recyclerView;
    private TextView noRecordText = null;
    private View rootView;
    boolean enabled = true;
    /**
     * examId filters every database query and decides between an immediate sync and checkTestSync;
     * category is only forwarded to TestActivity.
     */
    private String category = "", examId = "";
    /**
     * Position of the last clicked row; fetchResult and its callback read tests at this index, so
     * it must be set before fetchResult runs.
     */
    private int selectedIndex = 0;
    private String subcategory = null;
    /**
     * Created in setupData before any other use; the same pattern formats the cutoff and sync
     * dates and parses each test's created date.
     */
    private SimpleDateFormat dateFormat;
    private SharedPreferences prefs;
    private String userId = "", source = "";
    /**
     * Pending result request, or null when none; set by fetchResult, cleared in both callbacks,
     * and cancelled from the dialog or when an unattempted test is opened.
     */
    private Call<ResultResponse> resultCall=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Keeps the soft keyboard hidden while the list is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.recycler_list, container, false);
        RelativeLayout layout = rootView.findViewById(R.id.include1);
        layout.setVisibility(View.GONE);
        // initViews must run first: setupData needs examId from the arguments and the RecyclerView
        // with its layout manager.
        initViews();
        setupData();

        return rootView;
    }

    private void initViews() {
        noRecordText = rootView.findViewById(R.id.norecord);
        Bundle arguments = getArguments();
        // The fragment must be created with arguments holding these keys; examId is later compared
        // with equals, so "exam_id" is required.
        category = arguments.getString("category");
        examId = arguments.getString("exam_id");
        subcategory = arguments.getString("subcategory");
        source = arguments.getString("src");
        Log.d(TAG, "initView: Exam " + category);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setupData() {
        // Locale.ENGLISH keeps the formatted and parsed text independent of the device locale, so
        // stored dates compare the same way on every device.
        dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Falls back to an empty string when no user is stored; the value is sent as-is to the
        // result request.
        userId = prefs.getString("user_id", "");
        loadTestList();

        // For this exam id a sync runs every time the view is created, behind a dialog that cannot
        // be cancelled; other ids sync only when the stored date is due.
        if (examId.equals("99999")) {
            syncTestList(getActivity());
        } else {
            checkTestSync();
        }

    }

    private void loadTestList() {
        // The cutoff is the moment seven days before now, formatted in the same pattern as the
        // stored dates so the database can compare them as text or dates.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        String cutoffDate = dateFormat.format(calendar.getTime());
        // The database is opened around both queries and closed before the list is used.
        AppDatabase.getInstance().open();
        tests = AppDatabase.getInstance().getTests(examId, cutoffDate, "seq");
        List<SyncTestResponse.TestItem> testItems = AppDatabase.getInstance().getTests(examId, cutoffDate, "date");
        AppDatabase.getInstance().close();
        // Date-ordered tests are listed ahead of the sequence-ordered ones
        tests.addAll(0, testItems);

        // The adapter is created only when tests exist; otherwise it stays null and the
        // placeholder text is shown, so StoreTestTask can still create it after a sync.
        if (tests.size() > 0) {
            adapter = new TestAdapter();
            recyclerView.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.divider));
            recyclerView.setItemAnimator(new ListItemAnimator());
            recyclerView.setAdapter(new AnimatedAdapterWrapper(adapter));

        } else {
            noRecordText.setVisibility(View.VISIBLE);
            noRecordText.setText("No mock tests available");
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the selected test's result behind a cancellable progress dialog; on
     * status "1" it stores the comments in PendingCache and opens ResultActivity with the totals,
     * while any other outcome shows a toast.
     */
    private void fetchResult() {
        Log.d(TAG, "getResult: ");
        final MaterialDialog dialog = (new MaterialDialog.Builder(getActivity()))
                .title("Loading Result")
                .content(R.string.please_wait)
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling from the back key stops the request only once it has been
                        // enqueued.
                        if (resultCall != null && resultCall.isExecuted()) {
                            resultCall.cancel();
                        }
                    }
                })
                .show();
        // Builds its own client with five-minute read, write and connect timeouts instead of the
        // shared RetrofitClient used by syncTestList.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(5L, TimeUnit.MINUTES).writeTimeout(5L, TimeUnit.MINUTES).connectTimeout(5L, TimeUnit.MINUTES).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(URL.BASEURL.getUrl()).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        ApiService apiService = retrofit.create(ApiService.class);
        resultCall = apiService.getResult(userId, tests.get(selectedIndex).getTestId(), tests.get(selectedIndex).getQuestionCount(), "");
        resultCall.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                Log.d(TAG, "onResponse: ");
                // Clearing the call first lets the next click on an attempted test start a new
                // request.
                resultCall=null;
                if (response.isSuccessful()) {
                    ResultResponse result = response.body();
                    // The status is compared as the string "1"; any other value only shows an
                    // error toast.
                    if (result.getStatus().equals("1")) {
                        PendingCache.setComments(result.getComments());
                        // getActivity returns null once the fragment is detached, in which case
                        // the result is dropped and only logged.
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), ResultActivity.class);
                            intent.putExtra("test_id", tests.get(selectedIndex).getTestId());
                            // ResultActivity receives question count and duration as String
                            // extras, while TestActivity receives the raw values.
                            intent.putExtra("tot_ques", tests.get(selectedIndex).getQuestionCount() + "");
                            intent.putExtra("tot_time", tests.get(selectedIndex).getDuration() + "");
                            intent.putExtra("activity", "TestListFragment");
                            intent.putExtra("src", source);
                            intent.putExtra("tot_correct", result.getTotalCorrect());
                            intent.putExtra("tot_wrong", result.getTotalWrong());
                            startActivity(intent);
                        } else {
                            Log.e(TAG, "onResponse: Activity destroyed : ");
                        }

                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Error In getting Result", Toast.LENGTH_SHORT).show();
                    }
                    // On a successful HTTP reply the dialog is dismissed after navigation or the
                    // toast, and only while still attached.
                    if (getActivity() != null && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    // Non-2xx replies end here; the body is not read.
                    Log.w(TAG, "onResponse: getResult failed : " + response.code() + " " + response.message());
                    if (getActivity() != null) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // Retrofit also calls onFailure when the call is cancelled, so a cancel from the
                // dialog or a row click still shows the error toast if attached.
                Log.e(TAG, "onFailure: getResult : " + t.getMessage());
                t.printStackTrace();
                resultCall=null;
                if (getActivity() != null) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Binds rows from the outer tests field on each call, so replacing that field and calling
     * notifyDataSetChanged redraws the list.
     */
    private class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestViewHolder> {
        @Override
        public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.testlistitem, parent, false);
            return new TestViewHolder(v);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(TestViewHolder holder, final int position) {
            holder.testName.setText(tests.get(position).getTestName());
            holder.questionCount.setText(tests.get(position).getQuestionCount() + " Question");
            holder.timeText.setText(tests.get(position).getDuration() + " Minutes");
            // Only the first line of the explanation is shown; for example "a\nb" shows "a", while
            // an explanation of only "\n" splits into an empty array and hides the view.
            String explains[] = tests.get(position).getExplanation().split("\n");
            if (explains.length > 0) {
                holder.explanation.setText(explains[0]);
                holder.explanation.setVisibility(View.VISIBLE);
            } else {
                holder.explanation.setVisibility(View.GONE);
            }
            // Attempt status 0 marks an unattempted test and gets one colour; every other status
            // gets the second.
            if (tests.get(position).getAttemptStatus() == 0) {
                holder.testName.setTextColor(Color.parseColor("#F95353"));
            } else {
                holder.testName.setTextColor(Color.parseColor("#3FA53F"));
            }

            // The "new" badge is shown only for unattempted tests dated within the last 7 days
            if (tests.get(position).getCreatedDate() != null && !tests.get(position).getCreatedDate().isEmpty()) {
                if (tests.get(position).getAttemptStatus() == 0) {
                    try {
                        // Example: a test created eight days ago is before the cutoff and hides
                        // the badge; one created two days ago shows it; an unparseable date hides
                        // it.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, -7);
                        Date testDate = dateFormat.parse(tests.get(position).getCreatedDate());
                        if (testDate.before(calendar.getTime())) {
                            holder.newBadge.setVisibility(View.GONE);
                        } else {
                            holder.newBadge.setVisibility(View.VISIBLE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.newBadge.setVisibility(View.GONE);
                    }
                } else {
                    holder.newBadge.setVisibility(View.GONE);
                }
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind and captures this bind's position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before branching because fetchResult reads the selection.
                    selectedIndex = position;
                    if (tests.get(position).getAttemptStatus() == 0) {
                        // Any pending result request is cancelled so its response cannot open
                        // ResultActivity after the test has been started.
                        if (resultCall != null && resultCall.isExecuted()) {
                            resultCall.cancel();
                            resultCall=null;
                        }
                        Intent testIntent = new Intent(getActivity(),
                                TestActivity.class);
                        testIntent.putExtra("test_id", tests.get(position).getTestId());
                        testIntent.putExtra("test_name", tests.get(position).getTestName());
                        testIntent.putExtra("question", tests.get(position).getQuestionCount());
                        testIntent.putExtra("time", tests.get(position).getDuration());
                        testIntent.putExtra("activity", "TestListFragment");
                        testIntent.putExtra("src", source);
                        testIntent.putExtra("type", category);
                        testIntent.putExtra("subcategory", subcategory);
                        testIntent.putExtra("exam_id", tests.get(position).getExamId() + "");
                        // The slide transition is applied right after startActivity so it covers
                        // this launch.
                        startActivity(testIntent);
                        getActivity().overridePendingTransition(
                                R.anim.slide_for_in,
                                R.anim.slide_for_out);
                    } else {
                        selectedIndex = position;
                        // For the "Scholarship" source an attempted test never fetches a result.
                        if (source.equals("Scholarship")) {
                            Toast.makeText(getActivity(), "You have already taken this test", Toast.LENGTH_SHORT).show();
                        } else {
                            if (AppUtils.isNetworkConnected(getActivity())) {
                                // While a result request is still running, further clicks only
                                // show a wait message instead of starting a second request.
                                if (resultCall != null && resultCall.isExecuted()) {
                                    Toast.makeText(getActivity(), "Please wait, Your request is processing", Toast.LENGTH_SHORT).show();
                                } else {
                                    fetchResult();
                                    Toast.makeText(getActivity(), "You have already taken this test", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                AppUtils.showAlert(getActivity(), "Network", "No Network Connection",false);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tests.size();
        }


        /**
         * Looks up the row views once per holder so binding only sets their contents.
         */
        class TestViewHolder extends RecyclerView.ViewHolder {

            TextView testName, questionCount, timeText, explanation;
            RelativeLayout itemLayout;
            TextView newBadge;

            TestViewHolder(View itemView) {
                super(itemView);
                testName = itemView.findViewById(R.id.testname);
                questionCount = itemView.findViewById(R.id.totalquestion);
                timeText = itemView.findViewById(R.id.totaltime);
                explanation = itemView.findViewById(R.id.explaination);
                itemLayout = itemView.findViewById(R.id.rltestItem);
                newBadge = itemView.findViewById(R.id.tvNewTest);
            }
        }
    }

    /**
     * Starts a background sync through DataSync when the stored next-sync date has passed and the
     * network is available; otherwise it does nothing.
     */
    private void checkTestSync() {
        Log.d(TAG, "checkTestSync: ");
        // Without a stored sync date, fall back to a time in the past so the sync runs
        Date thirtyMinutesAgo = new Date(System.currentTimeMillis() - (30 * 60 * 1000L));
        String lastSavedDate = prefs.getString("test_sync_date", dateFormat.format(thirtyMinutesAgo));
        Log.d(TAG, "test_sync_date :" + lastSavedDate);
        try {
            Date lastSavedDateConvert = dateFormat.parse(lastSavedDate);
            Date currentDate = new Date();
            // Example: syncTestList stores a date one day ahead, so reopening within that day
            // skips the sync, while a date already passed triggers it.
            if (lastSavedDateConvert.before(currentDate)) {
                Log.d(TAG, "Calling test sync service: ");
                if (AppUtils.isNetworkConnected(getActivity())) {
                    DataSync.syncTestList(getActivity());
                } else {
                    Log.d(TAG, "checkTestSync: No network available");
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "Exception in parsing date :" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception in storing date in prefs :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes synced tests to the database on a background thread, then reloads the list on the
     * main thread exactly as loadTestList does.
     */
    private class StoreTestTask extends AsyncTask<List<SyncTestResponse.TestItem>, Void, Void> {
        Context context;
        long maxTestId;

        StoreTestTask(Context context, long maxTestId) {
            this.context = context;
            this.maxTestId = maxTestId;
        }

        @Override
        protected Void doInBackground(List<SyncTestResponse.TestItem>... lists) {
            Log.d(TAG, "StoreTest ==> doInBackground: ");
            AppDatabase.getInstance().open();
            // The count is read once before the loop; when the table is empty the deletes are
            // skipped and items are only inserted.
            long count = AppDatabase.getInstance().getTestCount();
            // Tests with status 1 are replaced, all others are only removed
            for (SyncTestResponse.TestItem item : lists[0]) {
                if (item.getStatus() == 1) {
                    if (count > 0)
                        AppDatabase.getInstance().deleteTest(item.getTestId());
                    AppDatabase.getInstance().insertTest(item);
                } else {
                    if (count > 0)
                        AppDatabase.getInstance().deleteTest(item.getTestId());
                }
            }
            // The cursor is saved only once the tests are stored, so tests not stored are fetched
            // again.
            prefs.edit().putLong("max_test_sync_id", maxTestId).apply();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The reload and view updates run only while the hosting activity is alive and not
            // finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -7);
                String cutoffDate = dateFormat.format(calendar.getTime());
                AppDatabase.getInstance().open();
                tests = AppDatabase.getInstance().getTests(examId, cutoffDate, "seq");
                List<SyncTestResponse.TestItem> testItems = AppDatabase.getInstance().getTests(examId, cutoffDate, "date");
                AppDatabase.getInstance().close();
                tests.addAll(0, testItems);
                Log.d(TAG, "onPostExecute: test size :" + tests.size());
                // An existing adapter is notified; if the reloaded list is empty the placeholder
                // replaces the list.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    if (tests.size() == 0) {
                        noRecordText.setVisibility(View.VISIBLE);
                        noRecordText.setText("No mock tests available");
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (tests.size() > 0) {
                    // With no adapter yet, one is created and the list is made visible again,
                    // undoing the placeholder set by loadTestList.
                    adapter = new TestAdapter();
                    recyclerView.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.divider));
                    recyclerView.setItemAnimator(new ListItemAnimator());
                    recyclerView.setAdapter(new AnimatedAdapterWrapper(adapter));
                    noRecordText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Requests tests newer than the stored sync id behind a dialog that the user cannot cancel, so
     * only the callbacks close it.
     */
    public void syncTestList(final Context context) {
        Log.d(TAG, "syncTestList: ");
        final MaterialDialog dialog = (new MaterialDialog.Builder(context))
                .title("Loading Test")
                .content(R.string.please_wait)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .progress(true, 0)
                .show();

        // Reassigns the prefs field from the given context; the local userId shadows the field of
        // the same name.
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", "");
        long maxId = prefs.getLong("max_test_sync_id", 0L);
        Retrofit retrofit = RetrofitClient.createRetrofit(URL.BASEURL.getUrl());
        ApiService apiService = retrofit.create(ApiService.class);
        Log.d(TAG, "syncTestList: " + userId + " " + maxId);
        // The call is not kept in a field, so nothing outside the callbacks can cancel it.
        apiService.syncTests(userId, "YOUR_API_KEY", maxId).enqueue(new Callback<SyncTestResponse>() {
            @Override
            public void onResponse(Call<SyncTestResponse> call, Response<SyncTestResponse> response) {
                Log.d(TAG, "onResponse: SyncTest");
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (response.isSuccessful()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // This status is compared as the integer 1, unlike the string status of the
                    // result response.
                    if (response.body().getStatus() == 1) {
                        List<SyncTestResponse.TestItem> testItems = response.body().getTests();
                        if (testItems != null && testItems.size() > 0) {
                            Log.d(TAG, "onResponse: test size " + testItems.size());
                            // With tests, StoreTestTask saves the new id after writing them;
                            // without tests, the editor saves it directly.
                            new StoreTestTask(context, response.body().getMaxTestId()).execute(testItems);
                        } else {
                            Log.d(TAG, "onResponse: No record found");
                            editor.putLong("max_test_sync_id", response.body().getMaxTestId());
                        }
                    } else {
                        Log.d(TAG, "onResponse: No test data found");
                        editor.putLong("max_test_sync_id", response.body().getMaxTestId());
                    }
                    // Next sync is due one day from now
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 1);
                    // The next sync date is written in the same pattern that checkTestSync parses.
                    editor.putString("test_sync_date", dateFormat.format(calendar.getTime()));
                    // The stored id is sent back as maxId on the next call. It starts at 0 when
                    // nothing is stored, which requests the full list. With tests, StoreTestTask
                    // saves it.
                    editor.apply();

                } else {
                    Log.w(TAG, "onResponse: unsuccessful for sync test " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<SyncTestResponse> call, Throwable t) {
                // On failure the stored sync id and date stay unchanged, so the next call repeats
                // the same request.
                Log.w(TAG, "onFailure: syncTestList : " + t.getMessage());
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

    }

}
