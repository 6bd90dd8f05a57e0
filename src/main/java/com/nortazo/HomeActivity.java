/*
 * Home screen of the app: it shows a two-column grid of feature tiles loaded from the local
 * database and opens the matching screen when a tile is tapped. On creation it first reads the
 * "user" preferences, then picks a path: a forced-update screen, an app-expired screen, or the
 * normal home view. Server configuration is fetched at most about once a day, and only on a
 * successful response; the result is written to the database and preferences on a background
 * thread. Those stored values (version, force-update and update flags, expiry, account status)
 * drive the checks on later launches, so each launch acts on what the last successful fetch saved.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.network.AppUtils;
import com.nortazo.network.DataSync;
import com.nortazo.network.RetrofitClient;
import com.nortazo.constants.URL;
import com.nortazo.db.AppDatabase;
import com.nortazo.model.ApiService;
import com.nortazo.model.AppConfigResponse;
import com.nortazo.model.ExamItem;
import com.nortazo.model.HomeItem;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.newlifeclasses.R;
import com.nortazo.util.CardViewHolder;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {
    /**
     * Log tag shared by every log call here, set to the class's simple name.
     */
    private static String TAG = HomeActivity.class.getSimpleName();
    private ImageView logoImage;
    private TextView notificationText;
    private TextView titleText;
    private RecyclerView recyclerView;
    /**
     * Handle to the "user" preferences file; it is assigned in checkForceAppUpdate and again in
     * initData, and every later method here reads or writes through it.
     */
    private SharedPreferences prefs;
    /**
     * Read from preferences before each configuration fetch and sent as the first argument of that
     * request and as the user_id push tag.
     */
    private String userId;
    /**
     * Tiles shown by the grid; initData loads and filters this list and HomeItemsAdapter reads it
     * by position, so it must be filled before the adapter is attached.
     */
    private List<HomeItem> homeItems;
    /**
     * Unread count read once in initData and shown as the badge on tile 240.
     */
    private long scholarshipCount = 0;
    /**
     * Sent as the "description" extra when the forced-update screen is opened.
     */
    private String defaultText = "";
    /**
     * One format is used to write and read the stored sync dates, so both sides use the same
     * pattern; Locale.ENGLISH keeps the digits and parsing the same on every device locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Push registration id: loaded from preferences, replaced when the push SDK reports a
     * different non-empty id, and sent with each configuration request.
     */
    private String gcmId = "";
    private Toolbar toolbar;
    /**
     * Order matters: views are bound before listeners and the drawer use them, and
     * checkForceAppUpdate loads prefs, userId and gcmId, which setupOneSignal and checkAppExpiry
     * read right after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run first, because setupClickListeners and setupDrawer dereference the views found
        // here.
        initViews();
        setupClickListeners();
        // Besides the version check, this call assigns prefs; without it the calls below would hit
        // a null preferences field.
        checkForceAppUpdate();
        setupOneSignal();
        // Chooses between the expired screen and the periodic configuration and reading syncs.
        checkAppExpiry();
    }

    /**
     * Binds the views by id and installs the toolbar as the action bar with its title hidden,
     * since the header logo or title view is used instead.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        logoImage = findViewById(R.id.logo);
        notificationText = findViewById(R.id.notificationText);
        titleText = findViewById(R.id.tvHomeTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Builds the side drawer: a profile header filled from stored user details, and items for
     * about us, cache clearing, rating and sharing. The profile image loader must be registered
     * before the header is built, because the header loads its icon through it.
     */
    private void setupDrawer(Toolbar toolbar) {
        String firstName = prefs.getString("user_first_name", "Anonymous");
        String lastName = prefs.getString("user_last_name", "User");
        String imageUrl = prefs.getString("user_image_path", "");
        Log.d(TAG, "createDrawer: image url : " + imageUrl);
        // Routes drawer image loads through the Universal Image Loader singleton, so header images
        // given as a URL string are fetched by that library.
        DrawerImageLoader.init(new com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable drawable, String tag) {
                Log.d(TAG, "set: ");
                ImageLoader.getInstance().displayImage(uri.toString(), imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Log.d(TAG, "cancel: ");
            }
        });


        // Stored names are joined with a space; when neither is stored the header reads "Anonymous
        // User".
        ProfileDrawerItem headerItem = new ProfileDrawerItem().withIdentifier(1L).withName(firstName + " " + lastName).withEmail(prefs.getString("user_email", ""));
        // A stored path that is empty or the literal text "null" falls back to the bundled user
        // icon; anything else is loaded as a URL through the loader above.
        if (!prefs.getString("user_image_path", "").isEmpty() && !prefs.getString("user_image_path", "").equals("null")) {
            headerItem.withIcon(prefs.getString("user_image_path", ""));
        } else {
            headerItem.withIcon(R.drawable.user);
        }
        // The header uses the theme's primary colour; tapping the only profile opens the profile
        // editor instead of switching accounts.
        com.mikepenz.materialdrawer.AccountHeader headerResult = new com.mikepenz.materialdrawer.AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(AppUtils.resolveThemeAttribute(this, R.attr.colorPrimary, R.color.colorPrimary))
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(new com.mikepenz.materialdrawer.model.interfaces.IProfile[]{headerItem})
                .withOnAccountHeaderListener(new com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, com.mikepenz.materialdrawer.model.interfaces.IProfile profile, boolean current) {
                        Intent intent = new Intent(getApplicationContext(), ViewNEditProfile.class);
                        startActivity(intent);
                        return true;
                    }
                })
                .build();

        PrimaryDrawerItem aboutUs = new PrimaryDrawerItem().withIdentifier(3L).withName("ABOUT US").withIcon(getResources().getDrawable(R.drawable.ic_drawer_about_us));


        PrimaryDrawerItem settings = new PrimaryDrawerItem().withIdentifier(2L).withName("SETTINGS(Clear Cache)").withIcon(getResources().getDrawable(R.drawable.ic_drawer_setting));
        SecondaryDrawerItem rate_the_app = new SecondaryDrawerItem().withIdentifier(5L).withName("Rate The App").withIcon(R.drawable.ic_drawer_star);
        SecondaryDrawerItem share_the_app = new SecondaryDrawerItem().withIdentifier(7L).withName("Share The app").withIcon(R.drawable.ic_drawer_share_);


        // Items are added as about us, settings, divider, rate, share; the click handler below
        // picks its action by position in that order.
        com.mikepenz.materialdrawer.Drawer result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(headerResult)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggleAnimated(true)
                .addDrawerItems(aboutUs, settings,
                        new DividerDrawerItem(),
                        rate_the_app,
                        share_the_app)
                .withOnDrawerItemClickListener(new com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
                        // Cases follow the order the items were added: 1 about us, 2 settings, 4
                        // rate, 5 share. The divider sits at 3 and falls to default, which returns
                        // false.
                        switch (position) {
                            case 1:
                                Intent intent = new Intent(getApplicationContext(), InstituteProfileActivity.class);
                                startActivity(intent);
                                return true;
                            case 2:
                                intent = new Intent(getApplicationContext(), TargetSyncActivity.class);
                                startActivity(intent);
                                return true;
                            case 4:
                                // Tries the store app through a market URI first; if no activity
                                // can handle it, the catch retries with the web store page for the
                                // same package.
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivityForResult(intent, 0);
                                } catch (ActivityNotFoundException e) {
                                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +
                                                    getApplicationContext().getPackageName())),
                                            0);
                                }
                                return true;
                            case 5:
                                // Shares a plain-text message with the store link built from this
                                // package name through the system share sheet.
                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_SUBJECT, "Share");
                                share.putExtra(Intent.EXTRA_TEXT, "Check out this app: https://play.google.com/store/apps/details?id=" +
                                        getApplicationContext().getPackageName());
                                startActivityForResult(share, 0);
                                return true;

                            default:
                                return false;
                        }
                    }
                })
                .build();
        // Shows the drawer toggle in the toolbar so the drawer can also be opened from there.
        result.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
        result.setSelection(1L);
    }

    /**
     * Static, so the time of the last press survives if this activity is recreated within the same
     * process.
     */
    private static long lastBackPressTime;

    /**
     * Double-press to exit: a press within 2000 ms of the previous one sends the user to the
     * launcher and finishes this screen. Example: a press at 10,000 ms stores it; a press at
     * 11,500 ms gives 12,000 > 11,500, so the app exits; a press at 12,500 ms would only show the
     * toast again and store 12,500.
     */
    @Override
    public void onBackPressed() {
        System.out.println("onBackPressed");
        // The field starts at 0, so the first press always falls to the toast branch.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "Press once again to Exit", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows a title and body in a custom dialog that can only be closed with its OK button,
     * because touches outside are ignored. initData uses it for a push message that launched the
     * screen.
     */
    public void showMessageDialog(String question, String answer) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.message);
        // The dialog's window exists once setContentView has run, so its enter and exit animation
        // can be set here.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtBody = dialog.findViewById(R.id.tvMessage);
        View btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        txtTitle.setText(question);

        txtBody.setText(answer);
        dialog.show();
    }

    /**
     * Reads the stored expiry date; when it has passed, a configuration fetch starts (it may store
     * a newer expiry for the next launch) and the expired screen replaces this one. Otherwise the
     * daily configuration and reading syncs are checked.
     */
    private void checkAppExpiry() {
        Log.d(TAG, "checkAppExpiry: ");
        String appExpiryDate = prefs.getString("app_expiry_date", "");
        Log.d(TAG, "checkAppExpiry: exp date : " + appExpiryDate);
        if (AppUtils.isAppExpired(appExpiryDate)) {
            // Runs without the network check that checkAppConfiguration does; the request is
            // queued and its result handled in the callback.
            fetchAppConfiguration(this);
            openAppExpiredScreen();
        } else {
            checkAppConfiguration();
            checkAppReadingSync();
        }

    }

    /**
     * Passes the stored expiry title and description to the expired screen, then finishes this
     * activity so back does not return to the home grid.
     */
    public void openAppExpiredScreen() {
        Intent intent = new Intent(HomeActivity.this, AppExpiredActivity.class);
        intent.putExtra("title", prefs.getString("app_expiry_title", ""));
        intent.putExtra("desc", prefs.getString("app_expiry_description", ""));
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * Asks the push SDK for its stored tags and resends them when they are missing, lack version
     * or email, carry a version below 52, or fail to parse. When they are current they are still
     * refreshed on about one launch in five. It also records the push registration id whenever the
     * SDK reports a new one.
     */
    private void setupOneSignal() {
        Log.d(TAG, "updateOSTags: ");
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                try {
                    if (tags != null) {

                        if (!tags.isNull("app_version") && !tags.isNull("email")
                                ) {
                            // 52 is the same value sendOneSignalTags writes, so after one
                            // successful send this branch is taken only again once that number
                            // changes.
                            if (tags.getInt("app_version") < 52) {
                                Log.d(TAG, "tagsAvailable: stored app version is less than actual app version");
                                sendOneSignalTags();
                            } else {
                                //Randomly update tags
                                Random random = new Random();
                                // nextInt(5) returns one of five values, and only 1 triggers a
                                // send, giving the one-in-five refresh rate.
                                int randomNumber = random.nextInt(5); //A number from 0 to 4

                                // Fire with probability 1/5:
                                if (randomNumber == 1) {
                                    Log.d(TAG, "randomly update os tags");
                                    sendOneSignalTags();
                                }
                            }
                        } else {
                            Log.d(TAG, "tagsAvailable: app version or email is null");
                            sendOneSignalTags();
                        }
                    } else {
                        Log.w(TAG, "tagsAvailable: tag object is null");
                        sendOneSignalTags();
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "tagsAvailable: Exception : " + e.getMessage());
                    e.printStackTrace();
                    // A tag set that can't be read is treated like a missing one and overwritten.
                    sendOneSignalTags();
                }
            }
        });

        // Runs asynchronously and may update gcmId after checkAppConfiguration has already started
        // a request with the older value.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String registrationId) {
                if (registrationId != null) {
                    // Only a changed id is handled, and an empty one is kept in memory but not
                    // written to preferences.
                    if (!registrationId.equals(gcmId)) {
                        gcmId = registrationId;
                        if (!gcmId.isEmpty()) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("gcm_id", gcmId);
                            editor.apply();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the user's profile fields from preferences, plus userId and fixed app id and version
     * values, as push tags. Missing preferences become empty strings. Any error is logged and the
     * send is skipped.
     */
    private void sendOneSignalTags() {
        Log.d(TAG, "updateOneSignalTags: ");
        try {
            JSONObject tags = new JSONObject();
            tags.put("app_id", 1208L);
            // Must stay equal to the threshold checked in setupOneSignal and checkForceAppUpdate,
            // and to the value SaveConfigTask stores.
            tags.put("app_version", 52);
            tags.put("user_id", userId);
            tags.put("email", prefs.getString("user_email", ""));
            tags.put("city", prefs.getString("city_name", ""));
            tags.put("country", prefs.getString("user_country_name", ""));
            tags.put("state", prefs.getString("user_state_name", ""));
            tags.put("qualification", prefs.getString("user_qual", ""));
            tags.put("role", prefs.getString("role", ""));
            tags.put("user_contact_no", prefs.getString("user_contact_no", ""));
            OneSignal.sendTags(tags);
        } catch (JSONException e) {
            Log.w(TAG, "onResponse: JSONException " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.w(TAG, "onResponse: Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads prefs, userId and gcmId, then picks the start path. A stored app version below 52 (0
     * when none is stored, which is the case until SaveConfigTask has run once) goes straight to
     * the home grid. Otherwise a stored force_update flag opens the update screen and finishes
     * this one; without it the update banner is set and the grid is built.
     */
    private void checkForceAppUpdate() {
        Log.d(TAG, "checkForceAppUpdate: ");
        // The first assignment of prefs in the whole launch sequence; every later method depends
        // on it.
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        gcmId = prefs.getString("gcm_id", "");
        Log.d(TAG, "checkForceAppUpdate: Stored app version : " + prefs.getInt("app_version", 0));
        if (prefs.getInt("app_version", 0) < 52) {
            Log.d(TAG, "checkForceAppUpdate: version less than actual version go to home");
            initData();
        } else {
            // This flag comes from the last saved server configuration, so a new forced-update
            // decision takes effect on the launch after it was fetched.
            if (prefs.getBoolean("force_update", false)) {
                Log.d(TAG, "checkForceAppUpdate:  force update case   ");
                Intent intent = new Intent(HomeActivity.this, Update.class);
                intent.putExtra("description", defaultText);
                startActivity(intent);
                // Finishing here keeps the home screen out of the back stack behind the update
                // screen.
                finish();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            } else {
                Log.d(TAG, "checkForceAppUpdate: version greater or equal to current go to home");
                // Only runs on this branch, because app_update is written by the same save that
                // stores version 52.
                checkAppUpdateBanner();
                initData();
            }
        }
    }

    /**
     * Builds the home view: the drawer, an optional dialog for a push message that opened the
     * screen, and the tile grid. Tiles come from the local database and are filtered to the ids
     * the adapter handles.
     */
    private void initData() {
        Log.d(TAG, "initData: ");
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        setupDrawer(toolbar);
        // Only a launch whose "src" extra is "gcm" and that also carries a "title" shows the
        // dialog; the "message" extra becomes its body.
        if (getIntent().hasExtra("src")) {
            if (getIntent().getStringExtra("src").equals("gcm")) {
                if (getIntent().hasExtra("title")) {
                    showMessageDialog(getIntent().getStringExtra("title"), getIntent().getStringExtra("message"));
                }
            }
        }
        updateHeaderVisibility();
        // Each database read is wrapped in open and close; the unread count and the tile list are
        // read in one open session.
        AppDatabase.getInstance().open();
        scholarshipCount = AppDatabase.getInstance().getUnreadCount("445");
        homeItems = AppDatabase.getInstance().getHomeItems();
        AppDatabase.getInstance().close();

        // Home item ids this screen knows how to show
        List<Integer> ids = Arrays.asList(225, 226, 227, 228, 229, 230, 231, 233,
                237, 240, 275, 297, 302,
                313, 331, 356, 357, 370, 373);

        // Unwanted items are collected first and removed afterwards, because removing from the
        // list while the for-each loop walks it would throw ConcurrentModificationException.
        List<HomeItem> tempList = new ArrayList<>();
        for (HomeItem homeItem : homeItems) {
            if (!ids.contains(homeItem.getId())) {
                tempList.add(homeItem);
            }
        }
        homeItems.removeAll(tempList);
        // The linear manager set here stays when there are no tiles; when there are, it is
        // replaced by the grid below.
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        if (homeItems != null && homeItems.size() > 0) {
            if (homeItems != null && homeItems.size() > 0) {
                // Two columns, with both scroll directions turned off, so the list itself never
                // scrolls; together with nested scrolling off, scrolling is left to whatever
                // layout contains it.
                recyclerView.setLayoutManager(new GridLayoutManager(HomeActivity.this, 2, GridLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                HomeItemsAdapter homeItemsAdapter = new HomeItemsAdapter();
                recyclerView.setItemAnimator(new itemanim.recycler.effects.animators.ListItemAnimator());
                // The adapter is wrapped for item animations; the wrapper receives the adapter
                // that binds the tiles.
                recyclerView.setAdapter(new itemanim.recycler.effects.adapters.AnimatedAdapterWrapper(homeItemsAdapter));
            }
        }

    }

    /**
     * One listener serves both header views and tells them apart by view id. Tapping the update
     * banner hides it and opens the store page for this package, and tapping the logo opens the
     * institute profile.
     */
    View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClick: ");
            switch (view.getId()) {
                case R.id.notificationText:
                    notificationText.setVisibility(View.GONE);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(goToMarket);
                    break;
                case R.id.logo:
                    Intent intent = new Intent(HomeActivity.this, InstituteProfileActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    /**
     * Must run after initViews, since both views are dereferenced here.
     */
    private void setupClickListeners() {
        logoImage.setOnClickListener(headerClickListener);
        notificationText.setOnClickListener(headerClickListener);
    }

    /**
     * Shows the logo and hides the text title in the header.
     */
    private void updateHeaderVisibility() {

        logoImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    }

    /**
     * Shows the update banner only when the last saved configuration set app_update; the flag
     * defaults to false.
     */
    private void checkAppUpdateBanner() {
        Log.d(TAG, "checkAppUpdate: " + prefs.getBoolean("app_update", false));
        if (prefs.getBoolean("app_update", false)) {
            notificationText.setVisibility(View.VISIBLE);
        } else {
            notificationText.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches configuration once the stored exam_config_date has passed. With no stored date, the
     * default is 30 minutes (1,800,000 ms) before now, which is before new Date(), so a first
     * launch always fetches when online.
     */
    private void checkAppConfiguration() {
        Log.d(TAG, "checkAppConfiguration: ");
        final String examConfigDate = prefs.getString("exam_config_date", sdf.format(new Date(System.currentTimeMillis() - 30 * 60 * 1000)));
        Log.d(TAG, "exam_config_date :" + examConfigDate);
        try {
            Date examConfig = sdf.parse(examConfigDate);

            // SaveConfigTask sets this date one day ahead, so after a successful save fetches stop
            // until that moment passes. A failed or unsuccessful request saves nothing, so the
            // next launch tries again.
            if (examConfig.before(new Date())) {
                Log.d(TAG, "Calling app config service: ");
                userId = prefs.getString("user_id", "");
                // Without a connection the fetch is skipped and the stored date is left unchanged,
                // so the check repeats on the next launch.
                if (AppUtils.isNetworkConnected(this)) {
                    fetchAppConfiguration(this);
                } else {
                    Log.d(TAG, "onReceive: No network available");
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "Exception in parsing date for exam config :" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception in storing date in prefs for exam config :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends an asynchronous configuration request with the user id, client info from the given
     * context, a security hash and the push id. Only a successful response is stored, through
     * SaveConfigTask; HTTP errors and network failures are just logged.
     */
    private void fetchAppConfiguration(Context context) {
        Log.d(TAG, "getAppConfiguration: ");
        retrofit2.Call<AppConfigResponse> javaCall = RetrofitClient.createRetrofit(URL.BASEURL_HOME.getUrl()).create(ApiService.class).getAppConfiguration(userId, AppUtils.getClientInfo(context), "YOUR_SECURITY_HASH", gcmId);
        // enqueue does not block, and Retrofit on Android runs these callbacks on the main thread,
        // which is why the database writes are handed to an AsyncTask.
        javaCall.enqueue(new retrofit2.Callback<AppConfigResponse>() {
            @Override
            public void onResponse(retrofit2.Call<AppConfigResponse> call, Response<AppConfigResponse> response) {
                Log.d(TAG, "onResponse: getAppConfiguration");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    // response.body() is passed as is; the task reads it with no null check.
                    new SaveConfigTask().execute(response.body());
                } else {
                    Log.w(TAG, "onResponse: unsuccessful getAppConfiguration :" + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AppConfigResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: getAppConfiguration :" + t.getMessage());
            }
        });
    }

    /**
     * Stores a fetched configuration off the main thread. Exams and home items are replaced inside
     * one database transaction, the database is closed, and then the scalar settings are written
     * to preferences in one apply.
     */
    private class SaveConfigTask extends AsyncTask<AppConfigResponse, Integer, Void> {
        @Override
        protected Void doInBackground(AppConfigResponse... appConfigResponses) {
            // Only the first argument is read; execute is always called here with a single
            // response.
            List<ExamItem> items = appConfigResponses[0].getExams();
            AppDatabase.getInstance().open();
            // The object returned by open() is used to run the transaction, so delete and insert
            // share one transaction.
            AppDatabase.getInstance().open().beginTransaction();
            try {
                // Old rows are deleted before the new ones are inserted, so the tables end up
                // holding exactly the server's lists; an empty list leaves the table empty.
                AppDatabase.getInstance().deleteExams();
                if (items.size() > 0) {
                    for (ExamItem item : items) {
                        AppDatabase.getInstance().insertExam(item);
                    }
                }

                List<HomeItem> homeItems = appConfigResponses[0].getHomeItems();
                AppDatabase.getInstance().deleteHomeItems();

                if (homeItems.size() > 0) {
                    for (HomeItem item : homeItems) {
                        AppDatabase.getInstance().insertHomeItem(item);
                    }
                }
                // Marks success only after every delete and insert has finished; if one throws,
                // this line is skipped.
                AppDatabase.getInstance().open().setTransactionSuccessful();
            } finally {
                // Runs even after an exception; without the success mark above, the transaction
                // ends as a rollback and the old rows stay.
                AppDatabase.getInstance().open().endTransaction();
            }
            AppDatabase.getInstance().close();
            // The preferences are written only when the database work finished without throwing.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("collab_status", appConfigResponses[0].getCollabStatus());
            editor.putString("account_status", appConfigResponses[0].getAccountStatus());
            editor.putString("user_inst_name", appConfigResponses[0].getInstituteName());
            editor.putString("exam_header_title1", appConfigResponses[0].getExamHeaderTitle1());
            editor.putString("exam_header_title2", appConfigResponses[0].getExamHeaderTitle2());
            editor.putString("exam_header_title3", appConfigResponses[0].getExamHeaderTitle3());
            // Stores the value that checkForceAppUpdate compares with 52, so from the next launch
            // on the force-update and banner checks run.
            editor.putInt("app_version", 52);
            editor.putBoolean("is_admin", appConfigResponses[0].isAdmin());
            editor.putBoolean("app_update", appConfigResponses[0].isAppUpdate());
            if (appConfigResponses[0].getForceUpdate() == 1) {
                editor.putBoolean("force_update", false);
            } else {
                editor.putBoolean("force_update", true);
            }

            // These values feed checkAppExpiry and the expired screen on the next launch.
            editor.putString("app_expiry_date", appConfigResponses[0].getAppExpiryDate());
            editor.putString("app_expiry_title", appConfigResponses[0].getAppExpiryTitle());
            editor.putString("app_expiry_description", appConfigResponses[0].getAppExpiryDescription());
            Log.d(TAG, "doInBackground: " + appConfigResponses[0].getForceUpdate() + "   acc: " + appConfigResponses[0].getAccountStatus() + "   coll :" + appConfigResponses[0].getCollabStatus());
            // Next fetch time is now plus one calendar day, in the same sdf format
            // checkAppConfiguration parses. A save at 09:15 stores 09:15 on the following day.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 1);
            editor.putString("exam_config_date", sdf.format(cal.getTime()));
            // apply writes in the background; the values are already visible in memory to later
            // reads of prefs.
            editor.apply();
            return null;
        }
    }

    /**
     * Binds each tile to a card: title, optional subtitle, an icon chosen by id, and badges for
     * unread posts and scholarships. Each tap first checks the stored account status and then
     * opens the screen for that id.
     */
    public class HomeItemsAdapter extends RecyclerView.Adapter<CardViewHolder> {

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, since the RecyclerView attaches the card itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CardViewHolder holder, final int position) {
            // The card colour and padding depend on the position, so alternating cards can be
            // styled differently.
            AppUtils.applyCardColorAndPadding(holder, position, HomeActivity.this);
            holder.titleText.setText(homeItems.get(position).getTitle());
            // A subtitle that is null, empty or the literal text "null" hides the view.
            if (homeItems.get(position).getSubtitle() != null && !homeItems.get(position).getSubtitle().equals("null") && !homeItems.get(position).getSubtitle().isEmpty()) {
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(homeItems.get(position).getSubtitle());
            } else {
                holder.subtitleText.setVisibility(View.GONE);
            }

            // Holders are reused, so the badge is hidden first; otherwise a badge left from a tile
            // bound earlier would show on this one.
            holder.badgeText.setVisibility(View.GONE);
            // initData keeps only ids that have a case here, so the default branch is not reached
            // for the list it builds.
            switch (homeItems.get(position).getId()) {
                case 225: {
                    holder.iconView.setImageResource(R.drawable.ic_home_exam);
                    break;
                }
                case 226: {
                    holder.iconView.setImageResource(R.drawable.ic_home_quiz);
                    break;
                }
                case 227: {
                    holder.iconView.setImageResource(R.drawable.ic_home_career_options);
                    break;
                }
                case 228: {
                    holder.iconView.setImageResource(R.drawable.ic_home_result);
                    break;
                }
                case 229: {
                    holder.iconView.setImageResource(R.drawable.ic_home_kz);
                    break;
                }
                // Reads the unread post count from the database on each bind of this tile.
                case 230: {
                    holder.iconView.setImageResource(R.drawable.ic_home_edu_discussion);
                    AppDatabase.getInstance().open();
                    long count = AppDatabase.getInstance().getUnreadPostCount();
                    AppDatabase.getInstance().close();
                    if (count > 0) {
                        // Counts above 99 are capped for width: 150 shows "99+", 42 shows "42",
                        // and 0 hides the badge.
                        if (count > 99) {
                            holder.badgeText.setText("99+");
                        } else {
                            holder.badgeText.setText(String.valueOf(count));
                        }
                        holder.badgeText.setVisibility(View.VISIBLE);
                    } else {
                        holder.badgeText.setVisibility(View.GONE);
                    }
                    break;
                }
                case 231: {
                    holder.iconView.setImageResource(R.drawable.ic_home_fe);
                    break;
                }
                case 233: {
                    holder.iconView.setImageResource(R.drawable.ic_home_ask_career_query);
                    break;
                }
                case 237: {
                    holder.iconView.setImageResource(R.drawable.ic_home_about_us);
                    break;
                }

                case 275: {
                    holder.iconView.setImageResource(R.drawable.ic_home_ebook);
                    break;
                }
                case 297: {
                    holder.iconView.setImageResource(R.drawable.ic_home_ebook);
                    break;
                }
                case 302: {
                    holder.iconView.setImageResource(R.drawable.ic_home_fe);
                    break;
                }
                case 313: {
                    holder.iconView.setImageResource(R.drawable.ic_home_ebook);
                    break;
                }
                case 331: {
                    holder.iconView.setImageResource(R.drawable.ic_home_ebook);
                    break;
                }
                // The badge shows the unread count read in initData when it is above zero, as
                // decimal text; it is not updated while the screen stays open.
                case 240: {
                    holder.iconView.setImageResource(R.drawable.ic_home_scholarship);
                    List<Long> instIds = Arrays.asList(2009L, 2016L);
                    if (!instIds.contains(1208L) && scholarshipCount > 0) {
                        holder.badgeText.setText("" + scholarshipCount);
                        holder.badgeText.setVisibility(View.VISIBLE);
                    } else {
                        holder.badgeText.setVisibility(View.GONE);
                    }
                    break;
                }
                case 356: {
                    holder.iconView.setImageResource(R.drawable.ic_home_solved_papers);
                    break;
                }
                case 357: {
                    holder.iconView.setImageResource(R.drawable.ic_home_batch_management);
                    break;
                }
                case 370: {
                    holder.iconView.setImageResource(R.drawable.ic_home_notification);
                    break;
                }
                case 373: {
                    holder.iconView.setImageResource(R.drawable.ic_home_study_zone);
                    break;
                }

                default: {
                    holder.container.setVisibility(View.GONE);
                }
            }
            // position is captured when the card is bound, and each tap looks up the item again at
            // that position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Account status "2" or "3" blocks every tile with the suspension message; a
                    // missing value defaults to "0" and is allowed.
                    String account_status = prefs.getString("account_status", "0");
                    if (account_status.equals("2") || account_status.equals("3")) {
                        Toast.makeText(HomeActivity.this, R.string.suspend_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        switch (homeItems.get(position).getId()) {
                            case 225:
                                Intent intent = new Intent(HomeActivity.this, ExamActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;
                            case 226:
                                intent = new Intent(HomeActivity.this, Quiz.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;
                            case 228:
                                // This tile shows a toast instead of opening a screen.
                                Toast.makeText(HomeActivity.this, "This feature is disabled for you", Toast.LENGTH_SHORT).show();
                                break;
                            case 229:
                                intent = new Intent(HomeActivity.this, KnowledgeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;
                            case 230:
                                // The badge is cleared and the posts marked read before the list
                                // opens, so the count is zero when the grid is bound again.
                                holder.badgeText.setText("");
                                holder.badgeText.setVisibility(View.GONE);
                                AppDatabase.getInstance().open();
                                AppDatabase.getInstance().markPostsRead();
                                AppDatabase.getInstance().close();
                                startActivity(new Intent(HomeActivity.this, PostListActivity.class));
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;
                            case 231:
                                intent = new Intent(HomeActivity.this, ForeignEducationActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;
                            // With stored queries, one tag opens its response screen directly and
                            // more than one opens the list to pick from; with none, the ask screen
                            // opens.
                            case 233:
                                AppDatabase.getInstance().open();
                                long count = AppDatabase.getInstance().getCareerQueryCount();
                                AppDatabase.getInstance().close();
                                if (count > 0) {
                                    AppDatabase.getInstance().open();
                                    List<String> inst_ids = AppDatabase.getInstance().getQueryTags();
                                    AppDatabase.getInstance().close();
                                    if (inst_ids.size() == 1) {
                                        intent = new Intent(HomeActivity.this, CareerQueryResponse.class);
                                        intent.putExtra("tag", inst_ids.get(0));
                                    } else {
                                        intent = new Intent(HomeActivity.this, CareerQueryInstListActivity.class);
                                    }
                                    intent.putExtra("src", "HomeFragment");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                } else {
                                    intent = new Intent(HomeActivity.this, AskCareerQuestion.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                }
                                break;
                            case 237:
                                intent = new Intent(HomeActivity.this, InstituteProfileActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;

                            // The count and the category list are read in one database session.
                            // More than one category opens the category list; one or none opens
                            // the career options list directly.
                            case 227:
                                AppDatabase.getInstance().open();
                                long co_count = AppDatabase.getInstance().getCareerOptionCount();
                                List<String> categories = AppDatabase.getInstance().getCategories("'career_options','career_options_hin'");
                                AppDatabase.getInstance().close();
                                if (co_count > 0) {
                                    if (categories != null && categories.size() > 1) {
                                        intent = new Intent(HomeActivity.this, CareerOptionCategoryListActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                    } else {
                                        intent = new Intent(HomeActivity.this, CareerOptionContainer.class);
                                        intent.putExtra("category", "career_options");
                                        intent.putExtra("subcategory", "");
                                        intent.putExtra("title", "Career Options");
                                        intent.putExtra("src", "HomeFragment");
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                    }
                                } else {
                                    // With no stored career options, the sync screen opens instead
                                    // so the content can be downloaded.
                                    intent = new Intent(HomeActivity.this, TargetSyncActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                }
                                break;

                            case 275:
                                Log.d(TAG, "onClick: test answer clicked");
                                intent = new Intent(HomeActivity.this, SchoolTestCodeActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;
                            case 297:
                                intent = new Intent(HomeActivity.this, StudyPackageListActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;
                            case 302:
                                intent = new Intent(HomeActivity.this, StudentFeedback.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;

                            // Tapping opens the scholarship list if any scholarships are stored,
                            // otherwise the sync screen.
                            case 240:
                                Log.d(TAG, "onClick: scholarship clicked");
                                AppDatabase.getInstance().open();
                                long scholarships = AppDatabase.getInstance().getScholarshipCount();
                                AppDatabase.getInstance().close();
                                if (scholarships > 0) {
                                    intent = new Intent(HomeActivity.this, ScholarshipContainer.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                } else {
                                    intent = new Intent(HomeActivity.this, TargetSyncActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                }
                                break;
                            case 356:
                                // These online-only tiles check for a connection first and show an
                                // alert instead of opening the screen when offline.
                                if (AppUtils.isNetworkConnected(HomeActivity.this)) {
                                    intent = new Intent(HomeActivity.this, SolvedPapersListActivity.class);
                                    intent.putExtra("category", "SOLVED_PAPERS");
                                    intent.putExtra("type", "pdf");
                                    intent.putExtra("activity", "HomeFragment");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                } else {
                                    AppUtils.showAlert(HomeActivity.this, "Network", "No Network Connection", false);
                                }
                                break;

                            case 357:
                                if (AppUtils.isNetworkConnected(HomeActivity.this)) {
                                    intent = new Intent(HomeActivity.this, ShowBatchDetails.class);
                                    intent.putExtra("activity", "HomeFragment");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                } else {
                                    AppUtils.showAlert(HomeActivity.this, "Network", "No Network Connection", false);
                                }
                                break;

                            case 370:
                                intent = new Intent(HomeActivity.this, InstituteNotification.class);
                                intent.putExtra("post_type", "notification");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;

                            case 373:
                                if (AppUtils.isNetworkConnected(HomeActivity.this)) {
                                    intent = new Intent(HomeActivity.this, StudyZoneContainer.class);
                                    intent.putExtra("activity", "HomeFragment");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                } else {
                                    AppUtils.showAlert(HomeActivity.this, "Network", "No Network Connection", false);
                                }
                                break;

                            case 331:

                                intent = new Intent(HomeActivity.this, ContentListActivity.class);
                                intent.putExtra("category", "HINDUNEWS");
                                intent.putExtra("activity", "HomeFragment");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;

                            case 313:
                                intent = new Intent(HomeActivity.this, UniversityActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                break;
                        }
                    }
                }
            });
        }

        /**
         * Reads the filtered list's size, so it is zero when no tiles are left.
         */
        @Override
        public int getItemCount() {
            return homeItems.size();
        }
    }

    /**
     * Works like checkAppConfiguration with its own stored date: once app_reading_sync_date has
     * passed (or is missing, defaulting to 30 minutes ago) and a connection exists, the reading
     * sync starts. This method only reads that date.
     */
    private void checkAppReadingSync() {
        Log.d(TAG, "checkAppReading: ");
        final String appReadingSyncDate = prefs.getString("app_reading_sync_date", sdf.format(new Date(System.currentTimeMillis() - 30 * 60 * 1000)));
        Log.d(TAG, "app_reading_sync_date :" + appReadingSyncDate);
        try {
            Date readingSyncDate = sdf.parse(appReadingSyncDate);

            // A date still in the future skips the sync; a past or missing one starts it.
            if (readingSyncDate.before(new Date())) {
                Log.d(TAG, "Calling app reading sync service: ");
                userId = prefs.getString("user_id", "");
                if (AppUtils.isNetworkConnected(this)) {
                    DataSync.syncAppReading(this);
                } else {
                    Log.d(TAG, "onReceive: No network available");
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


}
