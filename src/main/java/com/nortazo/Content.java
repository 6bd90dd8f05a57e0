/*
 * Shows one piece of HTML content fetched from the server by id, with a header title and icon
 * taken from the info_title extra. For the Words and VOCAB titles it steps through the cached
 * reading list with previous and next arrows, and each step calls fetchContent with that item's
 * id. For other titles only the intent's id is loaded. fetchContent shows a blocking progress
 * dialog, sends the request through a newly built Retrofit service and keeps the call in a field,
 * so both the dialog's cancel and the back press can cancel it.
 */
package com.nortazo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.model.ApiService;
import com.nortazo.model.AppReadingItem;
import com.nortazo.constants.URL;
import com.nortazo.network.AppUtils;
import com.nortazo.network.HtmlImageGetter;
import com.nortazo.network.PendingCache;
import com.nortazo.newlifeclasses.R;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Content extends AppCompatActivity {

    private static final String TAG = Content.class.getSimpleName();
    private TextView contentText = null;

    private TextView titleText = null;

    private ScrollView scrollView;

    private String userId = "";
    private ImageView nextButton;
    /**
     * Holds the latest request; each fetchContent replaces it, so cancelling affects only the most
     * recent one.
     */
    private Call<JsonObject> call;
    /**
     * Index into contentList of the item on screen; it starts from the position extra, or 0 when
     * that extra is absent.
     */
    private int position = 0;
    /**
     * Set from the activity extra; the value gcm changes what back does.
     */
    private String activity = "";
    private List<AppReadingItem> contentList;
    private ImageView previousButton;
    View.OnClickListener navListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Previous always shows next again. It moves back only when the index is above 0,
                // and it hides itself once index 0 is reached. Example: at index 1, a tap fetches
                // item 0 and hides previous.
                case R.id.previous:
                    nextButton.setVisibility(View.VISIBLE);
                    if (contentList.size() > 0 && position > 0) {
                        position--;
                        scrollView.scrollTo(0, 0);
                        fetchContent(contentList.get(position).getId());
                    }
                    if (position == 0)
                        previousButton.setVisibility(View.GONE);
                    break;
                case R.id.next:
                    // Next moves the index forward before checking bounds and shows previous
                    // again. With 3 items at index 1, a tap fetches item 2 and hides next, since 2
                    // == 3 - 1.
                    position++;
                    previousButton.setVisibility(View.VISIBLE);
                    if (contentList.size() > position) {
                        scrollView.scrollTo(0, 0);
                        fetchContent(contentList.get(position).getId());
                        if (position == (contentList.size() - 1))
                            nextButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.description);
        bindViews();
        initData();
        setListeners();

    }

    private void bindViews() {
        contentText = findViewById(R.id.tvContent);
        titleText = findViewById(R.id.center_text2);
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);
        scrollView = findViewById(R.id.svContent);
    }

    private void initData() {

        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        String title = getIntent().getStringExtra("info_title");
        String id = getIntent().getStringExtra("id");

        if (getIntent().hasExtra("position"))
            position = getIntent().getIntExtra("position", 0);
        if (getIntent().hasExtra("activity"))
            activity = getIntent().getStringExtra("activity");
        Log.d(TAG, "ID : " + id + "  " + title + " " + position);

        if (title != null) {
            if (!title.isEmpty()) {
                // Raw keys are turned into display labels, and any other non-empty title is shown
                // as it is. An empty title leaves the header untouched.
                switch (title) {
                    case "Commerce_12th":
                        titleText.setText("Commerce 12th");
                        break;
                    case "Commerce_11th":
                        titleText.setText("Commerce 11th");
                        break;
                    case "career_options":
                        titleText.setText("Career Options");
                        titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.career_options_icon, 0, 0, 0);
                        break;
                    default:
                        titleText.setText(title);
                        break;
                }

            }

            // These checks compare the raw extra, so they apply only to titles already in display
            // form; the career_options key gets its icon in the switch above.
            if (title.equals("Career Options"))
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.career_options_icon, 0, 0, 0);

            if (title.equals("Current Affairs"))
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.current_affairs_icon, 0, 0, 0);
            if (title.equals("General Knowledge"))
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_knowledge_icon, 0, 0, 0);
            if (title.equals("English Tips"))
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.english_tips_icon, 0, 0, 0);
            // Vocabulary matches only with exact case, while VOCAB, Words and Stories match in any
            // case. This icon also gets 5 pixels of padding.
            if (title.equals("Vocabulary") || title.equalsIgnoreCase("VOCAB") || title.equalsIgnoreCase
                    ("Words") || title.equalsIgnoreCase("Stories")) {
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                titleText.setCompoundDrawablePadding(5);
            }
        }


        // Without a network nothing is fetched and both arrows are hidden, so only the alert is
        // shown over an empty page.
        if (!AppUtils.isNetworkConnected(Content.this)) {
            AppUtils.showAlert(Content.this, "Network", "No Network Connection", true);
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);

        } else {
            // Title must be non-null here. Words/VOCAB use the cached readings with position as
            // the index, and an empty or missing list shows an error toast instead of fetching.
            // A missing list also hides both arrows.
            if (title.equals("Words") || title.equalsIgnoreCase("VOCAB")) {
                contentList = PendingCache.getAppReadings();
                if (position == 0 || contentList == null)
                    previousButton.setVisibility(View.GONE);
                if (contentList == null || position == (contentList.size() - 1))
                    nextButton.setVisibility(View.GONE);
                if (contentList != null && !contentList.isEmpty())
                    fetchContent(contentList.get(position).getId());
                else
                    Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            } else {
                // Other titles show a single item, so both arrows are hidden and the id extra is
                // loaded.
                previousButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                fetchContent(id);
            }
        }

    }


    private void setListeners() {
        nextButton.setOnClickListener(navListener);
        previousButton.setOnClickListener(navListener);
    }


    @Override
    public void onBackPressed() {

        // The request is cancelled only once it has been enqueued.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }

        // When the screen was opened from a notification, home is started at position 0, so back
        // leads into the app instead of out of it.
        if (activity.equals("gcm")) {
            Intent in = new Intent(this, HomeActivity.class);
            in.putExtra("position", 0);
            startActivity(in);
        }

        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

    }

    private void fetchContent(String id) {
        Log.d(TAG, "fetchData: " + id);

        // A new dialog is shown for each fetch. Touching outside it does not close it, but
        // cancelling it cancels the pending call.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Loading")
                .content(R.string.please_wait)
                .progress(true, 0)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        if (call != null && call.isExecuted()) {
                            call.cancel();
                        }
                    }
                })
                .show();

        // The connect, read and write timeouts are each five minutes, so a stalled request keeps
        // the dialog up that long unless it is cancelled.
        final OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .connectTimeout(5, TimeUnit.MINUTES)
                .build();


        // The service is built again on every fetch, from the base URL in URL.BASEURL, with a Gson
        // converter for the JsonObject reply.
        ApiService apiService = new Retrofit.Builder()
                .baseUrl(URL.BASEURL.getUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build().create(ApiService.class);

        call = apiService.getContent(userId, id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.d(TAG, "onResponse: ");
                // isSuccessful covers HTTP 2xx codes; any other code is only logged, and the user
                // sees no message.
                if (response.isSuccessful()) {
                    JsonObject contentObject = response.body();
                    // Content is rendered only when the body's flag is the string 1. Any other
                    // flag shows a No data available toast and leaves the previous text in place.
                    if (contentObject.get("flag").getAsString().equals("1")) {
                        String content = contentObject.get("content").getAsString();
                        // The HTML is turned into styled text, with images loaded through an
                        // HtmlImageGetter bound to the text view, and trailing newlines are
                        // trimmed before display.
                        Spanned result = AppUtils.fromHtmlWithHandlers(content, new HtmlImageGetter
                                (contentText, Content.this), null);

                        contentText.setText(AppUtils.trimTrailingNewlines(result));

                    } else
                        Toast.makeText(getApplicationContext(), "No data available", Toast.LENGTH_SHORT).show();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful  " + response.code() + " " + response
                            .message());
                }

                // The dialog is dismissed whether or not the reply had content; onFailure does the
                // same after logging.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });


    }
}
